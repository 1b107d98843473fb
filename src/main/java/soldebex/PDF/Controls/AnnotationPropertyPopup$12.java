/*
 * Turns the opacity seek bar into customOpacity. Progress is cut to a multiple of 5 and floored at
 * 20, stored as a fraction, shown as a percent label and pushed to the preview. Starting a touch
 * sets opacityChanged.
 */
package soldebex.PDF.Controls;

import android.widget.SeekBar;

class AnnotationPropertyPopup$12 implements SeekBar.OnSeekBarChangeListener
{
  final AnnotationPropertyPopup popup;
  
  AnnotationPropertyPopup$12(AnnotationPropertyPopup paramAnnotationPropertyPopup)
  {
    popup = paramAnnotationPropertyPopup;
  }
  
  public void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean)
  {
    // snap to steps of 5 percent, at least 20 percent
    paramInt = 5 * Math.round(paramInt / 5);
    if (paramInt < 20) {
      paramInt = 20;
    }
    // Progress 45 gives an opacity of 0.45.
    popup.customOpacity = (paramInt / 100.0F);
    popup.opacityLabel.setText(paramInt + "%");
    if (popup.hasFillColor(popup.annotType)) {
      popup.previewView.setStyleWithFill(popup.customColor, popup.customFillColor, popup.customThickness, popup.customOpacity);
    } else {
      popup.previewView.setStyle(popup.customColor, popup.customThickness, popup.customOpacity);
    }
  }
  
  public void onStartTrackingTouch(SeekBar paramSeekBar)
  {
    popup.opacityChanged = true;
  }
  
  public void onStopTrackingTouch(SeekBar paramSeekBar) {}
}
