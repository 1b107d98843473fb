/*
 * Handles clicks on the custom color grid. While a custom stroke or fill color is being added, the
 * clicked string is only stored as the pending label that the confirm button adds. Otherwise it
 * becomes customColor and the preview is redrawn.
 */
package soldebex.PDF.Controls;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

class AnnotationPropertyPopup$6 implements AdapterView.OnItemClickListener
{
  final AnnotationPropertyPopup popup;
  
  AnnotationPropertyPopup$6(AnnotationPropertyPopup paramAnnotationPropertyPopup)
  {
    popup = paramAnnotationPropertyPopup;
  }
  
  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    String str = popup.customColorAdapter.getColorAt(paramInt);
    // The cell is selected first in every mode, even if the parse later fails.
    popup.customColorAdapter.setSelectedPosition(paramInt);
    if (popup.addingCustomColor) {
      popup.firstLabel = str;
    } else if (popup.addingCustomFillColor) {
      popup.secondLabel = str;
    } else {
      try
      {
        // customColorChanged is set before parsing, so it stays true even when parseColor throws.
        popup.customColorChanged = true;
        popup.customColor = Color.parseColor(str);
        if (popup.hasFillColor(popup.annotType)) {
          popup.previewView.setStyleWithFill(popup.customColor, popup.customFillColor, popup.customThickness, popup.customOpacity);
        } else {
          popup.previewView.setStyle(popup.customColor, popup.customThickness, popup.customOpacity);
        }
      }
      catch (Exception localException) {}
    }
  }
}
