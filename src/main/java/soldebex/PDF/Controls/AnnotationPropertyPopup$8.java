/*
 * Handles clicks on the custom stroke color grid. The clicked cell is selected, its string is
 * parsed into customColor, and the preview is redrawn, with fill drawn only for types that
 * hasFillColor accepts.
 */
package soldebex.PDF.Controls;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

class AnnotationPropertyPopup$8 implements AdapterView.OnItemClickListener
{
  final AnnotationPropertyPopup popup;
  
  AnnotationPropertyPopup$8(AnnotationPropertyPopup paramAnnotationPropertyPopup)
  {
    popup = paramAnnotationPropertyPopup;
  }
  
  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    String str = popup.customStrokeAdapter.getColorAt(paramInt);
    popup.customStrokeAdapter.setSelectedPosition(paramInt);
    try
    {
      // The changed flag is set before parsing, so a failed parse leaves it true while customColor
      // and the preview keep their old values.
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
