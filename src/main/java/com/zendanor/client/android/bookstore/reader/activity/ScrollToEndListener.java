/*
 * Attached to the slide-in animator of animateHorizontalFast. When that animator starts, it posts
 * ScrollToRunnable to the UI thread, so the scroll to the new page happens during the slide-in.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ScrollToEndListener extends AnimatorListenerAdapter {
	final ReaderFragment owner;

	ScrollToEndListener(ReaderFragment owner2) {
		super();
		owner = owner2;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		
		super.onAnimationEnd(animation);
	}

	@Override
	public void onAnimationStart(Animator animation) {
		owner.epubReader.runOnUiThread(new ScrollToRunnable(this));
		super.onAnimationStart(animation);
	}
}
