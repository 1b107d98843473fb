/*
 * Holds drawable resource ids under stable names for the reader screens, each field taking the
 * R.drawable value of the same name. A drawable used through this class needs a field here.
 * Removing or renaming the resource makes this class fail to compile. Most fields come in families
 * that differ only by a suffix, so code that picks a variant by suffix can only use the suffixes
 * that exist below.
 */
package com.zendanor.client.android.bookstore.reader;

/**
 * The drawables the reader, its notebook and the EPUB3 and image-shelf screens use. The numbers are
 * the ones aapt gives (R of this package), so the names stay constants.
 */
public final class DrawableRes {
	public static final int actionbar_bg = R.drawable.actionbar_bg;
	public static final int annotation_free_hand = R.drawable.annotation_free_hand;
	public static final int bookdeselect = R.drawable.bookdeselect;
	public static final int bookselect = R.drawable.bookselect;
	public static final int drawer_shadow = R.drawable.drawer_shadow;
	public static final int encd_rdr_ab = R.drawable.encd_rdr_ab;
	/**
	 * Four sound drawables: the plain one plus maximum, minimum and mute variants.
	 */
	public static final int epub3_sound = R.drawable.epub3_sound;
	public static final int epub3_sound_maximum = R.drawable.epub3_sound_maximum;
	public static final int epub3_sound_minimum = R.drawable.epub3_sound_minimum;
	public static final int epub3_sound_mute = R.drawable.epub3_sound_mute;
	public static final int epub3_toc_border = R.drawable.epub3_toc_border;
	public static final int epub3_toc_border_selected = R.drawable.epub3_toc_border_selected;
	public static final int epub3_toc_loading = R.drawable.epub3_toc_loading;
	/**
	 * One dialog background each for black, sepia and white. The reader header below has plain,
	 * black and sepia.
	 */
	public static final int epubhorizontaldialogblack_bg = R.drawable.epubhorizontaldialogblack_bg;
	public static final int epubhorizontaldialogsepia_bg = R.drawable.epubhorizontaldialogsepia_bg;
	public static final int epubhorizontaldialogwhite_bg = R.drawable.epubhorizontaldialogwhite_bg;
	/**
	 * Highlight colours are five numbered pairs, each a plain and a _selected drawable. There is
	 * no field for a number above 5.
	 */
	public static final int highlights_color1 = R.drawable.highlights_color1;
	public static final int highlights_color1_selected = R.drawable.highlights_color1_selected;
	public static final int highlights_color2 = R.drawable.highlights_color2;
	public static final int highlights_color2_selected = R.drawable.highlights_color2_selected;
	public static final int highlights_color3 = R.drawable.highlights_color3;
	public static final int highlights_color3_selected = R.drawable.highlights_color3_selected;
	public static final int highlights_color4 = R.drawable.highlights_color4;
	public static final int highlights_color4_selected = R.drawable.highlights_color4_selected;
	public static final int highlights_color5 = R.drawable.highlights_color5;
	public static final int highlights_color5_selected = R.drawable.highlights_color5_selected;
	public static final int ic_drawer = R.drawable.ic_drawer;
	/**
	 * The image shelf and the video placeholder each have an active and a normal drawable.
	 */
	public static final int imageshelf_image_bg_active = R.drawable.imageshelf_image_bg_active;
	public static final int imageshelf_image_bg_normal = R.drawable.imageshelf_image_bg_normal;
	/**
	 * The left_half and right_half drawables are a separate pair.
	 */
	public static final int left_half = R.drawable.left_half;
	/**
	 * Bookmark drawables come in three forms: plain, _selected and sepia_.
	 */
	public static final int reader_bookmark = R.drawable.reader_bookmark;
	public static final int reader_bookmark_selected = R.drawable.reader_bookmark_selected;
	public static final int reader_header = R.drawable.reader_header;
	public static final int reader_header_black = R.drawable.reader_header_black;
	public static final int reader_header_sepia = R.drawable.reader_header_sepia;
	public static final int right_half = R.drawable.right_half;
	public static final int sepia_reader_bookmark = R.drawable.sepia_reader_bookmark;
	/**
	 * Sort and underline each pair a plain drawable with a _selected one. bookselect and
	 * bookdeselect above pair the same way.
	 */
	public static final int sort = R.drawable.sort;
	public static final int sort_selected = R.drawable.sort_selected;
	/**
	 * tab_highlight has five colours: blue, green, red, violet and yellow. tab_note has six,
	 * adding white, so white has no highlight-tab field.
	 */
	public static final int tab_highlight_blue = R.drawable.tab_highlight_blue;
	public static final int tab_highlight_green = R.drawable.tab_highlight_green;
	public static final int tab_highlight_red = R.drawable.tab_highlight_red;
	public static final int tab_highlight_violet = R.drawable.tab_highlight_violet;
	public static final int tab_highlight_yellow = R.drawable.tab_highlight_yellow;
	public static final int tab_note_blue = R.drawable.tab_note_blue;
	public static final int tab_note_green = R.drawable.tab_note_green;
	public static final int tab_note_red = R.drawable.tab_note_red;
	public static final int tab_note_violet = R.drawable.tab_note_violet;
	public static final int tab_note_white = R.drawable.tab_note_white;
	public static final int tab_note_yellow = R.drawable.tab_note_yellow;
	public static final int underline = R.drawable.underline;
	public static final int underline_selected = R.drawable.underline_selected;
	public static final int video_placeholder_active = R.drawable.video_placeholder_active;
	public static final int video_placeholder_normal = R.drawable.video_placeholder_normal;
}
