/*
 * Backs the image-shelf grid, turning each BookInfo2 item into a row with a label and either a
 * decoded thumbnail or a video placeholder. getLanguage gives the label, getRights the file name
 * under basePath, getDate the description and getPageCount the media type, where 0 is an image.
 * setItems replaces the data and setSelectedPosition moves the highlight, and both redraw the
 * grid. getView stores the label, description and media type as tags on each row, and
 * ImageShelfFragment's click handler reads them back.
 */
package com.zendanor.client.imageshelf;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zendanor.client.android.bookstore.reader.DrawableRes;
import com.zendanor.client.android.bookstore.reader.LayoutIds;
import com.zendanor.client.android.bookstore.reader.ReaderViewIds;
import com.zendanor.client.android.bookstore.reader.activity.ReaderUtils;
import com.zendanor.epub.opf2.BookInfo2;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class ImageAdapter extends BaseAdapter implements ListAdapter
{
	private Context context;
	private Bitmap thumbnail;
	private List<BookInfo2> items;
	private String basePath;
	/**
	 * Row drawn with the active background; starts on the first row.
	 */
	private int selectedPosition = 0;

	String getBasePath()
	{
		return basePath;
	}

	void setSelectedPosition(int position)
	{
		selectedPosition = position;
		notifyDataSetChanged();
	}

	public void setThumbnail(Bitmap thumbnail)
	{
		this.thumbnail = thumbnail;
	}

	void setItems(String basePath, List<BookInfo2> items)
	{
		this.basePath = basePath;
		this.items = items;
		notifyDataSetChanged();
	}

	public ImageAdapter(Context c)
	{
		context = c;
	}

	@Override
	public int getCount()
	{
		// Zero until setItems supplies a list, so the grid is empty before then.
		return items != null ? items.size() : 0;
	}

	String getImagePath(int position)
	{
		// Plain concatenation, so the base must carry the separator: base "/book/" and name
		// "a.png" give "/book/a.png".
		return basePath + items.get(position).getRights();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ImageView image;
		TextView label;
		// A fresh row is inflated on every call; convertView only decides whether the icon gets
		// 8-pixel padding.
		LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(LayoutIds.imageshelf_row_item, parent, false);
		if (convertView == null)
		{
			image = (ImageView) linearLayout.findViewById(ReaderViewIds.imageshelf_thumb_icon);
			label = (TextView) linearLayout.findViewById(ReaderViewIds.imageshelf_image_title);
			image.setPadding(8, 8, 8, 8);
		}
		else
		{
			image = (ImageView) linearLayout.findViewById(ReaderViewIds.imageshelf_thumb_icon);
			label = (TextView) linearLayout.findViewById(ReaderViewIds.imageshelf_image_title);
		}

		label.setText(items.get(position).getLanguage());
		// Page count 0 marks an image, which gets a thumbnail; any other value gets a video
		// placeholder.
		if (items.get(position).getPageCount() == 0)
		{
			String imgpath = getImagePath(position);
			// If the file cannot be opened, this empty descriptor is what the decoder receives.
			FileDescriptor filedescriptor = new FileDescriptor();
			FileInputStream stream = null;

			try
			{
				stream = new FileInputStream(imgpath);
				filedescriptor = stream.getFD();
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			// Decodes at 95 by 95 before the stream is closed, since closing the stream also
			// closes the descriptor.
			thumbnail = ReaderUtils.decodeSampledBitmap(filedescriptor, 95, 95);
			if (stream != null)
			{
				try
				{
					stream.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			image.setImageBitmap(thumbnail);
			if (position == selectedPosition)
				image.setBackgroundResource(DrawableRes.imageshelf_image_bg_active);
			else
				image.setBackgroundResource(DrawableRes.imageshelf_image_bg_normal);
		}
		else
		{
			if (position == selectedPosition)
				image.setBackgroundResource(DrawableRes.video_placeholder_active);
			else
				image.setBackgroundResource(DrawableRes.video_placeholder_normal);
		}

		// These tags are the only item data the grid's click handler sees, read from the tapped
		// view.
		linearLayout.setTag(ReaderViewIds.IMAGE_TITLE, items.get(position).getLanguage());
		linearLayout.setTag(ReaderViewIds.IMAGE_DESCRIPTION, items.get(position).getDate());
		linearLayout.setTag(ReaderViewIds.IMAGE_MEDIATYPE, Integer.valueOf(items.get(position).getPageCount()));
		// Drops the reference so the field does not hold the last thumbnail between calls.
		thumbnail = null;
		return linearLayout;
	}
}
