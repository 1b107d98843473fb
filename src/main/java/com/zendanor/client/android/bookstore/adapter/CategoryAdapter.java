/*
 * Lists the categories under a parent id for the category view, always preceded by three fixed
 * filter rows. loadCategories fetches the children from the sync manager and puts the filters in
 * front of them. getView renders each row and shows an arrow only when that category has children
 * of its own. Clicking the arrow asks the hosting activity to show those children and sets a
 * static flag.
 */
package com.zendanor.client.android.bookstore.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendanor.client.android.bookstore.BookstoreSyncManager;
import com.zendanor.client.android.bookstore.activity.BookstoreBaseActivity;
import com.zendanor.client.android.bsa.data.model.Entry;
import com.zendanor.nahb.android.ebookstore.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Adapter which shows the list of categories in the Category View, preceded
 * by the fixed "all", "yet to download" and "downloaded" filters
 * 
 */
public class CategoryAdapter extends BaseAdapter {

	/**
	 * Static, so it is shared by every adapter instance and stays set until some other code resets
	 * it.
	 */
	public static boolean categoryChosen = false;
	Context context;
	private List<Entry> categories;

	/**
	 * Overwritten by each getView call, so it only holds the children of the last row drawn.
	 */
	private List<Entry> childCategories;

	/**
	 * These filter entries are created once and reused by later loadCategories calls, which reset
	 * their names and values each time.
	 */
	Entry allCategory;
	Entry downloadedCategory;
	Entry yetToDownloadCategory;

	private final DataSetObservable dataObservable = new DataSetObservable();

	public CategoryAdapter(Context context) {
		super();
		this.context = context;
		// Loads the top level, parent id "0".
		loadCategories("0");
	}

	public void loadCategories(String parentId) {
		categories = BookstoreSyncManager.getInstance(context).getCategories(parentId);
		if (allCategory == null) {
			allCategory = new Entry();
		}
		if (downloadedCategory == null) {
			downloadedCategory = new Entry();
		}
		if (yetToDownloadCategory == null) {
			yetToDownloadCategory = new Entry();
		}
		allCategory.setName(context.getResources().getString(R.string.store_home_footer_all));
		allCategory.setValue("all");
		// The labels and values do not follow the field names: downloadedCategory becomes the
		// yet-to-download filter and yetToDownloadCategory the downloaded one. Position 1 is
		// therefore "yettodownload" and position 2 is "downloaded".
		downloadedCategory.setName(context.getResources().getString(R.string.store_home_footer_yettodownload));
		downloadedCategory.setValue("yettodownload");
		yetToDownloadCategory.setName(context.getResources().getString(R.string.store_home_footer_downloaded));
		yetToDownloadCategory.setValue("downloaded");
		// A null result still yields the three filters, so the count is at least 3 after any load.
		if (categories == null) {
			categories = new ArrayList<Entry>();

		}
		// Inserted at the head of the list the manager returned, which moves the fetched
		// categories to position 3 onward.
		categories.add(0, allCategory);
		categories.add(1, downloadedCategory);
		categories.add(2, yetToDownloadCategory);
		notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		return categories != null ? categories.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return categories != null ? categories.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Rows have no stable ids.
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated on every call; convertView is not reused.
		View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_row_layout, null);

		TextView categoryTextView = (TextView) rowView.findViewById(R.id.category_row_layout_textView);
		categoryTextView.setTextColor(Color.BLACK);
		categoryTextView.setText(categories.get(position).getName());

		ImageView rightArrowImageview = (ImageView) rowView.findViewById(R.id.category_row_layout_imageView);
		// The tag carries the category value to the arrow's click handler.
		rightArrowImageview.setTag(categories.get(position).getValue());
		 // Queried each time a row is drawn; the filter rows' values are passed as parent ids too.
		 childCategories = BookstoreSyncManager.getInstance(context).getCategories(categories.get(position).getValue());
		 
		 // the arrow is shown only for categories that have sub-categories
		 if(childCategories !=null){
			 if(childCategories.size() > 0){
			 rightArrowImageview.setVisibility(View.VISIBLE);
			 }
			 else{
			 rightArrowImageview.setVisibility(View.INVISIBLE);
			 }
		 }

		// When the lookup returns null, the arrow keeps the visibility set in the layout. The
		// click assumes the adapter's context is a BookstoreBaseActivity.
		rightArrowImageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				((BookstoreBaseActivity) context).showSubCategory(view.getTag().toString());
				categoryChosen = true;
			}
		});

		return rowView;
	}

}
