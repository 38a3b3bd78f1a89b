package com.dalritia.birthdayMVMaster.animations;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.util.Random;

/**
 * A butterfly of the exploding swarm: it flies away from the view centre in a straight line
 * while stop is true (the moving state, as in the falling classes).
 */
public class LoveParticles {
    private float x, y, vx, vy;
    private boolean stop = true;

    public LoveParticles(float width, float height, float x, float y, Bitmap bitmap) {
        Random random = new Random();
        this.x = x;
        this.y = y;
        // Away from the centre, with up to 20 degrees of jitter either way.
        double angle = Math.atan2(y - height / 2, x - width / 2) + Math.toRadians(random.nextInt(41) - 20);
        float speed = width * (0.004f + random.nextFloat() * 0.008f);
        vx = (float) Math.cos(angle) * speed;
        vy = (float) Math.sin(angle) * speed;
    }

    public void update() {
        if (stop) {
            x += vx;
            y += vy;
        }
    }

    public void draw(Canvas canvas, Paint paint, Bitmap frame, float scale) {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate(x, y);
        canvas.drawBitmap(frame, matrix, paint);
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }
}
