package com.zendanor.client.imageshelf;

import android.app.Activity;
import android.os.Bundle;

import com.zendanor.client.android.bookstore.BookstoreRepository;
import com.zendanor.client.android.bookstore.BookstoreSyncManager;
import com.zendanor.client.android.bookstore.reader.LayoutIds;
import com.zendanor.client.android.bookstore.reader.StringIds;
import com.zendanor.nahb.android.ebookstore.R;

import java.util.List;

/**
 * The image shelf of a book (the reader's menu item): its chapters that have images
 * (ChapterListFragment) beside the images of the chosen chapter (ImageShelfFragment), as the
 * image-shelf config the app downloaded lists them. Extras: the book ("ReaderConstants.BOOK_ID")
 * and the folder the image paths are relative to ("ImageBasePath").
 */
public class MainActivity extends Activity implements OnChapterSelectedListener, OnImageSelectedListener {

	/** The chapter ids of the book's images, read by ChapterListFragment. */
	public List<String> chapterUrls;
	private BookstoreRepository library;
	private String bookId;
	private String basePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, since restoring fragments there can recreate
		// ChapterListFragment, which reads chapterUrls.
		library = BookstoreSyncManager.getInstance(this);
		bookId = getIntent().getStringExtra("ReaderConstants.BOOK_ID");
		basePath = getIntent().getStringExtra("ImageBasePath");
		chapterUrls = library.getBookFilePaths(bookId);
		super.onCreate(savedInstanceState);
		setTitle(StringIds.imageshelf_activity_title);
		setContentView(LayoutIds.activity_imageshelf);
		// After a restore the framework brings both fragments back, so adding them again would
		// double them.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().add(R.id.imageshelf_chapters, new ChapterListFragment())
					.add(R.id.imageshelf_images, new ImageShelfFragment(), "imageshelf").commit();
		}
	}

	/**
	 * Found by the tag given when it was added; null until that committed transaction has run.
	 */
	private ImageShelfFragment imageShelf() {
		return (ImageShelfFragment) getFragmentManager().findFragmentByTag("imageshelf");
	}

	@Override
	public void onChapterSelected(String url) {
		// Replaces the shown images with those of the chosen chapter, handing basePath along.
		imageShelf().setItems(basePath, library.getHighlightsRange(bookId, url));
	}

	@Override
	public void onImageSelected(int position) {
		imageShelf().selectItem(position);
	}
}
