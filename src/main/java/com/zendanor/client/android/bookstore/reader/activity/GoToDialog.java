/*
 * Shows a dialog with a vertical seek bar that lets the user jump to a chapter of the book open in
 * the reader. The dialog is pinned to the left edge and is the display height minus twice the
 * action bar height. The bar's range covers the reading order and its position comes from the
 * reader's getPageCount, both on setup and on attach. When the user releases the thumb,
 * goToChapter updates the reader's chapter index and current chapter, asks the reader fragment to
 * load that chapter's HTML, then records a "contentView" analytics event. Cancelling dismisses the
 * dialog and asks the reader to remove dialog 3.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.content.DialogInterface;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.zendanor.android.commons.AnalyticsTracker;
import com.zendanor.android.commons.logging.Logger2;
import com.zendanor.client.android.bookstore.BookstoreRepository;
import com.zendanor.client.android.bookstore.BookstoreSyncManager;
import com.zendanor.client.android.bookstore.reader.EpubManager;
import com.zendanor.client.android.bookstore.reader.LayoutIds;
import com.zendanor.client.android.bookstore.reader.ReaderViewIds;
import com.zendanor.client.android.bookstore.reader.StyleIds;
import com.zendanor.client.android.reader.view.VerticalSeekBar;
import com.zendanor.epub.opf2.SpineItemRef;

public class GoToDialog extends PageCountDialog {
	// Objects
	EPUPReader reader;
	public VerticalSeekBar seekBar;
	public AnalyticsTracker analytics;
	private BookstoreRepository bookContext;
	private EpubManager spineManager;
	private int chapterCount;
	/**
	 * Stays 0 when the theme has no action bar size, and the dialog then takes the full display
	 * height.
	 */
	private int actionBarHeight = 0;

	public GoToDialog(EPUPReader reader) {
		super(reader, StyleIds.epub_reader_goto_dialog);
		this.analytics = AnalyticsTracker.getInstance(this.getContext());
		this.reader = reader;
		setupDialog();
	}

	private void setupDialog() {
		bookContext = BookstoreSyncManager.getInstance(reader);
		if(spineManager == null) {
			spineManager = EpubManager.getInstance();
		}
		TypedValue typedValue = new TypedValue();
		if (reader.getTheme().resolveAttribute(
				android.R.attr.actionBarSize, typedValue, true)) {
			// Converts the theme's complex dimension into pixels for the current display metrics.
			this.actionBarHeight = TypedValue.complexToDimensionPixelSize(
					typedValue.data, reader.getResources().getDisplayMetrics());
		}
		// Set Layout View
		setContentView(LayoutIds.epub_goto_dialog);
		// Set Dialog
		Window window = this.getWindow();
		// For example, a 1920 px display with a 168 px action bar gives 1920 - 336 = 1584 px of
		// height; the width wraps the content.
		window.setLayout(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				reader.getWindowManager().getDefaultDisplay().getHeight()
						- (actionBarHeight * 2));
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.LEFT;
		window.setAttributes(wl);
		window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		// Clearing the dim flag keeps the page behind the dialog at full brightness while seeking.
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// Because the dialog is its own cancel listener, onCancel runs for back presses and
		// outside touches.
		this.setOnCancelListener(this);
		this.setCanceledOnTouchOutside(true);
		// Set Objects
		this.seekBar = (VerticalSeekBar) findViewById(ReaderViewIds.epub_goto_seekbar);
		// Of the listener callbacks, only onStopTrackingTouch acts, so the chapter changes once,
		// on release, not during dragging.
		this.seekBar.setOnSeekBarChangeListener(this);
		this.refreshProgress();
	}

	public void refreshProgress() {
		
		
		chapterCount = spineManager.getLastIndex();
		
		Log.d("Seekbar","GOTODialog total chapter - "+chapterCount);
		int current = reader.getPageCount();
		Log.d("Seekbar","GOTODialog index - "+current);
		// The maximum is the reading order size minus one, so progress maps directly to zero-based
		// indexes: 12 items give 0 to 11.
		this.seekBar.setMax(spineManager.getReadingOrder().size() - 1);
		this.seekBar.setFocusable(true);
		this.seekBar.setProgressAndThumb(current);
		// setProgressAndThumb and currentProgress are always set together here and in goToChapter,
		// so the thumb and the stored value agree.
		this.seekBar.currentProgress = current;
	}

	/**
	 * The steps run in order: the index and bar are updated and the reader is put into seeking
	 * mode. Then currentChapter is resolved, because both loadCurrentChapterHtml and
	 * recordContentView read the chapter the reader holds.
	 */
	void goToChapter(int i) {
		reader.setChapterIndex(i);
		Log.d("Seekbar","GOTODialog UpdateChanges Chapter Index- "+i);
		this.seekBar.setProgressAndThumb(i);
		this.seekBar.currentProgress = i;
		reader.setSeeking(true);

		Log.d("Seekbar","GOTODialog Before Spine Item - ");
		reader.currentChapter = spineManager.getChapterAt(i);
		
	
		Log.d("Seekbar","GOTODialog After Spine Item - "+reader.currentChapter);
		Log.d("Seekbar","GOTODialog After Spine Item IDREF - "+reader.currentChapter.getIdref());
		Log.d("Seekbar","GOTODialog After Spine Item ID - "+reader.currentChapter.getLinear());
		Log.d("Seekbar","GOTODialog After Spine Item INDEX - "+reader.currentChapter.getIndex());
		Log.d("Seekbar","GOTODialog After Spine Item - LINEAR "+reader.currentChapter.getProperties());
		Log.d("Seekbar","GOTODialog After Spine Item PROPERTIES - "+reader.currentChapter.getMediaType());
		reader.readerFragment.loadCurrentChapterHtml();
		recordContentView();
	}

	// PageCountDialog Override Methods
	@Override
	public void onPageCounted(int currentChapter, SpineItemRef currentSpineItem) {
	}

	@Override
	public void updateView() {
	}

	@Override
	public void onCountFinished(int maxPage) {
	}

	@Override
	public void onCountStarted(int maxPage) {
	}

	/**
	 * The percent is chapter index times 100 divided by the last index, truncated. Index 3 of last
	 * index 12 gives 25. An href like "ch03.xhtml#sec2" is sent as "ch03.xhtml" with the fragment
	 * "#sec2". No event is built when the analytics manager is null.
	 */
	public void recordContentView() {
		Log.d("AWS", "contentView  url ");
		int ti = reader.currentChapter.getIndex();
		// A getLastIndex of 0 is treated as 1 for the percent division below.
		int ms =  Math.max(spineManager.getLastIndex(), 1);
		String contentUrl =  spineManager.getCurrentSpineItem().getHref();
		Log.d("contentUrl", "OriginalcontentUrl:" + contentUrl);
		String contentUrlFragment = null;
		// splitting fragment
		if (contentUrl.contains("#")) {
			contentUrlFragment = "#" + contentUrl.split("#")[1];
			contentUrl = contentUrl.split("#")[0];
		}
		if (analytics.getAnalyticsManager() != null) {

			AnalyticsEvent event = analytics.getAnalyticsManager()
					.getEventClient().createEvent("contentView")
					.withAttribute("screenName", "Reader");
			event.withAttribute("contentPercentCompleted",
					"" + (String.valueOf((ti * 100) / ms)));
			event.withAttribute("contentSectionName", spineManager.getCurrentSpineItem().getTitle());
			if (contentUrlFragment != null){
				event.addAttribute("contentUrl", contentUrl);
				event.addAttribute("contentUrlFragment",contentUrlFragment);
			Log.d("contentUrl", "contentUrl:" + contentUrl
					+ "contentUrlFragment:" + contentUrlFragment);
			}
			else{
				event.addAttribute("contentUrl", contentUrl);
				Log.d("contentUrl", "contentUrl:" + contentUrl);
			}
			// The reader's tracker adds its shared attributes before the event is recorded.
			reader.analyticsTracker.addCommonAttributes(event);
			analytics.getAnalyticsManager().getEventClient()
					.recordEvent(event);
			Log.d("AWS", "contentView   url:"
			+ spineManager.getCurrentSpineItem().getHref()
					+ "    name:"
			+spineManager.getCurrentSpineItem().getTitle());

		}
	}

	@Override
	public void onStopTrackingTouch(final SeekBar seekBar) {
		// Progress is the zero-based chapter index chosen, within the range set in
		// refreshProgress.
		final int currentChapter = seekBar.getProgress();
		
		Log.d("Seekbar","GOTODialog Update value - "+currentChapter);
		
		this.goToChapter(currentChapter);
	}

	@Override
	public void onAttachedToWindow() {
		chapterCount = spineManager.getLastIndex();
		int index = reader.getPageCount();
		// Re-syncing on attach makes a reopened dialog show the reader's current position, not the
		// last dragged value.
		this.seekBar.setProgressAndThumb(index);
		super.onAttachedToWindow();
		
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (Logger2.isDebugEnabled()) {
			Logger2.debug(getClass(), "Inside GoToDialog onCancel");
		}
		dismiss();
		reader.removeDialog(3);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public void onShow(DialogInterface dialog) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

}
