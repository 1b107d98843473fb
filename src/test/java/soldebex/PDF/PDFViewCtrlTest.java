/*
 * Builds a two-page A5 PDF with PDFBox that is encrypted with the user password "secret", shows it
 * in a PDFViewCtrl inside a Robolectric activity, and checks what the view does with it. The first
 * test hands over the locked document and works the view's password dialog, then moves to page 2.
 * The second test unlocks the document before handing it over, then checks the pixels of one
 * rendered tile. Page moves reach the pageChanges list through the listener that view() installs,
 * and idle() must follow each UI action so that work posted to the main looper runs.
 */
package soldebex.PDF;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A PDFViewCtrl in an activity opens a two-page book protected by a user password and pages it. */
@RunWith(RobolectricTestRunner.class)
public class PDFViewCtrlTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Each entry is {oldPage, newPage}. JUnit builds a new test instance per test, so the list
	 * starts empty in each test.
	 */
	private final List<int[]> pageChanges = new ArrayList<int[]>();

	private String book() throws Exception {
		File f = tmp.newFile("book.pdf");
		PDDocument d = new PDDocument();
		for (String word : new String[] { "apple", "zebra" }) {
			PDPage page = new PDPage(PDRectangle.A5);
			d.addPage(page);
			PDPageContentStream cs = new PDPageContentStream(d, page);
			cs.beginText();
			cs.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 18);
			cs.newLineAtOffset(50, 300);
			cs.showText("A page about the " + word);
			cs.endText();
			cs.close();
		}
		// "secret" is the user password that opens the book, and "owner" is the owner password.
		// The wrong and right password steps in the first test depend on these values.
		d.protect(new StandardProtectionPolicy("owner", "secret", new AccessPermission()));
		d.save(f);
		d.close();
		return f.getPath();
	}

	private PDFViewCtrl view() {
		// setup() takes the activity through create, start and resume, so the view is attached and
		// its dialog can show.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PDFViewCtrl ctrl = new PDFViewCtrl(activity, null);
		activity.setContentView(ctrl);
		ctrl.setPageChangeListener((oldPage, newPage, state) -> pageChanges.add(new int[] { oldPage, newPage }));
		return ctrl;
	}

	private static void idle() {
		// Robolectric's main looper is paused. This advances its clock by 100 ms and runs whatever
		// is due by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/**
	 * Searches the view tree depth first and returns the first EditText it finds, or null if there
	 * is none.
	 */
	private static EditText input(View v) {
		if (v instanceof EditText) {
			return (EditText) v;
		}
		// The instanceof check sits in the loop condition, so a view that is not a group skips the
		// loop and gives null.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			EditText e = input(((ViewGroup) v).getChildAt(i));
			if (e != null) {
				return e;
			}
		}
		return null;
	}

	private static void enterPassword(PDFViewCtrl ctrl, String password) {
		input(ctrl.passwordDialog.getWindow().getDecorView()).setText(password);
		ctrl.passwordDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void theViewAsksThePasswordRefusesAWrongOneAndPagesThroughTheBook() throws Exception {
		PDFViewCtrl ctrl = view();
		ctrl.setDoc(new PDFDoc(book()));
		assertTrue(ctrl.passwordDialog.isShowing());

		enterPassword(ctrl, "wrong");
		assertTrue(ctrl.passwordDialog.isShowing());
		// A refused password leaves no document in the view.
		assertNull(ctrl.getDoc());

		enterPassword(ctrl, "secret");
		assertFalse(ctrl.passwordDialog.isShowing());
		assertEquals(2, ctrl.getPageCount());
		assertEquals(1, ctrl.getCurrentPage());

		assertTrue(ctrl.gotoPageNumber(2));
		idle();
		assertEquals(2, ctrl.getCurrentPage());
		// Only the last change is checked, because loading the book may have recorded earlier
		// ones.
		assertArrayEquals(new int[] { 1, 2 }, pageChanges.get(pageChanges.size() - 1));
	}

	private PDFViewCtrl opened() throws Exception {
		PDFViewCtrl ctrl = view();
		PDFDoc doc = new PDFDoc(book());
		// The document is unlocked here, before the view ever sees it.
		assertTrue(doc.a("secret"));
		ctrl.setDoc(doc);
		idle();
		return ctrl;
	}

	@Test
	public void theShownPageIsRenderedIntoTheViewsTiles() throws Exception {
		PDFViewCtrl ctrl = opened();
		final int[] finished = { 0 };
		ctrl.setRenderingListener(new RenderingListener() {
			public void onRenderingStarted() {
			}

			public void onRenderingFinished() {
				finished[0]++;
			}
		});
		ctrl.requestRender();
		// Polls at most 250 times with a 20 ms sleep each, about 5 s in all. The sleep lets time
		// pass for work outside the looper, and idle() runs the callbacks it posts. A timeout is
		// not asserted; the pixel checks below then fail instead.
		for (int i = 0; i < 250 && finished[0] == 0; i++) {
			Thread.sleep(20);
			idle();
		}
		int white = 0, dark = 0;
		for (int y = 0; y < 256; y++) {
			for (int x = 0; x < 256; x++) {
				int p = ctrl.canvasCache.getTile(1, 0).bitmap.getPixel(x, y);
				// Only fully opaque white, ARGB 0xFFFFFFFF, counts as white.
				white += p == 0xFFFFFFFF ? 1 : 0;
				// A pixel counts as dark when its alpha is non-zero and its low byte (blue) is
				// below 80. For example, 0xFF202020 counts, while transparent 0x00000000 does not.
				dark += p >>> 24 != 0 && (p & 0xFF) < 80 ? 1 : 0;
			}
		}
		// More than 10000 of the 65536 pixels must be white page and more than 10 must be dark, so
		// both the page and some text were drawn.
		assertTrue(white > 10000);
		assertTrue(dark > 10);
	}
}
