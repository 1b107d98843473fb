/*
 * Click listener that only sets secondOptionClicked on the popup; any reaction is left to code
 * that reads that flag.
 */
package soldebex.PDF.Controls;

import android.view.View;

class AnnotationPropertyPopup$19 implements View.OnClickListener
{
  final AnnotationPropertyPopup popup;
  
  AnnotationPropertyPopup$19(AnnotationPropertyPopup paramAnnotationPropertyPopup)
  {
    popup = paramAnnotationPropertyPopup;
  }
  
  public void onClick(View paramView)
  {
    popup.secondOptionClicked = true;
  }
}
