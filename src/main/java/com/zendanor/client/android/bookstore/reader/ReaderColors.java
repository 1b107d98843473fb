/*
 * Holds a fixed table of named int constants that the rest of the program reads by field name,
 * with no methods, no instance state and no logic of its own. Every field is initialised from a
 * literal, which makes it a compile-time constant that javac copies into each class using it, so a
 * changed value reaches those classes only once they are recompiled as well.
 */
package com.zendanor.client.android.bookstore.reader;

/**
 * Provides color resources for the application.
 */
@SuppressWarnings("all")
public final class ReaderColors {

    /**
     * The capitalised fields such as Black, Blue and Red are separate members from the lower-case
     * black, blue and red declared further down, because Java names are case sensitive; Black
     * holds 2131230772 while black holds 2131230758, so picking the wrong case yields a different
     * value with no compile error.
     */
    public static final int Black = 2131230772;

    public static final int Blue = 2131230769;

    public static final int Gray = 2131230777;

    public static final int Green = 2131230770;

    public static final int Magenta = 2131230773;

    public static final int Notebook_background = 2131230795;

    public static final int Notebook_tabs = 2131230790;

    public static final int Notebooklist_background = 2131230792;

    /**
     * Declaration order has no bearing on the values: Red comes after several other fields yet
     * holds 2131230768, just above theme_color at 2131230767 and just below Blue at 2131230769.
     */
    public static final int Red = 2131230768;

    public static final int White = 2131230771;

    public static final int Yellow = 2131230774;

    public static final int actionbar_black = 2131230794;

    public static final int actionbar_white = 2131230793;

    public static final int app_splashscreen = 2131230796;

    public static final int black = 2131230758;

    public static final int blue = 2131230753;

    public static final int bookamrk_list_text_color = 2131230778;

    public static final int brown = 2131230757;

    public static final int button_selection_text = 2131230780;

    public static final int dark_gray = 2131230762;

    /**
     * dark_gray1 is not derived from dark_gray; it is its own literal, 2131230791, against
     * dark_gray's 2131230762.
     */
    public static final int dark_gray1 = 2131230791;

    public static final int divider = 2131230779;

    public static final int enhanced_all_content_header_background = 2131230800;

    public static final int enhanced_all_content_header_txt = 2131230801;

    public static final int epubhorizontalpagedialog_seperator = 2131230802;

    public static final int fragment_file_picker_dialog_current_folder = 2131230803;

    public static final int grainsboro = 2131230766;

    public static final int gray = 2131230759;

    public static final int green = 2131230751;

    public static final int imageshelf_chapter_list_selected_text = 2131230787;

    public static final int imageshelf_chapter_list_text = 2131230788;

    public static final int imageshelf_grid_image_title = 2131230789;

    public static final int light_blue = 2131230763;

    public static final int light_gray = 2131230761;

    public static final int line_separator = 2131230785;

    public static final int list_active_color = 2131230798;

    public static final int list_normal_color = 2131230799;

    public static final int main_background = 2131230775;

    /**
     * main_background1 is likewise an independent literal, 2131230776, one above main_background's
     * 2131230775.
     */
    public static final int main_background1 = 2131230776;

    public static final int orange = 2131230749;

    public static final int pressed_custom_light = 2131230804;

    public static final int purple = 2131230755;

    public static final int radio_button_selected_color = 2131230764;

    public static final int radio_button_unselected_color = 2131230765;

    public static final int red = 2131230748;

    public static final int reader_sepia_backgroud = 2131230797;

    public static final int teal = 2131230752;

    public static final int theme_color = 2131230767;

    public static final int toc_background = 2131230783;

    public static final int toc_content = 2131230781;

    public static final int toc_heading = 2131230782;

    public static final int toc_selection = 2131230784;

    public static final int transparent = 2131230760;

    public static final int transparent_dilog = 2131230786;

    public static final int violet = 2131230754;

    public static final int white = 2131230756;

    public static final int yellow = 2131230750;

    /**
     * Across this class the values step by one from 2131230720 up to 2131230804 with no value
     * repeated, and this field, at 2131230825, is the only one outside that run; the numbers
     * 2131230805 to 2131230824 are held by no field here.
     */
    public static final int abc_search_url_text_holo = 2131230825;

    public static final int abc_search_url_text_normal = 2131230720;

    public static final int abc_search_url_text_pressed = 2131230722;

    public static final int abc_search_url_text_selected = 2131230721;

    public static final int annotation_flashing_box = 2131230723;

    public static final int controls_annotation_toolbar_background = 2131230725;

    public static final int controls_annotation_toolbar_background_transparency = 2131230726;

    public static final int controls_annotation_toolbar_btn_save_disabled = 2131230727;

    public static final int controls_outline_fragment_navigation_background = 2131230724;

    public static final int controls_thumbnail_slider_scrubber_state_normal = 2131230729;

    /**
     * The pressed scrubber constant holds 2131230728, one below the normal-state constant's
     * 2131230729, even though it is declared after it.
     */
    public static final int controls_thumbnail_slider_scrubber_state_pressed = 2131230728;

    public static final int controls_thumbnails_view_current_indicator = 2131230731;

    public static final int controls_thumbnails_view_page_label_background = 2131230730;

    public static final int tools_annot_edit_line_shadow = 2131230740;

    /**
     * tools_colors_transparent, transparent and transparent_dilog are three independent fields
     * with the values 2131230732, 2131230760 and 2131230786, and the same holds for
     * tools_colors_white, white and White at 2131230733, 2131230756 and 2131230771.
     */
    public static final int tools_colors_transparent = 2131230732;

    public static final int tools_colors_white = 2131230733;

    public static final int tools_link = 2131230734;

    public static final int tools_pageindicator_background = 2131230735;

    public static final int tools_pageindicator_text = 2131230736;

    public static final int tools_selection_background = 2131230737;

    public static final int tools_selection_control_point = 2131230738;

    public static final int tools_selection_control_point_border = 2131230739;

    public static final int tools_quickmenu_background = 2131230741;

    public static final int tools_quickmenu_button_pressed = 2131230744;

    public static final int tools_quickmenu_text = 2131230742;

    public static final int tools_quickmenu_separator = 2131230743;

    public static final int tools_dialog_floating_sig_dialog_bg = 2131230747;

    public static final int tools_dialog_floating_sig_signature_view = 2131230745;

    public static final int tools_dialog_floating_sig_signhere_color = 2131230746;
}
