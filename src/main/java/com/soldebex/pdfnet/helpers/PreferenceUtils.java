/*
 * Reads and writes the reader's page view mode as one string in the default shared preferences,
 * with one predicate per mode.
 */
package com.soldebex.pdfnet.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceUtils {

    public static SharedPreferences getDefaultPrefs(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background. mode
     * should be one of the strings the predicates compare against.
     */
    public static void setViewMode(Context ctx, String mode)
    {
        SharedPreferences prefs = getDefaultPrefs(ctx);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("pref_viewmode", mode);
        editor.apply();
    }

    public static boolean isContinuousMode(Context ctx)
    {
        SharedPreferences mode = getDefaultPrefs(ctx);
        // Comparisons ignore case but need an exact match, so a stored "Facing" makes isFacingMode
        // true but "facingcover" does not. With no stored value, only isSinglePageMode returns
        // true.
        String modeType = mode.getString("pref_viewmode", "singlepage");
        return modeType.equalsIgnoreCase("continuous");
    }

    public static boolean isSinglePageMode(Context ctx)
    {
        SharedPreferences mode = getDefaultPrefs(ctx);
        String modeType = mode.getString("pref_viewmode", "singlepage");
        return modeType.equalsIgnoreCase("singlepage");
    }

    public static boolean isFacingMode(Context ctx)
    {
        SharedPreferences mode = getDefaultPrefs(ctx);
        String modeType = mode.getString("pref_viewmode", "singlepage");
        return modeType.equalsIgnoreCase("facing");
    }

    public static boolean isFacingCoverMode(Context ctx)
    {
        SharedPreferences mode = getDefaultPrefs(ctx);
        String modeType = mode.getString("pref_viewmode", "singlepage");
        return modeType.equalsIgnoreCase("facingcover");
    }
}
