/*
 * Linear layout carrying a column count and a page size, taken from the first two RowLayout
 * attributes with a default of 1, or set in code.
 */
package com.zendanor.client.android.bookstore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zendanor.nahb.android.ebookstore.R;

public class RowLayout extends LinearLayout {

  private int columnCount = 1;
  private int pageSize;

  public RowLayout(Context context) {
    super(context);
  }

  public int getColumnCount() {
    return columnCount;
  }

  public int getPagesize() {
    return pageSize;
  }

  public void setColumnCount(final int columnCount) {
    this.columnCount = columnCount;
    // Only the column count setter requests a redraw; changing the page size does not.
    invalidate();
  }

  public void setPagesize(final int size) {
    pageSize = size;

  }

  public RowLayout(Context context, AttributeSet attrs) {
    super(context, attrs);

    TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.RowLayout, 0, 0);
    columnCount = tArray.getInt(0, 1);
    pageSize = tArray.getInt(1, 1);
  }

}
