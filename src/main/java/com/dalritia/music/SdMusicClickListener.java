/*
 * Holds an SdMusicAdapter, a row position and a mode, and on each click forwards the adapter, that
 * position and the view to one of two static adapter handlers.
 */
package com.dalritia.music;

import android.view.View;

// Dispatches a click on an item to the adapter handler selected by mode
public final class SdMusicClickListener implements View.OnClickListener {
    public final int mode;
    public final SdMusicAdapter adapter;

    @Override
    public final void onClick(View view) {
        // Mode 0 toggles playback, and every other value, not only 1, selects the row.
        switch (mode) {
            case 0:
                SdMusicAdapter.togglePlayClick(this.adapter,this.position,view);
                break;
            default:
                SdMusicAdapter.selectClick(this.adapter,this.position,view);
                break;
        }
    }

    public final int position;

    public SdMusicClickListener(SdMusicAdapter adapter,int position,int mode){
        this.mode=mode;
        this.adapter=adapter;
        this.position=position;
    }
}
