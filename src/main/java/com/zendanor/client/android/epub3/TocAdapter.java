/*
 * Supplies list rows for table-of-contents entries, each with a thumbnail and a left and right
 * title. getView reuses row views through TocViewHolder and looks up images by path in the shared
 * ImageCache. An entry with a right image path gets a side-by-side thumbnail built by
 * combineBitmaps. When highlighting is enabled, the row at selectedIndex gets the selected border;
 * setSelectedIndex only stores the index and does not refresh the list itself.
 */
package com.zendanor.client.android.epub3;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendanor.client.android.bookstore.reader.DrawableRes;
import com.zendanor.client.android.bookstore.reader.ReaderColors;
import com.zendanor.client.android.bookstore.reader.ReaderViewIds;
import com.zendanor.client.android.bookstore.response.image.ImageCache;

import java.util.ArrayList;

/**
 * Adapter for table of contents thumbnails.
 */
public class TocAdapter extends ArrayAdapter<BookmarkItem> {
	private static final String TAG = TocAdapter.class.getSimpleName();
	private int layoutResId;
	private ArrayList<BookmarkItem> items;
	private ImageCache imageCache;
	private Context context;
	private boolean highlightSelected;
	/**
	 * Starts at 0, so with highlighting on, the first row is marked until setSelectedIndex is
	 * called.
	 */
	private int selectedIndex;

	public TocAdapter(Activity context, int layoutResourceId,
			ArrayList<BookmarkItem> items, boolean highlightSelected) {
		super(context, layoutResourceId, items);
		this.layoutResId = layoutResourceId;
		this.items = items;
		this.imageCache = ImageCache.getInstance(context);
		this.context = context;
		this.highlightSelected = highlightSelected;
	}

	/**
	 * Draws the left and right images side by side. Falls back to the
	 * loading image if either is missing.
	 * 
	 * @param lhBitmap
	 * @param rhBitmap
	 * @return
	 */
	private Bitmap combineBitmaps( Bitmap lhBitmap,
			Bitmap rhBitmap) {
		Bitmap combinedBitmap = null;
		if (lhBitmap != null && rhBitmap != null) {
			// Create space for combined bitmap
			int width = lhBitmap.getWidth() + rhBitmap.getWidth();
			// Height comes from the left image only, so a taller right image is clipped and a
			// shorter one leaves transparent space below it. Example: images of 100x150 and
			// 120x160 give a 220x150 canvas.
			int height = lhBitmap.getHeight();
			combinedBitmap = Bitmap.createBitmap( width,
					height, Bitmap.Config.ARGB_8888);
			Canvas gThumb = new Canvas( combinedBitmap);
			// Draw bitmaps
			gThumb.drawBitmap( lhBitmap,0,0, null);
			// The right image starts where the left one ends, at x equal to the left image's
			// width.
			gThumb.drawBitmap( rhBitmap,
					lhBitmap.getWidth(), 0, null);
		} else {
			combinedBitmap = BitmapFactory.decodeResource(context.getResources(),
					DrawableRes.epub3_toc_loading);
		}
		return combinedBitmap;
	}

	private Bitmap loadBitmap(String path) {
		return imageCache.getBitmap(path);
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TocViewHolder holder;

		// A null convertView means there is no recycled row, so one is inflated and its child
		// views are cached in a holder stored as its tag. Otherwise the cached holder is reused
		// and findViewById is skipped.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(layoutResId, parent, false);
			holder = new TocViewHolder(this);
			holder.thumbnail = (ImageView) convertView.findViewById(ReaderViewIds.toc_image);
			holder.leftText = (TextView) convertView.findViewById(ReaderViewIds.toc_left_text);
			holder.rightText = (TextView) convertView.findViewById(ReaderViewIds.toc_right_text);
			convertView.setTag(holder);
		} else {
			holder = (TocViewHolder) convertView.getTag();
		}
		BookmarkItem item = items.get(position);

		String leftImagePath = item.getLeftImagePath();
		String rightImagePath = item.getRightImagePath();
		String leftTitle = item.getLeftTitle();
		String rightTitle = item.getRightTitle();
		Log.i(TAG,"getView------Epub3TOCItem LEFTIMAGEPATH " + position + " -- " + leftImagePath + " LEFTTITLE " + leftTitle);
		Log.i(TAG,"getView------Epub3TOCItem RIGHTIMAGEPATH " + position + " -- " + rightImagePath + " RIGHTTITLE " + rightTitle);
		Bitmap bitmap;
		// Load image for given path
		if (rightImagePath != null) {
			Bitmap left = loadBitmap(leftImagePath);
			Bitmap right = loadBitmap(rightImagePath);
			bitmap = combineBitmaps(left,right);
			holder.thumbnail.setImageBitmap(bitmap);
		} else {
			bitmap = loadBitmap(leftImagePath);
			// When the cache returns no image, the loading drawable is shown instead.
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(context.getResources(),
						DrawableRes.epub3_toc_loading);
			}
			holder.thumbnail.setImageBitmap(bitmap);
		}
		// Both branches set the background, so a recycled row never keeps an earlier row's
		// selected border.
		if (highlightSelected && position == selectedIndex) {
			holder.thumbnail.setBackgroundResource(DrawableRes.epub3_toc_border_selected);
		} else {
			holder.thumbnail.setBackgroundResource(DrawableRes.epub3_toc_border);
		}

		// Null titles become empty text, so a recycled row never shows an earlier entry's title.
		holder.leftText.setText((leftTitle != null) ? leftTitle : "");
		holder.rightText.setText((rightTitle != null ? rightTitle : ""));
		// Text colour is set again on every bind, the same as for all other row state.
		holder.leftText.setTextColor(context.getResources().getColor(ReaderColors.Black));
		holder.rightText.setTextColor(context.getResources().getColor(ReaderColors.Black));
		return convertView;
	}

}
