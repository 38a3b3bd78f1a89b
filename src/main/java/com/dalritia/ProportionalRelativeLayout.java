package com.dalritia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ProportionalRelativeLayout extends RelativeLayout {
    private float mProportion;

    @SuppressLint({"Recycle"})
    public ProportionalRelativeLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Ratio is fixed at construction; later changes to the video size do not reach existing
        // instances.
        mProportion = ((float) MyApplication.VIDEO_HEIGHT) / ((float) MyApplication.VIDEO_WIDTH);
    }

    // Keeps the layout at the video's height-to-width proportion.
    public final void onMeasure(int i, int i2) {
        int size = MeasureSpec.getSize(i);
        int size2 = MeasureSpec.getSize(i2);
        // Height from width, rounded up; with a 600x600 video the proportion is 1.0 and height
        // equals width.
        int heightSpec = MeasureSpec.makeMeasureSpec((int) Math.ceil((double) (mProportion * ((float) size))), MeasureSpec.getMode(i2));
        // A zero height size keeps the width-derived height.
        if (size2 != 0) {
            int widthSpec = MeasureSpec.makeMeasureSpec((int) Math.ceil((double) ((float) size2 / mProportion)), MeasureSpec.getMode(i2));
            // Both branches keep the height mode; one derives height from width, the other width
            // from height.
            if (i2 > heightSpec) {
                super.onMeasure(i, heightSpec);
                return;
            } else {
                super.onMeasure(widthSpec, i2);
                return;
            }
        }
        super.onMeasure(i, heightSpec);
    }
}
