/*
 * Shows page thumbnails of a PDFViewCtrl's document in a dialog, where tapping a thumbnail jumps
 * to that page, dragging reorders pages, and edit mode lets the user select and delete pages.
 * newInstance or the framework's no-argument constructor creates it. onAttach binds the activity
 * as host, onCreate makes the selection map, and onCreateView builds the views, one items entry
 * per page and the ThumbnailsAdapter that every later handler uses. Drag, click and delete
 * handlers keep items, selectedItems and the adapter's current page in step with the document.
 * Dismissal sends the viewer to the adapter's current page and then calls the host's onClosed.
 */
package soldebex.PDF.Controls;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import soldebex.Common.PDFNetException;
import soldebex.PDF.Page;
import soldebex.PDF.PDFViewCtrl;

public class ThumbnailsFragment extends DialogFragment
{
	/**
	 * Set by newInstance; when the framework recreates the fragment it stays null until
	 * onCreateView looks it up in the activity.
	 */
	PDFViewCtrl pdfViewCtrl;

	// main components
	ThumbnailsView thumbnailsView;
	ThumbnailsAdapter adapter;

	/**
	 * The list's original selector, taken in onCreateView before a transparent one replaces it, so
	 * that edit mode can show the highlight again.
	 */
	private Drawable savedSelector;

	private ThumbnailsHost host;

	private RelativeLayout mainToolbar;
	private RelativeLayout secondaryToolbar;

	private Button closeButton;
	Button deleteButton;
	private Button doneButton;

	// text views
	TextView selectedText;

	// data
	List<HashMap<String, Object>> items;
	/**
	 * Maps a zero-based list position to the adapter item selected there; delete adds one to each
	 * key to get the page number.
	 */
	HashMap<Integer, Object> selectedItems;

	// state
	boolean editMode;

	/**
	 * Rejects a null viewer up front, because onCreateView reads the page count from it straight
	 * away.
	 */
	public static ThumbnailsFragment newInstance(PDFViewCtrl pdfViewCtrl)
	{
		if (pdfViewCtrl == null) {
			throw new NullPointerException("PDFViewCtrl cannot be null");
		}

		ThumbnailsFragment f = new ThumbnailsFragment();
		f.pdfViewCtrl = pdfViewCtrl;
		return f;
	}

	/**
	 * Kept public and without arguments so the framework can recreate the fragment. A recreated
	 * instance takes the viewer of its new activity in onCreateView.
	 */
	public ThumbnailsFragment()
	{
		items = new ArrayList<HashMap<String, Object>>();
		editMode = false;
	}


	private void setThumbnailSelector(Drawable selector)
	{
		thumbnailsView.setSelector(selector);
	}

	final static String TAG = ThumbnailsFragment.class.getName();

	// hands the object numbers of the affected pages before and after a move on for the document
	final void commitPageMove(SparseArray<Long> objectsBefore,
							  SparseArray<Long> objectsAfter,
							  Long oldObjectCount,
							  Long newObjectCount,
							  int pageBegin)
	{
		try {
			String docPath = pdfViewCtrl.getDoc().l();
			com.soldebex.pdfnet.viewer.UserBookmarkDialogFragment.onPageMoved(getActivity(), docPath, objectsBefore, objectsAfter, oldObjectCount, newObjectCount, pageBegin);
		} catch (PDFNetException e) {
		}
	}

	/**
	 * Toggles between browsing (main toolbar, transparent selector, no dragging) and edit mode
	 * (secondary toolbar, saved selector, dragging on); both branches clear the selection first.
	 * It needs the views from onCreateView, since onPause calls it.
	 */
	private void setEditMode(boolean b)
	{
		if (b) {
			editMode = true;
			resetSelection();

			mainToolbar.setVisibility(View.GONE);
			secondaryToolbar.setVisibility(View.VISIBLE);

			if (savedSelector != null) {
				setThumbnailSelector(savedSelector);
			}

			thumbnailsView.setDraggable(true);
		} else {
			editMode = false;
			resetSelection();

			mainToolbar.setVisibility(View.VISIBLE);
			secondaryToolbar.setVisibility(View.GONE);

			setThumbnailSelector(new ColorDrawable(0x00000000));
			thumbnailsView.setDraggable(false);
		}
	}

	/**
	 * Unchecks every checked position and clears the list's choices only when the version check
	 * passes. In every case it empties selectedItems, disables delete, shows a count of zero and
	 * unchecks all adapter items.
	 */
	final void resetSelection() {
		if (soldebex.PDF.Utils.Logger3.isJellyBeanOrLater()) {
			SparseBooleanArray checkedPos = thumbnailsView.getCheckedItemPositions();
			for (int i = 0; i < checkedPos.size(); ++i) {
				if (checkedPos.valueAt(i)) {
					thumbnailsView.setItemChecked(checkedPos.keyAt(i), false);
				}
			}
			thumbnailsView.clearChoices();
		}
		selectedItems.clear();
		deleteButton.setEnabled(false);
		selectedText.setText(getString(com.soldebex.resources.i.controls_thumbnails_view_selected_hint) + Integer.toString(selectedItems.size()));
		adapter.setAllItemsChecked(false);
	}

    /**
     * Any activity that shows this fragment has to implement ThumbnailsHost; otherwise attaching
     * fails with a ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
		super.onAttach(activity);
        try {
			host = (ThumbnailsHost) activity;
        } catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
				+ " must implement " + e.getClass().toString());
        }
    }

	@SuppressWarnings("unchecked")
    @Override
	public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);

		selectedItems = new HashMap<Integer, Object>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		if (pdfViewCtrl == null) {
			pdfViewCtrl = (PDFViewCtrl) getActivity().findViewById(com.zendanor.client.android.bookstore.reader.ReaderViewIds.pdfviewctrl);
		}
		View v = inflater.inflate(com.zendanor.client.android.bookstore.reader.LayoutIds.controls_fragment_thumbnails_view, null);

		// tool bars
		mainToolbar = (RelativeLayout) v.findViewById(com.soldebex.resources.id.controls_thumbnails_view_main_toolbar);
		secondaryToolbar = (RelativeLayout) v.findViewById(com.soldebex.resources.id.controls_thumbnails_view_secondary_toolbar);

		// buttons
		closeButton = (Button) v.findViewById(com.soldebex.resources.id.controls_thumbnails_view_button_close);
		closeButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				ThumbnailsFragment.this.getDialog().dismiss();
			}
		});

		deleteButton = (Button) v.findViewById(com.soldebex.resources.id.controls_thumbnails_view_delete_button);
		deleteButton.setEnabled(false);
		deleteButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing selected the click is ignored and no dialog opens.
				if (selectedItems.size() > 0) {
					AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
					alert.setTitle(com.soldebex.resources.i.controls_thumbnails_view_confirm_delete_hint)
						.setMessage(com.soldebex.resources.i.controls_thumbnails_view_confirm_delete_msg)
						.setPositiveButton(com.soldebex.resources.i.controls_misc_delete,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									List<Integer> selectedKeys = new ArrayList<Integer>(selectedItems.keySet());
									// Pages are removed from the highest position down, so earlier
									// removals never shift the pages still waiting. For example,
									// positions {0, 2} remove page 3 first and then page 1.
									Collections.sort(selectedKeys, Collections.reverseOrder());
									for (Integer key : selectedKeys) {
										try {
											// Keys are zero-based positions and pages are
											// one-based, hence the plus one.
											adapter.removePage(key + 1);
											soldebex.PDF.r p = pdfViewCtrl.getDoc().a(key + 1);
											pdfViewCtrl.getDoc().a(p);
										} catch (PDFNetException e) {
										} catch (Exception e) {
										}
									}

									// Refreshing once after the loop rebuilds the list a single
									// time for all removals.
									adapter.refresh();
									resetSelection();
								}
							})
					.setNegativeButton(com.soldebex.resources.i.controls_misc_cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									resetSelection();
								}
							});
					AlertDialog alertDialog = alert.create();
					alertDialog.show();
				}
			}
		});

		doneButton = (Button) v.findViewById(com.soldebex.resources.id.controls_thumbnails_view_button_done);
		doneButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				setEditMode(false);
			}
		});

		// text views
		selectedText = (TextView) v.findViewById(com.soldebex.resources.id.controls_thumbnails_view_text_selected);

		// initialize thumbnailsView
		thumbnailsView = (ThumbnailsView) v.findViewById(com.soldebex.resources.id.thumbnails_view);
		thumbnailsView.setDraggable(false);

		// Multiple-choice mode is only switched on when the version check passes; the click
		// handler records selections under the same condition.
		if (soldebex.PDF.Utils.Logger3.isJellyBeanOrLater()) {
			thumbnailsView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
		}

		// save old selector
		savedSelector = thumbnailsView.getSelector();
		// Outside edit mode no pressed highlight is shown.
		setThumbnailSelector(new ColorDrawable(0x00000000));

		// Initialize list view items
		for (int i = 1; i <= pdfViewCtrl.getPageCount(); i++) {
			// Each entry holds its one-based page number as a string under item_text; image and
			// view holder start empty for the adapter to fill.
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("item_text", Integer.toString(i));
			map.put("item_image", null);
			map.put("view_holder", null);
			items.add(map);
		}

		View contentView = getActivity().getWindow().findViewById(android.R.id.content);
		// Top of the activity's content area plus its top padding, i.e. how far the content starts
		// below the window top; handed to the view for drag placement.
		int statusHeight = contentView.getTop() + contentView.getPaddingTop();
		thumbnailsView.setStatusHeight(statusHeight);

		adapter = new ThumbnailsAdapter(getActivity(), thumbnailsView, pdfViewCtrl, items);
		thumbnailsView.setAdapter(adapter);

		// set listener for when items are dragged to reorder
		thumbnailsView.setOnItemDraggedListener(new OnItemDraggedListener() {
			@Override
			public void onItemDragged(int origPos, int newPos)
			{
				if (editMode) {
					resetSelection();
				}

				// Positions outside the list drop the move without touching items or the document.
				if (origPos > -1 && origPos < items.size() && newPos > -1 && newPos < items.size()) {
					// Update item positions
					HashMap<String, Object> draggedItem = items.get(origPos);

					// Moving the entry one step at a time and swapping the labels back keeps
					// item_text in position order. When the current page is one of the two swapped
					// entries, it follows the moved one: with labels 1 to 4, current page 2 and a
					// drag from 1 to 3, j=1 sets it to 3 and j=2 sets it to 4.
					if (origPos < newPos) {
						for (int j = origPos; j < newPos; j++) {
							String jPageNum = (String) items.get(j).get("item_text");
							String jp1PageNum = (String) items.get(j + 1).get("item_text");
							if (Integer.parseInt(jPageNum) == adapter.getCurrentPage()) {
								adapter.setCurrentPage(Integer.parseInt(jp1PageNum));
							} else if (Integer.parseInt(jp1PageNum) == adapter.getCurrentPage()) {
								adapter.setCurrentPage(Integer.parseInt(jPageNum));
							}

							items.get(j).put("item_text", jp1PageNum);
							items.get(j + 1).put("item_text", jPageNum);
							Collections.swap(items, j, j + 1);
						}
					} else if (origPos > newPos) {
						for (int j = origPos; j > newPos; j--) {
							String jPageNum = (String) items.get(j).get("item_text");
							String jm1PageNum = (String) items.get(j - 1).get("item_text");
							if (Integer.parseInt(jPageNum) == adapter.getCurrentPage()) {
								adapter.setCurrentPage(Integer.parseInt(jm1PageNum));
							} else if (Integer.parseInt(jm1PageNum) == adapter.getCurrentPage()) {
								adapter.setCurrentPage(Integer.parseInt(jPageNum));
							}

							items.get(j).put("item_text", jm1PageNum);
							items.get(j - 1).put("item_text", jPageNum);
							Collections.swap(items, j, j - 1);
						}
					}

					items.set(newPos, draggedItem);
					adapter.refresh();

					try {
						// Taken before the document changes, so it still refers to the dragged
						// page at its old one-based number.
						Page origPage = pdfViewCtrl.getDoc().b(origPos + 1);
						SparseArray<Long> objectsBeforeAll = new SparseArray<Long>(Math.abs(origPos - newPos) + 1);
						SparseArray<Long> objectsAfterAll = new SparseArray<Long>(Math.abs(origPos - newPos) + 1);
						if (origPos < newPos) {
							// Records a value for each affected one-based page, from origPos + 1
							// to newPos + 1, before and after the document calls, keyed by page
							// number.
							for (int j = origPos + 1; j <= newPos + 1; ++j) {
								objectsBeforeAll.put(j, pdfViewCtrl.getDoc().b(j).e().e());
							}
							soldebex.PDF.r movedPage = pdfViewCtrl.getDoc().a(newPos + 2);
							pdfViewCtrl.getDoc().a(movedPage, origPage);
							soldebex.PDF.r pageToRemove = pdfViewCtrl.getDoc().a(origPos + 1);
							pdfViewCtrl.getDoc().a(pageToRemove);
							for (int j = origPos + 1; j <= newPos + 1; ++j) {
								objectsAfterAll.put(j, pdfViewCtrl.getDoc().b(j).e().e());
							}
						} else if (origPos > newPos) {
							// Same as the forward case in the other direction; here the document
							// calls use newPos + 1 and origPos + 2 instead of newPos + 2 and
							// origPos + 1.
							for (int j = origPos + 1; j >= newPos + 1; --j) {
								objectsBeforeAll.put(j, pdfViewCtrl.getDoc().b(j).e().e());
							}
							soldebex.PDF.r movedPage = pdfViewCtrl.getDoc().a(newPos + 1);
							pdfViewCtrl.getDoc().a(movedPage, origPage);
							soldebex.PDF.r pageToRemove = pdfViewCtrl.getDoc().a(origPos + 2);
							pdfViewCtrl.getDoc().a(pageToRemove);
							for (int j = origPos + 1; j >= newPos + 1; --j) {
								objectsAfterAll.put(j, pdfViewCtrl.getDoc().b(j).e().e());
							}
						}
						commitPageMove(objectsBeforeAll,
							objectsAfterAll,
							origPage.e().e(),
							pdfViewCtrl.getDoc().b(newPos + 1).e().e(),
							newPos + 1);
					} catch (PDFNetException e) {
						soldebex.PDF.Utils.Logger3.logError(TAG, e.getMessage());
					}
				}
			}
		});

		// set override onClick listener
		thumbnailsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (editMode) {
					Object item = adapter.getItem(position);
					if (soldebex.PDF.Utils.Logger3.isJellyBeanOrLater()) {
						// A second tap on a selected position deselects it; the map, the list and
						// the adapter are updated together.
						if (selectedItems.containsKey(position)) {
							selectedItems.remove(position);

							thumbnailsView.setItemChecked(position, false);
							adapter.setItemChecked(position, false);
						} else {
							selectedItems.put(position, item);

							thumbnailsView.setItemChecked(position, true);
							adapter.setItemChecked(position, true);
						}

						selectedText.setText(getString(com.soldebex.resources.i.controls_thumbnails_view_selected_hint) + Integer.toString(selectedItems.size()));

						try {
							// Delete stays disabled with nothing selected or once the count
							// reaches the number returned by the document's f(). Any exception
							// leaves the button as it was.
							if (selectedItems.size() >= pdfViewCtrl.getDoc().f() || selectedItems.size() < 1) {
								deleteButton.setEnabled(false);
							} else {
								deleteButton.setEnabled(true);
							}
						} catch (Exception e) {
						}
					}
				} else {
					// Outside edit mode a tap sets the adapter's current page and closes the
					// dialog; onDismiss then moves the viewer there.
					adapter.setCurrentPage(position + 1);
					ThumbnailsFragment.this.getDialog().dismiss();
				}
			}
		});

		thumbnailsView.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				// A fling cancels pending thumbnail requests; the flinging flag is only set when
				// the version check fails, and any other scroll state clears it.
				if (scrollState == SCROLL_STATE_FLING) {
					if (!soldebex.PDF.Utils.Logger3.isJellyBeanOrLater()) {
						adapter.setFlinging(true);
					}
					adapter.cancelThumbRequests();
				} else {
					adapter.setFlinging(false);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
			}
		});

		return v;
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		super.onDismiss(dialog);

		// The layout is updated before moving to the adapter's current page, which may have
		// changed through drags or deletions.
		pdfViewCtrl.updatePageLayout();
		pdfViewCtrl.gotoPageNumber(adapter.getCurrentPage());

		adapter.clearThumbnails();
		thumbnailsView.removeDragImage();
		pdfViewCtrl.requestRender();

		// Runs last, after the viewer has been told to render.
		host.onClosed();
	}

	@Override
	public void onLowMemory()
	{
		super.onLowMemory();

		adapter.clearThumbnails();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onPause()
	{
		super.onPause();

		adapter.clearThumbnails();
		adapter.notifyDataSetChanged();
		// Leaving edit mode here also clears any selection when the fragment pauses.
		setEditMode(false);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		adapter.notifyDataSetChanged();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// scroll to the current page
		thumbnailsView.setSelection(pdfViewCtrl.getCurrentPage() - 1);
	}
}
