package com.dalritia;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView that reports start and pause to a single listener.
 */
public class MyVideoView extends VideoView {
    public PlayPauseListner playPauseListener;

    public interface PlayPauseListner {
        void onVideoPause();

        void onVideoPlay();
    }

    public MyVideoView(Context context) {
        super(context);
    }

    public MyVideoView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public MyVideoView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public void pause() {
        super.pause();
        // Read into a local once; a null listener skips the notification.
        PlayPauseListner playPauseListner = this.playPauseListener;
        if (playPauseListner != null) {
            playPauseListner.onVideoPause();
        }
    }

    /**
     * Holds one listener only; a later call replaces it, and null turns notifications off.
     */
    public void setOnPlayPauseListner(PlayPauseListner playPauseListner) {
        this.playPauseListener = playPauseListner;
    }

    public void start() {
        super.start();
        PlayPauseListner playPauseListner = this.playPauseListener;
        if (playPauseListner != null) {
            playPauseListner.onVideoPlay();
        }
    }
}
