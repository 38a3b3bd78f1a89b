/*
 * Models one bitmap that rises from the bottom of the screen with a sideways drift and wraps back
 * to the bottom after leaving the top. The constructor picks a random speed, scale, start column
 * and drift. A caller then calls handleFalling and drawLeaf each frame to move and paint it. The
 * static paint is shared by every instance.
 */
package com.dalritia.birthdayMVMaster.animations.Views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

public class Allphotoframes_BottomBubble2 {
    /**
     * Starts true; handleFalling moves the bitmap only while this is true, so setStop(false)
     * freezes it in place.
     */
    private boolean stop; //check to fall or not.

    private float rawX, x, y; // raw position of bitmap
    private int heightBound;
    private float speedY, bounceOffset, xOffset; // falling speed of bitmap
    private boolean touched;
    private Bitmap bitmap;      // Scaled bitmap
    public static Paint paint = new Paint();

    public Allphotoframes_BottomBubble2(Bitmap bitmap, int screenHeight, int screenWidth) {
        stop = true;
        Random generator = new Random();

        // Upward pixels per handleFalling call, from 1 up to just under 7.
        speedY = 1 + generator.nextFloat() * 6;      //speed of bitmap

        // Random scale for the bitmap
        float randomScale = generator.nextFloat() * 0.4f;
        // Scales of 0.01 or less become 0.1, so a 200 px wide source gives 20 px instead of 2 px
        // or less.
        if (randomScale <= 0.01) randomScale = 0.1f;
        int bitmapWidth = (int) (bitmap.getWidth() * randomScale);
        int bitmapHeight = (int) (bitmap.getHeight() * randomScale);

        // Truncation can still yield zero for a tiny source, which createScaledBitmap rejects, so
        // a quarter of the source size is used then.
        if (bitmapWidth == 0 || bitmapHeight == 0) {
            bitmapWidth = bitmap.getWidth() / 4;
            bitmapHeight = bitmap.getHeight() / 4;
        }

        this.bitmap = Bitmap.createScaledBitmap(bitmap, bitmapWidth,
                bitmapHeight, true);         // Create the bitmap in desired size
        rawX = generator.nextFloat() * (screenWidth);
        x = rawX;                            // Start x at rawX
        // Starts at the bottom edge; y decreases as the bitmap rises.
        y = screenHeight;                    //define the y
        // Reset row just below the screen, one scaled bitmap height under the bottom edge.
        heightBound = (int) y + this.bitmap.getHeight();
        bounceOffset = 8f;
        touched = false;

        xOffset = generator.nextFloat() * 4;
        // Draws of 0 to 4 become a drift of -2 to just under 1 px per step: 0.5 stays 0.5, while
        // 2.5 becomes -0.5.
        if (xOffset >= 1.0) xOffset = xOffset - 3;

        // Resets the shared static paint, so every instance draws fully opaque afterwards.
        paint.setAlpha(255);
    }

    // Draw this leaf
    public void drawLeaf(Canvas canvas) {
        canvas.drawBitmap(bitmap, x, y, paint);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    // Get the vertical speed
    public float getSpeedY() {
        return speedY;
    }

    /**
     * ***********************
     * Getters and Setters
     * ***********************
     */
    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void handleFalling() {
        if (stop) {
            y -= speedY;
            x += xOffset;
            // Once the bitmap is fully above the top, it returns to heightBound and its starting
            // column, which clears the accumulated drift.
            if (y <= -bitmap.getHeight()) {
                y = heightBound;
                x = rawX;
            }
        }
    }

    public boolean isStop() {
        return stop;
    }

    public boolean isTouched() {
        return this.touched;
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

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

}
