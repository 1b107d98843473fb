/*
 * Bridges a WebView page and Java for search, pagination and styling. injectJavascript defines
 * page-side functions in the current document: term highlighting, CSS column pagination, page
 * counting, stylesheet and viewport insertion, and rule setting. Those definitions are lost when
 * the page navigates, so they are injected after each load and then invoked through
 * loadJavascript. The injected code calls back through a page object named AndroidFunction, which
 * reaches the @JavascriptInterface methods when this instance is exposed under that name. Search
 * counts and page counts land in public fields and flags, and each page count is also forwarded to
 * the page handler.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.os.Build;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.ArrayList;

public class JavaScript {
    private static final String TAG = JavaScript.class.getSimpleName();
    /**
     * Target of injectJavascript; loadJavascript takes its WebView as a parameter instead.
     */
    private WebView temp_webview;
    
    /**
     * Last match count reported by the page, -1 until the first search completes.
     */
    public int count = -1;
    public int currentpoint=-1;
    /**
     * Written from the WebView's bridge thread. Because it is volatile and written last in
     * searchCount, a reader that sees true also sees the count written before it.
     */
    public volatile boolean is_serch_finish=false;
    public boolean is_count_finish=false;
    /**
     * Receives one entry per completed search, in arrival order.
     */
    public ArrayList<Integer> search_count = new ArrayList<>();
    public String bodycontent;
    public int total_page=0;
    public int page_count=0;
	private PageCountHandler mPageHandler;
	private EPUPReader reader;
	
	
    /**
     * Without a handler, setPageCount still updates the fields but sends no message.
     */
    public JavaScript(WebView temp_webview){
        this.temp_webview=temp_webview;
    }

    public JavaScript(WebView temp_webview, EPUPReader epupReader, PageCountHandler mpageHandler) {
		     this.temp_webview=temp_webview;
		     this.reader = epupReader;
		     this.mPageHandler = mpageHandler;
	}

	/**
	 * On KitKat and later the script runs through evaluateJavascript with no result callback.
	 * Older versions post a javascript: URL load onto the view's message queue.
	 */
	public static final void loadJavascript(final String s,final WebView w){
        Log.i(TAG, "SearchClick : javascript search function called inside loadJavascript ..."+s);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            w.evaluateJavascript(s, null);
        } else {
            w.post(new Runnable() {
                @Override
                public void run() {
                    w.loadUrl("javascript:" + s);
                }
            });
        }

    }
    
    public void injectJavascript(String javascript){
        // search: when either color is missing, the tag globals are set to empty strings, which
        // makes doHighlight fall back to its default highlight markup.
        temp_webview.loadUrl("javascript:" +
                "function search(defaultText, treatAsPhrase, textColor, bgColor) {" +
                "if ((!textColor) || (!bgColor)) {" +
                "highlightStartTag = \"\";" +
                "highlightEndTag = \"\";" +
                "}" +
                "AndroidFunction.logFromJavaScript(\"Inside Search form script\");"+
                "return highlightSearchTerms(defaultText, treatAsPhrase, true, "+
                "highlightStartTag, highlightEndTag);" +
                "}");
        
        temp_webview.loadUrl("javascript:" +
                "function highlightSearchTerms(searchText, treatAsPhrase, warnOnFailure, "+
                "highlightStartTag, highlightEndTag) {" +
                "searchArray = [searchText];"+
				"AndroidFunction.logFromJavaScript(\"Inside Search::\"+searchText);"+
                "var bodyText = document.body.innerHTML;" +
                "for (var i = 0; i < searchArray.length; i++) { " +
                " bodyText = doHighlight(bodyText, searchArray[i], highlightStartTag, highlightEndTag);"+
				"}"+
                "document.body.innerHTML = bodyText;" +
                "return true;" +
                "}");
        
        // doHighlight does a case-insensitive scan and wraps a match only outside a tag and
        // outside a script block. Each match gets an anchor named search plus a running counter.
        // For example, "cat" in "<p>Cat cat</p>" matches at 3, where '>' at 2 follows '<' at 0, so
        // it becomes search0. The rest, " cat</p>", then matches at 1 and becomes search1, and 2
        // is reported.
        temp_webview.loadUrl("javascript:" +
                "function doHighlight(bodyText, searchTerm, highlightStartTag, highlightEndTag) {"+
                "if ((!highlightStartTag) || (!highlightEndTag)) {"+
                "highlightStartTag = \"<font style='color:blue; background-color:yellow;'><a name='search\";"+
                "highlightEndTag = \"</font>\";"+
                "}"+
                "var newText = \"\";var i = -1;"+
				"var counter=0;"+
                "var lcSearchTerm = searchTerm.toLowerCase();"+
                "var lcBodyText = bodyText.toLowerCase();"+
                "while (bodyText.length > 0) {"+
				" i = lcBodyText.indexOf(lcSearchTerm, i+1);"+
				"  if (i < 0) { "+
				"  newText += bodyText;"+
				"    bodyText = \"\";"+
				"  } else {"+
				"     if (bodyText.lastIndexOf(\">\", i) >= bodyText.lastIndexOf(\"<\", i)) {"+ 
				"       if (lcBodyText.lastIndexOf(\"/script>\", i) >= lcBodyText.lastIndexOf(\"<script\", i)) {"+
				"        newText += bodyText.substring(0, i) + highlightStartTag +counter +\"'></a>\"+ bodyText.substr(i, searchTerm.length) + highlightEndTag;"+
				"       bodyText = bodyText.substr(i + searchTerm.length);"+
				"        lcBodyText = bodyText.toLowerCase();"+
				"        i = -1;"+
				"        counter=counter+1;"+
				"      }"+
				"     } "+
				"}"+
				"}"+
                "AndroidFunction.logFromJavaScript(\"total found::\"+counter);"+
                "AndroidFunction.searchCount(counter);"+
				"return newText;"+
                "}");
        
        // pagination lays the html element out as CSS columns of the given width and height. Mode
        // 3 halves the column width, so 800 gives 400px columns, two per screen.
        temp_webview.loadUrl("javascript:" +
                "function pagination(width,height,mode) { var d = document.getElementsByTagName('html')[0];"+
                "var ourH = window.innerHeight; var ourW = window.innerWidth; "+
                "ourH=height;ourW=width;"+
                "if(mode == 3){ " +
                " ourW=Math.floor(ourW/2);"+
                "}"+
                "var css='width:'+ourW+'px; height:'+ourH+'px; -webkit-column-gap:0px; -webkit-column-width:'+ourW+'px; -webkit-column-height:'+ourH+'px;text-align:justify;line-height:1.5em;';"+
                "d.setAttribute('style',css);}");
        
        // Page count is the document's scroll width divided by the width, rounded down; for
        // example 4000 / 800 gives 5.
        temp_webview.loadUrl("javascript:" +
                "function getScrollwidth(width,height) { var d =document.getElementsByTagName('html')[0].scrollWidth;"+
                "var ourW = window.innerWidth; ourW=width;"+
                "var pageCount = Math.floor(d/ourW);"+
                "AndroidFunction.setPageCount(pageCount);}");
        
        temp_webview.loadUrl("javascript:" +
                "function addJavascript() { var head= document.getElementsByTagName('head')[0];var element= document.createElement('link');element.setAttribute('rel', 'stylesheet');element.setAttribute('type', 'text/css');element.setAttribute('href', 'file:///android_asset/fonttypes.css');head.appendChild(element);}");
        
        temp_webview.loadUrl("javascript:" +
                "function addViewportTag() {var viewPortTag=document.createElement('meta');viewPortTag.id=\"viewport\";viewPortTag.name = \"viewport\";"+
				"viewPortTag.content = \"width=device-width,target-densitydpi=device-dpi,initial-scale=1, maximum-scale=1,user-scalable=no;\";"+
				"document.getElementsByTagName('head')[0].appendChild(viewPortTag); }");
		
		// setCSSRule always edits the first stylesheet, using addRule where the engine has it and
		// insertRule otherwise.
		temp_webview.loadUrl("javascript:" +
                "function setCSSRule(selector , newRule){ var mySheet = document.styleSheets[0];"+
				"if (mySheet.addRule) {mySheet.addRule(selector, newRule);}"+
				" else { ruleIndex = mySheet.cssRules.length;mySheet.insertRule(selector + \'{\' + newRule + ';}', -1);}}");
    }
	
	@JavascriptInterface
    public void logFromJavaScript(String str){
        Log.i(TAG, "From JavaScript::"+str);
    }

    @JavascriptInterface
    public void searchCount(String count){
       // A non-integer string makes parseInt throw before any field or flag changes.
       this.count=Integer.parseInt(count);
       search_count.add(this.count);
       is_serch_finish=true;
       Log.i(TAG, "From JavaScript::"+count);
    }

    @JavascriptInterface
    public void setPageCount(String pageCount){
		if(pageCount != null){
       Log.i(TAG, "Number of Page2::"+pageCount);
       page_count=Integer.parseInt(pageCount);
       // page_count holds only this call's value, while total_page keeps a running sum across
       // calls.
       this.total_page +=page_count;
       is_count_finish=true;
       // hands the chapter's count to the page-count handler (message 4)
       if (mPageHandler != null) {
           android.os.Message message = mPageHandler.obtainMessage(4);
           // The message carries only this call's count, not the running total.
           message.getData().putInt("pagecount", page_count);
           mPageHandler.sendMessage(message);
       }

		}
    }
    
    
    
   
}
