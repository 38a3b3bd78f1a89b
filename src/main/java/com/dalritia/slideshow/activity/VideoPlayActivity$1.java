package com.dalritia.slideshow.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.Toast;

import com.dalritia.R;

import java.io.File;
import java.util.Objects;

/**
 * Once the animation ends, shows a delete confirmation for the video being played.
 */
class VideoPlayActivity$1 implements Animation.AnimationListener {
    public final VideoPlayActivity activity;

    public VideoPlayActivity$1(VideoPlayActivity videoPlayActivity) {
        this.activity = videoPlayActivity;
    }

    // Static entry points used by the shared click listener classes.
    public static void cancelDialog(Dialog dialog, View view) {
        onNoClicked(dialog, view);
    }

    public static void confirmDelete(VideoPlayActivity$1 listener, Dialog dialog, View view) {
        listener.deleteVideo(dialog, view);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Dialog dialog = new Dialog(VideoPlayActivity$1.this.activity);
        // Window features must be requested before setContentView, or the dialog throws.
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.custom_dialog_delete_float);
        
        // Throws if the dialog has no window; the next line depends on that check.
        Objects.requireNonNull(dialog.getWindow()).setGravity(17);
        // ARGB 0 is fully transparent, so only the layout's own content is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setCancelable(false);
        dialog.show();
        ImageButton imageButton = (ImageButton) dialog.findViewById(R.id.btn_yes);
        ImageButton imageButton2 = (ImageButton) dialog.findViewById(R.id.btn_no);
        
        // Case id 0 must match confirmDelete in DialogTargetClickListener and cancelDialog in
        // DialogClickListener.
        imageButton.setOnClickListener(new DialogTargetClickListener(this, dialog, 0));
        
        imageButton2.setOnClickListener(new DialogClickListener(dialog, 0));
        
        // Returns true for every key, so no key reaches the dialog's default handling; only key
        // code 4 closes it.
        dialog.setOnKeyListener((dialogInterface, i, keyEvent) -> {
            if (i == 4) {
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
            File file = new File(VideoPlayActivity.getVideoPath(VideoPlayActivity$1.this.activity));
            // delete() is false for a missing file as well as for a failed delete.
            if (file.delete()) {
                Intent intent = new Intent();
                intent.putExtra("deleted", true);
                VideoPlayActivity$1.this.activity.setResult(212, intent);
                VideoPlayActivity$1.this.activity.finish();
                Toast.makeText(VideoPlayActivity$1.this.activity.getApplicationContext(), "Video Deleted!", Toast.LENGTH_LONG).show();
            }
            // Dismiss runs whenever a path is set, whether or not the file was deleted.
            dialog.dismiss();
        }
        VideoPlayActivity$1.this.activity.finish();
    }

    /**
     * cancel() fires any cancel listener before dismissing, unlike the plain dismiss used in
     * VideoPlayActivity$3.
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
