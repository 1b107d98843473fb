/*
 * Shows the media of an EPUB book section (images, videos, tables, slides and quizzes) as one
 * large featured image plus a grid per media type, with a tab strip to filter by type and a left
 * navigation drawer. onCreate creates the five media lists and records the opened book id in
 * shared preferences. onCreateView then inflates the layout, and onViewCreated binds the views,
 * attaches listeners and installs the drawer. distributeMedia sorts a list of spine items into the
 * five lists by title code and calls refreshMediaViews, which rebuilds the grid adapters, picks
 * the featured image and decides which sections and tabs are visible. Media reaches
 * distributeMedia from the whole package in onPrepareOptionsMenu, or from one navigation point in
 * showSection.
 */
package com.zendanor.client.android.bookstore.reader.activity.advance;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zendanor.android.commons.FontApplier;
import com.zendanor.client.android.bookstore.response.image.BookstoreSettingsHelper;
import com.zendanor.client.android.bookstore.response.image.ConnectionChecker;
import com.zendanor.client.android.bookstore.reader.DrawableRes;
import com.zendanor.client.android.bookstore.reader.EpubManager;
import com.zendanor.client.android.bookstore.reader.LayoutIds;
import com.zendanor.client.android.bookstore.reader.ReaderFlags;
import com.zendanor.client.android.bookstore.reader.ReaderViewIds;
import com.zendanor.client.android.bookstore.reader.StringIds;
import com.zendanor.client.android.bookstore.reader.activity.EPUPReader;
import com.zendanor.client.android.bookstore.reader.activity.FullScreenVideoAAo;
import com.zendanor.client.android.bsa.provider.BookDatabaseHelper;
import com.zendanor.epub.model.ncx.nav.ContentList;
import com.zendanor.epub.model.ncx.nav.NavItem;
import com.zendanor.epub.model.ncx.nav.NavPoint;
import com.zendanor.epub.model.ncx.nav.NavigationMap;
import com.zendanor.epub.model.ncx.nav.SpineItem;
import com.zendanor.epub.opf2.SpineItemRef;

import soldebex.PDF.Utils.ExpandableGridView;

import java.util.ArrayList;

public class EnhancedReaderFragment extends Fragment {
	/**
	 * Host activity, cast from getActivity() in onCreate; the views, adapters and media-opening
	 * calls all go through it.
	 */
	EPUPReader reader;
	private View rootView;
	private ActionBar actionBar;
	/**
	 * The image shown in selectedImage. refreshMediaViews(true) takes it from the head of images
	 * and removes it there, so it is kept apart from the image grid.
	 */
	private SpineItem currentMedia;
	private NavigationMap mediaState;
	private boolean allTabVisible;
	/**
	 * Single shared fragment handed out by getInstance.
	 */
	private static EnhancedReaderFragment instance;
	private LinearLayout noMediaLayout;
	private RelativeLayout mainLayout;

	private LinearLayout allTabLayout;
	private LinearLayout imageTabLayout;
	private LinearLayout videoTabLayout;
	private LinearLayout tableTabLayout;
	private LinearLayout slideTabLayout;
	private LinearLayout quizTabLayout;

	private LinearLayout contentLayout;
	private LinearLayout videoLayout;
	private LinearLayout imageLayout;
	private LinearLayout slideLayout;
	private LinearLayout tableLayout;
	private LinearLayout quizLayout;

	private View listChartTab;
	private View tableTab;
	private View videoTab;
	private View imageTab;
	private View allTab;
	private View quizTab;

	private ScrollView scrollContainer;
	private ExpandableGridView videoGrid;
	private ExpandableGridView imageGrid;
	private ExpandableGridView slideGrid;
	private ExpandableGridView tableGrid;
	private ExpandableGridView quizGrid;

	private ImageView selectedImage;
	private TextView subTitle;

	private Button listChartButton;
	private Button tableButton;
	private Button videoButton;
	private Button imageButton;
	private Button allButton;
	private Button quizButton;

	private TextView imageCount;
	private TextView videoCount;
	private TextView tableCount;
	private TextView slideCount;
	private TextView quizCount;

	/**
	 * Drawer content, created in setupDrawer and placed in the left_drawer container.
	 */
	public EnhancedBookFragment leftDrawerFragment;
	private NavpointDrawerLayout drawerLayout;
	private ActionBarDrawerToggle drawerToggle;

	/**
	 * Created empty in onCreate, refilled by distributeMedia and wrapped by the grid adapters;
	 * they must exist before bindViews builds the first adapters.
	 */
	ArrayList<SpineItem> images;
	ArrayList<SpineItem> tables;
	ArrayList<SpineItem> videos;
	ArrayList<SpineItem> slides;
	ArrayList<SpineItem> quizzes;
	private ContentGridAdapter imageAdapter;
	private ContentGridAdapter tableAdapter;
	private ContentGridAdapter videoAdapter;
	private ContentGridAdapter slideAdapter;
	private ContentGridAdapter quizAdapter;
	private SharedPreferences prefs;
	private Editor prefsEditor;
	private BookDatabaseHelper bookProvider;
	private EpubManager bookStore;
	private HorizontalScrollView horizontalScroll;

	/**
	 * Returns true so onOptionsItemSelected reports the home press as handled.
	 */
	private boolean toggleDrawer() {
		if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
			drawerLayout.closeDrawer(Gravity.LEFT);
		} else {
			drawerLayout.openDrawer(Gravity.LEFT);
		}
		return true;
	}

	/**
	 * Must run after onCreateView has set rootView. Every view below drawer_layout is looked up
	 * inside mainLayout, so mainLayout has to be found first.
	 */
	private void bindViews() {

		drawerLayout = (NavpointDrawerLayout) rootView
				.findViewById(ReaderViewIds.drawer_layout);

		// base layout
		mainLayout = (RelativeLayout) rootView.findViewById(ReaderViewIds.rl_main);

		// media layout
		subTitle = (TextView) mainLayout.findViewById(ReaderViewIds.txt_sub_title);
		noMediaLayout = (LinearLayout) mainLayout
				.findViewById(ReaderViewIds.ll_no_media);

		// tab buttons

		listChartButton = (Button) mainLayout
				.findViewById(ReaderViewIds.btn_list_chart);
		tableButton = (Button) mainLayout.findViewById(ReaderViewIds.btn_table);
		videoButton = (Button) mainLayout.findViewById(ReaderViewIds.btn_video);
		imageButton = (Button) mainLayout.findViewById(ReaderViewIds.btn_image);
		allButton = (Button) mainLayout.findViewById(ReaderViewIds.btn_all);
		quizButton = (Button) mainLayout.findViewById(ReaderViewIds.btn_quiz);

		// tab indicator views

		listChartTab = mainLayout.findViewById(ReaderViewIds.v_list_chart);
		quizTab = mainLayout.findViewById(ReaderViewIds.v_quiz);
		tableTab = mainLayout.findViewById(ReaderViewIds.v_table);
		videoTab = mainLayout.findViewById(ReaderViewIds.v_video);
		imageTab = mainLayout.findViewById(ReaderViewIds.v_image);
		allTab = mainLayout.findViewById(ReaderViewIds.v_all);

		// content holder

		scrollContainer = (ScrollView) mainLayout
				.findViewById(ReaderViewIds.sv_container);
		// here all content layout
		videoLayout = (LinearLayout) mainLayout.findViewById(ReaderViewIds.ll_video);
		imageLayout = (LinearLayout) mainLayout.findViewById(ReaderViewIds.ll_img);
		slideLayout = (LinearLayout) mainLayout.findViewById(ReaderViewIds.ll_slide);
		tableLayout = (LinearLayout) mainLayout.findViewById(ReaderViewIds.ll_table);
		quizLayout = (LinearLayout) mainLayout.findViewById(ReaderViewIds.ll_quiz);

		selectedImage = (ImageView) mainLayout
				.findViewById(ReaderViewIds.img_selected);

		// medie cnt text view

		imageCount = (TextView) mainLayout.findViewById(ReaderViewIds.tv_img_count);
		videoCount = (TextView) mainLayout.findViewById(ReaderViewIds.tv_video_count);
		tableCount = (TextView) mainLayout.findViewById(ReaderViewIds.tv_table_count);
		slideCount = (TextView) mainLayout.findViewById(ReaderViewIds.tv_slide_count);
		quizCount = (TextView) mainLayout.findViewById(ReaderViewIds.tv_quiz_count);

		// linear tab views
		allTabLayout = (LinearLayout) mainLayout.findViewById(ReaderViewIds.ll_tab_all);
		imageTabLayout = (LinearLayout) mainLayout
				.findViewById(ReaderViewIds.ll_tab_image);
		videoTabLayout = (LinearLayout) mainLayout
				.findViewById(ReaderViewIds.ll_tab_video);
		tableTabLayout = (LinearLayout) mainLayout
				.findViewById(ReaderViewIds.ll_tab_table);
		slideTabLayout = (LinearLayout) mainLayout
				.findViewById(ReaderViewIds.ll_tab_slide);
		quizTabLayout = (LinearLayout) mainLayout
				.findViewById(ReaderViewIds.ll_tab_quiz);

		// content layout

		contentLayout = (LinearLayout) mainLayout.findViewById(ReaderViewIds.ll_content);
		horizontalScroll = (HorizontalScrollView) mainLayout
				.findViewById(ReaderViewIds.horizontalScroll);

		// grid views & adapter

		imageAdapter = new ContentGridAdapter(reader, images);
		videoAdapter = new ContentGridAdapter(reader, videos);
		slideAdapter = new ContentGridAdapter(reader, slides);
		tableAdapter = new ContentGridAdapter(reader, tables);
		quizAdapter = new ContentGridAdapter(reader, quizzes);

		imageGrid = (ExpandableGridView) mainLayout.findViewById(ReaderViewIds.gv_image);
		imageGrid.setAdapter(imageAdapter);
		imageGrid.setExpanded(true);

		videoGrid = (ExpandableGridView) mainLayout.findViewById(ReaderViewIds.gv_video);
		videoGrid.setAdapter(videoAdapter);
		videoGrid.setExpanded(true);

		tableGrid = (ExpandableGridView) mainLayout.findViewById(ReaderViewIds.gv_table);
		tableGrid.setAdapter(tableAdapter);
		tableGrid.setExpanded(true);

		slideGrid = (ExpandableGridView) mainLayout.findViewById(ReaderViewIds.gv_slide);
		slideGrid.setAdapter(slideAdapter);
		slideGrid.setExpanded(true);

		quizGrid = (ExpandableGridView) mainLayout.findViewById(ReaderViewIds.gv_quiz);
		quizGrid.setAdapter(quizAdapter);
		quizGrid.setExpanded(true);

		// Opens whatever is currently featured; getCurrentMedia() can be null when the section has
		// no images, and any exception is only printed.
		selectedImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					reader.setSelectedMedia(getCurrentMedia());
					reader.openSelectedMedia();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Shows the activity's action bar with home and title enabled and the reader's action bar
	 * background drawable.
	 */
	private void setupActionBar() {

		actionBar = reader.getActionBar();

		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);

		ConnectionChecker.isConnected();
		actionBar.setBackgroundDrawable(this.getResources().getDrawable(
				DrawableRes.encd_rdr_ab));
		actionBar.show();
	}

	/**
	 * Tab indices passed to showTab: 0 all, 1 images, 2 videos, 3 tables, 4 slides (the list/chart
	 * button), 5 quizzes.
	 */
	private void setupListeners() {
		subTitle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openCurrentBook();
			}
		});
		allButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showTab(0);
			}
		});
		imageButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showTab(1);
			}
		});
		videoButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showTab(2);
			}
		});
		tableButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showTab(3);
			}
		});
		listChartButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showTab(4);
			}
		});
		quizButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showTab(5);
			}
		});

		// The position indexes images, which no longer holds the featured image, so position 0 is
		// the second image of the section.
		imageGrid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (null != images && images.size() > 0) {
					SpineItem item = images.get(position);
					reader.setSelectedMedia(item);
					reader.openSelectedMedia();
				}
			}
		});
		// Plays the video full screen instead of going through the reader: the first fragment's
		// identifier is passed as the stream path under the "VIDEOPATHSTREAM" extra, and the
		// description is only logged as the thumbnail.
		videoGrid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Log.i("Enhanced", "onItemClick------------- " + position);
				SpineItem item = videos.get(position);
				if (item.getTitle() != null && item.getTitle().equals("VID")) {
					String mediaPath = ((NavItem) item.getFragments().get(0)).getIdentifier();
					Log.i("Enhanced", "onItemClick------ MEDIA "
							+ ((NavItem) item.getFragments().get(0)).getIdentifier());
					Log.i("Enhanced", "onItemClick------ MEDIATHUMB "
							+ ((NavItem) item.getFragments().get(0)).getDescription());

					Intent intent = new Intent(getActivity().getBaseContext(),
							FullScreenVideoAAo.class);
					String videoPath = mediaPath;
					intent.putExtra("VIDEOPATHSTREAM", videoPath);
					startActivity(intent);
				}
			}
		});
		slideGrid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (null != slides && slides.size() > 0) {
					SpineItem item = slides.get(position);
					reader.setSelectedMedia(item);
					reader.openSelectedMedia();
				}
			}
		});
		tableGrid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (null != tables && tables.size() > 0) {
					SpineItem item = tables.get(position);
					reader.setSelectedMedia(item);
					reader.openSelectedMedia();
				}
			}
		});
		// Same as the other grids except that quizzes open through openSelectedQuiz instead of
		// openSelectedMedia.
		quizGrid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (null != quizzes && quizzes.size() > 0) {
					SpineItem item = quizzes.get(position);
					reader.setSelectedMedia(item);
					reader.openSelectedQuiz();
				}
			}
		});

	}

	/**
	 * The toggle ties the drawer to the action bar home button. The drawer fragment is added
	 * through the child fragment manager, so it lives inside this fragment, and the drawer starts
	 * open.
	 */
	private void setupDrawer() {
		drawerLayout.setDrawerShadow(DrawableRes.drawer_shadow, Gravity.START);
		drawerToggle = new ActionBarDrawerToggle(reader, drawerLayout,
				DrawableRes.ic_drawer, StringIds.drawer_open,
				StringIds.drawer_close);
		drawerLayout.setDrawerListener(drawerToggle);
		FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
		leftDrawerFragment = EnhancedBookFragment.getInstance(1);
		fragmentTransaction.replace(ReaderViewIds.left_drawer, leftDrawerFragment);
		fragmentTransaction.commit();
		drawerLayout.openDrawer(Gravity.LEFT);
	}

	/**
	 * Clears all five lists, then files each item by its title code: "IMG" images, "VID" videos,
	 * "TAB" tables, "SLID" slides, "GEN" quizzes; any other code is dropped. For example titles
	 * IMG, VID, IMG, XYZ give two images and one video. It ends with refreshMediaViews(true), so
	 * the first image becomes the featured one.
	 */
	private void distributeMedia(ArrayList<SpineItem> tempArray) {

		String type;

		// The size checks only skip clearing lists that are already empty; the lists themselves
		// come from onCreate.
		if (null != images && images.size() > 0) {
			images.clear();
		}
		if (null != videos && videos.size() > 0) {
			videos.clear();
		}

		if (null != slides && slides.size() > 0) {
			slides.clear();
		}

		if (null != tables && tables.size() > 0) {
			tables.clear();
		}
		if (null != quizzes && quizzes.size() > 0) {
			quizzes.clear();
		}
		if (null != tempArray && tempArray.size() > 0) {
			for (int i = 0; i < tempArray.size(); i++) {
				SpineItem item = tempArray.get(i);
				// check media type
				type = item.getTitle();

				Log.d("MediaTtype", "Type - " + type);
				if (type.equals("IMG")) {

					images.add(item);
				}

				else if (type.equals("VID")) {
					videos.add(item);
				}

				else if (type.equals("TAB")) {
					tables.add(item);
				}
				else if (type.equals("SLID")) {
					slides.add(item);
				}
				// currently quizzes
				else if (type.equals("GEN")) {
					quizzes.add(item);

				}
			}

		}
		refreshMediaViews(true);
	}

	/**
	 * Lazily creates one fragment for the whole process. The index argument is stored only on that
	 * first call; later calls return the same object whatever index they pass.
	 */
	public static EnhancedReaderFragment getInstance(int index) {

		if (null == instance) {
			instance = new EnhancedReaderFragment();
			Bundle args = new Bundle();
			args.putInt("index", index);
			instance.setArguments(args);
		}
		return instance;
	}

	/**
	 * Tab indicators switch between VISIBLE and INVISIBLE, so the tab strip keeps its layout,
	 * while content sections switch between VISIBLE and GONE, so hidden sections take no space.
	 * Values outside 0 to 5 only hide noMediaLayout.
	 */
	private void showTab(int btn) {

		noMediaLayout.setVisibility(View.GONE);
		switch (btn) {
		case 0:
			// all tab
			allTab.setVisibility(View.VISIBLE);

			imageTab.setVisibility(View.INVISIBLE);
			videoTab.setVisibility(View.INVISIBLE);
			tableTab.setVisibility(View.INVISIBLE);
			listChartTab.setVisibility(View.INVISIBLE);
			quizTab.setVisibility(View.INVISIBLE);

			imageLayout.setVisibility(View.VISIBLE);
			videoLayout.setVisibility(View.VISIBLE);
			tableLayout.setVisibility(View.VISIBLE);
			slideLayout.setVisibility(View.VISIBLE);
			quizLayout.setVisibility(View.VISIBLE);

			// Showing every section would also show empty ones. refreshMediaViews(false) hides the
			// empty ones again and keeps the current featured image without taking another one
			// from the list.
			refreshMediaViews(false);

			break;
		case 1:
			// image tab
			allTab.setVisibility(View.INVISIBLE);

			imageTab.setVisibility(View.VISIBLE);
			videoTab.setVisibility(View.INVISIBLE);
			tableTab.setVisibility(View.INVISIBLE);

			listChartTab.setVisibility(View.INVISIBLE);
			quizTab.setVisibility(View.INVISIBLE);

			imageLayout.setVisibility(View.VISIBLE);
			videoLayout.setVisibility(View.GONE);
			tableLayout.setVisibility(View.GONE);
			slideLayout.setVisibility(View.GONE);
			quizLayout.setVisibility(View.GONE);

			break;
		case 2:
			// video tab
			allTab.setVisibility(View.INVISIBLE);

			imageTab.setVisibility(View.INVISIBLE);
			videoTab.setVisibility(View.VISIBLE);
			tableTab.setVisibility(View.INVISIBLE);
			listChartTab.setVisibility(View.INVISIBLE);
			quizTab.setVisibility(View.INVISIBLE);

			imageLayout.setVisibility(View.GONE);
			videoLayout.setVisibility(View.VISIBLE);
			tableLayout.setVisibility(View.GONE);
			slideLayout.setVisibility(View.GONE);
			quizLayout.setVisibility(View.GONE);

			break;
		case 3:
			// table tab
			allTab.setVisibility(View.INVISIBLE);

			imageTab.setVisibility(View.INVISIBLE);
			videoTab.setVisibility(View.INVISIBLE);
			tableTab.setVisibility(View.VISIBLE);
			listChartTab.setVisibility(View.INVISIBLE);
			quizTab.setVisibility(View.INVISIBLE);

			imageLayout.setVisibility(View.GONE);
			videoLayout.setVisibility(View.GONE);
			tableLayout.setVisibility(View.VISIBLE);
			slideLayout.setVisibility(View.GONE);
			quizLayout.setVisibility(View.GONE);

			break;
		case 4:
			// list chart slides

			allTab.setVisibility(View.INVISIBLE);

			imageTab.setVisibility(View.INVISIBLE);
			videoTab.setVisibility(View.INVISIBLE);
			tableTab.setVisibility(View.INVISIBLE);
			quizTab.setVisibility(View.INVISIBLE);
			listChartTab.setVisibility(View.VISIBLE);

			imageLayout.setVisibility(View.GONE);
			videoLayout.setVisibility(View.GONE);
			tableLayout.setVisibility(View.GONE);
			slideLayout.setVisibility(View.VISIBLE);
			quizLayout.setVisibility(View.GONE);

			break;
		case 5:
			// quiz tab

			allTab.setVisibility(View.INVISIBLE);

			imageTab.setVisibility(View.INVISIBLE);
			videoTab.setVisibility(View.INVISIBLE);
			tableTab.setVisibility(View.INVISIBLE);
			listChartTab.setVisibility(View.INVISIBLE);
			quizTab.setVisibility(View.VISIBLE);

			imageLayout.setVisibility(View.GONE);
			videoLayout.setVisibility(View.GONE);
			tableLayout.setVisibility(View.GONE);
			slideLayout.setVisibility(View.GONE);
			quizLayout.setVisibility(View.VISIBLE);

			break;
		default:
			break;

		}

	}

	/**
	 * reader is already set here because onCreate runs before onCreateView. The window is switched
	 * to full screen while the action bar stays shown.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(LayoutIds.modified_enhanced_reader, null);
		reader.getActionBar().show();
		FontApplier.applyFont(reader, rootView, "fonts/ClearSans-Regular.ttf");
		reader.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		mediaState = reader.getNavigationMap();
		return rootView;
	}

	/**
	 * Uses the current navigation point's title text as a chapter href. When the book has no
	 * chapter with that href, nothing happens.
	 */
	public void openCurrentBook() {
		NavPoint item = reader.currentNavPoint;
		SpineItemRef chapter = bookStore.getChapterByHref(item.getTitle().getText());
		if (null != chapter) {
			reader.setChapterLinear(chapter.getLinear());
			reader.currentChapter = chapter;
			reader.openChapter();
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Resets the stored "selected_group" to 0 only when a book id was already saved and differs,
	 * ignoring case, from the opened book; in that case the new id is saved too. With no saved id,
	 * the current id is stored and "selected_group" is left alone. The same id causes no write.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		images = new ArrayList<SpineItem>();
		videos = new ArrayList<SpineItem>();
		tables = new ArrayList<SpineItem>();
		slides = new ArrayList<SpineItem>();
		quizzes = new ArrayList<SpineItem>();

		prefs = getActivity().getSharedPreferences("EpubBookSettings",
				Context.MODE_PRIVATE);

		prefsEditor = prefs.edit();
		reader = (EPUPReader) getActivity();

		bookStore = EpubManager.getInstance();

		bookProvider = new BookDatabaseHelper(reader, bookStore.getSelectedBook()
				.getBookId());
		String openedBookId = prefs.getString("opened_book_id", "");

		if (null != openedBookId && openedBookId.length() > 0) {
			String currentBookId = bookStore.getOpenedBook().getBookId();

			if (null != currentBookId && currentBookId.length() > 0) {
				if (!currentBookId.equalsIgnoreCase(openedBookId)) {
					prefsEditor.putInt("selected_group", 0);
					prefsEditor.putString("opened_book_id", currentBookId);
					prefsEditor.commit();
				}
			}

		} else {
			String currentBookId = bookStore.getOpenedBook().getBookId();
			prefsEditor.putString("opened_book_id", currentBookId);
			prefsEditor.commit();
		}

		// Needed for onPrepareOptionsMenu and onOptionsItemSelected to be called for this
		// fragment.
		setHasOptionsMenu(true);

	}

	/**
	 * Runs each time the options menu is prepared, so every pass re-reads all media items of the
	 * package and makes the first image featured again.
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		setupActionBar();

		distributeMedia(bookStore.getEpubPackage().getMediaItems());
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * bindViews has to come first, because setupListeners and setupDrawer use the views it looks
	 * up.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.d(getTag(), "onCreateView for enhaced reader fragment ");
		bindViews();
		setupListeners();
		setupDrawer();
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Shows the media of a single navigation point and sets its name as the subtitle; clicking the
	 * subtitle opens that point's chapter.
	 */
	public void showSection(NavPoint item, String segmentName) {

		ContentList tempArray = item.getChildren();

		subTitle.setText(segmentName);
		distributeMedia((ArrayList<SpineItem>) tempArray.contents);

	}

	public void setCurrentMedia(SpineItem currentMedia) {
		this.currentMedia = currentMedia;
	}

	/**
	 * Wraps the title in a fixed grey font tag with leading spaces and renders it with
	 * Html.fromHtml.
	 */
	public void setActionBarTitle(CharSequence title) {

		reader.getActionBar().setTitle(
				Html.fromHtml("<font color=\"#7c7c7c\">      " + title
						+ "</font>"));

	}

	/**
	 * With selectFirst true, the first image becomes currentMedia and is removed from images, so
	 * the grid lists only the rest; with false, the existing currentMedia stays featured and the
	 * count adds it back. Example: four images give "Images (4)" and three grid cells on the first
	 * pass, and 3 + 1 = 4 again on a later pass with false.
	 */
	public void refreshMediaViews(boolean selectFirst) {
		mainLayout.setVisibility(View.VISIBLE);
		allTabVisible = reader.isAllTabEnabled();
		// Number of media types with content; the images count also covers a section whose only
		// image is the featured one.
		int typeCount = 0;
		noMediaLayout.setVisibility(View.GONE);
		contentLayout.setVisibility(View.VISIBLE);
		// With selectFirst false, a featured image keeps the image section visible even when
		// images is empty, for example when the section had exactly one image.
		if (null != images && (images.size() > 0 || (!selectFirst && null != getCurrentMedia()))) {
			selectedImage.setVisibility(View.VISIBLE);
			String imgId = null;
			String unzipLocation = reader.readerSession.getBookPath();
			if (selectFirst) {

				imageCount.setText("Images (" + images.size() + ")");
				typeCount++;
				// Image cache key is bookId + "_" + item identifier; the file path is the unzipped
				// book folder joined with the item's fragment identifier.
				imgId = reader.readerSession.getOpenedBook().getBookId() + "_" + images.get(0).getIdentifier();

				BookstoreSettingsHelper.loadImage(selectedImage, imgId,
						unzipLocation + "/"
								+ images.get(0).getFragmentIdentifier());

				// set selected item
				setCurrentMedia(images.get(0));

				// remove from array
				images.remove(0);

			} else {
				typeCount++;
				imageCount.setText("Images (" + (images.size() + 1) + ")");
				// get id
				imgId = reader.readerSession.getOpenedBook().getBookId() + "_"
						+ getCurrentMedia().getIdentifier();

				BookstoreSettingsHelper.loadImage(selectedImage, imgId,
						unzipLocation + "/"
								+ getCurrentMedia().getFragmentIdentifier());

			}

			imageAdapter = new ContentGridAdapter(reader, images);
			imageGrid.setAdapter(imageAdapter);

			imageLayout.setVisibility(View.VISIBLE);
			imageTabLayout.setVisibility(View.VISIBLE);

		} else {
			// A fresh section without images clears the featured media, so selectedImage's click
			// handler passes null to the reader.
			if (selectFirst) {
				setCurrentMedia(null);
			}
			selectedImage.setVisibility(View.GONE);
			imageLayout.setVisibility(View.GONE);
			imageTabLayout.setVisibility(View.GONE);
		}

		if (null != videos && videos.size() > 0) {
			typeCount++;
			videoCount.setText("Video (" + videos.size() + ")");
			videoAdapter = new ContentGridAdapter(reader, videos);
			videoGrid.setAdapter(videoAdapter);

			videoLayout.setVisibility(View.VISIBLE);
			videoTabLayout.setVisibility(View.VISIBLE);

		} else {
			videoLayout.setVisibility(View.GONE);
			videoTabLayout.setVisibility(View.GONE);
		}

		if (null != slides && slides.size() > 0) {
			typeCount++;
			slideCount.setText("Slide (" + slides.size() + ")");
			slideAdapter = new ContentGridAdapter(reader, slides);
			slideGrid.setAdapter(slideAdapter);

			slideLayout.setVisibility(View.VISIBLE);
			slideTabLayout.setVisibility(View.VISIBLE);
		} else {
			slideLayout.setVisibility(View.GONE);
			slideTabLayout.setVisibility(View.GONE);
		}

		if (null != tables && tables.size() > 0) {
			typeCount++;
			tableCount.setText("Table (" + tables.size() + ")");
			tableAdapter = new ContentGridAdapter(reader, tables);
			tableGrid.setAdapter(tableAdapter);

			tableLayout.setVisibility(View.VISIBLE);
			tableTabLayout.setVisibility(View.VISIBLE);

		}

		else {
			tableLayout.setVisibility(View.GONE);
			tableTabLayout.setVisibility(View.GONE);
		}

		if (null != quizzes && quizzes.size() > 0) {

			quizCount.setText("Quiz (" + quizzes.size() + ")");
			quizAdapter = new ContentGridAdapter(reader, quizzes);
			quizGrid.setAdapter(quizAdapter);
			typeCount++;
			quizLayout.setVisibility(View.VISIBLE);
			quizTabLayout.setVisibility(View.VISIBLE);
		}

		else {
			quizLayout.setVisibility(View.GONE);
			quizTabLayout.setVisibility(View.GONE);
		}

		// The "all" tab appears only when more than one type has content and the reader enables
		// it. Example: images and videos present gives typeCount 2, and the all indicator is
		// selected. With one type or less the indicators are left unchanged.
		if (typeCount > 1) {
			if (allTabVisible) {
				allTab.setVisibility(View.VISIBLE);
				imageTab.setVisibility(View.INVISIBLE);
				videoTab.setVisibility(View.INVISIBLE);
				tableTab.setVisibility(View.INVISIBLE);
				listChartTab.setVisibility(View.INVISIBLE);
				quizTab.setVisibility(View.INVISIBLE);
				allTabLayout.setVisibility(View.VISIBLE);
			} else {
				allTabLayout.setVisibility(View.GONE);
			}
		} else {
			allTabLayout.setVisibility(View.GONE);

		}

	}

	/**
	 * The home button opens or closes the drawer; other items go to the default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue = false;
		switch (item.getItemId()) {

		case android.R.id.home:
			returnValue = toggleDrawer();
			break;

		default:
			returnValue = super.onOptionsItemSelected(item);
			break;
		}
		return returnValue;
	}

	public SpineItem getCurrentMedia() {
		return currentMedia;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Tablets get three image and video grid columns in either orientation; phones get three in
	 * landscape and two in portrait. The drawer toggle is then told about the new configuration.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (this.getResources().getBoolean(ReaderFlags.isTablet)) {
			imageGrid.setNumColumns(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? 3
					: 3);
			videoGrid.setNumColumns(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? 3
					: 3);
		} else {
			imageGrid
					.setNumColumns(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? 3
							: 2);
			videoGrid
					.setNumColumns(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? 3
							: 2);
		}
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onPause() {
		Log.d(getTag(), "onPause for enhaced reader fragment ");
		super.onPause();
	}

	@Override
	public void onDestroy() {
		Log.d(getTag(), "onDestroy for enhaced reader fragment ");
		super.onDestroy();
	}

}
