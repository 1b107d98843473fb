/*
 * Supplies the two rows of the sort dialog and marks the row at the static selectedPosition with a
 * checkmark. Drawing a row also copies that selection into BookstoreBaseActivity.sortType, so the
 * activity's sort type follows the adapter's selection once the list is drawn.
 */
package com.zendanor.client.android.bookstore.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendanor.client.android.bookstore.activity.BookstoreBaseActivity;
import com.zendanor.nahb.android.ebookstore.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the sort options shown in the sort dialog. Uses BaseAdapter
 * instead of ArrayAdapter for customizability.
 * 
 */

public class SortAdapter extends BaseAdapter {
	Context context;
	private List<String> sortOptions;

	public String[] sortTitles;
	/**
	 * Static, so the selection is shared by all instances and kept when the dialog is rebuilt.
	 */
	public static int selectedPosition = 0;

	public SortAdapter(Context context) {
		super();
		this.context = context;

		sortTitles = context.getResources().getStringArray(R.array.store_sortby_title);

		sortOptions = new ArrayList<String>();
		// Only the first two titles are used; the array must hold at least two.
		sortOptions.add(sortTitles[0]);
		sortOptions.add(sortTitles[1]);
	}

	@Override
	public int getCount() {
		return sortOptions != null ? sortOptions.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return sortOptions != null ? sortOptions.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Rows have no stable ids.
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem2, null);

		TextView sortOptionsTextView = (TextView) rowView.findViewById(R.id.text1);
		ImageView checkmark = (ImageView) rowView.findViewById(R.id.checkmark);

		// Only the selected row shows its checkmark; INVISIBLE keeps the checkmark's space in the
		// other rows.
		if (selectedPosition == position) {
			checkmark.setVisibility(View.VISIBLE);
		} else {
			checkmark.setVisibility(View.INVISIBLE);
		}

		sortOptionsTextView.setTextColor(Color.BLACK);
		sortOptionsTextView.setText(sortOptions.get(position));

		// map the selected option to the sort type used by the activity
		if (SortAdapter.selectedPosition == 0) {
			BookstoreBaseActivity.sortType = 5;
		} else if (SortAdapter.selectedPosition == 1) {
			BookstoreBaseActivity.sortType = 6;
		}
		return rowView;
	}

}
