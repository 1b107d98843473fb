/*
 * Supplies a grid with one image cell per spine item of the open book. Each image is loaded from a
 * file under the book's folder, paired with a key built from the book id and the item id. The book
 * path is read from the reader session once, at construction, and is reused for every cell. Cells
 * are recycled through a holder kept in each view's tag.
 */
package com.zendanor.client.android.bookstore.reader.activity.advance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zendanor.epub.model.ncx.nav.SpineItem;
import com.zendanor.client.android.bookstore.response.image.BookstoreSettingsHelper;
import com.zendanor.client.android.bookstore.reader.LayoutIds;
import com.zendanor.client.android.bookstore.reader.ReaderViewIds;
import com.zendanor.client.android.bookstore.reader.activity.EPUPReader;

import java.util.List;

/**
 * The Class ContentGridAdapter.
 */
public class ContentGridAdapter extends BaseAdapter
{


	/** The activity. */
	private EPUPReader activity;

	/** The items. */
	private List<SpineItem> items;

	/** The book path. */
	private String bookPath;



	/**
	 * Instantiates a new content grid adapter.
	 *
	 * @param activity the activity
	 * @param items the items
	 */
	public ContentGridAdapter(EPUPReader activity, List<SpineItem> items ) {
		this.activity = activity;
		this.items = items;
		// The session must already hold a book here; a later change of book is not seen by this
		// adapter.
		bookPath = this.activity.readerSession.getBookPath();
	}

	
	




	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int pos) {
		return items.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The position doubles as the id, so an id stays tied to an item only while the list order
		// is unchanged.
		return pos;
	}

	@Override
	public View getView(int pos, View view, ViewGroup viewGroup) {
		GridViewHolder viewHolder;

		if (null == view) {
			
			LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // More than two items use the standard cell layout, one or two the left-aligned one;
            // for example, 2 items give left-aligned cells and 3 give standard ones.
            if ( items != null && items.size() > 2)
            {
            	view = inflater.inflate(LayoutIds.inflater_enhan_ui_content_grid, null);
            }
            else
               view =        inflater.inflate(LayoutIds.inflater_enhan_ui_content_grid_left_aligned, null);

			viewHolder = new GridViewHolder();
			viewHolder.imageView = (ImageView) view.findViewById(ReaderViewIds.img_content);
			view.setTag(viewHolder);
			
		}
	
		// A recycled view already carries the holder set when it was inflated, so this one read
		// serves both new and reused views.
		viewHolder = (GridViewHolder)view.getTag();
		
		// For example, book id 42 and item id img3 give the key "42_img3", so equal item ids in
		// different books yield different keys.
		String cacheKey = activity.readerSession
				.getOpenedBook()
				.getBookId()
				+ "_"
				+ items.get(pos).getIdentifier();
		
	
		// The file path joins the book folder and the item's fragment description with a slash;
		// "/books/b1" and "p1.png" give "/books/b1/p1.png".
		BookstoreSettingsHelper.loadImage(viewHolder.imageView, cacheKey, bookPath + "/"+ items.get(pos).getFragmentDescription());
		
		return view;
	}

}
