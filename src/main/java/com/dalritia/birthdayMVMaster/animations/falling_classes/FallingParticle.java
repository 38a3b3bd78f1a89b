/*
 * Holds one particle that starts at a base point, rises by a random speed each update, and drifts
 * sideways by a small random fraction of its span width. reset picks new random motion values, and
 * the constructor calls it through setPosition. update moves the particle and can restart it below
 * the span when looping. draw renders a caller-supplied bitmap at the base column and the current
 * y.
 */
package com.dalritia.birthdayMVMaster.animations.falling_classes;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.Random;

public class FallingParticle {
  private float baseX;
  private float baseY;
  private Bitmap bitmap;
  private float drift;
  private int frameCount;
  private float width;
  private float spanWidth;
  private float fallSpeed;
  private Random random = new Random();
  private float swingAmount;
  private int swayDirection;
  private float x;
  public float y;

  public FallingParticle(int span, float startX, float startY, Bitmap bitmap) {
    // The span serves as the horizontal range for random x and, in update, as the restart height.
    this.spanWidth = span;
    this.width = this.spanWidth;
    this.bitmap = bitmap;
    this.random = new Random();
    setPosition(startX, startY);
  }

  private void setPosition(float x, float y) {
    this.baseX = x;
    this.baseY = y;
    reset();
  }

  public void reset() {
    this.swingAmount = random.nextInt(10) + 2;
    int span = (int) this.spanWidth;
    // nextInt needs a positive bound, so span must be at least 1 or this throws.
    this.x = random.nextInt(span);
    this.y = this.baseY;
    // A random angle's sine times a random [0, 1) factor times 0.03 gives a drift in (-0.03,
    // 0.03). Exactly 0 is replaced by 0.5.
    this.drift = (float) ((Math.sin((float) Math.toRadians(random.nextInt(359))) * random.nextFloat()) * 0.03f);
    if (this.drift == 0.0f) {
      this.drift = 0.5f;
    }
    // Speed in [4, 7) pixels per update.
    this.fallSpeed = (random.nextFloat() * 3.0f) + 4.0f;
    this.swayDirection = random.nextInt(2);
    this.frameCount = 0;
    Path path = new Path();
    path.moveTo(this.x, this.y);
    this.x += this.width * this.drift;
    this.y -= this.fallSpeed;
    if (this.y < 0.0f) {
      this.y = this.width;
    }
    path.lineTo(this.x, this.y);
    this.x = random.nextInt(span);
    this.y = this.baseY;
  }

  public void draw(Canvas canvas, Paint paint, Bitmap bmp, boolean isAnimEnabled) {
    Matrix matrix = new Matrix();
    if (isAnimEnabled) {
      matrix.reset();
      // The bitmap is shrunk to 70%, placed at (baseX, y), then shifted by half of its unscaled
      // size. The horizontal position therefore comes from baseX, not x. With animation disabled,
      // the identity matrix draws it at the canvas origin.
      matrix.postScale(0.7f, 0.7f);
      matrix.postTranslate(this.baseX, this.y);
      matrix.postTranslate(-(bmp.getWidth() / 2), -(bmp.getHeight() / 2));
      paint.setAlpha(255);
    }
    canvas.drawBitmap(bmp, matrix, paint);
  }

  public void update(boolean loop) {
    this.x += this.width * this.drift;
    this.y -= this.fallSpeed;
    // When looping and above the top edge, the particle restarts at a random column, one bitmap
    // height below the span value. For example, span 500 and a 20 px bitmap restart it at y = 520.
    if (loop && this.y < 0.0f) {
      this.x = random.nextInt((int) this.width);
      this.y = this.width + this.bitmap.getHeight();
    }
    // The swing changes by 3 only when it exceeds 3 and more than 10 frames have been counted
    // since the last change; the counter then restarts at 1.
    if (this.swingAmount <= 3.0f || this.frameCount <= 10) {
      this.frameCount++;
      return;
    }
    switch (this.swayDirection) {
      case 0:
        this.swingAmount += 3.0f;
        break;
      case 1:
        this.swingAmount -= 3.0f;
        break;
    }
    this.frameCount = 0;
    this.frameCount++;
  }
}
