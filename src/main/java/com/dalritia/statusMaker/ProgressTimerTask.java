/*
 * Drives the reveal animation. Each timer tick moves to the UI thread, shows the activity's
 * revealProgress on revealView and increments it, and the task cancels itself once the count
 * passes 100.
 */
package com.dalritia.statusMaker;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {
    private final BirthdayStatusVideo activity;

    public ProgressTimerTask(BirthdayStatusVideo activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(this::advanceProgress);
    }

    private void advanceProgress() {
        if (activity.revealProgress <= 100) {
            activity.revealView.setPercentage(activity.revealProgress);
            activity.revealProgress++;
        } else {
            cancel();
        }
        // Checked after the increment, so it is true on the tick that showed 99, and on no later
        // tick because the next tick moves the count to 101.
        if (activity.revealProgress==100) {
            activity.revealDialog.dismiss();
            activity.player.play();
        }
    }

}
