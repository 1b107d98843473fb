/*
 * Holds integer identifiers for named animations as public static final int constants in a final
 * class with no methods. Callers pick an animation by its constant name and pass the number on.
 * The names cover fades, slides in and out from each edge, pushes, and left-to-right and
 * right-to-left transitions.
 */
package com.zendanor.client.android.bookstore.reader;

public final class AnimationIds {
    public static final int abc_fade_in=2130968576;
    public static final int abc_fade_out=2130968577;
    public static final int abc_slide_in_bottom=2130968578;
    public static final int abc_slide_in_top=2130968579;
    public static final int abc_slide_out_bottom=2130968580;
    public static final int abc_slide_out_top=2130968581;
    /**
     * The annotation popup and toolbar constants come in hide and show pairs, and in each pair the
     * hide value is one below the show value.
     */
    public static final int controls_annotation_property_popup_hide=2130968582;
    public static final int controls_annotation_property_popup_show=2130968583;
    public static final int controls_annotation_toolbar_hide=2130968584;
    public static final int controls_annotation_toolbar_show=2130968585;
    public static final int left_to_right=2130968586;
    public static final int push_from_bottom=2130968588;
    public static final int push_from_right=2130968589;
    public static final int push_from_top=2130968590;
    public static final int push_left_in=2130968591;
    public static final int push_to_bottom=2130968592;
    public static final int push_to_right=2130968593;
    public static final int push_to_top=2130968594;
    public static final int right_to_left=2130968595;
    public static final int slide_in_left=2130968596;
    public static final int slide_in_right=2130968597;
    public static final int slide_out_left=2130968598;
    public static final int slide_out_right=2130968599;
    public static final int thumbslider_slide_in_bottom=2130968602;
    public static final int thumbslider_slide_out_bottom=2130968603;
}
