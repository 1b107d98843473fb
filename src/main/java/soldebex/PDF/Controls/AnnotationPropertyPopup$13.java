/*
 * Animation listener that calls showPage with the page captured at construction, passing true,
 * once the animation ends; it ignores start and repeat.
 */
package soldebex.PDF.Controls;

import android.view.animation.Animation;

class AnnotationPropertyPopup$13 implements Animation.AnimationListener
{
  final AnnotationPropertyPopup popup;
  /**
   * Page index to show; it is fixed per listener, so each transition needs its own instance.
   */
  private final int page;
  
  AnnotationPropertyPopup$13(AnnotationPropertyPopup paramAnnotationPropertyPopup, int paramInt)
  {
    popup = paramAnnotationPropertyPopup;
    page = paramInt;
  }
  
  public void onAnimationEnd(Animation paramAnimation)
  {
    popup.showPage(this.page, true);
  }
  
  public void onAnimationRepeat(Animation paramAnimation) {}
  
  public void onAnimationStart(Animation paramAnimation) {}
}
