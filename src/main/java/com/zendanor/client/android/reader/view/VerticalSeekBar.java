package com.zendanor.client.android.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A seek bar standing upright: drawn turned a quarter right, so 0 is at the top and the maximum at
 * the bottom, and touched along its height.
 */
public class VerticalSeekBar extends SeekBar {

	/** The progress last set by a touch or by setProgressAndThumb. */
	public int currentProgress;
	private OnSeekBarChangeListener listener;

	public VerticalSeekBar(Context context) {
		super(context);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		this.listener = listener;
		super.setOnSeekBarChangeListener(listener);
	}

	/** Sets the progress and moves the thumb there (the upright bar lays its thumb out itself). */
	public void setProgressAndThumb(int progress) {
		setProgress(progress);
		// Read back instead of using progress, since setProgress clamps it to 0..max.
		currentProgress = getProgress();
		// Re-running the size pass makes the base bar place its thumb for the new progress.
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Width and height are swapped so the base bar lays out along the view's height.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measured as a horizontal bar with swapped specs, then the result is turned upright.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// Turned 90 degrees clockwise and shifted back by the width, so the bar's start lands at
		// the top.
		canvas.rotate(90);
		canvas.translate(0, -getWidth());
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled bar takes no touches, leaving them to the views behind it.
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setPressed(true);
			if (listener != null) {
				listener.onStartTrackingTouch(this);
			}
			trackTouch(event);
			break;
		case MotionEvent.ACTION_MOVE:
			trackTouch(event);
			break;
		case MotionEvent.ACTION_UP:
			trackTouch(event);
			setPressed(false);
			if (listener != null) {
				listener.onStopTrackingTouch(this);
			}
			break;
		// Cancel only unpresses: the listener gets no stop call after its start call.
		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			break;
		}
		return true;
	}

	private void trackTouch(MotionEvent event) {
		// The track runs along the height; after turning, left and right padding lie at its ends.
		// Height 300, padding 10 each, touch at y 150, max 100: round(140 / 280 * 100) = 50.
		int track = getHeight() - getPaddingLeft() - getPaddingRight();
		float y = event.getY() - getPaddingLeft();
		// Clamped to 0..1 for touches past either end; a zero-length track gives 0 instead of
		// dividing by zero.
		float position = track > 0 ? Math.max(0f, Math.min(1f, y / track)) : 0f;
		setProgressAndThumb(Math.round(position * getMax()));
	}
}
