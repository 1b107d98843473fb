/*
 * Chains the two halves of animateHorizontalFast. When the slide-out animator ends, it starts the
 * slide-in animator it was given, and that animator's ScrollToEndListener scrolls to the new page.
 * Keeping two animators lets each half have its own start and end values.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;

class SlideLeftEndListener extends AnimatorListenerAdapter {
	final ReaderFragment owner;

	public SlideLeftEndListener(ReaderFragment owner2,ObjectAnimator slideInAnim) {
		super();
		owner = owner2;
		nextAnimator=slideInAnim;
	}
	private final ObjectAnimator nextAnimator;
	
	@Override
	public void onAnimationEnd(Animator animation) {
		nextAnimator.start();
		super.onAnimationEnd(animation);
	}

	@Override
	public void onAnimationStart(Animator animation) {
		super.onAnimationStart(animation);
	}
	
	
}
