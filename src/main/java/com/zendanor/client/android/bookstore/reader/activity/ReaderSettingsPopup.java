/*
 * Builds the reader's settings popup from an inflated view and keeps its controls in step with
 * per-book values in PreferenceStore. On construction it binds its controls, fills the font and
 * alignment spinners, and restores page mode, navigation and brightness. Spinner and seek bar
 * events go to separate listener classes that read this class's package fields. Navigation, page,
 * font size and theme clicks arrive in onClick. Navigation and page changes set the reader
 * session's font size and line spacing values, lock or unlock orientation and reload the content,
 * while font size and theme changes act directly on the web view.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.zendanor.android.commons.FontApplier;
import com.zendanor.android.commons.logging.Logger2;
import com.zendanor.client.android.bookstore.reader.ReaderIntegers;
import com.zendanor.client.android.bookstore.reader.ReaderViewIds;
import com.zendanor.client.android.bookstore.reader.StringIds;
import com.zendanor.client.android.bookstore.reader.StyleIds;
import com.zendanor.client.android.bookstore.reader.commons.view.web.JavaScriptInterface;
import com.zendanor.client.android.bsa.data.model.Book;
import com.zendanor.entitlement.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReaderSettingsPopup extends PopupWindow implements
		OnClickListener {

	private ImageView verticalButton;

	private ImageView horizontalButton;

	private ImageView doublePageButton;

	private ImageView singleButton;

	/**
	 * Navigation mode, as used in handleModeClick: 1 is vertical, 2 is horizontal.
	 */
	private int orientation;

	private SeekBar brightnessSeekBar;

	private Spinner fontSpinner;

	private Spinner alignSpinner;

	private CheckBox autoBrightnessCheck;

	private TextView fontSizeText;

	private Button fontPlusButton;

	private Button fontMinusButton;

	private ImageView themeBlack;

	private ImageView themeWhite;

	private ImageView themeSepia;

	/**
	 * Replaced in the constructor by FONT_SIZE_1, and then by the stored size when the label is
	 * updated.
	 */
	public int fontSize = -1;

	/**
	 * Page layout: 3 is single page and 4 is double page. It stays 0 until restored, and 0 is
	 * treated as 3 when horizontal navigation is chosen.
	 */
	private int pageMode = 0;

	private TextView noteText;

	/**
	 * Format strings that the spinner listeners fill with the chosen font or alignment name.
	 */
	static String fontFamilyCss = "font-family: %s!important";

	static String textAlignCss = "text-align: %s!important";

	List<String> fontNames;

	List<String> alignNames;

	/**
	 * Callbacks seen by each spinner listener; zero means the next callback is the initial one,
	 * which the listener ignores.
	 */
	int fontSelectionCount = 0;

	int alignSelectionCount = 0;

	EPUPReader reader;

	PreferenceStore settingsStore;

	/**
	 * Maps seek bar progress 0 to 20 to window brightness; created and filled by
	 * BrightnessListener.
	 */
	public HashMap<Integer, Float> brightnessLevels;

	private BrightnessListener brightnessListener;

	ReloadHandler reloadHandler;

	Book bookInfo;

	public ReaderSettingsPopup(EPUPReader reader, final View popupview) {
		super(popupview);

		this.reader=reader;
		this.bookInfo=this.reader.readerSession.getOpenedBook();

		FontApplier.applyFont(reader, popupview,
				"fonts/ClearSans-Regular.ttf");

		// A colour int of 0x000000 has zero alpha, so the popup background is fully transparent.
		this.setBackgroundDrawable(new ColorDrawable(0x000000));
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setWidth(LayoutParams.WRAP_CONTENT);
		this.update();
		reloadHandler = new ReloadHandler(this);
		this.setAnimationStyle(StyleIds.window_animation);
		this.reader = reader;
		settingsStore = PreferenceStore.getInstance(reader);
		brightnessListener = new BrightnessListener(this, reader);
		// Only a starting value; updateFontSizeLabel, called in bindViews, replaces it with the
		// stored size.
		fontSize = reader.getResources().getInteger(
				ReaderIntegers.FONT_SIZE_1);
		// Order matters here. bookInfo, settingsStore, reloadHandler and brightnessListener must
		// exist before bindViews, which reads the store and attaches the listeners.
		// selectFontFamily needs the font list that bindViews builds.
		bindViews(popupview);
		selectFontFamily();
		restoreModeState();
		initBrightness();
	}

	private void bindViews(View anchor) {
		noteText = (TextView) anchor.findViewById(ReaderViewIds.double_page_note);
		brightnessSeekBar = (SeekBar) anchor
				.findViewById(ReaderViewIds.epub_brightness_seekbar);
		brightnessSeekBar.setOnSeekBarChangeListener(brightnessListener);
		brightnessSeekBar.setKeepScreenOn(true);
		brightnessSeekBar.setKeyProgressIncrement(1);
		fontSpinner = (Spinner) anchor
				.findViewById(ReaderViewIds.fonts_type_spinner);
		setupFontSpinner();
		alignSpinner = (Spinner) anchor
				.findViewById(ReaderViewIds.Text_align_spinner);
		// Both spinners are built before selectAlignment, which looks up names in alignNames.
		setupAlignSpinner();
		bindBrightnessCheck(anchor);
		selectAlignment();
		verticalButton = (ImageView) anchor.findViewById(ReaderViewIds.vertcal);
		verticalButton.setOnClickListener(this);

		horizontalButton = (ImageView) anchor
				.findViewById(ReaderViewIds.horizontal);
		horizontalButton.setOnClickListener(this);

		singleButton = (ImageView) anchor.findViewById(ReaderViewIds.single);
		singleButton.setOnClickListener(this);

		doublePageButton = (ImageView) anchor.findViewById(ReaderViewIds.doublepage);
		doublePageButton.setOnClickListener(this);

		fontPlusButton = (Button) anchor.findViewById(ReaderViewIds.font_button_plus);
		fontMinusButton = (Button) anchor.findViewById(ReaderViewIds.font_button_minus);
		fontPlusButton.setOnClickListener(this);
		fontMinusButton.setOnClickListener(this);
		fontSizeText = (TextView) anchor.findViewById(ReaderViewIds.font_size_text);
		// The font buttons must be bound first, since this sets their alpha.
		updateFontSizeLabel();
		bindThemeViews(anchor);

	}

	/**
	 * Dims all three theme views to half alpha and raises the chosen one to full: 0 is white, 1
	 * sepia, 2 black, matching the tags set in bindThemeViews. Any other value leaves all of them
	 * dimmed.
	 */
	private void updateThemeAlpha(int alpha) {
		themeSepia.setAlpha(0.5f);
		themeBlack.setAlpha(0.5f);
		themeWhite.setAlpha(0.5f);
		switch (alpha) {
		case 0:
			themeWhite.setAlpha(1.0f);
			break;
		case 1:
			themeSepia.setAlpha(1.0f);
			break;
		case 2:
			themeBlack.setAlpha(1.0f);
			break;
		default:
			break;
		}
	}

	/**
	 * Highlights the page and navigation buttons for a pageMode and orientation pair and persists
	 * the pair when it is (3,2), (3,1) or (4,2). Double page with vertical navigation only shows
	 * the horizontal-navigation note and saves nothing.
	 */
	private void updateModeButtons(int pageMode,int orientation) {
		
		if (pageMode == 3 && orientation == 2) {
			singleButton.setAlpha(1.0f);
			doublePageButton.setAlpha(0.6f);
			verticalButton.setAlpha(0.6f);
			horizontalButton.setAlpha(1.0f);
			noteText.setVisibility(View.INVISIBLE);
			settingsStore.setReaderLayoutSetting(bookInfo.getBookId(), pageMode);
			settingsStore.setReaderNavigationSetting(bookInfo.getBookId(), orientation);
		} else if (pageMode == 3 && orientation == 1) {
			verticalButton.setAlpha(1.0f);
			singleButton.setAlpha(1.0f);
			doublePageButton.setAlpha(0.6f);
			noteText.setVisibility(View.INVISIBLE);
			settingsStore.setReaderLayoutSetting(bookInfo.getBookId(), pageMode);
			settingsStore.setReaderNavigationSetting(bookInfo.getBookId(), orientation);
		} else if (pageMode == 4 && orientation == 2) {
			doublePageButton.setAlpha(1.0f);
			verticalButton.setAlpha(0.6f);
			singleButton.setAlpha(0.6f);
			horizontalButton.setAlpha(1.0f);
			noteText.setText(StringIds.ONLY_LANDSCAPE_MODE);
			noteText.setVisibility(View.VISIBLE);
			settingsStore.setReaderLayoutSetting(bookInfo.getBookId(), pageMode);
			settingsStore.setReaderNavigationSetting(bookInfo.getBookId(), orientation);
		} else if (pageMode == 4 && orientation == 1) {
			noteText.setText(StringIds.ONLY_HORIZONTAL_NAVIGATION);
			noteText.setVisibility(View.VISIBLE);
		}
		
	}

	private void bindThemeViews(View anchor) {
		themeBlack = (ImageView) anchor.findViewById(ReaderViewIds.theme_black);
		themeWhite = (ImageView) anchor.findViewById(ReaderViewIds.theme_white);
		themeSepia = (ImageView) anchor.findViewById(ReaderViewIds.theme_sepia);
		themeBlack.setOnClickListener(this);
		themeWhite.setOnClickListener(this);
		themeSepia.setOnClickListener(this);
		// The tag holds the theme number that onClick passes to the page scripts and to
		// updateThemeAlpha.
		themeBlack.setTag(ReaderViewIds.themes_text, 2);
		themeWhite.setTag(ReaderViewIds.themes_text, 0);
		themeSepia.setTag(ReaderViewIds.themes_text, 1);
		// The initial highlight comes from the EpubBookSettings preferences, defaulting to 0
		// (white).
		int currentTheme = reader.getSharedPreferences(
				"EpubBookSettings", 0).getInt("reader_theme", 0);
		updateThemeAlpha(currentTheme);
	}

	/**
	 * Looks the progress up in brightnessLevels, sets it as the activity window's screenBrightness
	 * and passes the same value to ScreenBrightness. progress must be a key from 0 to 20; for
	 * example, 10 gives 0.55.
	 */
	void applyBrightness(int progress) {
		final Window window = this.reader.getWindow();
		final WindowManager.LayoutParams windowLayout = window
				.getAttributes();
		windowLayout.screenBrightness = brightnessLevels.get(progress);
		reader.getWindow().setAttributes(windowLayout);
		ScreenBrightness.setScreenBrightness(windowLayout.screenBrightness);
	}

	private void bindBrightnessCheck(View anchor) {
		autoBrightnessCheck = (CheckBox) anchor
				.findViewById(ReaderViewIds.brightness_autocheck);
		autoBrightnessCheck
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checking locks the level at 10 and disables the seek bar. Unchecking
						// only re-enables the bar and keeps the current level.
						if (isChecked)
							enableAutoBrightness();
						else
							disableAutoBrightness();
					}
				});
	}

	/**
	 * Reads the stored layout and navigation for the open book and only adjusts button alpha.
	 * Values other than those listed leave the views as inflated.
	 */
	private void restoreModeState() {
		pageMode = settingsStore.getReaderLayoutSetting(bookInfo
				.getBookId());
		orientation = settingsStore.getReaderNavigationSetting(bookInfo
				.getBookId());

		switch (orientation) {

		case 1:
			verticalButton.setAlpha(1.0f);
			horizontalButton.setAlpha(0.6f);
			break;

		case 2:
			horizontalButton.setAlpha(1.0f);
			verticalButton.setAlpha(0.6f);
			break;
		}

		switch (pageMode) {

		case 3:
			singleButton.setAlpha(1.0f);
			doublePageButton.setAlpha(0.6f);
			break;

		case 4:
			doublePageButton.setAlpha(1.0f);
			noteText.setVisibility(View.VISIBLE);
			singleButton.setAlpha(0.6f);
			break;
		}
	}

	/*
	 * Select the alignment from preference and apply to the spinner on creation
	 */
	private void selectAlignment() {
		String align = settingsStore.getReaderAlignType(bookInfo.getBookId());

		// A null stored type stands for the default entry at position 0.
		if (align != null) {
			alignSpinner.setSelection(alignNames.indexOf(align));
		} else {
			alignSpinner.setSelection(0);
		}
	}

	/*
	 * Method to build the font list
	 */
	private List<String> buildFontList() {
		fontNames = new ArrayList<String>();
		// Positions here are the spinner positions that FontSpinnerListener reads back with
		// get(pos). The first entry is the localized default label.
		fontNames.add(0, this.reader.getResources()
				.getString(StringIds.content_description_default).toString());
		fontNames.add(1, "Arial");
		fontNames.add(2, "Courier New");
		fontNames.add(3, "Georgia");
		return fontNames;
	}

	private List<String> buildAlignList() {
		alignNames = new ArrayList<String>();
		alignNames.add(0, this.reader.getResources()
				.getString(StringIds.content_description_default).toString());
		alignNames.add(1, "Justify");
		alignNames.add(2, this.reader.getResources()
				.getString(StringIds.content_description_left).toString());

		return alignNames;
	}

	/*
	 * Method to initialize the brightness from preference and enable or disable
	 * based on the auto brightness checkbox
	 */
	private void initBrightness() {
		// Manual mode restores the stored level on both the seek bar and the window.
		if (!settingsStore.isReaderBrightnessAuto()) {
			brightnessSeekBar.setProgress(settingsStore
					.getReaderBrightness());
			applyBrightness(settingsStore
					.getReaderBrightness());
			autoBrightnessCheck.setChecked(false);
		} else {

			enableAutoBrightness();
			autoBrightnessCheck.setChecked(true);
		}
	}

	/*
	 * Method used to disable the auto brightness and update preference
	 */
	final void disableAutoBrightness() {
		settingsStore.setReaderBrightnessAuto(false);
		brightnessSeekBar.setEnabled(true);
	}

	/*
	 * Method used to enable the auto brightness and update preference
	 */
	final void enableAutoBrightness() {
		// Level 10 maps to 0.55 in brightnessLevels. It is applied, stored and shown on the seek
		// bar, which is then disabled. setProgress also reaches BrightnessListener whenever the
		// progress actually changes.
		applyBrightness(10);
		settingsStore.setReaderBrightness(10);

		settingsStore.setReaderBrightnessAuto(true);
		brightnessSeekBar.setProgress(10);
		brightnessSeekBar.setEnabled(false);
	}

	/*
	 * Method to load fonts to spinner
	 */
	public void setupFontSpinner() {
		ArrayAdapter<String> dataAdapter;
		dataAdapter = new ArrayAdapter<String>(fontSpinner.getContext(),
				android.R.layout.simple_spinner_item, buildFontList());
		dataAdapter
		.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		fontSpinner.setAdapter(dataAdapter);
		// The listener's selection counter makes it ignore the first callback that setting up the
		// spinner produces.
		fontSpinner.setOnItemSelectedListener(new FontSpinnerListener(this));
	}

	/*
	 * Handles clicks on the navigation and page layout buttons
	 */

	public void handleModeClick(int viewId) {
		// Vertical navigation always uses single page layout: it stores layout 3, sets the session
		// font size and line spacing to 1, releases any orientation lock and reloads.
		if (viewId == ReaderViewIds.vertcal) {
			orientation = 1;
			verticalButton.setAlpha(1.0f);
			singleButton.setAlpha(1.0f);
			noteText.setVisibility(View.INVISIBLE);
			horizontalButton.setAlpha(0.5f);
			doublePageButton.setAlpha(0.5f);
			settingsStore.setReaderLayoutSetting(bookInfo.getBookId(), 3);
			settingsStore.setReaderNavigationSetting(bookInfo.getBookId(), orientation);
			reader.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			// Every mode switch follows the same sequence: set the orientation request,
			// prepareReload, set the session values, remove dialog 3, then reloadContent.
			reader.prepareReload();
			reader.readerSession.setFontSize(1);
			reader.readerSession.setLineSpacing(1);
			reader.removeDialog(3);
			reader.reloadContent();
		} else if (viewId == ReaderViewIds.horizontal) {
			
			orientation = 2;	
			// A page mode of 0, which was never restored, defaults to single page.
			if(pageMode==0){
				pageMode=3;
			}
			
			horizontalButton.setAlpha(1.0f);
			verticalButton.setAlpha(0.5f);
			
			if (pageMode == 3 && orientation == 2) {
				singleButton.setAlpha(1.0f);
				doublePageButton.setAlpha(0.6f);
				verticalButton.setAlpha(0.6f);
				horizontalButton.setAlpha(1.0f);
				noteText.setVisibility(View.INVISIBLE);
				reader.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				reader.prepareReload();
				// Horizontal single page uses session value 2, which the spinner listeners and
				// applyFontSize test for.
				reader.readerSession.setFontSize(2);
				reader.readerSession.setLineSpacing(2);
				reader.removeDialog(3);
				reader.reloadContent();

			} else if (pageMode == 4 && orientation == 2) {
				doublePageButton.setAlpha(1.0f);
				verticalButton.setAlpha(0.6f);
				singleButton.setAlpha(0.6f);
				horizontalButton.setAlpha(1.0f);
				noteText.setText(StringIds.ONLY_LANDSCAPE_MODE);
				noteText.setVisibility(View.VISIBLE);
				// Double page locks the activity to landscape and uses session value 3.
				reader.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				reader.prepareReload();
				reader.readerSession.setFontSize(3);
				reader.readerSession.setLineSpacing(3);
				reader.removeDialog(3);
				reader.reloadContent();

			}
			
			// Stored after the branches, so the pair is saved whichever branch ran.
			settingsStore.setReaderLayoutSetting(bookInfo.getBookId(), pageMode);
			settingsStore.setReaderNavigationSetting(bookInfo.getBookId(), orientation);
		} else if (viewId == ReaderViewIds.single) {			
			// Single page is first persisted by updateModeButtons, then applyLayoutMode reloads
			// with the current orientation.
			pageMode = 3;
			updateModeButtons(pageMode, orientation);
			applyLayoutMode(pageMode, orientation);
		} else if (viewId == ReaderViewIds.doublepage) {
			pageMode = 4;
			updateModeButtons(pageMode, orientation);
			// With vertical navigation, choosing double page only shows the note from
			// updateModeButtons; nothing is reloaded or stored.
			if(orientation != 1){
				applyLayoutMode(pageMode, orientation);
			}
		}
	}
	
	/**
	 * Applies a layout and navigation pair the same way handleModeClick does for the navigation
	 * buttons. Navigation values other than 1 and 2 do nothing. With navigation 1 the layout
	 * argument is ignored and 3 is stored. Defaulting a layoutMode of 0 to 3 changes only the
	 * parameter, not the pageMode field.
	 */
	public void applyLayoutMode(int layoutMode, int navigation) {
		
		if (navigation == 1) {
			orientation = 1;
			verticalButton.setAlpha(1.0f);
			singleButton.setAlpha(1.0f);
			noteText.setVisibility(View.INVISIBLE);
			horizontalButton.setAlpha(0.5f);
			doublePageButton.setAlpha(0.5f);
			settingsStore.setReaderLayoutSetting(bookInfo.getBookId(), 3);
			settingsStore.setReaderNavigationSetting(bookInfo.getBookId(),  navigation);
			reader.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			reader.prepareReload();
			reader.readerSession.setFontSize(1);
			reader.readerSession.setLineSpacing(1);
			reader.removeDialog(3);
			reader.reloadContent();
		} else if (navigation == 2) {
			orientation = 2;
			if(layoutMode==0){
				layoutMode=3;
			}
			horizontalButton.setAlpha(1.0f);
			verticalButton.setAlpha(0.5f);
			if (layoutMode == 3 && orientation == 2) {
				singleButton.setAlpha(1.0f);
				doublePageButton.setAlpha(0.6f);
				verticalButton.setAlpha(0.6f);
				horizontalButton.setAlpha(1.0f);
				noteText.setVisibility(View.INVISIBLE);
				reader.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				reader.prepareReload();
				reader.readerSession.setFontSize(2);
				reader.readerSession.setLineSpacing(2);
				reader.removeDialog(3);
				reader.reloadContent();

			} else if (layoutMode == 4 && orientation == 2) {
				doublePageButton.setAlpha(1.0f);
				verticalButton.setAlpha(0.6f);
				singleButton.setAlpha(0.6f);
				horizontalButton.setAlpha(1.0f);
				noteText.setText(StringIds.ONLY_LANDSCAPE_MODE);
				noteText.setVisibility(View.VISIBLE);
				reader.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				reader.prepareReload();
				reader.readerSession.setFontSize(3);
				reader.readerSession.setLineSpacing(3);
				reader.removeDialog(3);
				reader.reloadContent();

			}
			settingsStore.setReaderLayoutSetting(bookInfo.getBookId(), layoutMode);
			settingsStore.setReaderNavigationSetting(bookInfo.getBookId(), navigation);
				
		} 
	}

	/*
	 * Initialize and load alignment spinner
	 */

	public void setupAlignSpinner() {

		ArrayAdapter<String> dataAdapter;
		dataAdapter = new ArrayAdapter<String>(alignSpinner.getContext(),
				android.R.layout.simple_spinner_item, buildAlignList());
		dataAdapter
		.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		alignSpinner.setAdapter(dataAdapter);
		alignSpinner
		.setOnItemSelectedListener(new AlignSpinnerListener(this));
	}

	/*
	 * Method to save the font size and apply it to the web view
	 */
	public void applyFontSize() {

		// Stores the size and applies it as the web view's default font size when the session
		// reports 1, 2 or 3. The paged modes 2 and 3 also rerun getScrollwidth() in the page. Any
		// other session value changes nothing.
		if (reader.readerSession.getFontSize() == 2
				|| reader.readerSession.getFontSize() == 3) {
			settingsStore.setReaderFontSize(bookInfo.getBookId(), fontSize);
			// updateFontSizeLabel rereads the size from the store, so fontSize is reset to the
			// value just saved.
			updateFontSizeLabel();
			reader.readerFragment.webSettings.setDefaultFontSize(fontSize);
			JavaScriptInterface.loadJavascript("getScrollwidth()",
					reader.readerFragment.webView);
		} else if (reader.readerSession.getFontSize() == 1) {
			settingsStore.setReaderFontSize(bookInfo.getBookId(), fontSize);
			updateFontSizeLabel();
			reader.readerFragment.webSettings.setDefaultFontSize(fontSize);
		}

	}

	/*
	 * Set the text size label
	 */

	public void updateFontSizeLabel() {

		// Maps the stored size to its percentage label by comparing it with the FONT_SIZE_1 to
		// FONT_SIZE_8 resource integers. At the smallest size the minus button is dimmed, and at
		// the largest the plus button. A size that matches none leaves the label and buttons
		// unchanged.
		fontSize = settingsStore.getReaderFontSize(bookInfo.getBookId());

		if (fontSize == reader.getResources().getInteger(
				ReaderIntegers.FONT_SIZE_1)) {
			fontSizeText.setText("75 %");
			fontMinusButton.setAlpha(0.3f);
		} else if (fontSize == reader.getResources().getInteger(
				ReaderIntegers.FONT_SIZE_2)) {
			fontSizeText.setText("100 %");
			enableFontButtons();
		} else if (fontSize == reader.getResources().getInteger(
				ReaderIntegers.FONT_SIZE_3)) {
			fontSizeText.setText("125 %");
			enableFontButtons();
		} else if (fontSize == reader.getResources().getInteger(
				ReaderIntegers.FONT_SIZE_4)) {
			fontSizeText.setText("150 %");
			enableFontButtons();
		} else if (fontSize == reader.getResources().getInteger(
				ReaderIntegers.FONT_SIZE_5)) {
			fontSizeText.setText("175 %");
			enableFontButtons();
		} else if (fontSize == reader.getResources().getInteger(
				ReaderIntegers.FONT_SIZE_6)) {
			fontSizeText.setText("200 %");
			enableFontButtons();
		} else if (fontSize == reader.getResources().getInteger(
				ReaderIntegers.FONT_SIZE_7)) {
			fontSizeText.setText("225 %");
			enableFontButtons();
		} else if (fontSize == reader.getResources().getInteger(
				ReaderIntegers.FONT_SIZE_8)) {
			fontSizeText.setText("250 %");
			fontPlusButton.setAlpha(0.3f);
		}

	}

	/*
	 * Button style update
	 */
	public void enableFontButtons() {
		fontPlusButton.setAlpha(1.0f);
		fontMinusButton.setAlpha(1.0f);
	}

	/*
	 * Select the font from preference and apply to the spinner
	 */
	public void selectFontFamily() {
		String fontType = settingsStore.getReaderFontType(bookInfo
				.getBookId());
		int index = fontNames.indexOf(fontType);
		fontSpinner.setSelection(index, true);

	}

	/*
	 * Fill brightness levels to a hashmap
	 */
	public void fillBrightnessLevels() {

		// Steps of 0.05, from 0.05 at 0 to 1.0 at 20, except that 18 and 19 both map to 0.95.
		brightnessLevels.put(0, 0.05f);
		brightnessLevels.put(1, 0.1f);
		brightnessLevels.put(2, 0.15f);
		brightnessLevels.put(3, 0.2f);
		brightnessLevels.put(4, 0.25f);
		brightnessLevels.put(5, 0.3f);
		brightnessLevels.put(6, 0.35f);
		brightnessLevels.put(7, 0.4f);
		brightnessLevels.put(8, 0.45f);
		brightnessLevels.put(9, 0.5f);
		brightnessLevels.put(10, 0.55f);
		brightnessLevels.put(11, 0.6f);
		brightnessLevels.put(12, 0.65f);
		brightnessLevels.put(13, 0.7f);
		brightnessLevels.put(14, 0.75f);
		brightnessLevels.put(15, 0.8f);
		brightnessLevels.put(16, 0.85f);
		brightnessLevels.put(17, 0.9f);
		brightnessLevels.put(18, 0.95f);
		brightnessLevels.put(19, 0.95f);
		brightnessLevels.put(20, 1.0f);

	}

	@Override
	public void onClick(View button) {
		
		int id = button.getId();
		
		// All four navigation and page buttons share handleModeClick, which branches on the same
		// id.
		if (id == ReaderViewIds.vertcal || id == ReaderViewIds.horizontal	|| id == ReaderViewIds.single || id == ReaderViewIds.doublepage) {
			
			handleModeClick(button.getId());
			
		} else if (id == ReaderViewIds.font_button_minus) {
			
			// Sizes move in steps of 2 between 14 and 28. For example, 16 becomes 14, after which
			// minus does nothing; 26 becomes 28, after which plus stops.
			if (fontSize > 14) {
				fontSize = fontSize - 2;
				Logger2.debug(getClass(), "Font size is -- "+fontSize);
				applyFontSize();
				reader.trackEvent("fontSizeChange",
						"fontSize",
						String.valueOf(fontSize));
			}

		} else if (id == ReaderViewIds.font_button_plus) {
			
			if (fontSize < 28) {
				Logger2.debug(getClass(), "Font size is ++ "+fontSize);
				fontSize = fontSize + 2;
				applyFontSize();
				reader.trackEvent("fontSizeChange",
						"fontSize",
						String.valueOf(fontSize));
			}

		} else if (id == ReaderViewIds.theme_black
					|| id == ReaderViewIds.theme_sepia
					|| id == ReaderViewIds.theme_white) {
			// The theme is swapped in page script: the saved theme is removed, and the theme
			// number from the tag is added and displayed. The chosen view is highlighted in
			// between.
			reader.readerFragment.webView
					.loadUrl("javascript:removeTheme('" + reader.readerSession.getSavedTheme((Context) reader)
							+ "')");
			reader.readerFragment.webView.loadUrl("javascript:addTheme('"
					+ (Integer) button.getTag(ReaderViewIds.themes_text) + "')");
			updateThemeAlpha((int) button.getTag(ReaderViewIds.themes_text));
			reader.readerFragment.webView.loadUrl("javascript:display('"
					+ (Integer) button.getTag(ReaderViewIds.themes_text) + "')");
			
			// Tracking name; the sepia button keeps this initial value.
			String tagName = "sephia";
			if (id == ReaderViewIds.theme_black) {
				tagName = "black";
			} else if (id == ReaderViewIds.theme_white) {
				tagName = "white";
			}
			
			reader.trackEvent("themeChange","themeName", tagName);
			
		}
		

	}

}
