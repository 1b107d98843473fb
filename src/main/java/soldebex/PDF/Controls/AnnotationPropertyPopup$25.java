/*
 * Click listener that calls syncAdapterSelections first and then switches the popup to page 0, in
 * that order.
 */
package soldebex.PDF.Controls;

import android.view.View;

class AnnotationPropertyPopup$25
  implements View.OnClickListener
{
  final AnnotationPropertyPopup popup;
  
  AnnotationPropertyPopup$25(AnnotationPropertyPopup paramAnnotationPropertyPopup)
  {
    popup = paramAnnotationPropertyPopup;
  }
  
  public void onClick(View paramView)
  {
    popup.syncAdapterSelections();
    popup.switchPage(0);
  }
}
