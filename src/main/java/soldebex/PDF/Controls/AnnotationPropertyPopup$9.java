/*
 * Tracks a finger over a stroke color grid backed by customStrokeAdapter. A move previews the
 * color under the finger, and lifting also marks that cell selected. Returning false lets the grid
 * go on with its usual touch handling.
 */
package soldebex.PDF.Controls;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import soldebex.PDF.Utils.ExpandableGridView;

class AnnotationPropertyPopup$9
  implements View.OnTouchListener
{
  final AnnotationPropertyPopup popup;
  /**
   * The grid supplied at construction maps touch coordinates to cells; its positions must match
   * customStrokeAdapter's entries.
   */
  private final ExpandableGridView grid;
  
  AnnotationPropertyPopup$9(AnnotationPropertyPopup paramAnnotationPropertyPopup, ExpandableGridView paramExpandableGridView)
  {
    popup = paramAnnotationPropertyPopup;
    grid = paramExpandableGridView;
  }
  
  public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    int k = paramMotionEvent.getActionMasked();
    float f1 = paramMotionEvent.getX();
    float f2 = paramMotionEvent.getY();
    // Coordinates are cut to int; -1 means no cell, and the count check keeps the index inside the
    // adapter.
    int m = this.grid.pointToPosition((int)f1, (int)f2);
    if ((m > -1) && (m < popup.customStrokeAdapter.getCount()))
    {
      String str = popup.customStrokeAdapter.getColorAt(m);
      // 2 = ACTION_MOVE, 1 = ACTION_UP
      if (k == 2)
      {
        // A drag updates customColor and the preview without moving the selection.
        try
        {
          popup.customColorChanged = true;
          popup.customColor = Color.parseColor(str);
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
        // On lift the selection follows the finger before the color is parsed, so a bad string
        // still leaves the cell selected.
        popup.customStrokeAdapter.setSelectedPosition(m);
        try
        {
          popup.customColorChanged = true;
          popup.customColor = Color.parseColor(str);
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
