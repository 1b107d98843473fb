/*
 * Turns two broadcast actions into work for the bookstore repository: a book download request that
 * carries a serialized Book, and an image download request that carries a book id, an image URL
 * and an image type. Action names are compared without regard to case, and any other action is
 * ignored.
 */
package com.zendanor.client.android.bookstore.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zendanor.android.commons.logging.Logger2;
import com.zendanor.client.android.bookstore.BookstoreRepository;
import com.zendanor.client.android.bookstore.BookstoreSyncManager;
import com.zendanor.client.android.bookstore.response.image.ImageDownloadRequest;
import com.zendanor.client.android.bsa.data.model.Book;

public class DownloadReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		if ("com.zendanor.nahb.android.bookstore.downloadbook".equalsIgnoreCase(intent.getAction())) {
			// The Book object itself, not an id, travels under the extra key book.id; the extras
			// bundle must be present.
			Book book = (Book) intent.getExtras().getSerializable(
					"book.id");
			BookstoreRepository ismgr = BookstoreSyncManager
					.getInstance(context);
			ismgr.startBookDownload(book);
		} else if ("com.zendanor.nahb.android.bookstore.downloadimage".equalsIgnoreCase(intent.getAction())) {

			String downloadBookId = intent.getExtras().getString(
					"download.book.id");
			String imageDownloadUrl = intent.getExtras().getString(
					"catalog.image.url");
			// When the type extra is absent the default -1 is used, and the check below rejects
			// it.
			int imageType = intent.getExtras().getInt(
					"catalog.image.type", -1);

			Logger2.debug(getClass(), "download url is " + imageDownloadUrl);

			Logger2.debug(getClass(), "image type  is " + imageType);

			Logger2.debug(getClass(), "bookId   is " + downloadBookId);

			// An image request is queued only when both the book id and the URL are present and
			// the type is positive; otherwise the broadcast is dropped without any logging beyond
			// the debug lines above.
			if (downloadBookId != null && imageDownloadUrl != null
					&& imageType > 0) {
				ImageDownloadRequest idr = new ImageDownloadRequest(
						downloadBookId, imageType, imageDownloadUrl);

				BookstoreRepository ismgr = BookstoreSyncManager
						.getInstance(context);
				ismgr.addToImageDownloadBasket(idr);
			}
		}
	}

}
