/*
 * Lists table-of-contents entries, indenting nested ones by their level and highlighting one
 * selected row. The selected position is a static field, so all TocAdapter instances share it.
 * Setting it through any instance moves the highlight in all of them.
 */
package com.zendanor.client.android.bookstore.reader.notes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendanor.client.android.bookstore.reader.EpubManager;
import com.zendanor.client.android.bookstore.reader.LayoutIds;
import com.zendanor.client.android.bookstore.reader.ReaderViewIds;
import com.zendanor.epub.opf2.SpineItemRef;
import com.zendanor.epub.opf2.TocEntry;

import java.util.List;

public class TocAdapter extends BaseAdapter {

	private List<TocEntry> tocEntries;
	public static int selectedIndex = 0;
	private Context context;
	List<SpineItemRef> readerNotes;

	public TocAdapter() {
	}

	public TocAdapter(Context context, List<TocEntry> notes) {
		this.tocEntries = notes;
		this.context=context;
		this.readerNotes = EpubManager.chapters;
	}

	/**
	 * Builds one tab per level, so level 2 gives two tabs; zero or negative levels give an empty
	 * string.
	 */
	private String indentFor(int level) {
		String indent = "";
		for (int i = 0; i < level; ++i) {
			indent += "\t";
		}
		return indent;
	}

	
	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		TocAdapter.selectedIndex = selectedIndex;
	}

	@Override
	public int getCount() {
		return tocEntries != null ? tocEntries.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return tocEntries != null ? tocEntries.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Inflates a fresh row each time and needs the context from the two-argument constructor to
	 * load the font asset. The selected row gets a partly transparent background (alpha 180 of
	 * 255) and white text. Level-0 titles are parsed as HTML as they are, and deeper ones after
	 * their tab prefix.
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater
				.from(parent.getContext());
		View result = inflater.inflate(LayoutIds.epub_toc_item, null);
		TextView textView = (TextView)result.findViewById(ReaderViewIds.toc_item_chapter_name);
		Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
		textView.setTypeface(font);
		if(position==getSelectedIndex()){
			result.setBackgroundColor(Color.argb(180, 101, 126, 170));
			textView.setTextColor(Color.WHITE);
		}
		TocEntry entry=tocEntries.get(position);
		
		if(entry.getLevel()==0) {
			textView.setText(Html.fromHtml(entry.getTitle()));
		}
		else {
			textView.setText(Html.fromHtml(indentFor(entry.getLevel())+entry.getTitle()));
		}
		return result;
		
	
	}
}
