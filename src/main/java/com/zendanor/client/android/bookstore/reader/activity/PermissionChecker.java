/*
 * Reads once, at construction, whether the write-external-storage and read-phone-state permissions
 * are granted. Each result is kept as ActivityCompat's grant code, for comparison with
 * PackageManager.PERMISSION_GRANTED.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.support.v4.app.ActivityCompat;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

public class PermissionChecker {

    final int limit =20;
    public int storagePermission, phonePermission;
    public Activity activity;
    public Context context;

    public PermissionChecker(Activity activity, Context context){

        this.activity = activity;
        this.context =context;
        // These codes are never refreshed, so a permission granted later needs a new instance.
        storagePermission=ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        phonePermission= ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);

    }





}
