/*
 * Counts pages across an EPUB's reading order by loading each spine item in turn into an
 * off-screen WebView and adding up the per-chapter counts. Messages drive it: 0 starts at the
 * first chapter, 2 means a chapter has loaded and triggers its count, 4 carries a count in its
 * data bundle, 5 advances to the next chapter and 3 stops. Each count is added to the running
 * total, stored under the chapter's idref and passed to the attached dialog, which also hears when
 * counting starts and finishes. The JavaScript bridge and each ChapterLoader share this handler
 * and its WebView.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zendanor.client.android.bookstore.response.image.ConnectionChecker;
import com.zendanor.epub.opf2.SpineItemRef;

import java.util.LinkedHashMap;
import java.util.List;

public class PageCountHandler extends Handler {
	
	/**
	 * Supplies the reading order, the session's layout settings and the UI thread on which chapter
	 * loads run.
	 */
	private EPUPReader reader;
    private WebView webView;

    private int pageCount;
    private int currentIndex=0;
    private List<SpineItemRef> pages;
    private SpineItemRef currentPage;
    /**
     * Set by a stop request or when the reading order runs out; once it is set, the next advance
     * ends counting instead of loading.
     */
    public boolean finished=false;

    private PageCountDialog dialog;
    private ChapterLoader pageLoader;

    JavaScript javascript;
    
    /**
     * Per-chapter counts keyed by spine idref, in the order the chapters were counted.
     */
    private LinkedHashMap<String, Integer>  pageCountMap ;
    public PageCountHandler(final EPUPReader readerActivity) {
       
    	super();
       
        this.reader = readerActivity;
        this.pages = readerActivity.readerSession.getReadingOrder();
        webView = new WebView(readerActivity);
        
        pageCountMap =new LinkedHashMap<String,Integer>();
        // The bridge is exposed to page scripts as AndroidFunction and is given this handler.
        javascript =new JavaScript(webView,readerActivity,this);
        webView.addJavascriptInterface(javascript, "AndroidFunction");
        
       
         WebSettings webSettings = webView.getSettings();
        if(ConnectionChecker.supportsTextAutosizing()){
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        }
        webSettings.setSupportZoom(false);
        
        pageCountMap =new LinkedHashMap<String, Integer>();

    }
	
	private void countVerticalPages() {
		try {
			// The cast binds to the font scale before the division, so this is integer division: a
			// scale of 1200 and a height of 500 give 2. A zero height throws ArithmeticException,
			// which is swallowed, so no count is added and no advance is sent.
			int verticalPages = (int) reader.readerSession.getFontScale()/webView.getMeasuredHeight();
			Log.d("PageCountHandler", "Total Pages for vertical mode is"+verticalPages);
			addPageCount(verticalPages);
		} catch (Exception exception) {

		}
	}

    public void injectJavascript(){
        
       javascript.injectJavascript("");
    }
    
   

    /**
     * The total grows on every call, but the chapter's count is stored, the advance sent and the
     * dialog told only while the index is inside the reading order.
     */
    public void addPageCount(int pageCount) {
    	
      // The parameter shadows the field: this.pageCount is the running total and pageCount is this
      // chapter's share.
      this.pageCount += pageCount;
      if(currentIndex < pages.size()) {
    	  Log.d("PageCountHandler", "currentIndex is "+currentIndex);
          Log.d("PageCountHandler", "mPageCountHashMap size is is "+currentIndex);
          // After each chapter the running total is written into the session's scroll position.
          reader.readerSession.setScrollPosition(this.pageCount);
          
          
          // Relies on message 0 having set currentPage; before start it is still null.
          pageCountMap.put(currentPage.getIdref(), pageCount);
        
          // move on to the next chapter
          sendEmptyMessage(5);
        
          if(dialog!=null)
          dialog.onPageCounted(pageCount, currentPage);
      }
    }

    public void setDialog(PageCountDialog dialog) {
        this.dialog=dialog;
        this.dialog.setHandler(this);

    }

    /**
     * Clears finished so that a stop from an earlier run does not end this one at its first
     * advance.
     */
    public void start() {
    	finished=false;
        sendEmptyMessage(0);
    }

    public void stopCounting() {
        // Only raises finished; a chapter already loading still reports its count, and the advance
        // that follows ends the run.
        sendEmptyMessage(3);
    }


    public int getPageCount(){
        return pageCount;
    }
    public LinkedHashMap<String, Integer> getPageCountMap() {
		return pageCountMap;
	}
    
    @Override
    public void handleMessage(Message msg) {
      
        switch (msg.what){

            // start counting from the first chapter
            case 0:{
            	
                Log.d("PageCountHandler", "PageCountHandler:: PAGE_COUNT_START :");
                if(dialog!=null)
                dialog.onCountStarted(pageCount);
                pageCount = 0;
                currentIndex = 0;
                // An empty reading order makes this get throw.
                currentPage = pages.get(currentIndex);
                pageLoader = new ChapterLoader(reader,this,webView,currentPage);
                
                // The chapter is loaded on the UI thread, where WebView calls must run.
                reader.runOnUiThread(pageLoader);
                
                break;
            }

            // next chapter
            case 5: {
            	// With three chapters the index goes from 0 to 1 to 2, and the advance from 2 to 3
            	// ends the run and reports the total.
            	currentIndex++;
                if (currentIndex < pages.size() && !finished) {
                	
                	currentPage = pages.get(currentIndex);
                    pageLoader = new ChapterLoader(reader,this,webView,currentPage);
                    reader.runOnUiThread(pageLoader);
                    
                } else {
                	// Clears any other queued advances before the finish is reported.
                	removeMessages(5);
                	finished = true;
                    if(dialog!=null)
                    dialog.onCountFinished(pageCount);
                }
                break;
            }

            // stop counting
            case 3:{
                
                finished = true;
                break;
            }
            // page count of a chapter is available
            case 4:{

                Bundle b = msg.getData();
                // The chapter's count arrives under the pagecount key; a missing key reads as 0.
                int pages = b.getInt("pagecount");
                addPageCount(pages);
                break;
            }

            // chapter loaded, run the pagination scripts
            case 2:{
            	// Font size 2 selects the paginated path, whose scripts measure the chapter; any
            	// other size counts vertically from the view height.
            	if(reader.readerSession.getFontSize() == 2) {
            	
                // Both scripts get the session's line height and font scale, and pagination also
                // gets the font size.
                pageLoader.executeJavascript("pagination("+reader.readerSession.getLineHeight()+","+reader.readerSession.getFontScale()+","+reader.readerSession.getFontSize()+")", webView);
                pageLoader.executeJavascript("getScrollwidth("+reader.readerSession.getLineHeight()+","+reader.readerSession.getFontScale()+")", webView);
                
            	}
            	else 
            		countVerticalPages();
            	
                break;
            }
        }
        super.handleMessage(msg);
    }
}
