/*
 * Handles the confirm button, and what it does depends on the mode. While a custom stroke or fill
 * color is being added, it appends the chosen color to the matching grid and returns to page 0. In
 * any other mode it dismisses the popup. A duplicate color shows a short toast and keeps the
 * custom page open.
 */
package soldebex.PDF.Controls;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

class AnnotationPropertyPopup$23
  implements View.OnClickListener
{
  final AnnotationPropertyPopup popup;
  
  AnnotationPropertyPopup$23(AnnotationPropertyPopup paramAnnotationPropertyPopup)
  {
    popup = paramAnnotationPropertyPopup;
  }
  
  public void onClick(View paramView)
  {
    Log.v(AnnotationPropertyPopup.TAG, "btn dismiss clicked");
    if (popup.addingCustomColor)
    {
      // With no chosen color the click does nothing and the page stays open.
      if ((popup.firstLabel == null) || (popup.firstLabel.isEmpty())) {
        return;
      }
      if (popup.colorAdapter.containsColor(popup.firstLabel)) {
        Toast.makeText(popup.context, "Color already exists.", 0).show();
      } else {
        popup.addingCustomColor = false;
        // The add cell is removed before the new color and put back after it, so it stays last. It
        // returns only while there are fewer than 30 entries: with 29 colors it makes 30, and at
        // 30 colors it is left out.
        popup.colorAdapter.remove("add_custom_color");
        popup.colorAdapter.add(popup.firstLabel);
        if (popup.colorAdapter.getCount() < 30) {
          popup.colorAdapter.add("add_custom_color");
        }
        popup.colorAdapter.notifyDataSetChanged();
        popup.switchPage(0);
      }
    }
    else if (popup.addingCustomFillColor)
    {
      if ((popup.secondLabel == null) || (popup.secondLabel.isEmpty())) {
        return;
      }
      if (popup.fillAdapter.containsColor(popup.secondLabel)) {
        Toast.makeText(popup.context, "Color already exists.", 0).show();
      } else {
        popup.addingCustomFillColor = false;
        // In the fill grid no_fill_color is moved too, so the order stays custom colors, then
        // no_fill_color, then the add cell.
        popup.fillAdapter.remove("no_fill_color");
        popup.fillAdapter.remove("add_custom_color");
        popup.fillAdapter.add(popup.secondLabel);
        popup.fillAdapter.add("no_fill_color");
        if (popup.fillAdapter.getCount() < 30) {
          popup.fillAdapter.add("add_custom_color");
        }
        popup.fillAdapter.notifyDataSetChanged();
        popup.switchPage(0);
      }
    }
    else
    {
      popup.dismiss();
    }
  }
}
