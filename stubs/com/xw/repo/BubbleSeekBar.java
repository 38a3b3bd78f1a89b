// Stand-in for the BubbleSeekBar library (com.xw.repo:bubbleseekbar), which no registry serves:
// a plain SeekBar that picks whole seconds from 1 to 5 and reports them through the library's
// listener.
package com.xw.repo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class BubbleSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {
    /**
     * The range is fixed at 1 to 5 here, unlike the library's BubbleSeekBar, whose minimum and
     * maximum are set through its XML attributes.
     */
    private static final int MIN = 1, MAX = 5;
    private OnProgressChangedListener listener;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setMax(MAX - MIN);
        super.setOnSeekBarChangeListener(this);
    }

    /** Moves the thumb to the given value without telling the listener. */
    public void setProgress(float value) {
        OnProgressChangedListener kept = listener;
        listener = null;
        setProgress(Math.round(Math.max(MIN, Math.min(MAX, value))) - MIN);
        listener = kept;
    }

    public float getProgressFloat() {
        return getProgress() + MIN;
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (listener != null)
            listener.onProgressChanged(this, progress + MIN, getProgressFloat());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            listener.getProgressOnActionUp(this, getProgress() + MIN, getProgressFloat());
            listener.getProgressOnFinally(this, getProgress() + MIN, getProgressFloat());
        }
    }

    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);
    }
}
