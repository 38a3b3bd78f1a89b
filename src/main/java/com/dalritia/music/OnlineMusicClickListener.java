/*
 * Holds an adapter, a row position and a mode, and on each click hands the adapter, that stored
 * position and the clicked view to one of two static adapter handlers.
 */
package com.dalritia.music;

import android.view.View;

// Dispatches a click on an item to the adapter handler selected by mode
public final class OnlineMusicClickListener implements View.OnClickListener {
    public final int mode;
    public final OnlineMusicAdapter adapter;

    @Override
    public final void onClick(View view) {
        // Mode 0 runs onPlayClick, and every other value, not only 1, runs onSelectButtonClick.
        switch (this.mode) {
            case 0:
                OnlineMusicAdapter.onPlayClick(this.adapter,this.position,view);
                break;
            default:
                OnlineMusicAdapter.onSelectButtonClick(this.adapter,this.position,view);
                break;
        }
    }

    public final int position;

    public OnlineMusicClickListener(OnlineMusicAdapter adapter,int position, int mode){
        this.mode=mode;
        this.adapter=adapter;
        this.position=position;
    }
}
