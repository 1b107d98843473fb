/*
 * Keeps one process-wide instance that lazily builds the SQLite-backed Store from the most
 * recently supplied Context.
 */
package com.zendanor.client.android.bsa.data;

import android.content.Context;

import com.zendanor.client.android.bsa.data.sqlite.SqliteBookDataSource;

/*
 * Data store initialization
 * 
 */
public class StoreManager {
	private static StoreManager instance = null;
	private Context mContext;
	private Store store;

	private StoreManager(Context context) {
		mContext = context;
	}

	public static StoreManager getInstance(Context context) {
		if (instance == null) {
			instance = new StoreManager(context);
		} else {
			instance.setContext(context);
		}
		return instance;
	}

	/**
	 * Builds the store on the first call only. If construction throws, null is returned and the
	 * next call tries again. A later setContext does not rebuild an existing store.
	 */
	public Store getStore() {
		if (store == null) {
			try {
				store = new SqliteBookDataSource(mContext,
						mContext.getContentResolver());
			} catch (Exception ex) {
				// store stays null on failure
			}
		}
		return store;
	}

	public void setContext(Context context) {
		mContext = context;

	}
}
