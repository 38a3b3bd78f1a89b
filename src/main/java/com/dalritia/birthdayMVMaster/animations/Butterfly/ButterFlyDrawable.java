/*
 * Draws a flapping butterfly as a Drawable. caculatMatrixs turns a flap value into one
 * scale-and-translate matrix for each wing. draw paints the wing bitmap through both matrices, the
 * second one mirrored, and then paints the optional figure at the centre of the bounds.
 * movebuterfly sets a vertical shift for the whole drawing. The matrices depend on the current
 * bounds, so caculatMatrixs must run after setBounds and again whenever the bounds or the flap
 * value change.
 */
package com.dalritia.birthdayMVMaster.animations.Butterfly;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A butterfly: two wings (the wing bitmap and its mirror) flapping about the bounds' centre line,
 * with the figure bitmap in the middle, moved down by the offset given to movebuterfly.
 */
public class ButterFlyDrawable extends Drawable {
    private Bitmap wing, figure;
    private Matrix leftMatrix = new Matrix(), rightMatrix = new Matrix();
    private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private int offsetY;

    public ButterFlyDrawable(Bitmap wing) {
        this.wing = wing;
    }

    public void setFigure(Bitmap figure) {
        this.figure = figure;
    }

    // progress swings in about [-1, 1]; its size is the wings' open width.
    public void caculatMatrixs(float progress) {
        Rect b = getBounds();
        // Clamps the absolute flap value to the range 0.1 to 1 so the wings never shrink to zero
        // width. For example, progress -0.05 gives 0.1 and -1.4 gives 1.
        float open = Math.max(0.1f, Math.min(1f, Math.abs(progress)));
        float half = b.width() / 2f;
        // Fully open, each wing spans half the bounds width. With bounds 400 wide and a wing 100
        // px wide, half is 200 and sx is 2 × open.
        float sx = half / wing.getWidth() * open;
        float sy = (float) b.height() / wing.getHeight();
        leftMatrix.setScale(sx, sy);
        // Starts the left wing wing-width × sx to the left of centerX, so its right edge lies on
        // the centre line.
        leftMatrix.postTranslate(b.centerX() - wing.getWidth() * sx, b.top);
        // The negative x scale maps the wing to the range -w·sx to 0. Translating by centerX +
        // w·sx then places it mirrored, from the centre line out to the right.
        rightMatrix.setScale(-sx, sy);
        rightMatrix.postTranslate(b.centerX() + wing.getWidth() * sx, b.top);
    }

    public void movebuterfly(int offsetY) {
        this.offsetY = offsetY;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        // The offset moves both wings and the figure together, and restore keeps the offset from
        // affecting later drawing on the same canvas.
        canvas.translate(0, offsetY);
        canvas.drawBitmap(wing, leftMatrix, paint);
        canvas.drawBitmap(wing, rightMatrix, paint);
        if (figure != null) {
            Rect b = getBounds();
            // The figure is drawn at its native pixel size and is not scaled to the bounds.
            canvas.drawBitmap(figure, b.centerX() - figure.getWidth() / 2f, b.centerY() - figure.getHeight() / 2f, paint);
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
