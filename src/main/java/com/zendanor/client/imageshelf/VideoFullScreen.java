/*
 * Plays one video full screen from the path passed in the starting intent. onCreate reads the
 * ImagePath, ImageBasePath and ImageTitle extras, trims the path with resolvePath, and then
 * setUpPlayer shows a cancelable buffering dialog while the VideoView prepares. When preparation
 * ends, the dialog closes and playback starts; on an error the dialog is only dismissed.
 * Cancelling the dialog or reaching the end of the video finishes the activity.
 */
package com.zendanor.client.imageshelf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.zendanor.client.android.bookstore.reader.LayoutIds;
import com.zendanor.client.android.bookstore.reader.ReaderViewIds;

public class VideoFullScreen extends Activity
{
	private String path, basePath, title;

	MediaController mediaController;
	ProgressDialog progressDialog;
	VideoView videoView;

	// Strips the base path unless the path already points into the images folder
	private void resolvePath()
	{
		// With base "/book/" and path "/book/clip.mp4" this leaves "clip.mp4"; the cut is only
		// correct when basePath is a prefix of path.
		if (!(path.contains("images")))
			path = path.substring(basePath.length());

	}

	private void setUpPlayer()
	{
		videoView = (VideoView) findViewById(ReaderViewIds.videoView);
		mediaController = new MediaController(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("Streaming..");
		progressDialog.setMessage("Buffering...");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				finish();
			}
		});
		// Shown before the path is set, so it covers the whole buffering time.
		progressDialog.show();
		// Failures here are only logged; the dialog stays open until the prepared or error
		// callback dismisses it.
		try
		{
			videoView.setVideoPath(path);
			mediaController.setAnchorView(videoView);
			videoView.setMediaController(mediaController);
		}
		catch (Exception e)
		{
			Log.e("Error", e.getMessage());
			e.printStackTrace();
		}
		videoView.requestFocus();
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{
			// Close the progress bar and play the video
			public void onPrepared(MediaPlayer mp)
			{
				progressDialog.dismiss();
				videoView.start();
			}
		});

		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener()
		{
			@Override
			public boolean onError(MediaPlayer arg0, int arg1, int arg2)
			{
				progressDialog.dismiss();
				// Returning false leaves the error to VideoView's own handling.
				return false;
			}
		});

		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{

			@Override
			public void onCompletion(MediaPlayer arg0)
			{
				finish();
			}
		});
	}

	@Override
	public void onBackPressed()
	{
		finish();
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestFeature has to come before setContentView, or the window throws.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(LayoutIds.video_full_screen);

		if (getIntent() != null)
		{
			if ((getIntent().getExtras().containsKey("ImagePath")))
			{
				path = getIntent().getStringExtra("ImagePath");
			}
			if ((getIntent().getExtras().containsKey("ImageBasePath")))
			{
				basePath = getIntent().getStringExtra("ImageBasePath");
			}
			if ((getIntent().getExtras().containsKey("ImageTitle")))
			{
				title = getIntent().getStringExtra("ImageTitle");
			}

			// Needs both path and basePath; ImageShelfFragment sends both extras for videos.
			resolvePath();
		}
		setUpPlayer();
	}
}
