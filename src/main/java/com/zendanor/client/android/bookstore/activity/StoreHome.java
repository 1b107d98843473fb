/*
 * Main catalog screen: shows store books page by page in a MultiPageListView fed by a
 * CatalogsAdapter, with a breadcrumb and a result-count line above the grid. Paging buttons, menu
 * actions and search intents change the adapter's page or filter, then call refreshContent and
 * updateNavigation in that order to redraw the labels and arrows. A bookshelf-refresh receiver is
 * registered in onResume and removed in onPause. A saved auto-open title makes loadOnResume open
 * that book in the reader five seconds later. The inherited signedIn flag tracks the sign-in
 * dialog across resume and release.
 */
package com.zendanor.client.android.bookstore.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.zendanor.client.android.bookstore.reader.activity.ReaderActivity;
import com.zendanor.android.commons.FlurryTracker;
import com.zendanor.android.commons.logging.Logger2;
import com.zendanor.client.android.bookstore.adapter.CatalogsAdapter;
import com.zendanor.client.android.bookstore.adapter.PageableListAdapter;
import com.zendanor.client.android.bookstore.view.MultiPageListView;
import com.zendanor.client.android.bsa.data.model.LocalBook;
import com.zendanor.entitlement.PreferenceStore;
import com.zendanor.nahb.android.ebookstore.R;

public class StoreHome extends BookstoreBaseActivity {

	private static final String TAG3 = StoreHome.class.getSimpleName();

	final int ITEMS_PER_PAGE = 20;

	public static boolean isLaunched = false;

	/**
	 * The grid that shows the catalog pages through {@link CatalogsAdapter}.
	 */
	public static MultiPageListView bookGrid;
	private TextView resultsText;

	private ImageView accountButton;

	private ImageView leftNavButton;

	private ImageView rightNavButton;

	private PageableListAdapter pageAdapter;

	private String query;

	Activity activity;
	/**
	 * Set by resetNavigator when preferences hold an auto-open title; the delayed runnable in
	 * loadOnResume clears it.
	 */
	boolean pendingAutoOpen;
	PreferenceStore settings;
	WindowManager.LayoutParams windowParams;
	/**
	 * Set when a query is submitted from the SearchView; the next refreshContent logs the hit
	 * count, or falls back to all books on zero hits.
	 */
	boolean searchPending;
	/**
	 * Created in restoreState, registered in onResume and removed in onPause.
	 */
	private BookshelfLaunchReceiver refreshReceiver2;

	/**
	 * Only ever false in this class, so onStop saves the close time on every stop.
	 */
	private boolean inBackground = false;

	/** Told by BookshelfLaunchReceiver once a login has opened the bookshelf. */
	final StoreHome loginHandler = this;

	/**
	 * Dismisses the inherited loginTask's progress if a task exists.
	 */
	void onLoginComplete() {
		if (loginTask != null) {
			loginTask.dismissProgress();
		}
	}

	/**
	 * 
	 * Method to open book in Reader
	 * 
	 * @param book
	 */

	private void openReader(LocalBook book) {

		// book must not be null; its id is the only extra passed.
		Intent readerActivity = new Intent(this, ReaderActivity.class);
		readerActivity.putExtra("com.zendanor.nahb.android.bookstore.reader.catalog", book.getBookId());
		startActivity(readerActivity);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.zendanor.client.android.bookstore.activity.BookstoreBaseActivity#
	 * refreshContent()
	 */
	@Override
	public void refreshContent() {

		// Built before the count check, but shown only when the total is non-zero.
		StringBuilder br = new StringBuilder()
				.append(pageAdapter.getCurrentPage()).append(" - ")
				.append(pageAdapter.getEndIndex()).append(" ")
				.append(getResources().getString(R.string.of_store))
				.append(" ").append(pageAdapter.getTotalCount());

		if (pageAdapter.getTotalCount() != 0) {
			resultsText.setText(br.toString());
			if (searchPending) {
				searchPending = false;
				Log.d("AWS", "catalogSearchResult");
				logSearchResult("catalogSearchResult",
						String.valueOf(pageAdapter.getTotalCount()),
						pendingCategory);
			}

		} else {
			// With zero hits and a pending search, the filter resets to all books and
			// refreshContent calls itself once; searchPending is cleared first, so the inner call
			// cannot repeat the reset.
			resultsText.setText(R.string.txt_showing);
			if (searchPending) {
				searchPending = false;
				breadcrumbLabel = " "
						+ getResources().getString(R.string.all);
				bookStore.setPageOffset(0);
				bookStore.setFilterDetails(0, null, sortType);
				navigatorText.setText(breadcrumbLabel);
				refreshContent();
				updateNavigation();

				Toast.makeText(getApplicationContext(),
						R.string.search_results_not_found, Toast.LENGTH_LONG)
						.show();

			}
		}
	}

	@Override
	protected void restoreState(Bundle savedState) {
		// set main view layout
		setContentView(R.layout.store_home);

		// init
		activity = this;

		settings = PreferenceStore.getInstance(this);

		windowParams = getWindow().getAttributes();

		registerReceiver(refreshReceiver2,
				new IntentFilter("com.zendanor.nahb.android.bookstore.refresh.bookshelf"));

		bookGrid = (MultiPageListView) findViewById(R.id.store_home_body_grid);
		navigatorText = (TextView) findViewById(R.id.store_navigator_text1);
		navigatorText.setText(breadcrumbLabel);

		refreshReceiver2 = new BookshelfLaunchReceiver(StoreHome.this);

		resultsText = (TextView) findViewById(R.id.store_navigator_text2);

		leftNavButton = (ImageView) findViewById(R.id.store_page_leftnavigator);
		setPreviousButton(leftNavButton);
		rightNavButton = (ImageView) findViewById(R.id.store_page_rightnavigator);
		setNextButton(rightNavButton);

		accountButton = (ImageView) findViewById(R.id.store_account_button);

		// The adapter is created once and registered as the bookStore; on later calls it only
		// receives the grid's new page size, column count and row height.
		if (pageAdapter == null) {
			pageAdapter = new CatalogsAdapter(this, session,
					bookGrid.getPageItemCount(), bookGrid.getPageColumnCount(),
					bookGrid.getMaxRowHeight(), this, inBackground);
			setBookStore(pageAdapter);
		} else {
			pageAdapter.setLayout(bookGrid.getPageItemCount(),
					bookGrid.getPageColumnCount(), bookGrid.getMaxRowHeight());
		}

		bookGrid.setAdapter(pageAdapter);
		bookGrid.setSmoothScrollbarEnabled(true);

		// Navigation starts disabled, and resetNavigator also dims the left arrow, since page one
		// has nothing before it.
		navigationEnabled = false;
		refreshContent();
		resetNavigator();
		updateNavigation();
	}

	/** Show an alert with the given message and title and an OK button. */
	@Override
	public void showAlert(String message, String title) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle(title);
		// Not cancelable, so only the OK button closes it.
		builder.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(R.string.txt_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});

		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	protected void loadOnResume() {
		// The reader brightness preference is applied to this window as well.
		windowParams.screenBrightness = settings.getReaderBrightness();
		getWindow().setAttributes(windowParams);

		bookStore.refresh();

		if (pendingAutoOpen) {

			Handler h = new Handler();

			// Runs 5000 ms later on the thread that created the Handler; pendingAutoOpen is
			// cleared only after openReader returns.
			h.postDelayed(new Runnable() {
				@Override
				public void run() {
					LocalBook book = session.getBookByTitle(settings
							.getAutoPageOpen());
					openReader(book);
					pendingAutoOpen = false;
				}
			}, 5000);
		}

		// flurry analytics
		FlurryTracker.startFlurry(this);
	}

	@Override
	protected void releaseResources() {
		// Dismisses dialog 1 only when a sign-in action showed it and set signedIn.
		if (signedIn == true) {
			dismissDialog(1);
			signedIn = false;
		}
	}

	@Override
	public void initViews() {
	}

	@Override
	public void setupListeners() {

		// The alert appears only when the catalog is empty and the device is offline.
		if (session.getCatalogCount() == 0) {

			if (!isNetworkAvailable()) {

				showAlert("Network not Available", "Network");
			}

		}
	}

	@Override
	public void handleClickEvents(View view) {
		// The left arrow, breadcrumb and left pager go back one page, and the right-hand three go
		// forward; each path calls refreshContent before updateNavigation.
		switch (view.getId()) {

		case R.id.leftarrow:
		case R.id.store_navigator_text1:
		case R.id.store_page_leftnavigator:
			pageAdapter.previousPage();
			refreshContent();
			updateNavigation();
			break;

		case R.id.rightarrow:
		case R.id.store_navigator_text2:
		case R.id.store_page_rightnavigator:
			pageAdapter.nextPage();
			refreshContent();
			updateNavigation();
			break;

		case R.id.store_category_button:
			showDialog(7);
			break;

		case R.id.store_home_book_info_rightpane:
			showDialog(8);
			break;

		case R.id.bookshelf_button_imageview:
		case R.id.bookshelf_button_border:
			// A logged-in user moves to the bookshelf and this screen closes; otherwise sign-in
			// dialog 1 opens.
			if (session.isLoggedIn()) {
				startActivity(new Intent(this, Bookshelf.class));
				finish();
				break;
			} else {
				showDialog(1);
				break;
			}
		}
	}

	/**
	 * Reloads preferences and arms auto-open when a title is saved; it never clears
	 * pendingAutoOpen. setAlpha(50) uses ImageView's 0 to 255 scale.
	 */
	public void resetNavigator() {
		navigatorText.setText(breadcrumbLabel);
		navigationEnabled = false;
		leftNavButton.setEnabled(navigationEnabled);
		leftNavButton.setAlpha(50);

		settings = PreferenceStore.getInstance(this);
		if (settings.getAutoPageOpen() != null) {
			pendingAutoOpen = true;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request 1 answered with RESULT_OK closes this screen.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				finish();
			}
		}

	}

	@Override
	public void onBackPressed() {
		// Clears sign-in state and records an appClose analytics event before the default back
		// handling.
		setSignedIn(false);
		if (analytics.getAnalyticsManager() != null) {
			AnalyticsEvent event = analytics.getAnalyticsManager().getEventClient()
					.createEvent("appClose");
			analytics.addCommonAttributes(event);
			analytics.getAnalyticsManager().getEventClient().recordEvent(event);
			Log.d("AWS", "appClose");
		} else {
			Log.e(this.getClass().getName(),
					"Failed to initialize Amazon Mobile Analytics");
		}
		super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.catalogmenu, menu);

		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

		// SearchView exists from API 11; on older versions the search item opens the system search
		// dialog in onOptionsItemSelected instead.
		if (SdkVersion.readSdkVersion() >= 11) {
			SearchView searchView = (SearchView) menu.findItem(
					R.id.search_icon_new_cat).getActionView();
			searchView.setSearchableInfo(searchManager
					.getSearchableInfo(getComponentName()));
			searchView.setIconifiedByDefault(false); // Do not iconify the
			// widget; expand it by default
			searchView.setSubmitButtonEnabled(true);
			searchView
					.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

						@Override
						public boolean onQueryTextChange(String newText) {
							return false;
						}

						@Override
						public boolean onQueryTextSubmit(String submittedQuery) {
							// Collapsing hides the field, and returning false keeps the default
							// handling, which sends the query as an ACTION_SEARCH intent.
							menu.findItem(R.id.search_icon_new_cat)
									.collapseActionView();
							searchPending = true;
							return false;
						}
					});
		}
		return true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		if (Intent.ACTION_SEARCH.equalsIgnoreCase(intent.getAction())) {
			query = intent
					.getStringExtra(android.app.SearchManager.QUERY);

			// If the breadcrumb view is not bound yet, it is looked up and shows the query without
			// the "All>>" prefix.
			if (navigatorText != null) {
				navigatorText.setText(getResources().getString(R.string.all)
						+ ">>" + query);
			} else {
				navigatorText = (TextView) findViewById(R.id.store_navigator_text1);
				navigatorText.setText(query);
			}

			// The query goes to the store as a bound parameter, so quotes stay as typed.

			bookStore.setPageOffset(0);

			// Go to 1st page
			bookStore.setPage(1);
			// Offset and page are reset before the filter is applied, so results start on the
			// first page.
			pageAdapter.setFilter(3, query);

			refreshContent();
			updateNavigation();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnFlag = true;

		// handle item selection
		switch (item.getItemId()) {

		case R.id.aboutus_cat:
			categoryFlag = false;
			showDialog(3);
			logScreenEvent("aboutUsClick", "Catalog");
			break;
		case R.id.faq_cat:
			categoryFlag = false;
			showDialog(4);
			logScreenEvent("faqClick", "Catalog");
			break;

		case R.id.store_home_sync:
			logScreenEvent("fullSyncClick", null);
			// Sync runs in its own activity; when offline, the network alert is shown instead.
			if (isNetworkAvailable()) {
				startActivity(new Intent(this,
						SyncNotificationActivity.class));
			} else {
				showAlert(
						getResources().getString(
								R.string.network_not_available),
						getResources().getString(R.string.network));
			}
			break;
		case R.id.account_icon_new_cat:
			showDialog(1);
			// Marks dialog 1 as shown, so onResume can close it after a login and releaseResources
			// can dismiss it.
			signedIn = true;
			break;
		case R.id.sort_icon_new_cat:
			showDialog(6);
			sortEvent = "catalogSort";
			break;
		case R.id.all_books_icon_new_cat:
			// Same reset to all books as the zero-hit search case, plus scrollToTop to return the
			// grid to the start.
			breadcrumbLabel = " "
					+ getResources().getString(R.string.all);
			bookStore.setPageOffset(0);
			bookStore.setFilterDetails(0, null, sortType);
			navigatorText.setText(breadcrumbLabel);
			refreshContent();
			updateNavigation();
			scrollToTop();
			break;
		case R.id.category_icon_new_cat:
			showDialog(7);
			refreshContent();
			break;
		case R.id.search_icon_new_cat:
			if (SdkVersion.readSdkVersion() < 11) {
				onSearchRequested();
			}
			refreshContent();
			Log.d("AWS", "catalogSearchResult 0");
			logSearchResult("catalogSearchClick", null, null);
			break;
		case R.id.mybookshelf_cat:
			// A logged-out user with notes still gets into the bookshelf; otherwise the statusFlag
			// preference is committed as true before the sign-in dialog opens.
			if (session.isLoggedIn() == true || session.getNoteCount() > 0) {
				startActivity(new Intent(this, Bookshelf.class));
				finish();
			} else {
				prefsEditor.putBoolean(statusFlag, true);
				prefsEditor.commit();
				showDialog(1);
				signedIn = true;
			}

			break;

		default:
			returnFlag = super.onOptionsItemSelected(item);
			break;
		}

		return returnFlag;
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (analytics.getAnalyticsManager() != null) {
			analytics.pauseTracking();
		}
		try {
			// Unregistering a receiver that is not registered throws; the exception is caught and
			// logged only when info logging is enabled.
			unregisterReceiver(refreshReceiver2);

		} catch (Exception e) {
			if (Logger2
					.isInfoEnabled()) {
				Log.e("StoreHome",
						"unregistering of loadBookshelfReceiver got exception");
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		analytics.resumeTracking();
		// Registered on every resume to pair with the unregister in onPause.
		registerReceiver(refreshReceiver2,
				new IntentFilter("com.zendanor.nahb.android.bookstore.refresh.bookshelf"));

		// After a sign-in dialog, a session still logged out keeps the flag set; a completed login
		// dismisses and removes dialog 1 so it is rebuilt the next time it is shown.
		if (signedIn == true) {
			if (session.isLoggedIn() == false) {
				signedIn = true;
			} else if (signedIn == true) {
				dismissDialog(1);
				removeDialog(1);
				signedIn = false;
			}
		} else {
			boolean temp = signedIn;
		}
	}

	@Override
	public boolean onSearchRequested() {
		return super.onSearchRequested();
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryTracker.endFlurry(this);

		if (!inBackground) {
			saveCloseTime();
		}
	}
}
