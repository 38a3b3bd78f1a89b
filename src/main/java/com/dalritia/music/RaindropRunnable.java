/*
 * Wraps a RaindropEditActivity and a mode as a Runnable, so that one class can be posted to run
 * any of three static activity tasks.
 */
package com.dalritia.music;

// Runs the activity task selected by mode
public final class RaindropRunnable implements Runnable {
    public final int mode;
    public final RaindropEditActivity activity;

    @Override
    public final void run() {
        // Mode 0 runs updateUi, mode 1 runs onProcessingComplete, and any other value runs
        // onProcessingFailed.
        switch (mode) {
            case 0:
                RaindropEditActivity.updateUi(activity);
                break;
            case 1:
                RaindropEditActivity.onProcessingComplete(activity);
                break;
            default:
                RaindropEditActivity.onProcessingFailed(activity);
                break;
        }
    }

    public RaindropRunnable(RaindropEditActivity activity,int mode){
        this.mode=mode;
        this.activity=activity;
    }
}
