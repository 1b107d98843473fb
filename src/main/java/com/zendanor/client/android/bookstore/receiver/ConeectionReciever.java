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

import java.util.concurrent.TimeUnit;

public class ConeectionReciever extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        BookstoreRepository ismgr = BookstoreSyncManager.getInstance(context);

        // The downloader is resumed only when it exists, is ready, has queued items and is not
        // already running. The thread is named after the queue head, which peek leaves in the
        // queue.
        if (ismgr.getBookDownloader() != null && ismgr.getBookDownloader().isReady() && !ismgr.getBookDownloader().pendingQueue.isEmpty() && !ismgr.getBookDownloader().isRunning()){
            new Thread(ismgr.getBookDownloader(), ismgr.getBookDownloader().pendingQueue.peek()).start();

        }

        // The lookup runs only while the tracker still holds the literal "ip" as its address.
        if (AnalyticsTracker.getInstance(context).getIpAddress().equals("ip")) {
            Log.d("ip calling", "ip");

            // Fetch the IP address when connected, waiting up to 10 seconds for the result
            SharedPreferences sharedPreferences = context.getSharedPreferences("analytics", Context.MODE_PRIVATE);
            String ipAddress = null;

            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean connected = false;

            if (connectivityManager != null) {
                NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();

                if (networkInfo != null) {
                    // One connected network of any type is enough.
                    for (int n = 0; n < networkInfo.length; n++) {
                        if (networkInfo[n].getState() == NetworkInfo.State.CONNECTED) {
                            connected = true;
                        }
                    }
                }
            }

            if (connected) {
                try {
                    // get blocks the calling thread, the main thread for onReceive, for up to
                    // 10000 ms (10 s). A timeout throws, is caught below, and leaves the stored
                    // address unchanged.
                    String result = new UrlFetchTask().execute(new String[]{
                            "http://ip-lookup.example/ip/"
                    }).get(10000, TimeUnit.MILLISECONDS);

                    ipAddress = result;

                    Log.d("IP", "TaskGetIP result:" + ipAddress);

                    if (ipAddress != null) {
                        // commit writes synchronously, so the preference is saved before the
                        // tracker is updated.
                        sharedPreferences.edit().putString("ip", ipAddress).commit();
                        AnalyticsTracker.getInstance(context).setIpAddress(ipAddress);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }


        }
    }

}
