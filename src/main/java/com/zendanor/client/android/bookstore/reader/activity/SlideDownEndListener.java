/*
 * Chains the two halves of slideVertical. When the slide-down animator ends, it starts the paired
 * slide-in animator and then hides the web view. The slide-in's own listener,
 * LoadNextChapterListener, loads the previous chapter as that animator starts.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

class SlideDownEndListener extends AnimatorListenerAdapter {
	final ReaderFragment owner;

	SlideDownEndListener(ReaderFragment owner2, ObjectAnimator slideInAnim) {
		super();
		owner = owner2;
		nextAnimator = slideInAnim;
	}
	private final ObjectAnimator nextAnimator;
	@Override
	public void onAnimationEnd(Animator animation) {
		nextAnimator.start();
		owner.webView.setVisibility(View.INVISIBLE);
		super.onAnimationEnd(animation);
	}

	@Override
	public void onAnimationStart(Animator animation) {
		
		super.onAnimationStart(animation);
	}
}
