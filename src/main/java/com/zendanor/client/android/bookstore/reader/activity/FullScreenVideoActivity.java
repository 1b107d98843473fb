/*
 * Plays a video full screen from the URI string in the intent extra "ComletePath", with standard
 * media controls, starting as soon as the player is prepared and finishing the activity when
 * playback completes. onPause stores the current position in a ContentValues under "Target" and
 * sets the paused flag. onResume seeks back to that position only after such a pause. onStop stops
 * playback if the video is still playing.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.zendanor.client.android.bookstore.reader.LayoutIds;
import com.zendanor.client.android.bookstore.reader.ReaderViewIds;

public class FullScreenVideoActivity extends Activity implements MediaPlayer.OnCompletionListener {

	VideoView videoView;
	private boolean paused;
	private ContentValues playbackState;
	private int savedPosition;
	private int restoredPosition;

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		Log.i("FullScreenVideo", "video playing completed !");
		mediaPlayer.stop();
		this.finish();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content, otherwise the
		// framework throws, so this and the fullscreen flag come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_main_original);

		videoView = (VideoView) findViewById(ReaderViewIds.VideoView);
		MediaController mediaController = new MediaController(this);
		mediaController.setAnchorView(videoView);

		videoView.setMediaController(mediaController);

		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("ComletePath")));

		Log.i("FullScreenVideo",
				"complete path of the video recieved: "
						+ getIntent().getStringExtra("ComletePath"));

		videoView.requestFocus();

		// Playback is started only once the player reports it is prepared, because the URI may not
		// be ready to play when onCreate returns.
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				videoView.start();

			}
		});
		// The activity is its own completion listener, so reaching the end of the video also
		// closes the screen.
		videoView.setOnCompletionListener(this);

	}

	@Override
	protected void onPause() {

		super.onPause();
		Log.i("FullScreenVideo", "onPause  ------------ ");

		// The position is in milliseconds, so a pause at 42 seconds stores 42000.
		savedPosition = videoView.getCurrentPosition(); //store it in a variable
		playbackState = new ContentValues();
		playbackState.put("Target", savedPosition); 

		paused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();  

		Log.i("FullScreenVideo", "onResume  ------------ ");
		// On first launch onResume follows onCreate with paused still false, so no seek happens
		// and playbackState, which is only created in onPause, is never read while null.
		if (paused) {
			
			restoredPosition =  playbackState.getAsInteger("Target");
			videoView.seekTo(restoredPosition);   
		}
	}

	@Override
    protected void onStop() {
		
        super.onStop();        
        Log.i("FullScreenVideo", "onStop  ------------ ");
        // The stop happens only if the video is still playing; a finished or paused video is left
        // as it is.
        if (videoView.isPlaying()) {
        	videoView.stopPlayback();

		}
    }
}
