/*
 * Handles play and pause clicks on the video screen. Id 0 calls onPlayClick and any other id calls
 * onPauseClick, both with the activity, the stored ImageView and the clicked view.
 */
package com.dalritia.slideshow.activity;

import android.view.View;
import android.widget.ImageView;

public final class VideoPlayClickListener implements View.OnClickListener {
    public final VideoPlayActivity activity;
    public final int caseId;
    public final ImageView view;

    public VideoPlayClickListener(VideoPlayActivity videoPlayActivity, ImageView imageView, int i) {
        caseId = i;
        this.activity = videoPlayActivity;
        this.view = imageView;
    }

    @Override
    public final void onClick(View view) {
        switch (caseId) {
            case 0:
                // this.view is the ImageView captured at construction, while the bare parameter
                // view is the widget that was clicked; the two may differ.
                VideoPlayActivity.onPlayClick(VideoPlayClickListener.this.activity, this.view, view);
                return;
            default:
                VideoPlayActivity.onPauseClick(VideoPlayClickListener.this.activity, this.view, view);
                return;
        }
    }
}
