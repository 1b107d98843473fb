package soldebex.PDF.tools;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.LinkedList;

import soldebex.PDF.Annots.Ink;
import soldebex.PDF.PDFViewCtrl;
import soldebex.PDF.Rect;
import soldebex.PDF.Utils.DialogResultListener;
import soldebex.PDF.Utils.SignatureDialog;
import soldebex.PDF.s;

/**
 * Signing a signature field (mode 16, handed on from form filling): the signature drawn in the
 * SignatureDialog goes onto the field's widget as an ink annotation in the pen's style, fitted to
 * the widget and centred; then the pan tool takes over.
 */
class SignatureTool extends BaseDrawTool {
	SignatureTool(PDFViewCtrl ctrl) {
		super(ctrl);
	}

	@Override
	public int getToolMode() {
		return 16;
	}

	@Override
	public boolean onTouchUp(MotionEvent e) {
		final SignatureDialog dialog = new SignatureDialog(ctrl.getContext());
		dialog.setListener(new DialogResultListener() {
			public void onResult(boolean result) {
				// A cancelled dialog, or one with no strokes, adds nothing.
				if (result && dialog.getStrokes() != null && !dialog.getStrokes().isEmpty()) {
					sign(dialog.getStrokes(), dialog.getBounds());
				}
				ToolManager manager = (ToolManager) ctrl.getToolManager();
				// The saved mode comes back after either outcome, including a cancel.
				manager.setTool(manager.getOrCreateTool(savedMode, null));
			}
		});
		dialog.show();
		return true;
	}

	private void sign(LinkedList<LinkedList<PointF>> strokes, RectF bounds) {
		ctrl.setDocLock(true);
		try {
			// screen y grows downwards, page y upwards
			float scale = Math.min(pageBounds.width() / Math.max(bounds.width(), 1), pageBounds.height() / Math.max(bounds.height(), 1));
			float left = pageBounds.centerX() - bounds.width() * scale / 2;
			// The drawing's top edge sits above the centre.
			float top = pageBounds.centerY() + bounds.height() * scale / 2;
			Ink ink = Ink.a(ctrl.getDoc(), new Rect(pageBounds.left, pageBounds.top, pageBounds.right, pageBounds.bottom));
			int p = 0;
			for (LinkedList<PointF> stroke : strokes) {
				int i = 0;
				for (PointF pt : stroke) {
					// p numbers the strokes and i the points within a stroke. y is subtracted so
					// the drawing is not upside down.
					ink.a(p, i++, new s(left + (pt.x - bounds.left) * scale, top - (pt.y - bounds.top) * scale));
				}
				p++;
			}
			setupDrawAnnot(ink);
			ink.l();
			ctrl.getDoc().b(pageNum).a(ink);
			commitAnnot();
			ctrl.updateAnnot(ink, pageNum);
		} catch (Exception ex) {
			soldebex.PDF.Utils.Logger3.logError("SignatureTool", ex.getMessage());
		} finally {
			// The document is unlocked before the render is asked for, and that also happens after
			// a failure.
			ctrl.unlockDoc();
		}
		ctrl.requestRender();
	}
}
