package com.zendanor.client.android.bookstore.reader;

import android.content.Context;

import com.zendanor.client.android.bookstore.reader.activity.advance.NcxDbHandler;
import com.zendanor.android.commons.logging.Logger2;
import com.zendanor.epub.opf2.Book;
import com.zendanor.epub.opf2.RootFile;

import java.io.File;

/**
 * EpubUnzipper.
 */
public class EpubUnzipper {
	private File bookDir;

	private boolean alreadyUnzipped = false;
	Context context;

	public EpubUnzipper(String extractPath, Context context) {
		bookDir = new File(extractPath);
		this.context = context;
		// An existing directory is taken as proof the book was already extracted; its contents are
		// not checked.
		if (bookDir.exists() && bookDir.isDirectory()) {
			alreadyUnzipped = true;
			if (Logger2.isDebugEnabled()) {
				Logger2.debug(getClass(), "*****All ready UnZiped******");
			}
		} else {
			// The mkdirs result is ignored, so a failure to create the directory only shows up
			// later, at read time.
			bookDir.mkdirs();
		}
	}

	/**
	 * Open Advance reader.
	 * 
	 * @param path
	 *            NCX file path
	 */
	private void openAdvanceReader(String path) {

		if (path != null) {
			try {

				// The handler is built only for what its constructor does with the NCX path.
				NcxDbHandler db = new NcxDbHandler(path);
				return;

			} catch (Exception e) {

				e.printStackTrace();
				return;
			}

		} else {
			return;
		}

	}


	/**
	 * Opens the advance reader for the NCX file of the book.
	 * 
	 * @param epubFilePath
	 *            the epub file path.
	 * @param bookPackage
	 *            book.
	 */
	public void unzipBook(String epubFilePath, Book bookPackage) {
		File epubFile = new File(epubFilePath);

		// Only the first root file is used; this fails if the package lists no root files.
		String baseUrl = new StringBuilder().append(epubFile.getAbsolutePath())
				.append(File.separatorChar)
				.append(((RootFile) bookPackage.getRootFiles().get(0)).getDirectory())
				.append(File.separatorChar).toString();

		String ncxItemHref = bookPackage.getOpf().getManifest().getNcxItem();

		// The NCX href is resolved against the root file's directory under the given path.
		String path = new StringBuilder().append(baseUrl).append(ncxItemHref)
				.toString();

		openAdvanceReader(path);

	}
}
