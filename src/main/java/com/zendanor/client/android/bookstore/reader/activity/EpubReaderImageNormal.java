package com.zendanor.client.android.bookstore.reader.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.zendanor.client.android.bookstore.reader.LayoutIds;
import com.zendanor.client.android.bookstore.reader.ReaderViewIds;

import uk.co.senab.photoview.PhotoView;

/**
 * An image of the page full screen and zoomable (JavaScriptInterface.showImagesNormal): the extra
 * "ImagePath" is its file:/// URL. The back button closes it.
 */
public class EpubReaderImageNormal extends Activity {

	PhotoView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.epubreadertap_image);
		imageView = (PhotoView) findViewById(ReaderViewIds.epubreader_image_norm);
		imageView.setImageBitmap(BitmapFactory.decodeFile(Uri.parse(getIntent().getStringExtra("ImagePath")).getPath()));
		imageView.setOnPhotoTapListener(new ImageNormalTapListener(this));
		findViewById(ReaderViewIds.backButton_norm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
