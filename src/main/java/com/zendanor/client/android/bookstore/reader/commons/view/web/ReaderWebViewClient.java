/*
 * Drives the reader's WebView through each chapter load. onPageStarted shows a blocking progress
 * dialog. onPageFinished injects scripts and the saved theme, then picks one branch from flags set
 * on the CustomWebView (highlight mode, scrolling, touch, fling, long press, anchor) to position
 * the page; most branches do this after a short delay and then dismiss the dialog and restart the
 * highlight task. shouldOverrideUrlLoading sends web and mailto links to outside activities, and
 * resolves chapter links through EpubManager, decrypting and loading them in place. pendingScroll
 * and hasContentAnchor carry state from one load to the next.
 */
package com.zendanor.client.android.bookstore.reader.commons.view.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.zendanor.android.commons.AnalyticsTracker;
import com.zendanor.android.commons.logging.Logger2;
import com.zendanor.client.android.bookstore.reader.EpubManager;
import com.zendanor.client.android.bookstore.reader.activity.EPUPReader;
import com.zendanor.client.android.bookstore.reader.activity.ReaderActivity;
import com.zendanor.client.android.bookstore.reader.activity.ReaderStyler;
import com.zendanor.client.android.bookstore.reader.commons.view.BlockingProgressDialog;
import com.zendanor.client.android.bsa.data.model.ReadingRecord;
import com.zendanor.epub.opf2.SpineItemRef;
import com.zendanor.b.a.a.crypto.AesCrypto;
import com.zendanor.entitlement.PreferenceStore;
import com.zendanor.security.SecurityProvider;

import java.util.List;

public class ReaderWebViewClient extends WebViewClient {

	/**
	 * Reassigned from the view argument of every callback, so it refers to the last WebView that
	 * started or finished loading; applyHighlights sends its scripts to this view.
	 */
	CustomWebView webView;

	private static boolean isLoading = false;
	/**
	 * Rebuilt on every load that is not a pending scroll, bound to the EPUPReader context.
	 */
	private ReaderStyler pageInitializer;
	Context context;
	/**
	 * Used only when loading a chapter link, to turn the stored per-book value into the password
	 * for content decryption.
	 */
	private SecurityProvider bookState;
	private PreferenceStore prefs;
	/**
	 * Shown in onPageStarted; each onPageFinished branch dismisses it, often from a delayed
	 * handler, so the reader stays blocked until positioning is done.
	 */
	ProgressDialog progressDialog;
	static boolean highlightFinished = false;
	/**
	 * Set when a finished URL's last path segment holds '#' and no fling or long press is active;
	 * the anchor branch of onPageFinished consumes and clears it.
	 */
	boolean hasContentAnchor = false;
	/**
	 * True after a fling or long-press load; while true, the next onPageFinished skips script
	 * injection and restyling.
	 */
	boolean pendingScroll = false;
	public HighlightTask highlightTask;

	public ReaderWebViewClient(Context context, SecurityProvider bookState) {
		this.context = context;
		prefs = PreferenceStore.getInstance(context);
		progressDialog = new BlockingProgressDialog(context);
		this.bookState = bookState;

	}

	/**
	 * Keeps at most one HighlightTask alive. A missing task is created, a finished one is
	 * replaced, and any other is cancelled with interruption before a new one starts, so
	 * highlights always match the latest load. A new instance is needed each time because an
	 * AsyncTask can execute only once.
	 */
	final void startHighlightTask() {
		Logger2.debug(getClass(), "Call Highlight Task");
		if (highlightTask == null) {
			highlightTask = new HighlightTask(this);
			highlightTask.execute();
		} else {
			if (highlightTask != null
					&& highlightTask.getStatus() == AsyncTask.Status.FINISHED) {
				highlightTask = new HighlightTask(this);
				highlightTask.execute();
			} else if (highlightTask != null) {
				highlightTask.cancel(true);
				highlightTask = new HighlightTask(this);
				highlightTask.execute();
			}
		}

	}

	/**
	 * All script calls in this class go through this helper, so the view it receives decides where
	 * the script runs.
	 */
	static void executeJavascript(String url, final WebView webView) {
		JavaScriptInterface.loadJavascript(url, webView);
	}

	/**
	 * Leaves the field set; a later startHighlightTask replaces the task whatever its status.
	 */
	public void cancelHighlightTask() {
		if (highlightTask != null) {
			highlightTask.cancel(true);
		}
	}

	/**
	 * Fetches the reading records for the opened book and the current spine id, and sends one
	 * script per matching record: records whose getTimeSpent is 2 go to applyNoteFromXpath, those
	 * with 1 go to applyHighlightFromXpath, and only when getPageTotal is 1. Cancellation is
	 * checked before each script, so a superseded task stops partway through the list. An
	 * exception from any step ends the pass without propagating.
	 */
	public void applyHighlights(HighlightTask task) {
		try {
			if (!task.isCancelled()) {
				EpubManager epubManager = EpubManager.getInstance();
				// The first argument is the opened book's id and the second is EpubManager's
				// current spine id, which shouldOverrideUrlLoading updates before loading a
				// chapter.
				List<ReadingRecord> items = epubManager.findItems(
						epubManager.getOpenedBook().getBookId(),
						epubManager.getBookId());
				if (items != null && items.size() > 0) {
					for (int i = 0; i < items.size(); i++) {
						ReadingRecord entity = items.get(i);
						// Arguments are passed in the order fileName, bookId, note; for example
						// fileName "a", bookId "b", note "c" give
						// Hilite.applyNoteFromXpath('a','b','c');.
						String noteHref = entity.getFileName();
						String highlightRange = entity.getNote();
						String noteContent = entity.getBookId();
						if (entity.getTimeSpent() == 2) {
							// Stop when the task was cancelled
							if (task.isCancelled()) {
								return;
							}
							if (entity.getPageTotal() == 1) {
								executeJavascript("Hilite.applyNoteFromXpath('"
										+ noteHref + "','" + noteContent + "','"
										+ highlightRange + "');", webView);
							}
						} else if (entity.getTimeSpent() == 1) {
							// Stop when the task was cancelled
							if (task.isCancelled()) {
								return;
							}
							Logger2.debug(getClass(), noteContent
									+ " Highlight color" + highlightRange);
							if (entity.getPageTotal() == 1) {
								executeJavascript(
										"Hilite.applyHighlightFromXpath('"
												+ noteHref + "','" + noteContent
												+ "','" + highlightRange
												+ "');", webView);
							}
						}

					}
				}
			}
		} catch (Exception e) {
		}
	}

	

	/**
	 * Records an analytics event with linkURL and screenName "Reader", plus the common attributes
	 * from the EPUPReader context, which must therefore be an EPUPReader. Nothing is sent when no
	 * analytics manager exists.
	 */
	public void trackLinkClick(String athenaEvent, String athenaURL){
		AnalyticsTracker tracker = AnalyticsTracker.getInstance(context);
		if (tracker.getAnalyticsManager() != null) {
			athenaURL = athenaURL.replace("//", "/");

			Log.d("AWS", athenaEvent + "   URL:" + athenaURL);
			if (athenaEvent
					.equals("internalLinkClick")) {
				athenaURL = athenaURL.substring(athenaURL.indexOf(tracker
						.getUserId()));
			}
			AnalyticsEvent eventcuserNavigated = tracker
					.getAnalyticsManager().getEventClient()
					.createEvent(athenaEvent)
					.withAttribute("linkURL", (athenaURL))
					.withAttribute("screenName", "Reader");

			((EPUPReader) context).analyticsTracker.addCommonAttributes(eventcuserNavigated);

			tracker.getAnalyticsManager().getEventClient()
					.recordEvent(eventcuserNavigated);
			Log.d("AWS", athenaEvent + "   URL:" + athenaURL);
		}
	
	}
	
	
	/**
	 * Getting fontSize 1 chooses positioning by pixel offset, while 2 or 3 chooses the pagination
	 * scripts. Within each mode, the flags are tested in a fixed order and the flag that matches
	 * is cleared, so it does not leak into the next load.
	 */
	@Override
	public void onPageFinished(final WebView view, final String url) {
		webView = ((CustomWebView) view);
		final EpubManager epubManager = EpubManager.getInstance();
		// Skipped after a fling or long press, because that page was already set up and only needs
		// repositioning.
		if (!pendingScroll) {
			webView.getJavaScriptInterface().injectJavascript();
			pageInitializer = new ReaderStyler((EPUPReader) context);
			// The theme script goes in before the theme styles and font settings, and display()
			// runs last so the page is shown already styled.
			executeJavascript("addJavascript('"
					+ epubManager.getSavedTheme((EPUPReader) context) + "')", view);
			executeJavascript("addTheme('"
					+ epubManager.getSavedTheme((EPUPReader) context) + "')", view);
			pageInitializer.applyFontFamily();
			pageInitializer.applyTextAlign();
			pageInitializer.applyHighlightStyles();
			executeJavascript("display('"
					+ epubManager.getSavedTheme((EPUPReader) context) + "')", view);

			executeJavascript("addImageListener()", view);
			executeJavascript("addtableEvents()", view);
			executeJavascript("addImageListener()", view);
			executeJavascript("add_table()", view);
			executeJavascript("addbuttonListener()", view);
			executeJavascript("show_video_1()", view);
		}
		if (epubManager.getFontSize() == 1) {
			if (!((CustomWebView) view).isFlinging
					&& !((CustomWebView) view).isLongPressed
					&& !((CustomWebView) view).isHighlightMode) {
				String pageUrl = url;
				pageUrl = pageUrl.substring(pageUrl.lastIndexOf('/') + 1);
				if (pageUrl.contains("#")) {
					Logger2.debug(getClass(), "Content link is " + pageUrl);
					hasContentAnchor = true;
				}
			}
			
			// The search runs with the text last selected, and the menu is refreshed so its
			// options match the state after highlight mode ends.
			if (((CustomWebView) view).isHighlightMode) {
				executeJavascript("search1('"
						+ ((CustomWebView) view).lastSelection + "')", view);
				((CustomWebView) view).isHighlightMode = false;
				progressDialog.dismiss();
				ActivityCompat.invalidateOptionsMenu(epubManager.getListener());
			} else if (((CustomWebView) view).isScrolling) {
				((CustomWebView) view).isScrolling = false;
				((CustomWebView) view).postDelayed(new Runnable() {
					// Runs 600 ms after the load so the content height is final; it scrolls to a
					// fraction of the scaled height, then starts highlights and shows the view.
					public void run() {
						((EPUPReader) context).updatePageInfo(
								epubManager.getBookId(),
								epubManager.getOpenedBook().getBookId(),
								((CustomWebView) view).getContentHeight(),
								((CustomWebView) view).getHeight());
						// If selectedRange is missing or not a number, the fraction stays 0 and
						// the page opens at the top.
						float scrollIndex = 0;
						float height = ((CustomWebView) view)
								.getContentHeight()
								* ((CustomWebView) view).getScale();
						if (((CustomWebView) view).selectedRange != null
								&& !((CustomWebView) view).selectedRange
										.equals("")) {
							try {
								scrollIndex = Float
										.parseFloat(((CustomWebView) view).selectedRange);
							} catch (NumberFormatException nfe) {
								;
							}

						}
						// Example: content height 2000 at scale 1.5 gives 3000, and selectedRange
						// "0.25" gives an offset of 750.
						int offset = Math.round(scrollIndex * height);
						((CustomWebView) view).scrollTo(0, offset);
						startHighlightTask();
						((CustomWebView) view).setVisibility(View.VISIBLE);
						progressDialog.dismiss();
					}
				}, 600);

			} else if (((CustomWebView) view).isTouchHandled) {
				((CustomWebView) view).isTouchHandled = false;

				// gotoLast runs at once; page info and highlights follow 500 ms later.
				executeJavascript("gotoLast()", view);
				Handler handler = new Handler() {
					public void handleMessage(Message msg) {
						startHighlightTask();
						((EPUPReader) context).updatePageInfo(
								epubManager.getBookId(),
								epubManager.getOpenedBook().getBookId(),
								((CustomWebView) view).getContentHeight(),
								((CustomWebView) view).getHeight());
						progressDialog.dismiss();

					}
				};
				handler.sendEmptyMessageDelayed(0, 500);
				pendingScroll = false;
			} else if (((CustomWebView) view).isFlinging) {
				((CustomWebView) view).isFlinging = false;

				// pageUrl holds the fragment split off in shouldOverrideUrlLoading, for example
				// "#sec3".
				executeJavascript(
						"gotoAnchor('" + ((CustomWebView) view).pageUrl + "')",
						view);

				progressDialog.dismiss();

				Handler handler = new Handler() {
					public void handleMessage(Message msg) {
						((EPUPReader) context).updatePageInfo(
								epubManager.getBookId(),
								epubManager.getOpenedBook().getBookId(),
								((CustomWebView) view).getContentHeight(),
								((CustomWebView) view).getHeight());
						startHighlightTask();
						progressDialog.dismiss();

					}
				};
				handler.sendEmptyMessageDelayed(0, 500);
				// Marks the next load as a pending scroll so it skips re-injection.
				pendingScroll = true;
			} else if (((CustomWebView) view).isLongPressed) {

				Handler handler = new Handler() {
					public void handleMessage(Message msg) {
						startHighlightTask();
						((EPUPReader) context).updatePageInfo(
								epubManager.getBookId(),
								epubManager.getOpenedBook().getBookId(),
								((CustomWebView) view).getContentHeight(),
								((CustomWebView) view).getHeight());

						progressDialog.dismiss();

					}
				};
				// Waits longer here (700 ms) than in the other branches before restarting
				// highlights.
				handler.sendEmptyMessageDelayed(0, 700);
				pendingScroll = true;
			} else if (!hasContentAnchor) {
				((CustomWebView) view).isTouchHandled = false;
				progressDialog.dismiss();
				ActivityCompat.invalidateOptionsMenu(epubManager.getListener());

				// "ch1.xhtml#dt4" sets notAnchor; "ch1.xhtml#fig2" sets notOptionalImage; only a
				// URL with neither, and not about:blank, schedules the delayed page-info update.
				boolean notAnchor = url.contains("#dt") ? true : false;
				boolean notOptionalImage = (url.contains("#") && !notAnchor) ? true
						: false;

				if (!notAnchor && !notOptionalImage
						&& !url.equals("about:blank")) {
					Handler handler = new Handler() {
						public void handleMessage(Message msg) {
							progressDialog.dismiss();
							startHighlightTask();
							((EPUPReader) context).updatePageInfo(
									epubManager.getBookId(),
									epubManager.getOpenedBook().getBookId(),
									((CustomWebView) view).getContentHeight(),
									((CustomWebView) view).getHeight());
							ActivityCompat.invalidateOptionsMenu(epubManager.getListener());

						}
					};
					handler.sendEmptyMessageDelayed(0, 500);
				}
				pendingScroll = false;
				// Returning here skips the 1000 ms update below, the onPageLoaded handler at the
				// end and the super call.
				return;

			} else {
				// Reached when an anchor was found in this mode; the flag is cleared and the view
				// is only made visible.
				hasContentAnchor = false;
				Handler handler = new Handler() {
					public void handleMessage(Message msg) {
						progressDialog.dismiss();
						((CustomWebView) view).setVisibility(View.VISIBLE);
					}
				};
				handler.sendEmptyMessageDelayed(0, 500);
				pendingScroll = false;
			}

			// Runs for every branch in this mode except the one that returned, refreshing page
			// info and the menu after one second.
			Handler runnableHandler = new Handler() {
			public void handleMessage(Message msg) {
				((EPUPReader) context).updatePageInfo(epubManager.getBookId(),
						epubManager.getOpenedBook().getBookId(),
						((CustomWebView) view)
								.getContentHeight(),
						((CustomWebView) view).getHeight());
				ActivityCompat.invalidateOptionsMenu(epubManager.getListener());

			}
		};
		runnableHandler.sendEmptyMessageDelayed(0, 1000); 
			

		} else if (epubManager.getFontSize() == 2 || epubManager.getFontSize() == 3) {
			// Used for the pagination mode
			if (!((CustomWebView) view).isFlinging
					&& !((CustomWebView) view).isLongPressed) {
				String pageUrl = url;
				pageUrl = pageUrl.substring(pageUrl.lastIndexOf('/') + 1);
				Logger2.debug(getClass(), "Content link is " + pageUrl);
				if (pageUrl.contains("#")) {
					hasContentAnchor = true;
				}
			}
			// Pagination and scroll width are recomputed before the search, so the selection is
			// found in the paginated layout.
			if (((CustomWebView) view).isHighlightMode) {
				executeJavascript("pagination(" + epubManager.getFontSize() + ")", view);
				executeJavascript("getScrollwidth()", view);
				executeJavascript("search1('"
						+ ((CustomWebView) view).lastSelection + "')", view);
				((CustomWebView) view).isHighlightMode = false;
				progressDialog.dismiss();
				ActivityCompat.invalidateOptionsMenu(epubManager.getListener());
			} else if (((CustomWebView) view).isScrolling) {
				((CustomWebView) view).isScrolling = false;
				Logger2.debug(getClass(), "Bookmark option is ::"
						+ ((CustomWebView) view).selectedRange);
				Handler handler = new Handler() {
					public void handleMessage(Message msg) {

						// Pagination is redone in the handler, and the raw selectedRange string is
						// passed through ("0" when empty) for the script to locate the bookmark.
						executeJavascript("pagination(" + epubManager.getFontSize()
								+ ")", view);
						String scrollIndex = "0";
						if (((CustomWebView) view).selectedRange != null
								&& !((CustomWebView) view).selectedRange
										.equals("")) {
							scrollIndex = ((CustomWebView) view).selectedRange;
							Logger2.debug(getClass(), "Bookmark option is ::"
									+ ((CustomWebView) view).selectedRange);
						}
						executeJavascript("getBookmarkPoint('" + scrollIndex
								+ "')", view);
						startHighlightTask();
						progressDialog.dismiss();

					}
				};
				handler.sendEmptyMessageDelayed(0, 500);
			} else if (((CustomWebView) view).isTouchHandled) {
				((CustomWebView) view).isTouchHandled = false;

				Handler handler = new Handler() {
					public void handleMessage(Message msg) {

						executeJavascript("pagination(" + epubManager.getFontSize()
								+ ")", view);
						// The 'backward' argument is used only on the touch path, unlike the other
						// getScrollwidth calls.
						executeJavascript("getScrollwidth('backward')", view);
						startHighlightTask();
						progressDialog.dismiss();
					}
				};
				handler.sendEmptyMessageDelayed(0, 500);
				pendingScroll = false;
			} else if (((CustomWebView) view).isFlinging) {
				((CustomWebView) view).isFlinging = false;
				executeJavascript("pagination(" + epubManager.getFontSize() + ")", view);
				executeJavascript("getScrollwidth()", view);

				Handler handler = new Handler() {
					public void handleMessage(Message msg) {

						// The anchor jump is delayed until after pagination and scroll width have
						// been applied above.
						executeJavascript(
								"gotoAnchor('"
										+ ((CustomWebView) view).pageUrl + "')",
								view);
						progressDialog.dismiss();
						startHighlightTask();
					}
				};
				handler.sendEmptyMessageDelayed(0, 500);

				pendingScroll = true;
			} else if (((CustomWebView) view).isLongPressed) {
				executeJavascript("pagination(" + epubManager.getFontSize() + ")", view);
				executeJavascript("getScrollwidth()", view);

				Handler handler = new Handler() {
					public void handleMessage(Message msg) {

						startHighlightTask();
						progressDialog.dismiss();
					}
				};
				handler.sendEmptyMessageDelayed(0, 700);

				pendingScroll = true;
			} else if (hasContentAnchor) {
				hasContentAnchor = false;
				Handler handler = new Handler() {
					public void handleMessage(Message msg) {

						// getBrightness is passed to getAnchorPoint as it stands.
						executeJavascript(
								"getAnchorPoint(" + epubManager.getBrightness() + ")",
								view);
						((CustomWebView) view).setVisibility(View.VISIBLE);
						progressDialog.dismiss();
						ActivityCompat.invalidateOptionsMenu(epubManager.getListener());
					}
				};
				handler.sendEmptyMessageDelayed(0, 600);
				pendingScroll = false;

			} else {
				// isPageLoaded tells a first load (start at 0) from a reload that returns to
				// selectedIndex; the flag is cleared once it has been used.
				if (!((CustomWebView) view).isPageLoaded) {
					Handler handler = new Handler() {
						public void handleMessage(Message msg) {
							executeJavascript(
									"pagination(" + epubManager.getFontSize() + ")", view);
							executeJavascript("getScrollwidth()", view);
							epubManager.setBrightness(0);
							progressDialog.dismiss();
							startHighlightTask();

						}
					};
					handler.sendEmptyMessageDelayed(0, 500);
					pendingScroll = false;
					// Like the return in scroll mode, this skips the onPageLoaded handler at the
					// end of the method.
					return;
				} else {
					((CustomWebView) view).isPageLoaded = false;
					Handler handler = new Handler() {
						public void handleMessage(Message msg) {

							executeJavascript(
									"pagination(" + epubManager.getFontSize() + ")", view);
							executeJavascript("getScrollwidth()", view);
							epubManager.setBrightness(((CustomWebView) view).selectedIndex);
							// Example: selectedIndex 3 and measured width 1080 produce
							// "scrollTo(3,1080)".
							executeJavascript("scrollTo("
									+ ((CustomWebView) view).selectedIndex + ","
									+ ((CustomWebView) view).getMeasuredWidth()
									+ ")", view);

							progressDialog.dismiss();
							startHighlightTask();
							((CustomWebView) view).setVisibility(View.VISIBLE);
						}
					};
					handler.sendEmptyMessageDelayed(0, 500);
					pendingScroll = false;
				}
			}

		}
		// onPageLoaded and a menu refresh run one second after every load that did not return
		// early.
		Handler runnableHandler = new Handler() {
			public void handleMessage(Message msg) {
				ActivityCompat.invalidateOptionsMenu((EPUPReader) context);
				((EPUPReader) context).onPageLoaded();
				
			}
		};
		runnableHandler.sendEmptyMessageDelayed(0, 1000);
		super.onPageFinished(view, url);
	}

	/**
	 * Every load, including chapter links loaded by shouldOverrideUrlLoading, blocks the reader
	 * with a non-cancelable dialog until onPageFinished dismisses it.
	 */
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		Logger2.debug(getClass(), "OnPageStarted:: for url--->" + url);
		webView = ((CustomWebView) view);
		progressDialog.setCancelable(false);
		progressDialog.show();
		webView.isNoteMode = false;
		super.onPageStarted(view, url, favicon);
	}

	/**
	 * Always returns true, so the WebView never follows a link itself; every navigation is started
	 * here or left undone.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		Log.i("ShouldOverrideUrlLoading", "ShouldOverrideUrlLoading Url Name::"
				+ url);
		webView = ((CustomWebView) view);

		// A "www" prefix is also treated as a web link and handed to an outside viewer.
		if (url.startsWith("http://") || url.startsWith("https://")
				|| url.startsWith("www")) {
			// starts an intent that loads the webpage so it doesn't load within
			// WebView
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			context.startActivity(intent);

			if (prefs.isStatsEnabled()) {
				trackLinkClick("externalLinkClick", url);
			}

		} else if (url.startsWith("mailto:")) {
			// Extract the email address and create an email intent to send
			url = MailTo.parse(url).getTo();
			// getTo yields only the address; it is wrapped in an array for EXTRA_EMAIL, and the
			// subject is left empty.
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("text/plain");
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { url }); // the
			// mail,
			// needs
			// to
			// be
			// an
			// array
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
			context.startActivity(emailIntent);

		} else {
			Log.i("CustomWebViewClient",
					"Inside shouldOverrideUrlLoading last else URL::" + url);
			final EpubManager epubManager = EpubManager.getInstance();
			String pageUrl = url;
			// "ch2.xhtml#sec3" stores "#sec3" in webView.pageUrl and looks up "ch2.xhtml";
			// isFlinging makes onPageFinished take its fling branch and call gotoAnchor.
			pageUrl = pageUrl.substring(pageUrl.lastIndexOf('/') + 1);
			if (pageUrl.contains("#")) {
				int start = pageUrl.lastIndexOf("#");
				webView.isFlinging = true;
				webView.pageUrl = pageUrl.substring(start);

				pageUrl = pageUrl.substring(0, start);

			} else {
				webView.isFlinging = false;
			}
			epubManager.getEpubPackage();
			

			((EPUPReader) context).currentChapter = epubManager.getChapterByHref(pageUrl);
			// When no chapter matches the href, nothing loads, but the method still returns true.
			final SpineItemRef spine = ((EPUPReader) context).currentChapter;

			boolean isLinearYes;
			// Missing properties count the same as "yes"; any other value means the chapter is not
			// loaded.
			if (spine != null && (spine.getProperties() == null
					|| spine.getProperties().equals("yes"))) {
				isLinearYes = true;
			} else {
				isLinearYes = false;
			}

			if (spine != null && isLinearYes) {

				Logger2.debug(getClass(), "spine  linear for  for anchor tag is " + spine.getProperties());

				// EpubManager's index and id are updated before the load, so page info and
				// applyHighlights refer to the new chapter.
				epubManager.setCurrentIndex(spine.getIndex());
				epubManager.setBookId(spine.getIdref());
				String newPageUrl = epubManager.getChapterPath(spine);
				epubManager.selectSpineItem(spine);
				Logger2.debug(getClass(),
						"spine  url for anchor tag is " + newPageUrl);
				newPageUrl.substring(0, newPageUrl.lastIndexOf('/'));
				epubManager.getOpenedBook();
				// An id without "_" is decrypted with the per-book stored value; otherwise
				// EpubManager decrypts using the current text colour and font family.
				if (!ReaderActivity.bookId.contains("_")) {
					PreferenceStore bookPrefs = PreferenceStore.getInstance(context);
					String bookPassword = bookPrefs
							.getStringValue(ReaderActivity.bookId);
					bookPassword = bookState.decrypt(bookPassword);
					String decryptedContent = AesCrypto.decryptUriWithPassword(
							newPageUrl, context, bookPassword);
					Log.d("AWS", "internalLinkClick 1"
							);
					// The chapter path serves as the base URL, so relative resources resolve
					// against it; this load triggers onPageStarted and onPageFinished again.
					view.loadDataWithBaseURL(newPageUrl, decryptedContent,
							"application/xhtml+xml", "utf-8", "");
					if (prefs.isStatsEnabled()) {
						trackLinkClick("internalLinkClick", newPageUrl);
					}

				} else {
					Log.d("AWS", "internalLinkClick 2"
							);
					String decryptedContent = epubManager.decryptContent(newPageUrl,
							epubManager.getTextColor(), epubManager.getFontFamily());
					view.loadDataWithBaseURL(newPageUrl, decryptedContent,
							"application/xhtml+xml", "utf-8", "");
					if (prefs.isStatsEnabled()) {
						trackLinkClick("internalLinkClick", newPageUrl);
					}
				}

			}

		}
		return true;
	}

	

}
