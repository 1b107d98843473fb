/*
 * Click listener that calls syncAdapterSelections and only after that switches the popup to page
 * 1.
 */
package soldebex.PDF.Controls;

import android.view.View;

class AnnotationPropertyPopup$26
  implements View.OnClickListener
{
  final AnnotationPropertyPopup popup;
  
  AnnotationPropertyPopup$26(AnnotationPropertyPopup paramAnnotationPropertyPopup)
  {
    popup = paramAnnotationPropertyPopup;
  }
  
  public void onClick(View paramView)
  {
    popup.syncAdapterSelections();
    popup.switchPage(1);
  }
}
