/*
 * Shows the chosen chapter's images and videos in a grid and opens a tapped one full screen.
 * onCreateView builds a new ImageAdapter, applies the static selectedPosition and wires the click
 * handler, so selectItem and setItems work only after it has run. A tap records the position, then
 * starts ImageFullScreen for media type 0 or VideoFullScreen otherwise, passing title, path and
 * base path as extras. currentUrl survives recreation through the saved instance state.
 */
package com.zendanor.client.imageshelf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zendanor.client.android.bookstore.reader.LayoutIds;
import com.zendanor.client.android.bookstore.reader.ReaderViewIds;
import com.zendanor.epub.opf2.BookInfo2;

import java.util.List;

public class ImageShelfFragment extends Fragment
{
	ImageAdapter adapter;
	String currentUrl = "";
	OnImageSelectedListener imageListener;
	/**
	 * Static like the chapter list's position, so it outlives recreation until onDestroy sets it
	 * to 0.
	 */
	static int selectedPosition = 0;

	public void selectItem(int position)
	{
		adapter.setSelectedPosition(position);
	}

	public void setItems(String basePath, List<BookInfo2> items)
	{
		adapter.setItems(basePath, items);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null)
			currentUrl = savedInstanceState.getString("currentURL", "");
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try
		{
			imageListener = (OnImageSelectedListener) activity;
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException(activity.toString() + " must implement OnImageSelectedListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootview = inflater.inflate(LayoutIds.grid_view, container, false);
		GridView gridview = (GridView) rootview.findViewById(ReaderViewIds.gridview);
		Activity activity = this.getActivity();
		adapter = new ImageAdapter(activity);

		// Set before the adapter has items; the highlight appears once setItems fills the grid.
		selectItem(selectedPosition);

		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent;
				// The highlight moves at once, before the full-screen activity starts.
				adapter.setSelectedPosition(position);
				selectedPosition = position;
				intent = new Intent();
				// Media type 0 is an image, anything else is a video
				if (((Integer) view.getTag(ReaderViewIds.IMAGE_MEDIATYPE)) == 0)
				{
					intent.putExtra("ImageTitle", ((String) view.getTag(ReaderViewIds.IMAGE_TITLE)));
					intent.putExtra("ImageDescription", ((String) view.getTag(ReaderViewIds.IMAGE_DESCRIPTION)));
					// The base path goes along with the full path; VideoFullScreen uses it to trim
					// the prefix.
					intent.putExtra("ImagePath", adapter.getImagePath(position));
					intent.putExtra("ImageBasePath", adapter.getBasePath());

					intent.setClass(ImageShelfFragment.this.getActivity().getBaseContext(), ImageFullScreen.class);
				}
				else
				{
					// Videos are sent without a description extra.
					intent.putExtra("ImageTitle", ((String) view.getTag(ReaderViewIds.IMAGE_TITLE)));
					intent.putExtra("ImagePath", adapter.getImagePath(position));
					intent.putExtra("ImageBasePath", adapter.getBasePath());

					intent.setClass(ImageShelfFragment.this.getActivity().getBaseContext(), VideoFullScreen.class);
				}
				startActivity(intent);
			}
		});

		return rootview;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		selectedPosition = 0;
		// Clears the adapter's bitmap reference as the fragment goes away.
		adapter.setThumbnail(null);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Same key that onActivityCreated reads back, with "" as its default.
		outState.putString("currentURL", currentUrl);
	}
}
