package com.zendanor.client.android.bookstore.reader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.zendanor.client.android.bookstore.reader.LayoutIds;
import com.zendanor.client.android.bookstore.response.image.BookDownloader;
import com.zendanor.client.android.bookstore.reader.ReaderViewIds;
import com.zendanor.client.android.bsa.data.model.Book;
import com.zendanor.entitlement.PreferenceStore;

import java.io.File;
import java.io.FileDescriptor;

/**.
 * Utility methods to support reader functionality.
 */
public class ReaderUtils {

    private static String bookDirectory = BookDownloader.BOOK_DIR;
    static Toast toast;
    static android.view.WindowManager.LayoutParams windowParams;

    /**.
     * Calculates sample size on the basis of the width and height.
     * @param options - BitmapFactory options
     * @param reqWidth - width value
     * @param reqHeight - height value
     * @return sample size.
     */
    public static int calculateSampleSize(BitmapFactory.Options options, int reqWidth,
            int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Images no larger than the request in both dimensions keep a sample size of 1.
        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }

            // Caps decoded pixels at twice the requested area, e.g. 4000x3000 for 1000x1000 starts
            // at 3 and rises to 5, since 12M/25 = 480k is under 2M.
            final float totalPixels = height * width;
            final float totalReqPixelsCap = reqWidth * reqHeight * 2;

            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }

/**
 * Use for decoding an image while keeping memory usage low.
 * @param fileDescriptor : FileDescriptor
 * @param reqWidth : width int
 * @param reqHeight : height int
 * @return Bitmap
 */
    public static Bitmap decodeSampledBitmap(FileDescriptor fileDescriptor, int reqWidth,
            int reqHeight) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        if (Build.VERSION.SDK_INT >= 11) {
            opt.inMutable = true;
        }
        BitmapFactory.decodeFileDescriptor(fileDescriptor, null, opt);
        opt.inSampleSize = calculateSampleSize(opt, reqWidth, reqHeight);
        opt.inJustDecodeBounds = false;

        return BitmapFactory.decodeFileDescriptor(fileDescriptor, null, opt);
    }

    /**.
     * Creates View for displayig Toast.
     * @param activity : Activity
     * @param text : String
     * @return View.
     */
    public static View createToastView(Activity activity, String text) {
        View layout = activity.getLayoutInflater().inflate(
                LayoutIds.toast,
                (ViewGroup) activity.findViewById(ReaderViewIds.toast_layout_root));

        TextView textView = (TextView) layout.findViewById(ReaderViewIds.text);
        textView.setText(text);
        return layout;
    }

    /**.
     * Gets the book path.
     * @param book : Book
     * @param context : Context
     * @return path
     */
    public static String getBookPath(Book book, Context context) {
        String userId = null;
        PreferenceStore preferenceStore = PreferenceStore.getInstance(context);
        // Book ids containing an underscore are stored under the CP-books user id rather than the
        // main user id.
        if (!book.getBookId().contains("_")) {
            userId = preferenceStore.getUid();
        } else {
            userId = preferenceStore.getCpBooksUid();
        }
        String path = Environment.getExternalStorageDirectory().getPath() + File.separatorChar
                + "book" + File.separator + userId + File.separatorChar + book.getBookId()
                + File.separatorChar;
        String newpath = bookDirectory + File.separator + userId + File.separatorChar
                + book.getBookId() + File.separatorChar;
        File f = new File(path);
        File f2 = new File(newpath);
        // The app-specific directory (where the downloader writes) wins unless the book was
        // extracted before in the legacy "book" path on external storage.
        if (f2.exists() || !f.exists()) {
            path = bookDirectory + File.separator + userId + File.separatorChar + book.getBookId()
                    + File.separatorChar;
        }
        return path;
    }

    /**.
     * Shows the toast.
     * @param activity : Activity
     * @param resourceId : int
     * @param duration : int
     */
    public static void showToast(Activity activity, int resourceId, int duration) {
        // A single static Toast is reused, so a new message replaces the view of the previous one.
        if (toast != null) {
            String text = activity.getApplicationContext().getResources().getString(resourceId);
            toast.setView(createToastView(activity, text));
            toast.setDuration(duration);
            toast.show();
        } else {
            toast = new Toast(activity.getApplicationContext());
            // Recurses once: the toast is now non-null, so the second call takes the show branch.
            showToast(activity, resourceId, duration);
        }

    }

   /**.
    *To adjust brightness.
    * @param activity : Activity
    * @param intent : Intent
    */
    public static void applyBrightness(Activity activity, Intent intent) {
        float brightness = ScreenBrightness.getScreenBrightness();

        windowParams = activity.getWindow().getAttributes();

        // Keeps the window at least 20% bright so the screen never goes fully dark.
        if (brightness < 0.2f)
            brightness = 0.2f;

        windowParams.screenBrightness = brightness;

        activity.getWindow().setAttributes(windowParams);
    }

    /**.
     * Shows the Toast.
     * @param activity : Activity
     * @param text : String
     * @param duration : int
     */
    public static void showToast(Activity activity, String text, int duration) {
        if (toast != null) {
            toast.setView(createToastView(activity, text));
            toast.setDuration(duration);
            toast.show();
        } else {
            toast = new Toast(activity.getApplicationContext());
            showToast(activity, text, duration);
        }
    }

    /**.
     * @return true on KitKat or later
     */
    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= 19;
    }

}
