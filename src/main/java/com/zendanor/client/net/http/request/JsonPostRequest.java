/*
 * Each execute() call opens a fresh HttpURLConnection, writes the JSON text as UTF-8 and reads the
 * whole reply into memory. The connection is disconnected on success and on failure.
 */
package com.zendanor.client.net.http.request;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

/**
 * POST of a JSON body to a store URL; execute() returns the reply body. Network failures, broken
 * connections and non-2xx replies all end in a PlatformException.
 */
public class JsonPostRequest {

	/**
	 * 30 000 ms, used both for connecting and for each read.
	 */
	private static final int TIMEOUT = 30 * 1000;

	private final String url;
	private final JSONObject body;
	private final Map<String, String> headers;

	public JsonPostRequest(String url, JSONObject body, Map<String, String> headers) {
		this.url = url;
		this.body = body;
		this.headers = headers;
	}

	public ByteArrayOutputStream execute() throws PlatformException {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json");
			// Headers may be null; they are set after Content-Type, so a caller's "Content-Type"
			// entry replaces the JSON one.
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					connection.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			OutputStream out = connection.getOutputStream();
			// A null body is sent as the empty object "{}".
			out.write((body != null ? body.toString() : "{}").getBytes("UTF-8"));
			out.close();
			int status = connection.getResponseCode();
			// Only 200 to 299 count as success; for example, 304 or 404 throws with the status and
			// URL in the message.
			if (status < 200 || status > 299) {
				throw new PlatformException("HTTP " + status + " from " + url);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// Copies 8 KB at a time until read returns -1 at the end of the reply.
			for (int n; (n = in.read(buffer)) != -1;) {
				reply.write(buffer, 0, n);
			}
			in.close();
			return reply;
		} catch (PlatformException e) {
			// Rethrown unchanged so the generic catch below does not wrap the status error in a
			// second PlatformException.
			throw e;
		} catch (Exception e) {
			throw new PlatformException(e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
