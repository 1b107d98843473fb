/*
 * Web view that shows book pages and turns text selections into highlights and notes. Creating it
 * installs settings, a chrome client, a ReaderWebViewClient and a JavaScriptInterface, so page
 * scripts and Java can call each other. A highlight or note takes two steps. First,
 * highlightSelection or addNote gets a record id from EpubManager, tags the selection "dt" plus
 * that id and tells the page's Hilite script to mark it. The page then calls saveHighlight or
 * updateNote, which fill that same record, found again through highlightId or noteId, and either
 * save it or drop it. Records with timeSpent 1 are highlights and those with 2 are notes;
 * deleteHighlight and updateHighlight find them from their tag.
 */
package com.zendanor.client.android.bookstore.reader.commons.view.web;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.zendanor.android.commons.AnalyticsTracker;
import com.zendanor.android.commons.logging.Logger2;
import com.zendanor.client.android.bookstore.BookstoreRepository;
import com.zendanor.client.android.bookstore.BookstoreSyncManager;
import com.zendanor.client.android.bookstore.reader.EpubManager;
import com.zendanor.client.android.bookstore.reader.activity.EPUPReader;
import com.zendanor.client.android.bsa.data.model.ReadingRecord;
import com.zendanor.epub.opf2.TocEntry;
import com.zendanor.security.SecurityProvider;
import com.zendanor.security.SecurityProviderFactory;

import java.util.Date;

public class CustomWebView extends WebView implements View.OnLongClickListener
{

	protected Context context;
	SecurityProvider dataHelper;
	private WebSettings settings;
	private JavaScriptInterface jsInterface;
	public BookstoreRepository bookstoreHelper;
	public AnalyticsTracker mobileClient;

	
	public String lastSelection;
	public ReaderWebViewClient pageClient;
	public boolean hasPendingNote=false;
	public String selectedText;
	public boolean isHighlightMode=false,isNoteMode=false;

	public boolean isTouchHandled;
	public boolean isScrolling;
	public String selectedRange = "";
	public boolean isFlinging;

	public boolean isLongPressed=false;
	public boolean isPageLoaded=false;
	public boolean isSelecting;
	public String highlightTag;
	public String highlightColor;
	/** Id (dt and the record id) of the highlight or note chosen in the page. */
	public String selectedId;
	public int selectedIndex = 0;
	public String noteText = "";

	public String pageUrl;
	public String colorPurple = "#dfbdf9";
	public String colorBlue = "#78b4f3";
	public String colorGreen = "#91ec88";
	public String colorYellow = "#ffff55";
	public String colorRed = "#ff5b3b";
	public String underlineStyle = "underline";
	public String removeHighlightStyle = "removehighlight";
	public int colorIndex = 1;//Color index: 1 - purple, 2 - blue, 3 - green, 4 - yellow, 5 - red, 6 - underline
	
	protected int pageIndex;
	
	public boolean isNoteSaved=false;
	public boolean isHighlightSaved=false;
	
	
	// Ids of the last inserted highlight and note records

	private int highlightId=-1;
	/**
	 * Set by addNote and read by updateNote, so updateNote must follow the addNote whose note it
	 * completes. It stays -1 until the first addNote.
	 */
	private int noteId=-1;
	
	/**
	 * All three constructors reset pageIndex, take the shared analytics tracker and run
	 * initWebView, so every inflation path ends up configured the same way.
	 */
	public CustomWebView(Context context) {
		super(context);
		this.pageIndex=0;
		this.mobileClient=AnalyticsTracker.getInstance(getContext());
		initWebView();
	}

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.pageIndex=0;
		this.mobileClient=AnalyticsTracker.getInstance(getContext());
		initWebView();
	}

	public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.pageIndex=0;
		this.mobileClient=AnalyticsTracker.getInstance(getContext());
		initWebView();
	}

	private void initWebView()
	{
		this.context = this.getContext();
		bookstoreHelper = BookstoreSyncManager.getInstance(context);
		dataHelper = SecurityProviderFactory.create(
				context, 0);
		
		settings = this.getSettings();
		
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		
		settings.setAllowFileAccess(true);
		settings.setDefaultFixedFontSize(24);
		// TEXT_AUTOSIZING exists only from KitKat on, so older devices keep the default layout
		// algorithm.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
		}

		settings.setSupportZoom(false);
		settings.setAllowFileAccess(true);

		// From Jelly Bean on, scripts in file pages may not read other file URLs or other origins,
		// though the view itself can still load files.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			settings.setAllowFileAccessFromFileURLs(false);
			settings.setAllowUniversalAccessFromFileURLs(false);
		}


		this.setWebChromeClient(new JsCommandChromeClient(getContext()));
		
		// pageClient is public, so it stays reachable after being installed as the web view
		// client. It gets the same security provider as this view.
		this.pageClient = new ReaderWebViewClient(getContext(), this.dataHelper);
    	this.setWebViewClient(pageClient);
		
    	jsInterface=new JavaScriptInterface(this,context);
    	// The page reaches this interface under whatever name JavaScriptInterface reports.
    	this.addJavascriptInterface(jsInterface, jsInterface.getInterfaceName());
		this.setOnLongClickListener(this);
	}
	
    
    
    /**
     * Current time as milliseconds since the epoch, in decimal. The insert methods store it in the
     * record's isbn field.
     */
    private String createTimestamp()
    {
        Date date = new Date();
        String timeStamp=String.valueOf(date.getTime());
         return timeStamp;
    }

	 /**
	  * Builds a highlight record (timeSpent 1) and returns the id that EpubManager.getItemIndex
	  * gives it; highlightSelection turns that id into the tag. Its note and bookId take
	  * highlightColor and highlightTag as they stand at call time, which are still the previous
	  * highlight's values, and saveHighlight later overwrites both. lastPage 0 means not yet
	  * synced, and pageTotal 1 is the opposite of the 0 set when a synced record is deleted.
	  */
	 public int insertHighlight(String deviceId,String bookID)
	    {	int id = -1;
	    	EpubManager readerData=EpubManager.getInstance();
		    ReadingRecord highlightitem=new ReadingRecord();
		    highlightitem.setTimeSpent(Integer.valueOf(1));
		    highlightitem.setAuthor(readerData.getOpenedBook().getBookId());
		    highlightitem.setChecksum(deviceId);
		    highlightitem.setFileName(bookID);
		    highlightitem.setNote(highlightColor);
		    highlightitem.setIsbn(createTimestamp());
		    highlightitem.setBookId(highlightTag);
		    highlightitem.setLastPage(0);
		    highlightitem.setPageTotal(1);
		    Log.d("HIGH", "insertHighlight highlightitem = "+highlightitem.toString());
		    id=readerData.getItemIndex(highlightitem);

		    return id;
	    }


	 /**
	  * Same as insertHighlight but for a note (timeSpent 2), with bookmarked false. deviceId holds
	  * the note text, but addNote calls this before storing the new text, so the record first gets
	  * the previous noteText. updateNote later writes the current text.
	  */
	 public int insertNote(String deviceId,String bookID, String title)
	    {
	    	int id = -1;
	    	EpubManager readerData=EpubManager.getInstance();
		    ReadingRecord item=new ReadingRecord();
		    item.setAuthor(readerData.getOpenedBook().getBookId());
		    item.setChecksum(deviceId);
			item.setTimeSpent(Integer.valueOf(2));
			item.setFileName(bookID);
			item.setIsbn(createTimestamp());
			item.setDeviceId(this.noteText);
            item.setBookId(title);
			item.setNote(highlightColor);
			item.setLastPage(0);
			item.setPageTotal(1);
			item.setBookmarked(false);

	    	id=readerData.getItemIndex(item);
		    return id;
	    }

	/**
	 * The selection bar's highlight item: the page keeps the selection while the colour popup
	 * shows, the selection is marked in the current colour and the new mark is the one the popup
	 * changes.
	 */
	public void captureSelection()
	{
		JavaScriptInterface.loadJavascript("Hilite.captureSelection();", this);
		// Order matters here. The page keeps the selection first, highlightSelection then inserts
		// and marks it, and only after that does highlightTag hold the new tag that is copied to
		// selectedId.
		highlightSelection();
		this.selectedId = this.highlightTag;
	}

	public void highlightSelection()
	{
		// Inserting first gives the id the tag is built from: with id 42 the tag is dt42.
		this.highlightId=this.insertHighlight(null,null);
		this.highlightTag = "dt"+this.highlightId;
		String jsCommand ="";
				
			// Colour index 3 with tag dt42 yields Hilite.makeHighlight('dt42','#91ec88'); and sets
			// highlightColor to #91ec88, which saveHighlight later stores. An index outside 1 to 6
			// keeps the previous highlightColor and sends an empty script.
			switch(this.colorIndex)
			{
			case 1:
				this.highlightColor=this.colorPurple;
				jsCommand = "Hilite.makeHighlight('"+this.highlightTag+"','"+this.colorPurple+"');";
				break;
			case 2:
				this.highlightColor=this.colorBlue;
				jsCommand = "Hilite.makeHighlight('"+this.highlightTag+"','"+this.colorBlue+"');";
				break;
			case 3:
				this.highlightColor=this.colorGreen;
				jsCommand = "Hilite.makeHighlight('"+this.highlightTag+"','"+this.colorGreen+"');";
				break;
			case 4:
				this.highlightColor=this.colorYellow;
				jsCommand = "Hilite.makeHighlight('"+this.highlightTag+"','"+this.colorYellow+"');";
				break;
			case 5:
				this.highlightColor=this.colorRed;
				jsCommand = "Hilite.makeHighlight('"+this.highlightTag+"','"+this.colorRed+"');";
				break;
			case 6:
				this.highlightColor=this.underlineStyle;
				jsCommand = "Hilite.makeHighlight('"+this.highlightTag+"','"+this.underlineStyle+"');";
				break;
			}

			JavaScriptInterface.loadJavascript(jsCommand, this);
	}
	
	
	public void addNote(String notes)
	{
		// noteId and highlightTag both come from the new note record. noteText is set only after
		// this insert.
		this.noteId=this.insertNote(null,null, null);
		this.highlightTag = "dt"+this.noteId;
		String jsCommand ="";
		this.noteText=notes;
		
			// Uses the same colour table as highlightSelection, but asks the page for makeNote
			// instead.
			switch(this.colorIndex)
			{
			case 1:
				this.highlightColor=this.colorPurple;
				jsCommand = "Hilite.makeNote('"+this.highlightTag+"','"+this.colorPurple+"');";
				break;
			case 2:
				this.highlightColor=this.colorBlue;
				jsCommand = "Hilite.makeNote('"+this.highlightTag+"','"+this.colorBlue+"');";
				break;
			case 3:
				this.highlightColor=this.colorGreen;
				jsCommand = "Hilite.makeNote('"+this.highlightTag+"','"+this.colorGreen+"');";
				break;
			case 4:
				this.highlightColor=this.colorYellow;
				jsCommand = "Hilite.makeNote('"+this.highlightTag+"','"+this.colorYellow+"');";
				break;
			case 5:
				this.highlightColor=this.colorRed;
				jsCommand = "Hilite.makeNote('"+this.highlightTag+"','"+this.colorRed+"');";
				break;
			case 6:
				this.highlightColor=this.underlineStyle;
				jsCommand = "Hilite.makeNote('"+this.highlightTag+"','"+this.underlineStyle+"');";
				break;
			}

			JavaScriptInterface.loadJavascript(jsCommand, this);
			// The note text itself is sent as the analytics value.
			this.logAnalyticsEvent("noteAdd", "notes", notes);
	}
	
	public void deleteHighlight(String highId)
	{
		// The tag is turned back into a record id by deleting every "dt", so dt42 gives 42. A null
		// or non-numeric id leaves itemIndex null, and nothing is deleted unless getItemById still
		// finds a record for it.
		String TagIndex=null;
		if(highId!=null)
			TagIndex=highId.replace("dt", "");
		EpubManager readerData=EpubManager.getInstance();
		Integer itemIndex = null;
		try {
			itemIndex = Integer.parseInt(TagIndex);
		} catch (NumberFormatException e) {

		}
		ReadingRecord item=readerData.getItemById(itemIndex);
		if(item!=null)
		{
			int lastUpdateCount = item.getLastPage().intValue();
			if(lastUpdateCount > 0)
			{
				// Record already synced: mark it unsynced and flagged for deletion
				item.setBookmarked(false);
				item.setPageTotal(Integer.valueOf(0));
				// Type 1 logs the highlight's fileName and type 2 logs the note text held in
				// deviceId. Other types log nothing but are still saved.
				if (item.getTimeSpent().intValue() == 1) {
					this.logAnalyticsEvent("highlightDelete", "highlights", item.getFileName());
					Log.d("aws", "highlightDelete " + item.getFileName());

				} else if (item.getTimeSpent().intValue() == 2) {
					this.logAnalyticsEvent("noteDelete", "notes", item.getDeviceId());
					Log.d("aws", "noteDelete " + item.getDeviceId());

				}

				readerData.saveItem(item);
			}
			else
			{
				// Record never synced: remove it right away
				if (item.getTimeSpent().intValue() == 1) {
					this.logAnalyticsEvent("highlightDelete", "highlights", item.getFileName());
					Log.d("aws", "highlightDelete " + item.getFileName());

				} else if (item.getTimeSpent().intValue() == 2) {
					this.logAnalyticsEvent("noteDelete", "notes", item.getDeviceId());
					Log.d("aws", "noteDelete " + item.getDeviceId());

				}

				// Removal uses the same index the record was looked up with.
				readerData.saveItemById(itemIndex);
			}

		}

		
		
	}
	
	public void updateHighlight(String highId,String highlightColor)
	{
		// highId must not be null, since replace runs outside the try. Inside the try, a missing
		// record fails at setNote and the exception is only printed.
		String TagIndex=highId.replace("dt", "");
		Integer itemIndex = null;
		try {
			itemIndex = Integer.parseInt(TagIndex);
		} catch (NumberFormatException e) {

		}
		EpubManager readerData=EpubManager.getInstance();
		ReadingRecord item=readerData.getItemById(itemIndex);
		try
		{
		item.setNote(highlightColor);
		int lastUpdateCount = item.getLastPage().intValue();
		if(lastUpdateCount > 0)
		{
			// Record already synced: mark it unsynced
			item.setBookmarked(false);
		}

		// The colour change is saved whether or not the record was synced.
		readerData.saveItem(item);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/** From the page (addNoteToDatabase): the selection's range, its text and the note's mark id. */
	public void updateNote(String pageurl,String notetag,String noteId)
	{
		Logger2.debug(getClass(),"updateNoteFromJavaScript::"+notetag+"::"+pageurl);
		EpubManager readerData=EpubManager.getInstance();
 		// The record is found through the field noteId from the last addNote, not through the
 		// noteId argument, which is stored as bookId below.
 		ReadingRecord item=readerData.getItemById(Integer.valueOf(this.noteId));
		item.setTimeSpent(Integer.valueOf(2));
		item.setAuthor(readerData.getOpenedBook().getBookId());
		item.setChecksum(readerData.getBookId());
		item.setTimeSpent(Integer.valueOf(2));
		item.setFileName(pageurl);
		item.setCoverPath(notetag);
		item.setAuthor(readerData.getOpenedBook().getBookId());
		TocEntry currentNavigationItem = readerData.getCurrentSpineItem();
	    // The chapter label is the current spine item's title, or the book id when there is no
	    // current item.
	    String currentChapter = currentNavigationItem != null ? currentNavigationItem.getTitle() : readerData.getOpenedBook().getBookId();
	    item.setLanguage(currentChapter);
		item.setDeviceId(this.noteText);
		item.setBookId(noteId);
		item.setNote(this.highlightColor);
		// lastPage 0 and pageTotal 1 put the note back to unsynced and live.
		item.setLastPage(0);
		item.setPageTotal(1);
                  // Empty or null text means nothing was selected. In that case the record is
                  // dropped and the page's note mark for dt plus noteId is removed.
                  if(	(notetag !=null) &&	(!notetag.equals("")) )
                  {
			readerData.saveItem(item);
		}
		else
		{
			readerData.saveItemById(Integer.valueOf(this.noteId));
			JavaScriptInterface.loadJavascript("Hilite.removeNote('dt"+this.noteId+"');", this);

		}



	}
	
	
	/** From the page (addHighLightToDatabase): the selection's range and its text. */
	public void saveHighlight(String pageurl,String notetag)
	{
		EpubManager readerData=EpubManager.getInstance();
		// Looked up by the highlightId from the last highlightSelection, so this must answer that
		// call. A missing record makes the first setter throw, and the exception is only printed.
		ReadingRecord item=readerData.getItemById(Integer.valueOf(this.highlightId));
		try
		{
		item.setNote(this.highlightColor);
		item.setBookId(this.highlightTag);
		item.setChecksum(readerData.getBookId());
		item.setTimeSpent(Integer.valueOf(1));
		item.setFileName(pageurl);
		// pageurl is stored as fileName and notetag as coverPath, the same fields updateNote uses.
		item.setCoverPath(notetag);
		String titleID=readerData.getOpenedBook().getBookId();
		System.out.println("Title id is ::"+titleID);
		item.setAuthor(titleID);
		TocEntry currentNavigationItem = readerData.getCurrentSpineItem();
	    String currentChapter = currentNavigationItem != null ? currentNavigationItem.getTitle() : readerData.getOpenedBook().getBookId();
		item.setLanguage(currentChapter);

		int lastUpdateCount = item.getLastPage().intValue();
		if(lastUpdateCount > 0)
		{
			// Record already synced: mark it unsynced
			item.setBookmarked(false);
		}
            // With text, the highlight is saved and logged with that text. Without text the record
            // is dropped, and the page's mark is left as it is.
            if((notetag!=null) && (!notetag.equals("")) )
            {
			    //Save the highlight to the local db
			   readerData.saveItem(item);
                logAnalyticsEvent("highlightAdd", "highlights", notetag);
		    }
			else
            {
				readerData.saveItemById(Integer.valueOf(this.highlightId));
            }
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}

    /**
     * Does nothing when the analytics manager or the current spine item is missing. The spine
     * item's href is split at "#": ch1.xhtml#s2 gives contentUrl ch1.xhtml and contentUrlFragment
     * #s2, while an href without "#" goes out whole with no fragment attribute. The event also
     * carries the section title and the reader's gesture, screen and common attributes, so context
     * must be an EPUPReader.
     */
    public void logAnalyticsEvent(String eventName, String eventAttribute, String cfiRange){

        Log.d("AWS", "OriginalcontentUrl:" + cfiRange);
        if (mobileClient.getAnalyticsManager()!= null){
            EpubManager readerData = EpubManager.getInstance();
            if (readerData.getCurrentSpineItem() == null) {
                return;
            }

            String contentUrl = readerData.getCurrentSpineItem().getHref();

            Log.d("contentUrl", "OriginalcontentUrl:" + contentUrl);
            String contentUrlFragment = null;
            if(contentUrl.contains("#") ) {

                contentUrlFragment = "#" + contentUrl.split("#")[1];
                contentUrl = contentUrl.split("#")[0];
            }

            AnalyticsEvent event = mobileClient.getAnalyticsManager().getEventClient()
                    .createEvent(eventName)
                    .withAttribute("screenName", "Reader")
                    .withAttribute(eventAttribute, cfiRange)
                    .withAttribute("contentSectionName", EpubManager.getInstance().getCurrentSpineItem().getTitle());
            if(contentUrlFragment !=null)
            {
                event.addAttribute("contentUrl", contentUrl);
                event.addAttribute("contentUrlFragment", contentUrlFragment);
                Log.d("contentUrl", "contentUrl:"+contentUrl+"contentUrlFragment:"+contentUrlFragment);
            }
            else{
                event.addAttribute("contentUrl", contentUrl);
                Log.d("contentUrl", "contentUrl:"+contentUrl);

            }

            ((EPUPReader)context).analyticsTracker.addGestureAttributes(event, "null");
            ((EPUPReader)context).analyticsTracker.addScreenAttributes(event, context);
            ((EPUPReader)context).analyticsTracker.addCommonAttributes(event);

            mobileClient.getAnalyticsManager().getEventClient().recordEvent(event);
            Log.d("CHECK", eventName + "<<<<>>>>" + eventAttribute + ":" + cfiRange + "   url:" +
                                   EpubManager
                                           .getInstance()
                                           .getCurrentSpineItem().getHref() + "secName:" +
                                   EpubManager.getInstance().getCurrentSpineItem().getTitle());
        }
    }
	
	/** A selection in the page shows the reader's selection bar (highlight, note). */
	@Override
	public ActionMode startActionMode(ActionMode.Callback callback, int type) {
		// The callback Android passes in is replaced by a WebSelectionCallback on the hosting
		// EPUPReader, which context must be.
		return super.startActionMode(new WebSelectionCallback((EPUPReader) context), type);
	}

	@Override
	public void createContextMenu(ContextMenu menu) {		
				
		super.createContextMenu(menu);
	}

	@Override
	public void flingScroll(int vx, int vy) {
		Logger2.debug(getClass(),"flingScroll is called");
		super.flingScroll(vx, vy);
		// After the fling starts, the current position is passed to onScrollChanged as both old
		// and new values. That override only forwards to WebView.
		onScrollChanged(getScrollX(), getScrollY(), getScrollX(), getScrollY());
	}
	
	public JavaScriptInterface getJavaScriptInterface()
	{
		return this.jsInterface;
	}

	
	@Override
	public boolean onLongClick(View v) {
		onScrollChanged(getScrollX(), getScrollY(), getScrollX(), getScrollY());
		System.out.println("Inside On Longpress CustomWebView");
		// Returning false leaves the long press unconsumed, so WebView's own handling still runs.
		return false;
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result=false;
		try {
			// Any exception from WebView's touch handling is swallowed, and the event is reported
			// as handled.
			result= super.onTouchEvent(event);
		}
		catch (Exception e) {
			return true;
		}
		return result;	
	}

}
