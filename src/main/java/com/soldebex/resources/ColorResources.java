/*
 * Maps each color name to a fixed int identifier that callers read as a static field, inlined into
 * their classes when they compile. The 47 values are pairwise distinct, and all but one fill the
 * unbroken run 2131230720 to 2131230765, so reusing a taken number would make two names resolve to
 * the same identifier.
 */
package com.soldebex.resources;

public final class ColorResources {
    /**
     * This is the only value outside the run, sitting 60 above its top of 2131230765, while its
     * normal, selected and pressed siblings take 2131230720 to 2131230722.
     */
    public static final int abc_search_url_text_holo = 2131230825;
    public static final int abc_search_url_text_normal = 2131230720;
    public static final int abc_search_url_text_pressed = 2131230722;
    public static final int abc_search_url_text_selected = 2131230721;
    public static final int annotation_flashing_box = 2131230723;
    /**
     * Fields are listed alphabetically, not by value; sorted by value, the plain color names start
     * with red at 2131230748 and end with light_blue at 2131230763.
     */
    public static final int black = 2131230758;
    public static final int blue = 2131230753;
    public static final int brown = 2131230757;
    /**
     * The controls_ fields hold the block 2131230724 to 2131230731 and the tools_ fields hold
     * 2131230732 to 2131230747, with each prefix kept contiguous.
     */
    public static final int controls_annotation_toolbar_background = 2131230725;
    public static final int controls_annotation_toolbar_background_transparency = 2131230726;
    public static final int controls_annotation_toolbar_btn_save_disabled = 2131230727;
    public static final int controls_outline_fragment_navigation_background = 2131230724;
    public static final int controls_thumbnail_slider_scrubber_state_normal = 2131230729;
    public static final int controls_thumbnail_slider_scrubber_state_pressed = 2131230728;
    public static final int controls_thumbnails_view_current_indicator = 2131230731;
    public static final int controls_thumbnails_view_page_label_background = 2131230730;
    public static final int dark_gray = 2131230762;
    public static final int gray = 2131230759;
    public static final int green = 2131230751;
    public static final int light_blue = 2131230763;
    public static final int light_gray = 2131230761;
    public static final int orange = 2131230749;
    public static final int purple = 2131230755;
    public static final int radio_button_selected_color = 2131230764;
    public static final int radio_button_unselected_color = 2131230765;
    public static final int red = 2131230748;
    public static final int teal = 2131230752;
    public static final int tools_annot_edit_line_shadow = 2131230740;
    public static final int tools_colors_transparent = 2131230732;
    public static final int tools_colors_white = 2131230733;
    public static final int tools_dialog_floating_sig_dialog_bg = 2131230747;
    public static final int tools_dialog_floating_sig_signature_view = 2131230745;
    public static final int tools_dialog_floating_sig_signhere_color = 2131230746;
    public static final int tools_link = 2131230734;
    public static final int tools_pageindicator_background = 2131230735;
    public static final int tools_pageindicator_text = 2131230736;
    public static final int tools_quickmenu_background = 2131230741;
    public static final int tools_quickmenu_button_pressed = 2131230744;
    public static final int tools_quickmenu_separator = 2131230743;
    public static final int tools_quickmenu_text = 2131230742;
    public static final int tools_selection_background = 2131230737;
    public static final int tools_selection_control_point = 2131230738;
    public static final int tools_selection_control_point_border = 2131230739;
    /**
     * Holds a different value from tools_colors_transparent (2131230760 versus 2131230732), so the
     * two names are not interchangeable.
     */
    public static final int transparent = 2131230760;
    public static final int violet = 2131230754;
    public static final int white = 2131230756;
    public static final int yellow = 2131230750;
}
