package com.dalritia.slideshow.video_maker.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Scaling helpers for slideshow frames. Both always draw into a new bitmap, because the caller
 * recycles the bitmaps it passes in.
 */
public class ScalingUtilities {

    /**
     * Fills width x height with the source scaled by the larger ratio, centred and cropped.
     */
    public static Bitmap scaleCenterCrop(Bitmap source, int width, int height) {
        float scale = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate((width - source.getWidth() * scale) / 2f, (height - source.getHeight() * scale) / 2f);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /**
     * One video frame: the background stretched to the frame, with the whole original fitted
     * inside, scaled by scale and turned by angle degrees, on top in the centre.
     */
    public static Bitmap convertSameSize(Bitmap original, Bitmap background, int width, int height, float scale, int angle) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(background, null, new Rect(0, 0, width, height), paint);
        float fit = Math.min((float) width / original.getWidth(), (float) height / original.getHeight()) * scale;
        Matrix matrix = new Matrix();
        matrix.postScale(fit, fit);
        matrix.postTranslate((width - original.getWidth() * fit) / 2f, (height - original.getHeight() * fit) / 2f);
        matrix.postRotate(angle, width / 2f, height / 2f);
        canvas.drawBitmap(original, matrix, paint);
        return result;
    }
}
