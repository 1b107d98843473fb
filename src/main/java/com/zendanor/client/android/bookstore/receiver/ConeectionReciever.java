/*
 * Reacts to each broadcast in two independent steps: it may start the book downloader on a new
 * thread, then it may fetch an address over the network. The fetch runs only when the analytics
 * tracker's address equals the literal "ip" and some network reports CONNECTED. A non-null result
 * is saved to the "analytics" preferences and passed to the tracker.
 */
package com.zendanor.client.android.bookstore.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.zendanor.android.commons.AnalyticsTracker;
import com.zendanor.android.commons.UrlFetchTask;
import com.zendanor.client.android.bookstore.BookstoreRepository;
import com.zendanor.client.android.bookstore.BookstoreSyncManager;

public class ConeectionReciever extends BroadcastReceiver {


    @Override
    public void onReceive(final Context context, Intent intent) {
        BookstoreRepository ismgr = BookstoreSyncManager.getInstance(context);

        // The null check comes first so the later calls on the downloader cannot throw; a
        // downloader that is already running is not started a second time.
        if (ismgr.getBookDownloader() != null && ismgr.getBookDownloader().isReady() && !ismgr.getBookDownloader().pendingQueue.isEmpty() && !ismgr.getBookDownloader().isRunning()){
            // The thread is named after the head of the queue; peek does not remove that entry.
            new Thread(ismgr.getBookDownloader(), ismgr.getBookDownloader().pendingQueue.peek()).start();

        }

        if (AnalyticsTracker.getInstance(context).getIpAddress().equals("ip")) {
            Log.d("ip calling", "ip");

            // Fetch the IP address when connected; the result is kept when the fetch ends
            final SharedPreferences sharedPreferences = context.getSharedPreferences("analytics", Context.MODE_PRIVATE);

            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean connected = false;

            if (connectivityManager != null) {
                NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();

                if (networkInfo != null) {
                    // The loop does not stop at the first match, so connected ends true if any
                    // network is CONNECTED.
                    for (int n = 0; n < networkInfo.length; n++) {
                        if (networkInfo[n].getState() == NetworkInfo.State.CONNECTED) {
                            connected = true;
                        }
                    }
                }
            }

            if (connected) {
                new UrlFetchTask() {
                    @Override
                    protected void onPostExecute(String ipAddress) {
                        Log.d("IP", "TaskGetIP result:" + ipAddress);

                        // A null result leaves both the preferences and the tracker unchanged.
                        if (ipAddress != null) {
                            sharedPreferences.edit().putString("ip", ipAddress).commit();
                            AnalyticsTracker.getInstance(context).setIpAddress(ipAddress);
                        }
                    }
                }.execute(new String[]{
                        "http://ip-lookup.example/ip/"
                });
            }


        }
    }

}
