/*
 * Reads three margin dimensions and the reader's viewport size, then sets the layout parameters,
 * backgrounds and positions of the page frames, their curl frames, the web views and the curl
 * view. Frames are sized to the viewport plus margins. Web views get exactly the viewport size and
 * are placed inside the frame at the top offset. Two-page mode sizes both the left and right
 * frames and a double-width curl view, while single-page mode changes only the right side. Web
 * views are looked up once and then kept in the reader's fields.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zendanor.client.android.bookstore.reader.DrawableRes;
import com.zendanor.client.android.bookstore.reader.ReaderDimens;
import com.zendanor.client.android.bookstore.reader.ReaderViewIds;
import com.zendanor.client.android.epub3.CustomEpub3WebView;

/**
 * Sizes and positions the page frames, web views and curl view from the viewport size. It has to
 * run after viewportWidth and viewportHeight are known.
 */
class ViewportLayoutRunnable implements Runnable {
    final EPUB3Reader reader;

    ViewportLayoutRunnable(EPUB3Reader reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        // Margins are read as dimension resources, so they scale with screen density. The cast
        // truncates them to whole pixels.
        int margin = (int) this.reader.getResources().getDimension(ReaderDimens.epub3_frame_side_margin);
        int offset = (int) this.reader.getResources().getDimension(ReaderDimens.epub3_frame_top_margin);
        int bottomMargin = (int) this.reader.getResources().getDimension(ReaderDimens.epub3_frame_bottom_margin);
        // Web views get exactly the viewport size; only the frames around them add the margins.
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(this.reader.viewportWidth, this.reader.viewportHeight);
        // Each frame wraps its web view plus margins. For example, a viewport of 600x800 with
        // margin 20, top 30 and bottom 40 gives a 620x870 frame.
        LinearLayout.LayoutParams webViewLayoutParams = new LinearLayout.LayoutParams(margin + this.reader.viewportWidth, (offset + this.reader.viewportHeight) + bottomMargin);
        // Looks up the right web view lazily, so repeated runs reuse the same reference.
        if (this.reader.rightWebView == null) {
            this.reader.rightWebView = (CustomEpub3WebView) this.reader.findViewById(ReaderViewIds.web_view_right);
        }
        // Two-page mode lays out a left and a right page side by side. Single-page mode uses only
        // the right frame.
        if (this.reader.twoPageMode) {
            // The left and right frames and their curl twins all get the same size, so the two
            // pages of a spread match.
            FrameLayout leftFrame = (FrameLayout) this.reader.findViewById(ReaderViewIds.left_frame);
            leftFrame.setLayoutParams(webViewLayoutParams);
            FrameLayout leftCurlFrame = (FrameLayout) this.reader.findViewById(ReaderViewIds.left_frame_curl);
            leftCurlFrame.setLayoutParams(webViewLayoutParams);
            FrameLayout rightFrame = (FrameLayout) this.reader.findViewById(ReaderViewIds.right_frame);
            rightFrame.setLayoutParams(webViewLayoutParams);
            // In two-page mode the right frame gets a flat grey background, while single-page mode
            // gives it the right_half drawable.
            rightFrame.setBackgroundColor(Color.parseColor("#dbdbdb"));
            ((FrameLayout) this.reader.findViewById(ReaderViewIds.right_frame_curl)).setLayoutParams(webViewLayoutParams);
            rightFrame.setBackgroundColor(Color.parseColor("#dbdbdb"));
            // Shows the left-half background when the last spine entry holds more than one item
            // and it is not also the first entry.
            if (this.reader.currentPageIndex > 0 && this.reader.currentPageIndex == this.reader.spineItems.size() - 1 && this.reader.spineItems.get(this.reader.currentPageIndex).length > 1) {
                // When this condition fails, the left frames keep whatever background they already
                // had.
                this.reader.leftFrameVisible = true;
                leftFrame.setBackgroundResource(DrawableRes.left_half);
                leftCurlFrame.setBackgroundResource(DrawableRes.left_half);
            }
            // The left web view is only needed in two-page mode, so it is looked up here and not
            // next to the right one.
            if (this.reader.leftWebView == null) {
                this.reader.leftWebView = (CustomEpub3WebView) this.reader.findViewById(ReaderViewIds.web_view_left);
            }
            this.reader.leftWebView.setLayoutParams(frameLayoutParams);
            // Only the left web view is shifted by the side margin, leaving the margin on the
            // outer edge of the spread.
            this.reader.leftWebView.setX((float) margin);
            this.reader.leftWebView.setY((float) offset);
            // With zero padding, the page content fills the whole viewportWidth by viewportHeight
            // area of the web view.
            this.reader.leftWebView.setPadding(0, 0, 0, 0);
            this.reader.rightWebView.setLayoutParams(frameLayoutParams);
            // The right web view's X is not changed here; only its top offset is set.
            this.reader.rightWebView.setY((float) offset);
            this.reader.rightWebView.setPadding(0, 0, 0, 0);
            // In two-page mode the curl view spans both pages, so it is twice the viewport width
            // and sits at the same margin and offset as the left page.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.reader.viewportWidth * 2, this.reader.viewportHeight);
            this.reader.curlView.setLayoutParams(layoutParams);
            this.reader.curlView.setX((float) margin);
            this.reader.curlView.setY((float) offset);
        } else {
            // In single-page mode the right frame and its curl twin take the right_half
            // background, and the left frame is not resized.
            FrameLayout frameLayout = (FrameLayout) this.reader.findViewById(ReaderViewIds.right_frame);
            frameLayout.setLayoutParams(webViewLayoutParams);
            frameLayout.setBackgroundResource(DrawableRes.right_half);
            FrameLayout rightCurlFrame = (FrameLayout) this.reader.findViewById(ReaderViewIds.right_frame_curl);
            rightCurlFrame.setLayoutParams(webViewLayoutParams);
            rightCurlFrame.setBackgroundResource(DrawableRes.right_half);
            this.reader.rightWebView.setLayoutParams(frameLayoutParams);
            this.reader.rightWebView.setY((float) offset);
            this.reader.rightWebView.setPadding(0, 0, 0, 0);
            // Here the curl view covers one page and keeps its X; only its Y moves to the top
            // offset.
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(this.reader.viewportWidth, this.reader.viewportHeight);
            this.reader.curlView.setLayoutParams(layoutParams2);
            this.reader.curlView.setY((float) offset);
        }
    }
}
