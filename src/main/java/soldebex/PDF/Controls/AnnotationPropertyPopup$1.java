/*
 * Turns a thickness seek bar into a stroke thickness on the popup. Each progress change is snapped
 * to a step and a floor, both chosen by the stored type. The result is kept in tenths in
 * customThickness, shown in the label and pushed to the preview. Starting a touch sets
 * thicknessChanged.
 */
package soldebex.PDF.Controls;

import android.widget.SeekBar;

class AnnotationPropertyPopup$1 implements SeekBar.OnSeekBarChangeListener
{
  final AnnotationPropertyPopup popup;
  /**
   * Type value fixed at construction; it picks the step, floor, number format and unit suffix on
   * every change.
   */
  private final int type;
  
  AnnotationPropertyPopup$1(AnnotationPropertyPopup paramAnnotationPropertyPopup, int paramInt)
  {
    popup = paramAnnotationPropertyPopup;
    type = paramInt;
  }
  
  public void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean)
  {
    int i = popup.progressScale(this.type);
    int j = popup.strokeLimit(this.type);
    // snap the progress to the scale step, never below the limit
    paramInt = i * Math.round(paramInt / i);
    if (paramInt < j) {
      paramInt = j;
    }
    popup.customThickness = (paramInt / 10.0F);
    popup.thicknessLabel.setText(String.format(popup.thicknessFormat(this.type), new Object[] { Float.valueOf(popup.customThickness) }) + popup.unitSuffix(this.type));
    // Types that hasFillColor accepts get the stroke and fill colors in the preview; the others
    // get the stroke color only.
    if (popup.hasFillColor(popup.annotType)) {
      popup.previewView.setStyleWithFill(popup.customColor, popup.customFillColor, popup.customThickness, popup.customOpacity);
    } else {
      popup.previewView.setStyle(popup.customColor, popup.customThickness, popup.customOpacity);
    }
  }
  
  public void onStartTrackingTouch(SeekBar paramSeekBar)
  {
    popup.thicknessChanged = true;
  }
  
  public void onStopTrackingTouch(SeekBar paramSeekBar) {}
}
