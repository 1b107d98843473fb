/*
 * Keeps the state of the one open EPUB book and the reader's display settings in a lazily created
 * shared instance. openBook loads the package, makes sure the database schema exists, runs the
 * unzipper, then fills the static lists for the TOC entries, all spine items, the linear reading
 * order and the package's extra items. After that it clears the four lookup maps and rebuilds them
 * in a fixed order. Most lookups and path builders read epubPackage or allContent, so openBook
 * must have run first. The other methods are setters and getters for reader settings, a theme
 * saved in SharedPreferences, bookmark and highlight calls passed to the library, and chapter
 * stepping over the reading order.
 */
package com.zendanor.client.android.bookstore.reader;

import android.support.v4.app.ActivityCompat;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.zendanor.android.commons.logging.Logger2;
import com.zendanor.client.android.bookstore.BookstoreRepository;
import com.zendanor.client.android.bookstore.BookstoreSyncManager;
import com.zendanor.client.android.bookstore.response.image.BookDownloader;
import com.zendanor.client.android.bookstore.reader.notes.SearchResult;
import com.zendanor.client.android.bookstore.reader.activity.BaseReaderActivity;
import com.zendanor.client.android.bookstore.reader.activity.BookOpenTask;
import com.zendanor.client.android.bookstore.reader.activity.EPUPReader;
import com.zendanor.client.android.bookstore.reader.activity.ReaderUtils;
import com.zendanor.client.android.bsa.data.model.Book;
import com.zendanor.client.android.bsa.data.model.ReadingRecord;
import com.zendanor.client.android.bsa.provider.BookDatabaseHelper;
import com.zendanor.epub.loader.EpubException;
import com.zendanor.epub.loader.EpubLoader;
import com.zendanor.epub.opf2.ManifestItem;
import com.zendanor.epub.opf2.SpineItemRef;
import com.zendanor.epub.opf2.Spine;
import com.zendanor.epub.opf2.TocEntry;
import com.zendanor.security.SecurityProvider;
import com.zendanor.security.SecurityProviderFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * EPUBManager Class
 * <p>
 * Provides access to the currently open book, metadata, manifest items, TOC,
 * chapters, highlights, reader settings. Offers utility methods to get chapter
 * paths, open a book, navigate chapters, manage fonts, etc.
 * </p>
 * <p>
 * Used throughout the EPUB reading process for an open book.
 * </p>
 * 
 * 
 */

public class EpubManager {

	/**
	 * Created by the first getInstance call and shared by every later caller.
	 */
	private static EpubManager instance = null;
	/**
	 * Despite its name, this holds the TOC entries. openBook sets it to null when the package has
	 * no TOC.
	 */
	public static List<TocEntry> spine;
	public static boolean loaded;
	public static SpineItemRef currentChapter;
	/**
	 * Every spine item, linear or not. getChapterCount counts this list.
	 */
	public static List<SpineItemRef> chapters;
	/**
	 * Only the linear spine items. nextChapter and previousChapter step through this list.
	 */
	public static List<SpineItemRef> readingOrder;
	/**
	 * The package's extra manifest items. All href-to-id matching in this class searches this
	 * list.
	 */
	public static List<ManifestItem> allContent;

	private com.zendanor.epub.opf2.Book epubPackage;

	/**
	 * The external storage root followed by a separator and "book", computed once when the class
	 * is loaded.
	 */
	public static String bookDirectory = new StringBuilder()
			.append(Environment.getExternalStorageDirectory().getPath())
			.append(File.separatorChar).append("book").toString();
	private BaseReaderActivity listener;
	private String extractPath;
	private Book selectedBook;
	private Book openedBook;
	private TocEntry currentSpineItem;
	/**
	 * -1 means "before the first item", so the first nextChapter call moves to index 0.
	 */
	private int currentIndex = -1;
	private boolean sessionActive = false;
	private String bookId;

	private int fontSize = 1, lineSpacing = 4, scrollPosition = 0,
			zoomLevel = 0, brightness = 0;
	private float fontScale = 0, lineHeight = 0, marginWidth = 0;
	private boolean nightMode = false;
	private String fontFamily, textColor;
	private ArrayList<SearchResult> highlights;
	/**
	 * Maps a spine idref to its spine item. If two items share an idref, the later one wins.
	 */
	private HashMap<String, SpineItemRef> chaptersById;
	/**
	 * Maps a manifest id to the TOC entry whose href contains that item's href.
	 */
	private HashMap<String, TocEntry> spineByManifestId;
	private HashMap<SpineItemRef, String> pathByChapter;
	/**
	 * Maps a TOC entry to its spine item. The value can be null when no spine item has the
	 * matching idref.
	 */
	private HashMap<TocEntry, SpineItemRef> chapterBySpine;
	boolean initialized = false;
	/**
	 * Set by openBook to allContent.size() - 1. getSpineAt uses it as an upper bound.
	 */
	private int lastIndex;
	private Context appContext;
	private SecurityProvider databaseManager;
	private EPUPReader reader;
	private BookstoreRepository library;

	private EpubManager() {
		library = BookstoreSyncManager.getInstance(appContext);
		// The application context used for decryption, the security provider and book loading is
		// taken from the library object.
		appContext = library.getContext();

		this.databaseManager = SecurityProviderFactory.create(appContext,
				Context.MODE_PRIVATE);
		this.chaptersById = new HashMap<String, SpineItemRef>();
		this.spineByManifestId = new HashMap<String, TocEntry>();
		this.pathByChapter = new HashMap<SpineItemRef, String>();
		this.chapterBySpine = new HashMap<TocEntry, SpineItemRef>();
	}

	public static SpineItemRef getCurrentChapter() {
		return currentChapter;
	}

	/**
	 * For each non-null TOC entry, finds the first extra item whose href is a substring of the
	 * entry's href. For example, "text/ch1.xhtml#p3" matches "text/ch1.xhtml". That item's id is
	 * then mapped to the entry. When several entries point into the same file, the last entry is
	 * the one kept.
	 */
	private void indexSpineByManifestId() {
		if (spine == null)
			return;

		for (int i = 0; i < spine.size(); i++) {
			TocEntry spineItem = spine.get(i);

			if (spineItem == null)
				continue;

			for (int j = 0; j < allContent.size(); j++) {
				ManifestItem item = allContent.get(j);
				if (spineItem.getHref().contains(item.getHref())) {
					spineByManifestId.put(item.getId(), spineItem);
					break;
				}
			}
		}
	}

	/**
	 * Links each TOC entry to a spine item through its manifest id. It depends on chaptersById
	 * already being filled.
	 */
	private void indexChapterBySpine() {
		if (spine == null)
			return;

		for (int i = 0; i < spine.size(); i++) {
			String id = getSpineManifestId(spine.get(i));
			if (id != null) {
				// get chapters by chapter ids.
				SpineItemRef chapter = this.chaptersById.get(id);
				// get spine item from spine manifest id
				this.chapterBySpine.put(spine.get(i), chapter);
			}
		}
	}

	public static EpubManager getInstance() {
		if (instance == null) {
			instance = new EpubManager();
		}
		return instance;
	}

	/**
	 * Null idrefs are skipped.
	 */
	private void indexChaptersById(List<SpineItemRef> allChapters) {
		for (int i = 0; i < allChapters.size(); i++) {
			String idref = allChapters.get(i).getIdref();
			if (idref != null) {
				chaptersById.put(idref, allChapters.get(i));
			}
		}
	}

	public boolean isNightMode() {
		return nightMode;
	}

	public float getMarginWidth() {
		return marginWidth;
	}

	public String getExtractPath() {
		return extractPath;
	}

	/**
	 * Reads the theme that applyTheme stores. When nothing has been saved it returns 0, the white
	 * theme in applyTheme's switch.
	 */
	public int getSavedTheme(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				"EpubBookSettings", Context.MODE_PRIVATE);
		int currentTheme = preferences.getInt("reader_theme", 0);
		return currentTheme;
	}

	public int getItemIndex(ReadingRecord item) {
		return library.addReadingRecord(item);
	}

	/**
	 * Requires a loaded package. The index is handed straight to the spine's findItemByIndex2, and
	 * the log lines only print spine attributes.
	 */
	public SpineItemRef getChapterAt(int index) {

		Spine spine = epubPackage.getSpine();
		Log.d("Seekbar", "EPUBMANAGER ID - " + spine.getTocId());
		Log.d("Seekbar", "EPUBMANAGER ID - " + spine.getRenderingMode());
		Log.d("Seekbar", "EPUBMANAGER ID - " + spine.getPageDirection());
		Log.d("Seekbar", "EPUBMANAGER ID - " + spine.getTocId());
		Log.d("Seekbar", "EPUBMANAGER ID - " + spine.getTocId());

		return spine.findItemByIndex2(index);
	}

	public SpineItemRef getChapterForSpine(TocEntry spineItem) {
		return chapterBySpine.get(spineItem);
	}

	/**
	 * Uses the chapter's idref as a manifest id. It returns null when openBook found no TOC entry
	 * for it.
	 */
	public TocEntry getSpineForChapter(SpineItemRef spine) {
		return spineByManifestId.get(spine.getIdref());
	}

	public TocEntry getSpineByManifestId(String manifestId) {
		return spineByManifestId.get(manifestId);
	}

	public ReadingRecord getItemById(Integer id) {
		return library.getBookmarkByServerId(id);
	}

	/**
	 * Parses contentString as a URI and opens it through the ContentResolver. It decrypts the
	 * stream with AES/CBC/PKCS5Padding, using the key and IV bytes taken from the strings in the
	 * platform default charset. The whole plaintext is read into memory in 4096-byte chunks and
	 * decoded with the default charset. AES needs a 16, 24 or 32 byte key and a 16 byte IV. Other
	 * lengths, and any I/O failure, end in the printed stack trace and a null result.
	 */
	public String decryptContent(String contentString, String key, String vector) {

		byte[] keyBytes = key.getBytes();
		byte[] vectorBytes = vector.getBytes();
		SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
		IvParameterSpec ivSpec = new IvParameterSpec(vectorBytes);
		InputStream contentStream;
		try {
			contentStream = appContext.getContentResolver().openInputStream(
					Uri.parse(contentString));
			Cipher cipher;

			cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

			cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
			CipherInputStream cipherInputStream = new CipherInputStream(
					contentStream, cipher);
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

			byte[] data = new byte[4096];
			int index = cipherInputStream.read(data);
			while (index != -1) {
				outputStream.write(data, 0, index);
				index = cipherInputStream.read(data);
			}

			byte[] decryptedContentBytes = outputStream.toByteArray();

			outputStream.close();
			cipherInputStream.close();
			return new String(decryptedContentBytes);
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public List<ReadingRecord> findItems(String type, String parent) {
		return library.getHighlightsInRange(type, parent);
	}

	public void setFontScale(float fontScale) {
		this.fontScale = fontScale;
	}

	/**
	 * The context must be the EPUPReader activity, because the cast fails otherwise. Themes 0, 1
	 * and 2 set the action bar drawable and the webview_layout background. Any other value changes
	 * nothing on screen but is still saved.
	 */
	public void applyTheme(int selectedTheme, Context context) {
		EPUPReader epubReader = (EPUPReader) context;
		View parentEpubView = epubReader.findViewById(ReaderViewIds.webview_layout);
		int readerBackGround = DrawableRes.reader_header;
		int sepiaColor = 0;
		switch (selectedTheme) {
		case 0:
			sepiaColor = context.getResources().getColor(ReaderColors.White);
			readerBackGround = DrawableRes.reader_header;
			epubReader.getActionBar().setBackgroundDrawable(
					context.getResources().getDrawable(readerBackGround));
			parentEpubView.setBackgroundColor(sepiaColor);
			break;

		case 1:
			sepiaColor = context.getResources().getColor(
					ReaderColors.reader_sepia_backgroud);
			readerBackGround = DrawableRes.reader_header_sepia;

			epubReader.getActionBar().setBackgroundDrawable(
					context.getResources().getDrawable(readerBackGround));
			parentEpubView.setBackgroundColor(sepiaColor);
			break;

		case 2:
			sepiaColor = context.getResources().getColor(ReaderColors.Black);
			readerBackGround = DrawableRes.reader_header_black;
			epubReader.getActionBar().setBackgroundDrawable(
					context.getResources().getDrawable(readerBackGround));
			parentEpubView.setBackgroundColor(sepiaColor);
			break;

		}
		// commit writes the preference synchronously, so getSavedTheme sees the new value right
		// away.
		epubReader
				.getSharedPreferences("EpubBookSettings",
						Context.MODE_PRIVATE)
				.edit()
				.putInt("reader_theme",
						selectedTheme).commit();

		// Rebuilds the options menu so menu items can reflect the new theme.
		ActivityCompat.invalidateOptionsMenu(epubReader);
	}

	public void setReader(EPUPReader reader) {
		// A null reader is ignored, so the earlier reader stays set.
		if (null != reader) {
			this.reader = reader;
		}
	}

	/**
	 * Sets the listener value for this manager.
	 * 
	 * @param listener
	 *            The listener to set.
	 */
	public void setListener(BaseReaderActivity listener) {
		this.listener = listener;
	}

	/**
	 * Sets the selectedBook value for this manager.
	 * 
	 * @param selectedBook
	 *            The selectedBook to set.
	 */
	public void setSelectedBook(Book selectedBook) {
		this.selectedBook = selectedBook;
	}

	/**
	 * Open book.
	 * 
	 * @param book
	 * @param readTask
	 * @throws EpubException
	 */
	public void openBook(Book book, BookOpenTask readTask)
			throws EpubException {
		Logger2.isDebugEnabled();

		openedBook = book;
		// The extract directory comes from ReaderUtils. The loader also gets the .epub file in
		// BookDownloader.EBOOK_DIR named after the book id.
		extractPath = ReaderUtils.getBookPath(book, appContext);
		setSelectedBook(openedBook);
		if (Logger2.isDebugEnabled()) {
			Logger2.debug(getClass(), " Extracting EPUB " + extractPath);
		}

		EpubLoader loader = new EpubLoader(extractPath, BookDownloader.EBOOK_DIR
				+ File.separatorChar + book.getBookId() + ".epub", appContext, book.getBookId());
		epubPackage = loader.loadBook(extractPath, book.getBookId());
		// After loading the book, initialize the DB tables.
		BookDatabaseHelper bookDatabaseHelper = new BookDatabaseHelper(
				appContext);
		// The schema counts as present when the navPoint table exists.
		if (!bookDatabaseHelper.tableExists("navPoint")) {
			// If the tables does not exists then create it.
			bookDatabaseHelper.createSchemaObjects();
		}

		// The unzipper creates the extract directory if it is missing and reads the package's NCX
		// file.
		EpubUnzipper unzipper = new EpubUnzipper(extractPath, appContext);
		unzipper.unzipBook(extractPath, epubPackage);

		if (epubPackage != null) {
			if (epubPackage.getToc() != null) {
			     // Without a TOC the spine is cleared, because the field is static.
			     spine = epubPackage.getToc().getEntries();
			} else {
			     spine = null;
			}

			// chapters and readingOrder are refreshed here, so the navigation index keeps its old
			// value until setCurrentIndex is called.
			chapters = epubPackage.getSpine().getItems();
			readingOrder = epubPackage.getSpine().getLinearItems();
			allContent = epubPackage.getExtraItems();

			Log.d("Seekbar",
					"All Content Size - " + allContent.size());

			// Indexes are built in this order because indexChapterBySpine reads chaptersById. The
			// maps are cleared first, so no entries from earlier books remain.
			chaptersById.clear();
			spineByManifestId.clear();
			pathByChapter.clear();
			chapterBySpine.clear();
			// Runs before the maps are rebuilt. It only needs spine and allContent, which are
			// already set at this point.
			updateOpfData(openedBook);
			indexChaptersById(chapters);
			indexSpineByManifestId();
			indexChapterPaths();
			indexChapterBySpine();
			lastIndex = allContent.size() - 1;
			Log.d("Seekbar", "Chapter Count - "
					+ lastIndex);
		}

		if (readTask.isCancelled()) {
			return;
		}

	}

	private void indexChapterPaths() {
		for (int i = 0; i < chapters.size(); i++) {
			indexChapterPath(chapters.get(i));
		}
	}

	/**
	 * Checks every extra item. Each non-null href from getHrefFor overwrites the previous one, so
	 * the last matching item sets the path.
	 */
	private void indexChapterPath(SpineItemRef chapter) {
		for (int i = 0; i < allContent.size(); i++) {
			ManifestItem item = allContent.get(i);
			String path = item.getHrefFor(chapter);
			if (path != null) {
				pathByChapter.put(chapter,
						new StringBuilder().append(getBaseUrl())
								.append(File.separator).append(path).toString());
			}
		}

	}

	public void setHighlights(ArrayList<SearchResult> searchQuery) {
		highlights = searchQuery;

	}

	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}

	public static void setLoaded(boolean loaded) {
		EpubManager.loaded = loaded;

	}

	public static void setCurrentChapter(SpineItemRef chapter) {
		currentChapter = chapter;
	}

	/**
	 * Deletes depth-first, so a directory is removed only after its children. It stops and returns
	 * false at the first child that cannot be deleted.
	 */
	public boolean deleteRecursively(File entry) {
		if (entry.isDirectory()) {
			String[] children = entry.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteRecursively(new File(entry, children[i]));
				if (success == false)
					return false;
			}
		}
		return entry.delete();
	}

	/**
	 * Searches the full OPF manifest rather than allContent. It takes the first XHTML or HTML item
	 * whose href contains the given href, and maps that item's id to a chapter, which can be null.
	 * A null href returns null.
	 */
	public SpineItemRef getChapterByHref(String href) {

		List<ManifestItem> allItems = epubPackage.getOpf().getManifest().getItems();
		ManifestItem item;
		for (int i = 0; i < allItems.size(); i++) {
			item = allItems.get(i);
			if (href != null
					&& item.getHref().contains(href)
					&& (item.getMediaType().equals("application/xhtml+xml") || item
							.getMediaType().equals("text/html"))) {

				return getChapterById(item.getId());

			}
		}

		return null;

	}

	/**
	 * A position outside the valid range falls back to the first entry. For example, with
	 * lastIndex 9 and 5 entries, position 7 fails the size check but is not above lastIndex, so
	 * entry 0 is returned. Negative positions also return entry 0. A null spine throws a
	 * NullPointerException, which is logged and rethrown.
	 */
	public TocEntry getSpineAt(int position) {
		try {
			if (position >= 0 && position <= lastIndex && position < spine.size()) {

				return spine.get(position);
			} else {
				if (position > lastIndex) {
					return spine.get(0);
				}

			}
			return spine.get(0);
		} catch (NullPointerException ex) {
			if (Logger2.isInfoEnabled()) {
				Log.d("EPUBManager", "TOC not available");
			}
			ex.printStackTrace();
			throw ex;
		}

	}

	public Book getSelectedBook() {
		return selectedBook;
	}

	public String getChapterPath(SpineItemRef chapter) {
		return pathByChapter.get(chapter);
	}

	/**
	 * Joins the base path and the entry's href, so any fragment in the href stays on the result.
	 */
	public String getSpineFilePath(TocEntry spine) {
		return getBasePath() + File.separatorChar + spine.getHref();
	}

	public void setLineHeight(float lineHeight) {
		this.lineHeight = lineHeight;
	}

	/**
	 * Compares every TOC entry with every highlight record of the book, ignoring case in the
	 * checksums. For each match, it looks up the manifest id by exact href and inserts a record
	 * through the library. Several records that share a checksum with one entry cause one insert
	 * each.
	 */
	public void updateOpfData(Book currentBook) {
		if (spine != null) {
			List<ReadingRecord> items = library.getHighlights(currentBook
					.getBookId());

			for (int index = 0; index < spine.size(); index++) {
				TocEntry spineItem = spine.get(index);
				for (int indexItem = 0; indexItem < items.size(); indexItem++) {
					if (spineItem != null && spineItem.getChecksum() != null
							&& items.get(indexItem).getChecksum() != null) {
						if (items.get(indexItem).getChecksum()
								.equalsIgnoreCase(spineItem.getChecksum())) {

							String opfIdSpine = getManifestIdByHref(spineItem
									.getHref());

							if (opfIdSpine != null) {
								int updatedRecords = library.insertBookRecord(
										currentBook.getBookId(), opfIdSpine,
										spineItem.getChecksum());
								Log.d("EPUBManager", "update opf data="
										+ updatedRecords);

							} else {

								Log.d("EPUBManager",
										"opfIdSpine spine id getting null =");

							}
						}
					} else {
						Log.d("EPUBManager", "getting null");

					}
				}
			}
		}
	}

	public void saveItem(ReadingRecord readingRecord) {
		library.insertBookmark(readingRecord);
	}

	public void saveItemById(Integer savedId) {
		library.deleteBookmarkById(savedId);
	}

	public void setSessionActive(boolean b) {
		this.sessionActive = b;
	}

	public SpineItemRef getChapterById(String id) {
		return chaptersById.get(id);
	}

	/**
	 * Computed on each call rather than read from pathByChapter. It returns the first matching
	 * item's path, while the map keeps the last match.
	 */
	public String getChapterUrl(SpineItemRef chapter) {
		for (int i = 0; i < allContent.size(); i++) {
			Logger2.debug(
					getClass(),
					"id and idref is" + allContent.get(i).getId() + "  "
							+ chapter.getIdref());

			String path = allContent.get(i).getHrefFor(chapter);

			if (path != null) {
				return new StringBuilder().append(getBasePath())
						.append(File.separator).append(path).toString();
			}
		}
		return null;

	}

	public String getSpineUrl(TocEntry spine) {
		return getBaseUrl() + File.separatorChar + spine.getHref();
	}

	public void setMarginWidth(float marginWidth) {
		this.marginWidth = marginWidth;
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	public void setNightMode(boolean nightMode) {
		this.nightMode = nightMode;
	}

	public boolean isInitialized() {
		return initialized;
	}

	/**
	 * The result ends with a separator, so callers append a relative href.
	 */
	public String getBasePath() {
		String rootDirectory = epubPackage.getRootDirectory();
		return new StringBuilder().append(extractPath)
				.append(File.separatorChar).append(rootDirectory)
				.append(File.separatorChar).toString();
	}

	/**
	 * Matches by substring and returns the first hit. getManifestIdByHref needs the whole href to
	 * match, ignoring case.
	 */
	public String getSpineManifestId(TocEntry spine2) {
		String fileName = spine2.getHref();
		for (int i = 0; i < allContent.size(); i++) {
			ManifestItem item = allContent.get(i);
			if (fileName.contains(item.getHref())) {
				return item.getId();
			}
		}
		return null;
	}

	public String getManifestIdByHref(String href) {
		for (int i = 0; i < allContent.size(); i++) {
			ManifestItem item = allContent.get(i);

			if (item.getHref().equalsIgnoreCase(href)) {
				return item.getId();
			}
		}
		return null;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;

	}

	/**
	 * When no TOC entry maps to the chapter's idref, the previous currentSpineItem is kept.
	 */
	public void selectSpineItem(SpineItemRef chapter2) {
		TocEntry spineReference = spineByManifestId
				.get(chapter2.getIdref());
		if (spineReference != null) {
			currentSpineItem = spineReference;
		}

	}

	public com.zendanor.epub.opf2.Book getEpubPackage() {
		return epubPackage;
	}

	public void setLineSpacing(int lineSpacing) {
		this.lineSpacing = lineSpacing;

	}

	public void setBookId(String bookId) {
		this.bookId = bookId;

	}

	public Book getOpenedBook() {
		return openedBook;

	}

	public void setFontFamily(String fontFamily) {
		this.fontFamily = fontFamily;
	}

	/**
	 * Only this method carries the annotation, so it is the only one a WebView JavaScript bridge
	 * holding this object can call.
	 */
	@JavascriptInterface
	public void setScrollPosition(int scrollPosition) {
		this.scrollPosition = scrollPosition;
	}

	/**
	 * Counts all spine items, including non-linear ones. Navigation uses the shorter readingOrder.
	 */
	public int getChapterCount() {
		return chapters.size();
	}

	public void setZoomLevel(int zoomLevel) {
		this.zoomLevel = zoomLevel;

	}

	public void setTextColor(String textColor) {
		this.textColor = textColor;

	}

	/**
	 * Falls back to reading the package's linear items when openBook has not set the list.
	 */
	public List<SpineItemRef> getReadingOrder() {
		if (readingOrder == null) {
			readingOrder = epubPackage.getSpine().getLinearItems();
		}
		return readingOrder;
	}

	public List<ReadingRecord> getItemsByBookId(String bookId) {
		return library.getHighlights(bookId);
	}

	public void setBrightness(int brightness) {
		this.brightness = brightness;

	}

	public String getBaseUrl() {
		String rootDirectory = epubPackage.getRootDirectory();
		return "file:///" + extractPath + File.separatorChar + rootDirectory
				+ File.separatorChar;
	}

	public ReadingRecord getItemByName(String checkSum) {
		return library.getBookmarkByOfflineId(checkSum);
	}

	/**
	 * Unlike getBasePath, the result has no trailing separator.
	 */
	public String getBookPath() {
		return new StringBuilder().append(extractPath).append(File.separator)
				.append(epubPackage.getRootDirectory()).toString();
	}

	/**
	 * The index goes up before the bounds check, so it keeps growing past the end. For example,
	 * with 3 items and index 2, the call moves the index to 3 and returns null.
	 */
	public SpineItemRef nextChapter() {
		SpineItemRef next = null;
		if (readingOrder == null || readingOrder.isEmpty()) {
			return next;
		}

		currentIndex++;
		if (currentIndex <= readingOrder.size() - 1) {
			next = readingOrder.get(currentIndex);
		}
		return next;
	}

	/**
	 * Clamps an overshooting index first. With 3 items and index 3, min(3, 3) - 1 gives 2, so item
	 * 2 is returned. At index 0 or below it returns null and leaves the index unchanged.
	 */
	public SpineItemRef previousChapter() {
		SpineItemRef previous = null;
		if (readingOrder == null || readingOrder.isEmpty() || currentIndex <= 0) {
			return previous;
		}

		currentIndex = Math.min(currentIndex, readingOrder.size()) - 1;
		previous = readingOrder.get(currentIndex);
		return previous;
	}

	public int getLastIndex() {
		return lastIndex;
	}

	public String getBookId() {
		return bookId;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public ArrayList<SearchResult> getHighlights() {
		return highlights;
	}

	public String getFontFamily() {
		return fontFamily;
	}

	public String getTextColor() {
		return textColor;
	}

	public TocEntry getCurrentSpineItem() {
		return currentSpineItem;
	}

	public BaseReaderActivity getListener() {
		return listener;
	}

	public int getFontSize() {
		return fontSize;
	}

	public int getLineSpacing() {
		return lineSpacing;
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	public int getBrightness() {
		return brightness;
	}

	public float getFontScale() {
		return fontScale;
	}

	public float getLineHeight() {
		return lineHeight;
	}
}
