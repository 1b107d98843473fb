package com.zendanor.android.commons;

import android.util.Log;

/**
 * Logging settings of the app: the lowest android.util.Log priority that is written, and a
 * switch for all logging. The setting "app.log.level" sets the level when the settings load.
 */
public final class LogConfig {

	/**
	 * Volatile, so a level set on one thread is seen by loggers on others without locking; DEBUG
	 * by default drops only VERBOSE.
	 */
	private static volatile int logLevel = Log.DEBUG;
	private static volatile boolean loggingEnabled = true;

	private LogConfig() {
	}

	public static void setLogLevel(int level) {
		logLevel = level;
	}

	public static void setLoggingEnabled(boolean enabled) {
		loggingEnabled = enabled;
	}

	public static boolean isLoggable(int priority) {
		// E.g. with level Log.INFO (4), debug (3) is dropped and error (6) is written; the switch
		// off drops everything.
		return loggingEnabled && priority >= logLevel;
	}
}
