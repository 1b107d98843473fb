/*
 * Long-click handler for the stroke color grid. It toggles edit mode, except on the
 * add_custom_color cell, where a long press turns edit mode off. Returning true uses up the long
 * press, so no click follows it.
 */
package soldebex.PDF.Controls;

import android.view.View;
import android.widget.AdapterView;

class AnnotationPropertyPopup$28 implements AdapterView.OnItemLongClickListener
{
  final AnnotationPropertyPopup popup;
  
  AnnotationPropertyPopup$28(AnnotationPropertyPopup paramAnnotationPropertyPopup)
  {
    popup = paramAnnotationPropertyPopup;
  }
  
  public boolean onItemLongClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    if (popup.colorAdapter.getColorAt(paramInt).equalsIgnoreCase("add_custom_color")) {
      popup.colorAdapter.setEditMode(false);
    } else if (popup.colorAdapter.isEditMode()) {
      popup.colorAdapter.setEditMode(false);
    } else {
      popup.colorAdapter.setEditMode(true);
    }
    return true;
  }
}
