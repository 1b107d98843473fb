/*
 * Handles clicks on the custom fill color grid. It marks the clicked cell selected and sets
 * customFillColorChanged, then stores the cell's fill color and redraws the preview with the
 * current stroke, fill, thickness and opacity.
 */
package soldebex.PDF.Controls;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

class AnnotationPropertyPopup$10 implements AdapterView.OnItemClickListener
{
  final AnnotationPropertyPopup popup;
  
  AnnotationPropertyPopup$10(AnnotationPropertyPopup paramAnnotationPropertyPopup)
  {
    popup = paramAnnotationPropertyPopup;
  }
  
  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    String str = popup.customFillAdapter.getColorAt(paramInt);
    popup.customFillAdapter.setSelectedPosition(paramInt);
    popup.customFillColorChanged = true;
    try
    {
      // The no_fill_color entry is not a color string, so it maps to 0, the fully transparent
      // color value.
      if (str.equals("no_fill_color")) {
        popup.customFillColor = 0;
      } else {
        // If Color.parseColor rejects the string, the catch drops the error: the fill color and
        // preview stay as they were, but the selection and the changed flag are already set.
        popup.customFillColor = Color.parseColor(str);
      }
      if (popup.hasFillColor(popup.annotType)) {
        popup.previewView.setStyleWithFill(popup.customColor, popup.customFillColor, popup.customThickness, popup.customOpacity);
      } else {
        popup.previewView.setStyle(popup.customColor, popup.customThickness, popup.customOpacity);
      }
    }
    catch (Exception localException) {}
  }
}
