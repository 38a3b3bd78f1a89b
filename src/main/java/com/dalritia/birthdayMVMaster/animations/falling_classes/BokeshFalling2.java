/*
 * Moves one spinning bokeh bitmap across the canvas in one of four directions, chosen per call to
 * handleFalling, and wraps it to the opposite side. drawLeaf builds a matrix that scales and
 * rotates the bitmap about its centre at (x, y) plus half its size. handleTouched pushes the
 * sprite away from a finger point with a bounce that decays each call, and clears touched once the
 * bounce dies out. The Random and the speed come from the instance initializer, which runs before
 * the constructor body, so the constructor can already draw values from random.
 */
package com.dalritia.birthdayMVMaster.animations.falling_classes;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.util.Random;

public class BokeshFalling2 {

    private float bounceOffset;
    public float speedY_count;
    private Bitmap bitmap;
    private boolean stop;
    private boolean touched;
    private float x;
    private float y;
    private Camera camera;
    private int angle;
    private int heightBound;
    private float rawX;
    private float xOffset;
    public Random random;
    public float scale;
    public int variant;
    {
        stop = true;
        random = new Random();
        // Speed in [1, 4) pixels per call, shared by all four directions.
        speedY_count = random.nextFloat() * 3 + 1;
    }
    public Paint paint = new Paint();

    public void setStop(boolean stop) {
        this.stop = stop;
    }

    public boolean isStop () {
        return stop;
    }

    public BokeshFalling2 (Bitmap bitmap, int screenh, Paint paint) {
        // The draw scale is in [0, 0.6) and is raised to at least 0.1. Only drawLeaf applies it;
        // the stored bitmap keeps its full size.
        scale = random.nextFloat() * 0.6f;
        if (scale < 0.1) {
            scale = 0.1f;
        }
        this.paint=paint;

        if (bitmap != null) {
            this.bitmap = bitmap;
            // The start column is a random value in [0, screenh); the same value is reused as the
            // start row in the horizontal directions.
            rawX = random.nextFloat() * (float) screenh;
            x = rawX;
            y = -this.bitmap.getHeight();
            camera = new Camera();

        }
        angle = random.nextInt(360);
        // heightBound is used as the far limit in every direction: the bottom limit for direction
        // 0, the restart row for direction 1, and the right limit and left restart column for
        // directions 2 and 3.
        heightBound = bitmap.getHeight() +screenh;
        bounceOffset = 8;
        touched = false;
        xOffset = random.nextFloat() * 3;
        // Values in [1.5, 3) are shifted down by 3, so the drift is in [-1.5, 1.5).
        if (xOffset >= 1.5f) {
            xOffset -= 3.0f;
        }
        random.nextInt(50);
        variant = random.nextInt(5);
    }

    public void drawLeaf(Canvas canvas) {
        float fx = (float) (x + (bitmap.getWidth() / 2));
        float fy = (float) (y + (bitmap.getHeight() / 2));
        Matrix matrix = new Matrix();
        // Post-operations apply in order: the bitmap centre moves to the origin, then it is
        // scaled, then rotated by angle degrees, then moved to the centre point. Changing this
        // order would rotate or scale the sprite about its corner instead. Half sizes use integer
        // division.
        matrix.postTranslate((float) (-(bitmap.getWidth() / 2)), (float) (-(bitmap.getHeight() / 2)));
        matrix.postScale(scale, scale);
        matrix.postRotate((float) angle);
        matrix.postTranslate(fx, fy);
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void handleFalling(int direction) {
        // Only the downward direction checks stop or advances the rotation. Directions 1 to 3 move
        // regardless of stop, and any other value does nothing.
        switch (direction) {
            case 0 :
                if(stop) {
                    angle++;
                    y += speedY_count;
                    x += xOffset;
                    // With screenh 1000 and a 100 px bitmap, the sprite falling from y = -100
                    // wraps when y reaches 1100.
                    if (y >= heightBound) {
                        y = -bitmap.getHeight();
                        x = rawX;
                    }
                }
                break;

            case 1 :
                y -= speedY_count;
                x += xOffset;
                if (y <= (-(bitmap.getHeight()))) {
                    y = heightBound;
                    x = rawX;
                }
                break;

            case 2 :
                x += speedY_count;
                if (x >= heightBound) {
                    x = -bitmap.getWidth();
                    y = rawX;
                }
                break;

            case 3 :
                x -= speedY_count;
                if (x <= (-(bitmap.getWidth()))) {
                    x = heightBound;
                    y = rawX;
                }
                break;

        }
    }

    public void handleTouched(float fingerX, float fingerY) {
        float cenX = x + (bitmap.getWidth() / 2.0f);
        float cenY = y + (bitmap.getHeight() / 2.0f);
        float newY;
        // The sprite moves 8 px away from the finger on each axis, comparing the finger with the
        // sprite's centre. A centre at or above the finger pushes the sprite up.
        if (cenX <= fingerX) {
            x -= bounceOffset;
            if (cenY <= fingerY) {
                newY = y - bounceOffset;
            } else {
                newY = y + bounceOffset;
            }
        } else {
            x += bounceOffset;
            if (cenY <= fingerY) {
                newY = y - bounceOffset;
            } else {
                newY = y + bounceOffset;
            }
        }
        y = newY;
        // The offset decays by 10% per call: 8, 7.2, 6.48, and so on. It drops below 1 on the 20th
        // call (8 * 0.9^20 ≈ 0.97), which resets it to 8 and clears touched.
        bounceOffset = (float) (bounceOffset * 0.9d);
        if (bounceOffset < 1) {
            bounceOffset = 8;
            touched = false;
        }
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

}
