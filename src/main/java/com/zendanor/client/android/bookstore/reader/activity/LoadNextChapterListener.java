/*
 * Attached to the slide-in animator of slideVertical. When that animator starts, it loads the
 * previous chapter, sets chapterSwitching on the fragment and posts an options-menu refresh to the
 * UI thread; the end callback adds nothing.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class LoadNextChapterListener extends AnimatorListenerAdapter{
	final ReaderFragment owner;

	LoadNextChapterListener(ReaderFragment owner2) {
		super();
		owner = owner2;
	}
	@Override
	public void onAnimationEnd(Animator animation) {
		
		super.onAnimationEnd(animation);
	}
	@Override
	public void onAnimationStart(Animator animation) {
		owner.loadPreviousChapter();
		owner.chapterSwitching = true;
		owner.epubReader.runOnUiThread(new LoadNextRefreshRunnable(this));
		super.onAnimationStart(animation);
	}
}
