/*
 * Holds a flat table of named int constants that other code reads by name, with no methods, no
 * mutable state and no required call order. Each field is a public static final int with a literal
 * initializer, so javac treats it as a compile-time constant and copies the value into every class
 * that reads it. A changed value therefore reaches those classes only after they are recompiled
 * too. Every value in the table appears exactly once, so mapping a value back to a name gives at
 * most one answer. The values fall into two bands: 2131427328 to 2131427514, and 2131428038 to
 * 2131428114.
 */
package com.soldebex.resources;

/**
 * The class is final, so it cannot be subclassed. It declares no constructor, so the implicit
 * public one exists, but an instance holds nothing because every member is static. Fields are read
 * as id.name.
 */
public final class id {
		  /**
		   * Declaration order does not follow the values: action_bar_root is 2131427357 while the
		   * next field, action_menu_presenter, is 2131427331, so code must not assume a later
		   * field holds a larger number.
		   */
		  public static final int action_bar_root=2131427357;
		  public static final int action_menu_presenter=2131427331;
		  public static final int action_menu_divider=2131427330;
		  public static final int split_action_bar=2131427361;
		  public static final int action_bar_container=2131427358;
		  public static final int action_bar=2131427359;
		  public static final int top_action_bar=2131427363;
		  public static final int action_bar_overlay_layout=2131427362;
		  public static final int action_bar_title=2131427365;
		  public static final int action_bar_subtitle=2131427366;
		  public static final int action_bar_activity_content=2131427329;
		  public static final int action_context_bar=2131427360;
		  public static final int action_mode_close_button=2131427367;
		  public static final int activity_chooser_view_content=2131427368;
		  public static final int expand_activities_button=2131427369;
		  public static final int image=2131427370;
		  public static final int default_activity_button=2131427371;
		  public static final int list_item=2131427372;
		  public static final int icon=2131427373;
		  public static final int title=2131427374;
		  public static final int expanded_menu=2131427375;
		  public static final int checkbox=2131427376;
		  public static final int shortcut=2131427377;
		  public static final int radio=2131427378;
		  public static final int edit_query=2131427379;
		  /**
		   * search_bar through search_voice_btn take 2131427380 to 2131427390, one step per line,
		   * eleven values in a row with no other field between them.
		   */
		  public static final int search_bar=2131427380;
		  public static final int search_badge=2131427381;
		  public static final int search_button=2131427382;
		  public static final int search_edit_frame=2131427383;
		  public static final int search_mag_icon=2131427384;
		  public static final int search_plate=2131427385;
		  public static final int search_src_text=2131427386;
		  public static final int search_close_btn=2131427387;
		  public static final int submit_area=2131427388;
		  public static final int search_go_btn=2131427389;
		  public static final int search_voice_btn=2131427390;

		  /**
		   * This block draws from the upper band: image_view_preview at 2131428048 is 534 above
		   * item_checkbox's 2131427514, the top of the lower band, so the two bands do not
		   * overlap.
		   */
		  public static final int image_view_preview=2131428048;
		  public static final int view_thickness=2131428049;
		  public static final int view_opacity=2131428050;
		  public static final int color_tab1=2131428053;
		  public static final int color_stroke_grid=2131428054;
		  public static final int custom_color_tab_host=2131428039;
		  public static final int custom_color_tab1=2131428040;
		  public static final int custom_color_stroke_grid=2131428041;
		  /**
		   * home holds 2131427328, the smallest value in the table, even though it is declared in
		   * the middle of the upper-band block.
		   */
		  public static final int home=2131427328;
		  public static final int layout_custom=2131428038;
		  public static final int color_tab2=2131428055;
		  public static final int color_fill_grid=2131428056;
		  public static final int custom_color_tab2=2131428042;
		  public static final int color_grid=2131428057;
		  public static final int custom_color_grid=2131428044;
		  public static final int custom_color_fill_grid=2131428043;
		  public static final int layout_custom_sliders=2131428047;
		  public static final int color_image_view=2131428109;
		  public static final int color_selected=2131428110;
		  public static final int color_remove=2131428111;
		  public static final int cell_layout=2131428108;
		  public static final int color_tab_host=2131428052;
		  public static final int layout_presets=2131428051;
		  public static final int thickness_group=2131428060;
		  public static final int opacity_group=2131428065;
		  public static final int layout_group=2131428072;
		  public static final int btn_presets=2131428073;
		  public static final int btn_dismiss=2131428075;
		  public static final int btn_custom=2131428074;
		  public static final int checkbox_custom_use_fill=2131428046;
		  public static final int thickness_group_image_indicator=2131428059;
		  public static final int layout_thickness_group=2131428058;
		  /**
		   * btn_thickness1 to btn_thickness4 are consecutive, 2131428061 to 2131428064, so
		   * btn_thickness1 + 2 gives btn_thickness3's value; nothing in this class enforces that
		   * spacing, so arithmetic across these fields stops matching if any one value changes.
		   */
		  public static final int btn_thickness1=2131428061;
		  public static final int btn_thickness2=2131428062;
		  public static final int btn_thickness3=2131428063;
		  public static final int btn_thickness4=2131428064;
		  /**
		   * btn_opacity1 to btn_opacity4 likewise take 2131428066 to 2131428069, with
		   * opacity_group at 2131428065 just before them and layout_options_tab at 2131428070 just
		   * after.
		   */
		  public static final int btn_opacity1=2131428066;
		  public static final int btn_opacity2=2131428067;
		  public static final int btn_opacity3=2131428068;
		  public static final int btn_opacity4=2131428069;
		  public static final int layout_custom_use_fill=2131428045;
		  public static final int progress_circular=2131427332;
		  public static final int progress_horizontal=2131427333;
		  public static final int layout_options_tab=2131428070;
		  public static final int progress_bar=2131428112;
		  public static final int progress_label=2131428114;
		  /**
		   * controls_thumbnail_slider_thumbview (2131427506) and its _thumb field (2131427508) are
		   * two apart; the value between them, 2131427507, belongs to
		   * controls_thumbnail_slider_thumbview_pagenumber, declared much lower in the class.
		   */
		  public static final int controls_thumbnail_slider_thumbview=2131427506;
		  public static final int controls_thumbnail_slider_thumbview_thumb=2131427508;
		  public static final int item_image=2131427512;
		  public static final int item_text=2131427513;
		  public static final int item_checkbox=2131427514;
    /**
     * These two values, 2131427476 and 2131427485, fall inside the run used by the
     * control_bookmark and control_outline fields declared below, one ahead of each list view's
     * value.
     */
    public static final int bookmarks_tron_header=2131427476;
    public static final int toc_tron_header=2131427485;

		  /**
		   * From here the fields are sorted by name in character order, not by value, so a new
		   * field needs both a name that keeps the sort and a value not already used anywhere in
		   * the class.
		   */
		  public static final int always=2131427346;
		  public static final int beginning=2131427353;
		  /**
		   * btn_cancel (2131428071) and controls_annotation_toolbar_btn_cancel (2131427464) are
		   * separate fields with separate values, so a comparison against one never matches the
		   * other.
		   */
		  public static final int btn_cancel=2131428071;
		  public static final int collapseActionView=2131427347;
		  public static final int control_annotation_listview=2131427471;
		  public static final int control_annotation_listview_item_imageview=2131427474;
		  public static final int control_annotation_listview_item_separator=2131427473;
		  public static final int control_annotation_listview_item_textview1=2131427475;
		  public static final int control_annotation_textview_empty=2131427472;
		  public static final int control_bookmark_add=2131427479;
		  public static final int control_bookmark_listview=2131427477;
		  public static final int control_bookmark_listview_item_edittext=2131427481;
		  public static final int control_bookmark_listview_item_textview=2131427480;
		  public static final int control_bookmark_textview_empty=2131427478;
		  public static final int control_outline_layout_navigation=2131427482;
		  public static final int control_outline_layout_navigation_back=2131427483;
		  public static final int control_outline_layout_navigation_title=2131427484;
		  public static final int control_outline_listview=2131427486;
		  public static final int control_outline_listview_item_imageview=2131427489;
		  public static final int control_outline_listview_item_textview=2131427488;
		  public static final int control_outline_textview_empty=2131427487;
		  /**
		   * The annotation toolbar fields are sorted by name but not by value: state_normal holds
		   * 2131427447, the smallest of the group, and btn_undo holds 2131427470, the largest; the
		   * group fills every value between them.
		   */
		  public static final int controls_annotation_toolbar_btn_cancel=2131427464;
		  public static final int controls_annotation_toolbar_btn_close=2131427462;
		  public static final int controls_annotation_toolbar_btn_redo=2131427469;
		  public static final int controls_annotation_toolbar_btn_save=2131427465;
		  public static final int controls_annotation_toolbar_btn_undo=2131427470;
		  public static final int controls_annotation_toolbar_state_freehand=2131427463;
		  public static final int controls_annotation_toolbar_state_normal=2131427447;
		  public static final int controls_annotation_toolbar_tool_arrow=2131427457;
		  public static final int controls_annotation_toolbar_tool_eraser=2131427455;
		  public static final int controls_annotation_toolbar_tool_freehand=2131427454;
		  public static final int controls_annotation_toolbar_tool_freehand1=2131427466;
		  public static final int controls_annotation_toolbar_tool_freehand2=2131427467;
		  public static final int controls_annotation_toolbar_tool_freehand3=2131427468;
		  public static final int controls_annotation_toolbar_tool_freetext=2131427456;
		  public static final int controls_annotation_toolbar_tool_line=2131427458;
		  public static final int controls_annotation_toolbar_tool_oval=2131427460;
		  public static final int controls_annotation_toolbar_tool_pan=2131427461;
		  public static final int controls_annotation_toolbar_tool_rectangle=2131427459;
		  public static final int controls_annotation_toolbar_tool_signature=2131427453;
		  public static final int controls_annotation_toolbar_tool_stickynote=2131427448;
		  public static final int controls_annotation_toolbar_tool_text_highlight=2131427449;
		  public static final int controls_annotation_toolbar_tool_text_squiggly=2131427452;
		  public static final int controls_annotation_toolbar_tool_text_strikeout=2131427450;
		  public static final int controls_annotation_toolbar_tool_text_underline=2131427451;
		  /**
		   * The nine color picker buttons take 2131427497 to 2131427505 with no gaps; by value
		   * their order is red, orange, yellow, green, blue, violet, black, nocolor, brown, which
		   * differs from the alphabetical order they are declared in.
		   */
		  public static final int controls_simple_color_picker_dialog_btn_black=2131427503;
		  public static final int controls_simple_color_picker_dialog_btn_blue=2131427501;
		  public static final int controls_simple_color_picker_dialog_btn_brown=2131427505;
		  public static final int controls_simple_color_picker_dialog_btn_green=2131427500;
		  public static final int controls_simple_color_picker_dialog_btn_nocolor=2131427504;
		  public static final int controls_simple_color_picker_dialog_btn_orange=2131427498;
		  public static final int controls_simple_color_picker_dialog_btn_red=2131427497;
		  public static final int controls_simple_color_picker_dialog_btn_violet=2131427502;
		  public static final int controls_simple_color_picker_dialog_btn_yellow=2131427499;
		  public static final int controls_thumbnail_slider_scrubberview=2131427509;
		  public static final int controls_thumbnail_slider_scrubberview_seekbar=2131427510;
		  public static final int controls_thumbnail_slider_thumbview_pagenumber=2131427507;
		  public static final int controls_thumbnails_view_button_close=2131427491;
		  public static final int controls_thumbnails_view_button_done=2131427495;
		  public static final int controls_thumbnails_view_delete_button=2131427493;
		  public static final int controls_thumbnails_view_main_toolbar=2131427490;
		  public static final int controls_thumbnails_view_secondary_toolbar=2131427492;
		  public static final int controls_thumbnails_view_text_selected=2131427494;
		  public static final int controls_thumbnails_view_thumb_layout=2131427511;
		  public static final int dialog=2131427351;
		  /**
		   * disableHome, homeAsUp, showCustom, showHome, showTitle and useLogo hold 2131427340 to
		   * 2131427345 in that order, though the name sort spreads them across this part of the
		   * class.
		   */
		  public static final int disableHome=2131427340;
		  public static final int dropdown=2131427352;
		  public static final int end=2131427354;
		  public static final int homeAsUp=2131427341;
		  /**
		   * always, collapseActionView, ifRoom, never and withText likewise form one unbroken run,
		   * 2131427346 to 2131427350, in that alphabetical order.
		   */
		  public static final int ifRoom=2131427348;
		  public static final int layout_progress_label=2131428113;
		  public static final int listMode=2131427337;
		  public static final int middle=2131427355;
		  public static final int never=2131427349;
		  public static final int none=2131427356;
		  public static final int normal=2131427338;
		  public static final int showCustom=2131427342;
		  public static final int showHome=2131427343;
		  public static final int showTitle=2131427344;
		  public static final int tabMode=2131427339;
		  public static final int thumbnails_view=2131427496;
		  /**
		   * The tools_dialog fields and tools_formfillchoice_scrollview fill every value from
		   * 2131428076 through 2131428107, so a new field given any value in that range would
		   * repeat an existing one.
		   */
		  public static final int tools_dialog_author_name_edittext=2131428076;
		  public static final int tools_dialog_floating_sig_button_add=2131428079;
		  public static final int tools_dialog_floating_sig_button_cancel=2131428078;
		  public static final int tools_dialog_floating_sig_button_clear=2131428080;
		  public static final int tools_dialog_floating_sig_checkbox_default=2131428081;
		  public static final int tools_dialog_floating_sig_controls_view=2131428077;
		  public static final int tools_dialog_floating_sig_signature_view=2131428082;
		  public static final int tools_dialog_formfillchoice_layout=2131428084;
		  public static final int tools_dialog_formfilltext_edit_text=2131428085;
		  public static final int tools_dialog_imagefilepicker_listview=2131428086;
		  public static final int tools_dialog_imagefilepicker_row_filename=2131428087;
		  public static final int tools_dialog_imagefilepicker_row_filesize=2131428088;
		  /**
		   * numberpicker_integer (2131428089) is one below numberpicker_decimal (2131428090), the
		   * reverse of their declaration order.
		   */
		  public static final int tools_dialog_numberpicker_decimal=2131428090;
		  public static final int tools_dialog_numberpicker_integer=2131428089;
		  public static final int tools_dialog_signatureappearance_picker_headerinfo=2131428091;
		  public static final int tools_dialog_signatureappearancepicker_btn_container=2131428092;
		  public static final int tools_dialog_signatureappearancepicker_btn_erase=2131428094;
		  public static final int tools_dialog_signatureappearancepicker_btn_pick=2131428093;
		  public static final int tools_dialog_signatureappearancepicker_drawcontainer=2131428096;
		  public static final int tools_dialog_signatureappearancepicker_footerinfo=2131428095;
		  public static final int tools_dialog_signatureinfo_infotext=2131428097;
		  public static final int tools_dialog_signatureinfo_label_location=2131428099;
		  public static final int tools_dialog_signatureinfo_label_name=2131428101;
		  public static final int tools_dialog_signatureinfo_label_reason=2131428100;
		  public static final int tools_dialog_signatureinfo_labels=2131428098;
		  public static final int tools_dialog_signatureinfo_location=2131428102;
		  public static final int tools_dialog_signatureinfo_name=2131428104;
		  public static final int tools_dialog_signatureinfo_reason=2131428103;
		  /**
		   * By value the three search options run case_sensitive (2131428105), wholeword
		   * (2131428106), regex (2131428107), while the name sort places regex before wholeword.
		   */
		  public static final int tools_dialog_textsearch_case_sensitive=2131428105;
		  public static final int tools_dialog_textsearch_regex=2131428107;
		  public static final int tools_dialog_textsearch_wholeword=2131428106;
		  public static final int tools_formfillchoice_scrollview=2131428083;
		  /**
		   * up holds 2131427364, between top_action_bar and action_bar_title in the first block,
		   * so a field's position in this sorted part gives no hint of where its value lies.
		   */
		  public static final int up=2131427364;
		  public static final int useLogo=2131427345;
		  public static final int withText=2131427350;
}
