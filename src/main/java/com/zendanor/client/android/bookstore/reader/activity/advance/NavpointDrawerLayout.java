/*
 * Drawer layout that measures itself at exactly the size its parent offers, whatever mode the
 * parent's specs carry.
 */
package com.zendanor.client.android.bookstore.reader.activity.advance;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;

public class NavpointDrawerLayout extends DrawerLayout
{
  public NavpointDrawerLayout(Context context)
  {
    super(context);
  }

  public NavpointDrawerLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public NavpointDrawerLayout(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    // Each spec is rewrapped as EXACTLY with its own size, so AT_MOST 800 becomes EXACTLY 800;
    // DrawerLayout rejects specs that are not exact.
    super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY));
  }
}
