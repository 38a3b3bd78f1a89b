/*
 * Carries a RaindropEditActivity, a SharedPreferences.Editor and a mode, and on a dialog button
 * press hands all three, with the dialog and the button value, to one of two static activity
 * handlers.
 */
package com.dalritia.music;

import android.content.DialogInterface;
import android.content.SharedPreferences;

// Dispatches a dialog button click, with a preferences editor, to the activity handler selected by mode
public final class RaindropEditorDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final RaindropEditActivity activity;

    /**
     * Captured at construction, so the handler receives the same Editor instance the listener was
     * built with rather than a new one.
     */
    public final SharedPreferences.Editor editor;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Mode 0 runs the positive handler, and every other value runs the negative one.
        switch (this.mode) {
            case 0:
                RaindropEditActivity.onEditorDialogPositiveClick(this.activity, this.editor, dialogInterface, i);
                break;
            default:
                RaindropEditActivity.onEditorDialogNegativeClick(this.activity,this.editor,dialogInterface,i);
            break;
        }
    }

    public RaindropEditorDialogListener(RaindropEditActivity activity,SharedPreferences.Editor editor,int mode){
        this.mode=mode;
        this.activity=activity;
        this.editor=editor;
    }
}
