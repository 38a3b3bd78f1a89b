// Stand-in for the sticker library com.xiaopo.flying.sticker (not served by any registry): a sticker showing text,
// with colour, typeface, shader, shadow and an optional stroke drawn under the fill.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

public class TextSticker extends Sticker {
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint strokePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private CharSequence text = "";
    private StaticLayout layout;
    private int width = 1, height = 1;

    public TextSticker(Context context) {
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 40, context.getResources().getDisplayMetrics());
        paint.setTextSize(size);
        strokePaint.setTextSize(size);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeWidth(0);
    }

    public TextSticker setText(CharSequence text) {
        this.text = text == null ? "" : text.toString();
        // Here setting the text also remeasures the sticker; in the library's TextSticker, setText
        // only stores the text, and resizeText must be called for the size to follow.
        return resizeText();
    }

    public TextSticker setLinearShader(Shader shader) {
        paint.setShader(shader);
        return this;
    }

    public TextSticker setShadowLayer(float radius, float dx, float dy, int color) {
        paint.setShadowLayer(radius, dx, dy, color);
        return this;
    }

    public TextSticker setStrokeWidth(float width) {
        strokePaint.setStrokeWidth(width);
        return this;
    }

    public TextSticker setStrokeColor(int color) {
        strokePaint.setColor(color);
        return this;
    }

    public TextSticker setTextColor(int color) {
        paint.setColor(color);
        return this;
    }

    public TextSticker setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        strokePaint.setTypeface(typeface);
        return this;
    }

    /** Measures the text (one line per line break) and makes the sticker that size. */
    public TextSticker resizeText() {
        int pad = (int) (paint.getTextSize() / 4 + strokePaint.getStrokeWidth());
        int textWidth = (int) Math.ceil(Layout.getDesiredWidth(text, paint)) + 1;
        layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, textWidth)
                .setAlignment(Layout.Alignment.ALIGN_CENTER).build();
        width = textWidth + 2 * pad;
        height = layout.getHeight() + 2 * pad;
        return this;
    }

    @Override
    int getWidth() {
        return width;
    }

    @Override
    int getHeight() {
        return height;
    }

    @Override
    void drawContent(Canvas canvas) {
        if (layout == null) {
            resizeText();
        }
        canvas.translate((width - layout.getWidth()) / 2f, (height - layout.getHeight()) / 2f);
        if (strokePaint.getStrokeWidth() > 0) {
            StaticLayout.Builder.obtain(text, 0, text.length(), strokePaint, layout.getWidth())
                    .setAlignment(Layout.Alignment.ALIGN_CENTER).build().draw(canvas);
        }
        layout.draw(canvas);
    }
}
