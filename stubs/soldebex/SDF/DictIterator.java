// Stand-in for the PDF engine's dictionary iterator: walks the entries of a PDFBox dictionary.
package soldebex.SDF;

import java.util.Iterator;
import java.util.Map;

import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;

public class DictIterator {
	private final Iterator<Map.Entry<COSName, COSBase>> entries;
	private Map.Entry<COSName, COSBase> current;

	DictIterator(COSDictionary dict) {
		entries = dict.entrySet().iterator();
		next();
	}

	/** Whether there is a current entry. */
	public boolean hasNext() {
		return current != null;
	}

	public COSName key() {
		return current.getKey();
	}

	public Obj value() {
		return Obj.of(current.getValue());
	}

	/** Moves on to the next entry. */
	public void next() {
		current = entries.hasNext() ? entries.next() : null;
	}
}
