/*
 * A RelativeLayout that sizes itself to the video's height-to-width ratio. The ratio is read from
 * MyApplication once at construction, so later changes to VIDEO_WIDTH or VIDEO_HEIGHT do not
 * affect an existing layout. Only the XML-inflation constructor exists.
 */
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
        mProportion = ((float) MyApplication.VIDEO_HEIGHT) / ((float) MyApplication.VIDEO_WIDTH);
    }

    // Keeps the layout at the video's height-to-width proportion.
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Height derived from width, rounded up and keeping the parent's height mode: width 1080
        // with a 600x600 video gives 1080.
        int heightSpec = MeasureSpec.makeMeasureSpec((int) Math.ceil(mProportion * width), MeasureSpec.getMode(heightMeasureSpec));
        if (height != 0) {
            // Width derived from the available height, built with the height spec's mode.
            int widthSpec = MeasureSpec.makeMeasureSpec((int) Math.ceil(height / mProportion), MeasureSpec.getMode(heightMeasureSpec));
            if (heightMeasureSpec > heightSpec) {
                super.onMeasure(widthMeasureSpec, heightSpec);
                return;
            } else {
                super.onMeasure(widthSpec, heightMeasureSpec);
                return;
            }
        }
        // Reached when the height spec has size 0, where the width-derived height is the only
        // usable one.
        super.onMeasure(widthMeasureSpec, heightSpec);
    }
}
