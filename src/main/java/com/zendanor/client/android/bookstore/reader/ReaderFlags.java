/*
 * Holds eight named int constants with no methods or state; their values cover 2131165184 to
 * 2131165191 with each used once, and as literal-initialised finals they are inlined into callers
 * at compile time.
 */
package com.zendanor.client.android.bookstore.reader;

public final class ReaderFlags {

    public static final int abc_action_bar_embed_tabs_pre_jb = 2131165184;

    public static final int abc_action_bar_expanded_action_views_exclusive = 2131165185;

    public static final int abc_config_actionMenuItemAllCaps = 2131165189;

    public static final int abc_config_allowActionMenuItemTextWithIcon = 2131165188;

    public static final int abc_config_showMenuShortcutsWhenKeyboardPresent = 2131165187;

    public static final int abc_split_action_bar_is_narrow = 2131165186;

    public static final int isLargeLayout = 2131165191;

    public static final int isTablet = 2131165190;
}
