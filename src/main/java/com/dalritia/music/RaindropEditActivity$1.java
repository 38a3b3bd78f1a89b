package com.dalritia.music;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import androidx.appcompat.app.AlertDialog;

import com.dalritia.slideshow.activity.BirthdaySlideShowPreview;

import java.io.File;
import java.io.IOException;

/**
 * Loads the song: finds its audio track and its length, then reports to the activity.
 */
final class RaindropEditActivity$1 extends Thread {
    final RaindropEditActivity activity;

    RaindropEditActivity$1(RaindropEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(activity.musicPath);
            boolean ok = false;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    activity.durationMs = format.containsKey(MediaFormat.KEY_DURATION)
                            ? format.getLong(MediaFormat.KEY_DURATION) / 1000
                            : BirthdaySlideShowPreview.getDurationOfSound(activity, new File(activity.musicPath));
                    ok = activity.durationMs > 0;
                    break;
                }
            }
            activity.handler.post(new RaindropRunnable(activity, ok ? 1 : 2));
        } catch (IOException e) {
            activity.handler.post(new RaindropCallbackRunnable(this, e, 0));
        } finally {
            extractor.release();
        }
    }

    // Static entry point used by RaindropCallbackRunnable when the song can not be read.
    static void onIOError(RaindropEditActivity$1 thread, IOException e) {
        RaindropEditActivity activity = thread.activity;
        if (activity.isFinishing()) {
            return;
        }
        activity.loadingDialog.dismiss();
        new AlertDialog.Builder(activity)
                .setMessage("Can not read this song")
                .setCancelable(false)
                .setPositiveButton("OK", new RaindropDialogClickListener(activity, 0))
                .show();
    }
}
