package com.dalritia.birthdayMVMaster.animations;

import android.graphics.Bitmap;

/** The frame-dump callbacks of the animation preview. */
public interface Interfaceclass {
    void onframecapture(Bitmap bitmap);

    void onframecapture();
}
