/*
 * Holds paging settings for a list view: the column count, the items per page and the row height
 * limits. They are read from RowLayout styled attributes in the XML constructors or set through
 * the accessors, and nothing in this class uses them itself.
 */
package com.zendanor.client.android.bookstore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ListView;

import com.zendanor.nahb.android.ebookstore.R;

public class MultiPageListView extends ListView {
  private int pageItemCount;// No.of Items
  private int maxRowHeight;
  private int minRowHeight;
  private int pageColumnCount = 1;

  /**
   * When built from code, the column count stays 1 and the other settings stay 0 until they are
   * set.
   */
  public MultiPageListView(Context context) {
    super(context);
  }

  public int getMaxRowHeight() {
    return maxRowHeight;
  }

  public int getMinRowHeight() {
    return minRowHeight;
  }

  public int getPageColumnCount() {
    return pageColumnCount;
  }

  public int getPageItemCount() {
    return pageItemCount;
  }

  public void setMaxRowHeight(int maxRowHeight) {
    this.maxRowHeight = maxRowHeight;
  }

  public void setMinRowHeight(int minRowHeight) {
    this.minRowHeight = minRowHeight;
  }

  public void setPageColumnCount(int pageColumnCount) {
    this.pageColumnCount = pageColumnCount;
  }

  public void setPageItemCount(int pageItemCount) {
    this.pageItemCount = pageItemCount;
  }

  public MultiPageListView(Context context, AttributeSet attrs) {
    super(context, attrs);

    TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.RowLayout, 0, 0);
    // Indexes 0, 1 and 2 follow the attribute order in R.styleable.RowLayout; reordering that array
    // changes which value lands where. The TypedArray is not recycled.
    pageColumnCount = tArray.getInt(0, 1);
    pageItemCount = tArray.getInt(1, 1);
    // A missing max row height attribute leaves -1; minRowHeight is never read from attributes and
    // changes only through its setter.
    maxRowHeight = tArray.getInt(2, -1);

  }

  public MultiPageListView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    // Reads the same three attributes as the two-argument constructor.
    TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.RowLayout, 0, 0);
    pageColumnCount = tArray.getInt(0, 1);
    pageItemCount = tArray.getInt(1, 1);
    maxRowHeight = tArray.getInt(2, -1);

  }

}
