/*
 * Hosts one PDF book. onCreate makes this activity the page-change and search listener of the view
 * control and installs a ToolManager. It then applies the saved view mode, opens the intent's file
 * and registers three receivers. Menu items open dialogs or select annotation tools, and onPause
 * writes a modified document back over its file. onDestroy unregisters the receivers, destroys the
 * control, closes the document and starts a background sync. The control sits in a static field
 * that getViewCtrl exposes.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.soldebex.pdfnet.helpers.DialogUtils;
import com.soldebex.pdfnet.helpers.PreferenceUtils;
import com.soldebex.pdfnet.viewer.CompleteReaderPDFViewCtrl;
import com.soldebex.pdfnet.viewer.UserBookmarkDialogFragment;
import com.soldebex.pdfnet.viewer.UserBookmarkDialogFragmentListener;
import com.soldebex.pdfnet.viewer.ViewerBaseActivity;
import com.zendanor.android.commons.AnalyticsTracker;
import com.zendanor.client.android.bookstore.BookstoreRepository;
import com.zendanor.client.android.bookstore.BookstoreSyncManager;
import com.zendanor.client.android.bookstore.reader.LayoutIds;
import com.zendanor.client.android.bookstore.reader.MenuIds;
import com.zendanor.client.android.bookstore.reader.ReaderViewIds;
import com.zendanor.client.android.bookstore.reader.StringIds;
import com.zendanor.client.android.bsa.data.model.LocalBook;

import java.io.File;

import soldebex.Common.PDFNetException;
import soldebex.PDF.Controls.AnnotationPropertyPopup;
import soldebex.PDF.Controls.ThumbnailsFragment;
import soldebex.PDF.Controls.ThumbnailsHost;
import soldebex.PDF.PDFDoc;
import soldebex.PDF.PDFViewCtrl;
import soldebex.PDF.PageChangeListener;
import soldebex.PDF.TextSearchListener;
import soldebex.PDF.tools.ToolManager;

/**
 * The PDF reader, started by SoldeBexMainActivity with the book file and the password that opened
 * it: the document in a CompleteReaderPDFViewCtrl (shared through mPdfViewCtrl with the
 * notebook), paging, go to page, view modes (pref_viewmode), night mode, thumbnails, user
 * bookmarks, the PDF notebook, text search with the hits painted, and the annotation tools (pan and
 * form filling, pen, eraser, free text; the pen and free text first show their style popup). What
 * the user changed is saved into the book's file when the reader pauses.
 */
public class SoldeBexReaderActivity extends ViewerBaseActivity implements ThumbnailsHost,
		UserBookmarkDialogFragmentListener, PageChangeListener, TextSearchListener {

	/** The actions of the reader's note and analytics broadcasts (NoteBroadcastReceiver, AnalyticsEventReceiver). */
	public static final String ACTION_NOTE = "com.zendanor.nahb.android.bookstore.reader.pdf.note";
	public static final String ACTION_ANALYTICS = "com.zendanor.nahb.android.bookstore.reader.pdf.analytics";

	/** The pref_viewmode values, in the order of the view mode dialog, and their presentation modes. */
	private static final String[] VIEW_MODES = { "singlepage", "continuous", "facing", "facingcover" };
	/**
	 * The arrays line up by index with each other, with the dialog names in showViewModeDialog and
	 * with the numbers in applyViewMode. Adding or reordering a mode in one means changing all of
	 * them.
	 */
	private static final int[] PRESENTATION_MODES = { 1, 2, 3, 5 };

	/**
	 * Set in every onCreate, so the reader created last owns it; onDestroy clears it only while it
	 * still holds this activity's control.
	 */
	static CompleteReaderPDFViewCtrl mPdfViewCtrl;

	boolean needsReload;
	/**
	 * onDestroy uses it to look up the book by bookId and start that book's background PDF sync.
	 */
	BookstoreRepository noteStore;
	/**
	 * Tracking resumes in onResume and pauses in onPause; logPageEvent records through it.
	 */
	AnalyticsTracker analytics;

	/**
	 * Null when the file was missing or the PDFDoc constructor threw, which is why onPause and
	 * onDestroy check it.
	 */
	private PDFDoc doc;
	private String bookId;
	private File bookFile;
	private TextView pageIndicator;
	private ToolManager toolManager;
	/**
	 * Built with this activity when the activity is constructed. Each receiver is registered once
	 * in onCreate and unregistered in onDestroy, so any new receiver needs both calls.
	 */
	private final ScreenStateReceiver screenReceiver = new ScreenStateReceiver(this);
	private final NoteBroadcastReceiver noteReceiver = new NoteBroadcastReceiver(this);
	private final AnalyticsEventReceiver analyticsReceiver = new AnalyticsEventReceiver(this);

	/**
	 * Returns null before any reader is created and after the owning reader is destroyed.
	 */
	public static CompleteReaderPDFViewCtrl getViewCtrl() {
		return mPdfViewCtrl;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.pdf_reader);
		noteStore = BookstoreSyncManager.getInstance(this);
		analytics = AnalyticsTracker.getInstance(this);
		// The extra key is the literal string ReaderConstants.BOOK_ID. When it is absent, bookId
		// is null: the sync in onDestroy is skipped and null goes to the notebook and bookmarks.
		bookId = getIntent().getStringExtra("ReaderConstants.BOOK_ID");

		mPdfViewCtrl = (CompleteReaderPDFViewCtrl) findViewById(ReaderViewIds.pdfviewctrl);
		// Listeners and the tool manager are set before any document, so page changes and search
		// results from the opened document reach this activity.
		mPdfViewCtrl.setPageChangeListener(this);
		mPdfViewCtrl.setTextSearchListener(this);
		toolManager = new ToolManager(mPdfViewCtrl);
		mPdfViewCtrl.setToolManager(toolManager);
		applyViewMode();
		pageIndicator = (TextView) findViewById(ReaderViewIds.page_number_indicator_current_page);
		findViewById(ReaderViewIds.floating_button_prev).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mPdfViewCtrl.gotoPreviousPage();
			}
		});
		findViewById(ReaderViewIds.floating_button_next).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mPdfViewCtrl.gotoNextPage();
			}
		});

		// A wrong or missing password leaves the document locked: the view then asks for it.
		bookFile = DialogUtils.getFileFromIntent(getIntent());
		try {
			if (bookFile == null) {
				// Thrown by hand so a missing file takes the same alert path as a file that fails
				// to open.
				throw new PDFNetException("", 0L, "SoldeBexReaderActivity", "onCreate", "no PDF file in " + getIntent());
			}
			doc = new PDFDoc(bookFile.getAbsolutePath());
			String password = getIntent().getStringExtra("password");
			if (password != null) {
				doc.a(password);
			}
			mPdfViewCtrl.setDoc(doc);
		} catch (PDFNetException e) {
			DialogUtils.showAlertFromResources(this, StringIds.error_opn_file_msg, StringIds.error_opn_file_head);
		}
		updatePageIndicator();

		// One receiver covers screen off, screen on and the user unlocking the device.
		IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		screenFilter.addAction(Intent.ACTION_SCREEN_ON);
		screenFilter.addAction(Intent.ACTION_USER_PRESENT);
		registerReceiver(screenReceiver, screenFilter);
		registerReceiver(noteReceiver, new IntentFilter(ACTION_NOTE));
		registerReceiver(analyticsReceiver, new IntentFilter(ACTION_ANALYTICS));
		// THREAD_POOL_EXECUTOR runs the task alongside other AsyncTasks instead of queuing it on
		// the default serial executor.
		new ReaderLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected void onResume() {
		super.onResume();
		analytics.resumeTracking();
	}

	@Override
	protected void onPause() {
		analytics.pauseTracking();
		// Only a modified document is written, and it overwrites the file it was opened from, so
		// the next open sees the user's changes.
		if (doc != null && doc.isModified()) {
			// Locked for the whole save and unlocked in finally, so even a failed save leaves the
			// document unlocked.
			mPdfViewCtrl.setDocLock(true);
			try {
				doc.save(bookFile.getAbsolutePath());
			} catch (PDFNetException e) {
				e.printStackTrace();
				// A failed save is reported in a toast, and the pause continues.
				Toast.makeText(this, "Your changes to this book could not be saved.", Toast.LENGTH_LONG).show();
			} finally {
				mPdfViewCtrl.unlockDoc();
			}
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(screenReceiver);
		unregisterReceiver(noteReceiver);
		unregisterReceiver(analyticsReceiver);
		// Looked up again by id rather than through the static field, because a later reader may
		// have replaced that field.
		CompleteReaderPDFViewCtrl ctrl = (CompleteReaderPDFViewCtrl) findViewById(ReaderViewIds.pdfviewctrl);
		ctrl.destroy();
		if (mPdfViewCtrl == ctrl) {
			mPdfViewCtrl = null;
		}
		try {
			if (doc != null) {
				doc.close();
			}
		} catch (PDFNetException e) {
			e.printStackTrace();
		}
		// the book's bookmarks and notes changed while reading go to the server in the background
		LocalBook book = bookId == null ? null : noteStore.getBookById(bookId);
		// Skipped when bookId is null or the store has no such book.
		if (book != null) {
			noteStore.startBackgroundPdfSync(book);
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(MenuIds.soldebex_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Each handled item returns true below; any other id falls through to the base activity.
		if (id == ReaderViewIds.reader_mainmenu_search_tron) {
			showSearchDialog(item.getTitle());
		} else if (id == ReaderViewIds.reader_mainmenu_goto) {
			showGoToDialog();
		} else if (id == ReaderViewIds.reader_mainmenu_thumnailview_tron) {
			ThumbnailsFragment.newInstance(mPdfViewCtrl).show(getFragmentManager(), "thumbnails_dialog");
		} else if (id == ReaderViewIds.reader_mainmenu_show_bookmark_tron) {
			showBookmarks();
		} else if (id == ReaderViewIds.reader_mainmenu_toc_tron) {
			// The notebook gets the book id and the current page number as chapter_index.
			Intent notebook = new Intent(this, PDFNotebookActivity.class);
			notebook.putExtra("bookid", bookId);
			notebook.putExtra("chapter_index", mPdfViewCtrl.getCurrentPage());
			startActivity(notebook);
		} else if (id == ReaderViewIds.reader_mainmenu_settings_tron) {
			showViewModeDialog();
		} else if (id == ReaderViewIds.controls_annotation_toolbar_tool_pan) {
			// Pan and eraser are selected at once. Pen and free text go through showStylePopup and
			// are selected only when its popup closes.
			toolManager.selectTool(1);
		} else if (id == ReaderViewIds.controls_annotation_toolbar_tool_eraser) {
			toolManager.selectTool(21);
		} else if (id == ReaderViewIds.controls_annotation_toolbar_tool_freehand) {
			showStylePopup(7);
		} else if (id == ReaderViewIds.controls_annotation_toolbar_tool_freetext) {
			showStylePopup(12);
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * The style popup of the pen (7) or free text (12); when it closes, the tool starts with the
	 * style chosen, which the tools read as annotation_freehand_* and annotation_freetext_*.
	 */
	private void showStylePopup(final int type) {
		final AnnotationPropertyPopup popup = new AnnotationPropertyPopup(this, type, true);
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				// savePreferences runs first; the same values are then written again under the
				// tool prefix in the viewer's shared preferences file.
				popup.savePreferences();
				// Any type other than 12 is stored under the freehand prefix.
				String tool = type == 12 ? "annotation_freetext_" : "annotation_freehand_";
				SharedPreferences.Editor prefs = getSharedPreferences("com_soldebex_pdfnet_pdfviewctrl_prefs_file", 0).edit()
						.putInt(tool + "color", popup.getColor()).putInt(tool + "fill_color", popup.getFillColor())
						.putFloat(tool + "opacity", popup.getOpacity());
				if (type == 12) {
					// Free text stores the thickness as a rounded integer font size, so 11.6
					// becomes 12; the pen keeps it as a float.
					prefs.putInt("annotation_freetext_font_size", Math.round(popup.getThickness()));
				} else {
					prefs.putFloat("annotation_freehand_thickness", popup.getThickness());
				}
				// apply writes to disk asynchronously, but the in-memory preferences already hold
				// the new values when selectTool runs next.
				prefs.apply();
				// Dismissing the popup in any way selects the tool.
				toolManager.selectTool(type);
			}
		});
		popup.showAnchored(mPdfViewCtrl, Gravity.TOP | Gravity.RIGHT, 0, 0);
	}

	private void showSearchDialog(CharSequence title) {
		final EditText input = new EditText(this);
		new AlertDialog.Builder(this).setTitle(title).setView(input)
				.setPositiveButton(StringIds.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// An empty query closes the dialog without searching. A non-empty one is
						// searched with all four flags false, and the outcome arrives in
						// onTextSearchEnd.
						if (input.getText().length() > 0) {
							mPdfViewCtrl.findText(input.getText().toString(), false, false, false, false);
						}
					}
				}).setNegativeButton(StringIds.controls_misc_cancel, null).show();
	}

	private void showGoToDialog() {
		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		// The hint only shows the range, for example 1 - 120; the parsed number goes to
		// gotoPageNumber as typed.
		input.setHint("1 - " + mPdfViewCtrl.getPageCount());
		new AlertDialog.Builder(this).setTitle(StringIds.dialog_title_goto_page).setView(input)
				.setPositiveButton(StringIds.button_goto_page, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							// parseInt also throws for digits beyond the int range, which likewise
							// leaves the page where it is.
							mPdfViewCtrl.gotoPageNumber(Integer.parseInt(input.getText().toString()));
						} catch (NumberFormatException e) {
							// nothing typed: the page stays
						}
					}
				}).setNegativeButton(StringIds.controls_misc_cancel, null).show();
	}

	private void showBookmarks() {
		Bundle args = new Bundle();
		int page = mPdfViewCtrl.getCurrentPage();
		args.putInt("current_page_number", page);
		args.putString("current_file_path", bookFile.getAbsolutePath());
		args.putString("current_page_book_id", bookId);
		try {
			// If this b/e chain throws, current_page_obj_num is left out and the dialog still
			// opens with the other arguments.
			args.putLong("current_page_obj_num", doc.b(page).e().e());
		} catch (PDFNetException e) {
			e.printStackTrace();
		}
		UserBookmarkDialogFragment dialog = new UserBookmarkDialogFragment();
		dialog.setArguments(args);
		// navigateToPage uses the tag bookmarks_dialog to find and dismiss it.
		dialog.show(getFragmentManager(), "bookmarks_dialog");
	}

	private void showViewModeDialog() {
		String[] names = { getString(StringIds.pref_viewmode_singlepage), getString(StringIds.pref_viewmode_continuous),
				getString(StringIds.pref_viewmode_facing), getString(StringIds.pref_viewmode_facingcover) };
		// Stays 0, single page, when the control's mode matches no array entry; for example, mode
		// 3 gives index 2, facing.
		int current = 0;
		for (int i = 0; i < PRESENTATION_MODES.length; i++) {
			if (PRESENTATION_MODES[i] == mPdfViewCtrl.getPagePresentationMode()) {
				current = i;
			}
		}
		new AlertDialog.Builder(this).setTitle(StringIds.pref_viewmode_dialog_title)
				.setSingleChoiceItems(names, current, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The choice is stored as a pref_viewmode string, and applyViewMode reads
						// it back through PreferenceUtils, so the preference alone decides the
						// mode.
						PreferenceUtils.setViewMode(SoldeBexReaderActivity.this, VIEW_MODES[which]);
						applyViewMode();
						dialog.dismiss();
					}
				})
				.setNeutralButton(StringIds.pref_viewmode_nightmode, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Toggles night mode: 1 becomes 0, and every other value becomes 1.
						mPdfViewCtrl.setColorPostProcessMode(mPdfViewCtrl.getColorPostProcessMode() == 1 ? 0 : 1);
					}
				}).show();
	}

	/** Shows the pages as pref_viewmode says (single page when unset). */
	private void applyViewMode() {
		// The checks run continuous, then facing, then facing cover, and the first that
		// PreferenceUtils reports true wins; 1 remains when none does.
		int mode = 1;
		if (PreferenceUtils.isContinuousMode(this)) {
			mode = 2;
		} else if (PreferenceUtils.isFacingMode(this)) {
			mode = 3;
		} else if (PreferenceUtils.isFacingCoverMode(this)) {
			mode = 5;
		}
		mPdfViewCtrl.setPagePresentationMode(mode);
	}

	private void updatePageIndicator() {
		// Shows the current page over the page count, for example 3 / 120.
		pageIndicator.setText(mPdfViewCtrl.getCurrentPage() + " / " + mPdfViewCtrl.getPageCount());
	}

	/** Shows the document's layers as its default configuration says. */
	public void setOcgLayers(final PDFViewCtrl ctrl) {
		// The work is posted to the UI thread, so a background thread may call this; with no
		// document, nothing changes.
		runOnUiThread(new Runnable() {
			public void run() {
				if (ctrl.getDoc() != null) {
					ctrl.setOCGContext(ctrl.getOCGContext());
					ctrl.updateOCGContext();
				}
			}
		});
	}

	/** Links in the text become tappable and form fields are highlighted. */
	public void setLinkAndHighlight(final PDFViewCtrl ctrl) {
		runOnUiThread(new Runnable() {
			public void run() {
				ctrl.setUrlExtraction(true);
				ctrl.setHighlightFields(true);
			}
		});
	}

	public int getCurrentPage() {
		return mPdfViewCtrl.getCurrentPage();
	}

	/** The shown page's label: its number. */
	public String getCurrentPageLabel() {
		return String.valueOf(getCurrentPage());
	}

	/** Records an analytics event of the page: its number, one attribute and the page label. */
	public void logPageEvent(String page, String eventName, String attribute, String value, String pageLabel) {
		// Without an analytics manager the event is dropped silently.
		if (analytics.getAnalyticsManager() != null) {
			AnalyticsEvent event = analytics.getAnalyticsManager().getEventClient().createEvent(eventName)
					.withAttribute("pageNumber", page).withAttribute(attribute, value);
			// An empty label leaves out displayPageNumber; pageNumber and the given attribute are
			// always set.
			if (!pageLabel.equals("")) {
				event.addAttribute("displayPageNumber", pageLabel);
			}
			analytics.trackEvent(event);
			analytics.getAnalyticsManager().getEventClient().recordEvent(event);
		}
	}

	/** A long press on the page hides the action bar and the page number. */
	public void hideBarsOnLongPress() {
		// The action bar may be absent; the page number view is hidden either way.
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}
		findViewById(ReaderViewIds.page_number_indicator_view).setVisibility(View.GONE);
	}

	@Override
	public void navigateToPage(int pageId) {
		// After the jump, any dialog tagged bookmarks_dialog is dismissed; with none open, only
		// the page changes.
		mPdfViewCtrl.gotoPageNumber(pageId);
		DialogFragment bookmarks = (DialogFragment) getFragmentManager().findFragmentByTag("bookmarks_dialog");
		if (bookmarks != null) {
			bookmarks.dismiss();
		}
	}

	@Override
	public void onClosed() {
		updatePageIndicator();
	}

	@Override
	public void onPageChange(int oldPage, int newPage, int state) {
		// oldPage and state are ignored; the indicator is read fresh from the control each time.
		updatePageIndicator();
	}

	@Override
	public void onTextSearchStart() {
	}

	@Override
	public void onTextSearchProgress(int progress) {
	}

	/** A hit is selected by the view and painted here; the previous hit's paint goes. */
	@Override
	public void onTextSearchEnd(int result) {
		mPdfViewCtrl.initView();
		// initView runs for every outcome first. Then 1 calls setSearchSelection(1), 0 shows the
		// nothing-found toast, and any other value does nothing more.
		if (result == 1) {
			mPdfViewCtrl.setSearchSelection(1);
		} else if (result == 0) {
			Toast.makeText(this, StringIds.tools_dialog_textsearch_nothing_found, Toast.LENGTH_SHORT).show();
		}
	}
}
