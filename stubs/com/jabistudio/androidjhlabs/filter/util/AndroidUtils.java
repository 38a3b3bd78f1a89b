/*
 * Stand-in for com.jabistudio.androidjhlabs.filter.util.AndroidUtils (part of an Android port of the JH Labs filters,
 * served by no registry): reads a bitmap's pixels for the filters.
 */
package com.jabistudio.androidjhlabs.filter.util;

import android.graphics.Bitmap;

public class AndroidUtils {
    /** The bitmap's ARGB pixels, row-major (pixel x, y at y * width + x). */
    public static int[] bitmapToIntArray(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return pixels;
    }
}
