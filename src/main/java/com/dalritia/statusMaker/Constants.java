package com.dalritia.statusMaker;

import android.graphics.Bitmap;

/** The pictures handed between the status editor and the eraser. */
public class Constants {
    public static Bitmap photoBitmap;
    public static Bitmap cropBitmap;
    public static Bitmap highResolutionOutput;
}
