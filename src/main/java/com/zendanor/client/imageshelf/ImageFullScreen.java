/*
 * Builds the full-screen image page once in onCreate from the launching intent's extras; after
 * that only the collapse button changes anything, by toggling the description.
 */
package com.zendanor.client.imageshelf;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendanor.client.android.bookstore.reader.LayoutIds;
import com.zendanor.client.android.bookstore.reader.ReaderViewIds;

/**
 * An image of the image shelf full screen (ImageShelfFragment): the file "ImagePath" with its title
 * ("ImageTitle") and description ("ImageDescription"), which its button hides and shows.
 */
public class ImageFullScreen extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below, or those lookups find no
		// views.
		setContentView(LayoutIds.imageshelf_full_screen);
		((ImageView) findViewById(ReaderViewIds.imageshelf_full_image))
				.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("ImagePath")));
		((TextView) findViewById(ReaderViewIds.imageshelf_full_title)).setText(getIntent().getStringExtra("ImageTitle"));
		// Kept final so the click listener can reach the same view each time it runs.
		final TextView description = (TextView) findViewById(ReaderViewIds.imageshelf_full_description);
		description.setText(getIntent().getStringExtra("ImageDescription"));
		findViewById(ReaderViewIds.imageshelf_full_description_collapse).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// GONE gives up the description's layout space, unlike INVISIBLE; each click flips
				// between the two states.
				description.setVisibility(description.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
	}
}
