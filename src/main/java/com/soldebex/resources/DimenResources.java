/*
 * Gives each dimension name a fixed int identifier, exposed as static compile-time constants that
 * calling classes inline when compiled. The 69 fields cover every integer from 2131296256 to
 * 2131296324 exactly once, with no gaps or repeats. Fields are listed alphabetically while values
 * follow a different order, so the lowest unused number above the block is 2131296325.
 */
package com.soldebex.resources;

public final class DimenResources {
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
     * Holds the lowest value, 2131296256, though listed eleventh; the abc_ fields together occupy
     * 2131296256 through 2131296272.
     */
    public static final int abc_config_prefDialogWidth = 2131296256;
    public static final int abc_dropdownitem_icon_width = 2131296272;
    public static final int abc_dropdownitem_text_padding_left = 2131296270;
    public static final int abc_dropdownitem_text_padding_right = 2131296271;
    public static final int abc_panel_menu_list_width = 2131296267;
    public static final int abc_search_view_preferred_width = 2131296269;
    public static final int abc_search_view_text_min_width = 2131296268;
    /**
     * By value, the action_button_ fields run min_width (2131296312), min_icon_spacing
     * (2131296313) and min_padding (2131296314), unlike their alphabetical listing.
     */
    public static final int action_button_min_icon_spacing = 2131296313;
    public static final int action_button_min_padding = 2131296314;
    public static final int action_button_min_width = 2131296312;
    /**
     * The controls_ fields form the contiguous block 2131296277 to 2131296291, with the color
     * picker entries at 2131296284 to 2131296288.
     */
    public static final int controls_dialog_simple_color_picker_btn_margin = 2131296288;
    public static final int controls_dialog_simple_color_picker_btn_max_height = 2131296287;
    public static final int controls_dialog_simple_color_picker_btn_max_width = 2131296285;
    public static final int controls_dialog_simple_color_picker_btn_min_height = 2131296286;
    public static final int controls_dialog_simple_color_picker_btn_min_width = 2131296284;
    public static final int controls_thumbnail_slider_scrubber_height = 2131296283;
    public static final int controls_thumbnail_slider_scrubber_width = 2131296282;
    public static final int controls_thumbnails_view_button_text_size = 2131296281;
    public static final int controls_thumbnails_view_grid_spacing = 2131296289;
    public static final int controls_thumbnails_view_image_width = 2131296277;
    public static final int controls_thumbnails_view_page_indicator_bottom_padding = 2131296280;
    public static final int controls_thumbnails_view_page_indicator_height_padding = 2131296279;
    public static final int controls_thumbnails_view_page_indicator_width_padding = 2131296278;
    public static final int controls_thumbnails_view_scrollbar_width = 2131296290;
    public static final int controls_thumbnails_view_toolbar_height = 2131296291;
    /**
     * By value these run width_major, width_minor, height_major, height_minor as 2131296273 to
     * 2131296276, with major before minor in each pair.
     */
    public static final int dialog_fixed_height_major = 2131296275;
    public static final int dialog_fixed_height_minor = 2131296276;
    public static final int dialog_fixed_width_major = 2131296273;
    public static final int dialog_fixed_width_minor = 2131296274;
    /**
     * By value, small (2131296315) comes one before large (2131296316), even though large is
     * listed first.
     */
    public static final int floating_action_button_large_width = 2131296316;
    public static final int floating_action_button_small_width = 2131296315;
    /**
     * Sorted by value, the padding fields follow size order, rising by one per step from xxsmall
     * at 2131296317 to xxlarge at 2131296323.
     */
    public static final int padding_large = 2131296321;
    public static final int padding_medium = 2131296320;
    public static final int padding_small = 2131296319;
    public static final int padding_xlarge = 2131296322;
    public static final int padding_xsmall = 2131296318;
    public static final int padding_xxlarge = 2131296323;
    public static final int padding_xxsmall = 2131296317;
    /**
     * Holds the highest value in the block, 2131296324, one above padding_xxlarge.
     */
    public static final int radio_button_conner_radius = 2131296324;
    public static final int tools_annotation_property_large_width = 2131296308;
    public static final int tools_annotation_property_preview_size = 2131296310;
    public static final int tools_annotation_property_slider_textview_size = 2131296311;
    public static final int tools_annotation_property_stroke_fill_color_width = 2131296309;
    public static final int tools_annotation_property_width = 2131296307;
    public static final int tools_dialog_author_name_margin = 2131296300;
    /**
     * The signature_view margins take 2131296296 to 2131296299 in left, top, right, bottom order,
     * and the signhere fields hold 2131296292 to 2131296295.
     */
    public static final int tools_dialog_floating_sig_signature_view_margin_bottom = 2131296299;
    public static final int tools_dialog_floating_sig_signature_view_margin_left = 2131296296;
    public static final int tools_dialog_floating_sig_signature_view_margin_right = 2131296298;
    public static final int tools_dialog_floating_sig_signature_view_margin_top = 2131296297;
    public static final int tools_dialog_floating_sig_signhere_margin_bottom = 2131296292;
    public static final int tools_dialog_floating_sig_signhere_margin_left = 2131296294;
    public static final int tools_dialog_floating_sig_signhere_margin_right = 2131296293;
    public static final int tools_dialog_floating_sig_signhere_shape_padding_top = 2131296295;
    public static final int tools_grid_color_picker_button_height = 2131296303;
    public static final int tools_grid_color_picker_selection_star_size = 2131296302;
    public static final int tools_grid_custom_color_picker_button_height = 2131296301;
    public static final int tools_thickness_opacity_group_button_width = 2131296304;
    public static final int tools_thickness_opacity_group_button_width_large = 2131296305;
    public static final int tools_thickness_opacity_group_indicator_size = 2131296306;
}
