package com.dalritia.music;

import android.app.Dialog;
import android.view.View;

/**
 * Holds the handler of the no-internet dialog built in OnlineMusicFragment's item click listener.
 */
final class OnlineMusicFragment$1 {

    // Static entry point used by SwitchClickListener for the dialog's close button.
    static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }
}
