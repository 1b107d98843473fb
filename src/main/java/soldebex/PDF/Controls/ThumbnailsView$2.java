/*
 * Auto-scroll step run on the view's handler during a drag. While the finger is below the bottom
 * quarter or above the top quarter it reposts itself every 25 ms and scrolls by 20 px. Otherwise
 * it stops. It re-targets the cell each run.
 */
package soldebex.PDF.Controls;

class ThumbnailsView$2
  implements Runnable
{
  final ThumbnailsView view;
  
  ThumbnailsView$2(ThumbnailsView view)
  {
    this.view = view;
  }
  
  public void run()
  {
    int speed = 0;
    if (view.currentY > view.bottomScrollThreshold)
    {
      speed = 20;
      view.handler.postDelayed(view.scrollRunnable, 25L);
    }
    else if (view.currentY < view.topScrollThreshold)
    {
      speed = -20;
      view.handler.postDelayed(view.scrollRunnable, 25L);
    }
    else
    {
      view.handler.removeCallbacks(view.scrollRunnable);
    }
    view.updateDragTarget(view.currentX, view.currentY);
    view.smoothScrollBy(speed, 10);
  }
}
