/*
 * Plays the video whose URL arrives as an intent extra in a VideoView with a MediaController, and
 * shows a cancelable loading dialog until playback actually starts. A Runnable posted on the
 * VideoView checks every 500 ms and dismisses the dialog once isPlaying is true. Back and the Up
 * button both dismiss the dialog, remove the pending check and finish.
 */
package com.ralrolix.falcon.falconphys.hcc.activity;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.MediaController;
import android.widget.VideoView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.base.FLCNBaseActivity;

/**
 * Class for Video activity, starts when the user clicks on play button in landing page.
 */
public class HCCVideoActivity extends FLCNBaseActivity {
    private Runnable progressChecker;
    private ProgressDialog loadingDialog;
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActionBar() != null) {
            getActionBar().show();
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The layout must be set before findViewById can return the VideoView.
        this.setContentView(R.layout.videoview_activity);
        loadingDialog = ProgressDialog.show(this, "", getResources().getString(R.string.progress_loading), true);
        loadingDialog.setCancelable(true);
        // The key is the same string resource that LandingFragment uses when it puts the extra.
        String videoURL = getIntent().getStringExtra(getResources().getString
                (R.string.HCC_Video_Url));
        MediaController ctlr = new MediaController(this);
        videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setVideoURI(Uri.parse(videoURL));
        videoView.setMediaController(ctlr);
        videoView.start();
        // The anchor lets the control bar position itself over the video.
        ctlr.setAnchorView(videoView);
        ctlr.setMediaPlayer(videoView);
        // Polls until playback starts, then hides the loading dialog
        progressChecker = new Runnable() {
            @Override
            public void run() {
                if (videoView.isPlaying()) {
                    loadingDialog.dismiss();
                    // This branch does not repost, so the polling ends here; removeCallbacks also
                    // drops any copy still queued.
                    videoView.removeCallbacks(this);
                } else {
                    // Example: if playback begins at 1.2 s, the checks at 0.5 s and 1.0 s repost,
                    // and the check at 1.5 s dismisses the dialog.
                    videoView.postDelayed(this, 500);
                }
            }
        };
        videoView.postDelayed(progressChecker, 500);
    }

    @Override
    public void onBackPressed() {
        loadingDialog.dismiss();
        // Removing the check stops it from running against the dialog after the activity finishes.
        videoView.removeCallbacks(progressChecker);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                loadingDialog.dismiss();
                videoView.removeCallbacks(progressChecker);
                finish();
                break;
            default:
                break;
        }
        // The super call still runs after finish on the Up path.
        return super.onOptionsItemSelected(item);
    }
}
