/*
 * Fetches one URL with an HTTP GET on AsyncTask's background thread and returns the response body
 * as trimmed UTF-8 text. A non-200 status and any exception, a malformed URL included, both end in
 * null.
 */
package com.zendanor.android.commons;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** GET of a URL in the background; the result is the body text, or null when the fetch fails. */
public class UrlFetchTask extends AsyncTask<String, Void, String> {

	/**
	 * Set as both the connect and the read timeout, 5 * 1000 = 5000 ms. The read timeout applies
	 * to each blocking read, not to the whole body.
	 */
	private static final int TIMEOUT = 5 * 1000;

	@Override
	protected String doInBackground(String... urls) {
		HttpURLConnection connection = null;
		try {
			// Only urls[0] is used. An empty argument array throws inside the try, so the result
			// is null.
			connection = (HttpURLConnection) new URL(urls[0]).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			// Any code other than 200, such as 404 or 500, returns null without reading the body.
			// The finally block still disconnects.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			// Trimming drops leading and trailing whitespace, such as a newline after the body.
			return body.toString("UTF-8").trim();
		} catch (Exception e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
