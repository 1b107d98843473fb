/*
 * Handles clicks on the stroke color grid, which has three outcomes. The add_custom_color cell
 * opens the custom color page in stroke mode. A click in edit mode deletes the cell. Any other
 * click makes the cell's color the chosen stroke color and selects it.
 */
package soldebex.PDF.Controls;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class AnnotationPropertyPopup$2 implements AdapterView.OnItemClickListener
{
  final AnnotationPropertyPopup popup;
  
  AnnotationPropertyPopup$2(AnnotationPropertyPopup paramAnnotationPropertyPopup)
  {
    popup = paramAnnotationPropertyPopup;
  }
  
  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    String str = popup.colorAdapter.getColorAt(paramInt);
    Log.v(AnnotationPropertyPopup.TAG, str);
    if (str.equalsIgnoreCase("add_custom_color"))
    {
      popup.colorAdapter.setEditMode(false);
      popup.addingCustomColor = true;
      popup.addingCustomFillColor = false;
      // firstLabel is seeded from the custom page's current selection, so confirming without a new
      // pick still has a color to add.
      popup.firstLabel = popup.customColorAdapter.getSelectedColor();
      popup.switchPage(2);
    }
    else if (popup.colorAdapter.isEditMode())
    {
      popup.colorAdapter.removeColorAt(paramInt);
      // Deleting a cell frees a slot, so the add cell comes back if a full grid had left it out.
      if (!popup.colorAdapter.containsColor("add_custom_color")) {
        popup.colorAdapter.add("add_custom_color");
      }
    }
    else
    {
      popup.colorChanged = true;
      try
      {
        // If the string does not parse, color keeps its old value, but colorChanged stays true and
        // the cell is still selected.
        popup.color = Color.parseColor(str);
      }
      catch (Exception localException) {}
      popup.colorAdapter.setSelectedPosition(paramInt);
    }
  }
}
