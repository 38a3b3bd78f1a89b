package com.dalritia.birthdayMVMaster.animations.Views;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

import com.dalritia.Constants;

/** Layout and colour steps shared by the theme views. */
public class ThemeMath {
    /** The next frame's x: the frame's width over div plus gap right of the previous one. */
    public static int nextX(Bitmap bitmap, int div, int prevX, int gap) {
        return prevX + bitmap.getWidth() / div + gap;
    }

    /** A row's y: baseY plus the frame's height times mul over div. */
    public static int rowY(Bitmap bitmap, int mul, int div, int baseY) {
        return baseY + bitmap.getHeight() * mul / div;
    }

    /** Turns the hue of matrix by value and gives a filter of it. */
    public static ColorMatrixColorFilter hueFilter(ColorMatrix matrix, int value) {
        Constants.adjustHue(matrix, value);
        return new ColorMatrixColorFilter(matrix);
    }

    /** base minus a times b over c. */
    public static float minusScaled(float a, float b, float c, float base) {
        return base - a * b / c;
    }
}
