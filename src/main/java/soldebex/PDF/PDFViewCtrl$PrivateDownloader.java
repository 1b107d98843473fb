/*
 * Serves a download request held in a native request dictionary. It reads url, method and headers
 * from that dictionary and performs an HTTP HEAD or GET. Status, response headers and, for a
 * successful GET, the body go into the response dictionary. Any exception is logged and, once the
 * stream is closed, recorded as status 400 with its message.
 */
package soldebex.PDF;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HeaderIterator;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

import soldebex.SDF.DictIterator;
import soldebex.SDF.Obj;

public class PDFViewCtrl$PrivateDownloader {
	protected PDFViewCtrl$PrivateDownloader() { }

	/**
	 * Reads exactly expected bytes, or until end of stream when expected is negative (unknown
	 * length); a known length that the stream falls short of raises EOFException.
	 */
	private static byte[] readBody(InputStream in, long expected) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(
				expected > 0 && expected <= 65536 ? (int) expected : 8192);
		byte[] chunk = new byte[8192];
		long total = 0;
		while (expected < 0 || total < expected) {
			// Never asks for more than the bytes still owed, so with expected 10000 the reads are
			// 8192 then 1808.
			int toRead = expected < 0 ? chunk.length : (int) Math.min(chunk.length, expected - total);
			int n = in.read(chunk, 0, toRead);
			if (n == -1) {
				break;
			}
			// Stops before the total nears the largest array toByteArray could return.
			if (total + n > Integer.MAX_VALUE - 8) {
				throw new IOException("Response body too large");
			}
			out.write(chunk, 0, n);
			total += n;
		}
		if (expected >= 0 && total < expected) {
			throw new EOFException();
		}
		return out.toByteArray();
	}

	protected static void partDownloadRequested(long requestHandle, long responseHandle) {
		// Both native handles must be nonzero, or nothing is read or written.
		if (!(requestHandle != 0 && responseHandle != 0)) {
			return;
		}

		Obj requestObj = Obj.create(requestHandle, null);
		Obj responseObj = Obj.create(responseHandle, null);

		DataInputStream inputStream = null;
		String errorLog = "";

		try {
			Obj obj = requestObj.findObj("url");
			if (obj == null) {
				return;
			}

			String url = obj.getAsString();
			String method = requestObj.findObj("method").getAsString();

			HttpClient httpClient = new DefaultHttpClient();
			HttpUriRequest httpRequest;
			boolean responseBody = false;
			// Only HEAD and GET are accepted, compared case-insensitively, and only GET collects a
			// body.
			if (method.equalsIgnoreCase("head")) {
				httpRequest = new HttpHead(url);
			}
			else if (method.equalsIgnoreCase("get")) {
				responseBody = true;
				httpRequest = new HttpGet(url);
			}
			else {
				responseObj.putString("message", "Unsupported HTTP Method called");
				return;
			}

			Obj headersObj = requestObj.findObj("headers");
			if (headersObj != null) {
				DictIterator headersItr = headersObj.getDictIterator();
				while (headersItr.hasNext()) {
					// The entry is read at the iterator's current position before next advances
					// it.
					httpRequest.setHeader(headersItr.key().getName(), headersItr.value().getAsString());
					headersItr.next();
				}
			}

			final HttpResponse response = httpClient.execute(httpRequest);

			int httpStatusCode = response.getStatusLine().getStatusCode();
			responseObj.putNumber("status", httpStatusCode);

			HeaderIterator itr = response.headerIterator();
			// Response headers are written back into the request's own headers dictionary, and
			// only when the request had one.
			while (headersObj != null && itr.hasNext()) {
				Header nextHeader = itr.nextHeader();
				headersObj.putString(nextHeader.getName(), nextHeader.getValue());
			}

			// The body is stored only for a GET answered with 200 or 206.
			if (!responseBody ||
				(httpStatusCode != HttpStatus.SC_OK && httpStatusCode != HttpStatus.SC_PARTIAL_CONTENT)) {
				return;
			}

			HttpEntity entity = response.getEntity();
			if ( entity != null) {
				final long len = entity.getContentLength();

				inputStream = new DataInputStream(entity.getContent());
				final byte[] buffer = readBody(inputStream, len);

				responseObj.putBytes("response_body", buffer);
				responseObj.putNumber("response_length", buffer.length);
			}
		}
		catch (Exception e) {
			// An exception with a null message records its string form instead.
			errorLog = e.getMessage() != null ? e.getMessage() : e.toString();
			if (errorLog != null) {
				Log.e("PDFViewCtrl", errorLog);
			}
		}
		finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (Exception e) {
				Log.e("PDFViewCtrl", e.getMessage());
			}

			// An empty errorLog means no exception, so the status and message set above are kept.
			try {
				if (errorLog != null && errorLog.length() > 0) {
					responseObj.putNumber("status", 400.0);
					responseObj.putString("message", errorLog);
				}
			} catch (Exception e) {
				if (errorLog != null) {
					Log.e("PDFViewCtrl", e.getMessage() + "\n" + errorLog);
				}
			}
		}
	}
}
