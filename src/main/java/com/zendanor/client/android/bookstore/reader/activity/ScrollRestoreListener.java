/*
 * Attached to the slide-in animator of slideHorizontal. When that animator starts, it posts
 * ScrollRestoreRunnable to the UI thread, so the page scroll happens while the view slides back
 * in.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ScrollRestoreListener extends AnimatorListenerAdapter {
	final ReaderFragment owner;
	 ScrollRestoreListener(ReaderFragment owner2) {
		super();
		owner = owner2;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		
		super.onAnimationEnd(animation);
	}

	@Override
	public void onAnimationStart(Animator animation) {
		owner.epubReader.runOnUiThread(new ScrollRestoreRunnable(this));
		super.onAnimationStart(animation);
	}
}
