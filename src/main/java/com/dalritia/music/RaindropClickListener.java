/*
 * Binds a RaindropEditActivity and a mode so that one listener class can serve two buttons, with
 * each click passing the activity and the view to a static handler.
 */
package com.dalritia.music;

import android.view.View;

// Dispatches a view click to the activity handler selected by mode
public final class RaindropClickListener implements View.OnClickListener {
    public final int mode;
    public final RaindropEditActivity activity;

    @Override
    public final void onClick(View view) {
        // Mode 0 runs onBackClick, and any other value runs onDoneClick.
        switch (this.mode) {
            case 0:
                RaindropEditActivity.onBackClick(this.activity,view);
                break;
            default:
                RaindropEditActivity.onDoneClick(this.activity,view);
                break;
        }
    }

    public RaindropClickListener(RaindropEditActivity activity,int mode){
        this.mode=mode;
        this.activity=activity;
    }
}
