/*
 * Holds fixed int ids, one per named layout, each kept in a public static final field with a
 * literal value, so callers read them directly by name. Because every initializer is a constant
 * expression, the Java compiler copies each value into the code that uses it, and such a field can
 * serve as a switch case label. Changing a number here therefore reaches a caller only once that
 * caller is recompiled. The fields are not listed in value order, and the values skip some
 * numbers, so neither a field's position nor a nearby value says anything about another field.
 */
package com.zendanor.client.android.bookstore.reader;

/**
 * Being final, the class cannot be subclassed; it declares no methods and no constructor, and
 * holds only constants.
 */
public final class LayoutIds {
	
    /**
     * These five fields fall outside the order of the rest: their values run from 2130903084 to
     * 2130903181, while the list from abc_action_bar_decor onward starts again at 2130903040.
     */
    public static final int chapter_list_item = 2130903084;
    /**
     * enhanced_quiz and enhanced_quiz1 hold the consecutive values 2130903109 and 2130903110,
     * which sit between enhanced_book_xml (2130903108) and enhanced_search_inflater (2130903111)
     * further down, so a new field given a number there would share a value with an existing one.
     */
    public static final int enhanced_quiz = 2130903109;
    public static final int enhanced_quiz1 = 2130903110;
    public static final int modified_enhanced_reader = 2130903175;
    public static final int pdfsettingswindow = 2130903181;
    /**
     * From here through abc_simple_decor the values climb by exactly one per line, from 2130903040
     * to 2130903063.
     */
    public static final int abc_action_bar_decor = 2130903040;
	public static final int abc_action_bar_decor_include = 2130903041;
	public static final int abc_action_bar_decor_overlay = 2130903042;
	public static final int abc_action_bar_home = 2130903043;
	public static final int abc_action_bar_tab = 2130903044;
	public static final int abc_action_bar_tabbar = 2130903045;
	public static final int abc_action_bar_title_item = 2130903046;
	public static final int abc_action_bar_view_list_nav_layout = 2130903047;
	public static final int abc_action_menu_item_layout = 2130903048;
	public static final int abc_action_menu_layout = 2130903049;
	public static final int abc_action_mode_bar = 2130903050;
	public static final int abc_action_mode_close_item = 2130903051;
	public static final int abc_activity_chooser_view = 2130903052;
	public static final int abc_activity_chooser_view_include = 2130903053;
	public static final int abc_activity_chooser_view_list_item = 2130903054;
	public static final int abc_expanded_menu_layout = 2130903055;
	public static final int abc_list_menu_item_checkbox = 2130903056;
	public static final int abc_list_menu_item_icon = 2130903057;
	public static final int abc_list_menu_item_layout = 2130903058;
	public static final int abc_list_menu_item_radio = 2130903059;
	public static final int abc_popup_menu_item_layout = 2130903060;
	public static final int abc_search_dropdown_item_icons_2line = 2130903061;
	public static final int abc_search_view = 2130903062;
	public static final int abc_simple_decor = 2130903063;
	/**
	 * This field breaks that run: its value, 2130903107, belongs between dialog_rename_file
	 * (2130903106) and enhanced_book_xml (2130903108), not next to the fields around it here.
	 */
	public static final int enhanced_book_video_player = 2130903107;
	/**
	 * No field holds 2130903064 or 2130903065, so the constants do not form an unbroken sequence
	 * and a number between two fields cannot be assumed to have a name here.
	 */
	public static final int action_item_btn = 2130903066;
	public static final int action_item_list = 2130903067;
	public static final int actionbar_indeterminate_progress = 2130903068;
	public static final int activity_imageshelf = 2130903069;
	/**
	 * MenuIds also declares activity_main, with the value 2131755009; the two are different ints,
	 * so a reference must name its class and the two are not interchangeable.
	 */
	public static final int activity_main = 2130903070;
	
	/**
	 * activity_main_original takes the very next value after activity_main, 2130903070 followed by
	 * 2130903071.
	 */
	public static final int activity_main_original = 2130903071;
	public static final int activity_viewer = 2130903072;
	public static final int bookmark_item_list_layout = 2130903075;
	public static final int bookmarks = 2130903076;
	public static final int brightness_pdf = 2130903080;
	public static final int controls_annotation_toolbar = 2130903085;
	public static final int controls_fragment_annotation_dialog = 2130903086;
	public static final int controls_fragment_annotation_listview_item = 2130903087;
	public static final int controls_fragment_bookmark_dialog = 2130903088;
	public static final int controls_fragment_bookmark_listview_item = 2130903089;
	public static final int controls_fragment_outline_dialog = 2130903090;
	public static final int controls_fragment_outline_listview_item = 2130903091;
	public static final int controls_fragment_thumbnails_view = 2130903092;
	public static final int controls_simple_color_picker_dialog_fill = 2130903093;
	public static final int controls_simple_color_picker_dialog_freetext = 2130903094;
	public static final int controls_simple_color_picker_dialog_highlight = 2130903095;
	public static final int controls_simple_color_picker_dialog_simpleshape = 2130903096;
	public static final int controls_simple_color_picker_dialog_textmarkup = 2130903097;
	public static final int controls_thumbnail_slider = 2130903098;
	public static final int controls_thumbnails_view_grid_item = 2130903099;
	public static final int custom_action_bar_viewer = 2130903100;
	public static final int custom_cab_file_operations = 2130903101;
	public static final int dialog_about = 2130903103;
	public static final int dialog_create_folder = 2130903104;
	public static final int dialog_rate_and_review = 2130903105;
	public static final int dialog_rename_file = 2130903106;
	public static final int enhanced_book_xml = 2130903108;
	public static final int enhanced_search_inflater = 2130903111;
	public static final int enhanced_table = 2130903112;
	public static final int enhanced_video_player = 2130903113;
	public static final int enhancedbook_childitem = 2130903114;
	public static final int enhancedbook_list = 2130903115;
	public static final int enhancedbook_parent_item = 2130903116;
	public static final int epub3_bookmarks = 2130903117;
	public static final int epub3_bookmarks_list = 2130903118;
	public static final int epub3_reader = 2130903119;
	public static final int epub3_settings = 2130903120;
	public static final int epub3_toc = 2130903121;
	public static final int epub_goto_dialog = 2130903122;
	public static final int epub_horizontal_goto = 2130903123;
	public static final int epub_reader = 2130903124;
	public static final int epub_reader_search = 2130903125;
	public static final int epub_search_item = 2130903126;
	public static final int epub_setting_layout = 2130903127;
	public static final int epub_toc_item = 2130903128;
	public static final int epubreadertap_image = 2130903129;
	public static final int epubreadertap_image1 = 2130903130;
	public static final int fonts = 2130903131;
	public static final int fonts_item = 2130903132;
	public static final int fragment_all_content = 2130903133;
	public static final int fragment_annotation_dialog = 2130903134;
	public static final int fragment_bookmarks_dialog = 2130903135;
	public static final int fragment_enhanced_book_image_viewer = 2130903136;
	public static final int fragment_folder_picker_dialog = 2130903137;
	public static final int fragment_image_content = 2130903138;
	public static final int fragment_list_and_chart = 2130903139;
	/**
	 * fragment_local_file_list_view, fragment_local_folder_view and fragment_recent_view share
	 * their names with fields in MenuIds but not their values, so each use must say which class it
	 * means.
	 */
	public static final int fragment_local_file_list_view = 2130903140;
	public static final int fragment_local_folder_view = 2130903141;
	public static final int fragment_navigation_drawer = 2130903142;
	public static final int fragment_password_dialog = 2130903143;
	public static final int fragment_portfolio_dialog = 2130903144;
	public static final int fragment_recent_view = 2130903145;
	public static final int fragment_share_mode_picker_dialog = 2130903146;
	public static final int fragment_video_content = 2130903147;
	public static final int fragment_view_mode_picker_dialog = 2130903148;
	public static final int goto_dialog = 2130903150;
	public static final int gotopage = 2130903152;
	public static final int grid_view = 2130903153;
	public static final int highlight_colors = 2130903154;
	public static final int imageshelf_full_screen = 2130903155;
	public static final int imageshelf_row_item = 2130903156;
	public static final int inflate_search_list = 2130903157;
	public static final int inflater_enhan_ui_content_grid = 2130903158;
	public static final int inflater_enhan_ui_content_grid_left_aligned = 2130903159;
	public static final int inflater_image_viwer = 2130903160;
	/**
	 * list_view is 2130903165 and the listview_item_ fields start at 2130903168, so 2130903166 and
	 * 2130903167 have no name in this class.
	 */
	public static final int list_view = 2130903165;
	public static final int listview_item_file_list = 2130903168;
	public static final int listview_item_folder_list = 2130903169;
	public static final int listview_item_portfolio_list = 2130903170;
	public static final int listview_item_recent_list = 2130903171;
	public static final int listview_item_share_mode_picker_list = 2130903172;
	public static final int listview_item_view_mode_picker_list = 2130903173;
	
	
	/**
	 * Of the values between 2130903173 and this field's 2130903177, only 2130903175 is taken, by
	 * modified_enhanced_reader near the top of the class.
	 */
	public static final int note_popup = 2130903177;
	public static final int notebook_layout = 2130903178;
	/**
	 * pdf_reader is 2130903180 and pdfsettingswindow, declared near the top, holds the next value,
	 * 2130903181; 2130903182 is unused before quick_action_item_btn.
	 */
	public static final int pdf_reader = 2130903180;
	
	public static final int quick_action_item_btn = 2130903183;
	public static final int quick_action_item_list = 2130903184;
	public static final int reader_toc = 2130903185;
	public static final int reader_ui = 2130903186;
	public static final int reading_mode = 2130903187;
	/**
	 * selection_drag_layer jumps from reading_mode's 2130903187 to 2130903194, leaving six numbers
	 * unnamed.
	 */
	public static final int selection_drag_layer = 2130903194;
	public static final int settings = 2130903195;
	public static final int support_simple_spinner_dropdown_item = 2130903211;
	public static final int tab_book_marklist = 2130903213;
	public static final int tab_bookmark = 2130903214;
	public static final int tab_bookmarkrow = 2130903215;
	public static final int tab_color_footer = 2130903216;
	public static final int tab_highlight = 2130903217;
	public static final int tab_hilitelist = 2130903218;
	public static final int tab_hiliterow = 2130903219;
	public static final int tab_main = 2130903220;
	public static final int tab_menu_header = 2130903221;
	public static final int tab_notelist = 2130903222;
	public static final int tab_noterow = 2130903223;
	public static final int tab_notes = 2130903224;
	
	/**
	 * test_reader_list skips 2130903225, coming straight after tab_notes at 2130903224.
	 */
	public static final int test_reader_list = 2130903226;
	public static final int toast = 2130903228;
	public static final int toc = 2130903229;
	public static final int tools_annotation_property_advanced_view = 2130903231;
	public static final int tools_annotation_property_presets_view = 2130903232;
	public static final int tools_annotation_property_view = 2130903233;
	public static final int tools_dialog_author_name = 2130903234;
	public static final int tools_dialog_floating_signature = 2130903235;
	public static final int tools_dialog_formfillchoice = 2130903236;
	public static final int tools_dialog_formfilltext = 2130903237;
	public static final int tools_dialog_imagefilepicker = 2130903238;
	public static final int tools_dialog_imagefilepicker_imagefileadapter_row = 2130903239;
	public static final int tools_dialog_numberpicker = 2130903240;
	public static final int tools_dialog_signatureappearancepicker = 2130903241;
	public static final int tools_dialog_signatureinfo = 2130903242;
	public static final int tools_dialog_textsearch = 2130903243;
	public static final int tools_gridview_color_picker = 2130903244;
	public static final int tools_linearlayout_seekbar_with_label = 2130903245;
	public static final int video_full_screen = 2130903246;
	/**
	 * At 2130903247 this is the largest value in the class; the smallest is abc_action_bar_decor
	 * at 2130903040.
	 */
	public static final int webview_fragment = 2130903247;
}
