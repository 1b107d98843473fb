/*
 * Listens for screen-off, screen-on and user-present broadcasts, and for each of the three clears
 * the reader activity's needsReload flag. Any other action leaves the flag unchanged.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/*
  Device screen ON/OFF
 */

public class ScreenStateReceiver extends BroadcastReceiver {
    final SoldeBexReaderActivity activity;

    public ScreenStateReceiver(SoldeBexReaderActivity activity){
        this.activity=activity;


    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {

            activity.needsReload = false;
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {

            activity.needsReload = false;
        } else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
            activity.needsReload = false;
        }

    }


}
