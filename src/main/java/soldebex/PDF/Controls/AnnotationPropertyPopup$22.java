/*
 * Tab change listener that ignores the tab id and calls syncAdapterSelections on the popup each
 * time the tab changes.
 */
package soldebex.PDF.Controls;

import android.widget.TabHost;

class AnnotationPropertyPopup$22
  implements TabHost.OnTabChangeListener
{
  final AnnotationPropertyPopup popup;
  
  AnnotationPropertyPopup$22(AnnotationPropertyPopup paramAnnotationPropertyPopup)
  {
    popup = paramAnnotationPropertyPopup;
  }
  
  public void onTabChanged(String paramString)
  {
    popup.syncAdapterSelections();
  }
}
