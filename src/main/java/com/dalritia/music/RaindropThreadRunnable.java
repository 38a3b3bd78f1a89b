package com.dalritia.music;

// Runs the worker thread callback selected by mode
public final class RaindropThreadRunnable implements Runnable {
    public final int mode;
    public final Thread thread;

    @Override
    public final void run() {
        // Mode 0 needs a RaindropEditActivity.SaveThread and any other mode a
        // RaindropEditActivity.PreviewThread, or the cast throws.
        switch (mode) {
            case 0:
                RaindropEditActivity.SaveThread.onStarted((RaindropEditActivity.SaveThread) thread);
                break;
            default:
                RaindropEditActivity.PreviewThread.onFinished((RaindropEditActivity.PreviewThread) thread);
                break;
        }
    }

    public RaindropThreadRunnable(Thread thread,int mode){
        this.mode=mode;
        this.thread=thread;
    }
}
