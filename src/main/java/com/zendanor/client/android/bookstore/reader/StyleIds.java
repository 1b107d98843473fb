/*
 * Holds a flat table of named int identifiers as public static final fields, with no methods and
 * no instance state, for other code to read by name. Most fields get their value inline and are
 * compile-time constants, which javac copies into every class that reads them. Nine fields are
 * blank finals that receive their value only in the static block at the bottom. Reading one of
 * those from another class triggers class initialization, and they cannot be used where Java
 * demands a constant expression.
 */
package com.zendanor.client.android.bookstore.reader;

/**
 * A final class with static fields only, so its whole state is fixed once class initialization
 * ends and every reader sees the same values.
 */
public final class StyleIds {
    /**
     * An inline value such as this one is a constant variable, so readers hold the literal
     * 2131558568 rather than a field reference. If a number here changes, every class that reads
     * the field must be recompiled, or it keeps the old value.
     */
    public static final int AppTheme = 2131558568;
    public static final int ButtonAppTheme = 2131558564;
    public static final int Controls_AnnotationPopupAnimation = 2131558540;
    public static final int Controls_AnnotationToolbarAnimation = 2131558539;
    public static final int CustomActionBarTheme = 2131558569;
    public static final int CustomActionButtonStyle = 2131558570;
    /**
     * A blank final, assigned 2131558562 in the static block. Because it is not a constant
     * variable, a switch such as case StyleIds.NoteBookDialog: will not compile, whereas case
     * StyleIds.AppTheme: will.
     */
    public static final int NoteBookDialog;
    public static final int RadioButton = 2131558541;
    /**
     * Declaration order is by name, not by value, so neighbouring fields are not consecutive
     * numbers. For example, the Base SearchResult group holds 2131558509, 2131558511 for Subtitle
     * and 2131558510 for Title, so an id cannot be derived by adding an offset to another.
     */
    public static final int TextAppearance_AppCompat_Base_CompactMenu_Dialog = 2131558499;
    public static final int TextAppearance_AppCompat_Base_SearchResult = 2131558509;
    public static final int TextAppearance_AppCompat_Base_SearchResult_Subtitle = 2131558511;
    public static final int TextAppearance_AppCompat_Base_SearchResult_Title = 2131558510;
    public static final int TextAppearance_AppCompat_Base_Widget_PopupMenu_Large = 2131558505;
    public static final int TextAppearance_AppCompat_Base_Widget_PopupMenu_Small = 2131558506;
    public static final int TextAppearance_AppCompat_Light_Base_SearchResult = 2131558512;
    public static final int TextAppearance_AppCompat_Light_Base_SearchResult_Subtitle = 2131558514;
    public static final int TextAppearance_AppCompat_Light_Base_SearchResult_Title = 2131558513;
    public static final int TextAppearance_AppCompat_Light_Base_Widget_PopupMenu_Large = 2131558507;
    public static final int TextAppearance_AppCompat_Light_Base_Widget_PopupMenu_Small = 2131558508;
    /**
     * The non-Base SearchResult Title and Subtitle pairs use 2131558452/2131558453 and
     * 2131558450/2131558451, which are separate values from their Base counterparts above. Each
     * name must be looked up on its own.
     */
    public static final int TextAppearance_AppCompat_Light_SearchResult_Subtitle = 2131558453;
    public static final int TextAppearance_AppCompat_Light_SearchResult_Title = 2131558452;
    public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 2131558448;
    public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 2131558449;
    public static final int TextAppearance_AppCompat_SearchResult_Subtitle = 2131558451;
    public static final int TextAppearance_AppCompat_SearchResult_Title = 2131558450;
    /**
     * Several names in this group differ only in an Inverse or Base segment, and each such name
     * carries its own number. A change to one entry affects only readers of that exact field.
     */
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Menu = 2131558426;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 2131558406;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 2131558408;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Title = 2131558405;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 2131558407;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 2131558430;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle_Inverse = 2131558432;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Title = 2131558429;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Title_Inverse = 2131558431;
    public static final int TextAppearance_AppCompat_Widget_Base_ActionBar_Menu = 2131558484;
    public static final int TextAppearance_AppCompat_Widget_Base_ActionBar_Subtitle = 2131558486;
    public static final int TextAppearance_AppCompat_Widget_Base_ActionBar_Subtitle_Inverse = 2131558488;
    public static final int TextAppearance_AppCompat_Widget_Base_ActionBar_Title = 2131558485;
    public static final int TextAppearance_AppCompat_Widget_Base_ActionBar_Title_Inverse = 2131558487;
    public static final int TextAppearance_AppCompat_Widget_Base_ActionMode_Subtitle = 2131558481;
    public static final int TextAppearance_AppCompat_Widget_Base_ActionMode_Subtitle_Inverse = 2131558483;
    public static final int TextAppearance_AppCompat_Widget_Base_ActionMode_Title = 2131558480;
    public static final int TextAppearance_AppCompat_Widget_Base_ActionMode_Title_Inverse = 2131558482;
    public static final int TextAppearance_AppCompat_Widget_Base_DropDownItem = 2131558497;
    public static final int TextAppearance_AppCompat_Widget_DropDownItem = 2131558433;
    public static final int TextAppearance_AppCompat_Widget_PopupMenu_Large = 2131558446;
    public static final int TextAppearance_AppCompat_Widget_PopupMenu_Small = 2131558447;
    public static final int TextAppearance_Widget_AppCompat_Base_ExpandedMenu_Item = 2131558498;
    public static final int TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 2131558440;
    /**
     * Like the other inline entries, Theme_AppCompat can serve as a case label or annotation
     * value. Its neighbour Theme_AppCompat_Light, two lines below its block, cannot.
     */
    public static final int Theme_AppCompat = 2131558519;
    public static final int Theme_AppCompat_Base_CompactMenu = 2131558531;
    public static final int Theme_AppCompat_Base_CompactMenu_Dialog = 2131558532;
    public static final int Theme_AppCompat_CompactMenu = 2131558524;
    public static final int Theme_AppCompat_CompactMenu_Dialog = 2131558525;
    public static final int Theme_AppCompat_DialogWhenLarge = 2131558522;
    /**
     * A blank final whose value, 2131558520, is set in the static block. Code that only needs the
     * number at run time works the same as with an inline field, but the value is fetched when the
     * field is read rather than copied in at compile time.
     */
    public static final int Theme_AppCompat_Light;
    public static final int Theme_AppCompat_Light_DarkActionBar = 2131558521;
    public static final int Theme_AppCompat_Light_DialogWhenLarge = 2131558523;
    public static final int Theme_Base = 2131558526;
    public static final int Theme_Base_AppCompat = 2131558528;
    public static final int Theme_Base_AppCompat_DialogWhenLarge = 2131558533;
    public static final int Theme_Base_AppCompat_DialogWhenLarge_Base = 2131558537;
    public static final int Theme_Base_AppCompat_Dialog_FixedSize = 2131558535;
    public static final int Theme_Base_AppCompat_Dialog_Light_FixedSize = 2131558536;
    public static final int Theme_Base_AppCompat_Light = 2131558529;
    public static final int Theme_Base_AppCompat_Light_DarkActionBar = 2131558530;
    public static final int Theme_Base_AppCompat_Light_DialogWhenLarge = 2131558534;
    public static final int Theme_Base_AppCompat_Light_DialogWhenLarge_Base = 2131558538;
    /**
     * A blank final, given 2131558527 in the static block. Its sibling Theme_Base above is inline,
     * so the two behave differently when used in a switch.
     */
    public static final int Theme_Base_Light;
    /**
     * Widget entries follow the same inline pattern. Each holds a fixed int that readers compile
     * in directly.
     */
    public static final int Widget_AppCompat_ActionBar = 2131558400;
    public static final int Widget_AppCompat_ActionBar_Solid = 2131558402;
    public static final int Widget_AppCompat_ActionBar_TabBar = 2131558417;
    public static final int Widget_AppCompat_ActionBar_TabText = 2131558423;
    public static final int Widget_AppCompat_ActionBar_TabView = 2131558420;
    public static final int Widget_AppCompat_ActionButton = 2131558411;
    public static final int Widget_AppCompat_ActionButton_CloseMode = 2131558413;
    public static final int Widget_AppCompat_ActionButton_Overflow = 2131558415;
    public static final int Widget_AppCompat_ActionMode = 2131558427;
    public static final int Widget_AppCompat_ActivityChooserView = 2131558456;
    public static final int Widget_AppCompat_AutoCompleteTextView = 2131558454;
    public static final int Widget_AppCompat_Base_ActionBar = 2131558458;
    public static final int Widget_AppCompat_Base_ActionBar_Solid = 2131558460;
    public static final int Widget_AppCompat_Base_ActionBar_TabBar = 2131558469;
    public static final int Widget_AppCompat_Base_ActionBar_TabText = 2131558475;
    public static final int Widget_AppCompat_Base_ActionBar_TabView = 2131558472;
    public static final int Widget_AppCompat_Base_ActionButton = 2131558463;
    public static final int Widget_AppCompat_Base_ActionButton_CloseMode = 2131558465;
    public static final int Widget_AppCompat_Base_ActionButton_Overflow = 2131558467;
    public static final int Widget_AppCompat_Base_ActionMode = 2131558478;
    public static final int Widget_AppCompat_Base_ActivityChooserView = 2131558517;
    public static final int Widget_AppCompat_Base_AutoCompleteTextView = 2131558515;
    public static final int Widget_AppCompat_Base_DropDownItem_Spinner = 2131558493;
    public static final int Widget_AppCompat_Base_ListPopupWindow = 2131558501;
    public static final int Widget_AppCompat_Base_ListView_DropDown = 2131558495;
    public static final int Widget_AppCompat_Base_ListView_Menu = 2131558500;
    public static final int Widget_AppCompat_Base_PopupMenu = 2131558503;
    public static final int Widget_AppCompat_Base_ProgressBar = 2131558490;
    public static final int Widget_AppCompat_Base_ProgressBar_Horizontal = 2131558489;
    public static final int Widget_AppCompat_Base_Spinner = 2131558491;
    public static final int Widget_AppCompat_DropDownItem_Spinner = 2131558436;
    /**
     * The Light widget names are distinct fields with their own values, not a computed offset from
     * the plain variants. For example, Widget_AppCompat_ActionBar is 2131558400 and
     * Widget_AppCompat_Light_ActionBar is 2131558401, yet Solid and Solid Light are 2131558402 and
     * 2131558403.
     */
    public static final int Widget_AppCompat_Light_ActionBar = 2131558401;
    public static final int Widget_AppCompat_Light_ActionBar_Solid = 2131558403;
    public static final int Widget_AppCompat_Light_ActionBar_Solid_Inverse = 2131558404;
    public static final int Widget_AppCompat_Light_ActionBar_TabBar = 2131558418;
    public static final int Widget_AppCompat_Light_ActionBar_TabBar_Inverse = 2131558419;
    public static final int Widget_AppCompat_Light_ActionBar_TabText = 2131558424;
    public static final int Widget_AppCompat_Light_ActionBar_TabText_Inverse = 2131558425;
    public static final int Widget_AppCompat_Light_ActionBar_TabView = 2131558421;
    public static final int Widget_AppCompat_Light_ActionBar_TabView_Inverse = 2131558422;
    public static final int Widget_AppCompat_Light_ActionButton = 2131558412;
    public static final int Widget_AppCompat_Light_ActionButton_CloseMode = 2131558414;
    public static final int Widget_AppCompat_Light_ActionButton_Overflow = 2131558416;
    public static final int Widget_AppCompat_Light_ActionMode_Inverse = 2131558428;
    public static final int Widget_AppCompat_Light_ActivityChooserView = 2131558457;
    public static final int Widget_AppCompat_Light_AutoCompleteTextView = 2131558455;
    public static final int Widget_AppCompat_Light_Base_ActionBar = 2131558459;
    public static final int Widget_AppCompat_Light_Base_ActionBar_Solid = 2131558461;
    public static final int Widget_AppCompat_Light_Base_ActionBar_Solid_Inverse = 2131558462;
    public static final int Widget_AppCompat_Light_Base_ActionBar_TabBar = 2131558470;
    public static final int Widget_AppCompat_Light_Base_ActionBar_TabBar_Inverse = 2131558471;
    public static final int Widget_AppCompat_Light_Base_ActionBar_TabText = 2131558476;
    public static final int Widget_AppCompat_Light_Base_ActionBar_TabText_Inverse = 2131558477;
    public static final int Widget_AppCompat_Light_Base_ActionBar_TabView = 2131558473;
    public static final int Widget_AppCompat_Light_Base_ActionBar_TabView_Inverse = 2131558474;
    public static final int Widget_AppCompat_Light_Base_ActionButton = 2131558464;
    public static final int Widget_AppCompat_Light_Base_ActionButton_CloseMode = 2131558466;
    public static final int Widget_AppCompat_Light_Base_ActionButton_Overflow = 2131558468;
    public static final int Widget_AppCompat_Light_Base_ActionMode_Inverse = 2131558479;
    public static final int Widget_AppCompat_Light_Base_ActivityChooserView = 2131558518;
    public static final int Widget_AppCompat_Light_Base_AutoCompleteTextView = 2131558516;
    public static final int Widget_AppCompat_Light_Base_DropDownItem_Spinner = 2131558494;
    public static final int Widget_AppCompat_Light_Base_ListPopupWindow = 2131558502;
    public static final int Widget_AppCompat_Light_Base_ListView_DropDown = 2131558496;
    public static final int Widget_AppCompat_Light_Base_PopupMenu = 2131558504;
    public static final int Widget_AppCompat_Light_Base_Spinner = 2131558492;
    public static final int Widget_AppCompat_Light_DropDownItem_Spinner = 2131558437;
    public static final int Widget_AppCompat_Light_ListPopupWindow = 2131558442;
    public static final int Widget_AppCompat_Light_ListView_DropDown = 2131558439;
    public static final int Widget_AppCompat_Light_PopupMenu = 2131558444;
    public static final int Widget_AppCompat_Light_Spinner_DropDown_ActionBar = 2131558435;
    public static final int Widget_AppCompat_ListPopupWindow = 2131558441;
    public static final int Widget_AppCompat_ListView_DropDown = 2131558438;
    public static final int Widget_AppCompat_ListView_Menu = 2131558445;
    public static final int Widget_AppCompat_PopupMenu = 2131558443;
    public static final int Widget_AppCompat_ProgressBar = 2131558410;
    public static final int Widget_AppCompat_ProgressBar_Horizontal = 2131558409;
    public static final int Widget_AppCompat_Spinner_DropDown_ActionBar = 2131558434;
    /**
     * Names are sorted by character code, which places every capitalised name ahead of the
     * lower-case ones from here on. The order of declarations has no effect on any value.
     */
    public static final int button_delete = 2131558553;
    public static final int button_normal = 2131558549;
    public static final int custom_list = 2131558542;
    public static final int epub_dialog_animation = 2131558567;
    public static final int epub_font_dialog = 2131558547;
    public static final int epub_font_list = 2131558544;
    /**
     * A blank final assigned 2131558572 in the static block. This differs from reader_goto_dialog
     * (2131558571), so the two goto entries cannot be swapped for each other.
     */
    public static final int epub_reader_goto_dialog;
    /**
     * A blank final assigned 2131558543 in the static block. The inline epub_toc_list below it is
     * a compile-time constant and this field is not.
     */
    public static final int epub_toc_dialog;
    public static final int epub_toc_list = 2131558546;
    public static final int imageshelf_list_text = 2131558557;
    public static final int list_text_large = 2131558555;
    public static final int list_text_normal = 2131558554;
    public static final int list_text_xlarge = 2131558556;
    /**
     * A blank final set to 2131558566 in the static block. Readers outside this class resolve it
     * at run time.
     */
    public static final int note_popup_animation;
    public static final int page_heading_large = 2131558551;
    public static final int page_heading_normal = 2131558550;
    public static final int page_heading_xlarge = 2131558552;
    public static final int quick_action_item_style = 2131558560;
    public static final int reader_full_screen_dialog = 2131558548;
    /**
     * A blank final assigned 2131558571 in the static block. Like the other eight blank finals, it
     * cannot appear in a switch label.
     */
    public static final int reader_goto_dialog;
    /**
     * A blank final assigned 2131558558 in the static block.
     */
    public static final int retail_dialog_theme;
    public static final int text_normal = 2131558545;
    public static final int text_view_depth_big = 2131558561;
    public static final int text_view_depth_small_for_epub = 2131558565;
    public static final int transparent_dialog_theme = 2131558559;
    /**
     * The last of the nine blank finals. Its value, 2131558563, comes from the final assignment in
     * the static block.
     */
    public static final int window_animation;

    static {
        // Runs once, when the class is first initialized, and is the only place the nine blank
        // finals receive values. Java's definite-assignment rule makes each one need exactly one
        // assignment here: dropping a line or repeating one fails to compile. Nothing in the class
        // reads these fields, so the order of assignments does not matter.
        NoteBookDialog = 2131558562;
        Theme_AppCompat_Light = 2131558520;
        Theme_Base_Light = 2131558527;
        // The two goto entries get adjacent but distinct values, 2131558572 here and 2131558571
        // for reader_goto_dialog three lines below.
        epub_reader_goto_dialog = 2131558572;
        epub_toc_dialog = 2131558543;
        note_popup_animation = 2131558566;
        reader_goto_dialog = 2131558571;
        retail_dialog_theme = 2131558558;
        // The final assignment. Once the block finishes, all nine blank finals hold their values,
        // and every later read from any class sees them unchanged.
        window_animation = 2131558563;
    }
}
