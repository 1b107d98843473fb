/*
 * Callback that receives a navigation map once it has been loaded.
 */
package com.zendanor.client.android.bookstore.reader.activity.advance;

import com.zendanor.epub.model.ncx.nav.NavigationMap;

public interface ResultListener {

	public void onResult(NavigationMap map);
}
