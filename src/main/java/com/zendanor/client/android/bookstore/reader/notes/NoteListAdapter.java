/*
 * Shows a book's notes as a list with one row per ReadingRecord, and drives the filter and edit
 * toolbar obtained from NotesFragment.getHolder(). Construction starts a NoteListLoader, and each
 * later loader is given the same handler built around this adapter. The notes list changes only
 * when refreshNotes, reloadNotes or reloadFromDatabase copies one of the current loader's result
 * lists into it; each then updates the edit button and redraws. Toolbar clicks reach onClick after
 * onResume registers the adapter. onClick can replace the loader to filter by colour, switch edit
 * mode on or off, or pass the list to a loader for deletion. Edit mode lives in
 * toolbar.allColorSelected and each note's check state in its finished flag, and getView reads
 * both.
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

import com.zendanor.client.android.bookstore.reader.DrawableRes;
import com.zendanor.client.android.bookstore.reader.EpubManager;
import com.zendanor.client.android.bookstore.reader.LayoutIds;
import com.zendanor.client.android.bookstore.reader.ReaderViewIds;
import com.zendanor.client.android.bookstore.reader.activity.NotebookActivity;
import com.zendanor.client.android.bookstore.reader.activity.NoteFooterHolder;
import com.zendanor.client.android.bookstore.reader.activity.NoteListLoader;
import com.zendanor.client.android.bookstore.reader.activity.NotesFragment;
import com.zendanor.client.android.bookstore.reader.activity.ActivityMessageHandler;
import com.zendanor.client.android.bookstore.reader.activity.ReaderCallbacks;
import com.zendanor.client.android.bsa.data.model.ReadingRecord;
import com.zendanor.android.commons.logging.Logger2;
import com.zendanor.epub.opf2.Book;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Adapter for the note rows and, once onResume registers it, the click listener for the toolbar's
 * colour, edit, cancel and delete views.
 */
public class NoteListAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * A new animation is made for each newly inflated row and attached to that row's views, so
     * rows inflated earlier keep their own instance.
     */
    private AlphaAnimation fadeAnimation;
    /**
     * Holder of the row getView is binding at the moment; every getView call overwrites it, so it
     * has meaning only inside one call.
     */
    private NoteViewHolder currentHolder;
    /**
     * When set, the row bound at the same position shows its check box even outside edit mode, and
     * getView moves this field to that row's holder.
     */
    NoteViewHolder selectedHolder;
    private final Context context;
    /**
     * Handler given to every NoteListLoader this adapter creates; it is built once, in the
     * constructor, from this adapter and the context.
     */
    private ActivityMessageHandler noteListLayout;
    /**
     * Most recently started loader; the refresh methods read from whichever loader is current, so
     * replacing it changes what the next refresh shows.
     */
    private NoteListLoader loader;
    private boolean itemSelected;
    /**
     * Epub package from the shared EpubManager; getView looks each note's checksum up in its table
     * of contents.
     */
    public Book book;
    public EpubManager settings;
    /**
     * Rows shown by the list; null until a refresh method has run, and getView expects it to be
     * non-null whenever getCount is above zero.
     */
    public List<ReadingRecord> notes;
    /**
     * Toolbar views fetched once at construction; its allColorSelected flag serves as the
     * edit-mode switch for both rows and buttons.
     */
    NoteFooterHolder toolbar;
    String bookId;

    /**
     * NotesFragment.getHolder() must already return the toolbar, because later methods use it
     * without a null check; the first load starts here, but notes stays null until a refresh
     * method runs.
     */
    public NoteListAdapter(Context context, String bookId) {
        this.context = context;
        noteListLayout = new ActivityMessageHandler(this, context);
        this.bookId = bookId;
        toolbar = NotesFragment.getHolder();
        // On a new instance settings is unset, so this branch fetches the shared EpubManager and
        // its epub package before the first row can be bound.
        if (settings == null) {
            settings = EpubManager.getInstance();
            book = settings.getEpubPackage();
        }
        startLoader();
    }

    /**
     * Sets the backgrounds of all seven toolbar filter views so that one shows its selected
     * drawable and the other six their normal one; every branch resets the others, so an earlier
     * selection never lingers. Example: hilight_color3 selects colour 3 and draws colours 1, 2, 4
     * and 5, underline and "all" as normal.
     */
    private void highlightSelectedColor(int colorId) {
        if (ReaderViewIds.hilight_color1 == colorId) {
            toolbar.highlightColor1View
                    .setBackgroundResource(DrawableRes.
                            highlights_color1_selected);
            toolbar.highlightColor2View
                    .setBackgroundResource(DrawableRes.highlights_color2);
            toolbar.highlightColor3View
                    .setBackgroundResource(DrawableRes.highlights_color3);
            toolbar.highlightColor4View
                    .setBackgroundResource(DrawableRes.highlights_color4);
            toolbar.highlightColor5View
                    .setBackgroundResource(DrawableRes.highlights_color5);
            toolbar.underlineView.setBackgroundResource(DrawableRes.underline);
            toolbar.allColorView.setBackgroundResource(DrawableRes.sort);
        } else if (ReaderViewIds.hilight_color2 == colorId) {
            toolbar.highlightColor2View
                    .setBackgroundResource(DrawableRes.
                            highlights_color2_selected);
            toolbar.highlightColor1View
                    .setBackgroundResource(DrawableRes.highlights_color1);
            toolbar.highlightColor3View
                    .setBackgroundResource(DrawableRes.highlights_color3);
            toolbar.highlightColor4View
                    .setBackgroundResource(DrawableRes.highlights_color4);
            toolbar.highlightColor5View
                    .setBackgroundResource(DrawableRes.highlights_color5);
            toolbar.underlineView.setBackgroundResource(DrawableRes.underline);
            toolbar.allColorView.setBackgroundResource(DrawableRes.sort);
        } else if (ReaderViewIds.hilight_color3 == colorId) {
            toolbar.highlightColor3View
                    .setBackgroundResource(
                            DrawableRes.highlights_color3_selected);
            toolbar.highlightColor1View
                    .setBackgroundResource(DrawableRes.highlights_color1);
            toolbar.highlightColor2View
                    .setBackgroundResource(DrawableRes.highlights_color2);
            toolbar.highlightColor4View
                    .setBackgroundResource(DrawableRes.highlights_color4);
            toolbar.highlightColor5View
                    .setBackgroundResource(DrawableRes.highlights_color5);
            toolbar.underlineView.setBackgroundResource(DrawableRes.underline);
            toolbar.allColorView.setBackgroundResource(DrawableRes.sort);
        } else if (ReaderViewIds.hilight_color4 == colorId) {
            toolbar.highlightColor4View
                    .setBackgroundResource(
                            DrawableRes.highlights_color4_selected);
            toolbar.highlightColor1View
                    .setBackgroundResource(DrawableRes.highlights_color1);
            toolbar.highlightColor2View
                    .setBackgroundResource(DrawableRes.highlights_color2);
            toolbar.highlightColor3View
                    .setBackgroundResource(DrawableRes.highlights_color3);
            toolbar.highlightColor5View
                    .setBackgroundResource(DrawableRes.highlights_color5);
            toolbar.underlineView.setBackgroundResource(DrawableRes.underline);
            toolbar.allColorView.setBackgroundResource(DrawableRes.sort);
        } else if (ReaderViewIds.hilight_color5 == colorId) {
            toolbar.highlightColor5View
                    .setBackgroundResource(
                            DrawableRes.highlights_color5_selected);
            toolbar.highlightColor1View
                    .setBackgroundResource(DrawableRes.highlights_color1);
            toolbar.highlightColor2View
                    .setBackgroundResource(DrawableRes.highlights_color2);
            toolbar.highlightColor3View
                    .setBackgroundResource(DrawableRes.highlights_color3);
            toolbar.highlightColor4View
                    .setBackgroundResource(DrawableRes.highlights_color4);
            toolbar.underlineView.setBackgroundResource(DrawableRes.underline);
            toolbar.allColorView.setBackgroundResource(DrawableRes.sort);
        } else if (ReaderViewIds.hilight_underline == colorId) {
            toolbar.underlineView
                    .setBackgroundResource(DrawableRes.
                            underline_selected);
            toolbar.highlightColor1View
                    .setBackgroundResource(DrawableRes.highlights_color1);
            toolbar.highlightColor2View
                    .setBackgroundResource(DrawableRes.highlights_color2);
            toolbar.highlightColor3View
                    .setBackgroundResource(DrawableRes.highlights_color3);
            toolbar.highlightColor4View
                    .setBackgroundResource(DrawableRes.highlights_color4);
            toolbar.highlightColor5View
                    .setBackgroundResource(DrawableRes.highlights_color5);
            toolbar.allColorView.setBackgroundResource(DrawableRes.sort);
        } else if (ReaderViewIds.hilight_color_all == colorId) {
            toolbar.allColorView.setBackgroundResource(DrawableRes.sort_selected);
            toolbar.highlightColor1View
                    .setBackgroundResource(DrawableRes.highlights_color1);
            toolbar.highlightColor2View
                    .setBackgroundResource(DrawableRes.highlights_color2);
            toolbar.highlightColor3View
                    .setBackgroundResource(DrawableRes.highlights_color3);
            toolbar.highlightColor4View
                    .setBackgroundResource(DrawableRes.highlights_color4);
            toolbar.highlightColor5View
                    .setBackgroundResource(DrawableRes.highlights_color5);
            toolbar.underlineView.setBackgroundResource(DrawableRes.underline);
        } else {
            toolbar.allColorView.setBackgroundResource(DrawableRes.sort_selected);
            toolbar.highlightColor1View
                    .setBackgroundResource(DrawableRes.highlights_color1);
            toolbar.highlightColor2View
                    .setBackgroundResource(DrawableRes.highlights_color2);
            toolbar.highlightColor3View
                    .setBackgroundResource(DrawableRes.highlights_color3);
            toolbar.highlightColor4View
                    .setBackgroundResource(DrawableRes.highlights_color4);
            toolbar.highlightColor5View
                    .setBackgroundResource(DrawableRes.highlights_color5);
            toolbar.underlineView.setBackgroundResource(DrawableRes.underline);

        }
    }

    // Maps a note colour code to an index: 1-5 for the highlight colours,
    // 6 for underline, 0 for anything else.
    private int colorIdFromHex(String colorHex) {
        // Matching ignores case, so the same code in capitals gives the same index; a null
        // colorHex throws NullPointerException on this first call.
        if (colorHex.equalsIgnoreCase("#dfbdf9")) {
            return 1;
        } else if (colorHex.equalsIgnoreCase("#78b4f3")) {
            return 2;
        } else if (colorHex.equalsIgnoreCase("#91ec88")) {
            return 3;
        } else if (colorHex.equalsIgnoreCase("#ffff55")) {
            return 4;
        } else if (colorHex.equalsIgnoreCase("#ff5b3b")) {
            return 5;
        } else if (colorHex
                .equalsIgnoreCase("underline")) {

            return 6;
        }

        return 0;

    }

    /**
     * Turns an index from colorIdFromHex into a toolbar selection: 1 to 5 pick a colour, 6 picks
     * underline, and 0 or any other value selects "all".
     */
    private void applyHighlightColor(int colorId) {
        switch (colorId) {
            case 1:
                highlightSelectedColor(ReaderCallbacks.HIGHLIGHT_COLOR1_ID);
                break;
            case 2:
                highlightSelectedColor(ReaderCallbacks.HIGHLIGHT_COLOR2_ID);
                break;
            case 3:
                highlightSelectedColor(ReaderCallbacks.HIGHLIGHT_COLOR3_ID);
                break;
            case 4:
                highlightSelectedColor(ReaderCallbacks.HIGHLIGHT_COLOR4_ID);
                break;
            case 5:
                highlightSelectedColor(ReaderCallbacks.HIGHLIGHT_COLOR5_ID);
                break;
            case 6:
                highlightSelectedColor(ReaderCallbacks.HIGHLIGHT_UNDERLINE_ID);
                break;
            default:
                highlightSelectedColor(ReaderCallbacks.HIGHLIGHT_COLOR_ALL_ID);
                break;
        }
    }

    /**
     * Reads the string as milliseconds since the epoch and formats it as MM-dd-yyyy in the default
     * time zone. A null or non-numeric value makes parseLong throw, so the stack trace is printed
     * and today's date is returned instead.
     */
    private String formatDate(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
        Long format = null;
        try {
            format = Long.parseLong(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // format is still null only when parsing failed.
        if (format != null) {
            return sdf.format(new Date(format));
        } else {
            return sdf.format(new Date());
        }
    }

    /**
     * Replaces loader with a new one for bookId and starts it; its result reaches the list only
     * when a refresh method is called later.
     */
    private void startLoader() {
        loader = new NoteListLoader(context, noteListLayout,
                6, bookId);
        loader.start();
    }

    /**
     * The edit button is enabled only while at least one note is loaded; a null or empty list
     * disables it.
     */
    private void updateDeleteButton() {
        if (notes != null && notes.size() > 0) {
            toolbar.editButton.setEnabled(true);
        } else {
            toolbar.editButton.setEnabled(false);
        }
    }

    /**
     * reloadNotes and reloadFromDatabase differ from this method only in the loader list they
     * read, getFilteredByColor and getSearchResults; each replaces notes, updates the edit button
     * and redraws.
     */
    public void refreshNotes() {
        notes = loader.getSelectionList();
        Logger2.debug(getClass(),
                "refreshNoteList::"
                        + (notes != null ?
                        "" + notes.size() : "is null"));
        updateDeleteButton();
        notifyDataSetChanged();
    }

    /**
     * Typed text is searched for (an empty text lists all notes, as the highlights tab does); with
     * no text an active colour filter is applied again. With no filter and a null searchString, no
     * search starts and only the toolbar resets to "all colours".
     */
    public void addNote(String searchString) {
        // The colour filter is read from a static on NoteListLoader, so it outlasts loader
        // replacement, and it is read again to mark the matching swatch. The notifyDataSetChanged
        // calls here redraw the current notes; the new results appear only once a refresh method
        // reads the new loader.
        if (searchString == null && NoteListLoader.getColorFilter() != null) {

            loader = new NoteListLoader(context, noteListLayout,
                    8, bookId);
            loader.startSearch(2,
                    NoteListLoader.getColorFilter());
            this.notifyDataSetChanged();
            applyHighlightColor(
                    colorIdFromHex(NoteListLoader.getColorFilter()));

        } else {
            // A null searchString with no active filter starts no search, leaving loader and notes
            // as they were.
            if (searchString != null) {

                loader = new NoteListLoader(context, noteListLayout,
                        10, bookId);
                loader.startSearch(2,
                        searchString);
                this.notifyDataSetChanged();

            }
            highlightSelectedColor(ReaderCallbacks.HIGHLIGHT_COLOR_ALL_ID);
        }
    }

    public void reloadNotes() {
        notes = loader.getFilteredByColor();
        updateDeleteButton();
        notifyDataSetChanged();
    }

    /**
     * Registers this adapter on the holder fetched anew from NotesFragment, not on the cached
     * toolbar field. Then it shows the current loader's colour-filtered list and resets the
     * toolbar to "all".
     */
    public void onResume() {
        NotesFragment.getHolder().setClickListener(this);
        reloadNotes();
        highlightSelectedColor(ReaderCallbacks.HIGHLIGHT_COLOR_ALL_ID);
    }

    public void reloadFromDatabase() {
        notes = loader.getSearchResults();
        Logger2.debug(getClass(),
                "refreshNoteList::"
                        + (notes != null ?
                        "" + notes.size() : "is Null"));
        updateDeleteButton();
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        // Returns 0 while notes is null, so getView is not asked for rows before a refresh has
        // filled the list.
        return (notes != null && notes.size() > 0) ? notes
                .size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // position must lie within the list; with no list loaded this returns null rather than
        // throwing.
        return (notes != null) ? notes
                .get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so after a reload an id refers to whatever note now sits at that
        // position.
        return position;
    }

    /**
     * Reuses the holder stored on a recycled row; otherwise inflates the row, loads the font and
     * builds a holder. Then binds check box, text and background from the note at position, so
     * every recycled view is reset here.
     */
    @Override
    public View getView(final int position, View rowView,
            ViewGroup parent) {
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(LayoutIds.tab_noterow,
                    parent, false);
            // The font is loaded from assets only when a new row is inflated; recycled rows keep
            // the typeface already set.
            final Typeface roboto = Typeface.createFromAsset(this.context
                    .getAssets(), "fonts/Roboto-Medium.ttf");

            // Fades from 30% to full opacity over 1300 ms; setFillAfter keeps full opacity once it
            // ends.
            fadeAnimation = new AlphaAnimation(0.3f, 1.0f);
            fadeAnimation.setDuration(1300);
            fadeAnimation.setFillAfter(true);

            currentHolder = new NoteViewHolder();

            currentHolder.title = (TextView) rowView
                    .findViewById(ReaderViewIds.N_title);
            currentHolder.title.setAnimation(fadeAnimation);
            currentHolder.title.setTypeface(roboto);
            currentHolder.content = (TextView) rowView
                    .findViewById(ReaderViewIds.N_content);
            currentHolder.content.setAnimation(fadeAnimation);
            currentHolder.content.setTypeface(roboto);
            currentHolder.date = (TextView) rowView
                    .findViewById(ReaderViewIds.N_creationdate);
            currentHolder.date.setAnimation(fadeAnimation);
            currentHolder.date.setTypeface(roboto);
            currentHolder.background = (RelativeLayout) rowView
                    .findViewById(ReaderViewIds.notebg);
            currentHolder.background.setAnimation(fadeAnimation);
            // The background the layout gave the row is saved once per inflated row, so later
            // binds can restore it after a coloured drawable was set.
            currentHolder.defaultBackground = currentHolder.background.getBackground();
            currentHolder.position = position;
            currentHolder.deleteCheck = (CheckBox) rowView
                    .findViewById(ReaderViewIds.N_delete);
            // The holder is stored as the tag so recycled rows skip the findViewById lookups.
            rowView.setTag(currentHolder);
        } else {
            currentHolder = (NoteViewHolder) rowView.getTag();
        }
        toolbar.setColorViewsHidden(false);
        // In edit mode every check box is shown; otherwise it is INVISIBLE, which still keeps its
        // space in the row layout.
        if (toolbar.allColorSelected) {
            currentHolder.deleteCheck
                    .setVisibility(android.view.View.VISIBLE);
        } else {
            currentHolder.deleteCheck.setVisibility(android.view.View.INVISIBLE);
        }
        final ReadingRecord note = notes
                .get(position);
        // The finished flag is the check state; the drawable is set on every bind because a
        // recycled box may still show another note's state.
        if (note.isFinished()) {
            itemSelected = true;
            currentHolder.deleteCheck
                    .setButtonDrawable(DrawableRes.bookselect);
        } else {
            itemSelected = false;
            currentHolder.deleteCheck
                    .setButtonDrawable(DrawableRes.bookdeselect);
        }
        // A new listener is made on every bind and captures this note, so a recycled box toggles
        // the note now shown in its row; each toggle redraws the whole list.
        currentHolder.deleteCheck
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (note.isFinished()) {
                            note.setFinished(false);
                        } else {
                            note.setFinished(true);
                        }
                        NoteListAdapter.this
                                .notifyDataSetChanged();
                    }
                });
        String checksum = note.getChecksum();

        // Finds the spine index for the note's checksum in the book's table of contents.
        int spineIndex = book.getToc().indexOfEntry(checksum);
        // The getIsbn value is what formatDate reads as epoch milliseconds for the date line.
        String noteDate = note.getIsbn();
        String date = formatDate(noteDate);
        settings.getSpineAt(spineIndex);
        // The title shows getCoverPath and the body shows getDeviceId.
        currentHolder.title.setText(note.getCoverPath());
        currentHolder.content.setText(note.getDeviceId());
        currentHolder.date.setText(date);
        currentHolder.position = position;
        ReadingRecord colorNote = notes.get(position);

        // The row background is coloured only for records whose time-spent value is 2. Other
        // records show the row's original background.
        currentHolder.background.setBackgroundDrawable(currentHolder.defaultBackground);
        if (colorNote.getTimeSpent() == 2) {

            // The code comes from getNote and a null note throws here. Example: "underline" gives
            // 6 and so tab_note_white, while index 0 leaves the saved default background.
            switch (colorIdFromHex(colorNote.getNote())) {
                case 1:
                    currentHolder.background
                            .setBackgroundResource(DrawableRes.tab_note_violet);
                    break;
                case 2:
                    currentHolder.background
                            .setBackgroundResource(DrawableRes.tab_note_blue);
                    break;
                case 3:
                    currentHolder.background
                            .setBackgroundResource(DrawableRes.tab_note_green);
                    break;
                case 4:
                    currentHolder.background
                            .setBackgroundResource(DrawableRes.tab_note_yellow);
                    break;
                case 5:
                    currentHolder.background
                            .setBackgroundResource(DrawableRes.tab_note_red);
                    break;
                case 6:
                    currentHolder.background
                            .setBackgroundResource(DrawableRes.tab_note_white);
                    break;
                default:
                    break;
            }
        }
        // Only the row whose position equals selectedHolder's keeps its check box visible outside
        // edit mode.
        if ((selectedHolder != null)
                && (currentHolder.position == selectedHolder.position)) {
            currentHolder.deleteCheck
                    .setVisibility(android.view.View.VISIBLE);
            selectedHolder = currentHolder;
        }
        return rowView;
    }

    @Override
    public void onClick(View v) {

        int viewId = v.getId();
        // Each colour view replaces the loader and starts a filter with the string stored as a tag
        // on the clicked view under the matching HIGHLIGHT id. The swatch is marked at once, while
        // the rows change only after a refresh reads the new loader.
        if (ReaderViewIds.hilight_color1 == viewId) {
            loader = new NoteListLoader(context, noteListLayout,
                    8, bookId);
            loader.startColorFilter(
                    (String) v.getTag(ReaderCallbacks.HIGHLIGHT_COLOR1_ID));
            highlightSelectedColor(ReaderCallbacks.HIGHLIGHT_COLOR1_ID);

        } else if (ReaderViewIds.hilight_color2 == viewId) {

            loader = new NoteListLoader(context, noteListLayout,
                    8, bookId);

            loader.startColorFilter(
                    (String) v.getTag(ReaderCallbacks.HIGHLIGHT_COLOR2_ID));
            highlightSelectedColor(ReaderCallbacks.HIGHLIGHT_COLOR2_ID);

        } else if (ReaderViewIds.hilight_color3 == viewId) {
            loader = new NoteListLoader(context, noteListLayout,
                    8, bookId);
            loader.startColorFilter(
                    (String) v.getTag(ReaderCallbacks.HIGHLIGHT_COLOR3_ID));
            highlightSelectedColor(ReaderCallbacks.HIGHLIGHT_COLOR3_ID);

        } else if (ReaderViewIds.hilight_color4 == viewId) {
            loader = new NoteListLoader(context, noteListLayout,
                    8, bookId);
            loader.startColorFilter(
                    (String) v.getTag(ReaderCallbacks.HIGHLIGHT_COLOR4_ID));
            highlightSelectedColor(ReaderCallbacks.HIGHLIGHT_COLOR4_ID);
        } else if (ReaderViewIds.hilight_color5 == viewId) {
            loader = new NoteListLoader(context, noteListLayout,
                    8, bookId);
            loader.startColorFilter(
                    (String) v.getTag(ReaderCallbacks.HIGHLIGHT_COLOR5_ID));
            highlightSelectedColor(ReaderCallbacks.HIGHLIGHT_COLOR5_ID);
        } else if (ReaderViewIds.hilight_underline == viewId) {
            loader = new NoteListLoader(context, noteListLayout,
                    8, bookId);

            loader.startColorFilter(
                    (String) v.getTag(ReaderCallbacks.HIGHLIGHT_UNDERLINE_ID));

            highlightSelectedColor(ReaderCallbacks.HIGHLIGHT_UNDERLINE_ID);

        } else if (ReaderViewIds.hilight_color_all == viewId) {

            // "All" logs the current count and then takes the same path as the colour views, with
            // the tag stored under HIGHLIGHT_COLOR_ALL_ID.
            Logger2.debug(getClass(),
                    "COLORPICK::"
                            + (notes != null ?
                            "" + notes.size() : "is Null"));
            loader = new NoteListLoader(context, noteListLayout,
                    8, bookId);

            loader.startColorFilter(
                    (String) v.getTag(
                            ReaderCallbacks.HIGHLIGHT_COLOR_ALL_ID));
            highlightSelectedColor(ReaderCallbacks.HIGHLIGHT_COLOR_ALL_ID);

        } else if ((ReaderViewIds.editbutton == viewId)
                || (ReaderViewIds.cancelbutton == viewId)) {

            // Edit and cancel run one toggle decided by allColorSelected, not by which button was
            // pressed. Leaving edit mode shows edit, hides delete and cancel, and clears every
            // check.
            if (toolbar.allColorSelected) {
                toolbar.editButton.setVisibility(android.view.View.VISIBLE);
                toolbar.deleteButton
                        .setVisibility(android.view.View.INVISIBLE);
                toolbar.cancelButton
                        .setVisibility(android.view.View.INVISIBLE);
                toolbar.allColorSelected = false;
                // Nothing is cleared if notes has not loaded yet.
                for (int i = 0; notes != null && i < notes.size(); i++) {
                    ReadingRecord aNote = notes.get(i);
                    aNote.setFinished(false);
                }

                notifyDataSetChanged();
                return;
            } else {
                // Entering edit mode swaps the buttons and sets the flag; the redraw makes getView
                // show a check box on every row.
                toolbar.editButton
                        .setVisibility(android.view.View.INVISIBLE);
                toolbar.deleteButton.setVisibility(android.view.View.VISIBLE);
                toolbar.cancelButton.setVisibility(android.view.View.VISIBLE);
                toolbar.allColorSelected = true;
                notifyDataSetChanged();

            }
        } else if (ReaderViewIds.deletebutton == viewId) {
            // Delete does nothing until a list has been loaded.
            if (notes == null) {
                return;
            }

            // The whole list is handed to a new loader, and each note's finished flag records
            // whether its box was checked.
            loader = new NoteListLoader(context, noteListLayout,
                    12, bookId);
            loader.startWithPendingNotes(notes,
                    2);

            // Count the notes checked for deletion.
            int size = 0;
            // The count is taken from the same list after the loader has started. Example: five
            // notes with two checked report 2 under "noteDelete".
            for (int i = 0; i < notes.size(); i++) {
                if (notes.get(i).isFinished()) {
                    size++;
                }
            }
            NotebookActivity.recordCountEvent("noteDelete", size);
            return;
        }
    }

}
