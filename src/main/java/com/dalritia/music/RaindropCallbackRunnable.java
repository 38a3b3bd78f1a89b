package com.dalritia.music;

import java.io.IOException;

// Passes a worker thread's result or error to the handler selected by mode
public final class RaindropCallbackRunnable implements Runnable {
    /**
     * mode fixes the expected types: RaindropEditActivity$1 with IOException for 0,
     * RaindropEditActivity$2 with String for 1, and RaindropEditActivity$2 with Exception
     * otherwise. A mismatch throws on the cast.
     */
    public final int mode;
    public final Object data;

    public final Thread thread;

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                RaindropEditActivity$1.onIOError((RaindropEditActivity$1) thread, (IOException) data);
                break;
            case 1:
                RaindropEditActivity$2.onResult((RaindropEditActivity$2) thread, (String) data);
                break;
            default:
                RaindropEditActivity$2.onError((RaindropEditActivity$2) thread, (Exception) data);
                break;
        }
    }

    public RaindropCallbackRunnable(Thread thread,Object data,int mode){
        this.mode=mode;
        this.thread=thread;
        this.data=data;
    }
}
