/*
 * A grid whose cells can be reordered with a long-press drag. dispatchTouchEvent records the down
 * point, snapshots the touched cell and schedules the long-press task; moving away or lifting
 * cancels that task. Once the task sets dragging, onTouchEvent moves a translucent copy in a
 * window overlay. updateDragTarget reports each new cell under the finger and swaps which child is
 * hidden, while the scroll task scrolls near the edges. Lifting restores the hidden child and
 * removes the overlay.
 */
package soldebex.PDF.Controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;

import soldebex.PDF.Utils.Logger3;

public class ThumbnailsView
  extends GridView
{
  private static final String TAG = ThumbnailsView.class.getName();
  private final int dragMargin = 30;
  boolean draggable;
  boolean dragging = false;
  int downX;
  int downY;
  Bitmap dragBitmap;
  /**
   * Adapter position of the cell hidden under the drag image; starts as the pressed cell and
   * follows the finger.
   */
  private int dragPosition;
  private long dragResponseMS = 1000L;
  private ImageView dragImageView;
  private WindowManager.LayoutParams dragParams;
  /**
   * Difference between screen and grid-local coordinates, used to place the overlay in window
   * space.
   */
  private int rawOffsetX;
  private int rawOffsetY;
  /**
   * Grab point inside the pressed cell, so the image keeps the same spot under the finger.
   */
  private int offsetX;
  private int offsetY;
  /**
   * Subtracted from the overlay's y; stays 0 unless setStatusHeight is called.
   */
  private int statusBarHeight;
  View draggedView = null;
  int topScrollThreshold;
  int bottomScrollThreshold;
  int currentY;
  int currentX;
  Handler handler = new Handler();
  private OnItemDraggedListener onItemDraggedListener;
  private WindowManager windowManager;
  
  private Runnable longPressRunnable = new ThumbnailsView$1(this);
  Runnable scrollRunnable = new ThumbnailsView$2(this);
  
  public ThumbnailsView(Context context)
  {
    this(context, null);
  }
  
  public ThumbnailsView(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }
  
  public ThumbnailsView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    windowManager = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE));
  }
  
  /**
   * Example: x=200, offsetX=50, rawOffsetX=10 gives 200-50+10-30=130. The scroll task is restarted
   * at once so edge scrolling follows the new position.
   */
  private void updateDragImage(int x, int y)
  {
    dragParams.x = (x - offsetX + rawOffsetX - 30);
    dragParams.y = (y - offsetY + rawOffsetY - statusBarHeight - 30);
    windowManager.updateViewLayout(dragImageView, dragParams);
    
    updateDragTarget(x, y);
    
    handler.removeCallbacks(scrollRunnable);
    handler.post(scrollRunnable);
  }
  
  /**
   * A null or recycled bitmap creates no overlay, so onTouchEvent then ignores the drag.
   */
  final void showDragImage(Bitmap bitmap, int x, int y)
  {
    if ((bitmap != null) && (!bitmap.isRecycled()))
    {
      dragParams = new WindowManager.LayoutParams();
      dragParams.format = -3;
      dragParams.gravity = 51;
      dragParams.x = (x - offsetX + rawOffsetX - 30);
      dragParams.y = (y - offsetY + rawOffsetY - statusBarHeight - 30);
      dragParams.alpha = 0.6F;
      // The overlay is 60 px larger than the bitmap, and the 30 px shift in x and y centres the
      // bitmap within it.
      dragParams.width = (bitmap.getWidth() + 60);
      dragParams.height = (bitmap.getHeight() + 60);
      dragParams.flags = 24;
      
      dragImageView = new ImageView(getContext());
      dragImageView.setImageBitmap(bitmap);
      windowManager.addView(dragImageView, dragParams);
    }
  }
  
  /**
   * True only while the pointer stays inside the view's bounds and within 10 px of the down point
   * on each axis.
   */
  private boolean isTouchWithinView(View view, int curX, int curY, int downX, int downY)
  {
    if (view != null)
    {
      int x = view.getLeft();
      int y = view.getTop();
      if ((curX >= x) && (curX <= x + view.getWidth()) && (curY >= y) && (curY <= y + view.getHeight()) && (
        Math.abs(downX - curX) <= 10) && (Math.abs(downY - curY) <= 10)) {
        return true;
      }
    }
    return false;
  }
  
  private void restoreDraggedView()
  {
    // A child scrolled off screen is null and left as is.
    View child = getChildAt(dragPosition - getFirstVisiblePosition());
    if (child != null) {
      child.setVisibility(VISIBLE);
    }
    removeDragImage();
  }
  
  /**
   * -1 means no cell under the point. Example: first visible position 4, dragging from 5 to 6
   * calls onItemDragged(5, 6), hides child 2, shows child 1, then sets dragPosition to 6.
   */
  final void updateDragTarget(int x, int y)
  {
    int position = pointToPosition(x, y);
    if ((position != dragPosition) && (position != -1))
    {
      if (onItemDraggedListener != null) {
        onItemDraggedListener.onItemDragged(dragPosition, position);
      }
      View animationView = getChildAt(position - getFirstVisiblePosition());
      View orignalView = getChildAt(dragPosition - getFirstVisiblePosition());
      
      if (animationView != null) {
        animationView.setVisibility(INVISIBLE);
      }
      if (orignalView != null) {
        orignalView.setVisibility(VISIBLE);
      }
      dragPosition = position;
    }
  }
  
  /**
   * Clears the reference, so repeated calls do nothing.
   */
  public void removeDragImage()
  {
    if ((dragImageView != null) && (windowManager != null))
    {
      windowManager.removeView(dragImageView);
      dragImageView = null;
    }
  }
  
  /**
   * Every event still reaches super; this only arms or cancels the long-press and scroll tasks.
   */
  public boolean dispatchTouchEvent(MotionEvent ev)
  {
    switch (ev.getAction())
    {
    // The long-press timer starts only on a down event that lands on a cell.
    case 0: 
      downX = ((int)ev.getX());
      downY = ((int)ev.getY());
      
      dragPosition = pointToPosition(downX, downY);
      if (dragPosition == -1) {
        return super.dispatchTouchEvent(ev);
      }
      handler.postDelayed(longPressRunnable, dragResponseMS);
      draggedView = getChildAt(dragPosition - getFirstVisiblePosition());
      
      // Both the grab offset and the raw offset are fixed at down time, so the overlay tracks the
      // finger consistently.
      offsetY = (downY - draggedView.getTop());
      offsetX = (downX - draggedView.getLeft());
      
      rawOffsetY = ((int)(ev.getRawY() - downY));
      rawOffsetX = ((int)(ev.getRawX() - downX));
      
      // Auto-scroll zones are the top and bottom quarters of the grid's current height.
      topScrollThreshold = (getHeight() / 4);
      bottomScrollThreshold = (getHeight() * 3 / 4);
      try
      {
        // The snapshot is taken on every down, before any long press. A failure is only logged and
        // leaves the previous dragBitmap in place.
        draggedView.setDrawingCacheEnabled(true);
        
        dragBitmap = Bitmap.createBitmap(draggedView.getDrawingCache());
        draggedView.destroyDrawingCache();
      }
      catch (Exception e)
      {
        Logger3.logError(TAG, e.getMessage());
      }
      break;
    case 1: 
      // Lifting before the delay cancels the drag; lifting during one stops auto-scroll.
      handler.removeCallbacks(longPressRunnable);
      handler.removeCallbacks(scrollRunnable);
      break;
    case 2: 
      int moveX = (int)ev.getX();
      int moveY = (int)ev.getY();
      // A move beyond the cell or past 10 px counts as a scroll or swipe, not a long press.
      if (!isTouchWithinView(draggedView, moveX, moveY, downX, downY)) {
        handler.removeCallbacks(longPressRunnable);
      }
      break;
    }
    return super.dispatchTouchEvent(ev);
  }
  
  public boolean onTouchEvent(MotionEvent ev)
  {
    // While dragging, every event is consumed, so the grid neither scrolls nor clicks; lifting
    // ends the drag.
    if ((dragging) && (dragImageView != null))
    {
      boolean b = true;
      switch (ev.getAction())
      {
      case 2: 
        currentX = ((int)ev.getX());
        currentY = ((int)ev.getY());
        updateDragImage(currentX, currentY);
        break;
      case 1: 
        restoreDraggedView();
        dragging = false;
        break;
      }
      return b;
    }
    return super.onTouchEvent(ev);
  }
  
  public void setDragResponseMS(long dragResponseMS)
  {
    // Takes effect at the next down event.
    this.dragResponseMS = dragResponseMS;
  }
  
  public void setDraggable(boolean draggable)
  {
    this.draggable = draggable;
  }
  
  public void setOnItemDraggedListener(OnItemDraggedListener listener)
  {
    onItemDraggedListener = listener;
  }
  
  public void setStatusHeight(int statusHeight)
  {
    statusBarHeight = statusHeight;
  }
}
