package com.dalritia;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The text TextActivity edits. Besides the TextView it answers the colour and stroke that the
 * previews copy onto their text sticker. The screen has no stroke editor, so the width stays 0.
 */
public class StrokeTextView extends AppCompatTextView {

    public StrokeTextView(Context context) {
        super(context);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        setTextColor(color);
    }

    public int getColor() {
        return getCurrentTextColor();
    }

    public float getStrokeWidth() {
        return 0f;
    }

    public int getStrokeColor() {
        return Color.BLACK;
    }
}
