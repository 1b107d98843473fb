/*
 * Handles clicks on the fill color grid. The add cell opens the custom color page in fill mode.
 * Edit mode deletes a cell. Otherwise the cell becomes the chosen fill color, with no_fill_color
 * mapping to 0.
 */
package soldebex.PDF.Controls;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class AnnotationPropertyPopup$4 implements AdapterView.OnItemClickListener
{
  final AnnotationPropertyPopup popup;
  
  AnnotationPropertyPopup$4(AnnotationPropertyPopup paramAnnotationPropertyPopup)
  {
    popup = paramAnnotationPropertyPopup;
  }
  
  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    String str = popup.fillAdapter.getColorAt(paramInt);
    Log.v(AnnotationPropertyPopup.TAG, str);
    if (str.equalsIgnoreCase("add_custom_color"))
    {
      popup.fillAdapter.setEditMode(false);
      popup.addingCustomFillColor = true;
      popup.addingCustomColor = false;
      // secondLabel is seeded from the custom page's selection, as firstLabel is for stroke
      // colors.
      popup.secondLabel = popup.customColorAdapter.getSelectedColor();
      popup.switchPage(2);
    }
    else if (popup.fillAdapter.isEditMode())
    {
      // Edit mode never removes the no_fill_color cell here, so the option to clear the fill stays
      // in the grid.
      if (!str.equals("no_fill_color"))
      {
        popup.fillAdapter.removeColorAt(paramInt);
        if (!popup.fillAdapter.containsColor("add_custom_color")) {
          popup.fillAdapter.add("add_custom_color");
        }
      }
    }
    else
    {
      // Selection and the changed flag are set before parsing, so a failed parse keeps the old
      // fillColor while the cell still shows as selected.
      popup.fillAdapter.setSelectedPosition(paramInt);
      popup.fillColorChanged = true;
      if (str.equals("no_fill_color"))
      {
        popup.fillColor = 0;
      }
      else
      {
        try
        {
          popup.fillColor = Color.parseColor(str);
        }
        catch (Exception localException) {}
      }
    }
  }
}
