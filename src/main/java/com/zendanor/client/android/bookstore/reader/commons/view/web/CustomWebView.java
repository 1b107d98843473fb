package com.zendanor.client.android.bookstore.reader.commons.view.web;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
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
	private int noteId=-1;
	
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
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
		}

		settings.setSupportZoom(false);
		settings.setAllowFileAccess(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			settings.setAllowFileAccessFromFileURLs(true);
			settings.setAllowUniversalAccessFromFileURLs(false);
		}


		this.setWebChromeClient(new JsCommandChromeClient(getContext()));
		
		this.pageClient = new ReaderWebViewClient(getContext(), this.dataHelper);
    	this.setWebViewClient(pageClient);
		
    	jsInterface=new JavaScriptInterface(this,context);
    	this.addJavascriptInterface(jsInterface, jsInterface.getInterfaceName());
		this.setOnLongClickListener(this);
	}
	
    
    
    private String createTimestamp()
    {
        Date date = new Date();
        String timeStamp=String.valueOf(date.getTime());
         return timeStamp;
    }

	 public int insertHighlight(String deviceId,String bookID)
	    {	int id = -1;
	    	EpubManager readerData=EpubManager.getInstance();
		    ReadingRecord highlightitem=new ReadingRecord();
		    highlightitem.setType(Integer.valueOf(1));
		    highlightitem.setUserId(readerData.getUser().getId());
		    highlightitem.setTitleId(readerData.getTitleId());
		    highlightitem.setPageUrl(deviceId);
		    highlightitem.setRange(bookID);
		    highlightitem.setColor(highlightColor);
		    highlightitem.setTimestamp(createTimestamp());
		    highlightitem.setTag(highlightTag);
		    highlightitem.setUpdateCount(0);
		    highlightitem.setSyncAction(1);
		    Log.d("HIGH", "insertHighlight highlightitem = "+highlightitem.toString());
		    id=readerData.getItemIndex(highlightitem);

		    return id;
	    }


	 public int insertNote(String deviceId,String bookID, String title)
	    {
	    	int id = -1;
	    	EpubManager readerData=EpubManager.getInstance();
		    ReadingRecord item=new ReadingRecord();
		    item.setUserId(readerData.getUser().getId());
		    item.setTitleId(readerData.getTitleId());
		    item.setPageUrl(deviceId);
			item.setType(Integer.valueOf(2));
			item.setRange(bookID);
			item.setTimestamp(createTimestamp());
			item.setNoteText(this.noteText);
            item.setTag(title);
			item.setColor(highlightColor);
			item.setUpdateCount(0);
			item.setSyncAction(1);
			item.setSynced(false);

	    	id=readerData.getItemIndex(item);
		    return id;
	    }

	public void highlightSelection()
	{
		this.highlightId=this.insertHighlight(null,null);
		this.highlightTag = "dt"+this.highlightId;
		String jsCommand ="";
				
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
		this.noteId=this.insertNote(null,null, null);
		this.highlightTag = "dt"+this.noteId;
		String jsCommand ="";
		this.noteText=notes;
		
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
			this.logAnalyticsEvent("noteAdd", "notes", notes);
	}
	
	public void deleteHighlight(String highId)
	{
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
			int lastUpdateCount = item.getUpdateCount().intValue();
			if(lastUpdateCount > 0)
			{
				// Record already synced: mark it unsynced and flagged for deletion
				item.setSynced(false);
				item.setSyncAction(Integer.valueOf(0));
				if (item.getType().intValue() == 1) {
					this.logAnalyticsEvent("highlightDelete", "highlights", item.getRange());
					Log.d("aws", "highlightDelete " + item.getRange());

				} else if (item.getType().intValue() == 2) {
					this.logAnalyticsEvent("noteDelete", "notes", item.getNoteText());
					Log.d("aws", "noteDelete " + item.getNoteText());

				}

				readerData.saveItem(item);
			}
			else
			{
				// Record never synced: remove it right away
				if (item.getType().intValue() == 1) {
					this.logAnalyticsEvent("highlightDelete", "highlights", item.getRange());
					Log.d("aws", "highlightDelete " + item.getRange());

				} else if (item.getType().intValue() == 2) {
					this.logAnalyticsEvent("noteDelete", "notes", item.getNoteText());
					Log.d("aws", "noteDelete " + item.getNoteText());

				}

				readerData.saveItemById(itemIndex);
			}

		}

		
		
	}
	
	public void updateHighlight(String highId,String highlightColor)
	{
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
		item.setColor(this.highlightColor);
		int lastUpdateCount = item.getUpdateCount().intValue();
		if(lastUpdateCount > 0)
		{
			// Record already synced: mark it unsynced
			item.setSynced(false);
		}

		readerData.saveItem(item);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public void updateNote(String pageurl,String notetag,String noteId)
	{
		Logger2.debug(getClass(),"updateNoteFromJavaScript::"+notetag+"::"+pageurl);
		EpubManager readerData=EpubManager.getInstance();
 		ReadingRecord item=readerData.getItemById(Integer.valueOf(this.noteId));
		item.setType(Integer.valueOf(2));
		item.setUserId(readerData.getUser().getId());
		item.setTitleId(readerData.getTitleId());
		item.setPageUrl(pageurl);
		item.setType(Integer.valueOf(2));
		item.setRange(notetag);
		item.setTitleId(readerData.getTitleId());
		TocEntry currentNavigationItem = readerData.getCurrentSpineItem();
	    String currentChapter = currentNavigationItem != null ? currentNavigationItem.getTitle() : readerData.getTitleId();
	    item.setSectionName(currentChapter);
		item.setNoteText(this.noteText);
		item.setTag(noteId);
		item.setColor(this.highlightColor);
		item.setUpdateCount(0);
		item.setSyncAction(1);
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
	
	
	public void saveHighlight(String pageurl,String notetag)
	{
		EpubManager readerData=EpubManager.getInstance();
		ReadingRecord item=readerData.getItemById(Integer.valueOf(this.highlightId));
		try
		{
		item.setColor(this.highlightColor);
		item.setTag(this.highlightTag);
		item.setPageUrl(pageurl);
		item.setType(Integer.valueOf(1));
		item.setRange(notetag);
		String titleID=readerData.getTitleId();
		System.out.println("Title id is ::"+titleID);
		item.setTitleId(titleID);
		TocEntry currentNavigationItem = readerData.getCurrentSpineItem();
	    String currentChapter = currentNavigationItem != null ? currentNavigationItem.getTitle() : readerData.getTitleId();
		item.setSectionName(currentChapter);

		int lastUpdateCount = item.getUpdateCount().intValue();
		if(lastUpdateCount > 0)
		{
			// Record already synced: mark it unsynced
			item.setSynced(false);
		}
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

    public void logAnalyticsEvent(String eventName, String eventAttribute, String cfiRange){

        Log.d("AWS", "OriginalcontentUrl:" + cfiRange);
        if (mobileClient.getAnalyticsManager()!= null){
            EpubManager readerData = EpubManager.getInstance();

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

            ((EPUPReader)context).analyticsHelper.applyCommonAttributes(event, "null");
            ((EPUPReader)context).analyticsHelper.applyContextAttributes(event, context);
            ((EPUPReader)context).analyticsHelper.applyDefaultAttributes(event);

            mobileClient.getAnalyticsManager().getEventClient().recordEvent(event);
            Log.d("CHECK", eventName + "<<<<>>>>" + eventAttribute + ":" + cfiRange + "   url:" +
                                   EpubManager
                                           .getInstance()
                                           .getCurrentSpineItem().getHref() + "secName:" +
                                   EpubManager.getInstance().getCurrentSpineItem().getTitle());
        }
    }
	
	@Override
	public void createContextMenu(ContextMenu menu) {		
				
		super.createContextMenu(menu);
	}

	@Override
	public void flingScroll(int vx, int vy) {
		Logger2.debug(getClass(),"flingScroll is called");
		super.flingScroll(vx, vy);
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
			result= super.onTouchEvent(event);
		}
		catch (Exception e) {
			return true;
		}
		return result;	
	}

}
