/*
 * Lets one listener class serve three buttons by pairing a target object with a mode and routing
 * each click to a static handler on MusicActivity or OnlineMusicFragment.
 */
package com.dalritia.music;

import android.app.Dialog;
import android.view.View;

// Dispatches a click to the handler selected by mode
public final class SwitchClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;

    public SwitchClickListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Modes 0 and 1 need a MusicActivity target and any other mode needs a Dialog, or the cast
        // throws ClassCastException.
        switch (mode) {
            case 0 :
            MusicActivity.onBackClick((MusicActivity) target, view);
            break;
            case 1 :
            MusicActivity.onSearchClick((MusicActivity) target, view);
            break;
            default:
            OnlineMusicFragment.dismissDialog((Dialog) target, view);
            break;
        }
    }
}
