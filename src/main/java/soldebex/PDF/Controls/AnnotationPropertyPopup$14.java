/*
 * Click listener whose only effect is setting firstOptionClicked on the shared popup, whatever
 * view was clicked.
 */
package soldebex.PDF.Controls;

import android.view.View;

class AnnotationPropertyPopup$14 implements View.OnClickListener
{
  final AnnotationPropertyPopup popup;
  
  AnnotationPropertyPopup$14(AnnotationPropertyPopup paramAnnotationPropertyPopup)
  {
    popup = paramAnnotationPropertyPopup;
  }
  
  public void onClick(View paramView)
  {
    popup.firstOptionClicked = true;
  }
}
