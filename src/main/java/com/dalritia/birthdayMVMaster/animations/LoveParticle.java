package com.dalritia.birthdayMVMaster.animations;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.util.Random;

/**
 * A floating heart. Direction "1" rises and respawns below the bottom; any other value falls and
 * respawns above the top. Both drift sideways and wrap horizontally, and spin while drawn.
 */
public class LoveParticle {
    private Bitmap bitmap;
    private int width, height;
    private float x, y, scale, speed, drift, angle;
    private Paint paint = new Paint();
    private Random random = new Random();

    public LoveParticle(Bitmap bitmap, int width, int height) {
        this.bitmap = bitmap;
        this.width = width;
        this.height = height;
        x = random.nextFloat() * width;
        y = random.nextFloat() * height;
        // The heart is 3% to 8% of the view width, whatever the bitmap size.
        scale = width * (0.03f + random.nextFloat() * 0.05f) / bitmap.getWidth();
        speed = 1 + random.nextFloat() * 3;
        drift = random.nextFloat() * 2 - 1;
        angle = random.nextInt(360);
        paint.setAlpha(150 + random.nextInt(106));
    }

    public void update(String direction, boolean animating) {
        if (!animating) return;
        float h = bitmap.getHeight() * scale;
        if ("1".equals(direction)) {
            y -= speed;
            if (y < -h) y = height;
        } else {
            y += speed;
            if (y > height) y = -h;
        }
        x += drift;
        if (x > width) x = -bitmap.getWidth() * scale;
        else if (x < -bitmap.getWidth() * scale) x = width;
    }

    public void draw(Canvas canvas, boolean clockwise) {
        angle += clockwise ? 1 : -1;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(angle, bitmap.getWidth() * scale / 2, bitmap.getHeight() * scale / 2);
        matrix.postTranslate(x, y);
        canvas.drawBitmap(bitmap, matrix, paint);
    }
}
