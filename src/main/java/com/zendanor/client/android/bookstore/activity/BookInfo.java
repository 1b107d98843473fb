/*
 * Shows the details screen for one book passed in through the launching intent, and lets the user
 * act on it from a single button. onCreate fills in the title, extra info, published date, HTML
 * description and cover. It then sets the button's label, style and visibility from the book's
 * page count value and the login state. onResume repeats that mapping through
 * updateButtonAndLayout and re-reads the cover. A cover missing on disk is requested by broadcast,
 * and two receivers registered in onResume and removed in onPause let other components reach this
 * screen while it is in front.
 */
package com.zendanor.client.android.bookstore.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.InitializationException;
import com.zendanor.android.commons.AnalyticsTracker;
import com.zendanor.client.android.bookstore.BookstoreRepository;
import com.zendanor.client.android.bookstore.BookstoreSyncManager;
import com.zendanor.client.android.bsa.data.model.Book;
import com.zendanor.nahb.android.ebookstore.R;

import java.io.FileInputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Expects a Book under the "app.bookid" extra; without it the activity finishes in onCreate.
 */
public class BookInfo extends Activity {

	private static final String TAG = BookInfo.class.getSimpleName();

	/**
	 * Set only from the launching intent in onCreate; stays null, and the activity finishes, when
	 * the extra is absent.
	 */
	Book book = null;
	BookstoreRepository store;
	/**
	 * Alias of this activity, used for resources, system services and broadcasts.
	 */
	ContextWrapper context = this;
	Button downloadButton;
	String bookImageUrl;
	String bookUrl;
	AnalyticsTracker analyticsManager ;
	ImageView thumbView;
	/**
	 * Created in onCreate and registered for the refresh action only between onResume and onPause.
	 */
	private BookProgressReceiver refreshReceiver;
	/** Hears this screen's own image-shelf request (the store screens' receiver is off while this one is in front). */
	private final ImageShelfReceiver imageShelfReceiver = new ImageShelfReceiver(null);
	/**
	 * Opened in onCreate from the private preferences file "pending_download_url".
	 */
	protected SharedPreferences pendingDownloadPrefs;
	/**
	 * Copied from the book in onCreate and sent as the bookId attribute of the analytics event.
	 */
	String bookId;

	/**
	 * Converts a date from the yyyy-mm-dd form to the mm-dd-yyyy form
	 */
	public String formatDate(String input) {
		// "2014-03-07" is written as "03-07-2014".
		final String OLD_FORMAT = "yyyy-MM-dd";
		final String NEW_FORMAT = "MM-dd-yyyy";
		// Both formatters use the default locale.
		DateFormat readFormat = new SimpleDateFormat(OLD_FORMAT);
		DateFormat writeFormat = new SimpleDateFormat(NEW_FORMAT);

		Date date = null;
		try {
			// SimpleDateFormat parses leniently by default, so an out-of-range value rolls over
			// instead of failing: "2014-13-01" is read as January 1, 2015. A string that does not
			// match the pattern at all is only logged here.
			date = readFormat.parse(input);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		String formattedDate = writeFormat.format(date);

		return formattedDate;
	}

	/**
	 * Shows the medium cover from the local file named by getMediumUri, or asks for it to be
	 * downloaded when no local URI is set. Called from onCreate and again from onResume, so a
	 * cover fetched while the screen was away is picked up on return.
	 */
	void loadCover() {
		if (book.getMediumUri() != null) {
			Uri uri = Uri.parse(book.getMediumUri());

			try {
				// Only the path part of the URI is opened; a missing file lands in the catch and
				// leaves the view as it was.
				FileInputStream fis = new FileInputStream(uri.getPath());
				Bitmap bi = BitmapFactory.decodeStream(fis);
				thumbView.setImageBitmap(bi);
				fis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// cover not found locally, so trigger the download
			Intent intent = new Intent("com.zendanor.nahb.android.bookstore.downloadimage");
			// The broadcast carries the book id, the image type value 2 and the medium image URL
			// for whichever receiver handles the download.
			intent.putExtra("download.book.id", book.getBookId());
			intent.putExtra("catalog.image.type", 2);
			intent.putExtra("catalog.image.url", book.getMediumImageUrl());
			context.sendBroadcast(intent);
		}
	}

	/**
	 * This method is for the opening the dialog
	 * 
	 */

	public void showDialog(String message, String title) {
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		// Not cancelable, so the back key does not close it; only the OK button dismisses it.
		builder.setMessage(message).setCancelable(false).setPositiveButton(R.string.txt_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * Request for image download
	 * 
	 * @param bookId
	 */
	public void requestShelfImageDownload(String bookId) {

		// Sends the catalog entry looked up in the repository rather than the id itself, under the
		// "book.id" key; imageShelfReceiver listens for this same action while the screen is
		// resumed.
		Intent intent = new Intent("com.zendanor.nahb.android.bookstore.downloadimageshelf");
		intent.putExtra("book.id", store.getCatalogEntry(bookId));

		context.sendBroadcast(intent);

	}

	/**
	 * Return Network availability, true if available
	 */

	boolean isNetworkAvailable() {
		// Returns true while a network is connected or connecting; no active network, or any
		// exception from the lookup, gives false.
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();
			return ni == null ? false : ni.isConnectedOrConnecting();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Sets the action button from the page count value and the login state, then sizes the
	 * description view for the current rotation. 7 or 6 shows Download, 2 shows Read, 3 shows
	 * Downloading and 5 shows Waiting. Any other value, or any value while logged out, shows Buy.
	 * Runs on every resume and configuration change.
	 */
	void updateButtonAndLayout() {

		if ((book.getPageCount() == 7
				|| book.getPageCount() == 6) && store.isLoggedIn())

		{
			downloadButton.setText(" " + context.getResources().getString(R.string.txt_download) + " ");
			downloadButton.setBackgroundResource(R.drawable.store_button_selector);
			downloadButton.setVisibility(View.VISIBLE);
		} else if (book.getPageCount() == 2 && store.isLoggedIn()) {
			downloadButton.setText(" " + context.getResources().getString(R.string.btn_read) + " ");
			downloadButton.setBackgroundResource(R.drawable.store_read_button_selector);
			downloadButton.setVisibility(View.VISIBLE);
		} else if (book.getPageCount() == 3 && store.isLoggedIn()) {

			downloadButton.setText("  " + context.getResources().getString(R.string.btn_downloading) + "  ");
			downloadButton.setBackgroundResource(R.drawable.store_read_button_selector);
			downloadButton.setVisibility(View.VISIBLE);
		} else if (book.getPageCount() == 5 && store.isLoggedIn()) {
			downloadButton.setText("  " + context.getResources().getString(R.string.waiting) + "  ");
			downloadButton.setBackgroundResource(R.drawable.store_read_button_selector);
			downloadButton.setVisibility(View.VISIBLE);
		} else {
			// The Buy label is written into the book's file path field and read back for the
			// button text, so after this branch getFilePath returns the label.
			book.setFilePath("  " + context.getResources().getString(R.string.btn_buy) + "  ");
			downloadButton.setText(book.getFilePath());
			downloadButton.setBackgroundResource(R.drawable.store_buy_button_selector);
			// Buy is the only state whose visibility depends on isBuyEnabled; when buying is off,
			// the button is removed from the layout.
			if (store.isBuyEnabled()) {
				downloadButton.setVisibility(View.VISIBLE);
			} else {
				downloadButton.setVisibility(View.GONE);
			}

		}

		
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// getOrientation returns the rotation constant, so only ROTATION_0 takes the first branch;
		// the 90, 180 and 270 degree rotations all use the second.
		final int orientation = display.getOrientation();
		if (orientation == Surface.ROTATION_0) {
			
			WebView descView = (WebView) findViewById(R.id.book_discription);
			ViewGroup.LayoutParams parms = descView.getLayoutParams();
			// Multiplying before dividing keeps integer precision: a 1080x1920 display gives a
			// view 972 wide and 768 high.
			parms.width = ((display.getWidth()) * 90) / 100;
			parms.height = ((display.getHeight()) * 40) / 100;
			descView.setLayoutParams(parms);
			final WebSettings settings = descView.getSettings();
			settings.setSupportZoom(false);
			settings.setJavaScriptEnabled(false);
			settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
			settings.setSansSerifFontFamily("sans");
		} else {
			
			WebView descView = (WebView) findViewById(R.id.book_discription);
			ViewGroup.LayoutParams parms = descView.getLayoutParams();
			// A display reported as 1920x1080 gives a view 108 high and 1152 wide.
			parms.height = ((display.getHeight()) * 10) / 100;
			parms.width = ((display.getWidth()) * 60) / 100;
			descView.setLayoutParams(parms);
			final WebSettings settings = descView.getSettings();
			settings.setSupportZoom(false);
			settings.setJavaScriptEnabled(false);
			settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
			settings.setSansSerifFontFamily("sans");
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateButtonAndLayout();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Obtained before super.onCreate; none of this touches views, which exist only after
		// setContentView below.
		analyticsManager = AnalyticsTracker.getInstance(this);
		store = BookstoreSyncManager.getInstance(this);
		pendingDownloadPrefs = context.getSharedPreferences("pending_download_url", Context.MODE_PRIVATE);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_bookinfo_updated);

		String additionalInfo = "";

		TextView authorView = (TextView) findViewById(R.id.book_author_field);
		TextView sizeView = (TextView) findViewById(R.id.book_size_field);
		TextView publishedDateText = (TextView) findViewById(R.id.publishedDate_field);

		// The author and size fields are hidden and never filled on this screen.
		authorView.setVisibility(View.GONE);
		sizeView.setVisibility(View.GONE);

		// Created whatever the extra holds, so onResume and onPause have an instance to register
		// and remove.
		refreshReceiver = new BookProgressReceiver(this);
		if (getIntent().hasExtra("app.bookid")) {
			// The extra key holds the whole serialized Book, as BookItemClickListener puts it.
			book = (Book) getIntent().getExtras().getSerializable("app.bookid");
			bookId = book.getBookId();
		}

		if (book != null) {

			thumbView = (ImageView) findViewById(R.id.book_thumb);
			loadCover(); // loads cover if it's present on the disk already

			TextView titleView = (TextView) findViewById(R.id.book_title_field);
			if (book.getBookName() != null) {
				titleView.setText(book.getBookName());
				titleView.setTextColor(Color.BLACK);
			} else {
				titleView.setText(R.string.txt_title_not_available);

			}

			// Each entry becomes one "key: value" line in the map's iteration order; an entry
			// Pages=200 adds "Pages: 200\n".
			Map<String, String> map = book.getAdditionalInfo();
			for (String info : map.keySet()) {
				String inf = info + ": " + map.get(info) + "\n";
				additionalInfo = additionalInfo + inf;
			}

			TextView descView = (TextView) findViewById(R.id.book_page_count_field);
			descView.setText(additionalInfo);
			descView.setTextColor(Color.BLACK);

			// A missing or empty date hides the line; otherwise the date follows the localized
			// label in month-day-year form.
			if (book.getPublishedDate() == null || book.getPublishedDate().isEmpty()) {
				publishedDateText.setVisibility(View.GONE);
			} else {
				String publishedDate = formatDate(book.getPublishedDate());
				publishedDateText.setText(getResources().getString(R.string.Published_date) + " " + publishedDate);
			}

			final WebView webviewdesc = (WebView) findViewById(R.id.book_discription);
			// Returning true consumes the long press, so the WebView's own long-press handling
			// does not run.
			webviewdesc.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					return true;
				}
			});

			// getDescription must return non-null here; an empty description leaves the WebView
			// unloaded.
			if (!book.getDescription().equals("")) {

				// Percent-encoded because loadData treats its data as part of a URL, where
				// characters such as # or % would otherwise cut off or corrupt the content.
				final String encodedHtml = Uri.encode("<?xml version='1.0' encoding='utf-8'?><html><body>" + book.getDescription()
						+ " </body></html>");

				webviewdesc.loadData(encodedHtml, "text/html; charset=utf-8", "UTF-8");
				final WebSettings settings = webviewdesc.getSettings();
				settings.setSupportZoom(false);
				settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
				settings.setSansSerifFontFamily("sans");

			}

			downloadButton = (Button) findViewById(R.id.bookinfo_button);
			// The label logic below must stay in step with updateButtonAndLayout, which onResume
			// runs right after this.
			downloadButton.setOnClickListener(new BookClickListener(this, book));
			if ((book.getPageCount() == 7
					|| book.getPageCount() == 6) && store.isLoggedIn())

			{
				downloadButton.setText(" " + context.getResources().getString(R.string.txt_download) + " ");
				downloadButton.setBackgroundResource(R.drawable.store_button_selector);
				downloadButton.setVisibility(View.VISIBLE);
			} else if (book.getPageCount() == 2 && store.isLoggedIn()) {
				downloadButton.setText(" " + context.getResources().getString(R.string.btn_read) + " ");
				downloadButton.setBackgroundResource(R.drawable.store_read_button_selector);
				downloadButton.setVisibility(View.VISIBLE);
			} else if (book.getPageCount() == 3 && store.isLoggedIn()) {

				downloadButton.setText("  " + context.getResources().getString(R.string.btn_downloading) + "  ");
				downloadButton.setBackgroundResource(R.drawable.store_read_button_selector);
				downloadButton.setVisibility(View.VISIBLE);
			} else if (book.getPageCount() == 5 && store.isLoggedIn()) {
				downloadButton.setText("  " + context.getResources().getString(R.string.waiting) + "  ");
				downloadButton.setBackgroundResource(R.drawable.store_read_button_selector);
				downloadButton.setVisibility(View.VISIBLE);
			} else {
				book.setFilePath("  " + context.getResources().getString(R.string.btn_buy) + "  ");
				downloadButton.setText(book.getFilePath());
				downloadButton.setBackgroundResource(R.drawable.store_buy_button_selector);
				if (store.isBuyEnabled()) {
					downloadButton.setVisibility(View.VISIBLE);
				} else {
					downloadButton.setVisibility(View.GONE);
				}

			}

			// The bookDetailsView event is sent only when both the tracker and its manager exist;
			// any failure while building or recording it is logged, and the screen still opens.
			if(analyticsManager!=null){
				if(analyticsManager.getAnalyticsManager()!=null){
					
					try {
						final AnalyticsEvent analyticsEvent = analyticsManager.getAnalyticsManager().getEventClient()
								.createEvent("bookDetailsView").withAttribute("bookId", bookId)
								.withAttribute("screenName", "BookDetail");
						analyticsManager.addScreenAttributes(analyticsEvent, BookInfo.this);
						analyticsManager.addGestureAttributes(analyticsEvent, "null");
						analyticsManager.addCommonAttributes(analyticsEvent);
						analyticsManager.getAnalyticsManager().getEventClient().recordEvent(analyticsEvent);
					} catch (InitializationException e) {
						Log.e(getClass().getName(), "Failed to initialize Amazon Mobile Analytics", e);
					} catch (Exception e) {
						Log.e(getClass().getName(), "Failed to initialize Amazon Mobile Analytics", e);

					}
					
					
				}
			}
			
		} else {
			// Without a book there is nothing to show, so the activity closes at once.
			finish();
		}

	}

	@Override
	protected void onPause() {
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so these two calls must stay paired with the registrations in onResume.
		super.onPause();
		
		if(analyticsManager.getAnalyticsManager()!=null ){
			Log.d("ANALYTICS", "from_onPause_BookDetails");
			analyticsManager.pauseTracking();
			
		}
		unregisterReceiver(refreshReceiver);
		unregisterReceiver(imageShelfReceiver);
	}

	@Override
	protected void onResume() {
		Log.i("", "from bookinfo onResume ");
		
		// Tracking resumes before super.onResume. The button state, receivers and cover are then
		// refreshed, because a download may have moved on while the screen was in the background.
		if(analyticsManager.getAnalyticsManager()!=null ){
			analyticsManager.resumeTracking();
		}
	
		super.onResume();

		updateButtonAndLayout();
		// BookProgressReceiver, built with this activity, hears the refresh action only while the
		// screen is resumed.
		registerReceiver(refreshReceiver, new IntentFilter("com.zendanor.nahb.android.bookstore.refresh.ui"));
		registerReceiver(imageShelfReceiver, new IntentFilter("com.zendanor.nahb.android.bookstore.downloadimageshelf"));

		loadCover();

	}

	/**
	 * The View parameter is unused; it only fits the form of a click handler method.
	 */
	public void onViewClick(View view) {
		finish();
	}

}
