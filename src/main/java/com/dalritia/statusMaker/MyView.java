package com.dalritia.statusMaker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The background-removal reveal: the cut-out is the image, and the original photo (the second
 * bitmap) still covers the part below the reveal line. At 0 percent the whole original shows, at
 * 100 only the cut-out.
 */
public class MyView extends AppCompatImageView {
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap secondBitmap;
    private int percentage;

    public MyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setSecondBitmap(Bitmap bitmap) {
        secondBitmap = bitmap;
        invalidate();
    }

    public void setPercentage(int percent) {
        percentage = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable drawable = getDrawable();
        if (drawable == null || secondBitmap == null || percentage >= 100) {
            return;
        }
        // The original is drawn into the same box as the cut-out, whatever size it was scaled to.
        RectF box = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getImageMatrix().mapRect(box);
        box.offset(getPaddingLeft(), getPaddingTop());
        float line = box.top + box.height() * percentage / 100;
        canvas.save();
        canvas.clipRect(box.left, line, box.right, box.bottom);
        canvas.drawBitmap(secondBitmap, null, box, bitmapPaint);
        canvas.restore();
        canvas.drawLine(box.left, line, box.right, line, linePaint);
    }
}
