package com.zendanor.client.android.bookstore.response.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Reads an image from a URL or a file path, scaled down towards the size asked for. */
public class ImageDownloader {

	/** The bitmap, or null when it cannot be read; a size of 0 keeps the image's own size. */
	public static Bitmap downloadBitmap(String urlOrPath, int reqHeight, int reqWidth) {
		HttpURLConnection connection = null;
		try {
			InputStream in;
			if (urlOrPath.startsWith("http://") || urlOrPath.startsWith("https://")) {
				connection = (HttpURLConnection) new URL(urlOrPath).openConnection();
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				in = connection.getInputStream();
			} else {
				in = new FileInputStream(urlOrPath.startsWith("file://") ? urlOrPath.substring(7) : urlOrPath);
			}
			// The whole body is buffered in memory so the same bytes can be decoded twice, once
			// for the bounds and once for the bitmap.
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			byte[] data = bytes.toByteArray();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			int sampleSize = 1;
			// Doubles the sample size while halving once more still meets both asked sides; for
			// example, a 1600-high, 1200-wide image asked at 300 by 300 gets 4 (400 by 300),
			// because 8 would give 200 by 150.
			while (reqHeight > 0 && reqWidth > 0 && options.outHeight / (sampleSize * 2) >= reqHeight
					&& options.outWidth / (sampleSize * 2) >= reqWidth) {
				sampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sampleSize;
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (Exception e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
