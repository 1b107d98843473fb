/*
 * Touch listener on customColorGrid. It previews colors while a finger slides over cells and
 * selects the cell on lift. It does nothing while a custom stroke or fill color is being added,
 * which leaves those modes to the click handler. It returns false, so normal grid handling
 * continues.
 */
package soldebex.PDF.Controls;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

class AnnotationPropertyPopup$7
  implements View.OnTouchListener
{
  final AnnotationPropertyPopup popup;
  
  AnnotationPropertyPopup$7(AnnotationPropertyPopup paramAnnotationPropertyPopup)
  {
    popup = paramAnnotationPropertyPopup;
  }
  
  public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    int i = paramMotionEvent.getActionMasked();
    float f1 = paramMotionEvent.getX();
    float f2 = paramMotionEvent.getY();
    // A result of -1 means no cell is under the point; positions at or past the adapter count are
    // skipped too.
    int j = popup.customColorGrid.pointToPosition((int)f1, (int)f2);
    if ((j > -1) && (j < popup.customColorAdapter.getCount()))
    {
      String str = popup.customColorAdapter.getColorAt(j);
      if ((!popup.addingCustomColor) && (!popup.addingCustomFillColor)) {
        // 2 = ACTION_MOVE, 1 = ACTION_UP
        if (i == 2)
        {
          // A move only changes customColor and the preview; the highlighted cell stays put until
          // the finger lifts.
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
        else if (i == 1)
        {
          // On lift the cell becomes selected before parsing, so it stays selected even if its
          // string is not a color.
          popup.customColorAdapter.setSelectedPosition(j);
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
    }
    return false;
  }
}
