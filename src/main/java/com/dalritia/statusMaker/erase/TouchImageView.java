/*
 * Keeps one Matrix as the image transform. fitCenter resets it to a centred fit when the drawable
 * or view size changes, and stores that scale as fitZoom, the unit for the zoom limits. Each touch
 * event yields the midpoint and spread of the fingers that stay down; on a move the image scales
 * by the change in spread around the previous midpoint, then shifts by the midpoint's movement.
 * Storing midpoint and spread on every event, down and up included, makes each move relative to
 * the last one, so adding or lifting a finger causes no jump.
 */
package com.dalritia.statusMaker.erase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that zooms with two fingers around their midpoint and pans: with two fingers always,
 * with one only in pan mode. The image matrix is a plain scale plus translation, so a view point
 * maps to a bitmap pixel as (point - getTransForm()) / getCurrentZoom().
 */
public class TouchImageView extends AppCompatImageView {
    /**
     * Multiplied by fitZoom: with fitZoom 0.25 the zoom may range from 0.125 to 2.
     */
    private static final float MIN_ZOOM = 0.5f, MAX_ZOOM = 8f;
    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];
    private boolean pan;
    private float fitZoom = 1, lastFocusX, lastFocusY, lastSpan;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setPan(boolean pan) {
        this.pan = pan;
    }

    public PointF getTransForm() {
        matrix.getValues(values);
        return new PointF(values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]);
    }

    public float getCurrentZoom() {
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitCenter();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitCenter();
    }

    /** The whole image, centred and as large as the view allows. */
    private void fitCenter() {
        Drawable drawable = getDrawable();
        // setImageDrawable can run from the superclass constructor before this class's fields are
        // set, while matrix is still null.
        if (drawable == null || getWidth() == 0 || getHeight() == 0 || matrix == null) {
            return;
        }
        int dw = drawable.getIntrinsicWidth(), dh = drawable.getIntrinsicHeight();
        // View 1080 x 1920, image 2000 x 1000: fitZoom = min(0.54, 1.92) = 0.54, giving 1080 x 540
        // shifted down by 690.
        fitZoom = Math.min(getWidth() / (float) dw, getHeight() / (float) dh);
        matrix.setScale(fitZoom, fitZoom);
        matrix.postTranslate((getWidth() - dw * fitZoom) / 2, (getHeight() - dh * fitZoom) / 2);
        setImageMatrix(matrix);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Midpoint and spread of the fingers that stay down after this event.
        int skip = action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP ? event.getActionIndex() : -1;
        float sumX = 0, sumY = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                sumX += event.getX(i);
                sumY += event.getY(i);
                count++;
            }
        }
        // Only when the last finger lifts; the stored midpoint and spread are left as they were.
        if (count == 0) {
            return true;
        }
        float focusX = sumX / count, focusY = sumY / count, span = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                // A sum, not an average; the ratio is still right because the finger count does
                // not change during a move.
                span += Math.hypot(event.getX(i) - focusX, event.getY(i) - focusY);
            }
        }
        // A single finger outside pan mode moves nothing.
        if (action == MotionEvent.ACTION_MOVE && (pan || count > 1)) {
            if (count > 1 && lastSpan > 0) {
                float zoom = getCurrentZoom();
                // With fitZoom 0.5, zoom 2 and doubled spread, target is 4, the maximum; a further
                // doubling stays at 4, a factor of 1.
                float target = Math.max(MIN_ZOOM * fitZoom, Math.min(MAX_ZOOM * fitZoom, zoom * span / lastSpan));
                matrix.postScale(target / zoom, target / zoom, lastFocusX, lastFocusY);
            }
            // After scaling about the old midpoint, this shift carries that point to the new
            // midpoint.
            matrix.postTranslate(focusX - lastFocusX, focusY - lastFocusY);
            setImageMatrix(matrix);
            invalidate();
        }
        lastFocusX = focusX;
        lastFocusY = focusY;
        lastSpan = span;
        return true;
    }
}
