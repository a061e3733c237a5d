/*
 * Shows one full-screen VideoView that streams the address held in Constant.local_video_url, and
 * closes the screen itself when playback ends or fails.
 */
package com.normerio.random.live.video.call.livechat;

import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The fallback when nobody joins: plays Constant.local_video_url full screen and finishes when it
 * completes or fails to play.
 */
public class FakeVideoCall extends AppCompatActivity {

    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setOnCompletionListener(mediaPlayer -> finish());
        // Returning true marks the error as handled, so VideoView shows no error dialog and does
        // not also call the completion listener.
        videoView.setOnErrorListener((mediaPlayer, what, extra) -> {
            finish();
            return true;
        });
        videoView.setVideoURI(Uri.parse(Constant.local_video_url));
        videoView.start();
    }
}
