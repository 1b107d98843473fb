/*
 * Backs the bookmark dialog's list, drawing each bookmark as a title label, or as an inline text
 * field for the one row chosen for renaming. The fragment passes in its own bookmarks list, so
 * edits here and ArrayAdapter remove or clear change the fragment's data directly. Renaming starts
 * with setEditing and setSelectedPosition, followed by notifyDataSetChanged. Pressing Done on the
 * keyboard calls finishEditing, which writes the title back and leaves edit mode. While editing,
 * the fragment's add button is hidden.
 */
package com.soldebex.pdfnet.viewer;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zendanor.client.android.bookstore.reader.ReaderViewIds;
import com.zendanor.client.android.bookstore.reader.StringIds;

import java.util.ArrayList;

import soldebex.PDF.Utils.CustomEditText;
import soldebex.PDF.Utils.OnImeBackListener;

class BookmarkAdapter extends ArrayAdapter implements OnImeBackListener {

    private Context context;
    private int layoutResId;
    private ArrayList<Bookmark2> items;
    private BookmarkViewHolder viewHolder;
    /**
     * True while a row is being renamed; getView reads it together with selectedPosition.
     */
    private boolean editing;

    private int selectedPosition;

    final UserBookmarkDialogFragment fragment;

    public BookmarkAdapter(UserBookmarkDialogFragment fragment, Context context, int layoutResId, ArrayList data) {
        super(context, layoutResId, data);
        this.context = context;
        this.layoutResId = layoutResId;
        this.items = data;
        this.editing = false;
        this.fragment = fragment;
    }

    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Clears focus and leaves edit mode before saving, so the refresh shows the label again. An
     * empty entry becomes the default empty-title string instead of a blank title. position
     * indexes the fragment's list, which is the same list the adapter draws.
     */
    final void finishEditing(TextView v, int position) {
        v.clearFocus();
        setEditing(false);
        String newTitle = v.getText().toString();
        String title = newTitle.isEmpty() ? context.getString(StringIds.controls_bookmark_dialog_default_empty_title) : newTitle;
        this.fragment.bookmarks.get(position).title = title;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public void onImeBack(CustomEditText ctrl) {
    }

    public void setEditing(boolean isEditing) {
        editing = isEditing;
        if (editing) {
            this.fragment.addButton.setVisibility(View.GONE);
        } else {
            this.fragment.addButton.setVisibility(View.VISIBLE);
        }
    }

    public Bookmark2 getBookmark(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return (items != null) ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getBookmark(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if(row == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            row = inflater.inflate(layoutResId, null);
            // The holder is kept as the row's tag, so a recycled row reuses its views without
            // another lookup. The field only holds the holder of the row currently being built.
            viewHolder = new BookmarkViewHolder(this);
            viewHolder.textView = (TextView) row.findViewById(ReaderViewIds.control_bookmark_listview_item_textview);
            viewHolder.editText = (CustomEditText) row.findViewById(ReaderViewIds.control_bookmark_listview_item_edittext);
            viewHolder.editText.setEditTextImeBackListener(this);
            row.setTag(viewHolder);
        } else {
            viewHolder = (BookmarkViewHolder)row.getTag();
        }

        // Prepopulate with default state
        viewHolder.textView.setVisibility(View.VISIBLE);
        // Every row is reset to label mode first, because a recycled row may still show the edit
        // field from an earlier position.
        viewHolder.editText.setVisibility(View.GONE);

        Bookmark2 bookmark = items.get(position);
        viewHolder.textView.setText(bookmark.title);
        // Only the selected row in edit mode gets the editor. It is filled with the current title,
        // focused, and given a cursor after the last character.
        if (editing && position == selectedPosition) {
            viewHolder.textView.setVisibility(View.GONE);
            viewHolder.editText.setVisibility(View.VISIBLE);
            viewHolder.editText.setText(bookmark.title);
            viewHolder.editText.requestFocus();
            viewHolder.editText.setSelection(viewHolder.editText.getText().length());

            viewHolder.editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    // Only the Done action ends editing; any other editor action returns false so
                    // the default handling runs.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        hideKeyboard(v);
                        finishEditing(v, position);
                        handled = true;
                    }

                    return handled;
                }
            });
        }

        return row;
    }

}
