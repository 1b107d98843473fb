/*
 * Click handler for the previous-chapter strip: it hides the strip and starts slideVertical, whose
 * slide-in start loads the previous chapter.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.view.View;

class ChapterViewTopClickListener implements View.OnClickListener {
	final ReaderFragment owner;

	ChapterViewTopClickListener(ReaderFragment owner2) {
		super();
		owner = owner2;
	}

	@Override
	public void onClick(View v) {
		owner.chapterViewMainTop.setVisibility(View.GONE);
		owner.slideVertical();
	}
	
}
