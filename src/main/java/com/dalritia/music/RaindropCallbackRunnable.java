package com.dalritia.music;

import java.io.IOException;

// Passes a worker thread's result or error to the handler selected by mode
public final class RaindropCallbackRunnable implements Runnable {
    /**
     * mode fixes the expected types: RaindropEditActivity.LoadThread with IOException for 0,
     * RaindropEditActivity.SaveThread with String for 1, and RaindropEditActivity.SaveThread with
     * Exception otherwise. A mismatch throws on the cast.
     */
    public final int mode;
    public final Object data;

    public final Thread thread;

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                RaindropEditActivity.LoadThread.onIOError((RaindropEditActivity.LoadThread) thread, (IOException) data);
                break;
            case 1:
                RaindropEditActivity.SaveThread.onResult((RaindropEditActivity.SaveThread) thread, (String) data);
                break;
            default:
                RaindropEditActivity.SaveThread.onError((RaindropEditActivity.SaveThread) thread, (Exception) data);
                break;
        }
    }

    public RaindropCallbackRunnable(Thread thread,Object data,int mode){
        this.mode=mode;
        this.thread=thread;
        this.data=data;
    }
}
