package com.zendanor.client.android.bookstore.response.image;

import android.content.Intent;

import com.zendanor.client.android.bsa.data.model.LocalBook;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one book for the BookDownloader: GET of its download URL into the ebooks folder, with
 * status markers (3 downloading, 2 done, 6 failed, 7 when stopped) and progress broadcasts. At the
 * end it clears the sync flag and wakes the downloader waiting on the sync lock.
 */
class DownloadTask implements Runnable {

	private final BookDownloader downloader;
	private final LocalBook item;

	DownloadTask(BookDownloader downloader, LocalBook item) {
		this.downloader = downloader;
		this.item = item;
		downloader.cancelled = false;
	}

	@Override
	public void run() {
		String bookId = item.getBookId();
		File file = new File(BookDownloader.EBOOK_DIR, item.getFileNameWithExtension());
		File partial = new File(BookDownloader.EBOOK_DIR, bookId + ".tmp");
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(item.getDownloadUrl()).openConnection();
			if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new FileNotFoundException(item.getDownloadUrl());
			}
			long length = connection.getContentLength();
			partial.getParentFile().mkdirs();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(partial);
			byte[] buffer = new byte[8192];
			long done = 0;
			int shown = -1;
			for (int n; !downloader.cancelled && (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
				done += n;
				int percent = length > 0 ? (int) (done * 100 / length) : 0;
				if (percent != shown && percent < 100) {
					shown = percent;
					downloader.serviceClient.addMarker(bookId, 3, percent, null);
					sendProgress(bookId, percent, null);
				}
			}
			out.close();
			in.close();
			if (downloader.cancelled) {
				partial.delete();
				downloader.serviceClient.addMarker(bookId, 7, 0, null);
			} else {
				partial.renameTo(file);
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
			downloader.serviceClient.addMarker(bookId, 6, 0, null);
			downloader.context.sendBroadcast(downloader.openBookIntent);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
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
