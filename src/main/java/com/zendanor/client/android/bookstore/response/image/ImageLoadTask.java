package com.zendanor.client.android.bookstore.response.image;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Process;
import android.widget.ImageView;

import com.zendanor.android.commons.logging.Logger2;

/**
 * Class loads the image
 * 
 */
class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

    /** ImageView to which bitmap is mapped */
    private ImageView imageView;
    /** Cache key */
    private String cacheKey;
    /** Image url String */
    private String imageUrl;
    /** Bitmap object for the image */
    private Bitmap bitmap;

    /**
     * Creates a new instance of ImageLoadTask with the supplied value.
     * 
     * @param imageView
     *            The ImageView to which bitmap is mapped
     * @param cacheKey
     *            The Cache key
     * @param imageUrl
     *            The Image url String
     */
    public ImageLoadTask(ImageView imageView, String cacheKey, String imageUrl) {
        this.imageView = imageView;
        this.cacheKey = cacheKey;
        this.imageUrl = imageUrl;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * loads the thumbnail for the image
     * 
     * @return Bitmap cached bitmap loaded for the given cache key
     */
    protected Bitmap loadBitmap(String... params) {
        // Runs on the worker thread, so lowering its priority keeps the download and decode from
        // competing with UI rendering.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        Logger2.debug(getClass(), "executing:: doInBackGround Bitmap Task");
        // Cleared first so a cancelled run returns null rather than a bitmap left over from an
        // earlier call.
        bitmap = null;
        if (!isCancelled()) {
            // Check the cache for ThumbNail
            bitmap = BookstoreSettingsHelper.getCachedBitmap(cacheKey);

            // If ThumbNail is not found in cache download the
            // bitmap from the url
            if (bitmap == null || (bitmap != null && bitmap.isRecycled())) {

                // Uses the view's current size, which is 0 by 0 if the view has not been laid out
                // yet.
                bitmap = ImageDownloader.downloadBitmap(imageUrl,
                        imageView.getHeight(), imageView.getWidth());
                // A failed download is not cached, so the next load for this key tries the network
                // again.
                if (bitmap != null) {
                    BookstoreSettingsHelper.cacheBitmap(cacheKey, bitmap,
                            Bitmap.CompressFormat.JPEG);
                }
            }
        } else {
            Logger2.debug(getClass(), "doInBackground():: Task is cancelled");
        }

        return bitmap;
    }

    /**
     * Show bitmap on imageview post execute
     * 
     * @param bitmap
     *            The supplied bitmap
     */
    protected void showBitmap(Bitmap bitmap) {
        // A null result leaves whatever the view already shows, including any placeholder.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
        super.onPostExecute(bitmap);
    }

    /**
     * The params are passed through but never read; the key and URL come from the constructor.
     */
    protected Bitmap doInBackground(String... params) {
        return loadBitmap(params);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        showBitmap(result);
    }

}
