package com.dalritia.music;

/**
 * Follows the preview: refreshes the time every 100 ms and stops the player at the end mark.
 */
final class RaindropEditActivity$5 extends Thread {
    final RaindropEditActivity activity;

    RaindropEditActivity$5(RaindropEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            while (activity.player != null && activity.player.isPlaying()
                    && activity.player.getCurrentPosition() < activity.endMs && !activity.isFinishing()) {
                activity.handler.post(new RaindropRunnable(activity, 0));
                Thread.sleep(100);
            }
        } catch (InterruptedException | IllegalStateException e) {
            return;
        }
        activity.handler.post(new RaindropThreadRunnable(this, 1));
    }

    // Static entry point used by RaindropThreadRunnable once the preview reached the end mark.
    static void onFinished(RaindropEditActivity$5 thread) {
        RaindropEditActivity activity = thread.activity;
        // Play may have been tapped again meanwhile; only a preview at its end mark is stopped.
        if (activity.player != null && (!activity.player.isPlaying() || activity.player.getCurrentPosition() >= activity.endMs)) {
            activity.pausePlayer();
            activity.player.seekTo(activity.startMs);
        }
        RaindropEditActivity.updateUi(activity);
    }
}
