/*
 * Shows one book's stored bookmarks as list rows of page text, each with an icon that toggles a
 * delete button and a delete button that removes that row's bookmark from the database. Every
 * getCount and getView call opens a new BookmarkDao, queries the book's rows into cursor and
 * closes both before returning, so the data is re-read on each call and no cursor is held between
 * calls. setListView must be called before any click, because positions and row text are read back
 * from the ListView. getView and the click listeners share the selection fields, which lets the
 * delete button reappear on the selected row after the list rebinds.
 */
package com.zendanor.bowker.android.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendanor.bowker.android.db.BookmarkDao;
import com.zendanor.nahb.android.ebookstore.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookmarksPdfAdapter extends BaseAdapter {

    private final Context context;
    private HashMap map;
    /**
     * Receives every view returned by getView, recycled ones included, so the same row view can be
     * added many times.
     */
    private List<View> views = new ArrayList<View>();
    private ViewHolder holder;
    ViewHolder clickedHolder, selectedHolder;
    /**
     * A value of -1 means no row is selected; setSelectedHolder also writes -1 when given null.
     */
    int selectedPosition = -1;
    private boolean showIcon = false;
    ListView listView;
    /**
     * Shared by all rows and flipped on each icon click, whichever row was clicked; it decides
     * whether the clicked row's delete button is shown or hidden.
     */
    boolean selected;
    private String bookId;
    /**
     * Static, so every adapter instance shares it; it is set to true after a delete and is not
     * reset in this class.
     */
    public static boolean deleted = false;
    private BookmarkDao dao;
    private Cursor cursor;

    public BookmarksPdfAdapter(Context context, String bookid) {
        this.context = context;
        map = new HashMap();
        this.bookId = bookid;
    }

    public BookmarksPdfAdapter(Context context, boolean showIcon,
                               String bookId) {
        this.context = context;
        this.showIcon = showIcon;
        this.map = new HashMap();
        this.bookId = bookId;
    }

    /**
     * Icons and buttons sit inside a row, so the parent row view is what the ListView can map to
     * an adapter position.
     */
    int getPosition(View v) {
        int position = listView
                .getPositionForView((View) v.getParent());
        return position;
    }

    public Object getSelectedHolder() {
        return selectedHolder;
    }

    /**
     * The count comes from a freshly queried cursor, so after a delete the next
     * notifyDataSetChanged sees one row fewer.
     */
    @Override
    public int getCount() {
        openDao();
        int count = cursor.getCount();
        closeDao();
        return count;
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        // The position doubles as the id, so ids follow rows rather than stored bookmark ids.
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        openDao();
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.bookmark_item_list_layout,
                    parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView
                    .findViewById(R.id.bookmark_text);
            holder.position = position;
            holder.deleteButton = (Button) convertView
                    .findViewById(R.id.btnDelete);
            holder.icon = (ImageView) convertView
                    .findViewById(R.id.iconShow);
            convertView.setTag(holder);
            // Tagging the button and the icon with the holder lets their listeners get back to
            // this row's holder from the clicked view alone.
            holder.deleteButton.setTag(holder);
            holder.icon.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled row may have shown its delete button for another position, so it is
            // hidden first and shown again below only for the selected position.
            holder.deleteButton.setVisibility(View.INVISIBLE);
        }
        views.add(convertView);
        // loadCursor has already called moveToFirst, so isAfterLast is true only when the book has
        // no bookmarks; the row is then left unbound.
        if(!cursor.isAfterLast()) {
            cursor.moveToPosition(position);
            if (showIcon) {
                holder.icon.setVisibility(View.VISIBLE);
            } else {
                holder.icon.setVisibility(View.INVISIBLE);
            }
            // The page_no value is shown as stored, and getBookmarkText later reads this same text
            // back to use as the delete key.
            holder.title.setText(cursor.getString(cursor.getColumnIndex("page_no")));
            holder.position = position;
            // When the list rebinds the stored selected position, its delete button is shown again
            // and selectedHolder is pointed at the holder now bound to that row.
            if (selectedHolder != null) {
                if (position == selectedPosition) {
                    holder.deleteButton.setVisibility(View.VISIBLE);
                    selectedHolder = (ViewHolder) holder;
                }
            }

            holder.icon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    int position = getPosition(v);
                    View vo = (View) v;
                    int redPostion = listView
                            .getPositionForView((View) vo
                                    .getParent());
                    // Hides the previously selected row's button before the clicked row's button
                    // is shown or hidden.
                    if (selectedHolder != null) {
                        selectedHolder.deleteButton
                                .setVisibility(View.INVISIBLE);
                    }
                    clickedHolder = (ViewHolder) v.getTag();
                    if (!selected) {
                        clickedHolder.deleteButton
                                .setVisibility(View.VISIBLE);
                        selected = true;

                    } else {
                        clickedHolder.deleteButton
                                .setVisibility(View.INVISIBLE);
                        selected = false;
                    }
                    selectedHolder = clickedHolder;
                    // The holder's position is stored so that getView can restore the selection
                    // when the row is rebound.
                    selectedPosition = clickedHolder.position;

                }
            });

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ViewHolder holder = (ViewHolder) v.getTag();
                    int pos = holder.position;
                    // The row text is read from the ListView before the row changes, since
                    // deleteBookmark finds the bookmark by that text.
                    deleteBookmark(pos);
                    holder.deleteButton.setVisibility(View.INVISIBLE);
                    selectedHolder = null;
                    System.err
                            .println("Tag BookmarksPDFAdapter before deleteHighlight = "
                                    + deleted);
                    deleted = true;

                    System.err
                            .println("Tag BookmarksPDFAdapter after deleteHighlight = "
                                    + deleted);
                    // Triggers a rebind in which getCount and getView query the database again.
                    notifyDataSetChanged();
                }
            });
        }
        closeDao();
        return convertView;
    }

    /**
     * Reads the on-screen row text, so only visible rows work. Example: pos 7 with first visible
     * position 5 gives child index 2. With fullText false the first five characters are cut off,
     * so "Page 12" gives "12".
     */
    String getBookmarkText(int pos, boolean fullText) {
        TextView bookmarkText;
        // pos is an adapter position; child views are indexed from the first visible row
        bookmarkText = (TextView) listView.getChildAt(pos - listView.getFirstVisiblePosition()).findViewById(R.id.bookmark_text);
        String text = (String) bookmarkText.getText();
        if (!fullText) {
            return text.substring("Page ".length(), text.length());
        }
        return text;
    }

    /**
     * The full row text is passed as pageNo, so it must equal the stored page_no value exactly for
     * the DAO to find the row.
     */
    void deleteBookmark(int pos) {
        String pageNo = getBookmarkText(pos, true);

        openDao();
        dao.deleteBookmark(pageNo, bookId);
        Toast.makeText(context,context.getResources().getString(R.string.bookmark_has_been_deleted), Toast.LENGTH_SHORT).show();
        notifyDataSetChanged();
        closeDao();

    }

    public void setListView(ListView list) {
        listView = list;
    }

    /**
     * Passing null clears the selection and resets selectedPosition to -1.
     */
    public void setSelectedHolder(Object selectedHolder) {
        this.selectedHolder = (ViewHolder) selectedHolder;
        selectedPosition = selectedHolder != null ? ((ViewHolder) selectedHolder).position : -1;
    }

    public void setShowIcon(boolean show) {
        this.showIcon = show;
    }

    /**
     * Each call creates a new DAO and opens a writable database; closeDao must follow, or the
     * cursor and the database stay open.
     */
    public void openDao() {
        dao = new BookmarkDao(context);
        dao.open();
        loadCursor();
    }
    void loadCursor() {
        cursor = dao.queryByBookId(bookId);
        cursor.moveToFirst();
    }

    void closeCursor() {
        cursor.close();
    }

    /**
     * The cursor is closed before the database it reads from.
     */
    public void closeDao() {
        closeCursor();
        dao.close();
    }

}
