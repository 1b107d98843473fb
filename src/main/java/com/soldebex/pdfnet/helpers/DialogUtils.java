/*
 * Static helpers for the reader UI: a one-button alert dialog built from strings or string
 * resources, hiding the soft keyboard for a view, and getting a local PDF file from a view or edit
 * intent.
 */
package com.soldebex.pdfnet.helpers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zendanor.client.android.bookstore.reader.StringIds;

import java.io.File;

public class DialogUtils {


    /**
     * Both resource ids are resolved to strings, id as the message and heading as the title. A
     * heading resource whose string is empty shows no title.
     */
    public static void showAlertFromResources(Context ctx, int id, int heading) {
        DialogUtils.showAlert(ctx, 
                ctx.getResources().getString(id),
                ctx.getResources().getString(heading));
    }

    public static void showAlert(Context ctx, String message, String heading)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setMessage(message)
               .setCancelable(true)
               .setPositiveButton(StringIds.ok, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                   }
               });
        // heading must not be null, since length() is called on it; an empty heading leaves the
        // dialog without a title.
        if (heading.length() > 0)
            builder.setTitle(heading);
        AlertDialog alert = builder.create();
        alert.show();
    }

    public static void hideKeyboard(Context ctx, View view)
    {
        InputMethodManager imm = (InputMethodManager)ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when the input method reports it is active; the view supplies
        // the window token.
        if (imm.isActive())
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Retrieve a pdf file reference from the intent (if applicable).
     */
    public static File getFileFromIntent(Intent intent)
    {
        if (null == intent || null == intent.getAction())
            return null;
    
        String action = intent.getAction();
        File intentFile = null;
        Uri uri = intent.getData();
    
        if (null == uri)
            return null;
    
        if (Intent.ACTION_VIEW.equals(action) || Intent.ACTION_EDIT.equals(action)) {
            if (uri.toString().startsWith("file://") && uri.getLastPathSegment().toLowerCase().endsWith(".pdf")) {
                File uriFile = new File(uri.getPath());
                if (uriFile.exists()) {
                    intentFile = uriFile;
                }
            }
        }
    
        return intentFile;
    }
}
