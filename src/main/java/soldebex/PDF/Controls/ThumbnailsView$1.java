/*
 * Deferred long-press action: when dragging is enabled, it starts a drag by hiding the pressed
 * cell and showing its floating image.
 */
package soldebex.PDF.Controls;

import android.view.View;

class ThumbnailsView$1
  implements Runnable
{
  final ThumbnailsView view;
  
  ThumbnailsView$1(ThumbnailsView view)
  {
    this.view = view;
  }
  
  public void run()
  {
    if (view.draggable)
    {
      view.dragging = true;
      view.draggedView.setVisibility(View.INVISIBLE);
      view.showDragImage(view.dragBitmap, view.downX, view.downY);
    }
  }
}
