/*
 * Binds a RaindropEditActivity and a mode so that one listener class can serve both buttons of a
 * dialog, with each press forwarded to a static activity handler.
 */
package com.dalritia.music;

import android.content.DialogInterface;

// Dispatches a dialog button click to the activity handler selected by mode
public final class RaindropDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final RaindropEditActivity activity;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Mode 0 calls the positive handler and any other mode calls the negative one, each
        // getting the dialog and the button value that Android passes in.
        switch (this.mode) {
            case 0:
                RaindropEditActivity.onDialogPositiveClick(this.activity,dialogInterface,i);
                break;
            default:
                RaindropEditActivity.onDialogNegativeClick(this.activity,dialogInterface,i);
                break;
        }
    }

    public RaindropDialogClickListener(RaindropEditActivity activity,int mode){
        this.mode=mode;
        this.activity=activity;
    }
}
