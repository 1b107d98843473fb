/*
 * Holds fourteen int constants and no behaviour; together they use every value from 2131361792 to
 * 2131361805 exactly once, so no two fields share a value.
 */
package com.zendanor.client.android.bookstore.reader;

/**
 * Provides integer resources for the application.
 */
public final class ReaderIntegers {

    public static final int FONT_SIZE_1 = 2131361793;

    public static final int FONT_SIZE_2 = 2131361794;

    public static final int FONT_SIZE_3 = 2131361795;

    public static final int FONT_SIZE_4 = 2131361796;

    public static final int FONT_SIZE_5 = 2131361797;

    public static final int abc_max_action_buttons = 2131361792;

    public static final int maxline = 2131361801;

    public static final int maxtitle = 2131361803;

    public static final int minline = 2131361802;

    public static final int mintitle = 2131361804;

    public static final int Maxchar = 2131361805;

    /**
     * FONT_SIZE_6 to FONT_SIZE_8 are declared last, yet their values 2131361798 to 2131361800
     * follow straight on from FONT_SIZE_5's 2131361797.
     */
    public static final int FONT_SIZE_6 = 2131361798;

    public static final int FONT_SIZE_7 = 2131361799;

    public static final int FONT_SIZE_8 = 2131361800;
}
