/*
 * Maps a long list of names to fixed int values and holds nothing else: no methods, no instance
 * fields and no mutable state. Every field is public, static and final, so other code reads a
 * value directly as StringIds.name. Most fields take their value in their declaration and are
 * compile-time constants; a smaller set are blank finals that the static initializer at the end
 * assigns once, when the class is first initialized. Declarations, and the assignments in that
 * initializer, follow the character-code order of the names, so capitalized names come before
 * lowercase ones.
 */
package com.zendanor.client.android.bookstore.reader;

/**
 * Declared final, so no subclass can add to or shadow these names. No constructor is written, so
 * the compiler supplies a public no-argument one. An instance has no fields of its own, and every
 * value is reached through the class name.
 */
public final class StringIds {
    /**
     * A final field set from a constant expression, as here, is a constant variable. javac copies
     * 2131493287 into each class that reads StringIds.Add_bookmark. If this number changes,
     * classes compiled against the old value keep the old number until they are rebuilt. Such a
     * read also does not by itself cause StringIds to be initialized.
     */
    public final static int Add_bookmark = 2131493287 ;

    /**
     * Java names are case-sensitive, so Anticlockwise here and anticlockwise further down are two
     * separate fields with different values, 2131493503 and 2131493141. Reading one tells you
     * nothing about the other.
     */
    public final static int Anticlockwise = 2131493503 ;

    public final static int Bookmarks = 2131492885 ;

    /**
     * The same split as the anticlockwise pair: Clockwise is 2131493502 while lowercase clockwise
     * is 2131493142. Only the exact spelling selects the value.
     */
    public final static int Clockwise = 2131493502 ;

    /**
     * A blank final: it has no value here, so it is not a constant variable. The static
     * initializer sets it to 2131493126 once, during class initialization. Because it is not a
     * constant expression, it cannot be a switch case label or an annotation element value.
     * Reading it from another class makes the JVM initialize StringIds first.
     */
    public final static int ONLY_HORIZONTAL_NAVIGATION ;

    /**
     * Also blank. The static initializer gives it 2131493125, one below
     * ONLY_HORIZONTAL_NAVIGATION, even though it is declared after that field. Declaration order
     * follows the names, not the values.
     */
    public final static int ONLY_LANDSCAPE_MODE ;

    /**
     * Page_Rotation holds 2131493501. Lowercase page_rotation holds 2131493143 and
     * pref_viewmode_rotation holds 2131493494, so these three fields do not alias one another.
     */
    public final static int Page_Rotation = 2131493501 ;

    public final static int Reader_Settings = 2131493289 ;

    public final static int Search_head = 2131493052 ;

    public final static int Settings = 2131493146 ;

    /**
     * Syncing_bookmark, Syncing_highlight and Syncing_notes are all blank finals. The static
     * initializer gives them the consecutive values 2131493558, 2131493559 and 2131493560, in that
     * order.
     */
    public final static int Syncing_bookmark ;

    public final static int Syncing_highlight ;

    public final static int Syncing_notes ;

    /**
     * Themes is 2131493500. Lowercase themes is a different field holding 2131493115.
     */
    public final static int Themes = 2131493500 ;

    /**
     * The abc_ fields take values from 2131492864 to 2131492876. They are declared by name, so
     * abc_action_mode_done comes fourth even though it has the group's lowest value, 2131492864.
     */
    public final static int abc_action_bar_home_description = 2131492865 ;

    public final static int abc_action_bar_up_description = 2131492866 ;

    public final static int abc_action_menu_overflow_description = 2131492867 ;

    public final static int abc_action_mode_done = 2131492864 ;

    public final static int abc_activity_chooser_view_see_all = 2131492874 ;

    public final static int abc_activitychooserview_choose_application = 2131492873 ;

    public final static int abc_searchview_description_clear = 2131492870 ;

    public final static int abc_searchview_description_query = 2131492869 ;

    public final static int abc_searchview_description_search = 2131492868 ;

    public final static int abc_searchview_description_submit = 2131492871 ;

    public final static int abc_searchview_description_voice = 2131492872 ;

    public final static int abc_shareactionprovider_share_with = 2131492876 ;

    public final static int abc_shareactionprovider_share_with_application = 2131492875 ;

    /**
     * about is 2131493538, well apart from the about_ fields. Those run from about_title
     * 2131493303 through about_commmon_title, about_license_title, about_3dparty_title and
     * about_changelog_title to about_thanks_title 2131493308.
     */
    public final static int about = 2131493538 ;

    public final static int about_3dparty_title = 2131493306 ;

    public final static int about_changelog_title = 2131493307 ;

    public final static int about_commmon_title = 2131493304 ;

    public final static int about_license_title = 2131493305 ;

    public final static int about_thanks_title = 2131493308 ;

    public final static int about_title = 2131493303 ;

    public final static int aboutus = 2131493207 ;

    public final static int account = 2131493202 ;

    /**
     * The action_ fields form one numeric run from action_settings 2131493436 to
     * action_create_folder 2131493448. Within that run the value order differs from the name order
     * used for declarations: action_file_rename is 2131493441, lower than action_file_delete at
     * 2131493442, though it is declared after it.
     */
    public final static int action_clear_recent_list = 2131493437 ;

    public final static int action_create_folder = 2131493448 ;

    public final static int action_file_delete = 2131493442 ;

    public final static int action_file_duplicate = 2131493443 ;

    public final static int action_file_move = 2131493444 ;

    public final static int action_file_print = 2131493446 ;

    public final static int action_file_rename = 2131493441 ;

    public final static int action_file_share = 2131493445 ;

    public final static int action_reload = 2131493440 ;

    public final static int action_remove_from_list = 2131493447 ;

    public final static int action_search = 2131493438 ;

    public final static int action_search_query_hint = 2131493439 ;

    public final static int action_settings = 2131493436 ;

    /**
     * add_bookmark_name (2131493265) has no numeric link to Add_bookmark (2131493287) or
     * menu_add_bookmark (2131493214). These names differ only in case or prefix, yet each is its
     * own value.
     */
    public final static int add_bookmark_name = 2131493265 ;

    public final static int alert = 2131493530 ;

    public final static int all = 2131493406 ;

    public final static int allbooks = 2131493203 ;

    public final static int anticlockwise = 2131493141 ;

    public final static int app_name_full = 2131493430 ;

    public final static int apply_settings = 2131493113 ;

    public final static int auto = 2131493147 ;

    public final static int book_cant_open = 2131493408 ;

    /**
     * book_currupted is a blank final that the static initializer sets to 2131493056.
     * book_currupted0, just below, is a constant variable holding 2131493093. The two are
     * independent: the suffixed one can be a switch case label and the other cannot.
     */
    public final static int book_currupted ;

    public final static int book_currupted0 = 2131493093 ;

    public final static int book_not_available ;

    public final static int book_open_error ;

    public final static int bookcase_shelves = 2131493285 ;

    /**
     * Blank final, set to 2131493096 in the static initializer. The other bookmark_ fields around
     * it are mostly constant variables with unrelated values.
     */
    public final static int bookmark_deleted ;

    public final static int bookmark_description = 2131493078 ;

    public final static int bookmark_edit_confirm = 2131493081 ;

    public final static int bookmark_edit_description = 2131493080 ;

    public final static int bookmark_edit_summary = 2131493079 ;

    public final static int bookmark_end = 2131493267 ;

    public final static int bookmark_invalid_page = 2131493268 ;

    /**
     * bookmark_is_added and bookmark_is_removed are blank finals with the values 2131493129 and
     * 2131493128. The removed one is numerically lower even though it is declared second.
     */
    public final static int bookmark_is_added ;

    public final static int bookmark_is_removed ;

    /**
     * bookmark_start 2131493266, bookmark_end 2131493267, bookmark_invalid_page 2131493268 and
     * bookmarks_title 2131493269 are consecutive values, although name order spreads them across
     * the declarations.
     */
    public final static int bookmark_start = 2131493266 ;

    /**
     * bookmark_summary 2131493077, bookmark_description 2131493078, bookmark_edit_summary
     * 2131493079, bookmark_edit_description 2131493080 and bookmark_edit_confirm 2131493081 form a
     * second consecutive run, separate from the bookmark_start run.
     */
    public final static int bookmark_summary = 2131493077 ;

    public final static int bookmarks_title = 2131493269 ;

    public final static int btn_downloading = 2131493407 ;

    /**
     * Of the three btn_txt_ fields, btn_txt_delete (2131493082) and btn_txt_done (2131493084) are
     * blank finals, while btn_txt_deleted (2131493083) is a constant variable. So a switch over
     * these three values can name only btn_txt_deleted as a case.
     */
    public final static int btn_txt_delete ;

    public final static int btn_txt_deleted = 2131493083 ;

    public final static int btn_txt_done ;

    public final static int build = 2131493544 ;

    public final static int button_goto_page = 2131493218 ;

    /**
     * Blank, and becomes 2131493529 in the static initializer. Other cancel-like fields hold their
     * own numbers: controls_misc_cancel 2131492923 (also blank), tools_misc_cancel 2131493030,
     * text_button_cancel 2131493061, notebook_cancel 2131493104 and password_cancel 2131493238.
     */
    public final static int cancel ;

    public final static int careful = 2131493531 ;

    public final static int category = 2131493404 ;

    public final static int chart = 2131493418 ;

    public final static int clear = 2131493536 ;

    public final static int clear_bookmarks_text = 2131493271 ;

    public final static int clear_bookmarks_title = 2131493270 ;

    public final static int clear_recent_text = 2131493275 ;

    public final static int clear_recent_title = 2131493274 ;

    public final static int clockwise = 2131493142 ;

    public final static int content_description_browser = 2131493311 ;

    public final static int content_description_clear = 2131493312 ;

    /**
     * content_description_left (2131493315) and content_description_default (2131493316) are blank
     * finals, while content_description_right (2131493317) is a constant variable. The three
     * values are consecutive anyway.
     */
    public final static int content_description_default ;

    public final static int content_description_home = 2131493318 ;

    public final static int content_description_icon = 2131493309 ;

    public final static int content_description_left ;

    public final static int content_description_library = 2131493310 ;

    public final static int content_description_recent = 2131493320 ;

    public final static int content_description_right = 2131493317 ;

    public final static int content_description_searchbook = 2131493390 ;

    public final static int content_description_settings = 2131493313 ;

    public final static int content_description_thumb = 2131493314 ;

    public final static int content_description_up = 2131493319 ;

    public final static int content_providor = 2131493094 ;

    /**
     * The controls_annotation_dialog_ values are consecutive in a different order from their
     * declarations: the listview icon field is 2131492877, then empty, loading and page, and
     * author is last at 2131492881.
     */
    public final static int controls_annotation_dialog_author = 2131492881 ;

    public final static int controls_annotation_dialog_empty = 2131492878 ;

    public final static int controls_annotation_dialog_listview_imageview_icon_description = 2131492877 ;

    public final static int controls_annotation_dialog_loading = 2131492879 ;

    public final static int controls_annotation_dialog_page = 2131492880 ;

    public final static int controls_annotation_toolbar_btn_cancel = 2131492921 ;

    public final static int controls_annotation_toolbar_btn_description_close = 2131492917 ;

    public final static int controls_annotation_toolbar_btn_description_redo = 2131492918 ;

    public final static int controls_annotation_toolbar_btn_description_undo = 2131492919 ;

    public final static int controls_annotation_toolbar_btn_save = 2131492920 ;

    public final static int controls_annotation_toolbar_tool_description_arrow = 2131492908 ;

    public final static int controls_annotation_toolbar_tool_description_eraser = 2131492907 ;

    public final static int controls_annotation_toolbar_tool_description_freehand = 2131492906 ;

    public final static int controls_annotation_toolbar_tool_description_freetext = 2131492910 ;

    public final static int controls_annotation_toolbar_tool_description_line = 2131492903 ;

    public final static int controls_annotation_toolbar_tool_description_oval = 2131492905 ;

    public final static int controls_annotation_toolbar_tool_description_pan = 2131492916 ;

    public final static int controls_annotation_toolbar_tool_description_rectangle = 2131492904 ;

    public final static int controls_annotation_toolbar_tool_description_signature = 2131492911 ;

    public final static int controls_annotation_toolbar_tool_description_stickynote = 2131492909 ;

    public final static int controls_annotation_toolbar_tool_description_text_highlight = 2131492913 ;

    public final static int controls_annotation_toolbar_tool_description_text_squiggly = 2131492915 ;

    public final static int controls_annotation_toolbar_tool_description_text_strikeout = 2131492914 ;

    public final static int controls_annotation_toolbar_tool_description_text_underline = 2131492912 ;

    /**
     * In this group only controls_bookmark_dialog_add (2131492887) and
     * controls_bookmark_dialog_empty (2131492886) are constant variables. The other four are blank
     * and receive 2131492888 through 2131492891 in the static initializer; default_title gets the
     * lowest and default_empty_title the highest.
     */
    public final static int controls_bookmark_dialog_add = 2131492887 ;

    public final static int controls_bookmark_dialog_default_empty_title ;

    public final static int controls_bookmark_dialog_default_title ;

    public final static int controls_bookmark_dialog_delete_all_message ;

    public final static int controls_bookmark_dialog_delete_all_title ;

    public final static int controls_bookmark_dialog_empty = 2131492886 ;

    public final static int controls_misc_cancel ;

    public final static int controls_misc_delete = 2131492924 ;

    public final static int controls_outline_dialog_empty = 2131492884 ;

    public final static int controls_outline_dialog_imageview_back_description = 2131492882 ;

    public final static int controls_outline_dialog_imageview_forward_description = 2131492883 ;

    public final static int controls_simplecolorpicker_dialog_title = 2131492922 ;

    public final static int controls_thumbnail_slider_thumbview_thumb_description = 2131492892 ;

    /**
     * The controls_thumbnails_view_ values run from 2131492893 to 2131492902 with one gap. That
     * gap, 2131492899, belongs to toc_heading, which is declared much later.
     */
    public final static int controls_thumbnails_view_confirm_delete_hint = 2131492901 ;

    public final static int controls_thumbnails_view_confirm_delete_msg = 2131492902 ;

    public final static int controls_thumbnails_view_description = 2131492893 ;

    public final static int controls_thumbnails_view_option_close = 2131492897 ;

    public final static int controls_thumbnails_view_option_delete = 2131492895 ;

    public final static int controls_thumbnails_view_option_done = 2131492896 ;

    public final static int controls_thumbnails_view_option_edit = 2131492894 ;

    public final static int controls_thumbnails_view_selected_count = 2131492898 ;

    public final static int controls_thumbnails_view_selected_hint = 2131492900 ;

    public final static int del_bookmark_text = 2131493273 ;

    public final static int del_bookmark_title = 2131493272 ;

    public final static int delete = 2131493415 ;

    public final static int desc = 2131493414 ;

    public final static int dialog_about_body = 2131493526 ;

    public final static int dialog_clear_recent_list_message = 2131493477 ;

    public final static int dialog_clear_recent_list_title = 2131493476 ;

    public final static int dialog_create_folder_invalid_folder_name_already_exists_message = 2131493466 ;

    public final static int dialog_create_folder_invalid_folder_name_error_message = 2131493467 ;

    public final static int dialog_create_folder_invalid_folder_name_message = 2131493465 ;

    public final static int dialog_create_folder_message = 2131493463 ;

    public final static int dialog_create_folder_title = 2131493464 ;

    public final static int dialog_delete_error_message = 2131493472 ;

    public final static int dialog_delete_error_message_general = 2131493473 ;

    public final static int dialog_delete_file_message = 2131493470 ;

    public final static int dialog_delete_folder_message = 2131493471 ;

    public final static int dialog_delete_msg_files = 2131493468 ;

    public final static int dialog_delete_title = 2131493469 ;

    public final static int dialog_folder_picker_title = 2131493480 ;

    public final static int dialog_move_file_already_exists_message = 2131493474 ;

    public final static int dialog_move_file_error_message = 2131493475 ;

    /**
     * The three dialog_password_ fields are blank finals. The static initializer gives title
     * 2131493523, message 2131493524 and incorrect_message 2131493525.
     */
    public final static int dialog_password_incorrect_message ;

    public final static int dialog_password_message ;

    public final static int dialog_password_title ;

    /**
     * The rate-and-review fields are consecutive: title 2131493514, message 2131493515, then the
     * later, never and rate buttons at 2131493516, 2131493517 and 2131493518.
     */
    public final static int dialog_rate_and_review_button_later = 2131493516 ;

    public final static int dialog_rate_and_review_button_never = 2131493517 ;

    public final static int dialog_rate_and_review_button_rate = 2131493518 ;

    public final static int dialog_rate_and_review_message = 2131493515 ;

    public final static int dialog_rate_and_review_title = 2131493514 ;

    public final static int dialog_rename_file_message = 2131493454 ;

    public final static int dialog_rename_folder_dialog_title = 2131493457 ;

    public final static int dialog_rename_folder_message = 2131493456 ;

    public final static int dialog_rename_invalid_file_name_already_exists_message = 2131493459 ;

    public final static int dialog_rename_invalid_file_name_error = 2131493462 ;

    public final static int dialog_rename_invalid_file_name_message = 2131493458 ;

    public final static int dialog_rename_invalid_folder_name_already_exists_message = 2131493461 ;

    public final static int dialog_rename_invalid_folder_name_message = 2131493460 ;

    public final static int dialog_rename_title = 2131493455 ;

    public final static int dialog_share_disabled_message = 2131493527 ;

    public final static int dialog_title_goto_page = 2131493217 ;

    public final static int download_again = 2131493409 ;

    public final static int download_cancelled_message = 2131493521 ;

    public final static int download_failed_message ;

    public final static int download_in_progress_message = 2131493519 ;

    public final static int download_location = 2131493520 ;

    /**
     * drawer_close and drawer_open are blank finals (2131493420 and 2131493419).
     * navigation_drawer_close and navigation_drawer_open are constant variables with different
     * values (2131493435 and 2131493434), so the short and long names are not interchangeable.
     */
    public final static int drawer_close ;

    public final static int drawer_open ;

    public final static int duplicate_file_error_message = 2131493478 ;

    public final static int duplicate_file_max_error_message = 2131493479 ;

    public final static int enhanced_reader_tab_all = 2131493423 ;

    public final static int enhanced_reader_tab_images = 2131493424 ;

    public final static int enhanced_reader_tab_list_and_chart = 2131493426 ;

    public final static int enhanced_reader_tab_slide = 2131493427 ;

    public final static int enhanced_reader_tab_video = 2131493425 ;

    public final static int epub3_opening_book = 2131493417 ;

    /**
     * Blank, and the static initializer sets it to 2131493049. txt_error (2131493411) and
     * error_close (2131493235) are separate constant variables with their own numbers.
     */
    public final static int error ;

    public final static int error_add_bookmark ;

    public final static int error_already_bookmark = 2131493086 ;

    public final static int error_book_not_found = 2131493073 ;

    public final static int error_close = 2131493235 ;

    /**
     * In the run 2131493547 to 2131493556, four fields are blank finals:
     * error_corrupt_file_message (2131493549), file_does_not_exist_message (2131493552),
     * password_not_valid_message (2131493553) and error_opening_file (2131493555). Constant
     * variables such as error_empty_file_message 2131493550 and error_printing_file 2131493556 sit
     * between them.
     */
    public final static int error_corrupt_file_message ;

    public final static int error_empty_file_message = 2131493550 ;

    public final static int error_has_xfa_forms_message = 2131493554 ;

    public final static int error_invalid_intent_file_message = 2131493547 ;

    public final static int error_opening_doc_message = 2131493548 ;

    public final static int error_opening_file ;

    /**
     * error_opn_file_head and error_opn_file_msg are blank finals set to 2131493532 and
     * 2131493533. They are adjacent in value to careful (2131493531) and yes (2131493534) rather
     * than to the other error_ fields.
     */
    public final static int error_opn_file_head ;

    public final static int error_opn_file_msg ;

    public final static int error_page_out_of_rande = 2131493323 ;

    public final static int error_printing_file = 2131493556 ;

    /**
     * Blank final, set to 2131493124. That is one below ONLY_LANDSCAPE_MODE, the lowest of a run
     * of mostly blank fields that continues up to pdf_title_notes at 2131493136.
     */
    public final static int exit_mode ;

    public final static int extract = 2131493540 ;

    public final static int facing_cover = 2131493139 ;

    public final static int faq = 2131493206 ;

    public final static int file_does_not_exist_message ;

    public final static int file_not_supported_message = 2131493551 ;

    public final static int folder_up = 2131493539 ;

    public final static int font_header_style = 2131493109 ;

    public final static int font_size = 2131493111 ;

    public final static int font_style = 2131493112 ;

    public final static int fullscreen_register_text = 2131493403 ;

    public final static int go_to = 2131493288 ;

    public final static int header_title = 2131493085 ;

    /**
     * image_description (2131493098) and image_title (2131493097) are blank finals.
     * imageshelf_activity_title, right next to them in value at 2131493099, is a constant
     * variable.
     */
    public final static int image_description ;

    public final static int image_title ;

    public final static int imageshelf_activity_title = 2131493099 ;

    public final static int imageview_icon_file_type_description = 2131493449 ;

    public final static int info_book_author = 2131493089 ;

    public final static int info_book_isbn = 2131493091 ;

    public final static int info_book_publisher = 2131493090 ;

    public final static int invalid_credentail = 2131493048 ;

    public final static int last_read_string = 2131493123 ;

    public final static int list_align_auto = 2131493222 ;

    public final static int list_align_by_height = 2131493221 ;

    public final static int list_align_by_width = 2131493220 ;

    public final static int list_animation_curler_dynamic = 2131493250 ;

    public final static int list_animation_curler_natural = 2131493251 ;

    public final static int list_animation_curler_simple = 2131493249 ;

    public final static int list_animation_fader = 2131493253 ;

    public final static int list_animation_none = 2131493248 ;

    public final static int list_animation_slider = 2131493252 ;

    public final static int list_animation_squeezer = 2131493254 ;

    /**
     * These fields are declared by name, so list_bitmapsize_1024 comes first. Their values rise
     * with the number in the name: 64 is 2131493350, 128 is 2131493351, and so on up to 1024 at
     * 2131493354.
     */
    public final static int list_bitmapsize_1024 = 2131493354 ;

    public final static int list_bitmapsize_128 = 2131493351 ;

    public final static int list_bitmapsize_256 = 2131493352 ;

    public final static int list_bitmapsize_512 = 2131493353 ;

    public final static int list_bitmapsize_64 = 2131493350 ;

    public final static int list_clear_recent_mode_clear_recent_list = 2131493292 ;

    public final static int list_clear_recent_mode_delete_book_settings = 2131493294 ;

    public final static int list_clear_recent_mode_delete_bookmarks = 2131493293 ;

    public final static int list_clear_recent_mode_delete_cached_data = 2131493295 ;

    /**
     * The three list_decodemode_ values are native 2131493280, normal 2131493281 and low
     * 2131493282. Name order puts low first, even though it is the highest value.
     */
    public final static int list_decodemode_low = 2131493282 ;

    public final static int list_decodemode_native = 2131493280 ;

    public final static int list_decodemode_normal = 2131493281 ;

    /**
     * In this group each value equals 2131493191 plus the digit in the name. For example,
     * list_djvu_rendering_mode_3 is 2131493191 + 3 = 2131493194, and mode_5 is 2131493196.
     */
    public final static int list_djvu_rendering_mode_0 = 2131493191 ;

    public final static int list_djvu_rendering_mode_1 = 2131493192 ;

    public final static int list_djvu_rendering_mode_2 = 2131493193 ;

    public final static int list_djvu_rendering_mode_3 = 2131493194 ;

    public final static int list_djvu_rendering_mode_4 = 2131493195 ;

    public final static int list_djvu_rendering_mode_5 = 2131493196 ;

    public final static int list_docviewtype_base = 2131493335 ;

    public final static int list_docviewtype_surface = 2131493336 ;

    /**
     * Declaration order here is the reverse of value order. list_fontsize_tiny is 2131493373, then
     * small, normal and large, up to huge at 2131493377.
     */
    public final static int list_fontsize_huge = 2131493377 ;

    public final static int list_fontsize_large = 2131493376 ;

    public final static int list_fontsize_normal = 2131493375 ;

    public final static int list_fontsize_small = 2131493374 ;

    public final static int list_fontsize_tiny = 2131493373 ;

    /**
     * list_rotation_auto, list_rotation_land and list_rotation_port are 2131493197, 2131493198 and
     * 2131493199. pref_rotation_title (2131493149) and pref_rotation_summary (2131493150) are
     * separate values.
     */
    public final static int list_rotation_auto = 2131493197 ;

    public final static int list_rotation_land = 2131493198 ;

    public final static int list_rotation_port = 2131493199 ;

    /**
     * The values rise with the priority word, not with declaration order: lowest is 2131493339,
     * lower 2131493340, normal 2131493341, higher 2131493342 and highest 2131493343.
     */
    public final static int list_thread_priority_higher = 2131493342 ;

    public final static int list_thread_priority_highest = 2131493343 ;

    public final static int list_thread_priority_lower = 2131493340 ;

    public final static int list_thread_priority_lowest = 2131493339 ;

    public final static int list_thread_priority_normal = 2131493341 ;

    /**
     * list_viewmode_vertical_scroll has the lowest value of the three, 2131493296, then
     * horizontal_scroll 2131493297 and single_page 2131493298.
     */
    public final static int list_viewmode_horizontal_scroll = 2131493297 ;

    public final static int list_viewmode_single_page = 2131493298 ;

    public final static int list_viewmode_vertical_scroll = 2131493296 ;

    /**
     * The menu_ values do not form one run. Most lie between menu_close 2131493200 and menu_about
     * 2131493216. menu_insert 2131493075, menu_delete 2131493076, menu_annotations 2131493144,
     * menu_tap_configuration 2131493325, menu_key_bindings 2131493326 and menu_searchbook
     * 2131493389 lie elsewhere.
     */
    public final static int menu_about = 2131493216 ;

    public final static int menu_add_bookmark = 2131493214 ;

    public final static int menu_annotations = 2131493144 ;

    public final static int menu_booksettings = 2131493212 ;

    public final static int menu_cleanrecent = 2131493213 ;

    public final static int menu_close = 2131493200 ;

    public final static int menu_delete = 2131493076 ;

    public final static int menu_goto_page = 2131493201 ;

    public final static int menu_insert = 2131493075 ;

    public final static int menu_key_bindings = 2131493326 ;

    public final static int menu_nightmode = 2131493210 ;

    public final static int menu_outline = 2131493208 ;

    public final static int menu_searchbook = 2131493389 ;

    public final static int menu_settings = 2131493211 ;

    public final static int menu_tap_configuration = 2131493325 ;

    public final static int menu_thumbnail = 2131493215 ;

    public final static int menu_zoom = 2131493209 ;

    /**
     * msg_bookmark_added is a blank final (2131493087), while msg_bookmark_removed just below is a
     * constant variable (2131493106). So a switch can use the removed value as a case label but
     * not the added one.
     */
    public final static int msg_bookmark_added ;

    public final static int msg_bookmark_removed = 2131493106 ;

    public final static int msg_getting_page_size = 2131493324 ;

    public final static int msg_loading = 2131493095 ;

    public final static int navigation = 2131493116 ;

    public final static int navigation_drawer_close = 2131493435 ;

    public final static int navigation_drawer_open = 2131493434 ;

    public final static int network = 2131493045 ;

    public final static int network_not_available = 2131493046 ;

    public final static int next_chapter = 2131493057 ;

    /**
     * no is 2131493535 and yes is 2131493534, both constant variables. ok is blank and gets
     * 2131493528 in the static initializer, so of these three only no and yes can be case labels.
     */
    public final static int no = 2131493535 ;

    public final static int no_bookmark ;

    public final static int no_bookmarks = 2131493074 ;

    public final static int no_media_available = 2131493428 ;

    /**
     * Blank final, set to 2131493059. toast_no_more (2131493092) is a separate constant variable.
     */
    public final static int no_more_chapter ;

    /**
     * no_space is a blank final holding 2131493131. no_space_left_on_device is a constant variable
     * holding 2131493410, so the two are distinct values.
     */
    public final static int no_space ;

    public final static int no_space_left_on_device = 2131493410 ;

    public final static int notebook_cancel = 2131493104 ;

    public final static int notebook_delete = 2131493105 ;

    public final static int notebook_edit = 2131493103 ;

    public final static int ok ;

    /**
     * open_book (2131493121) and opening_book (2131493557) are both blank finals.
     * epub3_opening_book (2131493417) is a constant variable.
     */
    public final static int open_book ;

    public final static int open_nonpdf_file = 2131493546 ;

    public final static int opening_book ;

    public final static int openinreader = 2131493429 ;

    public final static int outline_missed = 2131493322 ;

    public final static int outline_title = 2131493321 ;

    public final static int page_auto_flip = 2131493416 ;

    public final static int page_layout = 2131493117 ;

    public final static int page_rotation = 2131493143 ;

    /**
     * Blank final, set to 2131493545, one above build. tools_misc_pagerange is a separate constant
     * variable holding 2131493037.
     */
    public final static int pagerange ;

    public final static int parsing_exception = 2131493044 ;

    public final static int password = 2131493541 ;

    public final static int password_cancel = 2131493238 ;

    public final static int password_not_valid_message ;

    public final static int password_ok = 2131493237 ;

    public final static int password_text = 2131493236 ;

    public final static int pdf_portfolio = 2131493481 ;

    public final static int pdf_portfolio_message = 2131493482 ;

    public final static int pdf_set_scroll = 2131493499 ;

    public final static int pdf_set_spread_view = 2131493498 ;

    public final static int pdf_set_swipe = 2131493137 ;

    /**
     * The three pdf_title_ fields are blank finals, set to 2131493134, 2131493135 and 2131493136
     * in declaration order, directly after unable_to_open at 2131493133.
     */
    public final static int pdf_title_bookmaers ;

    public final static int pdf_title_highlights ;

    public final static int pdf_title_notes ;

    public final static int pg_no = 2131493413 ;

    public final static int please_wait = 2131493537 ;

    public final static int popup_heading = 2131493421 ;

    public final static int popup_search_hint = 2131493422 ;

    /**
     * In most pref_ title and summary pairs here, the summary is one above its title. For example,
     * pref_align_title is 2131493223 and pref_align_summary is 2131493224;
     * pref_animationtype_title is 2131493246 and its summary 2131493247.
     */
    public final static int pref_align_summary = 2131493224 ;

    public final static int pref_align_title = 2131493223 ;

    public final static int pref_animationtype_summary = 2131493247 ;

    public final static int pref_animationtype_title = 2131493246 ;

    public final static int pref_author_name_summary = 2131493505 ;

    public final static int pref_author_name_title = 2131493504 ;

    public final static int pref_bitmapsize_summary = 2131493349 ;

    public final static int pref_bitmapsize_title = 2131493348 ;

    public final static int pref_book_category = 2131493244 ;

    public final static int pref_book_category_summary = 2131493245 ;

    public final static int pref_brautoscandir_summary = 2131493164 ;

    public final static int pref_brautoscandir_title = 2131493163 ;

    public final static int pref_brbrfiletypesscreen_summary = 2131493166 ;

    public final static int pref_brbrfiletypesscreen_title = 2131493165 ;

    /**
     * Each pref_brfiletype title and summary pair is adjacent, with the summary one higher; for
     * example, cbz is 2131493177 and 2131493178. The specificfb2 and specificpdf pairs sit at
     * 2131493369/2131493370 and 2131493361/2131493362, away from the other file-type pairs between
     * 2131493163 and 2131493188.
     */
    public final static int pref_brfiletypecbr_summary = 2131493180 ;

    public final static int pref_brfiletypecbr_title = 2131493179 ;

    public final static int pref_brfiletypecbz_summary = 2131493178 ;

    public final static int pref_brfiletypecbz_title = 2131493177 ;

    public final static int pref_brfiletypedjv_summary = 2131493170 ;

    public final static int pref_brfiletypedjv_title = 2131493169 ;

    public final static int pref_brfiletypedjvu_summary = 2131493168 ;

    public final static int pref_brfiletypedjvu_title = 2131493167 ;

    public final static int pref_brfiletypefb2_summary = 2131493182 ;

    public final static int pref_brfiletypefb2_title = 2131493181 ;

    public final static int pref_brfiletypefb2_zip_summary = 2131493184 ;

    public final static int pref_brfiletypefb2_zip_title = 2131493183 ;

    public final static int pref_brfiletypeoxps_summary = 2131493176 ;

    public final static int pref_brfiletypeoxps_title = 2131493175 ;

    public final static int pref_brfiletypepdf_summary = 2131493172 ;

    public final static int pref_brfiletypepdf_title = 2131493171 ;

    public final static int pref_brfiletypespecific_summary = 2131493186 ;

    public final static int pref_brfiletypespecific_title = 2131493185 ;

    public final static int pref_brfiletypespecificdjvu_summary = 2131493188 ;

    public final static int pref_brfiletypespecificdjvu_title = 2131493187 ;

    public final static int pref_brfiletypespecificfb2_summary = 2131493370 ;

    public final static int pref_brfiletypespecificfb2_title = 2131493369 ;

    public final static int pref_brfiletypespecificpdf_summary = 2131493362 ;

    public final static int pref_brfiletypespecificpdf_title = 2131493361 ;

    public final static int pref_brfiletypexps_summary = 2131493174 ;

    public final static int pref_brfiletypexps_title = 2131493173 ;

    /**
     * This is an exception to the adjacent-pair pattern. pref_browser_category is 2131493162 but
     * its summary is 2131493243. pref_render_category (2131493161 and 2131493242) and
     * pref_ui_category (2131493148 and 2131493239) behave the same way.
     */
    public final static int pref_browser_category = 2131493162 ;

    public final static int pref_browser_category_summary = 2131493243 ;

    /**
     * This setting has three fields rather than a pair: title 2131493495, summary_on 2131493496
     * and summary_off 2131493497.
     */
    public final static int pref_cont_annot_edit_summary_off = 2131493497 ;

    public final static int pref_cont_annot_edit_summary_on = 2131493496 ;

    public final static int pref_cont_annot_edit_title = 2131493495 ;

    public final static int pref_croppages_summary = 2131493300 ;

    public final static int pref_croppages_title = 2131493299 ;

    public final static int pref_customdpi_summary = 2131493364 ;

    public final static int pref_customdpi_title = 2131493363 ;

    public final static int pref_decodemode_summary = 2131493279 ;

    public final static int pref_decodemode_title = 2131493278 ;

    public final static int pref_decodethread_priority_summary = 2131493338 ;

    public final static int pref_decodethread_priority_title = 2131493337 ;

    public final static int pref_djvu_rendering_mode_summary = 2131493190 ;

    public final static int pref_djvu_rendering_mode_title = 2131493189 ;

    public final static int pref_docviewtype_summary = 2131493334 ;

    public final static int pref_docviewtype_title = 2131493333 ;

    public final static int pref_drawthread_priority_summary = 2131493345 ;

    public final static int pref_drawthread_priority_title = 2131493344 ;

    public final static int pref_earlyrecycling_summary = 2131493358 ;

    public final static int pref_earlyrecycling_title = 2131493357 ;

    /**
     * The email signature group has four consecutive values: title 2131493483, document
     * 2131493484, summary 2131493485 and default_value 2131493486.
     */
    public final static int pref_email_signature_default_value = 2131493486 ;

    public final static int pref_email_signature_document = 2131493484 ;

    public final static int pref_email_signature_summary = 2131493485 ;

    public final static int pref_email_signature_title = 2131493483 ;

    public final static int pref_fb2hyphen_summary = 2131493379 ;

    public final static int pref_fb2hyphen_title = 2131493378 ;

    public final static int pref_fontsize_summary = 2131493372 ;

    public final static int pref_fontsize_title = 2131493371 ;

    public final static int pref_fullscreen_summary = 2131493152 ;

    public final static int pref_fullscreen_title = 2131493151 ;

    public final static int pref_hwa_enabled_summary = 2131493347 ;

    public final static int pref_hwa_enabled_title = 2131493346 ;

    public final static int pref_keepscreenon_summary = 2131493262 ;

    public final static int pref_keepscreenon_title = 2131493261 ;

    public final static int pref_loadrecent_summary = 2131493264 ;

    public final static int pref_loadrecent_title = 2131493263 ;

    public final static int pref_lowlevel_category = 2131493331 ;

    public final static int pref_lowlevel_category_summary = 2131493332 ;

    public final static int pref_maximagesize_summary = 2131493284 ;

    public final static int pref_maximagesize_title = 2131493283 ;

    public final static int pref_memory_category = 2131493259 ;

    public final static int pref_memory_category_summary = 2131493260 ;

    public final static int pref_nightmode_summary = 2131493234 ;

    public final static int pref_nightmode_title = 2131493233 ;

    public final static int pref_pageintitle_summary = 2131493241 ;

    public final static int pref_pageintitle_title = 2131493240 ;

    public final static int pref_pagesinmemory_summary = 2131493228 ;

    public final static int pref_pagesinmemory_title = 2131493227 ;

    public final static int pref_performance_category = 2131493329 ;

    public final static int pref_performance_category_summary = 2131493330 ;

    public final static int pref_rate_and_review_title = 2131493506 ;

    public final static int pref_reloadduringzoom_summary = 2131493360 ;

    public final static int pref_reloadduringzoom_title = 2131493359 ;

    public final static int pref_render_category = 2131493161 ;

    public final static int pref_render_category_summary = 2131493242 ;

    public final static int pref_rotation_summary = 2131493150 ;

    public final static int pref_rotation_title = 2131493149 ;

    public final static int pref_scroll_category = 2131493255 ;

    public final static int pref_scroll_category_summary = 2131493256 ;

    public final static int pref_scroll_summary = 2131493160 ;

    public final static int pref_scroll_title = 2131493159 ;

    public final static int pref_showanimicon_summary = 2131493302 ;

    public final static int pref_showanimicon_title = 2131493301 ;

    public final static int pref_singlepage_category = 2131493257 ;

    public final static int pref_singlepage_category_summary = 2131493258 ;

    public final static int pref_splitpages_summary = 2131493230 ;

    public final static int pref_splitpages_title = 2131493229 ;

    public final static int pref_tap_summary = 2131493156 ;

    public final static int pref_tap_title = 2131493155 ;

    public final static int pref_tapsenabled_summary = 2131493328 ;

    public final static int pref_tapsenabled_title = 2131493327 ;

    public final static int pref_tapsize_summary = 2131493158 ;

    public final static int pref_tapsize_title = 2131493157 ;

    public final static int pref_texturereuse_summary = 2131493356 ;

    public final static int pref_texturereuse_title = 2131493355 ;

    public final static int pref_title_summary = 2131493154 ;

    public final static int pref_title_title = 2131493153 ;

    public final static int pref_touchdelay_summary = 2131493381 ;

    public final static int pref_touchdelay_title = 2131493380 ;

    public final static int pref_ui_category = 2131493148 ;

    public final static int pref_ui_category_summary = 2131493239 ;

    public final static int pref_useanimation_summary = 2131493232 ;

    public final static int pref_useanimation_title = 2131493231 ;

    public final static int pref_usebookcase_summary = 2131493291 ;

    public final static int pref_usebookcase_title = 2131493290 ;

    /**
     * The pref_viewmode_ values run from dialog_title 2131493487 through continuous, singlepage,
     * facing, facingcover, nightmode and thumbnails to rotation 2131493494. pref_viewmode_title
     * and pref_viewmode_summary (2131493225 and 2131493226) fall outside that run.
     */
    public final static int pref_viewmode_continuous = 2131493488 ;

    public final static int pref_viewmode_dialog_title = 2131493487 ;

    public final static int pref_viewmode_facing = 2131493490 ;

    public final static int pref_viewmode_facingcover = 2131493491 ;

    public final static int pref_viewmode_nightmode = 2131493492 ;

    public final static int pref_viewmode_rotation = 2131493494 ;

    public final static int pref_viewmode_singlepage = 2131493489 ;

    public final static int pref_viewmode_summary = 2131493226 ;

    public final static int pref_viewmode_thumbnails = 2131493493 ;

    public final static int pref_viewmode_title = 2131493225 ;

    public final static int pref_xdpi_summary = 2131493366 ;

    public final static int pref_xdpi_title = 2131493365 ;

    public final static int pref_ydpi_summary = 2131493368 ;

    public final static int pref_ydpi_title = 2131493367 ;

    public final static int pref_zoomdoubletap_summary = 2131493277 ;

    public final static int pref_zoomdoubletap_title = 2131493276 ;

    public final static int prev_chapter = 2131493058 ;

    public final static int recent_title = 2131493286 ;

    public final static int registered_trademark = 2131493542 ;

    public final static int scroll = 2131493140 ;

    /**
     * Blank final, set to 2131493205, between sortbook 2131493204 and faq 2131493206.
     */
    public final static int search ;

    public final static int search_book_dlg_title = 2131493392 ;

    /**
     * Blank final, set to 2131493053. search_result (2131493054) and valid_search_term
     * (2131493055) are the next two values.
     */
    public final static int search_completed ;

    /**
     * search_hint 2131493507, search_next 2131493508 and search_prev 2131493509 are constant
     * variables. Directly above them in value come the blank search_results_none, invalid and
     * canceled (2131493510 to 2131493512) and search_in_progress (2131493513).
     */
    public final static int search_hint = 2131493507 ;

    public final static int search_in_progress ;

    public final static int search_next = 2131493508 ;

    public final static int search_prev = 2131493509 ;

    public final static int search_result = 2131493054 ;

    public final static int search_results_canceled ;

    public final static int search_results_invalid ;

    public final static int search_results_none ;

    public final static int search_results_title = 2131493391 ;

    public final static int search_term = 2131493060 ;

    /**
     * searching_string is a blank final with 2131493118. txt_searching is a separate constant
     * variable with 2131493412.
     */
    public final static int searching_string ;

    public final static int settings_brightness = 2131493110 ;

    public final static int sort = 2131493405 ;

    public final static int sortbook = 2131493204 ;

    public final static int spread_view = 2131493138 ;

    /**
     * The store_ values are consecutive per screen. For the home screen, the browse header is
     * 2131493393 and the all, yettodownload and downloaded footers are 2131493394 to 2131493396.
     * The mybookshelf set repeats that pattern at 2131493397 to 2131493400, followed by the login
     * text error at 2131493401 and newuser at 2131493402.
     */
    public final static int store_home_footer_all = 2131493394 ;

    public final static int store_home_footer_downloaded = 2131493396 ;

    public final static int store_home_footer_yettodownload = 2131493395 ;

    public final static int store_home_header_browse_btn = 2131493393 ;

    public final static int store_login_newuser = 2131493402 ;

    public final static int store_login_text_error = 2131493401 ;

    public final static int store_mybookshelf_footer_all = 2131493398 ;

    public final static int store_mybookshelf_footer_downloaded = 2131493400 ;

    public final static int store_mybookshelf_footer_yettodownload = 2131493399 ;

    public final static int store_mybookshelf_header_browse_btn = 2131493397 ;

    /**
     * str_action1, str_action2 and str_action3 are 2131493100, 2131493101 and 2131493102, so each
     * value is 2131493099 plus the digit in the name.
     */
    public final static int str_action1 = 2131493100 ;

    public final static int str_action2 = 2131493101 ;

    public final static int str_action3 = 2131493102 ;

    public final static int sync_bookmrks = 2131493119 ;

    public final static int sync_highlights = 2131493120 ;

    public final static int tap_next_chapter = 2131493107 ;

    public final static int tap_prev_chapter = 2131493108 ;

    /**
     * The tap_zones_ values follow the gesture list, not the names: single_tap 2131493382,
     * double_tap, long_tap, two_finger_tap, reset, delete, and clear at 2131493388.
     */
    public final static int tap_zones_clear = 2131493388 ;

    public final static int tap_zones_delete = 2131493387 ;

    public final static int tap_zones_double_tap = 2131493383 ;

    public final static int tap_zones_long_tap = 2131493384 ;

    public final static int tap_zones_reset = 2131493386 ;

    public final static int tap_zones_single_tap = 2131493382 ;

    public final static int tap_zones_two_finger_tap = 2131493385 ;

    /**
     * The capital A sorts before lowercase letters in character order, which is why text_Add is
     * declared ahead of text_alignment.
     */
    public final static int text_Add = 2131493064 ;

    public final static int text_alignment = 2131493114 ;

    public final static int text_bookinfo = 2131493067 ;

    public final static int text_bookmark = 2131493068 ;

    public final static int text_brightness = 2131493069 ;

    public final static int text_button_cancel = 2131493061 ;

    public final static int text_button_cancel_verify = 2131493062 ;

    public final static int text_fonts = 2131493066 ;

    public final static int text_info_description = 2131493071 ;

    public final static int text_info_description_heading = 2131493072 ;

    public final static int text_new = 2131493063 ;

    /**
     * Blank final, set to 2131493219. button_goto_page (2131493218) and dialog_title_goto_page
     * (2131493217) sit just below it in value.
     */
    public final static int text_page ;

    public final static int text_related_title_header = 2131493070 ;

    /**
     * text_selection (2131493122) and text_toc (2131493065) are blank finals, while the text_
     * fields around them are constant variables.
     */
    public final static int text_selection ;

    public final static int text_toc ;

    public final static int textview_empty_file_list = 2131493450 ;

    public final static int textview_empty_folder_list = 2131493451 ;

    public final static int textview_empty_loading = 2131493452 ;

    public final static int textview_empty_recent_list = 2131493453 ;

    public final static int themes = 2131493115 ;

    public final static int thumbnails = 2131493145 ;

    public final static int title_item_local_file_list = 2131493433 ;

    public final static int title_item_local_folder_list = 2131493432 ;

    public final static int title_item_recent = 2131493431 ;

    public final static int toast_no_more = 2131493092 ;

    /**
     * Declared here by name, but its value 2131492899 lies inside the controls_thumbnails_view_
     * run, between selected_count and selected_hint.
     */
    public final static int toc_heading = 2131492899 ;

    /**
     * The annotation property values start with the tabs: presets 2131493009 and custom
     * 2131493010, then Save, Cancel, stroke and fill. After the two group image fields, the four
     * thickness, four font and four opacity fields follow in steps of one from 2131493017 to
     * 2131493028.
     */
    public final static int tools_annotation_property_description_Cancel = 2131493012 ;

    public final static int tools_annotation_property_description_Save = 2131493011 ;

    public final static int tools_annotation_property_font1 = 2131493021 ;

    public final static int tools_annotation_property_font2 = 2131493022 ;

    public final static int tools_annotation_property_font3 = 2131493023 ;

    public final static int tools_annotation_property_font4 = 2131493024 ;

    public final static int tools_annotation_property_opacity1 = 2131493025 ;

    public final static int tools_annotation_property_opacity2 = 2131493026 ;

    public final static int tools_annotation_property_opacity3 = 2131493027 ;

    public final static int tools_annotation_property_opacity4 = 2131493028 ;

    public final static int tools_annotation_property_opacity_group_image_description = 2131493016 ;

    public final static int tools_annotation_property_tab_custom = 2131493010 ;

    public final static int tools_annotation_property_tab_fill = 2131493014 ;

    public final static int tools_annotation_property_tab_presets = 2131493009 ;

    public final static int tools_annotation_property_tab_stroke = 2131493013 ;

    public final static int tools_annotation_property_thickness1 = 2131493017 ;

    public final static int tools_annotation_property_thickness2 = 2131493018 ;

    public final static int tools_annotation_property_thickness3 = 2131493019 ;

    public final static int tools_annotation_property_thickness4 = 2131493020 ;

    public final static int tools_annotation_property_thickness_group_image_description = 2131493015 ;

    /**
     * tools_dialog_author_name_title is 2131493005 and its message 2131493006. The
     * pref_author_name_ pair is a separate set at 2131493504 and 2131493505.
     */
    public final static int tools_dialog_author_name_message = 2131493006 ;

    public final static int tools_dialog_author_name_title = 2131493005 ;

    public final static int tools_dialog_colorpicker_title = 2131492956 ;

    /**
     * The floating signature fields are consecutive in their own order: clear 2131492987, add,
     * cancel, checkbox_default, sign_here, overwrite, and delete at 2131492993.
     */
    public final static int tools_dialog_floating_sig_button_add = 2131492988 ;

    public final static int tools_dialog_floating_sig_button_cancel = 2131492989 ;

    public final static int tools_dialog_floating_sig_button_clear = 2131492987 ;

    public final static int tools_dialog_floating_sig_checkbox_default = 2131492990 ;

    public final static int tools_dialog_floating_sig_msg_delete_signature = 2131492993 ;

    public final static int tools_dialog_floating_sig_msg_overwrite_signature = 2131492992 ;

    public final static int tools_dialog_floating_sig_sign_here = 2131492991 ;

    public final static int tools_dialog_formfilltext_title = 2131492958 ;

    public final static int tools_dialog_open_web_page_message = 2131493008 ;

    public final static int tools_dialog_open_web_page_title = 2131493007 ;

    /**
     * The color button values go red 2131492994, orange, green, blue, black, gray, yellow
     * 2131493000, violet, teal, and transparent 2131493003, which differs from the alphabetical
     * declaration order.
     */
    public final static int tools_dialog_simple_color_picker_btn_description_black = 2131492998 ;

    public final static int tools_dialog_simple_color_picker_btn_description_blue = 2131492997 ;

    public final static int tools_dialog_simple_color_picker_btn_description_gray = 2131492999 ;

    public final static int tools_dialog_simple_color_picker_btn_description_green = 2131492996 ;

    public final static int tools_dialog_simple_color_picker_btn_description_orange = 2131492995 ;

    public final static int tools_dialog_simple_color_picker_btn_description_red = 2131492994 ;

    public final static int tools_dialog_simple_color_picker_btn_description_teal = 2131493002 ;

    public final static int tools_dialog_simple_color_picker_btn_description_transparent = 2131493003 ;

    public final static int tools_dialog_simple_color_picker_btn_description_violet = 2131493001 ;

    public final static int tools_dialog_simple_color_picker_btn_description_yellow = 2131493000 ;

    /**
     * The textsearch values begin with title 2131492959, then wholeword, case_sensitive, regexp,
     * nothing_found, invalid_string, and search_canceled at 2131492965.
     */
    public final static int tools_dialog_textsearch_case_sensitive = 2131492961 ;

    public final static int tools_dialog_textsearch_invalid_string = 2131492964 ;

    public final static int tools_dialog_textsearch_nothing_found = 2131492963 ;

    public final static int tools_dialog_textsearch_regexp = 2131492962 ;

    public final static int tools_dialog_textsearch_search_canceled = 2131492965 ;

    public final static int tools_dialog_textsearch_title = 2131492959 ;

    public final static int tools_dialog_textsearch_wholeword = 2131492960 ;

    public final static int tools_dialog_thicknesspicker_title = 2131492957 ;

    /**
     * The digital signature fields take every value from 2131492966 (invalid image path) to
     * 2131492982 (signature info), 17 in all, in an order unrelated to their names.
     */
    public final static int tools_digitalsignature_adding_signature = 2131492976 ;

    public final static int tools_digitalsignature_choose_image = 2131492977 ;

    public final static int tools_digitalsignature_erase = 2131492975 ;

    public final static int tools_digitalsignature_error_appearance = 2131492967 ;

    public final static int tools_digitalsignature_error_invalid_image_path = 2131492966 ;

    public final static int tools_digitalsignature_field_already_signed = 2131492978 ;

    public final static int tools_digitalsignature_location = 2131492979 ;

    public final static int tools_digitalsignature_msg_failed_to_save = 2131492971 ;

    public final static int tools_digitalsignature_msg_file_locked = 2131492970 ;

    public final static int tools_digitalsignature_msg_saved = 2131492969 ;

    public final static int tools_digitalsignature_name = 2131492981 ;

    public final static int tools_digitalsignature_pick_image = 2131492974 ;

    public final static int tools_digitalsignature_reason = 2131492980 ;

    public final static int tools_digitalsignature_signature_info = 2131492982 ;

    public final static int tools_digitalsignature_text_1 = 2131492972 ;

    public final static int tools_digitalsignature_text_2 = 2131492973 ;

    public final static int tools_digitalsignature_use_appearance = 2131492968 ;

    public final static int tools_grid_color_btn_description = 2131493004 ;

    /**
     * tools_misc_ok is 2131493029 and tools_misc_cancel 2131493030. The rest of the group
     * continues in steps of one up to tools_misc_open at 2131493041.
     */
    public final static int tools_misc_cancel = 2131493030 ;

    public final static int tools_misc_longpressforoptions = 2131493035 ;

    public final static int tools_misc_no = 2131493040 ;

    public final static int tools_misc_nofilename = 2131493036 ;

    public final static int tools_misc_ok = 2131493029 ;

    public final static int tools_misc_open = 2131493041 ;

    public final static int tools_misc_openwith = 2131493033 ;

    public final static int tools_misc_pagerange = 2131493037 ;

    public final static int tools_misc_save = 2131493032 ;

    public final static int tools_misc_sendemail = 2131493034 ;

    public final static int tools_misc_skip = 2131493031 ;

    public final static int tools_misc_thickness = 2131493038 ;

    /**
     * The only blank final in the tools_misc_ group. The static initializer gives it 2131493039,
     * between tools_misc_thickness 2131493038 and the constant tools_misc_no 2131493040.
     */
    public final static int tools_misc_yes ;

    /**
     * Most tools_qm_ values lie between tools_qm_text 2131492925 and tools_qm_eraser 2131492955.
     * tools_qm_crossout (2131493042) and tools_qm_oval (2131493043) are placed far above that
     * range.
     */
    public final static int tools_qm_appearance = 2131492927 ;

    public final static int tools_qm_arrow = 2131492946 ;

    public final static int tools_qm_color = 2131492931 ;

    public final static int tools_qm_copy = 2131492940 ;

    public final static int tools_qm_copy_to_clipboard = 2131492937 ;

    public final static int tools_qm_crossout = 2131493042 ;

    public final static int tools_qm_delete = 2131492936 ;

    public final static int tools_qm_ellipse = 2131492948 ;

    public final static int tools_qm_eraser = 2131492955 ;

    public final static int tools_qm_field_signed = 2131492939 ;

    public final static int tools_qm_fill_color = 2131492933 ;

    public final static int tools_qm_free_text = 2131492950 ;

    public final static int tools_qm_freehand = 2131492949 ;

    public final static int tools_qm_highlight = 2131492941 ;

    public final static int tools_qm_line = 2131492945 ;

    public final static int tools_qm_new_signature = 2131492954 ;

    public final static int tools_qm_note = 2131492926 ;

    public final static int tools_qm_opacity = 2131492935 ;

    public final static int tools_qm_oval = 2131493043 ;

    public final static int tools_qm_rectangle = 2131492947 ;

    public final static int tools_qm_sign_and_save = 2131492938 ;

    public final static int tools_qm_signature = 2131492952 ;

    public final static int tools_qm_squiggly = 2131492944 ;

    public final static int tools_qm_sticky_note = 2131492951 ;

    public final static int tools_qm_strikeout = 2131492943 ;

    public final static int tools_qm_stroke_color = 2131492932 ;

    public final static int tools_qm_text = 2131492925 ;

    public final static int tools_qm_text_color = 2131492929 ;

    public final static int tools_qm_text_size = 2131492930 ;

    public final static int tools_qm_textmarkup_type = 2131492928 ;

    public final static int tools_qm_thickness = 2131492934 ;

    public final static int tools_qm_underline = 2131492942 ;

    public final static int tools_qm_use_saved_sig = 2131492953 ;

    /**
     * The four richmedia values are playback_end 2131492983, error_extracting_media 2131492984,
     * unsupported_format 2131492985 and please_wait_loading 2131492986.
     */
    public final static int tools_richmedia_error_extracting_media = 2131492984 ;

    public final static int tools_richmedia_playback_end = 2131492983 ;

    public final static int tools_richmedia_please_wait_loading = 2131492986 ;

    public final static int tools_richmedia_unsupported_format = 2131492985 ;

    public final static int txt_error = 2131493411 ;

    /**
     * Blank final, set to 2131493047. ok (2131493528, also blank) and tools_misc_ok (2131493029,
     * constant) are separate fields with other values.
     */
    public final static int txt_ok ;

    public final static int txt_searching = 2131493412 ;

    public final static int txt_server_error = 2131493050 ;

    public final static int txt_username_password_error = 2131493051 ;

    /**
     * unable_to_open (2131493133) and valid_search_term (2131493055) are the last two blank finals
     * declared, and the static initializer assigns them last.
     */
    public final static int unable_to_open ;

    public final static int valid_search_term ;

    /**
     * version is 2131493543 and build 2131493544, with pagerange following at 2131493545.
     */
    public final static int version = 2131493543 ;

    public final static int yes = 2131493534 ;

    static {
        // The static initializer runs once, when StringIds is first initialized, and assigns each
        // blank final field exactly once. The compiler rejects the class if any of them is left
        // unassigned or assigned twice. No statement here reads another field, so reordering these
        // assignments would not change any value.
        ONLY_HORIZONTAL_NAVIGATION = 2131493126 ;
        ONLY_LANDSCAPE_MODE = 2131493125 ;
        Syncing_bookmark = 2131493558 ;
        Syncing_highlight = 2131493559 ;
        Syncing_notes = 2131493560 ;
        book_currupted = 2131493056 ;
        book_not_available = 2131493132 ;
        book_open_error = 2131493130 ;
        bookmark_deleted = 2131493096 ;
        bookmark_is_added = 2131493129 ;
        bookmark_is_removed = 2131493128 ;
        btn_txt_delete = 2131493082 ;
        btn_txt_done = 2131493084 ;
        // cancel and ok receive adjacent values, 2131493529 and 2131493528, even though their
        // declarations are far apart in the name-ordered list.
        cancel = 2131493529 ;
        content_description_default = 2131493316 ;
        content_description_left = 2131493315 ;
        controls_bookmark_dialog_default_empty_title = 2131492891 ;
        controls_bookmark_dialog_default_title = 2131492888 ;
        controls_bookmark_dialog_delete_all_message = 2131492890 ;
        controls_bookmark_dialog_delete_all_title = 2131492889 ;
        controls_misc_cancel = 2131492923 ;
        dialog_password_incorrect_message = 2131493525 ;
        dialog_password_message = 2131493524 ;
        dialog_password_title = 2131493523 ;
        download_failed_message = 2131493522 ;
        drawer_close = 2131493420 ;
        drawer_open = 2131493419 ;
        error = 2131493049 ;
        error_add_bookmark = 2131493088 ;
        error_corrupt_file_message = 2131493549 ;
        error_opening_file = 2131493555 ;
        error_opn_file_head = 2131493532 ;
        error_opn_file_msg = 2131493533 ;
        exit_mode = 2131493124 ;
        file_does_not_exist_message = 2131493552 ;
        image_description = 2131493098 ;
        image_title = 2131493097 ;
        msg_bookmark_added = 2131493087 ;
        no_bookmark = 2131493127 ;
        no_more_chapter = 2131493059 ;
        no_space = 2131493131 ;
        // Like every assignment in this block, this one sets a field that callers can read only
        // after the block has run, because the JVM completes class initialization before another
        // class can read a non-constant static field.
        ok = 2131493528 ;
        open_book = 2131493121 ;
        opening_book = 2131493557 ;
        pagerange = 2131493545 ;
        password_not_valid_message = 2131493553 ;
        pdf_title_bookmaers = 2131493134 ;
        pdf_title_highlights = 2131493135 ;
        pdf_title_notes = 2131493136 ;
        search = 2131493205 ;
        search_completed = 2131493053 ;
        search_in_progress = 2131493513 ;
        search_results_canceled = 2131493512 ;
        search_results_invalid = 2131493511 ;
        search_results_none = 2131493510 ;
        searching_string = 2131493118 ;
        text_page = 2131493219 ;
        text_selection = 2131493122 ;
        text_toc = 2131493065 ;
        tools_misc_yes = 2131493039 ;
        txt_ok = 2131493047 ;
        unable_to_open = 2131493133 ;
        // This is the last assignment. Once it runs, class initialization finishes and every blank
        // final keeps its value for the rest of the run.
        valid_search_term = 2131493055 ;
    }
}
