/*
 * Supplies the rows of a book's highlight list and handles the footer's colour, edit, cancel and
 * delete buttons. Every list request creates a new NoteListLoader in loader: the constructor
 * starts the first load, filter starts a text search and each colour button starts a colour
 * filter. refreshList, refreshFiltered and refreshSorted then copy the matching list from the
 * current loader into highlights, update the edit button and redraw. Each row shows getCoverPath
 * as title, getLanguage as chapter and a date formatted from getIsbn, plus an icon chosen from the
 * getNote colour string when getTimeSpent() is 1. Edit mode is the allColorSelected flag in the
 * shared NoteFooterHolder, and each record's isFinished flag is its delete mark, flipped by
 * HighlightToggleListener.
 */
package com.zendanor.client.android.bookstore.reader.notes;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendanor.android.commons.logging.Logger2;
import com.zendanor.client.android.bookstore.reader.DrawableRes;
import com.zendanor.client.android.bookstore.reader.EpubManager;
import com.zendanor.client.android.bookstore.reader.LayoutIds;
import com.zendanor.client.android.bookstore.reader.ReaderViewIds;
import com.zendanor.client.android.bookstore.reader.activity.ActivityMessageHandler;
import com.zendanor.client.android.bookstore.reader.activity.HighlightsFragment;
import com.zendanor.client.android.bookstore.reader.activity.NoteFooterHolder;
import com.zendanor.client.android.bookstore.reader.activity.NoteListLoader;
import com.zendanor.client.android.bookstore.reader.activity.NotebookActivity;
import com.zendanor.client.android.bookstore.reader.activity.ReaderCallbacks;
import com.zendanor.client.android.bsa.data.model.ReadingRecord;
import com.zendanor.epub.opf2.Book;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HighlightAdapter extends BaseAdapter implements TextWatcher,
        OnClickListener {

    private final Context context;
    /**
     * Points at the animation made for the most recently inflated row; each inflated row gets its
     * own.
     */
    private AlphaAnimation fadeAnimation;
    private ActivityMessageHandler dataCallback;
    /**
     * Holder of the row bound by the latest getView call; every call overwrites it.
     */
    private HighlightViewHolder holder;
    public List<ReadingRecord> highlights;
    /**
     * When set, the row bound at its position has its checkbox forced visible in getView.
     */
    HighlightViewHolder selectedHolder;
    /**
     * Current loader; each search, colour filter and delete replaces it, and the refresh methods
     * read from it.
     */
    private NoteListLoader loader;
    /**
     * Footer state from HighlightsFragment.getHolder(); its allColorSelected flag is the edit
     * mode.
     */
    NoteFooterHolder notebookState;
    String bookId;
    public EpubManager reader;
    public Book settings;

    public HighlightAdapter(Context c, String bookId) {
        this.context = c;
        this.bookId = bookId;
        this.notebookState = HighlightsFragment.getHolder();
        
        if (reader == null) {
            reader = EpubManager.getInstance();
            settings = reader.getEpubPackage();
        }
        // Built before startLoader, which passes it to the loader.
        dataCallback = new ActivityMessageHandler(this, context);
        startLoader();
    }

    // Maps a highlight colour to its row icon; a missing colour counts as the first one.
    private int colorIndex(String color) {        
        // Example: "#78B4F3" matches case-insensitively and yields 2, which getView maps to
        // tab_highlight_blue. Null yields 1, and an unmatched string yields 0, which no switch
        // case in getView handles.
        int i = 0;
        if (color == null || color.equalsIgnoreCase("#dfbdf9")) {
            i = 1;
        } else if (color.equalsIgnoreCase("#78b4f3")) {
            i = 2;
        } else if (color.equalsIgnoreCase("#91ec88")) {
            i = 3;
        } else if (color.equalsIgnoreCase("#ffff55")) {
            i = 4;
        } else if (color.equalsIgnoreCase("#ff5b3b")) {
            i = 5;
        } else if (color.equalsIgnoreCase("underline")) {
            i = 6;
        }
        return i;
    }
    
    /**
     * Reads dateString as epoch milliseconds and formats it with the MM-dd-yyyy pattern in the
     * default time zone. Null or non-numeric input is logged and replaced by today's date.
     */
    private String formatDate(String dateString){
        String pattern = "MM-dd-yyyy";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                pattern);
        Long milliseconds = null;
        try{
            milliseconds =Long.parseLong(dateString);            
        }catch(Exception e ){
            e.printStackTrace();
        }
        
        if( milliseconds != null) {
          return simpleDateFormat.format(new Date(milliseconds));
        } else {
            return simpleDateFormat.format(new Date());
        }
        
    }
    
    private void startLoader(){
        loader = new NoteListLoader(context, dataCallback,
                0, bookId);
        // Starts loading for bookId; nothing is read back here, because the refresh methods take
        // the loader's lists afterwards.
        loader.start();
    }
    
    private void updateEmptyState()
    {
        // A null or empty list disables the edit button.
        if (highlights == null || highlights.size() <= 0)
        {
            notebookState.editButton.setEnabled(false);
        }
        else
        {
            notebookState.editButton.setEnabled(true);
        }

    }

    public void refreshList() {        
        highlights = loader.getSelectionList();
        Logger2.debug(getClass(),"refreshHighlightList::"+ (highlights != null ? highlights.size(): "is Null") );
        updateEmptyState();
        notifyDataSetChanged();
    }

    public void filter(String text) {        
        // A non-null query starts a search on a new loader but leaves highlights as it is, so the
        // redraw shows the old rows until refreshFiltered reads the results. A null query only
        // redraws.
        if (text != null) {
            loader = new NoteListLoader(context, dataCallback,
                    9, bookId);
            loader.startSearch(1, text);
            notifyDataSetChanged();
        }else {
            notifyDataSetChanged();                        
        }
    }

    @Override
    public void afterTextChanged(Editable arg0) {

    }

    public void refreshSorted() {
        highlights = loader.getFilteredByColor();
        Logger2.debug(getClass(),"refreshHighlightList::"+ (highlights != null ? highlights.size(): "is Null") );
        updateEmptyState();
        notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void refreshFiltered() {
        highlights = loader.getSearchResults();
        Logger2.debug(getClass(),"refreshHighlightList::"+ (highlights != null ? highlights.size(): "is Null") );
        updateEmptyState();
        notifyDataSetChanged();
    }

    public void register() {
        HighlightsFragment.getHolder().setClickListener(this);
    }

    @Override
    public int getCount() {
        // Null and empty lists both give 0 rows.
        return (highlights != null && highlights.size() > 0 ? highlights.size()
                : 0);
    }

    @Override
    public Object getItem(int position) {
        // Returns null while no list has arrived; a position outside the list still throws.
        if (highlights != null) {
            ReadingRecord highlight = highlights.get(position);            
            return highlight;
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when there is no view to recycle; a recycled row brings its
        // holder back from its tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(LayoutIds.tab_hiliterow, parent,
                    false);
            Typeface font = Typeface.createFromAsset(context.getAssets(),
                    "fonts/Roboto-Medium.ttf");
            // set up animation
            fadeAnimation = new AlphaAnimation(0.3f, 1.0f);
            // Title, date, icon and chapter share this fade from 30% to full opacity over 1.3
            // seconds, which keeps its end state.
            fadeAnimation.setDuration(1300);
            fadeAnimation.setFillAfter(true);

            holder = new HighlightViewHolder();

            // set up references
            holder.title = (TextView) convertView
                    .findViewById(ReaderViewIds.H_title);
            this.holder.title.setAnimation(fadeAnimation);
            this.holder.title.setTypeface(font);
            this.holder.date = (TextView) convertView
                    .findViewById(ReaderViewIds.H_creationdate);
            this.holder.date.setAnimation(fadeAnimation);
            this.holder.date.setTypeface(font);
            this.holder.image = (ImageView) convertView
                    .findViewById(ReaderViewIds.hlist_image);
            this.holder.image.setAnimation(fadeAnimation);
            this.holder.chapter = (TextView) convertView.findViewById(ReaderViewIds.H_chapter);
            this.holder.chapter.setAnimation(fadeAnimation);
            this.holder.position = position;
            this.holder.checkBox = (CheckBox) convertView
                    .findViewById(ReaderViewIds.H_delete);
            convertView.setTag(holder);
            holder.checkBox.setTag(this.holder);

        } else {
            this.holder = (HighlightViewHolder) convertView.getTag();
        }
        // Passing false keeps the footer's colour views shown while this list is drawn.
        this.notebookState.setColorViewsHidden(false);

        // Checkboxes show only in edit mode. INVISIBLE keeps their space, so rows keep one layout.
        if (this.notebookState.allColorSelected) {
            this.holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            this.holder.checkBox.setVisibility(View.INVISIBLE);
        }

        ReadingRecord highlight = highlights.get(position);
        // The drawable follows the record's isFinished mark, so marks stay correct when views are
        // recycled.
        if (highlight.isFinished()) {
            this.holder.checkBox.setButtonDrawable(DrawableRes.bookselect);
        } else {
            this.holder.checkBox.setButtonDrawable(DrawableRes.bookdeselect);
        }
        this.holder.checkBox.setOnClickListener(new HighlightToggleListener(this,
                highlight));
        // The icon is set only when getTimeSpent() is 1 and colorIndex returns 1 to 6. Otherwise
        // the image keeps whatever background the recycled row already had.
        if (highlight.getTimeSpent() == 1) {
            switch (colorIndex(highlight.getNote())) {

            case 1:
                this.holder.image.setBackgroundResource(DrawableRes.tab_highlight_violet);
                break;
            case 2:
                this.holder.image.setBackgroundResource(DrawableRes.tab_highlight_blue);
                break;
            case 3:
                this.holder.image.setBackgroundResource(DrawableRes.tab_highlight_green);
                break;
            case 4:
                this.holder.image.setBackgroundResource(DrawableRes.tab_highlight_yellow);
                break;
            case 5:
                this.holder.image.setBackgroundResource(DrawableRes.tab_highlight_red);
                break;
            case 6:
                this.holder.image.setBackgroundResource(DrawableRes.underline);
                break;
            }
        }
            String manifestId = null;
            manifestId = highlight.getChecksum();
            int index = settings.getToc().indexOfEntry(manifestId);
            reader.getSpineAt(index);
            this.holder.title.setText(highlight.getCoverPath());
            this.holder.date.setText(formatDate(highlight.getIsbn()));
            this.holder.chapter.setText(highlight.getLanguage());
            // Refreshed on every bind so that the selectedHolder comparison below uses the row's
            // current position.
            this.holder.position = position;
            // Example: with selectedHolder.position 4, binding position 4 shows its checkbox even
            // outside edit mode and makes this holder the new selectedHolder.
            if (selectedHolder != null
                    && this.holder.position == selectedHolder.position) {
                this.holder.checkBox.setVisibility(View.VISIBLE);
                selectedHolder = this.holder;
            }
        
        return convertView;     
    }

    @Override
    public void onClick(View v) {
        int id           = v.getId();
        int deletedCount = 0;
        // Each colour button, including the all-colours one, starts a colour filter on a new
        // loader. The filter uses the colour string stored on the clicked view under that button's
        // own tag key; refreshSorted reads the filtered list later.
        if ( ReaderViewIds.hilight_color1 == id) {
            loader = new NoteListLoader(context, dataCallback,
                    2,
                    bookId);
           
            loader.startColorFilter((String)v.getTag(ReaderCallbacks.HIGHLIGHT_COLOR1_ID));
        } else if (ReaderViewIds.hilight_color2 == id) {
            loader = new NoteListLoader(context, dataCallback,
                    2,
                    bookId);
            loader.startColorFilter( (String)v.getTag(ReaderCallbacks.HIGHLIGHT_COLOR2_ID));
        } else if (ReaderViewIds.hilight_color3 == id) {
            loader = new NoteListLoader(context, dataCallback,
                    2,
                    bookId);
            loader.startColorFilter( (String)v.getTag(ReaderCallbacks.HIGHLIGHT_COLOR3_ID));
        } else if (ReaderViewIds.hilight_color4 == id){
            loader = new NoteListLoader(context, dataCallback,
                    2,
                    bookId);
            loader.startColorFilter( (String)v.getTag(ReaderCallbacks.HIGHLIGHT_COLOR4_ID) );
        } else if (ReaderViewIds.hilight_color5 == id){
            loader = new NoteListLoader(context, dataCallback,
                    2,
                    bookId);
            loader.startColorFilter( (String)v.getTag(ReaderCallbacks.HIGHLIGHT_COLOR5_ID) );
        } else if (ReaderViewIds.hilight_underline == id){
            loader = new NoteListLoader(context, dataCallback,
                    2,
                    bookId);
            loader.startColorFilter( (String)v.getTag(ReaderCallbacks.HIGHLIGHT_UNDERLINE_ID) );
        } else if (ReaderViewIds.hilight_color_all == id){
            loader = new NoteListLoader(context, dataCallback,
                    2,
                    bookId);
            loader.startColorFilter((String)v.getTag(ReaderCallbacks.HIGHLIGHT_COLOR_ALL_ID) );
        } else if (id == ReaderViewIds.editbutton || id == ReaderViewIds.cancelbutton) {
            // Edit and cancel share this toggle. Leaving edit mode clears every delete mark and
            // restores the edit button; entering it shows delete and cancel.
            if ( this.notebookState.allColorSelected ) {
                this.notebookState.editButton.setVisibility(View.VISIBLE);
                this.notebookState.deleteButton.setVisibility(View.INVISIBLE);
                this.notebookState.cancelButton.setVisibility(View.INVISIBLE);
                this.notebookState.allColorSelected = false;
                for(int i=0;i<highlights.size();i++)
                  highlights.get(i).setFinished(false);              
                notifyDataSetChanged();
            } else {
                this.notebookState.editButton.setVisibility(View.INVISIBLE);
                this.notebookState.deleteButton.setVisibility(View.VISIBLE);

                this.notebookState.cancelButton.setVisibility(View.VISIBLE);

                this.notebookState.allColorSelected = true;
                notifyDataSetChanged();
            }
            return;

        }else if ( ReaderViewIds.deletebutton  == id ) {
            // The whole list goes to a new loader; the marked rows are then counted from the same
            // list and reported as highlightDelete.
            loader = new NoteListLoader(context, dataCallback,
                    3, bookId);
            loader.startWithPendingNotes(highlights, 1);
            
            for (int i = 0; i < highlights.size(); i++) {
                if (highlights.get(i).isFinished()) {
                    deletedCount++;
                }
            }
            NotebookActivity.recordCountEvent("highlightDelete",deletedCount); 
            return;
        }
    }
}
