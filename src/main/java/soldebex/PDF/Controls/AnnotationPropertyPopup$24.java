/*
 * Cancel handler for the custom color page. It clears whichever adding mode is active and shows
 * page 0 without adding anything; with neither mode set, a click does nothing.
 */
package soldebex.PDF.Controls;

import android.view.View;

class AnnotationPropertyPopup$24
  implements View.OnClickListener
{
  final AnnotationPropertyPopup popup;
  
  AnnotationPropertyPopup$24(AnnotationPropertyPopup paramAnnotationPropertyPopup)
  {
    popup = paramAnnotationPropertyPopup;
  }
  
  public void onClick(View paramView)
  {
    if (popup.addingCustomColor)
    {
      popup.addingCustomColor = false;
      popup.switchPage(0);
    }
    else if (popup.addingCustomFillColor)
    {
      popup.addingCustomFillColor = false;
      popup.switchPage(0);
    }
  }
}
