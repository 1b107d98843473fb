/*
 * Supplies page bitmaps to the page-curl view from an EPUB3Reader's spine list and temp directory.
 * Each spine entry is an array of image names; updatePage chooses which names fill slot 1 and slot
 * 2 for a page index, and loadPageBitmap reads "<tempDirPath><name>.jpg". That image is decoded
 * as-is or drawn onto a canvas sized from the reader's viewport. The reader's spine, path and
 * viewport fields are read on every request.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.zendanor.client.android.epub3.CurlPage;
import com.zendanor.client.android.epub3.CurlPageProvider;

/**
 * This class provides image page turn data to the EPUB3Reader.
 *
 */
class PageImageProvider implements CurlPageProvider {

  final EPUB3Reader reader;

  PageImageProvider(EPUB3Reader reader) {
    this.reader = reader;
  }

  /**
   * Falls back to a plain decode when the image cannot be loaded as a drawable or the viewport
   * size is still 0; BitmapFactory.decodeFile returns null for a file it cannot decode.
   */
  private Bitmap loadPageBitmap(String name) {
    Drawable bitmapDrawable =
        Drawable.createFromPath(reader.tempDirPath + name + ".jpg");
    Bitmap bitmap;
    if (bitmapDrawable == null || reader.viewportWidth == 0 || reader.viewportHeight == 0) {
      bitmap = BitmapFactory.decodeFile(reader.tempDirPath + name + ".jpg");
    } else {
      // Traced: a 1080x1920 viewport gives 1020x1877 in single-page mode and 1050x1883 in two-page
      // mode.
      int pageWidth = reader.viewportWidth;
      int pageHeight = reader.viewportHeight;
      if (reader.twoPageMode) {
        pageWidth -= 30;
        pageHeight -= 37;
      } else {
        pageWidth -= 60;
        pageHeight -= 43;
      }
      bitmap =
          Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.ARGB_8888);
      bitmap.eraseColor(Color.WHITE);
      Canvas canvas = new Canvas(bitmap);
      Rect rect = new Rect(0, 0, pageWidth, pageHeight);
      int shadowColor = 0xFFC0C0C0;
      Paint mPaint = new Paint();
      mPaint.setColor(shadowColor);
      // The grey fill covers the whole rect over the white erase, so grey shows wherever the drawn
      // image is transparent.
      canvas.drawRect(rect, mPaint);
      // The image is stretched to the full bounds, so its aspect ratio is not kept.
      bitmapDrawable.setBounds(rect);
      bitmapDrawable.draw(canvas);
    }
    return bitmap;
  }

/**
 * {@inheritDoc}
 */
  @Override
  public int getPageCount() {
    // One curl page per spine entry.
    return reader.spineItems.size();
  }

/**
 * {@inheritDoc}
 */
  @Override
  public void updatePage(CurlPage slots, int page, int width, int height) {
    // Indexes at or past the spine size leave the slots untouched.
    if (page < reader.spineItems.size()) {
      String[] item1 = null;
      switch (page) {

        // Page 0 puts entry 0's first name in slot 1 and, when entry 1 has two or more names,
        // entry 1's first name in slot 2; every entry read here must be non-empty.
        case 0: {
          String[] firstLayer = reader.spineItems.get(page);
          slots.addBitmap(loadPageBitmap(firstLayer[0]), 1);
          if (page < (reader.spineItems.size() - 1)) {
            item1 = reader.spineItems.get(page + 1);
            if (item1.length > 1) {
              slots.addBitmap(loadPageBitmap(item1[0]), 2);
            }
          }
          break;
        }
        // A multi-name entry puts its second name in slot 1 and the next multi-name entry's first
        // in slot 2. Traced with spine [[a],[b,c],[d,e]], page 1 gives slot 1 = c and slot 2 = d,
        // while a single-name entry fills slot 1 only.
        default: {
          String[] item = reader.spineItems.get(page);
          if (item.length > 1) {
            slots.addBitmap(loadPageBitmap(item[1]), 1);
            if (page < (reader.spineItems.size() - 1)) {
              item1 = reader.spineItems.get(page + 1);
              if (item1.length > 1) {
                slots.addBitmap(loadPageBitmap(item1[0]), 2);
              }
            }
          } else {
            slots.addBitmap(loadPageBitmap(item[0]), 1);
          }
          break;
        }
      }
    }
  }
}
