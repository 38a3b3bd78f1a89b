/*
 * Scales a copy of a sprite bitmap to a random size and moves it downward from the top edge,
 * drifting sideways, until it passes offsetY plus its own height. It then restarts just above the
 * top edge at its first random column. The caller must call handleFalling once per frame, then
 * drawLeaf. Motion runs only while stop is true, which is its initial value, and offsetY is public
 * so the limit can be changed after construction.
 */
package com.dalritia.birthdayMVMaster.animations.falling_classes;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

public class Allphotoframes_BottomBubble1 {

    public Paint paint;
    public int offsetY;
    private float bounceOffset;
    private float speedY;
    private Bitmap bitmap;
    private boolean stop;
    private boolean touched;
    private float x;
    private float y;
    private int heightBound;
    private float rawX;
    private float xOffset;
    {
        paint = new Paint();
        stop = true;
    }

    public  void handleFalling () {
        // Writes the flag to standard output on every call, which means once per frame.
        System.out.println("sosos "+stop);
        if (stop) {
            y +=  speedY;
            x += xOffset;
            // With offsetY 800 and a 40 px bitmap, the reset happens once y reaches 840.
            if (y >= (offsetY+(bitmap.getHeight()))) {
                // heightBound is minus the scaled height, so the sprite re-enters from fully above
                // the top edge.
                y = heightBound;
                x = rawX;
            }
        }
    }

    public Allphotoframes_BottomBubble1(Bitmap bitmap, int offset, int screenw, Paint paint2) {
        Random random = new Random();
        // The speed is in [1, 7) pixels per call.
        speedY = random.nextFloat() * 6 + 1;
        // The scale is in [0, 0.4) and is raised to 0.1 at or below 0.01. If truncation still
        // gives a zero side, the quarter-size fallback below is used.
        float scale = random.nextFloat() * 0.4f;
        if (scale <= 0.01) {
            scale = 0.1f;
        }
        int newWidth = (int) ((float) bitmap.getWidth() * scale);
        int newHeight = (int) ((float) bitmap.getHeight() * scale);
        if (newWidth == 0 || newHeight == 0) {
            newWidth = bitmap.getWidth() / 4;
            newHeight = bitmap.getHeight() / 4;
        }
        offsetY=offset;
        this.bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
        rawX = random.nextFloat() *  screenw;
        x = rawX;
        y = 0;
        heightBound = -this.bitmap.getHeight() +0;
        bounceOffset = 8;
        touched = false;
        // The drift ends up in [-2, 1) because values of 1 or more are shifted down by 3.
        xOffset = random.nextFloat() * 4;
        if (xOffset >= 1.0f) {
            xOffset -= 3.0f;
        }
        this.paint=paint2;
    }
    public void drawLeaf(Canvas canvas) {
        canvas.drawBitmap(bitmap, x, y, paint);

    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public float getSpeedY() {
        return speedY;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public boolean isStop() {
        return stop;
    }

    public boolean isTouched() {
        return touched;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setSpeedY(float speedY) {
        this.speedY = speedY;
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }

    public void setTouched(boolean touched) {
        this.touched = touched;
    }

    public void setX (float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }
}
