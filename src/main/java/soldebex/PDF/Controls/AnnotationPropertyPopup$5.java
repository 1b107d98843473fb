/*
 * Long-click handler for the fill grid. It toggles edit mode on ordinary color cells, while a long
 * press on the add cell or the no_fill_color cell turns edit mode off. It returns true to consume
 * the press.
 */
package soldebex.PDF.Controls;

import android.view.View;
import android.widget.AdapterView;

class AnnotationPropertyPopup$5 implements AdapterView.OnItemLongClickListener
{
  final AnnotationPropertyPopup popup;
  
  AnnotationPropertyPopup$5(AnnotationPropertyPopup paramAnnotationPropertyPopup)
  {
    popup = paramAnnotationPropertyPopup;
  }
  
  public boolean onItemLongClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    String str = popup.fillAdapter.getColorAt(paramInt);
    // These checks ignore case, while the click handler's no_fill_color check is case-sensitive.
    if ((!str.equalsIgnoreCase("add_custom_color")) && (!str.equalsIgnoreCase("no_fill_color"))) {
      if (popup.fillAdapter.isEditMode()) {
        popup.fillAdapter.setEditMode(false);
      } else {
        popup.fillAdapter.setEditMode(true);
      }
    } else {
      popup.fillAdapter.setEditMode(false);
    }
    return true;
  }
}
