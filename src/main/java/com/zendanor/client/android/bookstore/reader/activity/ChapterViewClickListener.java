/*
 * Click handler for the next-chapter strip: it hides the strip and starts animateChapterSlide,
 * whose slide-out end loads the next chapter.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.view.View;

 class ChapterViewClickListener implements View.OnClickListener {
		final ReaderFragment owner;

		ChapterViewClickListener(ReaderFragment owner2) {
			super();
			owner = owner2;
		}

		@Override
		public void onClick(View v) {
			owner.chapterViewMain.setVisibility(View.GONE);
			owner.animateChapterSlide();
		}
		
	}
