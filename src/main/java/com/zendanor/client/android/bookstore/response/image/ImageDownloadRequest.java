package com.zendanor.client.android.bookstore.response.image;

/** A cover to fetch for a book: type 1 is the thumbnail, type 2 the medium image. */
public class ImageDownloadRequest {

	private final String bookId;
	private final int imageType;
	private final String imageUrl;

	/**
	 * imageType is 1 or 2. Queue keys and cover file names are bookId + "_" + imageType, so the
	 * pair names one cover.
	 */
	public ImageDownloadRequest(String bookId, int imageType, String imageUrl) {
		this.bookId = bookId;
		this.imageType = imageType;
		this.imageUrl = imageUrl;
	}

	public String getBookId() {
		return bookId;
	}

	public int getImageType() {
		return imageType;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
