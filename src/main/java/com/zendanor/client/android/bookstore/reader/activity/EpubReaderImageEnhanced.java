package com.zendanor.client.android.bookstore.reader.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.zendanor.client.android.bookstore.reader.LayoutIds;
import com.zendanor.client.android.bookstore.reader.ReaderViewIds;

import uk.co.senab.photoview.PhotoView;

/**
 * A figure of the page full screen (JavaScriptInterface.showImages): the zoomable image of the
 * file "ImagePath" under its label ("ImageLabel") and caption ("ImageCaption"). A tap on the image
 * shows or hides the caption and the back button.
 */
public class EpubReaderImageEnhanced extends Activity {

	PhotoView imageView;
	WebView captionView;
	View backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.epubreadertap_image1);
		imageView = (PhotoView) findViewById(ReaderViewIds.epubreader_image);
		captionView = (WebView) findViewById(ReaderViewIds.epubreader_imagewebview);
		backButton = findViewById(ReaderViewIds.backButton);
		// decodeFile yields null for a missing or unreadable file, leaving the view empty.
		imageView.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("ImagePath")));
		imageView.setOnPhotoTapListener(new ImageEnhancedTapListener(this));
		// Encoded so label and caption text show as text, not as markup.
		captionView.loadDataWithBaseURL(null, "<html><body><b>" + TextUtils.htmlEncode(getIntent().getStringExtra("ImageLabel"))
				+ "</b> " + TextUtils.htmlEncode(getIntent().getStringExtra("ImageCaption")) + "</body></html>", "text/html",
				"utf-8", null);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	void toggleControls() {
		// Both follow the back button's state, so they always show or hide together.
		int visibility = backButton.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
		backButton.setVisibility(visibility);
		captionView.setVisibility(visibility);
	}
}
