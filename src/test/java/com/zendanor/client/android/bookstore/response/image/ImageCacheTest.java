/*
 * Loads a book image into an ImageView through BookstoreSettingsHelper and checks its size three
 * times: with the file present, after the file is deleted, and after the helper is initialised
 * again. The last two show that the image then comes from the disk cache under the same key.
 */
package com.zendanor.client.android.bookstore.response.image;

import static com.zendanor.client.android.bookstore.activity.LocalStoreApp.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The reader's image cache: an image loaded once is shown from the disk cache, also in a new process. */
@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {

	@Test
	public void anImageShownOnceComesFromTheCacheWhenItsFileIsGoneAndAfterARestart() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File image = new File(app.getCacheDir(), "unzipped/images/figure 1.png");
		image.getParentFile().mkdirs();
		Files.copy(Paths.get("stubs/server-data/covers/1001.png"), image.toPath());
		BookstoreSettingsHelper.init(app);
		// The copied cover measures 120 by 180. Init must run before loadImage.
		assertEquals("120x180", shown(app, "1001_figure 1", image.getPath()));

		image.delete();
		assertEquals("120x180", shown(app, "1001_figure 1", image.getPath()));
		// a new process reads what the cache's journal holds
		BookstoreSettingsHelper.init(app);
		assertEquals("120x180", shown(app, "1001_figure 1", image.getPath()));
	}

	/**
	 * Loads the image under the key, waits until a drawable appears, and returns its size as
	 * "WxH".
	 */
	private static String shown(Application app, String key, String path) throws Exception {
		final ImageView view = new ImageView(app);
		BookstoreSettingsHelper.loadImage(view, key, path);
		waitUntil("the image", () -> view.getDrawable() != null);
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		return bitmap.getWidth() + "x" + bitmap.getHeight();
	}
}
