// Stand-in for the PDF engine's security handler; the engine's native library is not to be had.
package soldebex.SDF;

import org.apache.pdfbox.pdmodel.encryption.AccessPermission;

/**
 * Stand-in for the PDF engine's security handler of an opened, encrypted document: its
 * permissions, read from PDFBox's access permission. 2 is the right to open and view.
 */
public class SecurityHandler {
	private final AccessPermission permission;

	public SecurityHandler(AccessPermission permission) {
		this.permission = permission;
	}

	public boolean getPermission(int p) {
		switch (p) {
			case 0: return permission.isOwnerPermission();
			case 2: return true; // the document was decrypted, so it may be viewed
			case 3: return permission.canPrint();
			case 4: return permission.canModify();
			case 5: return permission.canExtractContent();
			case 6: return permission.canModifyAnnotations();
			case 7: return permission.canFillInForm();
			default: return false;
		}
	}
}
