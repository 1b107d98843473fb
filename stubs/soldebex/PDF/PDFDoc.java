// Stand-in for the PDF engine's document; the engine's native library is not to be had.
package soldebex.PDF;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;

import soldebex.Common.PDFNetException;
import soldebex.SDF.SecurityHandler;

/**
 * Stand-in for the PDF engine's document (the engine's native library is not to be had): a PDF
 * file opened with PDFBox. A document that needs a password stays closed until the right one is
 * given; the lock keeps the view's render and search threads and the tools apart.
 */
public class PDFDoc {
	private final String path;
	PDDocument pd;
	final ReentrantLock lock = new ReentrantLock();
	/** Pages, annotations or fields changed since the document was opened or saved. */
	boolean modified;
	private final long handle = Handles.put(this);

	public PDFDoc(String path) throws PDFNetException {
		this.path = path;
		if (!new File(path).isFile()) {
			throw new PDFNetException("", 0L, "PDFDoc.java", "PDFDoc", "no such file: " + path);
		}
		a("");
	}

	public static PDFDoc create(long handle) {
		return (PDFDoc) Handles.get(handle);
	}

	public long getHandle() {
		return handle;
	}

	/** Locks the document. */
	public void h() {
		lock.lock();
	}

	/** Unlocks the document. */
	public void i() {
		if (lock.isHeldByCurrentThread()) {
			lock.unlock();
		}
	}

	/** Whether the document is open without a password (or is not encrypted). */
	public boolean b() {
		return pd != null;
	}

	public boolean initSecurityHandler() {
		return b();
	}

	/** Opens the document with the password; false when the password is wrong. */
	public boolean a(String password) throws PDFNetException {
		if (pd != null) {
			return true;
		}
		try {
			pd = Loader.loadPDF(new File(path), password);
			return true;
		} catch (InvalidPasswordException e) {
			return false;
		} catch (IOException e) {
			throw new PDFNetException("", 0L, "PDFDoc.java", "open", e.getMessage());
		}
	}

	public boolean isModified() {
		return modified;
	}

	/** The security handler of an opened, encrypted document, else null. */
	public SecurityHandler getSecurityHandler() {
		return pd != null && pd.isEncrypted() ? new SecurityHandler(pd.getCurrentAccessPermission()) : null;
	}

	public void close() throws PDFNetException {
		a();
	}

	/** Closes the document. */
	public void a() throws PDFNetException {
		try {
			if (pd != null) {
				pd.close();
			}
			pd = null;
		} catch (IOException e) {
			throw new PDFNetException("", 0L, "PDFDoc.java", "close", e.getMessage());
		}
	}

	/** The page count. */
	public int f() throws PDFNetException {
		return open().getNumberOfPages();
	}

	/** The file path. */
	public String l() throws PDFNetException {
		return path;
	}

	/** The page, numbered from 1. */
	public Page b(int page) throws PDFNetException {
		if (page < 1 || page > f()) {
			throw new PDFNetException("", 0L, "PDFDoc.java", "getPage", "no page " + page);
		}
		return new Page(this, open().getPage(page - 1));
	}

	/** An iterator standing on the page. */
	public r a(int page) throws PDFNetException {
		return new r(page);
	}

	/** Removes the page the iterator stands on. */
	public void a(r it) throws PDFNetException {
		open().removePage(it.page - 1);
	}

	/** Inserts a copy of the page before the page the iterator stands on (or at the end). */
	public void a(r it, Page page) throws PDFNetException {
		PDPage copy = new PDPage(new COSDictionary(page.page.getCOSObject()));
		if (it.page > f()) {
			open().addPage(copy);
		} else {
			open().getPages().insertBefore(copy, open().getPage(it.page - 1));
		}
	}

	/**
	 * Saves the document to the file; only the changed pages and annotations are appended, so an
	 * encrypted document keeps its encryption and its passwords.
	 */
	public void save(String target) throws PDFNetException {
		File tmp = new File(target + ".tmp");
		try {
			for (PDPage page : open().getPages()) {
				page.getCOSObject().setNeedToBeUpdated(true);
				for (PDAnnotation annot : page.getAnnotations()) {
					annot.getCOSObject().setNeedToBeUpdated(true);
				}
			}
			open().getDocumentCatalog().getCOSObject().setNeedToBeUpdated(true);
			open().getPages().getCOSObject().setNeedToBeUpdated(true);
			OutputStream out = new FileOutputStream(tmp);
			try {
				pd.saveIncremental(out);
			} finally {
				out.close();
			}
			if (!tmp.renameTo(new File(target))) {
				throw new IOException("cannot replace " + target);
			}
			modified = false;
		} catch (IOException e) {
			tmp.delete();
			throw new PDFNetException("", 0L, "PDFDoc.java", "save", e.getMessage());
		}
	}

	PDDocument open() throws PDFNetException {
		if (pd == null) {
			throw new PDFNetException("", 0L, "PDFDoc.java", "open", "the document is not open (password?)");
		}
		return pd;
	}
}
