/*
 * Bridges a reader WebView showing an EPUB chapter and the native reader screen in both
 * directions. Java strings hold JavaScript function definitions that injectJavascript loads into
 * the page. Those page functions then call back into this object through the global name
 * TextSelection to report page counts, the current page, search results, highlight merges and
 * clicks on images, tables and videos. Click callbacks resolve the clicked resource against the
 * current chapter's path from the EpubManager singleton and open a viewer activity for it. The
 * object shares the reader view and the EPUPReader context given to its constructor, and
 * EpubManager holds the reading state that the callbacks update.
 */
package com.zendanor.client.android.bookstore.reader.commons.view.web;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Toast;

import com.zendanor.android.commons.logging.Logger2;
import com.zendanor.client.android.bookstore.response.image.ConnectionChecker;
import com.zendanor.client.android.bookstore.reader.EpubManager;
import com.zendanor.client.android.bookstore.reader.activity.EPUPReader;
import com.zendanor.client.android.bookstore.reader.activity.EpubReaderImageEnhanced;
import com.zendanor.client.android.bookstore.reader.activity.EpubReaderImageNormal;
import com.zendanor.client.android.bookstore.reader.activity.EpubreaderTable;
import com.zendanor.client.android.bookstore.reader.activity.FullScreenVideoAAo;
import com.zendanor.client.android.bsa.data.model.ReadingRecord;

import java.io.File;
import java.io.IOException;

public class JavaScriptInterface {

    Context mContext;
    /**
     * Every injected script calls this object as TextSelection, so callbacks arrive only when the
     * object is added to the WebView under getInterfaceName().
     */
    private final String interfaceName = "TextSelection";
    /**
     * Holds the last body text the page sent through setBodyContent; it stays null until then.
     */
    public String bodycontent;
    /**
     * Holds the height the page reports through setHeight; it stays 0 until the page sends one.
     */
    private int height;
    private int width;
    /**
     * Holds the number of matches from the last searchCount call; -1 means no search result has
     * been reported yet.
     */
    public int count = -1;
	/**
	 * Index of the current search match; -1 before any search. searchCount resets it to 0 so
	 * navigation starts at the first anchor, search0.
	 */
	public int currentpoint = -1;
	/**
	 * Becomes true once the page reports "true" through setLoadRangy; nothing here sets it back to
	 * false.
	 */
	public boolean rangy = false;
    /**
     * The view that receives injected scripts, highlight saves and deletions; it is null when the
     * one-argument constructor is used.
     */
    public CustomWebView reader ;

    private static final String TAG = "TextSelectionJavascriptInterface";

    /*Injecting JavaScript function at different stages while the content is being loading in WebView*/
    /*function to lay out the content in columns of the window size*/
	String pagination="javascript:function pagination(mode) { var d = document.getElementsByTagName('html')[0];var ourH = window.innerHeight; var ourW = window.innerWidth; if(mode == 3){  ourW=Math.floor(ourW/2);}var css='width:'+ourW+'px; height:'+ourH+'px; -webkit-column-gap:0px;-webkit-column-width:'+ourW+'px;-webkit-column-height:'+ourH+'px;'; var mySheet = document.styleSheets[0];if (mySheet.addRule) {mySheet.addRule('html', css);}}";
	/*function to generate the text in justified format*/
	String justify="javascript:function justify() { var d = document.getElementsByTagName('html')[0];d.text-align='justify' ;}";
	/*function to calculate the pages for horizontal scrolling*/
    /*It also reports the page count, the viewport size and the content width to this interface*/
	String scrollwidth="javascript:function getScrollwidth(direction) { var d =document.getElementsByTagName('html')[0].scrollWidth;var ourW = window.innerWidth; var ourH = window.innerHeight; var pageCount = Math.ceil(d/ourW);TextSelection.setPageCount(pageCount,ourW,ourH,d);TextSelection.getBookmarkMarkCollection(d,ourW);if(direction =='backward'){ var ourW = window.innerWidth;var page = pageCount-1;TextSelection.setCurrentpage(page);var x = (ourW*page);window.scroll(x,0);}}";
	/*Scrolls to previously bookmarked page*/
	String bookmark="javascript:function getBookmarkPoint(percent) { var d =document.getElementsByTagName('html')[0].scrollWidth;var ourW = window.innerWidth; var ourH = window.innerHeight; var pageCount = Math.floor(d/ourW);TextSelection.setPageCount(pageCount,ourW,ourH,d);TextSelection.getBookmarkMarkCollection(d,ourW);var percentage=parseFloat(percent);var scrollwidth=(d*percentage);var page = Math.round(scrollwidth/ourW);TextSelection.showLog('page number is'+page);TextSelection.setCurrentpage(page);var x = (ourW*page);window.scroll(x,0);}";
	/*Set the current page to the page determined from the current scroll offset*/
	String anchorpoint="javascript:function getAnchorPoint(page) { var newpage=page;if(window.pageYOffset!= undefined){var ourW = window.innerWidth; var currentoffset=page*ourW;var xoffset=window.pageXOffset;TextSelection.showLog('currentoffset:'+currentoffset+' xoffset:'+xoffset);if(currentoffset < xoffset) {newpage=Math.ceil(xoffset/ourW);}else {newpage=Math.round(xoffset/ourW);}TextSelection.setCurrentpage(newpage);var x = (ourW*newpage);window.scroll(x,0);TextSelection.showLog('Newpage:'+newpage);}}";
	/*Get the view to last page*/
	String gotolast="javascript:function gotoLast() { var d = document.getElementsByTagName('html')[0];var scrollHeight=d.scrollHeight;var ourH = window.innerHeight; window.scroll(0,scrollHeight);}";
	/*Scrolls horizontally to the given page*/
	String scroolto="javascript:function scrollTo(page,width) {var ourW = window.innerWidth;var x = (ourW*page);TextSelection.showLog('Inside scrollTo current page is'+x);window.scroll(x,0);}";
	/*Sets the font-family of the body elements*/
	String font1="javascript:function setFont(font) { document.body.getElementsByTagName('*').style.fontFamily=font;}";
	/**
	 * Defines setCSSRule. It adds the rule to the page's first stylesheet, using addRule when the
	 * engine has it and otherwise insertRule with the text built as selector{rule;}.
	 */
	String addRuleToCss = "javascript:function setCSSRule(selector , newRule){ var mySheet = document.styleSheets[0];if (mySheet.addRule) {mySheet.addRule(selector, newRule);} else { ruleIndex = mySheet.cssRules.length;mySheet.insertRule(selector + '{' + newRule + ';}', -1);}}";
    /*search functionality*/
	String search="javascript:function search1(defaultText, htmlbodytext) {"+
			"highlightStartTag = \"\";"+
			"highlightEndTag = \"\";"+
			"return highlightSearchTerms(defaultText, htmlbodytext, true, highlightStartTag, highlightEndTag);"+
			"}";
	/**
	 * Runs doHighlight over the whole body HTML, writes the result back into the body and jumps to
	 * the first match's anchor, #search0. searchArray holds only the single term, so the loop runs
	 * once.
	 */
	String highlightSearchTerms="javascript:function highlightSearchTerms(searchText, htmlbodytext, warnOnFailure, highlightStartTag, highlightEndTag) {"+
			"searchArray = [searchText];"+
			"var bodyText = document.body.innerHTML;"+
			"for (var i = 0; i < searchArray.length; i++) {"+
			"  bodyText = doHighlight(bodyText, searchArray[i], highlightStartTag, highlightEndTag);"+
			"}"+
			"document.body.innerHTML = bodyText;"+
			"var link=\"#search0\";"+
			"window.location=link ;"+
			"return true;"+
			"}";
	/**
	 * Matches the lower-cased term against the lower-cased HTML. A match counts only outside tags
	 * (the last '>' before it is at or after the last '<') and outside script blocks. Each counted
	 * match is wrapped with an anchor named search0, search1 and so on, so gotoLink(n) can jump to
	 * it. A match that does not count is left in place and the search resumes at i+1. Example:
	 * "cat" in "<p>Cat</p>" gives "<p><font ...><a name='search0'></a>Cat</font></p>".
	 */
	String dohighlight="javascript:function doHighlight(bodyText, searchTerm, highlightStartTag, highlightEndTag) {"+
			"if ((!highlightStartTag) || (!highlightEndTag)) {"+
			"highlightStartTag = \"<font style='color:blue; background-color:yellow;'><a name='search\";"+
			"highlightEndTag = \"</font>\";"+
			"}"+
			"var newText = \"\";"+
			"var i = -1;"+
			"var counter=0;"+
			"var lcSearchTerm = searchTerm.toLowerCase();"+
			"var lcBodyText = bodyText.toLowerCase();"+
			"while (bodyText.length > 0) {"+
			" i = lcBodyText.indexOf(lcSearchTerm, i+1);"+
			"  if (i < 0) {"+
			"   newText += bodyText;"+
			"    bodyText = \"\";"+
			"  } else {"+
			"     if (bodyText.lastIndexOf(\">\", i) >= bodyText.lastIndexOf(\"<\", i)) {"+
			"       if (lcBodyText.lastIndexOf(\"/script>\", i) >= lcBodyText.lastIndexOf(\"<script\", i)) {"+
			"        newText += bodyText.substring(0, i) + highlightStartTag +counter +"+"\"'></a>\""+"+ bodyText.substr(i, searchTerm.length) + highlightEndTag;"+
			"       bodyText = bodyText.substr(i + searchTerm.length);"+
			"        lcBodyText = bodyText.toLowerCase();"+
			"        i = -1;"+
			"        counter=counter+1;"+
            "      }"+
            "     } "+
            "}"+
            "}"+
            "return newText;"+
            "}";
	/*goto search link*/
	String gotolink="javascript:function gotoLink(point) {"+
            "var link="+"\"#search\""+"+point;"+
            "window.location=link ;"+
            "}";
	/*goto anchor*/
	String gotoanchor="javascript:function gotoAnchor(link) {"+
            "TextSelection.showLog('Inside gotoAnchor');"+
            "window.location.href=link ;"+
            "}";
	/**
	 * Jumps to an in-page anchor by setting the location hash, with no page recalculation.
	 * gotoHorizontalHighlightLink does the same and then snaps to a whole page.
	 */
	String gotoHighlightLink="javascript:function gotoHighlightLink(point) {"+
            "window.location.hash=point;"+
            "}";
	/*image click event*/
    String addImageclickEvent = "javascript:function addImageListener(){"+
    		"var image=document.getElementsByTagName('img');"+
    		"for(var i=0; i<image.length ; i++){" +
    		"image[i].addEventListener('click',function(){"+
    		"var imsSrc=this.getAttribute('src');"+ 
    		"TextSelection.showImagesNormal(imsSrc);"+
            "});}"+
            "};";
    /*animated vertical scroll to the given element*/
    String scrollAnim="javascript:function autoScrollTo(el) {" +
            "var scrollY = 0;" +
            "var distance = 40;" +
            "var speed = 24;" +
            "var currentY = window.pageYOffset;" +
            "var targetY = document.getElementById(el).offsetTop;" +
            "var bodyHeight = document.body.offsetHeight; " +
            "var yPos = currentY + window.innerHeight;"+
            "var animator = setTimeout('autoScrollTo(''+el+'')',24); " +
            "if(yPos > bodyHeight){" +
            "clearTimeout(animator); " +
            "} else { " +
            "if(currentY < targetY-distance)" +
	       		 "{ " +
	                  "scrollY = currentY+distance;"+
	          		  "window.scroll(0, scrollY); " +
	       		 "} else { " +
	                  "clearTimeout(animator);"+
            "}" +
            "}}";
    /*function to go to a highlight link in horizontal mode and update the current page*/
      String gotoHorizontalHighlightLink="javascript:function gotoHorizontalHighlightLink(point,page) {TextSelection.showLog('Inside gotoHorizontalHighlightLink page  number is'+page );window.location.hash=point;var newpage=page;if(window.pageYOffset!= undefined){var ourW = window.innerWidth; var currentoffset=page*ourW;var xoffset=window.pageXOffset;TextSelection.showLog('currentoffset:'+currentoffset+' xoffset:'+xoffset);if(currentoffset < xoffset) {newpage=Math.ceil(xoffset/ourW);}else {newpage=Math.floor(xoffset/ourW);}TextSelection.setCurrentpage(newpage);var x = (ourW*newpage);window.scroll(x,0);TextSelection.showLog('Newpage:'+newpage);}}";

    /*adds the font css, the viewport meta tag, the highlight script and jQuery to the page*/
    String add="javascript:function addJavascript(theme) { "+
	    "var head= document.getElementsByTagName('head')[0];"+
	    "var element= document.createElement('link');"+
	    "element.setAttribute('rel', 'stylesheet');"+
	    "element.setAttribute('type', 'text/css');"+
	    "element.setAttribute('href', 'file:///android_asset/fonttypes.css');"+
	    "head.appendChild(element);"+
		"TextSelection.updateUIForthemeChange(theme); "+ 
		"var viewPortTag=document.createElement('meta'); "+
		"viewPortTag.id=\"viewport\"; "+
		"viewPortTag.name = \"viewport\"; "+
		"viewPortTag.content =\"width=device-width,initial-scale=1.0,maximum-scale=1.0,user-scalable=no\"; "+
		"document.getElementsByTagName('head')[0].appendChild(viewPortTag);"+
	 	"var head= document.getElementsByTagName('head')[0];"+
	    "var script4= document.createElement('script');"+
	    "script4.type= 'text/javascript';"+
	    "script4.src= 'file:///android_asset/hilite.js';"+
	    "head.appendChild(script4);"+
	    "var script= document.createElement('script');"+
	    "script.type= 'text/javascript';"+
	    "script.src= 'file:///android_asset/jquery.js';"+
	    "head.appendChild(script);}";

/*sets the location hash to the link and polls for later hash changes*/
    String gotoHighlight="javascript:function gotoHighlight(link) {"+
            "window.location.hash=link;"+
            "var storedHash =window.location.hash;"+
            "window.setInterval(function () {"+
            "if (window.location.hash != storedHash) { storedHash = window.location.hash;"+
            "window.location.href = document.URL; hashChanged(storedHash); } }, 100);"+
            "}";

	/*add theme class value into body tag to apply theme*/
	String addTheme="javascript:function addTheme(theme) {"+   
	"var appliedTheme=theme;"+
    "if(appliedTheme==2){ document.body.className += ' nightMode';}"+
    "else if(appliedTheme==1){ document.body.className += ' sepiaMode';}"+
    "else if(appliedTheme==0) { document.body.className += ' defaultMode';}"+
    "TextSelection.updateUIForthemeChange(appliedTheme);"+
    "}";


    /*while change the theme remove class set with body tag*/
    String removetheme="javascript:function removeTheme(theme) {"+
	"var appliedTheme=theme;"+
    "if(appliedTheme==2){ document.body.classList.remove('nightMode');}"+
    "else if(appliedTheme==1){ document.body.classList.remove('sepiaMode');}"+
    "else if(appliedTheme==0) { document.body.classList.remove('defaultMode');}"+
    "}";

    //add font-color property to the content based on the applied theme
    String onOrentationChange="javascript:function display(theme) {"+
		"var appliedTheme=theme; "+
		"var text_color_change = document.querySelectorAll('*'); "+
		"if(appliedTheme==2){"+
		"document.body.style.backgroundColor='#000000'; for(var k=0; k<text_color_change.length; k++){text_color_change[k].style.color='#ffffff'; }}"+
		"else if(appliedTheme==1){"+
		"document.body.style.backgroundColor='#f9f0de'; for(var k=0; k<text_color_change.length; k++){text_color_change[k].style.color='#9c3907'; }}"+
		"else if(appliedTheme==0){"+
		"document.body.style.backgroundColor='#ffffff'; for(var k=0; k<text_color_change.length; k++){text_color_change[k].style.color='#000000';}}}";


	/**
	 * Defines a variant of addImageListener. Page functions are global by name, so whichever
	 * addImageListener is loaded last is the one the page calls.
	 */
	String addTouchEventsToAll = "javascript:function addImageListener() { " +
            "var touchMoveCalled = 0;" +
            "var doubleTapImgPath;" +
            "var imageExists = 0; " +
            "window.addEventListener('click', addTouchevent, false);" +
            "var addTouchevent=function touchStartMethod(event) { " +
            "touchMoveCalled = 0;" +
            "imageExists = 0; " +
            "var ele = event.target || event.srcElement;" +
            "if (ele.nodeName == 'img') {" +
            "doubleTapImgPath = ele.src;" +
            "TextSelection.showImages(doubleTapImgPath);" +
            "imageExists = 1;" +
            "} " +
            "}" +
            "}";

	/**
	 * Turns a page selection id into a record key by deleting every "dt" and parsing what is left.
	 * "dt42" gives 42, while "dtx" gives null because the parse failure is swallowed; callers pass
	 * the result straight to getItemById.
	 */
	private Integer getEpubSelectionId(String id){
		String epubId= id.replace("dt", "");
		Integer epubIdInteger= null;
		try {
			epubIdInteger = Integer.parseInt(epubId);
		} catch (NumberFormatException nfe) {

		}
		return epubIdInteger;
	}

	/**
	 * Returns true when file, after symlinks and ".." are resolved, is basePath itself or
	 * somewhere below it. Appending the separator to the base keeps a sibling such as /a/bc from
	 * passing as inside /a/b. Any I/O failure while resolving counts as outside.
	 */
	private static boolean isWithin(String basePath, File file) {
		try {
			String base = new File(basePath).getCanonicalPath();
			String path = file.getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return path.equals(base) || path.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

    /**
     * Leaves reader and mContext null, so every callback that uses the view or the activity needs
     * the two-argument constructor instead.
     */
    public JavaScriptInterface(WebView view) {

    }

    /**
     * Instantiate the interface and set the web view and the context
     */
	public JavaScriptInterface(CustomWebView webView ,Context c) {
		// mContext must be an EPUPReader, because most callbacks cast it to that type to read
		// currentChapter and start activities.
		this.reader = webView;
		this.mContext = c;


	}

	/**
     * General function for injecting and loading a javascript into the
     * current body of web html page
     * @param jsScript
     * @param webView
     */
    public static final void loadJavascript(final String jsScript , final WebView webView)
    {
        // Both branches post to the view, since WebView calls belong on its UI thread and this
        // static helper is also used from bridge callbacks. evaluateJavascript takes the bare
        // script, while the fallback adds the "javascript:" scheme itself, so callers pass scripts
        // without that prefix.
        if (ConnectionChecker.supportsEvaluateJavascript()) {
            try {
                webView.post(new Runnable() {
                            @Override
                            public void run() {

                                // The result callback only prints the script that ran; the value
                                // the script returns is ignored.
                                webView.evaluateJavascript(jsScript, new ValueCallback() {

                                    @Override
                                    public void onReceiveValue(Object s) {

                                        logLoadResult((String) s);

                                    }

                                    public void logLoadResult(String result) {

                                        System.out.println("javascript loaded is" + jsScript);
                                    }

                                });
                            }
                        }
                );

            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            webView.post(new Runnable() {
                         @Override
                         public void run() {

                             // A javascript: URL runs the code in the current page and returns no
                             // result.
                             webView.loadUrl("javascript:" + jsScript);

                         }
                     }
            );

        }
    }

    /*Called from JavaScript to save a highlight */

    @JavascriptInterface
    public void addHighLightToDatabase(String range , String text){

        Log.i(TAG , "Range is  " + range + " text is " + text);
        // The page passes the serialized selection range and the selected text; storing them is
        // left to the reader view.
        reader.saveHighlight(range, text);
    }

    @JavascriptInterface
    public void addNoteToDatabase(String range , String text , String note){
        // Uses the same range key as addHighLightToDatabase, plus the note text, and hands them to
        // the view to update.
        reader.updateNote(range, text, note);

    }

	/*
	 * interface method for handling javascript errors
	 */
	@JavascriptInterface
	public void jsError(String message) {

		// Page script errors are logged only when debug logging is on; otherwise they are dropped.
		if (Logger2.isDebugEnabled()) {

			Logger2.debug(EPUPReader.class, " Java Script Message :- " + message);
		}

	}

    @JavascriptInterface
    public void callback(String value) {

        // Logs the width the page reports next to the view's own width, for comparison.
        Log.i(TAG , "Page Width === "+ value + "view width-=" +reader.getWidth());
    }

    public String getBodycontent() {
        return bodycontent;
    }

	@JavascriptInterface
	public int getHeight() {
		return height;
	}

	/**
	 * getScrollwidth and getBookmarkPoint call this as (scrollWidth, innerWidth), so pageWidth is
	 * the total content width and percent is the viewport width. Both are parsed as floats, which
	 * throws on non-numeric text. They go to updatePageInfo together with the manager's book id
	 * and the opened book's id. Nothing happens when mContext is null.
	 */
	@JavascriptInterface
	public void getBookmarkMarkCollection(String pageWidth,String percent) {

		if(mContext !=null){

			EPUPReader reader=(EPUPReader)mContext;
			EpubManager epubmanager =EpubManager.getInstance();
			String bookId = epubmanager.getBookId();
			reader.updatePageInfo(bookId, epubmanager.getOpenedBook().getBookId(),Float.parseFloat(pageWidth),Float.parseFloat(percent));
		}

	}
	/**
	 *
	 *Method which is called from javascriptfile setPageCount method is called.

	 */
	@JavascriptInterface
	public void setPageCount(String currentPage,String percent,String currentpage,String pageWidth) {

		 // Page scripts call this as (pageCount, innerWidth, innerHeight, scrollWidth).
		 // getScrollwidth rounds the count up: content 2450 px wide in an 800 px window gives
		 // ceil(3.06) = 4. getBookmarkPoint rounds down and gives 3. The count is stored through
		 // setZoomLevel.
		 EpubManager epubmanager =EpubManager.getInstance();
		 if (currentPage != null) {

			 Log.i(TAG, "Number of Page:: and contentWidth" + currentPage + "::--" + pageWidth);
			 int pageCount = Integer.parseInt(currentPage);
			 epubmanager.setZoomLevel(pageCount);
		 }

		// The other three values are read only while the manager's night-mode flag is set. The
		// flag is cleared here, so they are stored once each time it is set, and the settings
		// display is then refreshed. With the call order above, the width goes to setLineHeight,
		// the height to setFontScale and the content width to setMarginWidth.
		if(epubmanager.isNightMode()){

			if (percent != null) {

				float lineHeight=Float.parseFloat(percent);
				epubmanager.setLineHeight(Float.valueOf(lineHeight));
			}

			if (currentpage != null) {

				float fontScale=Float.parseFloat(currentpage);
				epubmanager.setFontScale(Float.valueOf(fontScale));
            }
			if (pageWidth != null) {

				float marginWidth=Float.parseFloat(pageWidth);
				epubmanager.setMarginWidth(Float.valueOf(marginWidth));
			}


			epubmanager.setNightMode(false);
			EPUPReader reader=(EPUPReader)mContext;
			// displayEpubSetting works on the activity's views, so it must run on the UI thread
			// and not on the bridge thread this callback runs on.
			reader.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                			EPUPReader reader=(EPUPReader)mContext;
                			reader.displayEpubSetting();

                }
            });


		}
	}

	public String getInterfaceName() {
		return interfaceName;
	}

	/*
	 * Injects the reader's JavaScript functions into the loaded page
	 */
	@JavascriptInterface
	public void injectJavascript() {
		// Every string loaded here begins "javascript:function ...", so loading it only defines a
		// global function in the current document; nothing runs until another script calls it. The
		// loads are posted to the UI thread and run in order, and where two share a name, as
		// addImageListener does, the later one wins. The definitions live only in the current
		// document, so a newly loaded chapter needs them injected again.
		reader.post(new Runnable() {
		@Override
		public void run() {
		// addJavascript links the font stylesheet, adds a fixed-scale viewport tag, appends the
		// hilite.js and jquery.js scripts to the head and reports the theme back through
		// updateUIForthemeChange.
		reader.loadUrl(add);
		// getScrollwidth(direction) counts and reports the pages. For 'backward' it jumps to the
		// last page: 4 pages in an 800 px window give page 3 and scroll x 2400.
		reader.loadUrl(scrollwidth);
		reader.loadUrl(search);
		reader.loadUrl(highlightSearchTerms);
		reader.loadUrl(dohighlight);
		reader.loadUrl(gotolink);
		reader.loadUrl(gotolast);
		reader.loadUrl(gotoanchor);
		reader.loadUrl(scroolto);
		// pagination(mode) sizes the html element and its columns to one window. Mode 3 halves the
		// column width so two columns fit side by side, e.g. an 800 px window gives 400 px
		// columns.
		reader.loadUrl(pagination);
		// getBookmarkPoint(percent) computes page = round(scrollWidth × percent / innerWidth).
		// With 2400 px of content, an 800 px window and 0.5, that is round(1.5) = 2, scrolled to x
		// 1600.
		reader.loadUrl(bookmark);
		// getAnchorPoint(page) snaps to a page using the actual scroll offset. For page 2 in an
		// 800 px window (expected offset 1600), an offset of 1700 gives ceil(2.125) = 3, and an
		// offset of 1500 gives round(1.875) = 2.
		reader.loadUrl(anchorpoint);
		reader.loadUrl(gotoHighlightLink);
		// addTheme appends nightMode (2), sepiaMode (1) or defaultMode (0) to the body class and
		// reports the theme. Because it only appends, the old class is removed with removeTheme
		// before another theme is added.
		reader.loadUrl(addTheme);
		reader.loadUrl(removetheme);
		reader.loadUrl(addImageclickEvent);
		reader.loadUrl(addRuleToCss);
		// display(theme) sets the body background and the text color of every element for theme 0,
		// 1 or 2; any other value changes nothing.
		reader.loadUrl(onOrentationChange);
		/*table click events*/
		reader.loadUrl("javascript:function addtableEvents(){" +
				"TextSelection.showLog('Table CLICKKKKKKK');" +
				"var tableEle = document.getElementsByClassName('imp_table');" +
				"var tableid='';" +
				"TextSelection.showLog('Table CLICKKKKKKK inside for'+tableEle.length);" +
				"for(var i = 0, l = tableEle.length; i <  l; i++)  {" +
				"tableid = tableEle[i].id;" +
				"TextSelection.showLog('Table CLICKKKKKKK inside for');" +
				"document.querySelector('#' + tableid).addEventListener('click', detailsTable);" +
				"}}" +
				"var detailsTable = function getInfo(){" +
				"TextSelection.showLog('Table CLICKKKKKKK details');" +
				"var tablesrc = document.getElementById(this.id + '_path').className;" +
				"var tablecaptionsrc = document.getElementById(this.id + '_caption').textContent;" +
				"TextSelection.showTables(tablesrc, tablecaptionsrc);" +
				"TextSelection.showLog('Table CLICKKKKKKK'+tablesrc);" +
				"TextSelection.showLog('Table CLICKKKKKKK'+tablecaptionsrc);" +
				"};");
		/*image click events, with caption and label when available*/
		reader.loadUrl("javascript:function addImageListener(){" +
				"var imageEle = document.getElementsByClassName('imp_img');" +
				"imageid='';" +
				"if(imageEle.length != 0){" +
				"for(var i = 0, l = imageEle.length; i < l; i++){" +
				"imageid = imageEle[i].id;" +
				"document.querySelector('#' + imageid).addEventListener('click', function(){" +
				"var imgsrc = document.getElementById(this.id + '_path').className;" +
				"if( document.getElementById(this.id + '_caption') != null){" +
				"var captionsrc = document.getElementById(this.id + '_caption').textContent;" +
				"var figLabel = this.getElementsByClassName('figlabel')[0].textContent;" +
				"TextSelection.showImages(imgsrc, captionsrc, figLabel);" +
				"}else{" +
				"TextSelection.showImagesNormal(imgsrc);" +
				"}});}}" +
				"else{" +
				"var image=document.getElementsByTagName('img');" +
				"for(var i=0; i<image.length ; i++){" +
				"image[i].addEventListener('click',function(){" +
				"var imsSrc=this.getAttribute('src');" +
				"TextSelection.showImagesNormal(imsSrc);" +
				"});}}" +
				"};");
		/*click events for the big view tables*/
		reader.loadUrl("javascript:function add_table(){" +
				"var table=document.getElementsByClassName('bigView');" +
				"var k;" +
				"first_child_id = '';" +
				"for(var i = 0;i<table.length;  i++){" +
				"var child_id=table[i].firstChild.getAttribute('id');" +
				"if(child_id !=null){" +
				"table[i].removeChild(table[i].childNodes[0]);" +
				"}" +
				"inside_for(i);" +
				"table[i].firstChild.removeAttribute('onclick');" +
				"table[i].firstChild.addEventListener('click',function(e){ e.preventDefault(); return false; });" +
				"}" +
				"function inside_for(k){" +
				"first_child_id = table[k].id;" +
				"document.querySelector('#'+first_child_id).addEventListener('click',function(e){" +
				"var imsSrc=table[k].firstChild.getAttribute('href');" +
				"TextSelection.showTablesNormal(imsSrc);" +
				"},false);}" +
				"};");
		/*video click events*/
		reader.loadUrl("javascript:function show_video_1(){" +
				"var vdoEle = document.getElementsByClassName('imp_video');" +
				"videoid='';" +
				"for(var i = 0, l = vdoEle.length; i < l; i++){" +
				"videoid = vdoEle[i].id;" +
				"document.querySelector('#' + videoid).addEventListener('click', function(){" +
				"var vdosrc = document.getElementById(this.id + '_path').className;" +
				"TextSelection.showvdolink(vdosrc);" +
				"});}}");
		}
		});
	}
	                                                 
	@JavascriptInterface
	public void log(String message) {
		// Messages go to the log under the "javascript" tag at warn level.
		Log.w("javascript",message);

	}
	/**
	 *
	 *Method which is called from javascriptfile.setCurrentPage is called from here.

	 */

	@JavascriptInterface
	public void setCurrentpage(String pageNum) {
		// The paging scripts call this with the new page index, and the parsed number is stored
		// through setBrightness. A null value is ignored, and non-numeric text throws
		// NumberFormatException.
		if (pageNum != null) {

			Log.i(TAG, "Number of Page::" + pageNum);
			int pageCount = Integer.parseInt(pageNum);
			EpubManager epubmanager =EpubManager.getInstance();
			epubmanager.setBrightness(pageCount);
		}



	}

	/*
	 * method called from the java script
	 */
	@JavascriptInterface
	public void setHeight(String height) {
		// Throws NumberFormatException if the page sends anything other than an integer string.
		this.height = Integer.parseInt(height);
		Log.i(TAG, "Webview height in JavaScriptInterface::" + this.height);
	}

	@JavascriptInterface
	public void searchCount(String count) {

		this.count = Integer.parseInt(count);

		// Shows a centered toast either way: a no-results message for 0, otherwise the match
		// count.
		if(this.count == 0){

			Toast toast = Toast.makeText(this.reader.getContext(), "Nenhum resultado encontrado.", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.show();

		}else{

			Toast toast = Toast.makeText(this.reader.getContext(), count +" results found.", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.show();
		}

		// Points navigation at search0, the first anchor doHighlight creates.
		this.currentpoint = 0;

		Log.i(TAG, "Search Count::" + count);
	}

	@JavascriptInterface
	public void setBodyContent(String bodycontent) {
		this.bodycontent = bodycontent;

        if(this.bodycontent != null){

            Log.i(TAG, "Body Content was set::");
        }else{

            Log.i(TAG, "Body Content was NULL::");
        }
    }

    @JavascriptInterface
	public void setLoadRangy(String rangy){

		// Compared as text, so only the exact string "true" counts; any other value leaves the
		// flag unchanged.
		if(rangy.equals("true")){

			this.rangy = true;

		}
	}

	@JavascriptInterface
	public void showHTML(String html) {
		html.contains("some keyword");
	}

	@JavascriptInterface
	public void showImages(String html) {

        String htmlPath=null,imgPath = null;
		String absPath=null;
		EpubManager epubManager = EpubManager.getInstance();
		if (html != null) {

			htmlPath = epubManager.getChapterPath(((EPUPReader)mContext).currentChapter).replace("file://", "");
			String base_url = htmlPath.substring(0, htmlPath.lastIndexOf("/"));
			imgPath = base_url + File.separatorChar + html;
			File file = new File(imgPath);
			try {
				absPath = file.getCanonicalPath();
				Log.i(TAG, "absolute path is " + absPath);
			} catch (Exception e) {
				Log.i(TAG, "Exception while calling canonical path  " + absPath);
			}
			Intent Image = new Intent();
			Image.setClass(((EPUPReader)mContext), EpubReaderImageNormal.class);
			Image.putExtra("ImagePath", "file:///" + absPath);
			((EPUPReader) mContext).startActivity(Image);
		}
	}

    /**
     * The imp_img click handler calls this with the path held in the element's id+'_path' class
     * name, the caption text and the figure label.
     */
    @JavascriptInterface
    public void showImages(String html , String caption , String label) {

        EpubManager epubManager = EpubManager.getInstance();
        Log.i(TAG, "IMAGE CLICKKKKKKK resource path :" + html );

        // Keeps the path from "images/" onward, so "../images/fig1.png" becomes "images/fig1.png".
        // The path must contain "images/": otherwise indexOf returns -1 and substring throws.
        html = html.substring(html.indexOf("images/"));

        String htmlPath = null, imgPath = null;
        String absPath = null;

        if (html != null) {

            htmlPath = epubManager.getChapterPath(((EPUPReader) mContext).currentChapter).replace("file://", "");
            // The base is the chapter path up to its "xhtml/" folder, so /b/OEBPS/xhtml/c1.xhtml
            // with images/fig1.png gives /b/OEBPS/images/fig1.png.
            String base_url = htmlPath.substring(0, htmlPath.indexOf("xhtml/"));
            imgPath = base_url + html;
            File file = new File(imgPath);
            try {
                absPath = file.getCanonicalPath();
            } catch (Exception e) {
            }
            if (file.exists() && isWithin(base_url, file)) {
                final Intent Image=new Intent();
                Image.setClass((EPUPReader)mContext, EpubReaderImageEnhanced.class);
                Image.putExtra("ImagePath", absPath);
                Image.putExtra("ImageCaption", caption);
                Image.putExtra("ImageLabel", label);
                ((EPUPReader)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((EPUPReader)mContext).startActivity(Image);
                    }
                });
            }

        }

    }


	/**
	 * The plain image click handlers call this with the img src exactly as written in the page.
	 */
	@JavascriptInterface
	public void showImagesNormal(String html) {

        String htmlPath = null, imgPath = null;
        String absPath = null;

		Log.d("image_check","imgPath original --- "+html);

		// Keeps only the part between the first and second "..", so "../images/a.png" becomes
		// "/images/a.png", which is appended to the content-root base below.
		if(html.contains("..")){
			html= html.split("\\.\\.")[1];
			Log.d("image_check","inside imgPath.contains(..) ");
		}

		Log.d("image_check","imgPath updated --- "+html);


		EpubManager epubManager = EpubManager.getInstance();
		if (html != null) {

			htmlPath = epubManager.getChapterPath(((EPUPReader) mContext).currentChapter).replace("file://", "");
			Log.d("image_check","htmpath --- "+htmlPath);

			// Uses the first content-root marker found, checked in the order OEBPS, oebps, ops,
			// OPS. The test is a substring match, so any longer name that contains "ops" also
			// matches.
			String data = "";
			if (htmlPath.contains("OEBPS")) {
				data = "OEBPS//";
			}
			else if(htmlPath.contains("oebps")){
				data = "oebps//";
			}
			else  if (htmlPath.contains("ops")) {
				data = "ops//";
			}
			else  if (htmlPath.contains("OPS")) {
				data = "OPS//";
			}
			Log.d("image_check","data --- "+data);
			int i = htmlPath.indexOf(data);
			Log.d("image_check","i  --- "+i);


			// The base ends i + data.length() characters into the chapter path. With no marker,
			// data is empty, indexOf returns 0 and the base is empty, so imgPath is the src part
			// alone.
			String base_url = htmlPath.substring(0, i+data.length());
			Log.d("image_check","baseurl  --- "+base_url);
			imgPath = base_url + html;

			File file = new File(imgPath);
			try {
				absPath = file.getCanonicalPath();
				Log.d("image_check","absolute  --- "+absPath.toString());
			} catch (Exception e) {
			}
			// Uses the same guard as the enhanced viewer: the file must exist and must resolve
			// inside base_url.
			if (file.exists() && isWithin(base_url, file)) {
				final Intent Image = new Intent();
				Image.setClass((EPUPReader) mContext, EpubReaderImageNormal.class);
				Log.d("image_check","if file exist absolute  --- "+absPath.toString());
				Image.putExtra("ImagePath", "file:///" + absPath);
				((EPUPReader) mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {

						((EPUPReader) mContext).startActivity(Image);
					}
				});
			}

		}
	}

	@JavascriptInterface
	public void showLog(String message) {
		Log.i(TAG, "returned Text: " + message);
	}

	/**
	 * The imp_table click handler calls this with the path from the element's id+'_path' class
	 * name and the caption text; showTablesNormal also calls it. The path is resolved against the
	 * folder above "xhtml/", so /b/OEBPS/xhtml/c1.xhtml with tables/t1.html gives
	 * /b/OEBPS/tables/t1.html. A chapter path without "xhtml/" makes substring throw.
	 */
	@JavascriptInterface
	public void showTables(String tblPath, String tblCaption) {

		EpubManager epubManager = EpubManager.getInstance();
		Log.i(TAG, "Table CLICKKKKKKK resource path 1 :" + tblPath);

		String htmlPath = null, tablePath = null;
		String absPath = null;


		if (tblPath != null) {

			htmlPath = epubManager.getChapterPath(((EPUPReader) mContext).currentChapter).replace("file://", "");
			Log.i(TAG, "Table CLICKKKKKKK htm path  :" + htmlPath);
			String base_url = htmlPath.substring(0, htmlPath.indexOf("xhtml/"));

			Log.i(TAG, "Table CLICKKKKKKK baseurl" + base_url);
			tablePath = base_url + tblPath;

			File file = new File(tablePath);
			try {
				absPath = file.getCanonicalPath();
				Log.i(TAG, "Table CLICKKKKKKK full path" + absPath);
			} catch (Exception e) {

			}
			if (file.exists() && isWithin(base_url, file)) {

				final Intent tableView1 = new Intent();
				tableView1.setClass((EPUPReader) mContext,EpubreaderTable.class);
				tableView1.putExtra("TablePath", "file:///" + absPath);
				tableView1.putExtra("TableCaption", tblCaption);
				((EPUPReader) mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						((EPUPReader) mContext).startActivity(tableView1);
					}
				});


			}
		}
	}

	/** A big-view table's link (add_table): the table page, as showTables opens it, without a caption. */
	@JavascriptInterface
	public void showTablesNormal(String tblPath) {
		showTables(tblPath, "");
	}

	/**
	 * The page reports a merge here: arry lists comma-separated selection ids, such as "dt3,dt7",
	 * that are merged into selectionId. Every listed id is deleted from the view at the end,
	 * whichever branch runs. The record for selectionId must exist, because its getTimeSpent() is
	 * read without a null check.
	 */
	@JavascriptInterface
    public void removeMergeHighlights(String arry, String selectionId) {

        if(arry != null && !arry.equals("")) {
            String[] split = arry.split(",");


            // When selectionId is null, nothing is merged or saved, but the listed ids are still
            // deleted.
            if (selectionId != null) {
	       	EpubManager epubManager = EpubManager.getInstance();
                ReadingRecord selectedReadingrecord = epubManager.getItemById(getEpubSelectionId(selectionId));
                // For value 2, the device id of each listed record that also has value 2 is
                // prepended with a space. A selected "B" and a listed "A" give "A B"; listed "A"
                // then "C" give "C A B".
                if (selectedReadingrecord.getTimeSpent().intValue() == 2) {
                    for (String id : split) {

                        ReadingRecord readingRecord = epubManager.getItemById(getEpubSelectionId(id));
                        if (readingRecord != null && readingRecord.getDeviceId() != null && readingRecord.getTimeSpent().intValue() == 2) {
                            String combinedUuid = readingRecord.getDeviceId() + " " + selectedReadingrecord.getDeviceId();
                            selectedReadingrecord.setDeviceId(combinedUuid);
                        }
                    }

                } else if (selectedReadingrecord.getTimeSpent().intValue() == 1) {

                    // For value 1, the selected highlight is first removed from the page by its
                    // book id and then applied again below.
                    final String jsConcern1 = "javascript:Hilite.removeHighlight('" + selectedReadingrecord.getBookId() + "');";

                    reader.post(new Runnable() {
                        @Override
                        public void run() {
                            reader.loadUrl(jsConcern1);
                        }
                    });
                    // Here listed records with value 2 are joined without a separator: "A" onto
                    // "B" gives "AB", or just "A" when the selected device id is null. The
                    // selected record is also set to value 2.
                    boolean isNoteAvailable = false;
                    for (String id : split) {

                        ReadingRecord readingRecord = epubManager.getItemById(getEpubSelectionId(id));
                        if (readingRecord != null && readingRecord.getDeviceId() != null && readingRecord.getTimeSpent().intValue() == 2) {

                            String finalUuid = readingRecord.getDeviceId() + (selectedReadingrecord.getDeviceId() != null ? selectedReadingrecord.getDeviceId() : "");

                            selectedReadingrecord.setDeviceId(finalUuid);
                            selectedReadingrecord.setTimeSpent(Integer.valueOf(2));
                            isNoteAvailable = true;
                            Logger2.debug(getClass(), "Log for remove hightlight " + readingRecord.getBookId());

                        }

                    }
                    // If any listed record was merged, the record is applied again as a note and
                    // the note menu selects it on the UI thread; otherwise it is applied again as
                    // a plain highlight. loadJavascript posts to the same view as the removal
                    // above, so the new application runs after the removal.
                    if (isNoteAvailable) {
                        Logger2.debug(getClass(), "Log  for remove hightlight" + selectedReadingrecord.getBookId());
                        JavaScriptInterface.loadJavascript("Hilite.applyNoteFromXpath('" + selectedReadingrecord.getFileName() + "','" + selectedReadingrecord.getBookId() + "','" + selectedReadingrecord.getNote() + "');", reader);

                        ((EPUPReader) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((EPUPReader) mContext).noteMenu.onHighlightSelected(selectedReadingrecord.getBookId());

                            }
                        });
                    } else {
                        JavaScriptInterface.loadJavascript("Hilite.applyHighlightFromXpath('" + selectedReadingrecord.getFileName() + "','" + selectedReadingrecord.getBookId() + "','" + selectedReadingrecord.getNote() + "');", reader);
                    }

  	}	

                // Saved after either branch, so the merged device ids and the changed value
                // persist.
                epubManager.saveItem(selectedReadingrecord);

	     	}

            for (String selectedId : split) {

                // deleteHighlight receives the raw ids, with the "dt" prefix still in place.
                reader.deleteHighlight(selectedId);
            }
            Logger2.debug(getClass(), "Remove class slection::" + arry);
        }
	}

	@JavascriptInterface
	public void updateUIForthemeChange(final String theme) {
		((EPUPReader) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The string is parsed on the UI thread and handed to the reader session.
				// addJavascript and addTheme send 0, 1 or 2.
				Integer themeType = Integer.parseInt(theme);
				((EPUPReader) mContext).readerSession.applyTheme(themeType, mContext);

			}
		});



	}
	/**
	 * The imp_video click handler calls this with the path from the element's id+'_path' class
	 * name. The path is passed unchanged as VIDEOPATHSTREAM to FullScreenVideoAAo, and mContext is
	 * used directly, so no EPUPReader cast is needed here.
	 */
	@JavascriptInterface
	public void showvdolink(String html) {
		Log.i(JavaScriptInterface.class.getSimpleName(), "showvdolink----- : " + html);

		Intent intent = new Intent(mContext, FullScreenVideoAAo.class);
		intent.putExtra("VIDEOPATHSTREAM", html);
		mContext.startActivity(intent);
	}

	@JavascriptInterface
	public void showonOrentationChange() {
	}

}
