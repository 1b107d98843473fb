/*
 * Shows a notebook dialog whose three tabs each host a separate activity for highlights, notes and
 * bookmarks, each started with the caller's bookid extra. onCreate styles the window as a
 * centered, wrap-content dialog with a transparent background and fades the footer layout in. A
 * configuration change delivered here closes the activity.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.zendanor.android.commons.logging.Logger2;
import com.zendanor.client.android.bookstore.reader.LayoutIds;
import com.zendanor.client.android.bookstore.reader.ReaderColors;
import com.zendanor.client.android.bookstore.reader.ReaderViewIds;
import com.zendanor.client.android.bookstore.reader.StyleIds;

public class NotebookTabActivity extends TabActivity {
	/**
	 * Rebuilt around the footer layout in each onCreate.
	 */
	private static NoteFooterHolder tabHolder;
	private AlphaAnimation fadeIn;
	/**
	 * Heights in pixels assigned to the three tab indicators at the end of onCreate.
	 */
	private static int tabHeight0 = 45;
	private static int tabHeight1 = 45;
	private static int tabHeight2 = 45;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Logger2.debug(getClass(), "onConfigurationChanged::");
		super.onConfigurationChanged(newConfig);
		// Finishes instead of re-laying out the dialog for the new configuration.
		finish();
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Fades from 30% to full opacity over 1.5 seconds and keeps the final opacity afterwards.
		fadeIn = new AlphaAnimation(0.3f, 1.0f);
		fadeIn.setDuration(1500);
		fadeIn.setFillAfter(true);
		// The dialog theme is set before super.onCreate so it is in effect before any view is
		// created.
		setTheme(StyleIds.NoteBookDialog);
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.tab_main);
		final View footerLayout = this
				.findViewById(ReaderViewIds.tab_main_layout);
		footerLayout.setAnimation(fadeIn);
		tabHolder = new NoteFooterHolder(footerLayout);
		// A ColorDrawable of 0 is fully transparent, so only the content shows.
		this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		this.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		this.getWindow().setGravity(Gravity.CENTER);
		final TabHost tabHost = getTabHost();

		final Intent highIntent = new Intent().setClass(this,
				HighlightActivity.class);
		highIntent.putExtra("bookid", this.getIntent().getStringExtra("bookid"));
		final TabSpec highSpec = tabHost.newTabSpec("Highlights");
		highSpec.setIndicator("Highlights");
		highSpec.setContent(highIntent);
		tabHost.getTabWidget().setStripEnabled(true);
		tabHost.addTab(highSpec);
		// Child indexes follow the order tabs are added, so index 0 is the highlights indicator;
		// this must follow addTab, or the child would not exist yet.
		tabHost.getTabWidget()
				.getChildAt(0)
				.setBackgroundColor(
						getResources().getColor(
								ReaderColors.Notebook_background));
		final Intent noteIntent = new Intent().setClass(this,
				NoteActivity.class);
		noteIntent.putExtra("bookid", this.getIntent().getStringExtra("bookid"));
		final TabSpec noteSpec = tabHost.newTabSpec("Notes");

		noteSpec.setIndicator("Notes");
		noteSpec.setContent(noteIntent);
		tabHost.getTabWidget().setStripEnabled(true);
		tabHost.addTab(noteSpec);
		tabHost.getTabWidget()
				.getChildAt(1)
				.setBackgroundColor(
						getResources().getColor(
								ReaderColors.Notebook_background));
		final Intent bookmarlIntent = new Intent().setClass(this,
				BookmarkList.class);
		bookmarlIntent.putExtra("bookid", this.getIntent().getStringExtra(
				"bookid"));
		final TabSpec bookmarkSpec = tabHost.newTabSpec("Bookmarks");
		bookmarkSpec.setIndicator("Bookmarks");
		bookmarkSpec.setContent(bookmarlIntent);
		tabHost.getTabWidget().setStripEnabled(true);
		tabHost.addTab(bookmarkSpec);
		tabHost.getTabWidget()
				.getChildAt(2)
				.setBackgroundColor(
						getResources().getColor(
								ReaderColors.Notebook_background));
		// LayoutParams height is in raw pixels, so the tabs keep the same pixel height on every
		// screen density.
		tabHost.getTabWidget().getChildAt(0).getLayoutParams().height = tabHeight0;
		tabHost.getTabWidget().getChildAt(1).getLayoutParams().height = tabHeight1;
		tabHost.getTabWidget().getChildAt(2).getLayoutParams().height = tabHeight2;

	}
}
