/*
 * Draws a book cover bitmap scaled to fit the view, bottom-aligned, and overlays a waiting label
 * and an animated download indicator. Callers set the container size, the cover, the alpha, the
 * waiting flag and the progress values. The container size fixes the aspect ratio that onDraw fits
 * into the view, and each setter that changes the drawing calls invalidate. While the progress
 * view is shown, every onDraw posts a delayed invalidate on the handler, so drawing repeats about
 * every 350 ms and steps through the frame list until the flag is cleared.
 */
package com.zendanor.client.android.bookstore.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zendanor.client.android.bookstore.activity.BookstoreBaseActivity;
import com.zendanor.nahb.android.ebookstore.R;

public class CoverAd extends ImageView {

  private Bitmap cover;
  int viewWidth, viewHeight;
  int drawWidth, drawHeight;
  float aspectRatio;
  /**
   * Kept apart from the superclass value so onDraw can choose how to paint the cover; the default
   * 0 takes the paint-less branch.
   */
  private int alpha;
  private int containerWidth;
  private int containerHeight;
  private int minDownloadProgress;
  private int maxDownloadProgress;
  private boolean showDownloadProgressView;
  private boolean waiting;
  Handler handler;
  /**
   * Static, so every CoverAd instance shares and advances the same animation frame index.
   */
  static int progressFrame = 0;

  /**
   * Frame resources cycled by onDraw's progress animation, indexed by progressFrame.
   */
  int[] progressFrames = { R.drawable.progress_one, R.drawable.progress_two, R.drawable.progress_three,
      R.drawable.progress_four, R.drawable.progress_five, R.drawable.progress_6, R.drawable.progress_7,
      R.drawable.progress_8, R.drawable.progress_9, R.drawable.progress_10, R.drawable.progress_11,
      R.drawable.progress_12, R.drawable.progress_13, R.drawable.progress_14, R.drawable.progress_15,
      R.drawable.progress_16 };

  @Override
  public void setAlpha(int value) {
    alpha = value;
    super.setAlpha(value);
  }

  public void setContainerHeight(int height) {
    containerHeight = height;
  }

  public void setContainerWidth(int width) {
    containerWidth = width;
  }

  public void setShowDownloadProgressView(boolean showView) {
    showDownloadProgressView = showView;
    invalidate();
  }

  public void setMinDownloadProgress(int minDownloadProgress) {
    this.minDownloadProgress = minDownloadProgress;
    invalidate();
  }

  public void setMaxDownloadProgress(int maxDownloadProgress) {
    this.maxDownloadProgress = maxDownloadProgress;
    invalidate();
  }

  public CoverAd(Context context) {
    super(context);
    init();
  }

  public CoverAd(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  public CoverAd(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public int getContainerHeight() {
    return containerHeight;
  }

  public int getContainerWidth() {
    return containerWidth;
  }

  public int getMaxDownloadProgress() {
    return maxDownloadProgress;
  }

  public int getMinDownloadProgress() {
    return minDownloadProgress;
  }

  private void init() {
    // The Handler binds to the looper of the thread that constructs the view, and the animation's
    // delayed invalidates run there.
    handler = new Handler();
    cover = BitmapFactory.decodeResource(getResources(), R.drawable.store_deafult_book);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    int x = 0;

    final Paint paint = new Paint();
    paint.setColor(Color.BLACK);
    paint.setStyle(Paint.Style.STROKE);
    paint.setTextSize(18);
    paint.setTypeface(Typeface.SANS_SERIF);

    final Rect canvasRect = new Rect();
    getDrawingRect(canvasRect);

    final RectF destinationRect = new RectF();

    drawWidth = getContainerWidth();
    drawHeight = getContainerHeight();

    viewWidth = getWidth();

    viewHeight = getHeight();

    // Fit the container size into the view while keeping its aspect ratio
    aspectRatio = (float) drawWidth / (float) drawHeight;
    // Example: a 300x400 container (ratio 0.75) in a 200x300 view clamps the width to 200, and the
    // height becomes 200 / 0.75 = 266, which fits under 300, so the cover is drawn at 200x266.
    if (drawWidth > viewWidth) {
      drawWidth = viewWidth;
      drawHeight = (int) (((float) viewWidth) / aspectRatio);
      if (drawHeight > viewHeight) {
        drawHeight = viewHeight;
        drawWidth = (int) (((float) viewHeight) * aspectRatio);
      }
    } else if (drawHeight > viewHeight) {
      drawHeight = viewHeight;
      drawWidth = (int) (((float) viewHeight) * aspectRatio);
    }

    destinationRect.left = (viewWidth - drawWidth) / 2;
    destinationRect.right = viewWidth - (drawWidth - viewWidth) / 2;
    // Top is the view height minus the draw height, so the cover sits on the bottom edge; in the
    // example above it starts at y = 34.
    destinationRect.top = viewHeight - drawHeight;
    destinationRect.bottom = viewHeight;

    // With the default alpha of 0 the else branch draws with no paint, at full opacity; any
    // positive alpha uses a filtering paint set to that alpha.
    if (alpha > 0) {
      final Paint paint1 = new Paint(Paint.FILTER_BITMAP_FLAG);
      paint1.setAlpha(alpha);
      // A new scaled copy of the cover is created on every draw.
      canvas.drawBitmap(Bitmap.createScaledBitmap(cover, drawWidth, drawHeight, false), destinationRect.left,
          destinationRect.top, paint1);
    } else {
      // Any exception from scaling or drawing is swallowed here, and the frame is drawn without
      // the cover.
      try {
        canvas.drawBitmap(Bitmap.createScaledBitmap(cover, drawWidth, drawHeight, false), destinationRect.left,
            destinationRect.top, null);
      } catch (Exception e) {
      }
    }

    int centerX = canvas.getWidth() / 2;
    // Ascent is negative, so subtracting half of descent plus ascent moves the baseline down and
    // centres the text vertically on the canvas.
    int centerY = (int) (canvas.getHeight() / 2 - (paint.descent() + paint.ascent()) / 2);

    // The portrait and landscape branches differ only in the horizontal placement of the
    // percentage text and of the frame bitmap.
    if (!BookstoreBaseActivity.isLandscape) {
      if (waiting) {
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(getResources().getString(R.string.waiting), centerX, centerY, paint);
      }
      if (showDownloadProgressView) {
        // Example: a 188 px wide view puts the percentage at x = 188 * 40 / 94 = 80, using integer
        // division.
        x = getWidth() * 40 / 94;
        canvas.drawText(minDownloadProgress + "%", x, (getHeight() / 2) - 4, paint);
        // The index wraps to 0 before the decode, and the post-increment advances it for the next
        // draw.
        if (progressFrame >= progressFrames.length - 1)
          progressFrame = 0;
        try {
          Bitmap bitmap = BitmapFactory.decodeResource(getResources(), progressFrames[progressFrame++]);
          canvas.drawBitmap(bitmap, (getWidth() / 4) + 2, (getHeight() / 3) + 11, paint);
        } catch (Exception ex) {
          ex.printStackTrace();
        }
        // Redraw later to show the next animation frame
        Runnable run = new Runnable() {

          @Override
          public void run() {
            invalidate();
          }
        };
        // Each draw schedules one more invalidate, which keeps the animation running for as long
        // as showDownloadProgressView stays true.
        handler.postDelayed(run, 350);
      }
    }
    if (BookstoreBaseActivity.isLandscape) {
      if (waiting) {
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(getResources().getString(R.string.waiting), centerX, centerY, paint);
      }
      if (showDownloadProgressView) {
        // Landscape uses 40/90 of the width; for example, a 180 px wide view gives x = 80.
        x = getWidth() * 40 / 90;
        canvas.drawText(minDownloadProgress + "%", x, (getHeight() / 2) - 4, paint);
        if (progressFrame >= progressFrames.length - 1)
          progressFrame = 0;
        try {
          Bitmap bitmap = BitmapFactory.decodeResource(getResources(), progressFrames[progressFrame++]);
          canvas.drawBitmap(bitmap, (getWidth() / 4) + 12, (getHeight() / 3) + 11, paint);
        } catch (Exception ex) {
          ex.printStackTrace();
        }
        // Redraw later to show the next animation frame
        Runnable run = new Runnable() {

          @Override
          public void run() {
            invalidate();
          }
        };
        handler.postDelayed(run, 350);
      }
    }
  }

  public void setCover(Bitmap cover) {
    // A null argument falls back to the same default image that init loads.
    if (cover == null) {
      cover = BitmapFactory.decodeResource(getResources(), R.drawable.store_deafult_book);
    }
    this.cover = cover;
    invalidate();
  }

  public void setWaiting(boolean waiting) {
    this.waiting = waiting;
    invalidate();
  }
}
