/*
 * Supplies one lazily created ErrorReporter that meets the Logger2 callbacks and the initialize
 * hook but records nothing.
 */
package com.soldebex.pdfnet.helpers;

import android.content.Context;

import soldebex.PDF.Utils.Logger2;

// Error reporter whose callbacks are left empty
public class ErrorReporter extends Logger2 {

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static ErrorReporter getInstance2() {
        if (instance == null) {
            instance = new ErrorReporter();
        }

        return instance;
    }

    private static ErrorReporter instance = null;

    public void initialize(Context context) {
    }

    @Override
    public void logException(Exception e) {

    }

    @Override
    public void logInfo(String s, String s1) {

    }

    @Override
    public void logError(String s, String s1) {
    }
}
