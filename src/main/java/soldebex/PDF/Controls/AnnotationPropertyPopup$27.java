/*
 * Handles item clicks on a grid backed by colorAdapter. The add_custom_color cell turns off edit
 * mode, enters stroke adding mode and opens page 2. In edit mode a click removes the cell.
 * Otherwise the parsed color becomes the popup's color.
 */
package soldebex.PDF.Controls;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class AnnotationPropertyPopup$27 implements AdapterView.OnItemClickListener
{
  final AnnotationPropertyPopup popup;
  
  AnnotationPropertyPopup$27(AnnotationPropertyPopup paramAnnotationPropertyPopup)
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
      // The custom page's current selection becomes the pending color, so the confirm button has a
      // value even without a new pick.
      popup.firstLabel = popup.customColorAdapter.getSelectedColor();
      popup.switchPage(2);
    }
    else if (popup.colorAdapter.isEditMode())
    {
      popup.colorAdapter.removeColorAt(paramInt);
      // Removing any cell frees a slot, so the add cell is restored if it had been left out of a
      // full grid.
      if (!popup.colorAdapter.containsColor("add_custom_color")) {
        popup.colorAdapter.add("add_custom_color");
      }
    }
    else
    {
      popup.colorChanged = true;
      try
      {
        // A string that fails to parse leaves color as it was, yet the cell is still selected and
        // colorChanged is set.
        popup.color = Color.parseColor(str);
      }
      catch (Exception localException) {}
      popup.colorAdapter.setSelectedPosition(paramInt);
    }
  }
}
