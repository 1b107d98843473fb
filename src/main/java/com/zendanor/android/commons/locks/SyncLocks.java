package com.zendanor.android.commons.locks;

/** Process-wide monitors; the first one serialises shelf inserts of imported books. */
public final class SyncLocks {

	/**
	 * Callers synchronize on this very object, so it is final and never replaced.
	 */
	private static final Object FIRST_LOCK = new Object();

	private SyncLocks() {
	}

	public static Object getFirstLock() {
		return FIRST_LOCK;
	}
}
