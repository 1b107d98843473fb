package com.zendanor.client.android.bookstore.response.image;

import android.content.Intent;

import com.zendanor.client.android.bsa.data.model.LocalBook;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one book for the BookDownloader: GET of its download URL into a part file in the
 * ebooks folder, renamed to the book's file when complete, with status markers (3 downloading,
 * 2 done, 6 failed, 7 when stopped, 5 queued again when the network dropped) and progress
 * broadcasts. At the end it clears the sync flag and
 * wakes the downloader waiting on the sync lock.
 */
class DownloadTask implements Runnable {

	private final BookDownloader downloader;
	private final LocalBook item;

	DownloadTask(BookDownloader downloader, LocalBook item) {
		this.downloader = downloader;
		this.item = item;
		// the downloader waits for the task before it starts another, so an earlier stop is over
		downloader.cancelled = false;
	}

	@Override
	public void run() {
		String bookId = item.getBookId();
		File file = new File(downloader.ebooksDir, item.getFileNameWithExtension());
		File partial = new File(downloader.ebooksDir, bookId + ".tmp");
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(item.getDownloadUrl()).openConnection();
			// A 404 is thrown as FileNotFoundException so it lands in the url-not-found branch
			// below. That branch marks the book failed (6) and does not requeue it.
			if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new FileNotFoundException(item.getDownloadUrl());
			}
			// This is -1 when the server sends no length. Progress then stays at 0 until the final
			// 100.
			long length = connection.getContentLength();
			partial.getParentFile().mkdirs();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(partial);
			byte[] buffer = new byte[8192];
			long done = 0;
			int shown = 0;
			try {
				// The stop flag is checked before every read, so a stop takes effect within one 8
				// KB buffer.
				for (int n; !downloader.cancelled && (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
					done += n;
					// Long arithmetic keeps done * 100 from overflowing on large books. For
					// example, 4,096,000 of 8,192,000 bytes gives 50.
					int percent = length > 0 ? (int) (done * 100 / length) : 0;
					// Each whole percent is sent once. 100 is held back until the rename succeeds,
					// so no screen sees a finished book whose file is not yet in place.
					if (percent > shown && percent < 100) {
						shown = percent;
						downloader.serviceClient.addMarker(bookId, 3, percent, null);
						sendProgress(bookId, percent, null);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (downloader.cancelled) {
				partial.delete();
				downloader.serviceClient.addMarker(bookId, 7, 0, null);
				downloader.context.sendBroadcast(downloader.openBookIntent);
			} else if (!partial.renameTo(file)) {
				throw new IOException("cannot write " + file);
			} else {
				downloader.serviceClient.addMarker(bookId, 2, 100, file.getAbsolutePath());
				sendProgress(bookId, 100, file.getAbsolutePath());
				downloader.sendDownloadCompleteEvent(System.currentTimeMillis() - downloader.startTime, bookId,
						item.getFormat(), file.length() / 1024);
			}
		} catch (FileNotFoundException e) {
			downloader.serviceClient.addMarker(bookId, 6, 0, null);
			Intent notFound = new Intent("com.zendanor.nahb.android.bookstore.refresh.urlnotfound");
			notFound.putExtra("ItemId", bookId);
			notFound.putExtra("DownloadUrl", "fileNotFoundException");
			downloader.context.sendBroadcast(notFound);
		} catch (Exception e) {
			partial.delete();
			// With the network up, the failure is final (6). Without it, the book is queued again
			// (5).
			if (downloader.isNetworkAvailable()) {
				downloader.serviceClient.addMarker(bookId, 6, 0, null);
				downloader.context.sendBroadcast(downloader.openBookIntent);
			} else {
				// as the downloader does when the network drops: the book stays queued for the
				// connectivity receiver to resume
				downloader.networkLost = true;
				downloader.serviceClient.addMarker(bookId, 5, 0, null);
				downloader.context.sendBroadcast(downloader.connectionChangeIntent);
			}
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			// This runs on every outcome, so the downloader waiting on the sync lock is always
			// woken.
			synchronized (downloader.bookstoreManager.getSyncLock()) {
				downloader.bookstoreManager.setSyncEnabled(false);
				downloader.bookstoreManager.getSyncLock().notifyAll();
			}
		}
	}

	private void sendProgress(String bookId, int percent, String location) {
		Intent progress = new Intent("com.zendanor.nahb.android.bookstore.refresh.ui");
		progress.putExtra("item", bookId);
		progress.putExtra("download_book", percent);
		progress.putExtra("download_location", location);
		downloader.context.sendBroadcast(progress);
	}
}
