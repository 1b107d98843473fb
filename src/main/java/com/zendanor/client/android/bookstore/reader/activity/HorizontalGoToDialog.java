/*
 * Bottom-anchored seek-bar dialog for moving through an EPUB, working in two modes chosen by the
 * seeking flag. Before page counting finishes, the bar spans the spine items, its text shows a
 * chapter percentage, and releasing it opens the chosen chapter at page 0. After onCountFinished
 * the bar spans every counted page, findChapterStart maps a position to a chapter index and page
 * offset, and releasing it opens that chapter at that page. onCountStarted returns to chapter
 * mode, and each navigation records a contentView analytics event for the current spine item.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.zendanor.android.commons.AnalyticsTracker;
import com.zendanor.android.commons.FontApplier;
import com.zendanor.android.commons.logging.Logger2;
import com.zendanor.client.android.bookstore.BookstoreRepository;
import com.zendanor.client.android.bookstore.BookstoreSyncManager;
import com.zendanor.client.android.bookstore.reader.DrawableRes;
import com.zendanor.client.android.bookstore.reader.EpubManager;
import com.zendanor.client.android.bookstore.reader.LayoutIds;
import com.zendanor.client.android.bookstore.reader.ReaderColors;
import com.zendanor.client.android.bookstore.reader.ReaderViewIds;
import com.zendanor.client.android.bookstore.reader.StyleIds;
import com.zendanor.epub.opf2.SpineItemRef;
import com.zendanor.epub.opf2.TocEntry;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

public class HorizontalGoToDialog extends PageCountDialog{
	private EpubManager epubManager ;
	public SeekBar seekBar ;
	private List<SpineItemRef> pageList ;
	private BookstoreRepository bookStore ;
	private TextView pageNumberView ;
	private TextView chapterNameView ;
	private RelativeLayout bottomLayout ;
	/**
	 * False means the bar is indexed by spine item, true means by counted page across all
	 * chapters; onCountStarted and onCountFinished switch it.
	 */
	private boolean seeking = false ;
	private View separator ;
	/**
	 * Written by findChapterStart and updateFromSeekBar while dragging in page mode, then read by
	 * onStopTrackingTouch to navigate.
	 */
	int chapterIndex=0;
	int pageOffset = 0 ;
	EPUPReader activity ;
	public HorizontalGoToDialog(EPUPReader activity) {
		super(activity, StyleIds.reader_goto_dialog);
		// Assigned before setupWindow, which reads the activity's resources, current chapter and
		// session, so those must be ready when the dialog is built.
		this.activity = activity ;
		setupWindow();
		
	}

	void updateFromSeekBar(SeekBar bar) {
		
		int startOfChapter = findChapterStart(bar.getProgress());
		 // Example with chapter counts 10 and 8: progress 13 gives start 10, chapterIndex 1 and
		 // offset 3, so the text reads "13 of 18" and the name is looked up for pageList entry 1.
		 pageOffset = Math.abs(bar.getProgress() - startOfChapter);
		pageNumberView.setText(String.valueOf(startOfChapter +pageOffset) + " of " + handler.getPageCount());
			 TocEntry tocEntry = activity.readerSession.getSpineForChapter(pageList.get(chapterIndex));
				if (tocEntry!=null){
				chapterNameView.setText(tocEntry.getTitle());
			 }else{
					chapterNameView.setText("");
				}
	}

	/**
	 * Updates the chapter name and the percentage for the seek bar position.
	 */
	private void updateProgressText(SeekBar bar){
		// Used in chapter mode, where refreshSeekBar has set the max to pageList.size() - 1, so
		// the progress indexes the reading order.
		SpineItemRef itemRef = pageList.get(bar.getProgress());
		TocEntry tocEntry = activity.readerSession.getSpineForChapter(itemRef);
		if (tocEntry!=null &&tocEntry.getTitle()!=null ){
			chapterNameView.setText(tocEntry.getTitle());
			// With 21 spine items (max 20) and progress 5 this shows 25%; a chapter without a
			// title leaves both texts unchanged.
			float percent= ((float)seekBar.getProgress() / (float)bar.getMax()) * 100;
			pageNumberView.setText(String.valueOf((int)percent)+ "%");
		}
	}

	/**
	 * Returns the first page of the chapter that contains the given page and
	 * stores that chapter's index.
	 */
	private int findChapterStart(int progress) {
		LinkedHashMap<String, Integer> pageCounts = handler.getPageCountMap();
		Set<Entry<String, Integer>> entries = pageCounts.entrySet();
		Log.d("HorizontalGoToDialog", "Entry set size is " + pageCounts.size());
		int count = 0, index = 0 ;
		for (Entry<String,Integer> entry: entries){
			int val = count + entry.getValue() ;
			
			// Pages count from 0, so a progress equal to the end of a chapter is the first page of
			// the next one. With counts 10 and 8, progress 10 gives index 1 and start 10. If progress
			// is past every chapter, chapterIndex keeps its old value and the total is returned.
			if (progress < val)
			{this.chapterIndex = index ;  
			
			 break ;}
				else {
				count = val ;
				index++ ;
			}
		}
		return count;
	}

	private void setupWindow() {
		setContentView(LayoutIds.epub_horizontal_goto);
		// Full width at the bottom of the screen with no dimming; FLAG_NOT_TOUCH_MODAL lets
		// touches outside the dialog reach the windows behind it.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setBackgroundDrawable(activity.getResources().getDrawable(DrawableRes.actionbar_bg));
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		setOnCancelListener(this);
		setCanceledOnTouchOutside(true);
		bookStore = BookstoreSyncManager.getInstance(activity) ;
		if (epubManager == null) {
			epubManager = EpubManager.getInstance();
		}
		// Binding and updateView must follow this assignment because refreshSeekBar sizes the bar
		// from the reading order.
		pageList = epubManager.getReadingOrder();
		bindViews();
		updateView() ;
	}
	
	private void bindViews(){
		pageNumberView = (TextView)findViewById(ReaderViewIds.pageNumber);
		chapterNameView = (TextView)findViewById(ReaderViewIds.chapterName);
		bottomLayout = (RelativeLayout)findViewById(ReaderViewIds.goto_bottom_layout);
		separator = findViewById(ReaderViewIds.seperator);
		FontApplier.applyFont(activity, getWindow().getDecorView(),"fonts/ClearSans-Regular.ttf");
		seekBar = (SeekBar) findViewById(ReaderViewIds.goto_seekbar);
		seekBar.setOnSeekBarChangeListener(this);
	}

	public void refreshSeekBar() {
		// One position per spine item, from 0 to size - 1, with the secondary bar filled to the
		// end. With a single spine item the max is 0, the float division yields NaN and the int
		// cast shows 0%.
		int max = pageList.size()-1;
		seekBar.setMax(max);
		seekBar.setProgress(activity.currentChapter.getIndex());
		seekBar.setSecondaryProgress(max);
		TocEntry tocEntry = activity.readerSession.getSpineForChapter(activity.currentChapter);
		if (tocEntry!=null &&tocEntry.getTitle()!=null){
			chapterNameView.setText(tocEntry.getTitle());
			float percent= ((float)seekBar.getProgress() / (float)max) * 100;
			pageNumberView.setText(String.valueOf(( (int)percent))+ "%");
		}
		}
	
	public void applyTheme(int theme) {
		// Themes 0, 1 and 2 each pick a background drawable for the bottom layout and a separator
		// color; any other value leaves both as they are.
		switch (theme) {
		case 0: {
			bottomLayout.setBackground(activity.getResources().getDrawable(DrawableRes.epubhorizontaldialogwhite_bg));
			separator.setBackgroundColor(activity.getResources().getColor(android.R.color.darker_gray));
			break;
		}
		case 1: {
			bottomLayout.setBackground(activity.getResources().getDrawable(DrawableRes.epubhorizontaldialogsepia_bg));
			separator.setBackgroundColor(activity.getResources().getColor(ReaderColors.epubhorizontalpagedialog_seperator));
			break;
		}
		case 2: {
			bottomLayout.setBackground(activity.getResources().getDrawable(DrawableRes.epubhorizontaldialogblack_bg));
			separator.setBackgroundColor(activity.getResources().getColor(android.R.color.white));
			break;
		}

		}
	}
	public void navigateToChapterAndPage(int chapterIndex, int pageIndex) {
		Log.d("HorizontalGoToDialog", "findChapterAndPage:: " +chapterIndex +" :: " + pageIndex );
		// The current chapter is set before the reader fragment moves to the page, and the
		// analytics event reads the current spine item afterwards.
		activity.currentChapter=epubManager.getChapterAt(chapterIndex);
		activity.readerFragment.goToPageIndex(pageIndex);
		reportContentView();
	}
	@Override
	public void onPageCounted(int totalPages, SpineItemRef itemRef) {
		// As each chapter is counted, the secondary bar advances to its spine index.
		seekBar.setSecondaryProgress(itemRef.getIndex());
	}
	
	@Override
	public void updateView() {
		if (seeking) {
			// With no pages counted yet (total 0) the bar is left as it was; otherwise the
			// progress is the global page from computeGlobalPage, shown for example as "12 of 18".
			int chapterTotal = handler.getPageCount();
			if (chapterTotal!=0){
				int currentPage = computeGlobalPage();
				// In page mode the max becomes the last page (pages count from 0), replacing the
				// spine-based max.
				seekBar.setMax(chapterTotal - 1);
				seekBar.setProgress(currentPage);
				seekBar.setSecondaryProgress(pageList.size()-1);
				pageNumberView.setText(currentPage+ " of " +chapterTotal );
				TocEntry tocEntry = activity.readerSession.getSpineForChapter(activity.currentChapter);
				if (tocEntry!=null){
					chapterNameView.setText(tocEntry.getTitle());
				}
			}
		}else {
			refreshSeekBar();
		}
	}
	@Override
	public void onCountStarted(int totalPages) {
		seeking = false ;
		updateView();
	}
	
	public int computeGlobalPage() {
		LinkedHashMap<String, Integer> pageCountList = handler.getPageCountMap();		
		// The session's getBrightness value is used here as the page index inside the current
		// chapter; -1 makes the result 0.
		int pageIndex = activity.readerSession.getBrightness();
		Integer chapterTotalPage = 0;
		// Sums the counts of every chapter before the current one in map order: counts 10, 8 and 5
		// with the current chapter second and page index 2 give 10 + 2 = 12. If no key matches,
		// the sum covers all chapters.
		for (Entry<String, Integer> entry : pageCountList.entrySet()) {
			if(entry.getKey().equals(activity.currentChapter.getIdref())){
				break;
			}
			chapterTotalPage = chapterTotalPage + entry.getValue();
		}
	
		if(pageIndex != -1){
			int currentPage = chapterTotalPage + pageIndex;			
			return currentPage;
		} else {
			return 0;
		}
		
	}
	@Override
	public void onCountFinished(int totalPages) {
		seeking = true ;
		// The flag is set first so the posted updateView takes the page-mode branch; that update
		// runs on the UI thread through runOnUiThread.
		seekBar.setSecondaryProgress(pageList.size());
		activity.runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				updateView();				
			}
		});		
	}

	public void reportContentView(){
		Log.d("AWS", "contentView  url ");
			int currentChapterIndex = activity.currentChapter.getIndex();
			int chapterMax = epubManager.getLastIndex();
			String originalURL = epubManager.getCurrentSpineItem().getHref();
			Log.d("contentUrl","OriginalcontentUrl:" +originalURL );
			String url_fragment = null;
			// An href such as "ch3.xhtml#sec2" is reported as URL "ch3.xhtml" with fragment
			// "#sec2"; an href without "#" is reported whole.
			if(originalURL.contains("#")){
				url_fragment = "#" + originalURL.split("#")[1];
				originalURL = originalURL.split("#")[0];
			}
			AnalyticsTracker analyticsTracker=AnalyticsTracker.getInstance(activity);
			if (analyticsTracker != null) {
				if (analyticsTracker.getAnalyticsManager() != null){
					// Completion is the chapter index as an integer percentage of the last index:
					// index 3 of last 12 gives "25", and a last index of 0 gives "0". The event is
					// recorded only when both the tracker and its analytics manager exist.
					AnalyticsEvent reportContentView = analyticsTracker.getAnalyticsManager().getEventClient().createEvent("contentView")
							.withAttribute("screenName", "Reader")
							.withAttribute("contentPercentCompleted", ""+(chapterMax > 0 ? (currentChapterIndex * 100)/chapterMax : 0))
							.withAttribute("contentSectionName", epubManager.getCurrentSpineItem().getTitle());
					if(url_fragment != null){
						reportContentView.addAttribute("contentUrl", originalURL);
						reportContentView.addAttribute("contentUrlFragment", url_fragment);
						Log.d("contentUrl", "contentUrl:" + originalURL+"contentUrlFragment:" + url_fragment);
					}else{
						reportContentView.addAttribute("contentUrl", originalURL);	
						Log.d("contentUrl", "contentUrl:" + originalURL);
					}
					activity.analyticsTracker.addCommonAttributes(reportContentView);
					analyticsTracker.getAnalyticsManager().getEventClient().recordEvent(reportContentView);
					Log.d("AWS", "contentView   url:" +  epubManager.getCurrentSpineItem().getHref()+ "    name:" + epubManager.getCurrentSpineItem().getTitle());
				}
			}

}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (Logger2.isDebugEnabled()){
			Logger2.debug(this.getClass(), "Inside GoToDialog onCancel");
		}
		dismiss();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (seeking) {
			// Because this callback already runs on the UI thread, runOnUiThread executes run at
			// once instead of starting a new thread.
			ProgressUpdateThread thread = new ProgressUpdateThread(this, seekBar);
			activity.runOnUiThread(thread);
		}else {
			updateProgressText(seekBar);
		}
		
	}

	@Override
	public void onShow(DialogInterface dialog) {
		// Views are looked up again and the saved theme applied on every show, before the bar is
		// refreshed for the current mode.
		bindViews();
		applyTheme(epubManager.getSavedTheme(activity));
		updateView();	
	}

	@Override
	public void setOnShowListener(DialogInterface.OnShowListener onShowListener) {
		super.setOnShowListener(onShowListener);
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (seeking && chapterNameView!=null) {
			// In page mode the chapter name is cleared when a drag begins; updateFromSeekBar fills
			// it in again as the bar moves.
			chapterNameView.setText("");
		}
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {
		if (seeking) {
			// Uses the chapterIndex and pageOffset left by the last updateFromSeekBar; in chapter
			// mode the progress is the spine index and the chapter opens at page 0.
			navigateToChapterAndPage(chapterIndex, pageOffset);
		}else {
			navigateToChapterAndPage(bar.getProgress(), 0);
		}	
	}
	
}
