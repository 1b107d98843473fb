/*
 * Lets a finger drag across a fill color grid. On each event it looks up the cell under the
 * pointer. A move previews that cell's fill color, and lifting the finger also marks the cell
 * selected. It returns false, so the grid still runs its own touch handling.
 */
package soldebex.PDF.Controls;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import soldebex.PDF.Utils.ExpandableGridView;

class AnnotationPropertyPopup$11
  implements View.OnTouchListener
{
  final AnnotationPropertyPopup popup;
  /**
   * Grid given by the creator and used to map touch coordinates to a cell; its positions must line
   * up with customFillAdapter.
   */
  private final ExpandableGridView grid;
  
  AnnotationPropertyPopup$11(AnnotationPropertyPopup paramAnnotationPropertyPopup, ExpandableGridView paramExpandableGridView)
  {
    popup = paramAnnotationPropertyPopup;
    grid = paramExpandableGridView;
  }
  
  public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    int k = paramMotionEvent.getActionMasked();
    float f1 = paramMotionEvent.getX();
    float f2 = paramMotionEvent.getY();
    // Coordinates are cut to int; pointToPosition gives -1 when no cell is under the point, and
    // the count check also rejects positions past the adapter's end.
    int m = this.grid.pointToPosition((int)f1, (int)f2);
    if ((m > -1) && (m < popup.customFillAdapter.getCount()))
    {
      String str = popup.customFillAdapter.getColorAt(m);
      // 2 = ACTION_MOVE, 1 = ACTION_UP
      if (k == 2)
      {
        // During a drag only the fill color and preview change, not the selection, so the
        // highlighted cell moves only when the finger lifts.
        popup.customFillColorChanged = true;
        try
        {
          if (str.equals("no_fill_color")) {
            popup.customFillColor = 0;
          } else {
            popup.customFillColor = Color.parseColor(str);
          }
          if (popup.hasFillColor(popup.annotType)) {
            popup.previewView.setStyleWithFill(popup.customColor, popup.customFillColor, popup.customThickness, popup.customOpacity);
          } else {
            popup.previewView.setStyle(popup.customColor, popup.customThickness, popup.customOpacity);
          }
        }
        catch (Exception localException) {}
      }
      else if (k == 1)
      {
        // On lift the cell under the finger becomes selected first, then the same color update as
        // a move runs.
        popup.customFillAdapter.setSelectedPosition(m);
        popup.customFillColorChanged = true;
        try
        {
          if (str.equals("no_fill_color")) {
            popup.customFillColor = 0;
          } else {
            popup.customFillColor = Color.parseColor(str);
          }
          if (popup.hasFillColor(popup.annotType)) {
            popup.previewView.setStyleWithFill(popup.customColor, popup.customFillColor, popup.customThickness, popup.customOpacity);
          } else {
            popup.previewView.setStyle(popup.customColor, popup.customThickness, popup.customOpacity);
          }
        }
        catch (Exception localException) {}
      }
    }
    return false;
  }
}
