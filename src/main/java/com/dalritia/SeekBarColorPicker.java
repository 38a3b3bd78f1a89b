/*
 * A seek bar from 0 to 1791 that turns the thumb position into an opaque color and draws a
 * matching gradient as its track. User drags recompute the color and report it with the progress;
 * touch start and stop recompute it and report progress 0. The latest color is kept for
 * getCurrentColor.
 */
package com.dalritia;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import androidx.appcompat.widget.AppCompatSeekBar;

public class SeekBarColorPicker extends AppCompatSeekBar implements OnSeekBarChangeListener {
    private int color;
    private OnColorChangedListener listener;

    public interface OnColorChangedListener {
        void onProgressColorChanged(int color, int progress);

        void onStartColorChanged(int color, int progress);

        void onStopColorChanged(int color, int progress);
    }

    public SeekBarColorPicker(Context context) {
        super(context);
        init();
    }

    public SeekBarColorPicker(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public SeekBarColorPicker(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init();
    }

    /**
     * Ramps by range: 0-255 adds blue; 256-511 trades blue for green; 512-767 adds blue to green;
     * 768-1023 trades green and blue for red; 1024-1279 adds blue to red; 1280-1535 trades blue
     * for green on full red; 1536-1791 adds blue on full red and green. Progress 300 gives green
     * 44, blue 211, red 0.
     */
    private int changeColor(int i) {
        // Logs every conversion, including each drag step.
        Log.d("progress", "progress: " + i);
        int green = 255;
        int red = 0;
        if (i < 256) {
            green = 0;
        } else if (i < 512) {
            green = i % 256;
            i = 255 - green;
        } else if (i < 768) {
            i %= 256;
        } else if (i < 1024) {
            red = i % 256;
            i = 255 - red;
            green = i;
        } else if (i < 1280) {
            i %= 256;
            red = 255;
            green = 0;
        } else if (i < 1536) {
            green = i % 256;
            i = 255 - green;
            red = 255;
        } else if (i >= 1792) {
            i = 0;
            green = 0;
        } else {
            i %= 256;
            red = 255;
        }
        // After the branches, i holds the blue channel; alpha is always 255.
        return Color.argb(255, red, green, i);
    }

    private void createSeekBar(int width, int height) {
        // height / 2 is integer division before the float conversion, so a height of 25 gives
        // radius 12.
        float radius = height / 2;
        // Eight values give x and y radii for the four corners, making a pill-shaped track.
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(new float[]{radius, radius, radius, radius, radius, radius, radius, radius}, null, null));
        // The eight evenly spaced stops are the colors changeColor returns at 0, 255, 511, 767,
        // 1023, 1279, 1535 and 1791, so the track matches the picked colors along the bar.
        shapeDrawable.getPaint().setShader(new LinearGradient(0.0f, 0.0f, width, 0.0f, new int[]{Color.BLACK, Color.BLUE, Color.GREEN, Color.CYAN, Color.RED, Color.MAGENTA, Color.YELLOW, Color.WHITE}, null, Shader.TileMode.CLAMP));
        setProgressDrawable(shapeDrawable);
    }

    private void init() {
        // 1791 = 7 * 256 - 1, giving each of the seven ramps in changeColor exactly 256 steps.
        setMax(1791);
        // The bar listens to itself; another setOnSeekBarChangeListener call would replace this
        // and stop the color updates.
        setOnSeekBarChangeListener(this);
    }

    public int getCurrentColor() {
        return this.color;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set from code does not update color or notify the listener.
        if (fromUser) {
            this.color = changeColor(progress);
            if (this.listener != null) {
                this.listener.onProgressColorChanged(this.color, progress);
            }
        }
    }

    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilds the drawable so the gradient spans the new width.
        createSeekBar(w, h);
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        this.color = changeColor(seekBar.getProgress());
        if (this.listener != null) {
            // Passes 0 instead of the current progress.
            this.listener.onStartColorChanged(this.color, 0);
        }
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        this.color = changeColor(seekBar.getProgress());
        if (this.listener != null) {
            this.listener.onStopColorChanged(this.color, 0);
        }
    }

    public void setOnSeekBarColorChangedListener(OnColorChangedListener onColorChangedListener) {
        this.listener = onColorChangedListener;
    }
}
