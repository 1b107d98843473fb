package com.zendanor.client.android.bookstore.response.image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Fetches a file over HTTP (an .ipef opened from a web link) into a local file. */
public class RemoteDownloader {

	private static final int TIMEOUT = 30 * 1000;

	/** Returns the path of dest once the whole body is in it, or null when the fetch fails. */
	public String download(File dest, String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// The 30 s limit applies to the connect and to each read. A stalled server then ends
			// in null instead of holding the thread.
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(dest);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			return dest.getAbsolutePath();
		} catch (Exception e) {
			// A partly written dest is removed, so a returned path always means a complete file.
			dest.delete();
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
