/*
 * Checks CurlView's page-turn rules by feeding synthetic drags to an 800×600 view over a
 * three-page provider. A drag turns the page only if it crosses the middle, never before index 0
 * or past the last page, and not while setPageLoading(true) is in force. A listener records each
 * finished turn. A spring-back reports the unchanged index, while drags refused at either end or
 * during loading report nothing, which gives [1, 1, 0].
 */
package com.zendanor.client.android.epub3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CurlViewTest {

	/** A drag as the reader fakes one (NextPageSwipeHandler/PreviousPageSwipeHandler): down, a move every 10 px, up; then the curl settles. */
	private static void drag(CurlView view, int fromX, int toX) {
		// Every event shares one timestamp, used as both down time and event time.
		long time = SystemClock.uptimeMillis();
		int step = toX < fromX ? -10 : 10;
		int x = fromX;
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 300, 0));
		// Moves stop one step short of toX, and the up event is sent at the final x. For 780 to
		// 20, moves run 780, 770 … 30, and the up lands at 20, because both distances used here
		// are multiples of 10.
		for (; step < 0 ? x > toX : x < toX; x += step) {
			view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, 300, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, 300, 0));
		// 400 ms of looper time lets the curl finish animating before the index is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	@Test
	public void aDragTurnsOnlyPastTheMiddleWithinTheBookAndNotWhileAPageLoads() {
		CurlView view = new CurlView(RuntimeEnvironment.getApplication());
		// A width of 800 puts the middle at x = 400. A drag from 780 to 500 ends right of it, so
		// the page springs back.
		view.layout(0, 0, 800, 600);
		view.setViewMode(2);
		view.setPageProvider(new CurlPageProvider() {
			@Override
			public void updatePage(CurlPage page, int index, int width, int height) {
			}

			@Override
			public int getPageCount() {
				return 3;
			}
		});
		// Final so the anonymous listener can add to it.
		final List<Integer> turns = new ArrayList<Integer>();
		view.setPageTurnListener(new CurlView.PageTurnListener() {
			@Override
			public void onPageTurnFinished(int currentIndex) {
				turns.add(currentIndex);
			}
		});

		drag(view, 780, 20); // from the right edge past the middle: next
		assertEquals(1, view.getCurrentIndex());
		drag(view, 780, 500); // short of the middle: springs back
		assertEquals(1, view.getCurrentIndex());
		drag(view, 20, 780); // from the left edge: previous
		assertEquals(0, view.getCurrentIndex());
		drag(view, 20, 780); // nothing before the first sheet
		assertEquals(0, view.getCurrentIndex());
		view.setPageLoading(true);
		drag(view, 780, 20);
		assertEquals(0, view.getCurrentIndex());
		view.setPageLoading(false);
		// Jumping straight to the last page fires no turn, since the list stays [1, 1, 0].
		view.setCurrentIndex(2);
		drag(view, 780, 20); // nothing past the last sheet
		assertEquals(2, view.getCurrentIndex());
		assertEquals("[1, 1, 0]", turns.toString());
	}
}
