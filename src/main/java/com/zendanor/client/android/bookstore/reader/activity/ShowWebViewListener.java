/*
 * Attached to the slide-in animator of animateChapterSlide. When that animator ends, it makes the
 * web view visible again, undoing the hiding done by SlideOutEndListener, and posts an
 * options-menu rebuild to the UI thread.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ShowWebViewListener extends AnimatorListenerAdapter{
	final ReaderFragment owner;

	ShowWebViewListener(ReaderFragment owner2) {
		super();
		owner = owner2;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		owner.webView.setVisibility(View.VISIBLE);
		owner.epubReader.runOnUiThread(new ShowWebViewRefreshRunnable(this));
		super.onAnimationEnd(animation);
	}
	@Override
	public void onAnimationStart(Animator animation) {
		
		super.onAnimationStart(animation);
	}
	
	
}
