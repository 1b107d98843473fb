// Stand-in for the PDF engine's low-level object; the engine's native library is not to be had.
package soldebex.SDF;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSNumber;
import org.apache.pdfbox.cos.COSObject;
import org.apache.pdfbox.cos.COSObjectKey;
import org.apache.pdfbox.cos.COSString;

import soldebex.PDF.Handles;

/**
 * Stand-in for the PDF engine's low-level object: a PDFBox COS object (dictionary, array,
 * number, string, stream) read the way the tools read annotation and page dictionaries.
 */
public class Obj {
	public final COSBase base;

	public Obj(COSBase base) {
		this.base = base;
	}

	static Obj of(COSBase b) {
		b = b instanceof COSObject ? ((COSObject) b).getObject() : b;
		return b == null ? null : new Obj(b);
	}

	/** The object behind an engine handle, or null. */
	public static Obj create(long handle, Object owner) {
		Object o = Handles.get(handle);
		return o instanceof COSBase ? of((COSBase) o) : null;
	}

	/** The value of a dictionary key, or null. */
	public Obj a(String key) {
		return base instanceof COSDictionary ? of(((COSDictionary) base).getItem(COSName.getPDFName(key))) : null;
	}

	/** An array item. */
	public Obj a(int index) {
		return of(((COSArray) base).get(index));
	}

	/** Whether this is a number. */
	public boolean a() {
		return base instanceof COSNumber;
	}

	public boolean c() {
		return base instanceof COSArray;
	}

	/** The size of an array or dictionary. */
	public long d() {
		return base instanceof COSArray ? ((COSArray) base).size() : base instanceof COSDictionary ? ((COSDictionary) base).size() : 0;
	}

	/** The object number, 0 for a direct object. */
	public long e() {
		COSObjectKey key = base.getKey();
		return key == null ? 0 : key.getNumber();
	}

	public double f() {
		return ((COSNumber) base).floatValue();
	}

	/** The text of a string object. */
	public String h() {
		return base instanceof COSString ? ((COSString) base).getString() : String.valueOf(base);
	}

	public Obj findObj(String key) {
		return a(key);
	}

	public String getAsString() {
		return h();
	}

	public void putString(String key, String value) {
		((COSDictionary) base).setString(key, value);
	}

	public void putNumber(String key, double value) {
		((COSDictionary) base).setFloat(key, (float) value);
	}

	public void putBytes(String key, byte[] bytes) {
		((COSDictionary) base).setItem(key, new COSString(bytes));
	}

	public DictIterator getDictIterator() {
		return new DictIterator((COSDictionary) base);
	}
}
