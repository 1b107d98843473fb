/*
 * Shows a book's notebook as swipeable pages under action-bar tabs. A table-of-contents page
 * appears only when EpubManager reports it is not initialized, followed by highlights, notes and
 * bookmarks, all built in onCreate and given the same argument Bundle carrying the book id. The
 * pager's page listener and the tab listener each update currentTab, rebuild the options menu and
 * move the other control, so tabs and pages stay aligned. Because the TOC page may be absent,
 * fullLayoutTab converts a pager position into the four-page numbering that search filtering,
 * collapse refresh and menu visibility switch on. Static fields hold the tracker, book id, chapter
 * index and reader callbacks, so the static helpers depend on onCreate and setContentBridge having
 * run.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.app.ActionBar;
import android.app.ActionBar.Tab;
import android.app.ActionBar.TabListener;
import android.app.FragmentTransaction;
import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.SearchView;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.zendanor.android.commons.AnalyticsTracker;
import com.zendanor.entitlement.PreferenceStore;
import com.zendanor.client.android.bookstore.reader.ArrayResourceIds;
import com.zendanor.client.android.bookstore.reader.EpubManager;
import com.zendanor.client.android.bookstore.reader.LayoutIds;
import com.zendanor.client.android.bookstore.reader.MenuIds;
import com.zendanor.client.android.bookstore.reader.ReaderViewIds;
import com.zendanor.client.android.bookstore.reader.StringIds;
import com.zendanor.client.android.bsa.data.model.ReadingRecord;
import com.zendanor.epub.opf2.TocEntry;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NotebookActivity extends FragmentActivity implements TabListener,
		NoteListLoader.NoteActionListener {
	/**
	 * Shared by the static record methods and assigned in each onCreate, so those methods need an
	 * activity to have been created first.
	 */
	public static AnalyticsTracker analytics;
	private static String bookId;
	
	private static int chapterIndex;
	/**
	 * Set through setContentBridge; forwardEvent relays note actions to it.
	 */
	private static ReaderCallbacks contentBridge;
	/**
	 * Position in the pager as shown, not the four-page numbering; fullLayoutTab converts it.
	 */
	int currentTab;
	WindowManager.LayoutParams windowParams;
	private ArrayList<Fragment> fragments;
	private PreferenceStore readerSettings;
	private EpubManager readerPrefs;

	/**
	 * Turns a millisecond epoch string into a MM-dd-yyyy date in the default time zone. Null or
	 * non-numeric input makes parseLong throw, the stack trace is printed and today's date is used
	 * instead. For example "86400000" gives 01-02-1970 under UTC, while "abc" gives the current
	 * date.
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

	/**
	 * Stores the callbacks and passes the same object to the static setters of the four fragment
	 * classes, so one call wires the activity and every page type it shows to a single receiver.
	 */
	public static void setContentBridge(ReaderCallbacks prbridge) {
		contentBridge = prbridge;
		TocFragment.setTocListener(prbridge);
		NotesFragment.setNoteListener(prbridge);
		HighlightsFragment.setListener(prbridge);
		BookmarkFragment.setListener(prbridge);

	}
	
	/**
	 * Records one event named eventId with the count as its deleteCount metric; nothing is
	 * recorded while the tracker has no analytics manager.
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
	 * Splits the entry's href at '#' so the document path and the anchor are sent as separate
	 * attributes: "ch1.xhtml#sec2" gives tocUrl "ch1.xhtml" and tocUrlFragment "#sec2", and
	 * "a#b#c" keeps only "#b". The event name is always tocItemClick; eventId is sent as the
	 * tocName attribute.
	 */
	public static void recordTocClick(String eventId,TocEntry tocEntry) {
		String tocUrlFragment = null;
		String tocUrl  = tocEntry.getHref();
		Log.d("tocUrl","OriginalcontentUrl:"+tocUrl);
		if(tocUrl.contains("#")){
			tocUrlFragment = "#"+tocUrl.split("#")[1];
			tocUrl = tocUrl.split("#")[0];
		}
		
		if (analytics.getAnalyticsManager() != null) {
			final AnalyticsEvent event = analytics.getAnalyticsManager()
					.getEventClient().createEvent("tocItemClick");
			
			if(tocUrlFragment!=null){
				event.addAttribute("tocUrl", tocUrl);
				event.addAttribute("tocUrlFragment", tocUrlFragment);
				
				Log.d("tocUrl","tocUrl:"+tocUrl +" tocUrlFragment:"+tocUrlFragment);
			}else{
				event.addAttribute("tocUrl", tocUrl);
				Log.d("tocUrl","tocUrl:"+tocUrl);
			}
			event.addAttribute("tocName", eventId);
			
			analytics.addCommonAttributes(event);
			Log.d("CHECK","tocItemClick path-->"+tocEntry.getHref()+"   tocName-->"+eventId);
			analytics.getAnalyticsManager().getEventClient().recordEvent(event);
		}
	}

	/**
	 * Records a named event with at most one attribute; a null attribute name records it with only
	 * the common attributes.
	 */
	public static void recordEvent2(String eventId,String attribute,String value) {
		if (analytics.getAnalyticsManager() != null) {
			Log.d("CHECK","---"+analytics.getAnalyticsManager());
			final AnalyticsEvent event = analytics.getAnalyticsManager()
					.getEventClient().createEvent(eventId);
			if(attribute!=null){
				event.addAttribute(attribute,value);
			}
			analytics.addCommonAttributes(event);
			analytics.getAnalyticsManager().getEventClient().recordEvent(event);
			Log.d("CHECK",eventId+","+attribute+","+value);
			Log.d("CHECK","777 = "+event.toString());
		}
	}
	private TitledFragmentPagerAdapter pagerAdapter;
	private ViewPager viewPager;
	private MenuItem searchItem;
	
	private String[] normalTitles;
    private String[] advanceTitles;

	/**
	 * Implements the note action callback by passing the record, chosen option and note text
	 * straight to contentBridge.
	 */
	public void forwardEvent(ReadingRecord readingRecord,
			int selectedOption, String notetext) {
		contentBridge.onNoteAction(readingRecord, selectedOption, notetext);

	}

	/**
	 * Maps a pager position onto the layout that includes the TOC: with the TOC page absent,
	 * position 0 (highlights) becomes 1, 1 becomes 2 and 2 (bookmarks) becomes 3; with it present
	 * the position is returned unchanged.
	 */
	private int fullLayoutTab() {
		return readerPrefs.isInitialized() ? currentTab + 1 : currentTab;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(LayoutIds.notebook_layout);
        
        normalTitles = getResources().getStringArray(
                ArrayResourceIds.normal_Epub_Titles);
        advanceTitles = getResources().getStringArray(
                ArrayResourceIds.advance_Epub_Titles);
                    
        analytics = AnalyticsTracker.getInstance(NotebookActivity.this);

		readerSettings = PreferenceStore.getInstance(this);
		readerPrefs = EpubManager.getInstance();
       
		// The attributes are read, only brightness is changed, and they are written back, since
		// setAttributes is what applies the change to the window.
		windowParams = getWindow().getAttributes();
		windowParams.screenBrightness = ScreenBrightness.getScreenBrightness();
		getWindow().setAttributes(windowParams);

		bookId = getIntent().getStringExtra("bookid");
		// One Bundle object is given to every fragment; chapter_index is added to it only when the
		// TOC page is built.
		Bundle bundle = new Bundle();
		bundle.putString("bookid", bookId);

		chapterIndex = getIntent().getIntExtra("chapter_index", 0);
		fragments = new ArrayList<Fragment>();

        // The TOC page exists only when EpubManager is not initialized, and its presence shifts
        // every later page index by one.
        if(!readerPrefs.isInitialized()){
            final TocFragment tocFrag = new TocFragment();
            bundle.putInt("chapter_index", chapterIndex);
            tocFrag.setArguments(bundle);
            fragments.add(tocFrag);
        }

		final HighlightsFragment highlightsFrag = new HighlightsFragment();
		highlightsFrag.setArguments(bundle);
		fragments.add(highlightsFrag);

		final NotesFragment noteFrag = new NotesFragment();
		noteFrag.setArguments(bundle);
		fragments.add(noteFrag);

		final BookmarkFragment bookmarkFrag = new BookmarkFragment();
		bookmarkFrag.setArguments(bundle);
		fragments.add(bookmarkFrag);

        // The title array is chosen by the same condition as the TOC page, so titles line up with
        // the fragment list.
        if(!readerPrefs.isInitialized()){
        	pagerAdapter = new TitledFragmentPagerAdapter(getSupportFragmentManager(),
					normalTitles, fragments);
        }else{
        	pagerAdapter = new TitledFragmentPagerAdapter(getSupportFragmentManager(),
   					advanceTitles, fragments);
        }

		
		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		viewPager = (ViewPager) findViewById(ReaderViewIds.notebook_pager);
		viewPager.setAdapter(pagerAdapter);
		// Swipes update currentTab and select the matching tab, which keeps the tab bar on the
		// visible page.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentTab = position;
				// Rebuild options menu to show/hide search
				invalidateOptionsMenu();
				actionBar.setSelectedNavigationItem(position);
			}
		});

		// One tab per adapter page, in page order, so a tab's position equals its pager position.
		// This activity listens to every tab, so onTabSelected handles both taps and selections
		// made from onPageSelected.
		for (int i = 0; i < pagerAdapter.getCount(); i++) {
			actionBar.addTab(actionBar.newTab()
					.setText(pagerAdapter.getPageTitle(i))
					.setTabListener(this));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(MenuIds.notebook_menu, menu);

		// This local searchItem is separate from the field of the same name, which
		// onPrepareOptionsMenu sets.
		final MenuItem searchItem = menu.findItem(ReaderViewIds.notebook_search);
		searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				return true;
			}

			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				// Closing search reloads the full list of the page it filtered: highlights at 1
				// and notes at 2 in the four-page numbering; other pages have nothing to refresh.
				switch (fullLayoutTab()) {
				case 1:
					HighlightsFragment.refresh();
					break;
				case 2:
					NotesFragment.refreshNotes();
					break;
				default:
					break;
				}
				return true;
			}
		});

		final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		final SearchView searchView = (SearchView) searchItem.getActionView();
		searchView.setSearchableInfo(searchManager
				.getSearchableInfo(getComponentName()));
		searchView.setIconifiedByDefault(false);
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// Returning false leaves submission to SearchView's default handling; filtering
				// already happens as the text changes.
				return false;
			}

			@Override
			public boolean onQueryTextChange(String query) {
				// Filters on every keystroke, only on the highlights and notes pages.
				switch (fullLayoutTab()) {
					case 1:
						HighlightsFragment.filterHighlights(query);
						break;
					case 2:
						NotesFragment.filterNotes(query);
						break;
					default:
						break;
				}
				return false;
			}
		});

		return true;
	}

	@Override
	protected void onPause() {
		// Tracking is paused here and resumed in onResume.
		NotebookActivity.analytics.pauseTracking();
		super.onPause();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		searchItem = menu.findItem(ReaderViewIds.notebook_search);
        // With the TOC page present, currentTab already uses the four-page numbering: search shows
        // only on highlights (1) and notes (2), and is hidden and collapsed on TOC (0) or
        // bookmarks (3).
        if(!readerPrefs.isInitialized()){
	        switch (currentTab) {
			case 0:
				searchItem.setVisible(false);
				searchItem.collapseActionView();
				break;
			case 1:
				searchItem.setVisible(true);
				break;
			case 2:
				searchItem.setVisible(true);
				break;
			case 3:
				searchItem.setVisible(false);
				searchItem.collapseActionView();
				break;
	
			default:
				break;
			}
        }else{
            // No TOC tab here, so shift the index to the full tab layout
            switch (fullLayoutTab()) {
            case 1:
                searchItem.setVisible(true);
                break;
            case 2:
                searchItem.setVisible(true);
                break;
            case 3:
                searchItem.setVisible(false);
                searchItem.collapseActionView();
                break;
            default:
                break;
            }
        }
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();

		NotebookActivity.analytics.resumeTracking();

	}

	@Override
	public void onTabReselected(Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabSelected(Tab tab, FragmentTransaction ft) {
		// Moves currentTab and the pager to the tapped tab, then records which list was opened.
		currentTab = tab.getPosition();
		invalidateOptionsMenu();
		viewPager.setCurrentItem(tab.getPosition());
		// Tab titles are matched case-insensitively against the string resources; a title matching
		// none keeps this default id.
		String eventId = "tocListClick";
		Log.d("CHECK","="+tab.getText().toString());		
		
		if(tab.getText().toString().equalsIgnoreCase(getResources().getString(StringIds.text_toc))){
			Log.d("CHECK","="+tab.getText().toString()+" -- "+getResources().getString(StringIds.pdf_title_bookmaers));
			eventId="tocListClick";
		}else if(tab.getText().toString().equalsIgnoreCase(getResources().getString(StringIds.pdf_title_highlights))){
			Log.d("CHECK","="+tab.getText().toString()+" -- "+getResources().getString(StringIds.pdf_title_bookmaers));
			eventId="highlightListClick";
		}else if(tab.getText().toString().equalsIgnoreCase(getResources().getString(StringIds.pdf_title_notes))){
			Log.d("CHECK","="+tab.getText().toString()+" -- "+getResources().getString(StringIds.pdf_title_bookmaers));
			eventId="noteListClick";
		}else if(tab.getText().toString().equalsIgnoreCase(getResources().getString(StringIds.pdf_title_bookmaers))){
			Log.d("CHECK","="+tab.getText().toString()+" -- "+getResources().getString(StringIds.pdf_title_bookmaers));
			eventId="bookmarkListClick";
		}
		
		// Sent with no attribute, so only the common attributes accompany the event.
		recordEvent2(eventId, null, null);
	}

	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction ft) {
	}

}
