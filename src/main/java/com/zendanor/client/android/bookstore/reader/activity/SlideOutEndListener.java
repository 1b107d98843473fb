/*
 * Chains the two halves of animateChapterSlide. Once the web view has slid up and out, it hides
 * the view, loads the next chapter, and only then starts the slide-in animator it was given. The
 * new chapter's content is therefore what slides in from below.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

class SlideOutEndListener extends AnimatorListenerAdapter {
	final ReaderFragment owner;

	public SlideOutEndListener(ReaderFragment owner2, ObjectAnimator transOutAnim) {
		super();
		owner = owner2;
		nextAnimator = transOutAnim;
	}
	private final ObjectAnimator nextAnimator;
	@Override
	public void onAnimationStart(Animator animation) {
		super.onAnimationStart(animation);
	}
	@Override
	public void onAnimationEnd(Animator animation) {
		owner.webView.setVisibility(View.INVISIBLE);
		owner.loadNextChapter();
		nextAnimator.start();
	}
}
