package com.dalritia.music;

// Runs the worker thread callback selected by mode
public final class RaindropThreadRunnable implements Runnable {
    public final int mode;
    public final Thread thread;

    @Override
    public final void run() {
        // Mode 0 needs a RaindropEditActivity$2 and any other mode a RaindropEditActivity$5, or
        // the cast throws.
        switch (mode) {
            case 0:
                RaindropEditActivity$2.onStarted((RaindropEditActivity$2) thread);
                break;
            default:
                RaindropEditActivity$5.onFinished((RaindropEditActivity$5) thread);
                break;
        }
    }

    public RaindropThreadRunnable(Thread thread,int mode){
        this.mode=mode;
        this.thread=thread;
    }
}
