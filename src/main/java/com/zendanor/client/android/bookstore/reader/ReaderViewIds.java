/*
 * Gives each view, menu item and layout element used by the reader a public static final int id,
 * so other code can refer to it by name rather than by number. Some fields get a literal in their
 * declaration, which makes them constant variables that javac copies into every class that reads
 * them. The others are blank finals, each assigned once in the static initializer at the end, so
 * callers read them from this class at run time, after it has been initialized. No method reads or
 * changes any field, and the class holds no other state.
 */
package com.zendanor.client.android.bookstore.reader;

/**
 * Every member is static, so callers write, for example, ReaderViewIds.title and never need an
 * instance. Declarations are kept in character-code order of name, with capitals first, and the
 * static initializer follows the same order, which makes a name easy to find in both places.
 */
public final class ReaderViewIds {

	/**
	 * Declared without a value, so the static initializer must assign it exactly once;
	 * B_creationdate, B_delete and B_title receive 2131427999, 2131428001 and 2131427997 there.
	 * Because these are not constant variables, they cannot be switch case labels or annotation
	 * values, while a field such as Divider1 can.
	 */
	public static final int B_creationdate;
	public static final int B_delete;
	public static final int B_title;
	/**
	 * A literal in the declaration makes this a constant variable, so javac copies 2131427852 into
	 * each class that reads it. Changing the value here reaches those classes only after they are
	 * recompiled as well.
	 */
	public static final int Divider1 = 2131427852;
	public static final int Divider2 = 2131427868;
	public static final int Divider3 = 2131427872;
	/**
	 * The static initializer sets H_title to 2131428008, H_chapter to 2131428009, H_creationdate
	 * to 2131428010 and H_delete to 2131428011, so value order and declaration order differ, and
	 * H_title holds the lowest.
	 */
	public static final int H_chapter;
	public static final int H_creationdate;
	public static final int H_delete;
	public static final int H_title;
	/**
	 * Set in the static initializer to IMAGE_TITLE 2131427334, IMAGE_DESCRIPTION 2131427335 and
	 * IMAGE_MEDIATYPE 2131427336, so the title comes first by value even though it is declared
	 * last.
	 */
	public static final int IMAGE_DESCRIPTION;
	public static final int IMAGE_MEDIATYPE;
	public static final int IMAGE_TITLE;
	/**
	 * The static initializer runs N_title, N_content, N_creationdate and N_delete from 2131428018
	 * to 2131428021, one apart in that order.
	 */
	public static final int N_content;
	public static final int N_creationdate;
	public static final int N_delete;
	public static final int N_title;
	/**
	 * Capitalised names come before all lower-case ones because 'Z' has a lower character code
	 * than 'a'. For the same reason ScrollView01 (2131427668) sorts ahead of Swipe_heading
	 * (2131427854).
	 */
	public static final int ScrollView01 = 2131427668;
	public static final int Swipe_heading = 2131427854;
	public static final int Swipe_subheading = 2131427866;
	/**
	 * Java names are case-sensitive, so TextView01 (2131427416) and textView1 (2131427548) are
	 * separate fields with different values, and choosing the wrong one gives a different id.
	 */
	public static final int TextView01 = 2131427416;
	public static final int Text_align_spinner;
	public static final int Tron_relative_layout;
	/**
	 * VideoView (2131427402, set in the static initializer), videoView (2131427543) and video_view
	 * (2131427535) are three distinct ids that differ only in case or underscore.
	 */
	public static final int VideoView;
	/**
	 * The five ab_action values are consecutive but not in declaration order: search 2131427515,
	 * share 2131427516, viewmode 2131427517, outline 2131427518, tools 2131427519.
	 */
	public static final int ab_action_outline = 2131427518;
	public static final int ab_action_search = 2131427515;
	public static final int ab_action_share = 2131427516;
	public static final int ab_action_tools = 2131427519;
	public static final int ab_action_viewmode = 2131427517;
	public static final int action2;
	/**
	 * Values are not grouped by name. action_bar_root, action_bar_container and action_bar are
	 * 2131427357 to 2131427359, while split_action_bar and top_action_bar, declared far below, are
	 * 2131427361 and 2131427363, with action_context_bar at 2131427360 between them.
	 */
	public static final int action_bar = 2131427359;
	public static final int action_bar_activity_content = 2131427329;
	public static final int action_bar_container = 2131427358;
	public static final int action_bar_overlay_layout = 2131427362;
	public static final int action_bar_root = 2131427357;
	public static final int action_bar_subtitle = 2131427366;
	public static final int action_bar_title = 2131427365;
	/**
	 * action_clear_recent_list (2131428171) and action_recent_list_remove (2131428152) are
	 * unrelated values despite their similar names.
	 */
	public static final int action_clear_recent_list = 2131428171;
	public static final int action_context_bar = 2131427360;
	public static final int action_menu_divider = 2131427330;
	public static final int action_menu_presenter = 2131427331;
	public static final int action_mode_close_button = 2131427367;
	public static final int action_recent_list_remove = 2131428152;
	public static final int action_settings = 2131428139;
	public static final int activity_chooser_view_content = 2131427368;
	/**
	 * always, collapseActionView, ifRoom, never and withText hold the consecutive run 2131427346
	 * to 2131427350 in alphabetical order, although they are declared far apart.
	 */
	public static final int always = 2131427346;
	/**
	 * This family mixes both forms: anticlockwise_heading gets 2131427877 in its declaration,
	 * while anticlockwise (2131427878) and anticlockwise_layout (2131427876) are assigned in the
	 * static initializer. Only the heading id is usable where a constant expression is required.
	 */
	public static final int anticlockwise;
	public static final int anticlockwise_heading = 2131427877;
	public static final int anticlockwise_layout;
	public static final int b_image = 2131427994;
	/**
	 * backButton (2131427666), backButton_norm (2131427663) and backButton_table (2131427542) are
	 * separate ids and are not interchangeable.
	 */
	public static final int backButton;
	public static final int backButton_norm;
	public static final int backButton_table;
	public static final int backarrow_tron;
	public static final int beginning = 2131427353;
	public static final int bookOpenProgress;
	public static final int bookmark_list_view;
	public static final int bookmark_page;
	public static final int bookmark_text = 2131427415;
	public static final int bookmark_textview_head;
	public static final int bookmarks_header = 2131427418;
	public static final int bookmarks_tron_header = 2131427476;
	public static final int brightness_autocheck;
	public static final int brightness_header = 2131427645;
	public static final int brightness_seekbar;
	public static final int btitle;
	/**
	 * btnDelete (2131427417), deletebutton (2131428004) and the B_, H_ and N_ delete ids are all
	 * distinct, so a lookup by one of them will not find a view tagged with another.
	 */
	public static final int btnDelete = 2131427417;
	public static final int btn_all;
	public static final int btn_cancel = 2131428071;
	public static final int btn_custom = 2131428074;
	public static final int btn_dismiss = 2131428075;
	public static final int btn_image;
	public static final int btn_left_right;
	public static final int btn_list_chart;
	/**
	 * The opacity buttons run 2131428066 to 2131428069 and the thickness buttons 2131428061 to
	 * 2131428064. opacity_group, at 2131428065, sits between the two runs, and thickness_group is
	 * at 2131428060.
	 */
	public static final int btn_opacity1 = 2131428066;
	public static final int btn_opacity2 = 2131428067;
	public static final int btn_opacity3 = 2131428068;
	public static final int btn_opacity4 = 2131428069;
	public static final int btn_presets = 2131428073;
	public static final int btn_quiz;
	public static final int btn_table;
	public static final int btn_thickness1 = 2131428061;
	public static final int btn_thickness2 = 2131428062;
	public static final int btn_thickness3 = 2131428063;
	public static final int btn_thickness4 = 2131428064;
	public static final int btn_video;
	/**
	 * The cab_file values run edit 2131427520, copy 2131427521, move 2131427522, delete
	 * 2131427523, share 2131427524, which is not the alphabetical order of the declarations.
	 */
	public static final int cab_file_copy = 2131427521;
	public static final int cab_file_delete = 2131427523;
	public static final int cab_file_edit = 2131427520;
	public static final int cab_file_move = 2131427522;
	public static final int cab_file_share = 2131427524;
	public static final int cancelbutton;
	public static final int cell_layout = 2131428108;
	public static final int change_brightness_bottom_layout = 2131427428;
	/**
	 * change_brightness_main_layout (2131427427, static initializer) and
	 * change_brightness_bottom_layout (2131427428, inline) are adjacent values declared in
	 * different forms.
	 */
	public static final int change_brightness_main_layout;
	public static final int change_goto_main_layout = 2131427614;
	/**
	 * chapterName (2131427619), chapter_name (2131427632), txt_chapter_name (2131427540) and
	 * toc_item_chapter_name (2131427660) are four separate ids.
	 */
	public static final int chapterName;
	public static final int chapter_name;
	/**
	 * Around this id, chapter_view_main is 2131428119, chapter_view_main_top 2131428120,
	 * bookmark_page 2131428121, chapter_view 2131428122, next_chap_view 2131428123,
	 * chapter_view_top 2131428124 and next_chap_view_top 2131428125.
	 */
	public static final int chapter_view = 2131428122;
	public static final int chapter_view_main;
	public static final int chapter_view_main_top;
	public static final int chapter_view_top;
	public static final int checkbox = 2131427376;
	public static final int checkbox_custom_use_fill = 2131428046;
	public static final int child_navpoint_title;
	public static final int clockwise;
	public static final int clockwise_heading = 2131427874;
	public static final int clockwise_layout;
	public static final int collapseActionView = 2131427347;
	/**
	 * The plain color ids (tab_host 2131428052 up to grid 2131428057) and the custom_color ids
	 * (tab_host 2131428039 up to grid 2131428044) list their members in the same value order:
	 * tab_host, tab1, stroke_grid, tab2, fill_grid, grid.
	 */
	public static final int color_fill_grid = 2131428056;
	public static final int color_grid = 2131428057;
	public static final int color_icon;
	public static final int color_image_view = 2131428109;
	public static final int color_remove = 2131428111;
	public static final int color_selected = 2131428110;
	public static final int color_stroke_grid = 2131428054;
	public static final int color_tab1 = 2131428053;
	public static final int color_tab2 = 2131428055;
	public static final int color_tab_host = 2131428052;
	public static final int colors = 2131427837;
	public static final int container = 2131427397;
	/**
	 * The annotation list ids run 2131427471 to 2131427475, bookmarks_tron_header is 2131427476,
	 * the control_bookmark ids run 2131427477 to 2131427481 (set in the static initializer), and
	 * the outline ids start at 2131427482.
	 */
	public static final int control_annotation_listview = 2131427471;
	public static final int control_annotation_listview_item_imageview = 2131427474;
	public static final int control_annotation_listview_item_separator = 2131427473;
	public static final int control_annotation_listview_item_textview1 = 2131427475;
	public static final int control_annotation_textview_empty = 2131427472;
	public static final int control_bookmark_add;
	public static final int control_bookmark_listview;
	public static final int control_bookmark_listview_item_edittext;
	public static final int control_bookmark_listview_item_textview;
	public static final int control_bookmark_textview_empty;
	public static final int control_outline_layout_navigation = 2131427482;
	public static final int control_outline_layout_navigation_back = 2131427483;
	public static final int control_outline_layout_navigation_title = 2131427484;
	public static final int control_outline_listview = 2131427486;
	public static final int control_outline_listview_item_imageview = 2131427489;
	public static final int control_outline_listview_item_textview = 2131427488;
	public static final int control_outline_textview_empty = 2131427487;
	/**
	 * The toolbar ids span 2131427447 (state_normal) to 2131427470 (undo). Within this span, close
	 * is 2131427462 and state_freehand is 2131427463, while cancel and save follow at 2131427464
	 * and 2131427465.
	 */
	public static final int controls_annotation_toolbar_btn_cancel = 2131427464;
	public static final int controls_annotation_toolbar_btn_close = 2131427462;
	public static final int controls_annotation_toolbar_btn_redo = 2131427469;
	public static final int controls_annotation_toolbar_btn_save = 2131427465;
	public static final int controls_annotation_toolbar_btn_undo = 2131427470;
	public static final int controls_annotation_toolbar_state_freehand = 2131427463;
	public static final int controls_annotation_toolbar_state_normal = 2131427447;
	public static final int controls_annotation_toolbar_tool_arrow = 2131427457;
	public static final int controls_annotation_toolbar_tool_eraser = 2131427455;
	public static final int controls_annotation_toolbar_tool_freehand = 2131427454;
	public static final int controls_annotation_toolbar_tool_freehand1 = 2131427466;
	public static final int controls_annotation_toolbar_tool_freehand2 = 2131427467;
	public static final int controls_annotation_toolbar_tool_freehand3 = 2131427468;
	public static final int controls_annotation_toolbar_tool_freetext = 2131427456;
	public static final int controls_annotation_toolbar_tool_line = 2131427458;
	public static final int controls_annotation_toolbar_tool_oval = 2131427460;
	public static final int controls_annotation_toolbar_tool_pan = 2131427461;
	public static final int controls_annotation_toolbar_tool_rectangle = 2131427459;
	public static final int controls_annotation_toolbar_tool_signature = 2131427453;
	public static final int controls_annotation_toolbar_tool_stickynote = 2131427448;
	public static final int controls_annotation_toolbar_tool_text_highlight = 2131427449;
	public static final int controls_annotation_toolbar_tool_text_squiggly = 2131427452;
	public static final int controls_annotation_toolbar_tool_text_strikeout = 2131427450;
	public static final int controls_annotation_toolbar_tool_text_underline = 2131427451;
	/**
	 * By value, the picker buttons run red, orange, yellow, green, blue, violet, black, nocolor
	 * and brown, from 2131427497 to 2131427505, unlike their alphabetical declaration order.
	 */
	public static final int controls_simple_color_picker_dialog_btn_black = 2131427503;
	public static final int controls_simple_color_picker_dialog_btn_blue = 2131427501;
	public static final int controls_simple_color_picker_dialog_btn_brown = 2131427505;
	public static final int controls_simple_color_picker_dialog_btn_green = 2131427500;
	public static final int controls_simple_color_picker_dialog_btn_nocolor = 2131427504;
	public static final int controls_simple_color_picker_dialog_btn_orange = 2131427498;
	public static final int controls_simple_color_picker_dialog_btn_red = 2131427497;
	public static final int controls_simple_color_picker_dialog_btn_violet = 2131427502;
	public static final int controls_simple_color_picker_dialog_btn_yellow = 2131427499;
	/**
	 * The slider ids run thumbview 2131427506, pagenumber 2131427507, thumb 2131427508,
	 * scrubberview 2131427509 and seekbar 2131427510. The thumbnails_view ids sit just below them,
	 * from 2131427490 to 2131427496.
	 */
	public static final int controls_thumbnail_slider_scrubberview = 2131427509;
	public static final int controls_thumbnail_slider_scrubberview_seekbar = 2131427510;
	public static final int controls_thumbnail_slider_thumbview = 2131427506;
	public static final int controls_thumbnail_slider_thumbview_pagenumber = 2131427507;
	public static final int controls_thumbnail_slider_thumbview_thumb = 2131427508;
	public static final int controls_thumbnails_view_button_close = 2131427491;
	public static final int controls_thumbnails_view_button_done = 2131427495;
	public static final int controls_thumbnails_view_delete_button = 2131427493;
	public static final int controls_thumbnails_view_main_toolbar = 2131427490;
	public static final int controls_thumbnails_view_secondary_toolbar = 2131427492;
	public static final int controls_thumbnails_view_text_selected = 2131427494;
	public static final int controls_thumbnails_view_thumb_layout = 2131427511;
	public static final int curl_view;
	public static final int custom_color_fill_grid = 2131428043;
	public static final int custom_color_grid = 2131428044;
	public static final int custom_color_stroke_grid = 2131428041;
	public static final int custom_color_tab1 = 2131428040;
	public static final int custom_color_tab2 = 2131428042;
	public static final int custom_color_tab_host = 2131428039;
	/**
	 * Values 2131427996 to 2131428001 alternate between families: date_chkbox, B_title, for_date,
	 * B_creationdate, for_checkbox, B_delete.
	 */
	public static final int date_chkbox = 2131427996;
	public static final int default_activity_button = 2131427371;
	public static final int deletebutton;
	public static final int dialog = 2131427351;
	public static final int dialog_about_textview = 2131427526;
	public static final int dialog_create_folder_edit = 2131427528;
	public static final int dialog_create_folder_info = 2131427527;
	public static final int dialog_rate_and_review_button_later = 2131427531;
	public static final int dialog_rate_and_review_button_never = 2131427532;
	public static final int dialog_rate_and_review_button_rate = 2131427530;
	public static final int dialog_rate_and_review_message = 2131427529;
	public static final int dialog_rename_file_edit = 2131427534;
	public static final int dialog_rename_file_info = 2131427533;
	/**
	 * disableHome through useLogo hold 2131427340 to 2131427345 in alphabetical order, while home
	 * sits apart at 2131427328.
	 */
	public static final int disableHome = 2131427340;
	public static final int displayDetail;
	public static final int displayList;
	/**
	 * double_page_note (2131427659) and doublepage (2131427658) follow single (2131427657). The
	 * doublepage_radio, doublepage_head and doublepage_check ids are 2131427859 to 2131427861,
	 * three above their singlepage counterparts at 2131427856 to 2131427858.
	 */
	public static final int double_page_note;
	public static final int doublepage;
	public static final int doublepage_check;
	public static final int doublepage_head = 2131427860;
	public static final int doublepage_radio;
	/**
	 * dragLayer, startHandle and endHandle are 2131427918, 2131427919 and 2131427920, in that
	 * order.
	 */
	public static final int dragLayer = 2131427918;
	public static final int drawer_layout;
	public static final int dropdown = 2131427352;
	public static final int ebook_main_layout = 2131427743;
	public static final int edit_bookmarks;
	public static final int edit_query = 2131427379;
	public static final int editbutton;
	public static final int empty = 2131428203;
	public static final int end = 2131427354;
	public static final int endHandle = 2131427920;
	public static final int enhanced_book_fragment = 2131427536;
	public static final int enhanced_toc;
	public static final int enhancedbook_list;
	public static final int enhui_container = 2131428126;
	/**
	 * The epub3 ids start at 2131427566 (epub3_reader_parent) and mix inline and
	 * static-initializer forms. For example, epub3_reader_list (2131427568) is a constant
	 * variable, while the neighbouring epub3_progress_layout (2131427567) is not.
	 */
	public static final int epub3_actionbar = 2131427571;
	public static final int epub3_app_icon;
	public static final int epub3_back_button;
	public static final int epub3_book;
	public static final int epub3_book_curl = 2131427583;
	public static final int epub3_book_main;
	public static final int epub3_progress_layout;
	public static final int epub3_progresss_bar = 2131427569;
	public static final int epub3_progresss_text = 2131427570;
	public static final int epub3_reader_action_button_holder = 2131427574;
	public static final int epub3_reader_book_title;
	public static final int epub3_reader_bookmark;
	public static final int epub3_reader_bookmark_list;
	public static final int epub3_reader_left;
	public static final int epub3_reader_list = 2131427568;
	public static final int epub3_reader_parent = 2131427566;
	public static final int epub3_reader_pause;
	public static final int epub3_reader_play;
	public static final int epub3_reader_right;
	public static final int epub3_reader_settings;
	public static final int epub3_reader_stop;
	public static final int epub3_reader_toc;
	/**
	 * epub3_toc (2131427561), epub3_reader_toc (2131427576), enhanced_toc (2131428162),
	 * reader_mainmenu_toc (2131428209) and toc_list (2131427598) are all different values.
	 */
	public static final int epub3_toc = 2131427561;
	public static final int epub3export;
	public static final int epub_brightness_seekbar;
	public static final int epub_font_size_layout = 2131427635;
	public static final int epub_goto_main_layout = 2131427612;
	public static final int epub_goto_seekbar;
	public static final int epub_setting_layout_id = 2131427670;
	public static final int epub_test_reader_list = 2131428030;
	public static final int epub_theme_layout = 2131427636;
	/**
	 * epubreader_image_norm (2131427661), epubreader_image (2131427664), epubreader_imagewebview
	 * (2131427665) and epubreader_imagewebview1 (2131427667) are interleaved with touch_layout and
	 * the two back-button ids.
	 */
	public static final int epubreader_image;
	public static final int epubreader_image_norm;
	public static final int epubreader_imagewebview;
	public static final int epubreader_imagewebview1;
	public static final int epubreader_quiz;
	public static final int epubreader_table;
	public static final int epubreader_title;
	public static final int et_search;
	public static final int expand_activities_button = 2131427369;
	public static final int expanded_menu = 2131427375;
	public static final int facing_cover = 2131427863;
	public static final int facing_cover_check;
	public static final int facingcover_checkbox = 2131427864;
	/**
	 * fileIcon, fileName and fileInfo (2131427769 to 2131427771) are separate from file_icon,
	 * file_name and file_info (2131427766 to 2131427768); mixing the camel-case and underscore
	 * names picks a different id.
	 */
	public static final int fileIcon = 2131427769;
	public static final int fileInfo = 2131427771;
	public static final int fileName = 2131427770;
	public static final int file_icon = 2131427766;
	public static final int file_icon_layout = 2131427772;
	public static final int file_info = 2131427768;
	public static final int file_name = 2131427767;
	public static final int first_view;
	/**
	 * floating_button_prev (2131427406) is one below floating_button_next (2131427407), with
	 * page_number_indicator_view, thumbseekbar and page_number_indicator_current_page following at
	 * 2131427408 to 2131427410.
	 */
	public static final int floating_button_next;
	public static final int floating_button_prev;
	/**
	 * font_button_minus (2131427637) and font_button_plus (2131427639) have font_size_text
	 * (2131427638) between them by value.
	 */
	public static final int font_button_minus;
	public static final int font_button_plus;
	public static final int font_size_text;
	public static final int fonts_name_header = 2131427640;
	public static final int fonts_size_header = 2131427634;
	public static final int fonts_text = 2131427672;
	public static final int fonts_type_spinner;
	public static final int for_checkbox = 2131428000;
	public static final int for_date = 2131427998;
	/**
	 * The folder picker ids run header 2131427692, title, current_folder, footer, move, cancel and
	 * folder_list 2131427698.
	 */
	public static final int fragment_folder_picker_dialog_button_cancel = 2131427697;
	public static final int fragment_folder_picker_dialog_button_move = 2131427696;
	public static final int fragment_folder_picker_dialog_current_folder = 2131427694;
	public static final int fragment_folder_picker_dialog_folder_list = 2131427698;
	public static final int fragment_folder_picker_dialog_footer = 2131427695;
	public static final int fragment_folder_picker_dialog_header = 2131427692;
	public static final int fragment_folder_picker_dialog_title = 2131427693;
	/**
	 * Each progress_bar_view id is one below its progress_bar id: 2131427704 and 2131427705 here,
	 * 2131427706 and 2131427707 for the folder, 2131427710 and 2131427711 for the recent list.
	 */
	public static final int fragment_local_file_list_progress_bar = 2131427705;
	public static final int fragment_local_file_list_progress_bar_view = 2131427704;
	public static final int fragment_local_folder_progress_bar = 2131427707;
	public static final int fragment_local_folder_progress_bar_view = 2131427706;
	public static final int fragment_password_dialog_password;
	public static final int fragment_recent_list_progress_bar = 2131427711;
	public static final int fragment_recent_list_progress_bar_view = 2131427710;
	public static final int fragment_share_mode_picker_dialog_listview = 2131427712;
	public static final int fragment_view_mode_picker_dialog_listview = 2131427714;
	public static final int goto_bottom_layout;
	/**
	 * goto_page (2131427722) differs from pageNumber (2131427617), goto_seekbar (2131427618) and
	 * epub_goto_seekbar (2131427613).
	 */
	public static final int goto_page = 2131427722;
	public static final int goto_seekbar;
	/**
	 * gridview is set in the static initializer; the related gv_ ids are spread out, from gv_image
	 * 2131427678 to gv_quiz 2131427809, with gv_chart and gv_list the only inline ones.
	 */
	public static final int gridview;
	public static final int gv_chart = 2131427703;
	public static final int gv_image;
	public static final int gv_list = 2131427684;
	public static final int gv_quiz;
	public static final int gv_slide;
	public static final int gv_table;
	public static final int gv_video;
	/**
	 * hilight_color1 to hilight_color5 are 2131427734 to 2131427738, followed by underline,
	 * nocolor and addnote at 2131427739 to 2131427741. hilight_color_all stands apart at
	 * 2131428002.
	 */
	public static final int hilight_addnote;
	public static final int hilight_color1;
	public static final int hilight_color2;
	public static final int hilight_color3;
	public static final int hilight_color4;
	public static final int hilight_color5;
	public static final int hilight_color_all;
	public static final int hilight_nocolor;
	public static final int hilight_underline;
	/**
	 * hlist and hlist_image are 2131428006 and 2131428007.
	 */
	public static final int hlist;
	public static final int hlist_image;
	public static final int home = 2131427328;
	public static final int homeAsUp = 2131427341;
	public static final int horizontal;
	public static final int horizontalScroll;
	public static final int icon = 2131427373;
	public static final int iconShow = 2131427414;
	public static final int icon_first_page = 2131427723;
	public static final int icon_high_brightness = 2131427430;
	public static final int icon_last_page = 2131427724;
	public static final int icon_low_brightness = 2131427429;
	public static final int ifRoom = 2131427348;
	public static final int image = 2131427370;
	public static final int imageView1 = 2131427992;
	public static final int image_view_preview = 2131428048;
	/**
	 * The imageshelf ids run from full_title (2131427742) to image_title (2131427749), with
	 * ebook_main_layout at 2131427743 in between.
	 */
	public static final int imageshelf_full_description;
	public static final int imageshelf_full_description_collapse;
	public static final int imageshelf_full_description_layout;
	public static final int imageshelf_full_image;
	public static final int imageshelf_full_title;
	public static final int imageshelf_image_title;
	public static final int imageshelf_thumb_icon;
	public static final int img_content;
	public static final int img_indicator;
	public static final int img_lesson;
	public static final int img_read;
	public static final int img_selected;
	/**
	 * item_image, item_text and item_checkbox are 2131427512, 2131427513 and 2131427514, just
	 * below the cab_file ids.
	 */
	public static final int item_checkbox = 2131427514;
	public static final int item_file_list_separator = 2131427765;
	public static final int item_image = 2131427512;
	public static final int item_share_mode_picker_list_text = 2131427773;
	public static final int item_text = 2131427513;
	public static final int item_view_mode_picker_list_checkbox = 2131427776;
	public static final int item_view_mode_picker_list_icon = 2131427774;
	public static final int item_view_mode_picker_list_text = 2131427775;
	public static final int iv_content;
	public static final int iv_quiz_thumb = 2131427808;
	public static final int iv_resume_reading;
	/**
	 * layout_custom (2131428038) sits just below the custom_color ids, and view_thickness,
	 * view_opacity and layout_presets are 2131428049 to 2131428051.
	 */
	public static final int layout_custom = 2131428038;
	public static final int layout_custom_sliders = 2131428047;
	public static final int layout_custom_use_fill = 2131428045;
	public static final int layout_group = 2131428072;
	public static final int layout_header = 2131427656;
	public static final int layout_header_id = 2131427655;
	public static final int layout_options_tab = 2131428070;
	public static final int layout_presets = 2131428051;
	public static final int layout_progress_label = 2131428113;
	public static final int layout_thickness_group = 2131428058;
	/**
	 * left_drawer (2131427810) is far from drawer_layout (2131427394), displayDetail (2131427395)
	 * and displayList (2131427396).
	 */
	public static final int left_drawer;
	public static final int left_frame;
	public static final int left_frame_curl;
	public static final int list = 2131427709;
	public static final int listMode = 2131427337;
	public static final int list_item = 2131427372;
	public static final int listofURLs;
	/**
	 * The tab widgets come in triples of ll_tab, btn and v, one apart. For example, ll_tab_all,
	 * btn_all and v_all are 2131427785 to 2131427787. The slide tab ll_tab_slide (2131427797) is
	 * followed by btn_list_chart and v_list_chart (2131427798 and 2131427799), and there is no
	 * btn_slide.
	 */
	public static final int ll_chapter;
	public static final int ll_content;
	public static final int ll_img;
	public static final int ll_list = 2131427682;
	public static final int ll_no_media;
	public static final int ll_quiz;
	public static final int ll_row = 2131427750;
	public static final int ll_slide;
	public static final int ll_tab = 2131427784;
	public static final int ll_tab_all;
	public static final int ll_tab_image;
	public static final int ll_tab_quiz;
	public static final int ll_tab_slide;
	public static final int ll_tab_table;
	public static final int ll_tab_video;
	public static final int ll_table;
	public static final int ll_video;
	public static final int lv_search_result;
	public static final int main_content = 2131427399;
	/**
	 * menu_action_search, menu_folder_reload, menu_folder_create and action_clear_recent_list are
	 * 2131428168 to 2131428171.
	 */
	public static final int menu_action_search = 2131428168;
	public static final int menu_folder_create = 2131428170;
	public static final int menu_folder_reload = 2131428169;
	public static final int middle = 2131427355;
	public static final int n_search = 2131428014;
	public static final int navigation_drawer = 2131427398;
	public static final int navigation_header = 2131427651;
	public static final int navigation_header_layout = 2131427652;
	public static final int navlayout;
	public static final int never = 2131427349;
	public static final int next_chap_view = 2131428123;
	public static final int next_chap_view_top;
	public static final int next_prev_text_search_view = 2131427405;
	public static final int none = 2131427356;
	public static final int normal = 2131427338;
	public static final int noteUI_footer_view;
	public static final int noteUI_header_view = 2131428013;
	/**
	 * note_color1 to note_color5 are 2131427838 to 2131427842, followed by note_underline,
	 * note_nocolor and save at 2131427843 to 2131427845, with note_txt and colors just below at
	 * 2131427836 and 2131427837.
	 */
	public static final int note_color1;
	public static final int note_color2;
	public static final int note_color3;
	public static final int note_color4;
	public static final int note_color5;
	public static final int note_nocolor;
	public static final int note_txt;
	public static final int note_underline;
	public static final int notebg;
	public static final int notebook_pager;
	public static final int notebook_search;
	public static final int notes_list;
	public static final int opacity_group = 2131428065;
	public static final int pageNumber;
	public static final int page_number_indicator_current_page;
	public static final int page_number_indicator_view = 2131427408;
	public static final int page_play_restart_image_view;
	public static final int page_play_restart_layout;
	public static final int pager;
	public static final int parent_navpoint_title;
	/**
	 * pb_search (2131427552) follows lv_search_result (2131427550) and tv_no_content (2131427551).
	 */
	public static final int pb_search = 2131427552;
	public static final int pdfviewctrl;
	public static final int progress_bar = 2131428112;
	public static final int progress_circular = 2131427332;
	public static final int progress_horizontal = 2131427333;
	public static final int progress_label = 2131428114;
	public static final int progress_view;
	public static final int pv_content;
	public static final int quick_action_item_layout = 2131427885;
	public static final int quick_action_item_sublayout = 2131427886;
	/**
	 * radio_buttons1 (2131427853) is one above Divider1 (2131427852), and radio_buttons2
	 * (2131427865) is three below Divider2 (2131427868).
	 */
	public static final int radio = 2131427378;
	public static final int radio_buttons1 = 2131427853;
	public static final int radio_buttons2 = 2131427865;
	/**
	 * read_mode_header, read_mode_list and read_mode_save are 2131427900 to 2131427902.
	 */
	public static final int read_mode_header = 2131427900;
	public static final int read_mode_list = 2131427901;
	public static final int read_mode_save = 2131427902;
	/**
	 * By value, the header icons run toc 2131427891, setting, search, highlights, notes and
	 * bookmark 2131427896.
	 */
	public static final int reader_body = 2131427848;
	public static final int reader_footer = 2131427889;
	public static final int reader_header = 2131427890;
	public static final int reader_header_icon_bookmark = 2131427896;
	public static final int reader_header_icon_highlights = 2131427894;
	public static final int reader_header_icon_notes = 2131427895;
	public static final int reader_header_icon_search = 2131427893;
	public static final int reader_header_icon_setting = 2131427892;
	public static final int reader_header_icon_toc = 2131427891;
	/**
	 * The reader_mainmenu ids without _tron are 2131428163 to 2131428167, apart from goto and toc
	 * at 2131428208 and 2131428209. The _tron ones fall between, from 2131428200 to 2131428207.
	 * All are set in the static initializer.
	 */
	public static final int reader_mainmenu_Show_brightness_tron;
	public static final int reader_mainmenu_add_bookmark;
	public static final int reader_mainmenu_add_bookmark_tron;
	public static final int reader_mainmenu_brightness;
	public static final int reader_mainmenu_goto;
	public static final int reader_mainmenu_imageshelf;
	public static final int reader_mainmenu_notebook;
	public static final int reader_mainmenu_search;
	public static final int reader_mainmenu_search_tron;
	public static final int reader_mainmenu_settings_tron;
	public static final int reader_mainmenu_show_bookmark_tron;
	public static final int reader_mainmenu_thumnailview_tron;
	public static final int reader_mainmenu_toc;
	public static final int reader_mainmenu_toc_tron;
	/**
	 * reader_progresss is 2131427849. reader_toc_list and reader_toc_progresss are 2131427887 and
	 * 2131427888, their suffix-1 variants are 2131427897 and 2131427898, and only the variants'
	 * progress id is static-initialized.
	 */
	public static final int reader_progresss = 2131427849;
	public static final int reader_search_query;
	public static final int reader_toc_list = 2131427887;
	public static final int reader_toc_list1 = 2131427897;
	public static final int reader_toc_progresss = 2131427888;
	public static final int reader_toc_progresss1;
	/**
	 * reader_webview (2131428118), reader_webview_layout (2131428117), webView1 (2131427400) and
	 * webview_layout (2131427620) are distinct ids.
	 */
	public static final int reader_webview;
	public static final int reader_webview_layout = 2131428117;
	public static final int realtabcontent = 2131427690;
	public static final int relativeLayout1 = 2131427752;
	public static final int right_frame;
	public static final int right_frame_curl;
	public static final int rl_child;
	public static final int rl_container;
	public static final int rl_group;
	public static final int rl_main;
	public static final int rl_progress;
	public static final int save;
	public static final int scroll_radio;
	/**
	 * The search field ids run search_header 2131427624, search_result_status, search_progresss,
	 * search, search_edit, search_result, search_list, search_row_item, then chapter_name and
	 * search_count to 2131427633.
	 */
	public static final int search = 2131427627;
	public static final int search_badge = 2131427381;
	public static final int search_bar = 2131427380;
	public static final int search_button;
	public static final int search_close_btn = 2131427387;
	public static final int search_count;
	public static final int search_edit;
	public static final int search_edit_frame = 2131427383;
	public static final int search_go_btn = 2131427389;
	public static final int search_header;
	public static final int search_list;
	public static final int search_mag_icon = 2131427384;
	public static final int search_notebook = 2131428015;
	public static final int search_plate = 2131427385;
	public static final int search_progresss;
	public static final int search_result;
	public static final int search_result_status;
	public static final int search_row_item = 2131427631;
	public static final int search_src_text = 2131427386;
	public static final int search_voice_btn = 2131427390;
	public static final int second_view;
	public static final int seperator;
	/**
	 * The brightness ids ascend low 2131427609, medium 2131427610, high 2131427611. The volume ids
	 * are mute 2131427605, seekbar 2131427606 and full 2131427607.
	 */
	public static final int settings_brigtness_high;
	public static final int settings_brigtness_low;
	public static final int settings_brigtness_medium;
	/**
	 * settings_color1 to settings_color5 hold the consecutive values 2131427922 to 2131427926,
	 * just above themes_text at 2131427921.
	 */
	public static final int settings_color1 = 2131427922;
	public static final int settings_color2 = 2131427923;
	public static final int settings_color3 = 2131427924;
	public static final int settings_color4 = 2131427925;
	public static final int settings_color5 = 2131427926;
	public static final int settings_page_flip;
	public static final int settings_volume_full;
	public static final int settings_volume_mute;
	public static final int settings_volume_seekbar;
	/**
	 * shadow_left (2131427669) and shadow_down (2131427671) have epub_setting_layout_id
	 * (2131427670) between them.
	 */
	public static final int shadow_down = 2131427671;
	public static final int shadow_left = 2131427669;
	public static final int shortcut = 2131427377;
	public static final int showCustom = 2131427342;
	public static final int showHome = 2131427343;
	public static final int showTitle = 2131427344;
	public static final int single;
	public static final int singlepage_check;
	public static final int singlepage_head = 2131427857;
	public static final int singlepage_radio;
	public static final int split_action_bar = 2131427361;
	public static final int startHandle = 2131427919;
	public static final int submit_area = 2131427388;
	public static final int sv_container;
	public static final int sv_image = 2131427700;
	public static final int sv_list = 2131427702;
	public static final int sv_video = 2131427713;
	public static final int swipe_radio;
	public static final int tabMode = 2131427339;
	public static final int tab_bookmark = 2131427991;
	public static final int tab_main_layout;
	public static final int target_view = 2131427401;
	public static final int text;
	public static final int textView1 = 2131427548;
	public static final int textView_outlines = 2131427689;
	public static final int text_align_header = 2131427643;
	/**
	 * theme_white, theme_sepia and theme_black are 2131427648 to 2131427650; tron_theme_white and
	 * tron_theme_black are 2131427870 and 2131427871.
	 */
	public static final int theme_black;
	public static final int theme_sepia;
	public static final int theme_text = 2131427646;
	public static final int theme_white;
	public static final int themes_text;
	/**
	 * thickness_group_image_indicator (2131428059) is one below thickness_group (2131428060).
	 */
	public static final int thickness_group = 2131428060;
	public static final int thickness_group_image_indicator = 2131428059;
	public static final int thumbnail = 2131427993;
	public static final int thumbnails_view = 2131427496;
	public static final int thumbseekbar;
	public static final int title = 2131427374;
	public static final int title_layout = 2131427995;
	public static final int toast_layout_root;
	/**
	 * toc_image, toc_left_text, toc_right_text and toc_delete run 2131427562 to 2131427565;
	 * toc_layout, toc_list and toc_top_divider run 2131427597 to 2131427599.
	 */
	public static final int toc_delete = 2131427565;
	public static final int toc_image;
	public static final int toc_item_chapter_name;
	public static final int toc_layout;
	public static final int toc_left_text;
	public static final int toc_list;
	public static final int toc_right_text;
	public static final int toc_top_divider = 2131427599;
	public static final int toc_tron_header = 2131427485;
	public static final int tools_dialog_author_name_edittext = 2131428076;
	public static final int tools_dialog_floating_sig_button_add = 2131428079;
	public static final int tools_dialog_floating_sig_button_cancel = 2131428078;
	public static final int tools_dialog_floating_sig_button_clear = 2131428080;
	public static final int tools_dialog_floating_sig_checkbox_default = 2131428081;
	public static final int tools_dialog_floating_sig_controls_view = 2131428077;
	public static final int tools_dialog_floating_sig_signature_view = 2131428082;
	public static final int tools_dialog_formfillchoice_layout = 2131428084;
	public static final int tools_dialog_formfilltext_edit_text = 2131428085;
	public static final int tools_dialog_imagefilepicker_listview = 2131428086;
	public static final int tools_dialog_imagefilepicker_row_filename = 2131428087;
	public static final int tools_dialog_imagefilepicker_row_filesize = 2131428088;
	public static final int tools_dialog_numberpicker_decimal = 2131428090;
	public static final int tools_dialog_numberpicker_integer = 2131428089;
	public static final int tools_dialog_signatureappearance_picker_headerinfo = 2131428091;
	public static final int tools_dialog_signatureappearancepicker_btn_container = 2131428092;
	public static final int tools_dialog_signatureappearancepicker_btn_erase = 2131428094;
	public static final int tools_dialog_signatureappearancepicker_btn_pick = 2131428093;
	public static final int tools_dialog_signatureappearancepicker_drawcontainer = 2131428096;
	public static final int tools_dialog_signatureappearancepicker_footerinfo = 2131428095;
	public static final int tools_dialog_signatureinfo_infotext = 2131428097;
	public static final int tools_dialog_signatureinfo_label_location = 2131428099;
	public static final int tools_dialog_signatureinfo_label_name = 2131428101;
	public static final int tools_dialog_signatureinfo_label_reason = 2131428100;
	public static final int tools_dialog_signatureinfo_labels = 2131428098;
	public static final int tools_dialog_signatureinfo_location = 2131428102;
	public static final int tools_dialog_signatureinfo_name = 2131428104;
	public static final int tools_dialog_signatureinfo_reason = 2131428103;
	/**
	 * The text search options are case_sensitive 2131428105, wholeword 2131428106 and regex
	 * 2131428107, which is not their declaration order.
	 */
	public static final int tools_dialog_textsearch_case_sensitive = 2131428105;
	public static final int tools_dialog_textsearch_regex = 2131428107;
	public static final int tools_dialog_textsearch_wholeword = 2131428106;
	public static final int tools_formfillchoice_scrollview = 2131428083;
	public static final int top_action_bar = 2131427363;
	public static final int touch_layout;
	public static final int tron_theme_black;
	public static final int tron_theme_layout = 2131427869;
	public static final int tron_theme_white;
	/**
	 * tv_img_count (2131427676, static initializer) and tv_image_count (2131427699, inline) are
	 * different ids.
	 */
	public static final int tv_chart_count = 2131427701;
	public static final int tv_image_count = 2131427699;
	public static final int tv_img_count;
	public static final int tv_lesson;
	public static final int tv_list_count = 2131427683;
	public static final int tv_no_content;
	public static final int tv_quiz_count;
	public static final int tv_slide_count;
	public static final int tv_table_count;
	public static final int tv_video_count;
	public static final int txt_chapter_name = 2131427540;
	public static final int txt_description;
	public static final int txt_search_item = 2131427751;
	public static final int txt_sub_title;
	public static final int up = 2131427364;
	public static final int useLogo = 2131427345;
	public static final int v_all;
	public static final int v_image;
	public static final int v_list_chart;
	public static final int v_quiz;
	public static final int v_table;
	public static final int v_video;
	/**
	 * vertcal (2131427653) and horizontal (2131427654) are adjacent, and horizontalScroll
	 * (2131427782) is unrelated.
	 */
	public static final int vertcal;
	public static final int videoView;
	public static final int video_frame = 2131428115;
	public static final int video_view = 2131427535;
	public static final int view_opacity = 2131428050;
	public static final int view_thickness = 2131428049;
	public static final int vol_controls;
	public static final int webView1 = 2131427400;
	public static final int web_view_left;
	public static final int web_view_right;
	public static final int web_view_screenshot;
	public static final int webview_container;
	public static final int webview_layout;
	public static final int withText = 2131427350;
	/**
	 * wv_content (2131427756) and wv_quiz (2131427537) are the last declarations, and both get
	 * their values in the static initializer.
	 */
	public static final int wv_content;
	public static final int wv_quiz;

	static {
		// This block runs once, when the class is initialized, which the first read of any field
		// assigned here triggers; reading a constant variable such as Divider1 does not. Each
		// blank final must be definitely assigned here exactly once, or the class fails to
		// compile. Every right-hand side is a literal, so reordering these lines changes nothing.
		B_creationdate = 2131427999;
		B_delete = 2131428001;
		B_title = 2131427997;
		H_chapter = 2131428009;
		H_creationdate = 2131428010;
		H_delete = 2131428011;
		H_title = 2131428008;
		IMAGE_DESCRIPTION = 2131427335;
		IMAGE_MEDIATYPE = 2131427336;
		IMAGE_TITLE = 2131427334;
		N_content = 2131428019;
		N_creationdate = 2131428020;
		N_delete = 2131428021;
		N_title = 2131428018;
		Text_align_spinner = 2131427644;
		Tron_relative_layout = 2131427403;
		VideoView = 2131427402;
		// action2 is 2131428225 and color_icon is 2131428224, well above the neighbouring ids in
		// this block.
		action2 = 2131428225;
		anticlockwise = 2131427878;
		anticlockwise_layout = 2131427876;
		backButton = 2131427666;
		backButton_norm = 2131427663;
		backButton_table = 2131427542;
		backarrow_tron = 2131427851;
		bookOpenProgress = 2131427899;
		bookmark_list_view = 2131427559;
		bookmark_page = 2131428121;
		bookmark_textview_head = 2131427419;
		brightness_autocheck = 2131427642;
		brightness_seekbar = 2131427431;
		btitle = 2131427990;
		btn_all = 2131427786;
		btn_image = 2131427789;
		btn_left_right = 2131427594;
		btn_list_chart = 2131427798;
		btn_quiz = 2131427801;
		btn_table = 2131427795;
		btn_video = 2131427792;
		cancelbutton = 2131428005;
		change_brightness_main_layout = 2131427427;
		chapterName = 2131427619;
		chapter_name = 2131427632;
		chapter_view_main = 2131428119;
		chapter_view_main_top = 2131428120;
		chapter_view_top = 2131428124;
		child_navpoint_title = 2131427545;
		clockwise = 2131427875;
		clockwise_layout = 2131427873;
		color_icon = 2131428224;
		control_bookmark_add = 2131427479;
		control_bookmark_listview = 2131427477;
		control_bookmark_listview_item_edittext = 2131427481;
		control_bookmark_listview_item_textview = 2131427480;
		control_bookmark_textview_empty = 2131427478;
		// curl_view (2131427586) sits between right_frame_curl (2131427585) and epub3_book_main
		// (2131427587), inside the epub3 run.
		curl_view = 2131427586;
		deletebutton = 2131428004;
		displayDetail = 2131427395;
		displayList = 2131427396;
		double_page_note = 2131427659;
		doublepage = 2131427658;
		doublepage_check = 2131427861;
		doublepage_radio = 2131427859;
		drawer_layout = 2131427394;
		edit_bookmarks = 2131427420;
		editbutton = 2131428003;
		enhanced_toc = 2131428162;
		enhancedbook_list = 2131427549;
		epub3_app_icon = 2131427573;
		epub3_back_button = 2131427572;
		epub3_book = 2131427588;
		epub3_book_main = 2131427587;
		epub3_progress_layout = 2131427567;
		epub3_reader_book_title = 2131427582;
		epub3_reader_bookmark = 2131427580;
		epub3_reader_bookmark_list = 2131427575;
		epub3_reader_left = 2131427595;
		epub3_reader_pause = 2131427579;
		epub3_reader_play = 2131427578;
		epub3_reader_right = 2131427596;
		epub3_reader_settings = 2131427581;
		epub3_reader_stop = 2131427577;
		epub3_reader_toc = 2131427576;
		epub3export = 2131427560;
		epub_brightness_seekbar = 2131427647;
		epub_goto_seekbar = 2131427613;
		epubreader_image = 2131427664;
		epubreader_image_norm = 2131427661;
		epubreader_imagewebview = 2131427665;
		epubreader_imagewebview1 = 2131427667;
		epubreader_quiz = 2131427539;
		epubreader_table = 2131427541;
		epubreader_title = 2131428116;
		et_search = 2131427547;
		facing_cover_check = 2131427862;
		first_view = 2131427603;
		floating_button_next = 2131427407;
		floating_button_prev = 2131427406;
		font_button_minus = 2131427637;
		font_button_plus = 2131427639;
		font_size_text = 2131427638;
		fonts_type_spinner = 2131427641;
		fragment_password_dialog_password = 2131427708;
		goto_bottom_layout = 2131427616;
		goto_seekbar = 2131427618;
		gridview = 2131427733;
		gv_image = 2131427678;
		gv_quiz = 2131427809;
		gv_slide = 2131427687;
		gv_table = 2131427805;
		gv_video = 2131427681;
		hilight_addnote = 2131427741;
		hilight_color1 = 2131427734;
		hilight_color2 = 2131427735;
		hilight_color3 = 2131427736;
		hilight_color4 = 2131427737;
		hilight_color5 = 2131427738;
		hilight_color_all = 2131428002;
		// hilight_nocolor (2131427740) is one above hilight_underline (2131427739).
		hilight_nocolor = 2131427740;
		hilight_underline = 2131427739;
		hlist = 2131428006;
		hlist_image = 2131428007;
		horizontal = 2131427654;
		horizontalScroll = 2131427782;
		imageshelf_full_description = 2131427746;
		imageshelf_full_description_collapse = 2131427747;
		imageshelf_full_description_layout = 2131427745;
		imageshelf_full_image = 2131427744;
		imageshelf_full_title = 2131427742;
		imageshelf_image_title = 2131427749;
		imageshelf_thumb_icon = 2131427748;
		img_content = 2131427753;
		img_indicator = 2131427558;
		img_lesson = 2131427555;
		img_read = 2131427546;
		img_selected = 2131427677;
		iv_content = 2131427757;
		iv_resume_reading = 2131427538;
		left_drawer = 2131427810;
		left_frame = 2131427589;
		left_frame_curl = 2131427584;
		listofURLs = 2131427762;
		ll_chapter = 2131427554;
		ll_content = 2131427783;
		ll_img = 2131427675;
		ll_no_media = 2131427688;
		ll_quiz = 2131427806;
		ll_slide = 2131427685;
		ll_tab_all = 2131427785;
		ll_tab_image = 2131427788;
		ll_tab_quiz = 2131427800;
		ll_tab_slide = 2131427797;
		ll_tab_table = 2131427794;
		ll_tab_video = 2131427791;
		ll_table = 2131427803;
		ll_video = 2131427679;
		lv_search_result = 2131427550;
		navlayout = 2131427850;
		next_chap_view_top = 2131428125;
		noteUI_footer_view = 2131427989;
		note_color1 = 2131427838;
		note_color2 = 2131427839;
		note_color3 = 2131427840;
		note_color4 = 2131427841;
		note_color5 = 2131427842;
		note_nocolor = 2131427844;
		note_txt = 2131427836;
		note_underline = 2131427843;
		notebg = 2131428017;
		notebook_pager = 2131427846;
		notebook_search = 2131428198;
		notes_list = 2131428016;
		pageNumber = 2131427617;
		page_number_indicator_current_page = 2131427410;
		page_play_restart_image_view = 2131427601;
		page_play_restart_layout = 2131427600;
		pager = 2131427691;
		parent_navpoint_title = 2131427557;
		pdfviewctrl = 2131427404;
		progress_view = 2131427623;
		pv_content = 2131427755;
		// reader_mainmenu_Show_brightness_tron comes before reader_mainmenu_add_bookmark because
		// capital 'S' has a lower character code than 'a', matching the declaration order above.
		reader_mainmenu_Show_brightness_tron = 2131428205;
		reader_mainmenu_add_bookmark = 2131428164;
		reader_mainmenu_add_bookmark_tron = 2131428202;
		reader_mainmenu_brightness = 2131428166;
		reader_mainmenu_goto = 2131428208;
		reader_mainmenu_imageshelf = 2131428167;
		reader_mainmenu_notebook = 2131428163;
		reader_mainmenu_search = 2131428165;
		reader_mainmenu_search_tron = 2131428200;
		reader_mainmenu_settings_tron = 2131428207;
		reader_mainmenu_show_bookmark_tron = 2131428204;
		reader_mainmenu_thumnailview_tron = 2131428206;
		reader_mainmenu_toc = 2131428209;
		reader_mainmenu_toc_tron = 2131428201;
		reader_search_query = 2131428199;
		reader_toc_progresss1 = 2131427898;
		reader_webview = 2131428118;
		right_frame = 2131427591;
		right_frame_curl = 2131427585;
		rl_child = 2131427544;
		rl_container = 2131427754;
		rl_group = 2131427553;
		rl_main = 2131427673;
		rl_progress = 2131427622;
		save = 2131427845;
		scroll_radio = 2131427867;
		search_button = 2131427382;
		search_count = 2131427633;
		search_edit = 2131427628;
		search_header = 2131427624;
		search_list = 2131427630;
		search_progresss = 2131427626;
		search_result = 2131427629;
		search_result_status = 2131427625;
		second_view = 2131427608;
		seperator = 2131427615;
		settings_brigtness_high = 2131427611;
		settings_brigtness_low = 2131427609;
		settings_brigtness_medium = 2131427610;
		settings_page_flip = 2131427602;
		settings_volume_full = 2131427607;
		settings_volume_mute = 2131427605;
		settings_volume_seekbar = 2131427606;
		// single is 2131427657, one below doublepage and two below double_page_note.
		single = 2131427657;
		singlepage_check = 2131427858;
		singlepage_radio = 2131427856;
		sv_container = 2131427674;
		swipe_radio = 2131427855;
		tab_main_layout = 2131428012;
		text = 2131428036;
		theme_black = 2131427650;
		theme_sepia = 2131427649;
		theme_white = 2131427648;
		themes_text = 2131427921;
		thumbseekbar = 2131427409;
		toast_layout_root = 2131428035;
		toc_image = 2131427562;
		toc_item_chapter_name = 2131427660;
		toc_layout = 2131427597;
		toc_left_text = 2131427563;
		toc_list = 2131427598;
		toc_right_text = 2131427564;
		touch_layout = 2131427662;
		tron_theme_black = 2131427871;
		tron_theme_white = 2131427870;
		tv_img_count = 2131427676;
		tv_lesson = 2131427556;
		tv_no_content = 2131427551;
		tv_quiz_count = 2131427807;
		tv_slide_count = 2131427686;
		tv_table_count = 2131427804;
		tv_video_count = 2131427680;
		txt_description = 2131427758;
		txt_sub_title = 2131427781;
		v_all = 2131427787;
		v_image = 2131427790;
		v_list_chart = 2131427799;
		v_quiz = 2131427802;
		v_table = 2131427796;
		v_video = 2131427793;
		vertcal = 2131427653;
		videoView = 2131427543;
		vol_controls = 2131427604;
		web_view_left = 2131427590;
		web_view_right = 2131427592;
		web_view_screenshot = 2131427593;
		webview_container = 2131427621;
		webview_layout = 2131427620;
		wv_content = 2131427756;
		// This is the last assignment; any new blank final added above needs its own line in this
		// block.
		wv_quiz = 2131427537;
	}
}
