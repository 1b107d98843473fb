/*
 * Holds seven int identifier constants with values 2131165184 to 2131165190; since each is a
 * compile-time constant, callers inline it when compiled and must be recompiled after any change.
 */
package com.soldebex.resources;

public final class BoolResources {
    public static final int abc_action_bar_embed_tabs_pre_jb = 2131165184;
    public static final int abc_action_bar_expanded_action_views_exclusive = 2131165185;
    public static final int abc_config_actionMenuItemAllCaps = 2131165189;
    public static final int abc_config_allowActionMenuItemTextWithIcon = 2131165188;
    public static final int abc_config_showMenuShortcutsWhenKeyboardPresent = 2131165187;
    public static final int abc_split_action_bar_is_narrow = 2131165186;
    public static final int isTablet = 2131165190;
}
