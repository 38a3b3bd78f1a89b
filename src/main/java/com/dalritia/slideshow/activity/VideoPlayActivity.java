package com.dalritia.slideshow.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalritia.MyVideoView;
import com.dalritia.R;

/**
 * Plays a saved video given by the "video_path" extra, with play/pause, delete and back.
 */
public class VideoPlayActivity extends AppCompatActivity implements MyVideoView.PlayPauseListner {
    private String videoPath;
    private MyVideoView videoView;
    private ImageView ivPlay;
    private ImageView ivPause;

    // Static entry points used by the listener classes.
    public static String getVideoPath(VideoPlayActivity videoPlayActivity) {
        return videoPlayActivity.videoPath;
    }

    public static MyVideoView getVideoView(VideoPlayActivity videoPlayActivity) {
        return videoPlayActivity.videoView;
    }

    public static void onPlayClick(VideoPlayActivity videoPlayActivity, ImageView pauseIcon, View playIcon) {
        videoPlayActivity.videoView.start();
        playIcon.setVisibility(View.GONE);
        pauseIcon.setVisibility(View.VISIBLE);
    }

    public static void onPauseClick(VideoPlayActivity videoPlayActivity, ImageView playIcon, View pauseIcon) {
        videoPlayActivity.videoView.pause();
        pauseIcon.setVisibility(View.GONE);
        playIcon.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        videoPath = getIntent().getStringExtra("video_path");
        videoView = findViewById(R.id.videoView);
        ivPlay = findViewById(R.id.ivPlay);
        ivPause = findViewById(R.id.ivPause);

        videoView.setOnPlayPauseListner(this);
        ivPlay.setOnClickListener(new VideoPlayClickListener(this, ivPause, 0));
        ivPause.setOnClickListener(new VideoPlayClickListener(this, ivPlay, 1));
        findViewById(R.id.delete).setOnClickListener(this::onDeleteClick);
        findViewById(R.id.back).setOnClickListener(view -> finish());

        if (videoPath != null) {
            videoView.setVideoPath(videoPath);
            videoView.setOnCompletionListener(mediaPlayer -> onVideoPause());
            videoView.start();
        }
    }

    /**
     * Asks once the bounce ends. A caller waiting for a result (My Creations) is told of the
     * delete; the screens that just made the video are not.
     */
    private void onDeleteClick(View view) {
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_anim);
        animation.setAnimationListener(getCallingActivity() != null ? new VideoPlayActivity$1(this) : new VideoPlayActivity$3(this));
        view.startAnimation(animation);
    }

    @Override
    public void onVideoPause() {
        ivPause.setVisibility(View.GONE);
        ivPlay.setVisibility(View.VISIBLE);
    }

    @Override
    public void onVideoPlay() {
        ivPlay.setVisibility(View.GONE);
        ivPause.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }
}
