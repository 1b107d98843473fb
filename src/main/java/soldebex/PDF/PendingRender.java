package soldebex.PDF;

/**
 * Progressive rendering while a render runs: after delayMs, and then every slowDelayMs, the view
 * asks the engine for what it has drawn so far; cancel() stops it when the render ends.
 */
final class PendingRender implements Runnable {
	private final PDFViewCtrl viewCtrl;
	private final int slowDelayMs;
	private volatile boolean cancelled;

	PendingRender(PDFViewCtrl ctrl, int delayMs, int slowDelayMs) {
		viewCtrl = ctrl;
		this.slowDelayMs = slowDelayMs;
		// Scheduling starts in the constructor, so creating one starts it.
		ctrl.postDelayed(this, delayMs);
	}

	void cancel() {
		cancelled = true;
		viewCtrl.removeCallbacks(this);
	}

	public void run() {
		if (!cancelled) {
			PDFViewCtrl.doProgressiveRender(viewCtrl);
			// Reschedules itself until cancel(); the flag also stops a run already dequeued.
			viewCtrl.postDelayed(this, slowDelayMs);
		}
	}
}
