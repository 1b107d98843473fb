/*
 * Handles a tap on a chapter row by sending that row's URL to the hosting activity, storing the
 * row as the fragment's shared position, then reporting image 0.
 */
package com.zendanor.client.imageshelf;

import android.view.View;
import android.widget.AdapterView;

class ChapterClickListener implements AdapterView.OnItemClickListener
{

	final ChapterListFragment fragment;

	ChapterClickListener(ChapterListFragment chapterListFragment)
	{
		fragment = chapterListFragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		fragment.chapterListener.onChapterSelected(fragment.chapters.get(position));
		fragment.selectedPosition = position;
		fragment.imageListener.onImageSelected(0);
	}
}
