/*
 * Chains the two halves of slideHorizontal. When the slide-out animator ends, it starts the stored
 * slide-in animator, whose ScrollRestoreListener performs the page scroll. Keeping the animators
 * separate lets each half have its own start and end positions.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;

class StartNextAnimListener extends AnimatorListenerAdapter{
	final ReaderFragment owner;

	 StartNextAnimListener(ReaderFragment owner2, ObjectAnimator objectAnimator) {
		super();
		owner = owner2;
		nextAnimator = objectAnimator;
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
