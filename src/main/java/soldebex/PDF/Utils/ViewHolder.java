/*
 * Caches a color picker cell's layout and its three image views for reuse.
 */
package soldebex.PDF.Utils;

import android.widget.ImageView;
import android.widget.RelativeLayout;

public class ViewHolder
{
    protected RelativeLayout cellLayout;
    protected ImageView colorImage;
    protected ImageView selectedIcon;
    protected ImageView removeIcon;
}
