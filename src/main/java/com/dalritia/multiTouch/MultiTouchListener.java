package com.dalritia.multiTouch;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the touched view with one finger, and scales and rotates it with two. The sticker view
 * above it passes on the touches that hit no sticker, so they arrive here.
 */
public class MultiTouchListener implements View.OnTouchListener {
    private static final float MIN_SCALE = 0.3f, MAX_SCALE = 5f;

    public final View stickerView;
    private float lastX, lastY, startSpan, startScale, startAngle, startRotation;

    public MultiTouchListener(View stickerView) {
        this.stickerView = stickerView;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Finger positions in the parent's coordinates, which do not change as the view moves.
        float[] p = new float[event.getPointerCount() * 2];
        for (int i = 0; i < event.getPointerCount(); i++) {
            p[2 * i] = event.getX(i);
            p[2 * i + 1] = event.getY(i);
        }
        view.getMatrix().mapPoints(p);
        for (int i = 0; i < p.length; i += 2) {
            p[i] += view.getLeft();
            p[i + 1] += view.getTop();
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = p[0];
                lastY = p[1];
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    startSpan = (float) Math.hypot(p[2] - p[0], p[3] - p[1]);
                    startScale = view.getScaleX();
                    startAngle = (float) Math.toDegrees(Math.atan2(p[3] - p[1], p[2] - p[0]));
                    startRotation = view.getRotation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    if (startSpan > 0) {
                        float span = (float) Math.hypot(p[2] - p[0], p[3] - p[1]);
                        float scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, startScale * span / startSpan));
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                    float angle = (float) Math.toDegrees(Math.atan2(p[3] - p[1], p[2] - p[0]));
                    view.setRotation(startRotation + angle - startAngle);
                } else {
                    view.setTranslationX(view.getTranslationX() + p[0] - lastX);
                    view.setTranslationY(view.getTranslationY() + p[1] - lastY);
                    lastX = p[0];
                    lastY = p[1];
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the screen goes on dragging from where it is.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = p[2 * remaining];
                lastY = p[2 * remaining + 1];
                break;
        }
        return true;
    }
}
