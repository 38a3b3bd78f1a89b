/*
 * A VideoView that tells one optional listener when playback is started or paused, after the base
 * class has handled the call.
 */
package com.dalritia;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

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

    public MyVideoView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public void pause() {
        super.pause();
        // A null listener skips the notification.
        if (playPauseListener != null) {
            playPauseListener.onVideoPause();
        }
    }

    /**
     * Only one listener is held; a later call replaces it and passing null stops notifications.
     */
    public void setOnPlayPauseListner(PlayPauseListner playPauseListner) {
        this.playPauseListener = playPauseListner;
    }

    public void start() {
        // The base start runs first, so onVideoPlay is called only after playback has been
        // requested.
        super.start();
        if (playPauseListener != null) {
            playPauseListener.onVideoPlay();
        }
    }
}
