/*
 * Shows a book's reading records in a list and drives the note toolbar's filter, edit and delete
 * controls. A NoteListLoader is started for the book and replaced by a new one for each search,
 * color filter or delete. refreshNotes, refreshSearchResults and loadHighlights then copy the
 * current loader's list into notes and redraw. The toolbar holder from NoteListFragment is shared
 * state: its allColorSelected flag turns edit mode on, which shows the row checkboxes. Each
 * record's finished flag serves as that row's checked mark for delete.
 */
package com.zendanor.client.android.bookstore.reader.notes;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendanor.android.commons.logging.Logger2;
import com.zendanor.client.android.bookstore.reader.DrawableRes;
import com.zendanor.client.android.bookstore.reader.LayoutIds;
import com.zendanor.client.android.bookstore.reader.ReaderViewIds;
import com.zendanor.client.android.bookstore.reader.StringIds;
import com.zendanor.client.android.bookstore.reader.activity.ActivityMessageHandler;
import com.zendanor.client.android.bookstore.reader.activity.NoteFooterHolder;
import com.zendanor.client.android.bookstore.reader.activity.NoteListFragment;
import com.zendanor.client.android.bookstore.reader.activity.NoteListLoader;
import com.zendanor.client.android.bookstore.reader.activity.PDFNotebookActivity;
import com.zendanor.client.android.bookstore.reader.activity.ReaderCallbacks;
import com.zendanor.client.android.bsa.data.model.ReadingRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NoteListAdapter2 extends BaseAdapter implements View.OnClickListener {

    private final Context context;
    /**
     * Rows shown by the adapter. Each refresh method replaces the whole list, and it may be null
     * until one runs; getCount and getItem allow for that.
     */
    public List<ReadingRecord> notes;
    /**
     * Current loader. Every search, filter or delete replaces it, so the refresh methods read from
     * whichever operation was started last.
     */
    private NoteListLoader loader;
    /**
     * Built once in the constructor around this adapter and handed to every loader created here.
     */
    private ActivityMessageHandler callbacks;
    private NoteViewHolder2 holder;
    private boolean checked;
    String bookId;
    /**
     * Compared with each bound row's position in getView. On a match, that row's checkbox is
     * forced visible and this field moves to the new holder.
     */
    NoteViewHolder2 selectedHolder;
    /**
     * One animation shared by inflated rows; each new inflation replaces it.
     */
    private AlphaAnimation fadeAnimation;
    /**
     * Read from NoteListFragment.getHolder() once, at construction. Its views and its
     * allColorSelected flag are used throughout.
     */
    NoteFooterHolder toolbar;

    /**
     * The fragment's holder must already exist, since toolbar is read from it here. Loading starts
     * at once through initLoader.
     */
    public NoteListAdapter2(Context context, String bookId) {
        this.context = context;
        this.bookId = bookId;
        toolbar = NoteListFragment.getHolder();
        callbacks = new ActivityMessageHandler(this, context);
        initLoader();
    }

    /**
     * Marks one toolbar filter view as selected and resets the other six to their plain drawables.
     * The id is compared with the ReaderViewIds highlight ids. An id that matches none of them
     * takes the last branch, which looks the same as the hilight_color_all branch.
     */
    private void selectHighlightColor(int id) {
        if (id == ReaderViewIds.hilight_color1) {

            toolbar.highlightColor1View.setBackgroundResource(DrawableRes.highlights_color1_selected);
            toolbar.highlightColor2View.setBackgroundResource(DrawableRes.highlights_color2);
            toolbar.highlightColor3View.setBackgroundResource(DrawableRes.highlights_color3);
            toolbar.highlightColor4View.setBackgroundResource(DrawableRes.highlights_color4);
            toolbar.highlightColor5View.setBackgroundResource(DrawableRes.highlights_color5);
            toolbar.underlineView.setBackgroundResource(DrawableRes.underline);
            toolbar.allColorView.setBackgroundResource(DrawableRes.sort);
        } else if (id == ReaderViewIds.hilight_color2) {

            toolbar.highlightColor2View.setBackgroundResource(DrawableRes.highlights_color2_selected);
            toolbar.highlightColor1View.setBackgroundResource(DrawableRes.highlights_color1);
            toolbar.highlightColor3View.setBackgroundResource(DrawableRes.highlights_color3);
            toolbar.highlightColor4View.setBackgroundResource(DrawableRes.highlights_color4);
            toolbar.highlightColor5View.setBackgroundResource(DrawableRes.highlights_color5);
            toolbar.underlineView.setBackgroundResource(DrawableRes.underline);
            toolbar.allColorView.setBackgroundResource(DrawableRes.sort);
        } else if (id == ReaderViewIds.hilight_color3) {

            toolbar.highlightColor3View.setBackgroundResource(DrawableRes.highlights_color3_selected);
            toolbar.highlightColor1View.setBackgroundResource(DrawableRes.highlights_color1);
            toolbar.highlightColor2View.setBackgroundResource(DrawableRes.highlights_color2);
            toolbar.highlightColor4View.setBackgroundResource(DrawableRes.highlights_color4);
            toolbar.highlightColor5View.setBackgroundResource(DrawableRes.highlights_color5);
            toolbar.underlineView.setBackgroundResource(DrawableRes.underline);
            toolbar.allColorView.setBackgroundResource(DrawableRes.sort);
        } else if (id == ReaderViewIds.hilight_color4) {

            toolbar.highlightColor4View.setBackgroundResource(DrawableRes.highlights_color4_selected);
            toolbar.highlightColor1View.setBackgroundResource(DrawableRes.highlights_color1);
            toolbar.highlightColor2View.setBackgroundResource(DrawableRes.highlights_color2);
            toolbar.highlightColor3View.setBackgroundResource(DrawableRes.highlights_color3);
            toolbar.highlightColor5View.setBackgroundResource(DrawableRes.highlights_color5);
            toolbar.underlineView.setBackgroundResource(DrawableRes.underline);
            toolbar.allColorView.setBackgroundResource(DrawableRes.sort);
        } else if (id == ReaderViewIds.hilight_color5) {

            toolbar.highlightColor5View.setBackgroundResource(DrawableRes.highlights_color5_selected);
            toolbar.highlightColor1View.setBackgroundResource(DrawableRes.highlights_color1);
            toolbar.highlightColor2View.setBackgroundResource(DrawableRes.highlights_color2);
            toolbar.highlightColor3View.setBackgroundResource(DrawableRes.highlights_color3);
            toolbar.highlightColor4View.setBackgroundResource(DrawableRes.highlights_color4);
            toolbar.underlineView.setBackgroundResource(DrawableRes.underline);
            toolbar.allColorView.setBackgroundResource(DrawableRes.sort);
        } else if (id == ReaderViewIds.hilight_underline) {

            toolbar.underlineView.setBackgroundResource(DrawableRes.underline_selected);
            toolbar.highlightColor1View.setBackgroundResource(DrawableRes.highlights_color1);
            toolbar.highlightColor2View.setBackgroundResource(DrawableRes.highlights_color2);
            toolbar.highlightColor3View.setBackgroundResource(DrawableRes.highlights_color3);
            toolbar.highlightColor4View.setBackgroundResource(DrawableRes.highlights_color4);
            toolbar.highlightColor5View.setBackgroundResource(DrawableRes.highlights_color5);
            toolbar.allColorView.setBackgroundResource(DrawableRes.sort);

        } else if (id == ReaderViewIds.hilight_color_all) {
            toolbar.allColorView.setBackgroundResource(DrawableRes.sort_selected);
            toolbar.highlightColor1View.setBackgroundResource(DrawableRes.highlights_color1);
            toolbar.highlightColor2View.setBackgroundResource(DrawableRes.highlights_color2);
            toolbar.highlightColor3View.setBackgroundResource(DrawableRes.highlights_color3);
            toolbar.highlightColor4View.setBackgroundResource(DrawableRes.highlights_color4);
            toolbar.highlightColor5View.setBackgroundResource(DrawableRes.highlights_color5);
            toolbar.underlineView.setBackgroundResource(DrawableRes.underline);
        } else {
            toolbar.allColorView.setBackgroundResource(DrawableRes.sort_selected);
            toolbar.highlightColor1View.setBackgroundResource(DrawableRes.highlights_color1);
            toolbar.highlightColor2View.setBackgroundResource(DrawableRes.highlights_color2);
            toolbar.highlightColor3View.setBackgroundResource(DrawableRes.highlights_color3);
            toolbar.highlightColor4View.setBackgroundResource(DrawableRes.highlights_color4);
            toolbar.highlightColor5View.setBackgroundResource(DrawableRes.highlights_color5);
            toolbar.underlineView.setBackgroundResource(DrawableRes.underline);
        }

    }

    /**
     * Parses the string as milliseconds since the epoch and formats it as day-month-two-digit-year
     * in the default time zone. A failed parse, including a null or non-numeric string, is
     * swallowed and the current date is used instead, so "abc" yields today's date and the result
     * is never null.
     */
    private String formatDate(String datestring) {
        SimpleDateFormat dtfrmt = new SimpleDateFormat("dd-MM-yy");
        Long date = null;
        try {
            date = Long.parseLong(datestring);
        } catch (Exception e) {
            //no-op
        }
        String returndate = date != null ? dtfrmt.format(new Date(date)) : dtfrmt.format(new Date());
        return returndate;

    }

    /**
     * Runs from the constructor, so a loader (code 16) exists before any refresh method reads it.
     */
    private void initLoader() {
        loader = new NoteListLoader(context, callbacks, 16, this.bookId);
        loader.start();
    }

    /**
     * Enables the toolbar's edit button only when notes holds at least one record. Both null and
     * empty lists disable it.
     */
    private void updateDeleteButton() {
        if (!(notes == null || notes.size() <= 0)) {
            toolbar.editButton.setEnabled(true);
        } else {
            toolbar.editButton.setEnabled(false);

        }
    }

    /**
     * The loader's selection list may be null; the log line and getCount both tolerate that.
     */
    public void refreshNotes() {
        notes = loader.getSelectionList();
        Logger2.debug(getClass(), "refreshNoteList::" + (notes != null ? notes.size() : "is null"));
        updateDeleteButton();
        notifyDataSetChanged();
    }

    /**
     * Swaps in a new loader (code 18) and starts a search on it. notes is left unchanged, so
     * results appear only after refreshSearchResults reads them. A null text does nothing.
     */
    public void searchNotes(String text) {
        if (text != null) {
            loader = new NoteListLoader(context, callbacks, 18, this.bookId);
            loader.startSearch(2, text);
            notifyDataSetChanged();
        }
    }

    /**
     * Reads the current loader's color-filtered list, which comes from the last startColorFilter
     * call made in onClick.
     */
    public void loadHighlights() {
        notes = loader.getFilteredByColor();
        updateDeleteButton();
        notifyDataSetChanged();
    }

    /**
     * Registers this adapter as the toolbar's click listener, loads the filtered list and marks
     * the all-colors view as selected.
     */
    public void attachToReader() {
        NoteListFragment.getHolder().setClickListener(this);
        loadHighlights();
        selectHighlightColor(ReaderCallbacks.HIGHLIGHT_COLOR_ALL_ID);
    }

    /**
     * The search must have finished on the loader started by searchNotes. A later filter or delete
     * replaces that loader, and its results go with it.
     */
    public void refreshSearchResults() {
        notes = loader.getSearchResults();
        Logger2.debug(getClass(), "refreshNotesSearchList::" + (notes != null ? notes.size() : "is Null"));
        updateDeleteButton();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return notes != null && notes.size() > 0 ? notes.size() : 0;
    }

    /**
     * Returns null only when notes is null. An out-of-range position still throws from List.get.
     */
    @Override
    public Object getItem(int position) {
        return notes != null ? notes.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A row is inflated only when no recycled view is given, and its child views are cached in a
     * NoteViewHolder2 set as the view's tag. Binding runs on every call, so the checkbox state,
     * listener and texts are all set again and a recycled row keeps nothing from its previous
     * record.
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = li.inflate(LayoutIds.tab_noterow, parent, false);
            // Loaded from the assets once per inflated row, not once per bind.
            Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
            // Fades the row from 30% to full opacity over 500 ms and keeps the end state.
            fadeAnimation = new AlphaAnimation(0.3f, 1.0f);
            fadeAnimation.setDuration(500L);
            fadeAnimation.setFillAfter(true);
            holder = new NoteViewHolder2();
            holder.titleView = (TextView) convertView.findViewById(ReaderViewIds.N_title);
            holder.titleView.setAnimation(fadeAnimation);
            holder.titleView.setTypeface(font);
            holder.contentView = (TextView) convertView.findViewById(ReaderViewIds.N_content);
            holder.contentView.setAnimation(fadeAnimation);
            holder.contentView.setTypeface(font);
            holder.dateView = (TextView) convertView.findViewById(ReaderViewIds.N_creationdate);
            holder.dateView.setAnimation(fadeAnimation);
            holder.dateView.setTypeface(font);
            holder.background = (RelativeLayout) convertView.findViewById(ReaderViewIds.notebg);
            holder.background.setAnimation(fadeAnimation);
            holder.position = position;
            holder.checkBox = (CheckBox) convertView.findViewById(ReaderViewIds.N_delete);
            holder.checkBox.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (NoteViewHolder2) convertView.getTag();
        }
        // Outside edit mode, INVISIBLE keeps the checkbox's space, so rows don't shift when edit
        // mode toggles; this overrides the GONE set at inflation.
        if (toolbar.allColorSelected) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.INVISIBLE);
        }
        final ReadingRecord record = notes.get(position);
        // The record's finished flag is the row's checked state, and the drawable follows it on
        // every bind.
        if (record.isFinished()) {
            checked = true;
            holder.checkBox.setButtonDrawable(DrawableRes.bookselect);
        } else {
            checked = false;
            holder.checkBox.setButtonDrawable(DrawableRes.bookdeselect);
        }
        // Each bind sets a new listener that captures this position's record, so a recycled
        // checkbox toggles the right one. The redraw then swaps the drawable.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (record.isFinished()) {
                    record.setFinished(false);
                } else {
                    record.setFinished(true);
                }
                notifyDataSetChanged();
            }
        });
        holder.position = position;
        // The date comes from the record's getIsbn value via formatDate. The title comes from
        // getCoverPath, and the content is a string resource followed by getTitle.
        String date = formatDate(record.getIsbn());
        holder.titleView.setText(record.getCoverPath());
        holder.contentView.setText(context.getResources().getString(StringIds.controls_bookmark_dialog_default_title) + " " + record.getTitle());
        holder.dateView.setText(date);
        holder.background.setBackgroundResource(DrawableRes.tab_note_blue);
        ReadingRecord reader = notes.get(position);
        // When a holder is remembered at this row's position, the checkbox shows regardless of
        // edit mode.
        if (selectedHolder != null && holder.position == selectedHolder.position) {
            holder.checkBox.setVisibility(View.VISIBLE);
            selectedHolder = holder;
        }


        return convertView;

    }

    /**
     * The six filter buttons each start a new loader (code 8) with the filter string tagged on the
     * clicked view under the matching ReaderCallbacks key. They then update the highlight; notes
     * is not touched here.
     */
    @Override
    public void onClick(View v) {
        int id = ((View) v).getId();
        if (ReaderViewIds.hilight_color1 == id) {
            loader = new NoteListLoader(context, callbacks, 8, this.bookId);
            loader.startColorFilter((String) v.getTag(ReaderCallbacks.HIGHLIGHT_COLOR1_ID));
            selectHighlightColor(ReaderCallbacks.HIGHLIGHT_COLOR1_ID);
        } else if (ReaderViewIds.hilight_color2 == id) {
            loader = new NoteListLoader(context, callbacks, 8, this.bookId);
            loader.startColorFilter((String) v.getTag(ReaderCallbacks.HIGHLIGHT_COLOR2_ID));
            selectHighlightColor(ReaderCallbacks.HIGHLIGHT_COLOR2_ID);

        } else if (ReaderViewIds.hilight_color3 == id) {
            loader = new NoteListLoader(context, callbacks, 8, this.bookId);
            loader.startColorFilter((String) v.getTag(ReaderCallbacks.HIGHLIGHT_COLOR3_ID));
            selectHighlightColor(ReaderCallbacks.HIGHLIGHT_COLOR3_ID);
        } else if (ReaderViewIds.hilight_color4 == id) {
            loader = new NoteListLoader(context, callbacks, 8, this.bookId);
            loader.startColorFilter((String) v.getTag(ReaderCallbacks.HIGHLIGHT_COLOR4_ID));
            selectHighlightColor(ReaderCallbacks.HIGHLIGHT_COLOR4_ID);
        } else if (ReaderViewIds.hilight_color5 == id) {
            loader = new NoteListLoader(context, callbacks, 8, this.bookId);
            loader.startColorFilter((String) v.getTag(ReaderCallbacks.HIGHLIGHT_COLOR5_ID));
            selectHighlightColor(ReaderCallbacks.HIGHLIGHT_COLOR5_ID);
        } else if (ReaderViewIds.hilight_underline == id) {
            loader = new NoteListLoader(context, callbacks, 8, this.bookId);
            loader.startColorFilter((String) v.getTag(ReaderCallbacks.HIGHLIGHT_UNDERLINE_ID));
            selectHighlightColor(ReaderCallbacks.HIGHLIGHT_UNDERLINE_ID);
        } else if (ReaderViewIds.hilight_color_all == id) {
            Logger2.debug(getClass(), "COLORPICK::" + (notes != null ? notes.size() : "is Null"));
            loader = new NoteListLoader(context, callbacks, 8, this.bookId);
            loader.startColorFilter((String) v.getTag(ReaderCallbacks.HIGHLIGHT_COLOR_ALL_ID));
            selectHighlightColor(ReaderCallbacks.HIGHLIGHT_COLOR_ALL_ID);

        } else if (ReaderViewIds.editbutton == id || ReaderViewIds.cancelbutton == id) {
            // Edit and cancel share one toggle on allColorSelected. Leaving edit mode restores the
            // edit button and clears every finished flag, so no checks carry over. This loop
            // expects notes to be non-null.
            if (toolbar.allColorSelected) {
                toolbar.editButton.setVisibility(View.VISIBLE);
                toolbar.deleteButton.setVisibility(View.INVISIBLE);
                toolbar.cancelButton.setVisibility(View.INVISIBLE);
                toolbar.allColorSelected = false;
                for (int i = 0; i < notes.size(); i++) {
                    notes.get(i).setFinished(false);
                }
                notifyDataSetChanged();
            } else {
                // Entering edit mode swaps the edit button for delete and cancel, and the redraw
                // makes every row's checkbox visible.
                toolbar.editButton.setVisibility(View.INVISIBLE);
                toolbar.deleteButton.setVisibility(View.VISIBLE);
                toolbar.cancelButton.setVisibility(View.VISIBLE);
                toolbar.allColorSelected = true;
                notifyDataSetChanged();
            }

        } else if (ReaderViewIds.deletebutton == id) {
            // Passes the whole list and the argument 2 to a new loader (code 20). It then counts
            // the records whose finished flag is set and reports that count as a noteDelete event,
            // e.g. five records with two checked report 2.
            loader = new NoteListLoader(context, callbacks, 20, this.bookId);
            loader.startWithPendingNotes(notes, 2);
            int deleteState = 0;
            for (int i = 0; i < notes.size(); i++) {
                deleteState = notes.get(i).isFinished() ? ++deleteState : deleteState;
            }
            PDFNotebookActivity.recordCountEvent("noteDelete", deleteState);
        }
    }
}
