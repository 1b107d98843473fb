/*
 * Builds the drawer's lesson list from the host reader's navigation map and turns taps and typed
 * text into views of the book. onCreateView must run before any callback, since it sets the
 * reader, the preferences and the lists those callbacks use. The lesson list and the search-result
 * list both report clicks to this one fragment, so each handler reads the tapped row from the
 * adapter of the list that raised it. A tap saves the positions, points the reader at the chosen
 * nav point, has the enclosing fragment show it and closes the drawer.
 */
package com.zendanor.client.android.bookstore.reader.activity.advance;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.zendanor.client.android.bookstore.reader.LayoutIds;
import com.zendanor.client.android.bookstore.reader.ReaderViewIds;
import com.zendanor.client.android.bookstore.reader.activity.EPUPReader;
import com.zendanor.epub.model.ncx.nav.NavPoint;
import com.zendanor.epub.model.ncx.nav.NavigationMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The enhanced book's drawer: its lessons (top-level nav points) with their sections, and a search box that
 * lists the sections whose heading holds the typed text (SearchTask). A tap on a lesson or a section shows its
 * media in the media browser (EnhancedReaderFragment); a row's button opens its chapter (EnhancedBookListAdapter).
 * The choice is kept in the "EpubBookSettings" preferences (grp_position, child_position, selected_group).
 */
public class EnhancedBookFragment extends Fragment implements TextWatcher,
		ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {

	ArrayList<NavPoint> entries;
	HashMap<NavPoint, ArrayList<NavPoint>> childrenByGroup;
	/**
	 * A LinkedHashMap, so lessons keep the order they are put in.
	 */
	HashMap<NavPoint, ArrayList<NavPoint>> searchChildrenByGroup = new LinkedHashMap<NavPoint, ArrayList<NavPoint>>();
	ArrayList<NavPoint> searchResults = new ArrayList<NavPoint>();
	EnhancedBookListAdapter searchAdapter;
	ExpandableListView searchList;
	View emptyView;
	private PinnedHeaderExpListView list;
	private EPUPReader reader;
	private SharedPreferences settings;

	public static EnhancedBookFragment getInstance(int index) {
		EnhancedBookFragment fragment = new EnhancedBookFragment();
		Bundle args = new Bundle();
		// The position travels in the arguments bundle under "index"; it survives the fragment
		// being recreated.
		args.putInt("index", index);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The host activity must be an EPUPReader, or this cast throws.
		reader = (EPUPReader) getActivity();
		settings = reader.getSharedPreferences("EpubBookSettings", 0);
		View view = inflater.inflate(LayoutIds.enhancedbook_list, container, false);
		NavigationMap navigation = reader.getNavigationMap();
		entries = navigation.getEntries();
		childrenByGroup = navigation.getIndex();

		EnhancedBookListAdapter adapter = new EnhancedBookListAdapter(reader, childrenByGroup, this);
		list = (PinnedHeaderExpListView) view.findViewById(ReaderViewIds.enhancedbook_list);
		list.setAdapter(adapter);
		list.setOnScrollListener(adapter);
		list.setOnGroupClickListener(this);
		list.setOnChildClickListener(this);
		int group = settings.getInt("selected_group", 0);
		// A saved position can exceed this book's lessons (for example 5 saved while only 3
		// exist), so it is expanded only when it still names a group.
		if (group < adapter.getGroupCount()) {
			list.expandGroup(group);
		}

		searchList = (ExpandableListView) view.findViewById(ReaderViewIds.lv_search_result);
		searchList.setOnGroupClickListener(this);
		searchList.setOnChildClickListener(this);
		emptyView = view.findViewById(ReaderViewIds.tv_no_content);
		((EditText) view.findViewById(ReaderViewIds.et_search)).addTextChangedListener(this);
		return view;
	}

	/** A lesson shows the media of all its sections (and opens or closes its list). */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// Taken from the clicked list's own adapter, so the same code serves the lesson list and
		// the search results.
		NavPoint lesson = (NavPoint) parent.getExpandableListAdapter().getGroup(groupPosition);
		reader.setGroupSelected(true);
		settings.edit().putInt("grp_position", groupPosition).putInt("selected_group", groupPosition).commit();
		// The lesson is passed as its own section, so the browser shows the whole lesson.
		show(lesson, lesson);
		// False lets the list still open or close the group as usual.
		return false;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		NavPoint lesson = (NavPoint) parent.getExpandableListAdapter().getGroup(groupPosition);
		reader.setGroupSelected(false);
		settings.edit().putInt("grp_position", groupPosition).putInt("child_position", childPosition)
				.putInt("selected_group", groupPosition).commit();
		show(lesson, (NavPoint) parent.getExpandableListAdapter().getChild(groupPosition, childPosition));
		// True marks the click handled, so the list does nothing more with it.
		return true;
	}

	private void show(NavPoint lesson, NavPoint section) {
		reader.currentNavPoint = section;
		// This fragment must be nested in an EnhancedReaderFragment, or the cast throws.
		EnhancedReaderFragment browser = (EnhancedReaderFragment) getParentFragment();
		browser.setActionBarTitle(lesson.getHeading().getCaption().getValue());
		browser.showSection(section, section.getHeading().getCaption().getValue());
		((DrawerLayout) reader.findViewById(ReaderViewIds.drawer_layout)).closeDrawer(Gravity.LEFT);
	}

	/** Typed text searches the sections' headings; an empty box shows the lessons again. */
	@Override
	public void afterTextChanged(Editable text) {
		// Each change of text with content starts a new SearchTask; only the lesson list is hidden
		// here.
		boolean searching = text.length() > 0;
		list.setVisibility(searching ? View.GONE : View.VISIBLE);
		if (searching) {
			new SearchTask(this).execute(text.toString());
		} else {
			// With the box empty, both the search results and the no-content message are hidden
			// while the lessons come back.
			searchList.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * TextWatcher requires this; only afterTextChanged acts.
	 */
	@Override
	public void beforeTextChanged(CharSequence text, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {
	}
}
