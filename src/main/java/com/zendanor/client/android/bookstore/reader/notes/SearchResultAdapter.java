/*
 * Lists SearchResult entries, showing each one's chapter name and match count in a fresh row. The
 * list is fixed at construction, and the no-argument constructor leaves it null, which gives an
 * empty list.
 */
package com.zendanor.client.android.bookstore.reader.notes;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendanor.client.android.bookstore.reader.LayoutIds;
import com.zendanor.client.android.bookstore.reader.ReaderViewIds;

import java.util.ArrayList;

public class SearchResultAdapter extends BaseAdapter {

	ArrayList<SearchResult> results;

	public SearchResultAdapter() {
	}

	public SearchResultAdapter(ArrayList<SearchResult> results) {
		this.results = results;
	}

	@Override
	public int getCount() {
		return results != null ? results.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return results != null ? results.get(position): null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids can't tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, without reusing convertView, and the font is loaded
		// each time. Any exception while binding is printed, and the possibly half-filled row is
		// still returned.
		LayoutInflater inflater = LayoutInflater
				.from(parent.getContext());
		convertView= inflater.inflate(LayoutIds.epub_search_item, null);
		Typeface font= Typeface.createFromAsset(parent.getContext().getAssets(), "fonts/Roboto-Medium.ttf");
		try{
		TextView chapter_name = (TextView)convertView.findViewById(ReaderViewIds.chapter_name);
		chapter_name.setTypeface(font);
		TextView search_count = (TextView)convertView.findViewById(ReaderViewIds.search_count);
		search_count.setTypeface(font);
		SearchResult result = results.get(position);
		chapter_name.setText(result.getChapterName());
		search_count.setText(""+result.getMatchCount());
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return convertView;

	}

}
