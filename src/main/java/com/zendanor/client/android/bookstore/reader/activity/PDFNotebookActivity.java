/*
 * Shows the PDF reader's notebook as action-bar tabs over a pager built by NotebookPagerAdapter,
 * with search on pages 0 and 1 and the analytics ids naming highlights, notes and bookmarks. Page
 * swipes and tab taps each set currentTab, rebuild the menu and move the other control, so tabs
 * and pages stay aligned. The search query is kept in a static field through setSearchQuery so
 * reopening search reapplies it, while typed text filters the current page directly. Static fields
 * hold the analytics tracker, book id and chapter index for the static helpers, which depend on
 * onCreate having run.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.app.ActionBar;
import android.app.ActionBar.Tab;
import android.app.ActionBar.TabListener;
import android.app.FragmentTransaction;
import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SearchView;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.zendanor.android.commons.AnalyticsTracker;
import com.zendanor.client.android.bookstore.reader.LayoutIds;
import com.zendanor.client.android.bookstore.reader.MenuIds;
import com.zendanor.client.android.bookstore.reader.ReaderViewIds;
import com.soldebex.pdfnet.viewer.CompleteReaderPDFViewCtrl;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PDFNotebookActivity extends FragmentActivity implements TabListener {
	public static AnalyticsTracker analytics;
	static String bookId;
	private static int chapterIndex;
	/**
	 * Last stored query, shared across instances; written on submit, expand and collapse, but not
	 * on each keystroke.
	 */
	public static String searchQuery;
	int currentTab;

	/**
	 * Records eventId with the count as its deleteCount metric, only when the tracker has an
	 * analytics manager.
	 */
	public static void recordCountEvent(String eventId, double bookmarkCount) {
		if (analytics.getAnalyticsManager() != null) {
			final AnalyticsEvent event = analytics.getAnalyticsManager().getEventClient().createEvent(eventId);
			event.addMetric("deleteCount", bookmarkCount);
			analytics.addCommonAttributes(event);
			analytics.getAnalyticsManager().getEventClient().recordEvent(event);
			Log.d("CHECK", eventId+"  count:" +bookmarkCount);
		}
	}

	/**
	 * Records a named event, adding one attribute only when its name is non-null.
	 */
	public static void recordEvent3(String eventId,String attribute,String value) {
		if (analytics.getAnalyticsManager() != null) {
			final AnalyticsEvent event = analytics.getAnalyticsManager()
					.getEventClient().createEvent(eventId);
			if(attribute!=null){
				event.addAttribute(attribute,value);
			}
			analytics.addCommonAttributes(event);
			analytics.getAnalyticsManager().getEventClient().recordEvent(event);
			Log.d("CHECK",eventId+","+attribute+","+value);
		}
	}

	/**
	 * Same conversion as NotebookActivity.formatTimestamp: a millisecond string becomes
	 * MM-dd-yyyy, and null or non-numeric input falls back to today's date.
	 */
	public static String formatTimestamp(String timestamp) {
		final SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
		Long longValue;
		try {
			longValue = Long.parseLong(timestamp);
		} catch (final Exception e) {
			e.printStackTrace();
			longValue = null;
		}
		String formattedDate = null;
		if (longValue != null) {
			formattedDate = sdf.format(new Date(longValue));
		} else {
			formattedDate = sdf.format(new Date());
		}

		return formattedDate;
	}


	private NotebookPagerAdapter pagerAdapter;
	private ViewPager viewPager;
	SearchView searchView;
	private CompleteReaderPDFViewCtrl pdfViewCtrl;
	public String getSearchQuery() {
		return searchQuery;
	}

	/**
	 * Stores the query and filters the current page with it: page 0 goes to highlights, page 1 to
	 * notes, and any other page ignores it.
	 */
	public void setSearchQuery(String searchQuery) {
			PDFNotebookActivity.searchQuery = searchQuery;
			switch (currentTab) {
				case 0:
					HighlightsFragment2.filterHighlights(PDFNotebookActivity.searchQuery);
					break;
				case 1:
					NoteListFragment.applyFilter(PDFNotebookActivity.searchQuery);
					break;
				default:
					break;
			}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.notebook_layout);
		analytics = AnalyticsTracker.getInstance(PDFNotebookActivity.this);
		pdfViewCtrl = SoldeBexReaderActivity.getViewCtrl();
		bookId = getIntent().getStringExtra("bookid");
		chapterIndex = getIntent().getIntExtra("chapter_index", 0);
		pagerAdapter = new NotebookPagerAdapter(this, getSupportFragmentManager());

		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		viewPager = (ViewPager) findViewById(ReaderViewIds.notebook_pager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentTab = position;
				// Rebuild options menu to show/hide search
				invalidateOptionsMenu();
				actionBar.setSelectedNavigationItem(position);
			}
		});

		for (int i = 0; i < pagerAdapter.getCount(); i++) {
			actionBar.addTab(actionBar.newTab().setText(pagerAdapter.getPageTitle(i)).
					setTabListener(this));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(MenuIds.notebook_menu, menu);
		final MenuItem searchItem = menu.findItem(ReaderViewIds.notebook_search);

		searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				// Reapplies the stored query when search opens, so the list matches the last
				// submitted query.
				setSearchQuery(searchQuery);
				return true;
			}

			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				// Stores an empty string rather than null. The change listener always
				// filters with the typed text.
				setSearchQuery("");
				// Reloads the full list of the page that was filtered.
				switch (currentTab) {
					case 0:
						HighlightsFragment2.refreshHighlights();
						break;
					case 1:
						NoteListFragment.refreshNotes();
						break;
					default:
						break;
				}
				return true;
			}
		});

		final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		searchView = (SearchView) searchItem.getActionView();
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		searchView.setIconifiedByDefault(false);
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// Stores the query for later expands to reapply; returning true means SearchView
				// does no default handling.
				setSearchQuery(query);
				return true;
			}

			@Override
			public boolean onQueryTextChange(String query) {
				// Typed text filters the current page directly without updating searchQuery.
				switch (currentTab) {
					case 0:
						HighlightsFragment2.filterHighlights(query);
						break;
					case 1:
						NoteListFragment.applyFilter(query);
						break;
					default:
						break;
				}
				return true;
			}
		});
		return true;
	}

	@Override
	protected void onPause() {
		PDFNotebookActivity.analytics.pauseTracking();
		super.onPause();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		final MenuItem searchItem = menu.findItem(ReaderViewIds.notebook_search);
		// Search is shown on pages 0 and 1, and hidden on page 2; collapsing an expanded search
		// there runs the collapse listener, which stores an empty query.
		switch (currentTab) {
			case 0:
			case 1:
				searchItem.setVisible(true);
				break;
			case 2:
				searchItem.setVisible(false);
				searchItem.collapseActionView();
				break;
			default:
				break;
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		// Resumes the tracking paused in onPause.
		analytics.resumeTracking();
		super.onResume();
	}

	@Override
	public void onTabReselected(Tab tab, FragmentTransaction ft) {}

	@Override
	public void onTabSelected(Tab tab, FragmentTransaction ft) {
		currentTab = tab.getPosition();
		invalidateOptionsMenu();
		viewPager.setCurrentItem(tab.getPosition());
		// Titles are compared case-insensitively with fixed English words; any other title leaves
		// eventId as the empty string.
		String eventId = "";
		if(tab.getText().toString().equalsIgnoreCase("Highlights")){
			eventId="highlightListClick";
		}else if(tab.getText().toString().equalsIgnoreCase("Notes")){
			eventId="noteListClick";
		}else if(tab.getText().toString().equalsIgnoreCase("Bookmarks")){
			eventId="bookmarkListClick";
		}

		recordEvent3(eventId, null, null);
	}

	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction ft) {}

}
