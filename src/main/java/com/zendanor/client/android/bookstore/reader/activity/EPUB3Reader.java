/*
 * Drives a fixed-layout book one spread at a time; currentPageIndex is always a spread index,
 * shared by the curl, the thumbnail list, bookmarks and analytics. setupLayout builds the spreads
 * and their thumbnail rows, then loads the first page once so that FirstPageLoadListener can call
 * displayPage and start PreloadTask. displayPage stops narration and any pending auto flip, picks
 * the spread's media-overlay maps and loads its decrypted pages. Turns requested by buttons or
 * swipes go through the curl handlers, and the curl's page-turn listener calls displayPage again.
 * Narration is a chain of media player callbacks and SmilPlaybackTimer ticks, steered by the
 * audioActive and audioStopped flags that play, pause and stop set.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.zendanor.b.a.a.crypto.AesCrypto;
import com.zendanor.client.android.bookstore.reader.LayoutIds;
import com.zendanor.client.android.bookstore.reader.ReaderViewIds;
import com.zendanor.client.android.bookstore.response.image.ImageCache;
import com.zendanor.client.android.epub3.BookmarkItem;
import com.zendanor.client.android.epub3.CurlView;
import com.zendanor.client.android.epub3.CustomEpub3WebView;
import com.zendanor.client.android.epub3.TocAdapter;
import com.zendanor.entitlement.PreferenceStore;
import com.zendanor.epub.opf2.ManifestItem;
import com.zendanor.epub.opf2.NavMap;
import com.zendanor.epub.opf2.NavPoint;
import com.zendanor.epub.opf2.SpineItemRef;
import com.zendanor.epub.opf2.Timing;
import com.zendanor.security.SecurityProviderFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.Timer;

/**
 * Reader of fixed-layout (pre-paginated) EPUB3 books, started by BookOpenTask. Pages show in two web
 * views side by side (in landscape: the first page alone on the right, then pairs) or one at a time,
 * and turn with a page curl (CurlView) drawn from page images rendered off screen (PreloadTask,
 * PageImageProvider), which also make the thumbnail contents and the bookmark list. Pages with a
 * media overlay are read aloud, left page first, with the spoken fragment highlighted
 * (SmilPlaybackTimer), and turn on their own when "PageAutoFlip" is set. Its helpers are the
 * top-level classes of this package named by what they do (NextPageSwipeHandler, SpreadLoadListener, ...).
 */
public class EPUB3Reader extends BaseReaderActivity {

	/** How long a page read to its end, or one without narration, stays before it turns on its own. */
	private static final long AUTO_FLIP_DELAY = 5000;

	CurlView curlView;
	CustomEpub3WebView leftWebView, rightWebView, screenshotWebView, activeWebView;
	View bookLayout, progressLayout, controlsLayout, tocLayout, playButton, pauseButton;
	PopupWindow bookmarkPopup;
	ImageView volumeMuteButton, volumeFullButton;
	/**
	 * viewportWidth and viewportHeight stay 0 until setViewportSize runs. currentPageIndex indexes
	 * spineItems, not pages. volumeLevel feeds the logarithmic curve of setVolume and defaults to
	 * 99, which is full volume.
	 */
	int viewportWidth, viewportHeight, currentPageIndex, volumeLevel;
	/**
	 * rightFirst is true when reading a spread starts on the right page because the left page has
	 * no narration. audioStopped is set by stop and keeps playMediaOverlay from starting audio
	 * until play clears it.
	 */
	boolean twoPageMode, leftFrameVisible, playing, tocVisible, smilExecutionCompleted, rightFirst, audioActive,
			audioStopped, pageAutoFlip;
	/** One entry per spread: the manifest ids of its pages, left to right. */
	List<String[]> spineItems = new ArrayList<String[]>();
	/**
	 * firstSmilId is the audio source last started by playNextFragment, and is null after
	 * showContentView.
	 */
	String baseUrl, tempDirPath, firstSmilId, highlightedClass;
	/**
	 * Maps a manifest id to its saved page image path. It is filled from disk by
	 * syncCachedThumbnails and by captureAndSaveImage2.
	 */
	HashMap<String, String> thumbnailPaths = new HashMap<String, String>();
	ImageCache imageCache;
	PreloadTask preloadTask;
	Handler mediaHandler = new PageScreenshotHandler(this);
	NavMap leftSmil, rightSmil;
	ListIterator<NavPoint> parIterator;
	MediaPlayer mediaPlayer;
	SmilPlaybackTimer playbackTimer;
	/**
	 * Every reset sets segmentEnd back to 0. lastSegmentEnd starts at the clip start of the
	 * fragment being read.
	 */
	long segmentEnd, lastSegmentEnd;
	SharedPreferences.Editor preferencesEditor;
	private SharedPreferences preferences;
	private boolean dimensionsCalculated;
	private final Handler nextPageHandler = new NextPageSwipeHandler(this);
	private final Handler previousPageHandler = new PreviousPageSwipeHandler(this);
	private final HashMap<String, ManifestItem> manifestItems = new HashMap<String, ManifestItem>();
	/** The thumbnail contents, one row per spread. */
	final ArrayList<BookmarkItem> tocItems = new ArrayList<BookmarkItem>();
	TocAdapter tocAdapter;
	private Timer autoFlipTimer;

	@Override
	public void setupLayout(Bundle savedInstanceState) {
		setContentView(LayoutIds.epub3_reader);
		preferences = getPreferences(MODE_PRIVATE);
		preferencesEditor = preferences.edit();
		// Defaults on first run are auto flip off and volume 99, which setVolume maps to 1.0.
		pageAutoFlip = preferences.getBoolean("PageAutoFlip", false);
		volumeLevel = preferences.getInt("Volume", 99);
		// Read only once here. The spread list built below depends on it.
		twoPageMode = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		mediaPlayer = new MediaPlayer();
		gestureDetector = new GestureDetector(this, new ReaderGestureListener2(this));

		curlView = (CurlView) findViewById(ReaderViewIds.curl_view);
		leftWebView = (CustomEpub3WebView) findViewById(ReaderViewIds.web_view_left);
		rightWebView = (CustomEpub3WebView) findViewById(ReaderViewIds.web_view_right);
		screenshotWebView = (CustomEpub3WebView) findViewById(ReaderViewIds.web_view_screenshot);
		bookLayout = findViewById(ReaderViewIds.epub3_book);
		progressLayout = findViewById(ReaderViewIds.epub3_progress_layout);
		controlsLayout = findViewById(ReaderViewIds.epub3_actionbar);
		tocLayout = findViewById(ReaderViewIds.toc_layout);
		playButton = findViewById(ReaderViewIds.epub3_reader_play);
		pauseButton = findViewById(ReaderViewIds.epub3_reader_pause);
		((TextView) findViewById(ReaderViewIds.epub3_reader_book_title)).setText(getTitle());
		for (int id : new int[] { ReaderViewIds.epub3_back_button, ReaderViewIds.epub3_reader_play,
				ReaderViewIds.epub3_reader_pause, ReaderViewIds.epub3_reader_stop, ReaderViewIds.epub3_reader_toc,
				ReaderViewIds.epub3_reader_bookmark, ReaderViewIds.epub3_reader_bookmark_list,
				ReaderViewIds.epub3_reader_settings, ReaderViewIds.epub3_reader_left, ReaderViewIds.epub3_reader_right }) {
			findViewById(id).setOnClickListener(this::onHeaderMenu);
		}
		// In portrait the left frames are taken out of the layout, so the right web view shows
		// every page.
		if (!twoPageMode) {
			findViewById(ReaderViewIds.left_frame).setVisibility(View.GONE);
			findViewById(ReaderViewIds.left_frame_curl).setVisibility(View.GONE);
		}

		// The book: spreads of the reading order, their thumbnails and page numbers.
		baseUrl = readerSession.getBaseUrl();
		// Maps each manifest id to its item. getHref2 and the media-overlay lookups of displayPage
		// use this map.
		for (ManifestItem item : readerSession.getEpubPackage().getOpf().getManifest().getItems()) {
			manifestItems.put(item.getId(), item);
		}
		List<SpineItemRef> order = readerSession.getReadingOrder();
		// In landscape the first page stands alone, the rest pair up, and a last odd page stands
		// alone; ++i consumes the paired page. For six pages p0 to p5 this gives [p0], [p1, p2],
		// [p3, p4], [p5]. In portrait every page is its own spread.
		for (int i = 0; i < order.size(); i++) {
			if (twoPageMode && i > 0 && i + 1 < order.size()) {
				spineItems.add(new String[] { order.get(i).getIdref(), order.get(++i).getIdref() });
			} else {
				spineItems.add(new String[] { order.get(i).getIdref() });
			}
		}
		// Page images live in the app cache, in one directory per book id, with one JPEG per
		// manifest id.
		tempDirPath = getCacheDir() + "/epub3/" + catalogBook.getBookId() + "/";
		// page counts printed page numbers across spreads, so the six-page landscape example is
		// titled 1, 2-3, 4-5 and 6.
		int page = 0;
		for (int i = 0; i < spineItems.size(); i++) {
			String[] item = spineItems.get(i);
			BookmarkItem entry = new BookmarkItem();
			entry.setPageIndex(i);
			entry.setLeftImagePath(tempDirPath + item[0] + ".jpg");
			entry.setLeftTitle(String.valueOf(++page));
			if (item.length > 1) {
				entry.setRightImagePath(tempDirPath + item[1] + ".jpg");
				entry.setRightTitle(String.valueOf(++page));
			}
			tocItems.add(entry);
		}
		tocAdapter = new TocAdapter(this, LayoutIds.epub3_toc, tocItems, true);
		ListView tocList = (ListView) findViewById(ReaderViewIds.toc_list);
		tocList.setAdapter(tocAdapter);
		tocList.setOnItemClickListener(new ThumbnailItemClickListener(this));

		curlView.setPageProvider(new PageImageProvider(this));
		curlView.setSizeChangedObserver(new ViewModeListener(this));
		curlView.setCurrentIndex(currentPageIndex);
		// A finished curl shows its spread; one that sprang back shows the book again.
		curlView.setPageTurnListener(index -> {
			if (index != currentPageIndex) {
				currentPageIndex = index;
				displayPage(index);
			} else {
				runOnUiThread(new ShowBookRunnable(this));
			}
		});
		leftWebView.setOnTouchListener(new PageCurlTouchListener(this));
		rightWebView.setOnTouchListener(new PageCurlTouchListener(this));
		leftWebView.setOnLongClickListener(new LeftPageLongClickListener(this));
		rightWebView.setOnLongClickListener(new RightPageLongClickListener(this));

		// The first page is loaded once to measure the viewport (FirstPageLoadListener), then the spread is shown.
		rightWebView.setOnPageLoadListener(new FirstPageLoadListener(this));
		// Always loads the first page of the current spread, because this load is used only to
		// measure the page.
		loadPage(rightWebView, baseUrl + getHref2(spineItems.get(currentPageIndex)[0]));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The gesture detector sees every event before the web views or the curl can consume it,
		// so swipes are caught over the pages too.
		gestureDetector.onTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}

	/** Loads the spread into the web views; the right one tells SpreadLoadListener when it is shown. */
	void displayPage(int index) {
		// Narration of the previous spread stops and any pending auto flip is cancelled before the
		// new pages load, so neither acts on the wrong spread.
		resetPlaybackState();
		if (autoFlipTimer != null) {
			autoFlipTimer.cancel();
		}
		smilExecutionCompleted = false;
		rightFirst = false;
		highlightedClass = null;
		String[] item = spineItems.get(index);
		// The last id is the right page. In a one-page spread it is the only page, the left view
		// is hidden and leftSmil is null, which hasAudio treats as no narration.
		String right = item[item.length - 1];
		rightSmil = manifestItems.get(right).getNavMap();
		leftSmil = item.length > 1 ? manifestItems.get(item[0]).getNavMap() : null;
		leftWebView.setVisibility(item.length > 1 ? View.VISIBLE : View.INVISIBLE);
		if (item.length > 1) {
			loadPage(leftWebView, baseUrl + getHref2(item[0]));
		}
		// The listener is replaced before the load so that the end of this load reaches
		// SpreadLoadListener and not FirstPageLoadListener.
		rightWebView.setOnPageLoadListener(new SpreadLoadListener(this));
		loadPage(rightWebView, baseUrl + getHref2(right));
		// Marks the spread's row in the thumbnail list and redraws the list.
		tocAdapter.setSelectedIndex(index);
		tocAdapter.notifyDataSetChanged();
		logAnalyticsEvent("contentView", "pageIndex", String.valueOf(index));
	}

	/** Pages are kept encrypted at rest (EpubLoader): decrypted here as the EPUB reader does. */
	void loadPage(CustomEpub3WebView view, String path) {
		String html;
		// Two decryption paths. When the book's last-synced value is "0", the reader's keyString
		// and initVector are used. Otherwise a password is decrypted from the value stored under
		// the reader's book id and used instead.
		if ("0".equals(catalogBook.getLastSyncedAt())) {
			html = AesCrypto.decryptUriWithKeyAndIv(path, keyString, initVector, this);
		} else {
			String key = SecurityProviderFactory.create(this, 0)
					.decrypt(PreferenceStore.getInstance(this).getStringValue(ReaderActivity.bookId));
			html = AesCrypto.decryptUriWithPassword(path, this, key);
		}
		// The page's own path is both the base URL, so relative images, styles and scripts resolve
		// next to the page, and the history URL.
		view.loadDataWithBaseURL(path, html, "application/xhtml+xml", "utf-8", path);
	}

	String getHref2(String mapKey) {
		// Throws NullPointerException for an id that is not in the manifest, so callers pass only
		// ids taken from the spine.
		return manifestItems.get(mapKey).getHref();
	}

	void createTempDir() {
		new File(tempDirPath).mkdirs();
	}

	/** Page images saved by an earlier reading of the book. */
	void syncCachedThumbnails() {
		for (String[] item : spineItems) {
			for (String mapKey : item) {
				File file = new File(tempDirPath + mapKey + ".jpg");
				// Only files that exist are recorded. Pages with no file get an entry only once
				// they are captured.
				if (file.isFile()) {
					thumbnailPaths.put(mapKey, file.getPath());
				}
			}
		}
	}

	/** The page image of the curl and the contents, the page drawn at the viewport's size. */
	void captureAndSaveImage2(CustomEpub3WebView view, String mapKey) {
		// Until setViewportSize has run, the size is 0 and Bitmap.createBitmap would throw, so
		// nothing is captured.
		if (viewportWidth == 0 || viewportHeight == 0) {
			return;
		}
		// RGB_565 uses two bytes per pixel and has no alpha, which JPEG could not store anyway. A
		// 1024x768 page takes about 1.5 MB.
		Bitmap bitmap = Bitmap.createBitmap(viewportWidth, viewportHeight, Bitmap.Config.RGB_565);
		view.draw(new Canvas(bitmap));
		String path = tempDirPath + mapKey + ".jpg";
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
			thumbnailPaths.put(mapKey, path);
		} catch (IOException e) {
			Log.e("EPUB3 Reader", "page image " + path, e);
		}
		// The list is refreshed even when saving failed.
		tocAdapter.notifyDataSetChanged();
	}

	/** A horizontal slide of the contents panel, in pixels and milliseconds. */
	Animation createSlideAnimation(int fromX, int toX, int duration, int startOffset) {
		// Only X moves. TocSlideListener receives the start and end of every slide.
		Animation animation = new TranslateAnimation(fromX, toX, 0, 0);
		animation.setDuration(duration);
		animation.setStartOffset(startOffset);
		animation.setAnimationListener(new TocSlideListener(this));
		return animation;
	}

	void hideLoading() {
		progressLayout.setVisibility(View.GONE);
	}

	void evaluateScript(CustomEpub3WebView view, String script) {
		CustomEpub3WebView.executeJavaScript(script, view);
	}

	public void loadJavaScript(CustomEpub3WebView view, String script) {
		CustomEpub3WebView.executeJavaScript(script, view);
	}

	public boolean isSpread() {
		return twoPageMode;
	}

	public boolean isDimensionsCalculated() {
		return dimensionsCalculated;
	}

	public void setDimensionsCalculated(boolean dimensionsCalculated) {
		this.dimensionsCalculated = dimensionsCalculated;
	}

	/** The page's fixed layout fitted to the screen (reported by its script): frames and curl follow. */
	public void setViewportSize(int width, int height) {
		viewportWidth = width;
		viewportHeight = height;
		// runOnUiThread runs the layout at once when called on the UI thread and queues it
		// otherwise.
		runOnUiThread(new ViewportLayoutRunnable(this));
		// The curl's view mode follows the number of pages in a spread: 2 in landscape, 1 in
		// portrait.
		curlView.setViewMode(twoPageMode ? 2 : 1);
	}

	/** Turns with the curl, as a drag over it would (NextPageSwipeHandler next, PreviousPageSwipeHandler previous). */
	public void turnPage(boolean next) {
		// With 4 spreads, next works from index 0 to 2 and previous from 1 to 3. At either end the
		// call does nothing.
		if (next ? currentPageIndex < spineItems.size() - 1 : currentPageIndex > 0) {
			// The web views are hidden while the curl animates from the page images.
			bookLayout.setVisibility(View.INVISIBLE);
			(next ? nextPageHandler : previousPageHandler).sendEmptyMessage(0);
		}
	}

	/** A link to another page of the book shows its spread. */
	public void openInternalLink(String url) {
		// The part after # is dropped, so any anchor opens the whole spread. A link to a file that
		// is in no spread changes nothing.
		String file = url.split("#")[0];
		for (int i = 0; i < spineItems.size(); i++) {
			for (String mapKey : spineItems.get(i)) {
				// Matching is a suffix check against each manifest href; for example, a path
				// ending in /text/p3.xhtml matches the href p3.xhtml.
				if (file.endsWith("/" + getHref2(mapKey))) {
					currentPageIndex = i;
					displayPage(i);
					curlView.setCurrentIndex(i);
					logAnalyticsEvent("internalLinkClick", "url", url);
					return;
				}
			}
		}
	}

	public void openExternalLink(String url) {
		logAnalyticsEvent("externalLinkClick", "url", url);
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	boolean hasAudio(NavMap smil) {
		return smil != null && !smil.getNavPoints().isEmpty();
	}

	/** Read-aloud of a page of the spread, unless the reader stopped it; the right page read first is the last. */
	void playMediaOverlay(CustomEpub3WebView view, NavMap smil) {
		smilExecutionCompleted = rightFirst;
		findViewById(ReaderViewIds.epub3_reader_stop).setVisibility(View.VISIBLE);
		playButton.setVisibility(View.VISIBLE);
		pauseButton.setVisibility(View.GONE);
		// After stop, the controls still change, but nothing plays until play clears audioStopped.
		if (!audioStopped) {
			audioActive = true;
			showContentView(view, smil);
		}
	}

	/** Reads the page's fragments from the first; SmilPlaybackTimer highlights each as it is spoken. */
	void showContentView(CustomEpub3WebView view, NavMap smil) {
		activeWebView = view;
		// A fresh iterator starts at the first fragment of the page.
		parIterator = smil.getNavPoints().listIterator();
		firstSmilId = null;
		highlightedClass = null;
		segmentEnd = 0;
		// get(0) needs at least one fragment; play checks this with hasAudio before calling in.
		Timing first = smil.getNavPoints().get(0).getTiming();
		lastSegmentEnd = first.getStart();
		// The fragment's text is its audio source and is used as the player's data source.
		playAudioFile(first.getText(), first.getStart());
	}

	void playAudioFile(String src, long clipBegin) {
		try {
			// reset returns the player to its idle state, which is required before a new data
			// source can be set.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(src);
			mediaPlayer.setOnPreparedListener(new NarrationPreparedListener(this, clipBegin));
			mediaPlayer.setOnCompletionListener(new NarrationCompletionListener(this));
			// Preparation runs asynchronously. NarrationPreparedListener then seeks to clipBegin
			// and decides whether to start playback.
			mediaPlayer.prepareAsync();
		} catch (IOException e) {
			Log.e("EPUB3 Reader", "audio " + src, e);
		}
	}

	/** An audio file played out: the fragments left that are read from another file go on with it. */
	void playNextFragment() {
		if (parIterator != null && parIterator.hasNext()) {
			// Calling next and then previous reads the coming fragment without moving the
			// iterator.
			Timing next = parIterator.next().getTiming();
			parIterator.previous();
			// Fragments from the same file need no new player. equalsIgnoreCase returns false for
			// a null firstSmilId, so the first call after showContentView always starts a file.
			if (!next.getText().equalsIgnoreCase(firstSmilId)) {
				resetPlaybackState();
				firstSmilId = next.getText();
				lastSegmentEnd = next.getStart();
				playAudioFile(next.getText(), next.getStart());
			}
		}
	}

	/** Stops the audio and its timer; the next tick of a new timer reads the next fragment. */
	void resetPlaybackState() {
		if (playbackTimer != null) {
			playbackTimer.cancel();
		}
		mediaPlayer.reset();
		segmentEnd = 0;
	}

	void hidePlayControls() {
		playButton.setVisibility(View.GONE);
		pauseButton.setVisibility(View.GONE);
		findViewById(ReaderViewIds.epub3_reader_stop).setVisibility(View.GONE);
	}

	void setVolume(int level) {
		// Level 0 gives 0.0, 50 about 0.15, 90 gives 0.5 and 99 gives 1.0.
		float volume = (float) (1.0d - (Math.log((double) (100 - level)) / Math.log(100.0d)));
		mediaPlayer.setVolume(volume, volume);
	}

	/** The spread was read (or double-tapped): the next one. */
	void onAudioDone() {
		turnPage(true);
	}

	void startPageAutoFlipTimer2() {
		if (autoFlipTimer != null) {
			autoFlipTimer.cancel();
		}
		// A cancelled Timer cannot schedule again, so each flip gets a new one. The old one is
		// cancelled above so only one flip is ever pending. The task runs on the timer's own
		// thread after 5 s.
		autoFlipTimer = new Timer();
		autoFlipTimer.schedule(new PageAutoFlipTask(this), AUTO_FLIP_DELAY);
	}

	void logAnalyticsEvent(String eventName, String attribute, String value) {
		if (analyticsTracker.getAnalyticsManager() != null) {
			// When there is no analytics manager, the event is dropped. Every event carries
			// screenName EPUB3Reader plus the one attribute the caller gives.
			AnalyticsEvent event = analyticsTracker.getAnalyticsManager().getEventClient().createEvent(eventName)
					.withAttribute("screenName", "EPUB3Reader").withAttribute(attribute, value);
			analyticsTracker.addCommonAttributes(event);
			analyticsTracker.getAnalyticsManager().getEventClient().recordEvent(event);
		}
	}

	void logTocItemClick(String url) {
		logAnalyticsEvent("tocItemClick", "url", url);
	}

	@Override
	public void handleOnClick(View v) {
		int id = v.getId();
		if (id == ReaderViewIds.epub3_back_button) {
			finish();
		} else if (id == ReaderViewIds.epub3_reader_play) {
			play();
		} else if (id == ReaderViewIds.epub3_reader_pause) {
			// Pause keeps the player's position and the fragment iterator, which play uses to
			// resume.
			audioActive = false;
			if (playbackTimer != null) {
				playbackTimer.cancel();
			}
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
			playButton.setVisibility(View.VISIBLE);
			pauseButton.setVisibility(View.GONE);
		} else if (id == ReaderViewIds.epub3_reader_stop) {
			// Unlike pause, stop resets the player and sets audioStopped, so the next play reads
			// the spread from the start.
			audioStopped = true;
			audioActive = false;
			resetPlaybackState();
			// The runnable captures highlightedClass before the next line clears it.
			runOnUiThread(new ClearHighlightRunnable(this, highlightedClass, activeWebView));
			highlightedClass = null;
			playButton.setVisibility(View.VISIBLE);
			pauseButton.setVisibility(View.GONE);
		} else if (id == ReaderViewIds.epub3_reader_toc) {
			// Posted to the panel's queue; the runnable chosen depends on whether the panel is
			// shown now.
			tocLayout.post(tocVisible ? new TocSlideOutRunnable(this) : new TocSlideInRunnable(this));
		} else if (id == ReaderViewIds.epub3_reader_bookmark) {
			// Kept by the spread's first page, so a bookmark holds in both one-page and two-page modes.
			Set<String> marks = new HashSet<String>(preferences.getStringSet(bookmarksKey(), new HashSet<String>()));
			// The set returned by getStringSet must not be changed in place, hence the copy above.
			// Adding an id that is already marked changes nothing.
			marks.add(spineItems.get(currentPageIndex)[0]);
			preferencesEditor.putStringSet(bookmarksKey(), marks).commit();
		} else if (id == ReaderViewIds.epub3_reader_bookmark_list) {
			showBookmarks(v);
		} else if (id == ReaderViewIds.epub3_reader_settings) {
			showSettings(v);
		} else if (id == ReaderViewIds.epub3_reader_left) {
			turnPage(false);
		} else if (id == ReaderViewIds.epub3_reader_right) {
			turnPage(true);
		}
	}

	/** Play goes on where pause left; after stop (or once read) the spread is read again. */
	private void play() {
		// Resumes only after a pause: audio is not active, the user has not stopped it, a fragment
		// list exists and the player has a position.
		if (!audioActive && !audioStopped && parIterator != null && mediaPlayer.getCurrentPosition() > 0) {
			audioActive = true;
			mediaPlayer.start();
			// A 30,000 ms file paused at 10,000 ms gets a 20,100 ms timer that ticks every 10 ms.
			playbackTimer = new SmilPlaybackTimer(this, mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition() + 100, 10);
			playbackTimer.start();
			playButton.setVisibility(View.GONE);
			pauseButton.setVisibility(View.VISIBLE);
			return;
		}
		audioStopped = false;
		// Otherwise the spread is read again from its first page.
		resetPlaybackState();
		// The left page is read first when it has narration. Otherwise the right page is read
		// alone. When neither page has narration, nothing plays.
		rightFirst = !hasAudio(leftSmil);
		if (!rightFirst) {
			playMediaOverlay(leftWebView, leftSmil);
		} else if (hasAudio(rightSmil)) {
			playMediaOverlay(rightWebView, rightSmil);
		}
	}

	private String bookmarksKey() {
		return "Bookmarks_" + catalogBook.getBookId();
	}

	private void showBookmarks(View anchor) {
		// Only read here, so the stored set is used directly.
		Set<String> marks = preferences.getStringSet(bookmarksKey(), new HashSet<String>());
		ArrayList<BookmarkItem> items = new ArrayList<BookmarkItem>();
		for (int i = 0; i < spineItems.size(); i++) {
			for (String mapKey : spineItems.get(i)) {
				// Marks are page ids, so a page marked in portrait shows its landscape spread. The
				// break adds a spread only once, even when both its pages are marked. The rows are
				// the tocItems entries, so their page index is the spread index that
				// BookmarkItemClickListener moves to.
				if (marks.contains(mapKey)) {
					items.add(tocItems.get(i));
					break;
				}
			}
		}
		View content = getLayoutInflater().inflate(LayoutIds.epub3_bookmarks, null);
		ListView list = (ListView) content.findViewById(ReaderViewIds.bookmark_list_view);
		list.setAdapter(new TocAdapter(this, LayoutIds.epub3_toc, items, false));
		list.setOnItemClickListener(new BookmarkItemClickListener(this));
		list.setOnItemLongClickListener(new BookmarkItemLongClickListener(this));
		// A focusable popup takes touches and closes on back. BookmarkItemClickListener closes it
		// through bookmarkPopup.
		bookmarkPopup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		bookmarkPopup.showAsDropDown(anchor);
	}

	private void showSettings(View anchor) {
		View content = getLayoutInflater().inflate(LayoutIds.epub3_settings, null);
		// The check box starts from the in-memory flag. AutoFlipCheckListener updates both that
		// flag and the preferences.
		CheckBox pageFlip = (CheckBox) content.findViewById(ReaderViewIds.settings_page_flip);
		pageFlip.setChecked(pageAutoFlip);
		pageFlip.setOnCheckedChangeListener(new AutoFlipCheckListener(this));
		volumeMuteButton = (ImageView) content.findViewById(ReaderViewIds.settings_volume_mute);
		volumeFullButton = (ImageView) content.findViewById(ReaderViewIds.settings_volume_full);
		SeekBar volume = (SeekBar) content.findViewById(ReaderViewIds.settings_volume_seekbar);
		volume.setProgress(volumeLevel);
		volume.setOnSeekBarChangeListener(new VolumeSeekBarListener(this));
		new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
				.showAsDropDown(anchor);
	}

	@Override
	public void toggleMenu() {
		controlsLayout.setVisibility(controlsLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	@Override
	public boolean onSwipeLeft(View currentView) {
		turnPage(true);
		return true;
	}

	@Override
	public boolean onSwipeRight(View currentView) {
		turnPage(false);
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		// Returning false leaves the event to other handlers.
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onSwipeUp(View currentView) {
		return false;
	}

	@Override
	public boolean onSwipeDown(View currentView) {
		return false;
	}

	@Override
	public void onDestroy() {
		// Background work, the timers and mediaHandler's queued messages are all stopped before
		// the player is released.
		if (preloadTask != null) {
			preloadTask.cancel(true);
		}
		if (autoFlipTimer != null) {
			autoFlipTimer.cancel();
		}
		if (playbackTimer != null) {
			playbackTimer.cancel();
		}
		mediaHandler.removeCallbacksAndMessages(null);
		// The native player is freed here, and mediaPlayer cannot be used after this call.
		mediaPlayer.release();
		super.onDestroy();
	}
}
