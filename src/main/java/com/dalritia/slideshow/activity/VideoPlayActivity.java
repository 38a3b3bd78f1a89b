package com.dalritia.slideshow.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dalritia.Constants;
import com.dalritia.MyVideoView;
import com.dalritia.R;

import java.io.File;
import java.util.Objects;

/**
 * Plays a saved video given by the "video_path" extra, with play/pause, delete and back.
 */
public class VideoPlayActivity extends AppCompatActivity implements MyVideoView.PlayPauseListner {
    private String videoPath;
    private MyVideoView videoView;
    private ImageView ivPlay;
    private ImageView ivPause;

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
        animation.setAnimationListener(getCallingActivity() != null ? new DeleteForResultListener(this) : new DeleteListener(this));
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

    /**
     * Once the animation ends, shows a delete confirmation for the video being played.
     */
    static class DeleteForResultListener implements Animation.AnimationListener {
        public final VideoPlayActivity activity;

        public DeleteForResultListener(VideoPlayActivity videoPlayActivity) {
            this.activity = videoPlayActivity;
        }

        public static void cancelDialog(Dialog dialog, View view) {
            onNoClicked(dialog, view);
        }

        public static void confirmDelete(DeleteForResultListener listener, Dialog dialog, View view) {
            listener.deleteVideo(dialog, view);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            Dialog dialog = new Dialog(this.activity);
            // Window features must be requested before setContentView, or the dialog throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_dialog_delete_float);

            // Throws if the dialog has no window; the next line depends on that check.
            Objects.requireNonNull(dialog.getWindow()).setGravity(Gravity.CENTER);
            // ARGB 0 is fully transparent, so only the layout's own content is visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(false);
            dialog.show();
            ImageButton yesButton = dialog.findViewById(R.id.btn_yes);
            ImageButton noButton = dialog.findViewById(R.id.btn_no);

            // Case id 0 must match confirmDelete in DialogTargetClickListener and cancelDialog in
            // DialogClickListener.
            yesButton.setOnClickListener(new DialogTargetClickListener(this, dialog, 0));

            noButton.setOnClickListener(new DialogClickListener(dialog, 0));

            // Returns true for every key, so no key reaches the dialog's default handling; only key
            // code 4 closes it.
            dialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialogInterface.dismiss();
                }
                return true;
            });
        }

        /**
         * Sets result code 212 with extra "deleted" and says so only when the file was deleted; in every
         * case the activity is finished.
         */
        private void deleteVideo(Dialog dialog, View view) {
            if (VideoPlayActivity.getVideoPath(this.activity) != null) {
                File file = new File(VideoPlayActivity.getVideoPath(this.activity));
                // delete() is false for a missing file as well as for a failed delete.
                if (file.delete()) {
                    Intent intent = new Intent();
                    intent.putExtra("deleted", true);
                    this.activity.setResult(212, intent);
                    this.activity.finish();
                    Toast.makeText(this.activity.getApplicationContext(), "Video Deleted!", Toast.LENGTH_LONG).show();
                }
                // Dismiss runs whenever a path is set, whether or not the file was deleted.
                dialog.dismiss();
            }
            this.activity.finish();
        }

        /**
         * cancel() fires any cancel listener before dismissing, unlike the plain dismiss used in
         * DeleteListener.
         */
        private static void onNoClicked(Dialog dialog, View view) {
            dialog.cancel();
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Pauses playback and asks to delete the current video in a full-screen dialog.
     */
    static class DeleteListener implements Animation.AnimationListener {
        public final VideoPlayActivity activity;

        public DeleteListener(VideoPlayActivity videoPlayActivity) {
            this.activity = videoPlayActivity;
        }

        public static void dismissDialog(Dialog dialog, View view) {
            onNoClicked(dialog, view);
        }

        public static void confirmDelete(DeleteListener listener, Dialog dialog, View view) {
            listener.deleteVideo(dialog, view);
        }

        /**
         * finish() only schedules the close, so the delete and dismiss below still run. Expects a
         * non-null video path, because new File(null) throws.
         */
        private void deleteVideo(Dialog dialog, View view) {
            this.activity.finish();
            Constants.deleteFile(new File(VideoPlayActivity.getVideoPath(this.activity)));
            dialog.dismiss();
        }

        private static void onNoClicked(Dialog dialog, View view) {
            dialog.dismiss();
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Pauses first so the video does not keep playing behind the dialog.
            VideoPlayActivity.getVideoView(this.activity).pause();
            final Dialog dialog = new Dialog(this.activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.custom_dialog_delete_float);
            if (!dialog.isShowing()) {
                dialog.show();
            }
            // Case id 1 must match the DeleteListener branches in DialogTargetClickListener and
            // DialogClickListener.
            dialog.findViewById(R.id.btn_yes).setOnClickListener(new DialogTargetClickListener(this, dialog, 1));
            dialog.findViewById(R.id.btn_no).setOnClickListener(new DialogClickListener(dialog, 1));
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
}
