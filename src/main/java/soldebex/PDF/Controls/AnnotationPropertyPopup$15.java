/*
 * Click listener that only sets firstOptionClicked on the popup; any reaction is left to code that
 * reads that flag.
 */
package soldebex.PDF.Controls;

import android.view.View;

class AnnotationPropertyPopup$15 implements View.OnClickListener
{
  final AnnotationPropertyPopup popup;
  
  AnnotationPropertyPopup$15(AnnotationPropertyPopup paramAnnotationPropertyPopup)
  {
    popup = paramAnnotationPropertyPopup;
  }
  
  public void onClick(View paramView)
  {
    popup.firstOptionClicked = true;
  }
}
