/*
 * Draws a magnified circle of the photo that wanders over the displayed image. The frame runnable
 * invalidates and reposts itself on every animation frame; it starts on attach and stops on detach
 * or remove, and removed also blocks a restart on reattach. onDraw maps the drawable's bounds
 * through the image matrix to find where the photo sits, moves a lens of one sixth of the smaller
 * side along two sine waves, and paints it through a shader of the bitmap enlarged around the lens
 * centre.
 */
package com.dalritia.statusMaker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows the photo with a magnifier lens wandering over it while the background is being
 * detected. remove() stops the lens for good.
 */
public class AnimatedView extends AppCompatImageView {
    /**
     * Each lens pixel covers half a pixel of the shown photo, so the content under the lens looks
     * twice as large.
     */
    private static final float ZOOM = 2f;
    private final Paint lensPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    private Bitmap bitmap;
    private boolean removed;
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            invalidate();
            postOnAnimation(this);
        }
    };

    public AnimatedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        ringPaint.setColor(Color.WHITE);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        // CLAMP repeats edge pixels when the lens reaches past the photo's border.
        lensPaint.setShader(bm == null ? null : new BitmapShader(bm, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }

    public void remove() {
        removed = true;
        removeCallbacks(frame);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!removed) {
            postOnAnimation(frame);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(frame);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable drawable = getDrawable();
        // A non-null bitmap guarantees lensPaint has a shader, which the getShader call below
        // needs.
        if (removed || drawable == null || bitmap == null) {
            return;
        }
        // The box the photo is drawn in, and the lens moving inside it.
        RectF box = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getImageMatrix().mapRect(box);
        box.offset(getPaddingLeft(), getPaddingTop());
        float radius = Math.min(box.width(), box.height()) / 6;
        double t = SystemClock.uptimeMillis() / 1000.0;
        // For a 600 x 300 box: radius 50, cx swings up to 250 either side of centre, and cy up to
        // 100, so the circle's centre stays at least a radius inside the box. The two sines use
        // different rates, so the path rarely repeats.
        float cx = box.centerX() + (box.width() / 2 - radius) * (float) Math.sin(t * 1.3);
        float cy = box.centerY() + (box.height() / 2 - radius) * (float) Math.sin(t * 0.9 + 1);

        // Bitmap pixels to intrinsic units, then the image matrix and padding, so the shader lines
        // up with the photo as drawn; the last scale about (cx, cy) keeps the point under the lens
        // centre fixed.
        shaderMatrix.setScale(drawable.getIntrinsicWidth() / (float) bitmap.getWidth(),
                drawable.getIntrinsicHeight() / (float) bitmap.getHeight());
        shaderMatrix.postConcat(getImageMatrix());
        shaderMatrix.postTranslate(getPaddingLeft(), getPaddingTop());
        shaderMatrix.postScale(ZOOM, ZOOM, cx, cy);
        lensPaint.getShader().setLocalMatrix(shaderMatrix);
        canvas.drawCircle(cx, cy, radius, lensPaint);
        canvas.drawCircle(cx, cy, radius, ringPaint);
    }
}
