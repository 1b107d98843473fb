/*
 * Decrypts one chapter of the open book off the UI thread, shows it in a WebView, and restyles the
 * shown page by injecting CSS rules through JavaScript. The constructor runs on the creating
 * thread. It reads the reading order and spacing values from the reader session, attaches a
 * PageWebViewClient that holds this loader, enables JavaScript and sets the per-book default font
 * size. Once the thread starts, run calls loadChapter, and the decrypted markup is posted back to
 * the UI thread.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.annotation.SuppressLint;
import android.os.Process;
import android.webkit.WebView;

import java.util.List;

import com.zendanor.client.android.bsa.data.model.Book;
import com.zendanor.client.android.bsa.data.model.LocalBook;
import com.zendanor.epub.opf2.SpineItemRef;
import com.zendanor.b.a.a.crypto.AesCrypto;
import com.zendanor.entitlement.PreferenceStore;
import com.zendanor.security.SecurityProvider;
import com.zendanor.security.SecurityProviderFactory;

public class ChapterLoader extends Thread {

	List<SpineItemRef> pageList;

	public static boolean cancelled = false;
	WebView webView;
	private PageWebViewClient webViewClient;
	PageCountHandler pageCounter;
	float lineSpacing;
	float wordSpacing;
	int columnCount;
	private EPUPReader reader;
	private Book bookInfo;
	private PreferenceStore settingsStore;

	private String fontFamilyTemplate = "font-family: %s!important";
	public SpineItemRef chapter;
	private static String textAlignTemplate = "text-align: %s!important";

	SecurityProvider contentProcessor ;

	/**
	 * The WebView calls made here and in configureWebView need the UI thread, so construct the
	 * loader there; only run and loadChapter execute on the new thread.
	 */
	ChapterLoader(EPUPReader epupReader, PageCountHandler pageCountHandler,
			WebView webView, SpineItemRef chapter) {
		this.reader = epupReader;
		this.contentProcessor = SecurityProviderFactory.create(reader,0);
		this.settingsStore = PreferenceStore.getInstance(reader);
		this.bookInfo = reader.readerSession.getOpenedBook();
		this.pageCounter = pageCountHandler;
		this.webView = webView;
		this.webViewClient = new PageWebViewClient(this);

		this.webView.setWebViewClient(webViewClient);
		this.chapter = chapter;
		loadSettings();
		configureWebView();
	}

	/**
	 * These values are read once, from the constructor, so later session changes are not seen by
	 * this loader.
	 */
	private void loadSettings() {
		this.pageList = reader.readerSession.getReadingOrder();
		this.lineSpacing = reader.readerSession.getLineSpacing();
		this.wordSpacing = reader.readerSession.getFontScale();
		this.columnCount = reader.readerSession.getFontSize();
	}

	/**
	 * A rule is injected only when the book has a stored alignment; "justify" gives
	 * setCSSRule('*','text-align: justify!important'), and null leaves the page unchanged.
	 */
	final void applyTextAlign() {
		String textAlignValue = settingsStore.getReaderAlignType(bookInfo
				.getBookId());
		String alignScript;
		if (textAlignValue != null) {
			alignScript = String.format(textAlignTemplate, textAlignValue);
			executeJavascript("setCSSRule('*','" + alignScript + "')", webView);
		}

	}

	@SuppressLint("SetJavaScriptEnabled")
	public void configureWebView() {

		// executeJavascript depends on this, because javascript: URLs only run while JavaScript is
		// enabled.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultFontSize(
				settingsStore.getReaderFontSize(bookInfo.getBookId()));

	}

	public final void executeJavascript(String jsCode, WebView webView) {
		webView.loadUrl("javascript:" + jsCode);
	}

	@SuppressLint("NewApi")
	public void loadChapter() {
		
		final String chapterPath = reader.readerSession.getChapterPath(chapter);
		LocalBook currentBook = reader.catalogBook;
		
		// A lastSyncedAt of exactly "0" selects key-and-IV decryption with the reader's keyString
		// and initVector; any other value, including null, takes the password path.
		if (currentBook.getLastSyncedAt()!= null && currentBook.getLastSyncedAt().equals(Integer.toString(0)))
		{
			final String chapterData = AesCrypto.decryptUriWithKeyAndIv(
					chapterPath, reader.keyString, reader.initVector, reader);
			
			// This branch posts to the UI thread, as the other branch does.
			reader.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Using chapterPath as the base URL lets relative links and images in the
					// chapter resolve against the chapter's location.
					webView.loadDataWithBaseURL(chapterPath, chapterData,
							"application/xhtml+xml", "utf-8", "");
				}
			});
		}
		else
			{	
			PreferenceStore settingsStore = PreferenceStore.getInstance(reader);
			// The password is the value stored under the static ReaderActivity.bookId, decrypted
			// by contentProcessor, so readIntentExtras must already have set bookId.
			String passKey = contentProcessor
					.decrypt(settingsStore.getStringValue(ReaderActivity.bookId));
			
			
			
			final String chapterData = AesCrypto.decryptUriWithPassword(
					chapterPath, reader, passKey);
			reader.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					webView.loadDataWithBaseURL(chapterPath, chapterData,
							"application/xhtml+xml", "utf-8", "");
					
				}
			});
		}	
	}	

	void applyFontFamily() {
		String fontFamilyValue = settingsStore.getReaderFontType(bookInfo
				.getBookId());
		String fontScript;
		if (fontFamilyValue != null) {
			if (!fontFamilyValue.equals("Times New Roman")) {
				fontScript = String.format(fontFamilyTemplate, fontFamilyValue);
				executeJavascript("setCSSRule('*','" + fontScript + "')",
						webView);

			} else {
				fontFamilyValue = "Times New Roman;src: url(file:///android_asset/fonts/times.ttf);";
				fontScript = String.format(fontFamilyTemplate, fontFamilyValue);
				executeJavascript("setCSSRule('*','" + fontScript + "')",
						webView);
			}
		}

	}

	@Override
	public void run() {
		// Once the page counter reports finished, a started loader loads nothing.
		if (!pageCounter.finished) {
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			loadChapter();
		}
		// The loader has no Runnable target, so Thread.run returns without effect.
		super.run();
	}

}
