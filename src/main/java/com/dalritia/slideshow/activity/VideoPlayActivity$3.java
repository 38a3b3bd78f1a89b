package com.dalritia.slideshow.activity;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.animation.Animation;

import com.dalritia.Constants;
import com.dalritia.R;

import java.io.File;

/**
 * Pauses playback and asks to delete the current video in a full-screen dialog.
 */
class VideoPlayActivity$3 implements Animation.AnimationListener {
    public final VideoPlayActivity activity;

    public VideoPlayActivity$3(VideoPlayActivity videoPlayActivity) {
        this.activity = videoPlayActivity;
    }

    // Static entry points used by the shared click listener classes.
    public static void dismissDialog(Dialog dialog, View view) {
        onNoClicked(dialog, view);
    }

    public static void confirmDelete(VideoPlayActivity$3 listener, Dialog dialog, View view) {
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
        dialog.requestWindowFeature(1);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.custom_dialog_delete_float);
        if (!dialog.isShowing()) {
            dialog.show();
        }
        // Case id 1 must match the VideoPlayActivity$3 branches in DialogTargetClickListener and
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
