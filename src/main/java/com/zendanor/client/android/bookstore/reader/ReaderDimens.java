/*
 * Holds named int constants in a final class with no methods, read by other classes through static
 * field access. Each field is initialised from a literal and so is a compile-time constant that
 * javac inlines at every use site, meaning an edited value reaches callers only when they are
 * rebuilt. The fields are declared roughly alphabetically, while their values follow a different
 * order, so neighbours in the source are often not neighbours in value. Unlike ReaderColors, this
 * class carries no @SuppressWarnings annotation.
 */
package com.zendanor.client.android.bookstore.reader;

/**
 * Provides dimens resources for the application.
 */
public final class ReaderDimens {

    /**
     * The abc_action_bar values are tightly packed but not in source order: stacked_tab_max_width
     * is lowest at 2131296257, followed by default_height at 2131296258, icon_vertical_padding at
     * 2131296259 and title_text_size at 2131296260.
     */
    public static final int abc_action_bar_default_height = 2131296258;

    public static final int abc_action_bar_icon_vertical_padding = 2131296259;

    public static final int abc_action_bar_progress_bar_size = 2131296266;

    public static final int abc_action_bar_stacked_max_height = 2131296265;

    public static final int abc_action_bar_stacked_tab_max_width = 2131296257;

    public static final int abc_action_bar_subtitle_bottom_margin = 2131296263;

    public static final int abc_action_bar_subtitle_text_size = 2131296261;

    public static final int abc_action_bar_subtitle_top_margin = 2131296262;

    public static final int abc_action_bar_title_text_size = 2131296260;

    public static final int abc_action_button_min_width = 2131296264;

    /**
     * This field and the two abc_search_view constants are written as hexadecimal literals while
     * all the others are decimal; the notation changes only how the number is spelled in source,
     * and all three are plain int constants like their neighbours.
     */
    public static final int abc_config_prefDialogWidth = 0x7f090000;

    public static final int abc_dropdownitem_icon_width = 2131296272;

    public static final int abc_dropdownitem_text_padding_left = 2131296270;

    public static final int abc_dropdownitem_text_padding_right = 2131296271;

    public static final int abc_panel_menu_list_width = 2131296267;

    /**
     * abc_search_view_preferred_width, at 0x7f09000d, holds a value one above
     * abc_search_view_text_min_width at 0x7f09000c, even though it is declared first.
     */
    public static final int abc_search_view_preferred_width = 0x7f09000d;

    public static final int abc_search_view_text_min_width = 0x7f09000c;

    /**
     * These three hold 2131296313, 2131296314 and 2131296312, so action_button_min_width, declared
     * last, has the lowest value.
     */
    public static final int action_button_min_icon_spacing = 2131296313;

    public static final int action_button_min_padding = 2131296314;

    /**
     * action_button_min_width is a different field from abc_action_button_min_width despite the
     * similar name; they hold 2131296312 and 2131296264.
     */
    public static final int action_button_min_width = 2131296312;

    public static final int activity_horizontal_margin = 2131296373;

    public static final int activity_vertical_margin = 2131296374;

    public static final int chapter_list_text_size = 2131296391;

    /**
     * chapter_list_width at 2131296329 and chapter_list_text_size at 2131296391 share a prefix but
     * lie far apart in value, so their names say nothing about how their numbers relate.
     */
    public static final int chapter_list_width = 2131296329;

    public static final int controls_dialog_simple_color_picker_btn_margin = 2131296288;

    public static final int controls_dialog_simple_color_picker_btn_max_height = 2131296287;

    public static final int controls_dialog_simple_color_picker_btn_max_width = 2131296285;

    public static final int controls_dialog_simple_color_picker_btn_min_height = 2131296286;

    public static final int controls_dialog_simple_color_picker_btn_min_width = 2131296284;

    public static final int controls_thumbnail_slider_scrubber_height = 2131296283;

    public static final int controls_thumbnail_slider_scrubber_width = 2131296282;

    public static final int controls_thumbnails_view_button_text_size = 2131296281;

    public static final int controls_thumbnails_view_image_width = 2131296277;

    public static final int controls_thumbnails_view_page_indicator_bottom_padding = 2131296280;

    public static final int controls_thumbnails_view_page_indicator_height_padding = 2131296279;

    public static final int controls_thumbnails_view_page_indicator_width_padding = 2131296278;

    public static final int controls_thumbnails_view_scrollbar_width = 2131296290;

    public static final int controls_thumbnails_view_toolbar_height = 2131296291;

    /**
     * The four dialog_fixed fields run width_major 2131296273, width_minor 2131296274,
     * height_major 2131296275 and height_minor 2131296276, although the heights are declared
     * first.
     */
    public static final int dialog_fixed_height_major = 2131296275;

    public static final int dialog_fixed_height_minor = 2131296276;

    public static final int dialog_fixed_width_major = 2131296273;

    public static final int dialog_fixed_width_minor = 2131296274;

    /**
     * Declared apart from the other controls fields, this one holds 2131296289, between the
     * color-picker button margin at 2131296288 and the thumbnail scrollbar width at 2131296290.
     */
    public static final int controls_thumbnails_view_grid_spacing = 2131296289;

    public static final int drawer_layout_fragment = 2131296341;

    /**
     * These two hold 2131296359 and 2131296360, directly after enhanced_list_searchbox_height at
     * 2131296358.
     */
    public static final int enhamcedbook_childitem_text_left_margin = 2131296359;

    public static final int enhamcedbook_childitem_text_size = 2131296360;

    public static final int enhanced_all_content_fragment_left_margin = 2131296366;

    public static final int enhanced_booklist_childview_height = 2131296396;

    public static final int enhanced_booklist_childview_width = 2131296395;

    public static final int enhanced_booklist_view_height = 2131296393;

    public static final int enhanced_booklist_view_width = 2131296394;

    public static final int enhanced_list_childitem_view_width = 2131296399;

    public static final int enhanced_list_parent_box_text_size = 2131296352;

    public static final int enhanced_list_parent_chapter_name_left_margin = 2131296356;

    public static final int enhanced_list_parent_chapter_name_right_margin = 2131296357;

    public static final int enhanced_list_parent_chapter_name_textsize = 2131296355;

    /**
     * The enhanced_list_parent_layout group runs width 2131296347, height 2131296348, margin_top
     * 2131296349, margin_bottom 2131296350 and margin_left 2131296351.
     */
    public static final int enhanced_list_parent_layout_height = 2131296348;

    public static final int enhanced_list_parent_layout_margin_bottom = 2131296350;

    public static final int enhanced_list_parent_layout_margin_left = 2131296351;

    public static final int enhanced_list_parent_layout_margin_top = 2131296349;

    public static final int enhanced_list_parent_layout_width = 2131296347;

    public static final int enhanced_list_parent_text_height = 2131296392;

    public static final int enhanced_list_parent_text_size = 2131296390;

    public static final int enhanced_list_parent_view = 2131296400;

    public static final int enhanced_list_parentbox_text_view_height = 2131296354;

    public static final int enhanced_list_parentbox_text_view_width = 2131296353;

    public static final int enhanced_list_searchbox_height = 2131296358;

    public static final int enhanced_pinnedlist_childview_height = 2131296397;

    public static final int enhanced_pinnedlist_childview_width = 2131296398;

    /**
     * The enhanced_reader group runs from all_fragment_container_top_margin at 2131296342 through
     * sub-title height and text size to the drawer width at 2131296345 and the drawer right margin
     * at 2131296346.
     */
    public static final int enhanced_reader_all_fragment_container_top_margin = 2131296342;

    public static final int enhanced_reader_drawer_list_right_margin = 2131296346;

    public static final int enhanced_reader_enhanced_list_drawer_width = 2131296345;

    public static final int enhanced_reader_txt_sub_title_height = 2131296343;

    public static final int enhanced_reader_txt_sub_title_txt_size = 2131296344;

    public static final int epub3_frame_bottom_margin = 2131296371;

    public static final int epub3_frame_side_margin = 2131296369;

    public static final int epub3_frame_top_bar = 2131296372;

    public static final int epub3_frame_top_margin = 2131296370;

    /**
     * These camel-case names break the lower-case pattern but are ordinary constants;
     * epubPageCount at 2131296367 and epubChapterCount at 2131296368 are adjacent, and the
     * epub3_frame values continue from 2131296369 to 2131296372.
     */
    public static final int epubChapterCount = 2131296368;

    public static final int epubPageCount = 2131296367;

    public static final int epub_setting_header_margin_top = 2131296336;

    public static final int floating_action_button_large_width = 2131296316;

    public static final int floating_action_button_small_width = 2131296315;

    public static final int font_quickaction = 2131296325;

    public static final int fragment_all_content_common_grid_width = 2131296361;

    public static final int fragment_all_content_selected_image_height = 2131296365;

    public static final int fragment_all_content_selected_image_width = 2131296364;

    public static final int fragment_folder_picker_dialog_margin_footer = 2131296382;

    public static final int fragment_folder_picker_dialog_margin_title = 2131296380;

    public static final int fragment_folder_picker_dialog_padding_current_folder = 2131296381;

    public static final int grid_image_layout_height = 2131296363;

    public static final int grid_image_layout_width = 2131296362;

    public static final int grid_left_padding = 2131296327;

    public static final int grid_right_padding = 2131296328;

    public static final int grid_top_padding = 2131296326;

    public static final int imageshelf_full_description_collapse_height = 2131296333;

    public static final int imageshelf_full_description_expanded_height = 2131296332;

    /**
     * The four imageshelf_full fields run title_height 2131296330, title_text_height 2131296331,
     * description expanded 2131296332 and collapse 2131296333.
     */
    public static final int imageshelf_full_title_height = 2131296330;

    public static final int imageshelf_full_title_text_height = 2131296331;

    /**
     * margin_small, margin_medium and margin_large hold the consecutive values 2131296377,
     * 2131296378 and 2131296379, in the reverse of their source order.
     */
    public static final int margin_large = 2131296379;

    public static final int margin_medium = 2131296378;

    public static final int margin_small = 2131296377;

    public static final int navigation_drawer_item_height = 2131296376;

    public static final int navigation_drawer_width = 2131296375;

    /**
     * The seven padding fields are declared alphabetically, but their values rise with the size in
     * the name, from padding_xxsmall at 2131296317 to padding_xxlarge at 2131296323.
     */
    public static final int padding_large = 2131296321;

    public static final int padding_medium = 2131296320;

    public static final int padding_small = 2131296319;

    public static final int padding_xlarge = 2131296322;

    public static final int padding_xsmall = 2131296318;

    public static final int padding_xxlarge = 2131296323;

    public static final int padding_xxsmall = 2131296317;

    /**
     * The page_number_indicator paddings are numbered left 2131296385, top 2131296386, right
     * 2131296387 and bottom 2131296388, with the margin following at 2131296389.
     */
    public static final int page_number_indicator_margin = 2131296389;

    public static final int page_number_indicator_padding_bottom = 2131296388;

    public static final int page_number_indicator_padding_left = 2131296385;

    public static final int page_number_indicator_padding_right = 2131296387;

    public static final int page_number_indicator_padding_top = 2131296386;

    public static final int publisher_icon_getbooktextsize = 2131296338;

    public static final int publisher_icon_size_imageview = 2131296337;

    /**
     * This field holds 2131296324, one above padding_xxlarge at 2131296323.
     */
    public static final int radio_button_conner_radius = 2131296324;

    public static final int recent_list_thumbnail_height = 2131296384;

    public static final int recent_list_thumbnail_width = 2131296383;

    public static final int text_size_epub_setting = 2131296334;

    public static final int text_size_epub_setting_small = 2131296335;

    public static final int text_size_epubreader_title = 2131296339;

    public static final int text_size_list_fragment = 2131296340;

    /**
     * The tools_annotation_property group runs width 2131296307, large_width 2131296308,
     * stroke_fill_color_width 2131296309, preview_size 2131296310 and slider_textview_size
     * 2131296311.
     */
    public static final int tools_annotation_property_large_width = 2131296308;

    public static final int tools_annotation_property_preview_size = 2131296310;

    public static final int tools_annotation_property_slider_textview_size = 2131296311;

    public static final int tools_annotation_property_stroke_fill_color_width = 2131296309;

    public static final int tools_annotation_property_width = 2131296307;

    /**
     * The floating-signature margins start at signhere_margin_bottom 2131296292, reach the
     * signature-view margins from 2131296296 to 2131296299, and tools_dialog_author_name_margin
     * closes the run at 2131296300.
     */
    public static final int tools_dialog_author_name_margin = 2131296300;

    public static final int tools_dialog_floating_sig_signature_view_margin_bottom = 2131296299;

    public static final int tools_dialog_floating_sig_signature_view_margin_left = 2131296296;

    public static final int tools_dialog_floating_sig_signature_view_margin_right = 2131296298;

    public static final int tools_dialog_floating_sig_signature_view_margin_top = 2131296297;

    public static final int tools_dialog_floating_sig_signhere_margin_bottom = 2131296292;

    public static final int tools_dialog_floating_sig_signhere_margin_left = 2131296294;

    public static final int tools_dialog_floating_sig_signhere_margin_right = 2131296293;

    public static final int tools_dialog_floating_sig_signhere_shape_padding_top = 2131296295;

    /**
     * The grid color-picker and thickness fields fill 2131296301 to 2131296306, from the custom
     * picker button height up to the group indicator size.
     */
    public static final int tools_grid_color_picker_button_height = 2131296303;

    public static final int tools_grid_color_picker_selection_star_size = 2131296302;

    public static final int tools_grid_custom_color_picker_button_height = 2131296301;

    public static final int tools_thickness_opacity_group_button_width = 2131296304;

    public static final int tools_thickness_opacity_group_button_width_large = 2131296305;

    public static final int tools_thickness_opacity_group_indicator_size = 2131296306;
}
