/*
 * Drops a randomly scaled copy of a bitmap from the top edge, drifting sideways, and restarts it
 * just above the top once it passes offsetY plus its height. Unlike the variants with a stop flag,
 * handleFalling always moves the sprite, so the only way to freeze it is to stop calling it.
 * drawLeaf paints with a null Paint, so the canvas uses default drawing settings. The caller must
 * advance the sprite with handleFalling each frame and then call drawLeaf.
 */
package com.dalritia.birthdayMVMaster.animations.falling_classes;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

public class Allphotoframes_BottomBubble2 {


        private float bounceOffset;
        private float speedY;
        private Bitmap bitmap;
        private boolean touched;
        private float x;
        private float y;
        private int heightBound;
        private float rawX;
        private float xOffset;
    public int offsetY;
        public Allphotoframes_BottomBubble2 (Bitmap bitmap, int offset, int screenw) {
            Paint paint = new Paint();
            Random random = new Random();
            // Speed in [1, 7) pixels per call. The scale is in [0, 0.4), raised to 0.1 when near
            // zero, with a quarter-size fallback when truncation gives a zero side.
            speedY = random.nextFloat() * 6 + 1;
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
            offsetY = offset;
            this.bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
            rawX = random.nextFloat() * (float) screenw;
            x = rawX;
            y = 0;
            // This restart row places the whole scaled bitmap above the top edge.
            heightBound = -this.bitmap.getHeight() +0;
            bounceOffset = 8;
            touched = false;
            // Values in [1, 4) are shifted down by 3, so the horizontal drift is in [-2, 1).
            xOffset = random.nextFloat() * 4;
            if (xOffset >= 1.0f) {
                xOffset -= 3.0f;
            }
        }

        public void drawLeaf(Canvas canvas) {
            canvas.drawBitmap(bitmap, x, y, null);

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

        public void handleFalling() {
            y += speedY;
            x += xOffset;
            // For example, with offsetY 600 and a 30 px bitmap, the reset fires at y >= 630. x
            // returns to the column picked in the constructor.
            if (y >= (offsetY+(bitmap.getHeight()))) {
                y = heightBound;
                x = rawX;
            }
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
