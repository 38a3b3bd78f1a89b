package com.dalritia.birthdayMVMaster.animations.Views;

import android.graphics.Bitmap;

/**
 * A snow flake of PipView4: the rising sprite of Allphotoframes_BottomBubble2.
 */
public class Snow_Falling extends Allphotoframes_BottomBubble2 {
    public Snow_Falling(Bitmap bitmap, int screenHeight, int screenWidth) {
        super(bitmap, screenHeight, screenWidth);
    }
}
