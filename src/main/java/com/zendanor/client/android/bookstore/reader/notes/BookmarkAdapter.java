/*
 * Supplies the rows of a book's bookmark list. The constructor starts a NoteListLoader for bookId,
 * and refresh or reload later copy the loader's selection list or search results into bookmarks,
 * update the footer's edit button and redraw. Each row shows a title found by looking up the
 * record's getChecksum value as a spine manifest id, falling back to getLanguage, and a date
 * formatted from getIsbn. Once register has run, footer clicks reach onClick: edit and cancel flip
 * the allColorSelected flag shared through the NoteFooterHolder, and delete hands the list to a
 * fresh loader. Each record's isFinished flag is its delete mark, which BookmarkToggleListener
 * flips and getView draws as the checkbox.
 */
package com.zendanor.client.android.bookstore.reader.notes;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zendanor.android.commons.logging.Logger2;
import com.zendanor.client.android.bookstore.reader.DrawableRes;
import com.zendanor.client.android.bookstore.reader.EpubManager;
import com.zendanor.client.android.bookstore.reader.LayoutIds;
import com.zendanor.client.android.bookstore.reader.ReaderViewIds;
import com.zendanor.client.android.bookstore.reader.activity.ActivityMessageHandler;
import com.zendanor.client.android.bookstore.reader.activity.BookmarkFragment;
import com.zendanor.client.android.bookstore.reader.activity.NoteFooterHolder;
import com.zendanor.client.android.bookstore.reader.activity.NoteListLoader;
import com.zendanor.client.android.bookstore.reader.activity.NotebookActivity;
import com.zendanor.client.android.bsa.data.model.ReadingRecord;
import com.zendanor.epub.opf2.Book;
import com.zendanor.epub.opf2.TocEntry;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BookmarkAdapter extends BaseAdapter implements OnClickListener {

    private final Context context;

    private AlphaAnimation fadeAnimation;

    /**
     * Used only by getHolder and setHolder; getView binds rows through currentHolder instead.
     */
    BookmarkViewHolder holder;
    public List<ReadingRecord> bookmarks;
    /**
     * Holder of the row bound by the latest getView call; every call overwrites it.
     */
    private BookmarkViewHolder currentHolder;
    /**
     * Loader that refresh and reload read from; startLoader and the delete branch of onClick
     * replace it, so reads go to the newest one.
     */
    private NoteListLoader loader;
    private ActivityMessageHandler dataCallback;
    /**
     * Footer state taken from BookmarkFragment.getFooter(); its allColorSelected flag is the edit
     * mode that getView and onClick share.
     */
    NoteFooterHolder notebookState;
    private ListView listView;
    String bookId;
    public EpubManager reader;
    public Book settings;

    public BookmarkAdapter(Context c, String bookId) {
        this.context = c;
        // The handler has to exist before startLoader runs, because the loader is given it.
        this.dataCallback = new ActivityMessageHandler(this, context);        
        this.bookId = bookId;        
        this.notebookState = BookmarkFragment.getFooter();        
        // Fetches the shared EpubManager and its package here, because getView needs reader for
        // its title lookups.
        if(reader == null){                
             reader = EpubManager.getInstance();                                      
             settings = reader.getEpubPackage();       
        }              
        
        // Loading starts as soon as the adapter is built. Until refresh or reload copies a list
        // in, bookmarks stays null and getCount returns 0.
        startLoader();
    }
    
    /**
     * Reads dateString as epoch milliseconds and prints it as month-day-year in the default time
     * zone, e.g. "86400000" gives 01-02-1970 under UTC. For null or non-numeric input,
     * Long.parseLong throws, the exception is logged and today's date is printed instead.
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
                5, bookId);
        loader.start();
    }
    
    private void updateEmptyState()
    {
        // The edit button is enabled only for a non-null list with at least one row; null counts
        // as empty.
        if (bookmarks == null || bookmarks.size() <= 0)
        {
            notebookState.editButton.setEnabled(false);
        }
        else
        {
            notebookState.editButton.setEnabled(true);
        }

    }

    public Object getHolder() {
        return this.holder;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setHolder(Object holder) {
        // The cast throws ClassCastException for any object that is not a BookmarkViewHolder.
        this.holder = (BookmarkViewHolder) holder;
    }

    public void register() {
        // Makes this adapter the click listener of the footer held by BookmarkFragment, so its
        // edit, cancel and delete buttons reach onClick.
        BookmarkFragment.getFooter().setClickListener(this);
    }

    public void refresh() {
        
        // Runs before the new list is read, so it logs the size of the list being replaced.
        Logger2.debug(getClass(),"refreshBookmarkList::"+ (bookmarks != null ? bookmarks.size() : "is null"));
        
        bookmarks = loader.getSelectionList();        
        updateEmptyState();
        notifyDataSetChanged();
    }

    public void reload() {
        // Like refresh, but takes the loader's search results instead of its selection list.
        bookmarks = loader.getSearchResults();        
        updateEmptyState();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return bookmarks != null ? bookmarks.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        ReadingRecord item=bookmarks.get(position);
        // Prints true when the stored record is null.
        Logger2.debug(getClass(),"The item is "+ (item == null));
        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated and wired only when there is no view to recycle; a recycled row brings
        // its holder back from its tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(LayoutIds.tab_bookmarkrow, parent,
                    false);
            Typeface font = Typeface.createFromAsset(context.getAssets(),
                    "fonts/Roboto-Medium.ttf");

            // set up animation
            fadeAnimation = new AlphaAnimation(0.3f, 1.0f);
            // Title and date share this animation, which fades from 30% to full opacity over 1.3
            // seconds and keeps the end state.
            fadeAnimation.setDuration(1300);
            fadeAnimation.setFillAfter(true);

            currentHolder = new BookmarkViewHolder();

            // set up references
            currentHolder.title = (TextView) convertView
                    .findViewById(ReaderViewIds.B_title);
             currentHolder.title.setAnimation(fadeAnimation);
            currentHolder.title.setTypeface(font);
            currentHolder.date = (TextView) convertView
                    .findViewById(ReaderViewIds.B_creationdate);
             currentHolder.date.setAnimation(fadeAnimation);
            // Set only when the row is first inflated; rebinding a recycled row leaves it as it
            // was.
            currentHolder.position = position;
            currentHolder.checkBox = (CheckBox) convertView
                    .findViewById(ReaderViewIds.B_delete);
            convertView.setTag(currentHolder);
            currentHolder.checkBox.setTag(currentHolder);

        } else {
            currentHolder = (BookmarkViewHolder) convertView.getTag();
        }
        // Passing true hides the footer's colour views while this list is drawn.
        notebookState.setColorViewsHidden(true);

        // Checkboxes show only in edit mode. INVISIBLE rather than GONE keeps the row layout the
        // same in both modes.
        if (this.notebookState.allColorSelected) {
            currentHolder.checkBox.setVisibility(View.VISIBLE);
        } else {
            currentHolder.checkBox.setVisibility(View.INVISIBLE);
        }

        final ReadingRecord bookmark = bookmarks.get(position);
        // The drawable follows the record's isFinished mark, and the mark lives on the record
        // rather than the view, so marks stay correct when rows are recycled.
        if (bookmark.isFinished()) {
            currentHolder.checkBox.setButtonDrawable(DrawableRes.bookselect);
        } else {
            currentHolder.checkBox.setButtonDrawable(DrawableRes.bookdeselect);
        }
        // A new listener tied to this row's record replaces the one left by an earlier bind of a
        // recycled view.
        currentHolder.checkBox
                .setOnClickListener(new BookmarkToggleListener(this, bookmark));

        String path                 = bookmark.getChecksum();
        String date                 = bookmark.getIsbn();
        TocEntry tocEntry           = reader.getSpineByManifestId(path);

        // Without a matching spine entry the title falls back to getLanguage; the date is
        // formatted the same way in both branches.
        if(tocEntry == null){
            currentHolder.title.setText(bookmark.getLanguage());
            currentHolder.date.setText(formatDate(date));            
        }else {
            currentHolder.title.setText(tocEntry.getTitle());
            currentHolder.date.setText(formatDate(date));            
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        int deletedCount = 0;
        // Edit and cancel share one toggle. Leaving edit mode restores the edit button and clears
        // every mark; entering it shows delete and cancel.
        if (id == ReaderViewIds.editbutton || id == ReaderViewIds.cancelbutton) {
            if (notebookState.allColorSelected) {
                notebookState.editButton.setVisibility(View.VISIBLE);
                notebookState.deleteButton.setVisibility(View.INVISIBLE);
                notebookState.cancelButton.setVisibility(View.INVISIBLE);
                notebookState.allColorSelected = false;
                for (int i = 0; i < bookmarks.size(); i++) {
                    bookmarks.get(i).setFinished(false);
                }
                notifyDataSetChanged();
            } else {
                notebookState.editButton.setVisibility(View.INVISIBLE);
                notebookState.deleteButton.setVisibility(View.VISIBLE);

                notebookState.cancelButton.setVisibility(View.VISIBLE);

                notebookState.allColorSelected = true;
                notifyDataSetChanged();
            }
            return;

        }

        if (id == ReaderViewIds.deletebutton) {
            // The whole list goes to a new loader; the marked rows are then counted from the same
            // list, e.g. 3 marked out of 5 reports 3 under bookmarkDelete.
            loader = new NoteListLoader(context, dataCallback,
                    13,
                    bookId);
            loader.startWithPendingNotes(bookmarks, 3);
            
            for (int i = 0; i < bookmarks.size(); i++) {
                if (bookmarks.get(i).isFinished()) {
                    deletedCount++;
                }
            }
            NotebookActivity.recordCountEvent("bookmarkDelete", deletedCount);
            return;
        }

    }

}
