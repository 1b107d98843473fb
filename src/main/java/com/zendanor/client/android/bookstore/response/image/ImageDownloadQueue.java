package com.zendanor.client.android.bookstore.response.image;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zendanor.client.android.bsa.data.Store;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Fetches queued covers one after the other into the app's cache folder, stores each file's URI
 * on the book (thumbnail or medium image) and asks the screens to refresh. A cover asked for again
 * while it is queued (each redraw asks until it is there) is fetched once.
 */
public class ImageDownloadQueue implements Runnable {

	private final Context context;
	private final Store store;
	private final ConcurrentLinkedQueue<ImageDownloadRequest> requests = new ConcurrentLinkedQueue<ImageDownloadRequest>();
	/**
	 * Keys are "bookId_type" for requests that are queued or being fetched. The set is guarded by
	 * this object.
	 */
	private final Set<String> queued = new HashSet<String>();
	private boolean running;

	public ImageDownloadQueue(Context context, Store store) {
		this.context = context;
		this.store = store;
	}

	public synchronized void add(ImageDownloadRequest request) {
		// Set.add returns false when the key is already there, so a repeat request is dropped.
		if (queued.add(request.getBookId() + "_" + request.getImageType())) {
			requests.add(request);
		}
	}

	public synchronized boolean isRunning() {
		return running;
	}

	/** The next request; with none left the queue stops running at once, so a new one restarts it. */
	private synchronized ImageDownloadRequest next() {
		ImageDownloadRequest request = requests.poll();
		// running is cleared under the same lock that add and isRunning take. A caller that then
		// sees false must start run again for later requests.
		running = request != null;
		return request;
	}

	@Override
	public void run() {
		for (ImageDownloadRequest request; (request = next()) != null;) {
			// The key also names the file, so fetching the same cover again overwrites it.
			File file = new File(new File(context.getCacheDir(), "covers"), request.getBookId() + "_" + request.getImageType());
			if (fetch(request.getImageUrl(), file)) {
				String uri = Uri.fromFile(file).toString();
				if (request.getImageType() == 1) {
					store.putSetting(request.getBookId(), uri);
				} else {
					store.clearSetting(request.getBookId(), uri);
				}
				context.sendBroadcast(new Intent("com.zendanor.nahb.android.bookstore.refresh.ui"));
			}
			synchronized (this) {
				// The key is removed only after the fetch ends, even a failed one. A request made
				// during the fetch is dropped, and one made afterwards fetches again.
				queued.remove(request.getBookId() + "_" + request.getImageType());
			}
		}
	}

	private boolean fetch(String url, File file) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Any status but 200 counts as failure, and nothing is written.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			file.getParentFile().mkdirs();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
