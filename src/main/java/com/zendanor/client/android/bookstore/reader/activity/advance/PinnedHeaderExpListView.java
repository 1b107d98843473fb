/*
 * Expandable list that draws a separate header view pinned at its top for the group whose rows are
 * showing, and pushes it up and fades it as the next group's header arrives. The header is not a
 * child: onMeasure sizes it with the list's specs, onLayout puts it at the top and configures it
 * for the first visible row, dispatchDraw paints it over the rows, and dispatchTouchEvent turns a
 * tap on it into an expand or collapse of its group. configurePinnedHeader needs both the header
 * view and an adapter set through this class's setAdapter, and it lets the adapter fill the header
 * through onItemSelected.
 */
package com.zendanor.client.android.bookstore.reader.activity.advance;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

import com.zendanor.client.android.bookstore.reader.activity.advance.EnhancedBookListAdapter;

public class PinnedHeaderExpListView extends ExpandableListView
{
    private View pinnedHeaderView;
    private boolean pinnedHeaderVisible;
    /**
     * True while a gesture that began on the header is in progress, so the rest of that gesture
     * goes to the header instead of the list.
     */
    private boolean pinnedHeaderTouched;
    /**
     * Measured size cached by onMeasure and reused each time the header is laid out.
     */
    private int pinnedHeaderWidth, pinnedHeaderHeight;
    private EnhancedBookListAdapter adapter;

    public PinnedHeaderExpListView(Context context)
    {
        super(context);
    }

    public PinnedHeaderExpListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PinnedHeaderExpListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Picks a state from the flat position of the first visible row: 0 hides the header, 1 pins it
     * fully shown at the top, 2 pushes it up as the next group's header nears. It then lays out
     * the header and passes an alpha to the adapter.
     */
    @SuppressWarnings("deprecation")
	public void configurePinnedHeader(int position)
    {
        int alpha = 0xff;
        final int packedPositionGroup = getPackedPositionGroup(getExpandableListPosition(position));
        if (pinnedHeaderView != null)
        {
            // A new listener bound to this group is set on every call. expandGroup returns false
            // when the group is already expanded, so the tap then collapses it.
            pinnedHeaderView.setOnClickListener(new OnClickListener()
            {
                @Override
				public void onClick(View v)
                {
                    if (!expandGroup(packedPositionGroup))
                    {
                        collapseGroup(packedPositionGroup);
                    }
                }
            });

            // flat position of the next group's header
            final int groupPosition = getFlatListPosition(getPackedPositionForGroup(packedPositionGroup + 1));
            // State 2 applies when the row sits just above the next group's header, for example
            // next header at flat position 10 and position 9. An empty adapter or a negative
            // position gives 0, and -1 for the next group never gives 2.
            final int state = adapter.getGroupCount() == 0 ? 0 : position < 0 ? 0 : (groupPosition != -1 && position == groupPosition - 1) ? 2 : 1;
            int top;
            View firstChild;
            int bottom;
            int height;
            switch (state)
            {
                case 0:
                    pinnedHeaderVisible = false;
                    break;
                case 1:
                    adapter.onItemSelected(pinnedHeaderView, packedPositionGroup, 0xff);
                    if (pinnedHeaderView.getTop() != 0)
                    {
                        pinnedHeaderView.layout(0, 0, pinnedHeaderWidth, pinnedHeaderHeight);
                    }
                    pinnedHeaderVisible = true;
                    break;
                case 2:
                    top = 0;
                    firstChild = getChildAt(0);
                    // With no child rows the header stays fully shown at the top, and the adapter
                    // is not called.
                    if (firstChild == null)
                    {
                        if (pinnedHeaderView.getTop() != 0)
                        {
                            pinnedHeaderView.layout(0, 0, pinnedHeaderWidth, pinnedHeaderHeight);
                        }
                        pinnedHeaderVisible = true;
                        break;
                    }
                    bottom = firstChild.getBottom();
                    height = pinnedHeaderView.getHeight();
                    // When the first row's bottom is above the header's height, the header moves
                    // up by the difference and fades in proportion; height 60 and bottom 45 give
                    // top -15 and alpha 255*45/60 = 191.
                    if (bottom < height)
                    {
                        top = bottom - height;
                        alpha = 0xff * (height + top) / height;
                    }

                    adapter.onItemSelected(pinnedHeaderView, packedPositionGroup, alpha);
                    if (pinnedHeaderView.getTop() != top)
                    {
                        pinnedHeaderView.layout(0, top, pinnedHeaderWidth, top + pinnedHeaderHeight);
                    }
                    pinnedHeaderVisible = true;
                    break;
            }

        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        // Drawn after the rows so the header sits on top of them.
        super.dispatchDraw(canvas);
        if (pinnedHeaderVisible)
        {
            drawChild(canvas, pinnedHeaderView, getDrawingTime());
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // The header is not a real child, so touches on it are routed here by hand.
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        // Bounds are checked in list coordinates, inclusive on every edge.
        final boolean inHeader = pinnedHeaderView != null && ev.getX() >= pinnedHeaderView.getLeft()
                && ev.getX() <= pinnedHeaderView.getRight() && ev.getY() >= pinnedHeaderView.getTop()
                && ev.getY() <= pinnedHeaderView.getBottom();
        // Every later event of a captured gesture is consumed here. A lift inside the header
        // clicks it, while a lift outside it or a cancel only ends the capture.
        if (pinnedHeaderTouched)
        {
            if (action == MotionEvent.ACTION_UP && inHeader)
            {
                pinnedHeaderView.performClick();
            }
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
            {
                pinnedHeaderTouched = false;
            }
            return true;
        }
        // Capture starts only with a down event on a visible header; a down anywhere else goes to
        // the list as usual.
        if (action == MotionEvent.ACTION_DOWN && pinnedHeaderVisible && inHeader)
        {
            pinnedHeaderTouched = true;
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        if (pinnedHeaderView != null)
        {
            // Reset to the top before configurePinnedHeader, which may shift it again in state 2.
            pinnedHeaderView.layout(0, 0, pinnedHeaderWidth, pinnedHeaderHeight);
            configurePinnedHeader(getFirstVisiblePosition());
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (pinnedHeaderView != null)
        {
            // Measured with the list's own specs, so the header may be as large as the list.
            measureChild(pinnedHeaderView, widthMeasureSpec, heightMeasureSpec);
            pinnedHeaderWidth = pinnedHeaderView.getMeasuredWidth();
            pinnedHeaderHeight = pinnedHeaderView.getMeasuredHeight();
        }
    }

    /**
     * Keeps the typed adapter for configurePinnedHeader; calling the inherited setAdapter with a
     * plain ExpandableListAdapter leaves this field unset.
     */
    public void setAdapter(EnhancedBookListAdapter expandableListAdapter)
    {
        super.setAdapter(expandableListAdapter);
        adapter = expandableListAdapter;
    }

    public void setPinnedHeaderView(View view)
    {
        pinnedHeaderView = view;
        if (pinnedHeaderView != null)
        {
            // Fading edges are turned off once a header is set, and the requestLayout below
            // measures and places the new header.
            setFadingEdgeLength(0);
        }

        requestLayout();
    }
}
