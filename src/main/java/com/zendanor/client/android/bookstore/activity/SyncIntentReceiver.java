/*
 * Reacts to sync broadcasts on a host store screen. A SyncIntent extra of "syncIntent" resets the
 * store to page 1 of the unfiltered list with an "All" breadcrumb, binding navigatorText first if
 * the host has not yet done so. Any other value, or no value, only refreshes the store. In every
 * case the host then redraws through refreshContent and updateNavigation. Nothing runs while
 * bookStore is null.
 */
package com.zendanor.client.android.bookstore.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.zendanor.nahb.android.ebookstore.R;

class SyncIntentReceiver extends BroadcastReceiver {

	final BookstoreBaseActivity hostActivity;

	SyncIntentReceiver(BookstoreBaseActivity hostActivity) {
		super();
		this.hostActivity = hostActivity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.content.BroadcastReceiver#onReceive(android.content.Context,
	 * android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if ((hostActivity.bookStore) != null) {

			if (intent.getStringExtra("SyncIntent") != null) {
				if (intent.getStringExtra("SyncIntent").equals("syncIntent")) {

					intent.putExtra("SyncIntent", "xyz");
					hostActivity.breadcrumbLabel = "All";
					// Offset and page are reset before the filter is cleared, so the list starts
					// from the top.
					hostActivity.bookStore.setPageOffset(0);

					// Go to 1st page
					hostActivity.bookStore.setPage(1);
					hostActivity.bookStore.setFilter(0,
							null);
					hostActivity.resetToAll();
					// Looks the view up on the host when it has not been bound yet, so the
					// breadcrumb can still be set.
					if (hostActivity.navigatorText != null) {
						hostActivity.navigatorText
								.setText(hostActivity.breadcrumbLabel);
					} else {
						hostActivity.navigatorText = (TextView) hostActivity
								.findViewById(R.id.store_navigator_text1);
						hostActivity.navigatorText
								.setText(hostActivity.breadcrumbLabel);
					}
				} else {
					hostActivity.bookStore.refresh();
				}
			} else {
				hostActivity.bookStore.refresh();
			}
			hostActivity.refreshContent();
			hostActivity.updateNavigation();
		}
	}

}
