/*
 * Lists the hosting activity's chapter URLs and keeps one chapter selected across resumes.
 * onAttach casts the activity to both listener interfaces, onActivityCreated fills the list from
 * the activity's chapterUrls, and onResume reselects the stored row, which reports that chapter to
 * the activity again. The stored row is a static field shared by every instance of the fragment:
 * ChapterClickListener sets it and onDestroy sets it back to 0.
 */
package com.zendanor.client.imageshelf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zendanor.client.android.bookstore.reader.LayoutIds;
import com.zendanor.client.android.bookstore.reader.ReaderViewIds;

import java.util.List;

public class ChapterListFragment extends Fragment
{
	OnChapterSelectedListener chapterListener;
	OnImageSelectedListener imageListener;
	ListView listView;
	List<String> chapters;
	/**
	 * Static, so a recreated fragment comes back on the last tapped row until onDestroy clears it.
	 */
	static int selectedPosition = 0;

	private void populateList()
	{
		// The host must be a MainActivity; any other activity makes this cast throw
		// ClassCastException.
		chapters = ((MainActivity) this.getActivity()).chapterUrls;
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this.getActivity(), LayoutIds.chapter_list_item, chapters);
		listView = (ListView) getView().findViewById(ReaderViewIds.listofURLs);
		listView.setAdapter(arrayAdapter);
		listView.setTextFilterEnabled(true);
		listView.setOnItemClickListener(new ChapterClickListener(this));
	}

	void selectChapter(int position)
	{
		// Checks the row first so the list shows which chapter is current, then reports the
		// chapter.
		listView.setItemChecked(position, true);
		chapterListener.onChapterSelected(chapters.get(position));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		Log.v("ListFragment", "onActivityCreated().");
		Log.v("ListsavedInstanceState", savedInstanceState == null ? "true" : "false");
		populateList();
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try
		{
			// A failure of either cast lands in the same catch and is rethrown with one message.
			chapterListener = (OnChapterSelectedListener) activity;
			imageListener = (OnImageSelectedListener) activity;
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException(activity.toString() + " must implement OnChapterSelectedListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.v("ListFragment", "onCreate()");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Log.v("ListFragment", "onCreateView()");
		Log.v("ListContainer", container == null ? "true" : "false");
		Log.v("ListsavedInstanceState", savedInstanceState == null ? "true" : "false");

		// With no container the fragment gets no view of its own.
		if (container == null)
			return null;

		return inflater.inflate(LayoutIds.list_view, container, false);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The next fragment then starts on chapter 0.
		selectedPosition = 0;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Reselects the saved chapter on every resume, which tells the listener again; a book
		// without image-shelf chapters has none.
		if (selectedPosition < chapters.size())
			selectChapter(selectedPosition);
	}
}
