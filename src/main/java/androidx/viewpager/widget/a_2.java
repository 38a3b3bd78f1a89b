package androidx.viewpager.widget;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

import com.dalritia.Constants;

/** Layout and colour steps shared by the theme views. */
public class a_2 {
    /** The next frame's x: half the frame's width plus gap right of the previous one. */
    public static int b(Bitmap bitmap, int div, int prev, int gap) {
        return prev + bitmap.getWidth() / div + gap;
    }

    /** A row's y: base plus the frame's height times mul over div. */
    public static int C(Bitmap bitmap, int mul, int div, int base) {
        return base + bitmap.getHeight() * mul / div;
    }

    /** Turns the hue of matrix by value and gives a filter of target. */
    public static ColorMatrixColorFilter h(ColorMatrix matrix, int value, ColorMatrix target) {
        Constants.adjustHue(matrix, value);
        return new ColorMatrixColorFilter(target);
    }
}
