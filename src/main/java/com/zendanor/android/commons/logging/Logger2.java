/*
 * Every level method first asks LogConfig, so both the global switch and the minimum priority gate
 * all output. The message goes through String.valueOf, so a null message is written as "null". A
 * null source class throws on getSimpleName.
 */
package com.zendanor.android.commons.logging;

import android.util.Log;

import com.zendanor.android.commons.LogConfig;

/** The app's logging façade over android.util.Log; the tag is the calling class's simple name. */
public final class Logger2 {

	private Logger2() {
	}

	/**
	 * With the level set to Log.INFO, for example, this is false while the info and error checks
	 * are true. Callers can test these before building costly messages.
	 */
	public static boolean isDebugEnabled() {
		return LogConfig.isLoggable(Log.DEBUG);
	}

	public static boolean isInfoEnabled() {
		return LogConfig.isLoggable(Log.INFO);
	}

	public static boolean isErrorEnabled() {
		return LogConfig.isLoggable(Log.ERROR);
	}

	public static void debug(Class<?> source, String message) {
		if (isDebugEnabled()) {
			Log.d(source.getSimpleName(), String.valueOf(message));
		}
	}

	public static void info(Class<?> source, String message) {
		if (isInfoEnabled()) {
			Log.i(source.getSimpleName(), String.valueOf(message));
		}
	}

	public static void error(Class<?> source, String message) {
		if (isErrorEnabled()) {
			Log.e(source.getSimpleName(), String.valueOf(message));
		}
	}
}
