/*
 * Holds integer identifiers for named array resources, such as color lists, the view mode
 * preference entries and values, and EPUB title lists.
 */
package com.zendanor.client.android.bookstore.reader;

public final class ArrayResourceIds {
    public static final int advance_Epub_Titles=2131623942;
    public static final int advance_colors=2131623937;
    public static final int bookmark_context_menu=2131623938;
    public static final int normal_Epub_Titles=2131623941;
    public static final int pref_viewmode_entries=2131623939;
    public static final int pref_viewmode_values=2131623940;
    public static final int standard_colors=2131623936;
}
