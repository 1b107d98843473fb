/*
 * Plays a video stream full screen from the URL in the launching intent's "VIDEOPATHSTREAM" extra.
 * The activity closes itself when playback ends or when the user cancels the buffering dialog.
 * onCreate removes the title bar and sets the fullscreen flag before inflating the layout. It then
 * shows a cancelable progress dialog, attaches a media controller, sets the URI and asks the
 * VideoView to start. The prepared listener dismisses the dialog and starts playback, and the
 * completion callback on this activity finishes it. The other lifecycle overrides only log.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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

public class FullScreenVideoAAo extends Activity implements
        MediaPlayer.OnCompletionListener {

    private static final String TAG = FullScreenVideoAAo.class.getSimpleName();
    VideoView videoView;
    ProgressDialog progressDialog;

    /**
     * Registered on the VideoView at the end of onCreate, so reaching the end of the video closes
     * the player.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.i(TAG, "video playing completed !");
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, or Android throws, so this
        // comes ahead of inflating the layout.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_main_original);

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Streaming..");
        progressDialog.setMessage("Buffering...");
        progressDialog.setIndeterminate(false);
        // Cancelable, so Back during buffering cancels the dialog, and the cancel listener then
        // finishes the activity instead of leaving a blank player.
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                finish();
            }

        });
        progressDialog.show();
        videoView = (VideoView) findViewById(ReaderViewIds.VideoView);
        MediaController mediaController = new MediaController(this);
        // Anchoring to the VideoView places the playback controls over the video.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        String url = getIntent().getStringExtra("VIDEOPATHSTREAM");

        Uri video = Uri.parse(url);

        if (video != null) {

            videoView.setVideoURI(video);
        }

        String name = getIntent().getStringExtra("VIDEOPATHSTREAM");
        Log.i(TAG, "complete path of the video recieved: "+getIntent().getStringExtra("VIDEOPATHSTREAM"));
        videoView.requestFocus();
        // VideoView keeps a start request made before preparation and acts on it once prepared,
        // and the prepared listener below calls start again as well.
        videoView.start();

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mediaPlayer) {

                // The dialog stays up for the whole buffering period and is removed only once the
                // player reports it is prepared.
                progressDialog.dismiss();

                videoView.start();
            }

        });

        videoView.setOnCompletionListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "onPause  ------------ ");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume  ------------ ");

    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "onStop  ------------ ");
    }
}
