package com.dalritia.statusMaker.erase;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Overlay over the image being erased. In mode 1 it shows the brush circle offset px above the
 * finger (the point the stroke touches), a handle at the finger and a line between them; in mode
 * 0 (zoom and pan) it shows no brush. The lasso outline is drawn in either mode.
 */
public class BrushView extends View {
    public float offset, centerx, centery, width;
    public Path lassoLineDrawingPath = new Path();
    private int mode = 1;
    private final Paint brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeWidth(2 * density);
        brushPaint.setColor(Color.RED);
        handlePaint.setColor(Color.BLUE);
        handlePaint.setStrokeWidth(2 * density);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void resetLassoLineDrawingPath(float x, float y) {
        lassoLineDrawingPath.reset();
        lassoLineDrawingPath.moveTo(x, y - offset);
    }

    public void addLineToLassoLineDrawingPath(float x, float y) {
        lassoLineDrawingPath.lineTo(x, y - offset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mode == 1) {
            float brushY = centery - offset;
            canvas.drawCircle(centerx, brushY, width, brushPaint);
            canvas.drawLine(centerx, brushY, centerx, centery, handlePaint);
            canvas.drawCircle(centerx, centery, 10 * getResources().getDisplayMetrics().density, handlePaint);
        }
        canvas.drawPath(lassoLineDrawingPath, brushPaint);
    }
}
