package soldebex.PDF.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Modified GridView that displays all the items instead of letting the user scroll.
 */
public class ExpandableGridView extends GridView
{

    private boolean expanded;

    public ExpandableGridView(Context context)
    {
        super(context);
    }

    public ExpandableGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ExpandableGridView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public boolean isExpanded()
    {
        return expanded;
    }

    // onMeasure controls how the GridView chooses its height and width.
    // This onMeasure makes the height of the inner grid-view element to show all its
    // child elements, so that they can be shown in the scroll-pane.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // When expanded, the grid measures tall enough to show every row, so scrolling is left to
        // an outer container.
        if (isExpanded())
        {
            // Calculate entire height by providing a very large height hint.
            // But do not use the highest 2 bits of this integer; those are
            // reserved for the MeasureSpec mode.

            if (Logger3.useSmallHeightHint())
            {
                // Both hints fit within the 30 bits available for size; 0x1FFFFFFF is the largest
                // such value.
                super.onMeasure(widthMeasureSpec,
                        MeasureSpec.makeMeasureSpec(0xFFFFFF, MeasureSpec.AT_MOST));
            } else
            {
                super.onMeasure(widthMeasureSpec,
                        MeasureSpec.makeMeasureSpec(0x1FFFFFFF, MeasureSpec.AT_MOST));
            }
        } else
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setExpanded(boolean expanded)
    {
        this.expanded = expanded;
    }
}
