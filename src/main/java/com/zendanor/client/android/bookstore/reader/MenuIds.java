/*
 * Holds fixed int ids for named menus as constants that are copied into the code that uses them.
 * The fields are not in value order, and several names repeat names in LayoutIds with different
 * values.
 */
package com.zendanor.client.android.bookstore.reader;

public final class MenuIds {
	
    public static final int soldebex_menu = 2131755026;
    public static final int enhanced_epubreader_mainmenu_default = 2131755014;
	public static final int enhanced_epubreader_mainmenu_sepia = 2131755015;
	public static final int epubreader_mainmenu_default = 2131755016;
	public static final int epubreader_mainmenu_sepia = 2131755017;
	public static final int main = 2131755023;
	public static final int notebook_menu = 2131755025;
	public static final int reader_mainmenu1 = 2131755028;
	public static final int webview_action_menu = 2131755033;
	public static final int webview_action_menu_m = 2131755034;
	/**
	 * activity_main here is 2131755009, while LayoutIds.activity_main is 2130903070, so mixing up
	 * the two classes yields an unrelated id.
	 */
	public static final int activity_main = 2131755009;
	public static final int cab_fragment_recent_view =	2131755012;
	public static final int fragment_local_file_list_view =	2131755018;
	public static final int fragment_local_folder_view = 2131755019;
	public static final int fragment_recent_view = 2131755020;
}
