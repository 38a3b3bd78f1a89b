/*
 * Animates one spark. reset puts it at its origin with a random direction, speed and scale, and
 * full alpha. update moves it and applies gravity unless stopblast is set, and draw paints it
 * centred on its position at the current alpha. Speeds and gravity are fractions of size, so
 * bursts look alike at any size. Calling reset again reuses the particle for a new burst.
 */
package com.dalritia.birthdayMVMaster.animations.falling_classes;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.util.Random;

/**
 * One spark of a burst centred at (originX, originY): it flies out at a random angle, falls under
 * gravity and fades out by 5 alpha per update (about 51 updates of life).
 */
public class ExplosionParticle {
    public int alpha;
    public boolean stopblast;
    private float size, originX, originY, x, y, vx, vy, scale;
    private Bitmap bitmap;
    private Random random = new Random();

    public ExplosionParticle(float size, float x, float y, Bitmap bitmap) {
        this.size = size;
        this.originX = x;
        this.originY = y;
        this.bitmap = bitmap;
        reset();
    }

    public void reset() {
        x = originX;
        y = originY;
        double angle = random.nextDouble() * 2 * Math.PI;
        // The speed is 0.2% to 1.2% of size per update.
        float speed = size * (0.002f + random.nextFloat() * 0.01f);
        vx = (float) Math.cos(angle) * speed;
        // Subtracts an upward kick of 0.4% of size. Gravity of 0.04% of size per update cancels
        // that kick after 10 updates for a spark that starts out level.
        vy = (float) Math.sin(angle) * speed - size * 0.004f;
        scale = 0.5f + random.nextFloat() * 0.7f;
        alpha = 255;
    }

    public void update() {
        if (stopblast) return;
        x += vx;
        y += vy;
        vy += size * 0.0004f;
        alpha = Math.max(0, alpha - 5);
    }

    public void draw(Canvas canvas, Paint paint) {
        // A fully faded spark is skipped. The alpha is set on every draw because the paint is
        // passed in and may be shared with other sparks.
        if (alpha <= 0) return;
        paint.setAlpha(alpha);
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate(x - bitmap.getWidth() * scale / 2, y - bitmap.getHeight() * scale / 2);
        canvas.drawBitmap(bitmap, matrix, paint);
    }
}
