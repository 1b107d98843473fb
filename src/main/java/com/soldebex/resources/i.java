/*
 * Holds 180 named int constants and nothing else: there are no methods, no instance state and no
 * logic. Every value lies in the single block 0x7f0c0000 to 0x7f0c00b3, and each of the 180
 * numbers in that block is used exactly once, so no two names share a value. Each field is a
 * static final int set from a constant expression, so Java treats it as a compile-time constant.
 * Classes that read one have the number copied in when they are compiled, and a changed value only
 * reaches them after they are recompiled. Such fields can also serve as case labels in a switch.
 */
package com.soldebex.resources;

/**
 * The class is final, so it cannot be subclassed, and it declares no constructor, so only the
 * implicit public one exists. An instance would carry nothing because every member is static.
 * Fields are listed roughly by name, not by value: the first field holds 0x7f0c0015, and the
 * lowest value sits on the fifth field.
 */
public final class i {
	/**
	 * This is the only name that starts with an upper-case letter, which puts it ahead of the abc_
	 * names. Its value 0x7f0c0015 falls between controls_outline_dialog_empty (0x7f0c0014) and
	 * controls_bookmark_dialog_empty (0x7f0c0016).
	 */
	public static final int Bookmarks = 0x7f0c0015;
	public static final int abc_action_bar_home_description = 0x7f0c0001;
	public static final int abc_action_bar_up_description = 0x7f0c0002;
	public static final int abc_action_menu_overflow_description = 0x7f0c0003;
	/**
	 * This holds the lowest value in the class, 0x7f0c0000. The thirteen abc_ constants together
	 * fill 0x7f0c0000 through 0x7f0c000c with no gap.
	 */
	public static final int abc_action_mode_done = 0x7f0c0000;
	public static final int abc_activity_chooser_view_see_all = 0x7f0c000a;
	public static final int abc_activitychooserview_choose_application = 0x7f0c0009;
	public static final int abc_searchview_description_clear = 0x7f0c0006;
	public static final int abc_searchview_description_query = 0x7f0c0005;
	public static final int abc_searchview_description_search = 0x7f0c0004;
	public static final int abc_searchview_description_submit = 0x7f0c0007;
	public static final int abc_searchview_description_voice = 0x7f0c0008;
	public static final int abc_shareactionprovider_share_with = 0x7f0c000c;
	public static final int abc_shareactionprovider_share_with_application = 0x7f0c000b;
	/**
	 * The five controls_annotation_dialog_ constants occupy 0x7f0c000d to 0x7f0c0011 in an order
	 * unlike their declaration: author comes first here but has the group's top value, 0x7f0c0011.
	 */
	public static final int controls_annotation_dialog_author = 0x7f0c0011;
	public static final int controls_annotation_dialog_empty = 0x7f0c000e;
	public static final int controls_annotation_dialog_listview_imageview_icon_description = 0x7f0c000d;
	public static final int controls_annotation_dialog_loading = 0x7f0c000f;
	public static final int controls_annotation_dialog_page = 0x7f0c0010;
	/**
	 * The nineteen controls_annotation_toolbar_ constants fill 0x7f0c0027 to 0x7f0c0039 exactly.
	 * btn_cancel, declared first, has the highest of them, and tool_description_line has the
	 * lowest.
	 */
	public static final int controls_annotation_toolbar_btn_cancel = 0x7f0c0039;
	public static final int controls_annotation_toolbar_btn_description_close = 0x7f0c0035;
	public static final int controls_annotation_toolbar_btn_description_redo = 0x7f0c0036;
	public static final int controls_annotation_toolbar_btn_description_undo = 0x7f0c0037;
	public static final int controls_annotation_toolbar_btn_save = 0x7f0c0038;
	public static final int controls_annotation_toolbar_tool_description_arrow = 0x7f0c002c;
	public static final int controls_annotation_toolbar_tool_description_eraser = 0x7f0c002b;
	public static final int controls_annotation_toolbar_tool_description_freehand = 0x7f0c002a;
	public static final int controls_annotation_toolbar_tool_description_freetext = 0x7f0c002e;
	public static final int controls_annotation_toolbar_tool_description_line = 0x7f0c0027;
	public static final int controls_annotation_toolbar_tool_description_oval = 0x7f0c0029;
	public static final int controls_annotation_toolbar_tool_description_pan = 0x7f0c0034;
	public static final int controls_annotation_toolbar_tool_description_rectangle = 0x7f0c0028;
	public static final int controls_annotation_toolbar_tool_description_signature = 0x7f0c002f;
	public static final int controls_annotation_toolbar_tool_description_stickynote = 0x7f0c002d;
	public static final int controls_annotation_toolbar_tool_description_text_highlight = 0x7f0c0031;
	public static final int controls_annotation_toolbar_tool_description_text_squiggly = 0x7f0c0033;
	public static final int controls_annotation_toolbar_tool_description_text_strikeout = 0x7f0c0032;
	public static final int controls_annotation_toolbar_tool_description_text_underline = 0x7f0c0030;
	/**
	 * The six controls_bookmark_dialog_ constants take 0x7f0c0016 to 0x7f0c001b. That run directly
	 * follows Bookmarks at 0x7f0c0015.
	 */
	public static final int controls_bookmark_dialog_add = 0x7f0c0017;
	public static final int controls_bookmark_dialog_default_empty_title = 0x7f0c001b;
	public static final int controls_bookmark_dialog_default_title = 0x7f0c0018;
	public static final int controls_bookmark_dialog_delete_all_message = 0x7f0c001a;
	public static final int controls_bookmark_dialog_delete_all_title = 0x7f0c0019;
	public static final int controls_bookmark_dialog_empty = 0x7f0c0016;
	/**
	 * controls_misc_cancel (0x7f0c003b) and tools_misc_cancel (0x7f0c00a6) have similar names but
	 * different numbers. A comparison against one will not match the other.
	 */
	public static final int controls_misc_cancel = 0x7f0c003b;
	public static final int controls_misc_delete = 0x7f0c003c;
	public static final int controls_outline_dialog_empty = 0x7f0c0014;
	public static final int controls_outline_dialog_imageview_back_description = 0x7f0c0012;
	public static final int controls_outline_dialog_imageview_forward_description = 0x7f0c0013;
	public static final int controls_simplecolorpicker_dialog_title = 0x7f0c003a;
	public static final int controls_thumbnail_slider_thumbview_thumb_description = 0x7f0c001c;
	public static final int controls_thumbnails_view_confirm_delete_hint = 0x7f0c0025;
	public static final int controls_thumbnails_view_confirm_delete_msg = 0x7f0c0026;
	public static final int controls_thumbnails_view_description = 0x7f0c001d;
	public static final int controls_thumbnails_view_option_close = 0x7f0c0021;
	public static final int controls_thumbnails_view_option_delete = 0x7f0c001f;
	public static final int controls_thumbnails_view_option_done = 0x7f0c0020;
	public static final int controls_thumbnails_view_option_edit = 0x7f0c001e;
	public static final int controls_thumbnails_view_selected_count = 0x7f0c0022;
	public static final int controls_thumbnails_view_selected_hint = 0x7f0c0024;
	/**
	 * toc_heading's name is unlike its neighbours', but its value 0x7f0c0023 sits inside the
	 * controls_thumbnails_view_ run. It lies between selected_count (0x7f0c0022) and selected_hint
	 * (0x7f0c0024), and the run as a whole spans 0x7f0c001d to 0x7f0c0026.
	 */
	public static final int toc_heading = 0x7f0c0023;
	public static final int tools_annotation_property_description_Cancel = 0x7f0c0094;
	public static final int tools_annotation_property_description_Save = 0x7f0c0093;
	/**
	 * The numbered sets rise in step with their suffix. font1 to font4 are 0x7f0c009d to
	 * 0x7f0c00a0, so fontN equals 0x7f0c009c + N; for example, font3 = 0x7f0c009c + 3 =
	 * 0x7f0c009f. opacity1 to opacity4 continue at 0x7f0c00a1 to 0x7f0c00a4, and thickness1 to
	 * thickness4 below take 0x7f0c0099 to 0x7f0c009c.
	 */
	public static final int tools_annotation_property_font1 = 0x7f0c009d;
	public static final int tools_annotation_property_font2 = 0x7f0c009e;
	public static final int tools_annotation_property_font3 = 0x7f0c009f;
	public static final int tools_annotation_property_font4 = 0x7f0c00a0;
	public static final int tools_annotation_property_opacity1 = 0x7f0c00a1;
	public static final int tools_annotation_property_opacity2 = 0x7f0c00a2;
	public static final int tools_annotation_property_opacity3 = 0x7f0c00a3;
	public static final int tools_annotation_property_opacity4 = 0x7f0c00a4;
	public static final int tools_annotation_property_opacity_group_image_description = 0x7f0c0098;
	public static final int tools_annotation_property_tab_custom = 0x7f0c0092;
	public static final int tools_annotation_property_tab_fill = 0x7f0c0096;
	public static final int tools_annotation_property_tab_presets = 0x7f0c0091;
	public static final int tools_annotation_property_tab_stroke = 0x7f0c0095;
	public static final int tools_annotation_property_thickness1 = 0x7f0c0099;
	public static final int tools_annotation_property_thickness2 = 0x7f0c009a;
	public static final int tools_annotation_property_thickness3 = 0x7f0c009b;
	public static final int tools_annotation_property_thickness4 = 0x7f0c009c;
	public static final int tools_annotation_property_thickness_group_image_description = 0x7f0c0097;
	/**
	 * Names sharing the tools_dialog_ prefix do not form one run of values. author_name_message is
	 * 0x7f0c008e, while colorpicker_title, two lines below, is 0x7f0c005c.
	 */
	public static final int tools_dialog_author_name_message = 0x7f0c008e;
	public static final int tools_dialog_author_name_title = 0x7f0c008d;
	public static final int tools_dialog_colorpicker_title = 0x7f0c005c;
	/**
	 * The seven floating_sig constants fill 0x7f0c007b to 0x7f0c0081. button_clear has the lowest
	 * value even though button_add is declared first.
	 */
	public static final int tools_dialog_floating_sig_button_add = 0x7f0c007c;
	public static final int tools_dialog_floating_sig_button_cancel = 0x7f0c007d;
	public static final int tools_dialog_floating_sig_button_clear = 0x7f0c007b;
	public static final int tools_dialog_floating_sig_checkbox_default = 0x7f0c007e;
	public static final int tools_dialog_floating_sig_msg_delete_signature = 0x7f0c0081;
	public static final int tools_dialog_floating_sig_msg_overwrite_signature = 0x7f0c0080;
	public static final int tools_dialog_floating_sig_sign_here = 0x7f0c007f;
	public static final int tools_dialog_formfilltext_title = 0x7f0c005e;
	public static final int tools_dialog_open_web_page_message = 0x7f0c0090;
	public static final int tools_dialog_open_web_page_title = 0x7f0c008f;
	/**
	 * The ten simple_color_picker descriptions cover 0x7f0c0082 to 0x7f0c008b. By value they run
	 * red, orange, green, blue, black, gray, yellow, violet, teal, transparent, which differs from
	 * the alphabetical order used here.
	 */
	public static final int tools_dialog_simple_color_picker_btn_description_black = 0x7f0c0086;
	public static final int tools_dialog_simple_color_picker_btn_description_blue = 0x7f0c0085;
	public static final int tools_dialog_simple_color_picker_btn_description_gray = 0x7f0c0087;
	public static final int tools_dialog_simple_color_picker_btn_description_green = 0x7f0c0084;
	public static final int tools_dialog_simple_color_picker_btn_description_orange = 0x7f0c0083;
	public static final int tools_dialog_simple_color_picker_btn_description_red = 0x7f0c0082;
	public static final int tools_dialog_simple_color_picker_btn_description_teal = 0x7f0c008a;
	public static final int tools_dialog_simple_color_picker_btn_description_transparent = 0x7f0c008b;
	public static final int tools_dialog_simple_color_picker_btn_description_violet = 0x7f0c0089;
	public static final int tools_dialog_simple_color_picker_btn_description_yellow = 0x7f0c0088;
	/**
	 * The seven textsearch constants take 0x7f0c005f to 0x7f0c0065. Just below them,
	 * colorpicker_title, thicknesspicker_title and formfilltext_title hold 0x7f0c005c, 0x7f0c005d
	 * and 0x7f0c005e.
	 */
	public static final int tools_dialog_textsearch_case_sensitive = 0x7f0c0061;
	public static final int tools_dialog_textsearch_invalid_string = 0x7f0c0064;
	public static final int tools_dialog_textsearch_nothing_found = 0x7f0c0063;
	public static final int tools_dialog_textsearch_regexp = 0x7f0c0062;
	public static final int tools_dialog_textsearch_search_canceled = 0x7f0c0065;
	public static final int tools_dialog_textsearch_title = 0x7f0c005f;
	public static final int tools_dialog_textsearch_wholeword = 0x7f0c0060;
	public static final int tools_dialog_thicknesspicker_title = 0x7f0c005d;
	/**
	 * The seventeen tools_digitalsignature_ constants fill 0x7f0c0066 to 0x7f0c0076.
	 * signature_info is declared after use_appearance, out of alphabetical order, and still holds
	 * the group's top value, 0x7f0c0076.
	 */
	public static final int tools_digitalsignature_adding_signature = 0x7f0c0070;
	public static final int tools_digitalsignature_choose_image = 0x7f0c0071;
	public static final int tools_digitalsignature_erase = 0x7f0c006f;
	public static final int tools_digitalsignature_error_appearance = 0x7f0c0067;
	public static final int tools_digitalsignature_error_invalid_image_path = 0x7f0c0066;
	public static final int tools_digitalsignature_field_already_signed = 0x7f0c0072;
	public static final int tools_digitalsignature_location = 0x7f0c0073;
	public static final int tools_digitalsignature_msg_failed_to_save = 0x7f0c006b;
	public static final int tools_digitalsignature_msg_file_locked = 0x7f0c006a;
	public static final int tools_digitalsignature_msg_saved = 0x7f0c0069;
	public static final int tools_digitalsignature_name = 0x7f0c0075;
	public static final int tools_digitalsignature_pick_image = 0x7f0c006e;
	public static final int tools_digitalsignature_reason = 0x7f0c0074;
	public static final int tools_digitalsignature_text_1 = 0x7f0c006c;
	public static final int tools_digitalsignature_text_2 = 0x7f0c006d;
	public static final int tools_digitalsignature_use_appearance = 0x7f0c0068;
	public static final int tools_digitalsignature_signature_info = 0x7f0c0076;
	public static final int tools_grid_color_btn_description = 0x7f0c008c;
	/**
	 * The thirteen tools_misc_ constants fill 0x7f0c00a5 to 0x7f0c00b1. ok has the lowest of them,
	 * and open has the highest.
	 */
	public static final int tools_misc_cancel = 0x7f0c00a6;
	public static final int tools_misc_longpressforoptions = 0x7f0c00ab;
	public static final int tools_misc_no = 0x7f0c00b0;
	public static final int tools_misc_nofilename = 0x7f0c00ac;
	public static final int tools_misc_ok = 0x7f0c00a5;
	public static final int tools_misc_open = 0x7f0c00b1;
	public static final int tools_misc_openwith = 0x7f0c00a9;
	public static final int tools_misc_pagerange = 0x7f0c00ad;
	public static final int tools_misc_save = 0x7f0c00a8;
	public static final int tools_misc_sendemail = 0x7f0c00aa;
	public static final int tools_misc_skip = 0x7f0c00a7;
	public static final int tools_misc_thickness = 0x7f0c00ae;
	public static final int tools_misc_yes = 0x7f0c00af;
	/**
	 * Thirty-one of the thirty-three tools_qm_ constants fill 0x7f0c003d to 0x7f0c005b. The other
	 * two, crossout and oval, sit apart at the very top of the class's range.
	 */
	public static final int tools_qm_appearance = 0x7f0c003f;
	public static final int tools_qm_arrow = 0x7f0c0052;
	public static final int tools_qm_color = 0x7f0c0043;
	public static final int tools_qm_copy = 0x7f0c004c;
	public static final int tools_qm_copy_to_clipboard = 0x7f0c0049;
	/**
	 * crossout (0x7f0c00b2) and strikeout (0x7f0c004f) are separate values. Code handling one name
	 * is not handling the other.
	 */
	public static final int tools_qm_crossout = 0x7f0c00b2;
	public static final int tools_qm_delete = 0x7f0c0048;
	/**
	 * ellipse (0x7f0c0054) and oval further down (0x7f0c00b3) are distinct numbers despite the
	 * related names.
	 */
	public static final int tools_qm_ellipse = 0x7f0c0054;
	public static final int tools_qm_eraser = 0x7f0c005b;
	public static final int tools_qm_field_signed = 0x7f0c004b;
	public static final int tools_qm_fill_color = 0x7f0c0045;
	public static final int tools_qm_free_text = 0x7f0c0056;
	public static final int tools_qm_freehand = 0x7f0c0055;
	public static final int tools_qm_highlight = 0x7f0c004d;
	public static final int tools_qm_line = 0x7f0c0051;
	public static final int tools_qm_new_signature = 0x7f0c005a;
	public static final int tools_qm_note = 0x7f0c003e;
	public static final int tools_qm_opacity = 0x7f0c0047;
	/**
	 * This holds the highest value in the class, 0x7f0c00b3. Every number from 0x7f0c0000 up to it
	 * is already taken, so any added constant that must stay unique needs a value outside that
	 * range.
	 */
	public static final int tools_qm_oval = 0x7f0c00b3;
	public static final int tools_qm_rectangle = 0x7f0c0053;
	public static final int tools_qm_sign_and_save = 0x7f0c004a;
	public static final int tools_qm_signature = 0x7f0c0058;
	public static final int tools_qm_squiggly = 0x7f0c0050;
	public static final int tools_qm_sticky_note = 0x7f0c0057;
	public static final int tools_qm_strikeout = 0x7f0c004f;
	public static final int tools_qm_stroke_color = 0x7f0c0044;
	public static final int tools_qm_text = 0x7f0c003d;
	public static final int tools_qm_text_color = 0x7f0c0041;
	public static final int tools_qm_text_size = 0x7f0c0042;
	public static final int tools_qm_textmarkup_type = 0x7f0c0040;
	public static final int tools_qm_thickness = 0x7f0c0046;
	public static final int tools_qm_underline = 0x7f0c004e;
	public static final int tools_qm_use_saved_sig = 0x7f0c0059;
	/**
	 * The four tools_richmedia_ constants take 0x7f0c0077 to 0x7f0c007a. That places them directly
	 * below the floating_sig run, which starts at 0x7f0c007b.
	 */
	public static final int tools_richmedia_error_extracting_media = 0x7f0c0078;
	public static final int tools_richmedia_playback_end = 0x7f0c0077;
	public static final int tools_richmedia_please_wait_loading = 0x7f0c007a;
	public static final int tools_richmedia_unsupported_format = 0x7f0c0079;
}
