/*
 * Dialog that lists a book's user bookmarks. The user can add one for the current page, rename or
 * delete entries from a context menu, and jump to a bookmark's page through the host activity.
 * Bookmarks are stored as a JSON list in a private preferences file, under a key built from the
 * book id. On view creation a BookmarkLoadTask fills the shared bookmarks list that the adapter
 * draws. Changes stay in memory and are written back on pause, once that load has finished.
 * onPageMoved is a static entry point that renumbers stored bookmarks after a page move, with no
 * dialog needed.
 */
package com.soldebex.pdfnet.viewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zendanor.client.android.bookstore.reader.ArrayResourceIds;
import com.zendanor.client.android.bookstore.reader.LayoutIds;
import com.zendanor.client.android.bookstore.reader.ReaderViewIds;
import com.zendanor.client.android.bookstore.reader.StringIds;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import soldebex.PDF.Utils.Logger2;

public class UserBookmarkDialogFragment extends DialogFragment {

    /**
     * A missing key yields the default empty string, which Gson parses to null, so the caller gets
     * an empty list. Otherwise each JSON object becomes a Bookmark2 with its page number and
     * title.
     */
    public static List<Bookmark2> loadBookmarks(Context ctx, String bookId) {
        SharedPreferences sp = ctx.getSharedPreferences(
                "com_soldebex_pdfnet_pdfviewctrl_controls_prefs_file", Context.MODE_PRIVATE);
        String s = sp.getString("user_bookmarks_key" + bookId, "");
        ArrayList<Bookmark2> bookmarks = new Gson().fromJson(s, new TypeToken<ArrayList<Bookmark2>>() {
        }.getType());
        if (bookmarks == null) {
            return new ArrayList<>();
        }
        return bookmarks;
    }

    /**
     * Serialises the whole list and replaces whatever was stored for the book, so passing an empty
     * list erases all of its bookmarks.
     */
    public static void saveBookmarks(Context ctx, String bookId, List<Bookmark2> bookmarks) {

        SharedPreferences sp = ctx.getSharedPreferences("com_soldebex_pdfnet_pdfviewctrl_controls_prefs_file", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String s = new Gson().toJson(bookmarks, new TypeToken<ArrayList<Bookmark2>>() {
        }.getType());
        editor.putString("user_bookmarks_key" + bookId, s);
        editor.apply();
    }

    /**
     * An AsyncTask can run only once, so a new task is made for each load. A load that is still
     * running is left alone, and no second load starts.
     */
    private void startLoadTask() {
        if (this.loadTask != null) {
            if (this.loadTask.getStatus() != AsyncTask.Status.RUNNING) {
                this.loadTask = new BookmarkLoadTask(this);
                this.loadTask.execute();
            }
        } else {
            this.loadTask = new BookmarkLoadTask(this);
            this.loadTask.execute();
        }
    }

    private void persistBookmarks() {
        saveBookmarks(getActivity(), this.bookId, this.bookmarks);
    }

    /**
     * Called by the load task off the UI thread; the fragment must be attached so getActivity()
     * gives a context.
     */
    final List<Bookmark2> readBookmarks() {
        return loadBookmarks(getActivity(), this.bookId);
    }

    /**
     * Package-visible so the adapter can hide it while a title is being edited.
     */
    ImageButton addButton;
    
    private ListView listView;

    // Adapter that links bookmark list data to the UI
    BookmarkAdapter adapter;
    /**
     * Set in onAttach and cleared in onDetach; item clicks are ignored while it is null.
     */
    UserBookmarkDialogFragmentListener listener;
    private String filePath;
    private String bookId;
    private int pageNumber;
    private long pageObjNum;
    private BookmarkLoadTask loadTask;

    /**
     * The same list the adapter draws and the load task refills; add, rename and delete all change
     * it in place.
     */
    ArrayList<Bookmark2> bookmarks;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement the listener; otherwise attaching fails with a
            // ClassCastException naming the activity.
            this.listener = (UserBookmarkDialogFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement UserBookmarkDialogFragmentListener");
        }
    }

    // Called when the add button is clicked; bookmarks the current page under its default title.
    void addBookmark() {
        // The title joins the default title string and the page number, so page 7 gives the
        // default title followed by " 7". Adding the same page twice makes two entries. The caller
        // refreshes the adapter, and storage is updated only on pause.
        Bookmark2 bookmark = new Bookmark2();
        bookmark.pageNumber = this.pageNumber;
        bookmark.title = getString(StringIds.controls_bookmark_dialog_default_title) + " " + this.pageNumber;
        this.bookmarks.add(bookmark);
    }

    /**
     * A page of the document moved (ThumbnailsFragment): the book's bookmarks on the pages of the
     * range follow their pages, found by object number (the moved page is a new object).
     */
    public static void onPageMoved(Context ctx, String docPath, SparseArray<Long> objectsBefore,
                                   SparseArray<Long> objectsAfter, Long oldObjNum, Long newObjNum, int newPage) {
        // The book id is the file name with a trailing .pdf removed, matched case-sensitively. For
        // example, Guide.pdf gives Guide, while Guide.PDF stays unchanged.
        String bookId = new File(docPath).getName().replaceFirst("\\.pdf$", "");
        List<Bookmark2> list = loadBookmarks(ctx, bookId);
        for (Bookmark2 bookmark : list) {
            // objectsBefore maps page numbers to object numbers before the move. A bookmark on a
            // page missing from it keeps its page number.
            Long objNum = objectsBefore.get(bookmark.pageNumber);
            if (objNum == null) {
                continue;
            }
            // The moved page becomes a new object, so it is matched by oldObjNum and sent to
            // newPage.
            if (objNum.equals(oldObjNum)) {
                bookmark.pageNumber = newPage;
                continue;
            }
            // Other pages keep their object, so the bookmark takes the page key under which
            // objectsAfter holds the same object. For example, object 40 on page 3, found under
            // key 4, moves the bookmark to page 4. With no match the page stays; with several
            // matches the last one wins.
            for (int i = 0; i < objectsAfter.size(); i++) {
                if (objNum.equals(objectsAfter.valueAt(i))) {
                    bookmark.pageNumber = objectsAfter.keyAt(i);
                }
            }
        }
        // The list is written back even when no bookmark changed.
        saveBookmarks(ctx, bookId, list);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();

        // Item ids 0, 1 and 2 are the ones added in onCreateContextMenu.
        switch (item.getItemId()) {
            case 0: // rename
                // Edit mode and the row must both be set before the refresh, so getView shows the
                // editor on that row.
                adapter.setEditing(true);
                adapter.setSelectedPosition(info.position);
                adapter.notifyDataSetChanged();
                Logger2.getInstance().log(6, "User Bookmark Rename Clicked");
                break;

            case 1: // delete
                // Removing through the adapter also removes the entry from the fragment's
                // bookmarks list, which the adapter was built on.
                adapter.remove(adapter.getBookmark(info.position));
                adapter.notifyDataSetChanged();
                Logger2.getInstance().log(6, "User Bookmark Delete Clicked");
                break;

            case 2: // delete all
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(StringIds.controls_bookmark_dialog_delete_all_message)
                        .setTitle(StringIds.controls_bookmark_dialog_delete_all_title)
                        .setPositiveButton(StringIds.tools_misc_yes,
                                new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Clears only after the user confirms; cancel leaves the list
                                // unchanged.
                                adapter.clear();
                                adapter.notifyDataSetChanged();
                                // User clicked OK button
                                Logger2.getInstance().log(6, "User Bookmark Delete All Clicked");
                            }
                        })
                        .setNegativeButton(StringIds.controls_misc_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // User cancelled the dialog
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();
                break;

            default:
                break;
        }

        // Always reports the item as handled, including unknown ids.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // filePath is required and checked below. A null bookId makes the stored key end in
        // "null".
        this.pageNumber = getArguments().getInt("current_page_number");
        this.filePath = getArguments().getString("current_file_path");

        this.pageObjNum = getArguments().getLong("current_page_obj_num");
        this.bookId = getArguments().getString("current_page_book_id");
        if (this.filePath == null) {
            throw new NullPointerException("current file path can't be null");
        }

        // Starts empty; the load task started in onCreateView fills it.
        this.bookmarks = new ArrayList<>();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (v.getId() == ReaderViewIds.control_bookmark_listview) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;

            menu.setHeaderTitle(adapter.getBookmark(info.position).title);
            // The string array must hold at least three entries, used in order for rename, delete
            // and delete all.
            String[] menuItems = getResources().getStringArray(ArrayResourceIds.bookmark_context_menu);
            menu.add(Menu.NONE, 0, 0, menuItems[0]);
            menu.add(Menu.NONE, 1, 1, menuItems[1]);
            menu.add(Menu.NONE, 2, 2, menuItems[2]);


            // Each item's click is sent straight to onContextItemSelected, so this fragment
            // handles it.
            MenuItem.OnMenuItemClickListener listener = new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    onContextItemSelected(item);
                    return true;
                }
            };
            menu.getItem(0).setOnMenuItemClickListener(listener);
            menu.getItem(1).setOnMenuItemClickListener(listener);
            menu.getItem(2).setOnMenuItemClickListener(listener);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(LayoutIds.controls_fragment_bookmark_dialog, null);
        // The task starts before the adapter exists. Its onPostExecute runs on the UI thread after
        // this method returns, so the adapter is set by then.
        startLoadTask();
        this.adapter = new BookmarkAdapter(this, getActivity(), LayoutIds.controls_fragment_bookmark_listview_item, this.bookmarks);

        this.listView = (ListView) view.findViewById(ReaderViewIds.control_bookmark_listview);
        this.listView.setEmptyView(view.findViewById(ReaderViewIds.control_bookmark_textview_empty));
        this.listView.setAdapter(this.adapter);
        this.listView.setItemsCanFocus(true);

        // Long-pressing a row opens the menu built in onCreateContextMenu.
        registerForContextMenu(this.listView);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                if (null != UserBookmarkDialogFragment.this.listener) {
                    // position indexes the same list that the adapter draws.
                    Bookmark2 bookmark = UserBookmarkDialogFragment.this.bookmarks.get(position);
                    UserBookmarkDialogFragment.this.listener.navigateToPage(bookmark.pageNumber);
                    Logger2.getInstance().log(6, "Navigated by User Bookmark List");
                }
            }
        });

        this.addButton = (ImageButton) view.findViewById(ReaderViewIds.control_bookmark_add);
        this.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserBookmarkDialogFragment.this.addBookmark();
                UserBookmarkDialogFragment.this.adapter.notifyDataSetChanged();
                Logger2.getInstance().log(6, "User Bookmark Added");
            }
        });

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves on every pause once the load has finished, so renames and deletes are written
        // even if the dialog is dismissed.
        if (this.loadTask != null && this.loadTask.getStatus() == AsyncTask.Status.FINISHED) {
            // Saving before the load finishes would write the still empty or partial list over the
            // stored bookmarks.
            persistBookmarks();
        }
    }
}
