/*
 * An image view that forces its measured size to a fixed width-to-height ratio. The ratio lives in
 * static fields, so all instances share it; inflating from XML copies MyApplication's video size
 * into them. The single-argument constructor leaves whatever values the statics already hold (9:16
 * at first).
 */
package com.dalritia;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PreviewImageView extends AppCompatImageView {

    public static int mAspectRatioHeight = 16;
    public static int mAspectRatioWidth = 9;

    public PreviewImageView(Context context) {
        super(context);
    }

    public PreviewImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Init(context, attrs);
    }

    public PreviewImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Init(context, attrs);
    }

    /**
     * Overwrites the shared static ratio, so inflating one view changes the ratio every existing
     * instance uses on its next measure.
     */
    private void Init(Context context, AttributeSet attrs) {
        System.out.println(context + " " + attrs);
        mAspectRatioWidth = MyApplication.VIDEO_WIDTH;
        mAspectRatioHeight = MyApplication.VIDEO_HEIGHT;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int originalWidth = MeasureSpec.getSize(widthMeasureSpec);
        int originalHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Height that the full available width would need. With a 600x600 video and 1080 available
        // width this is 1080; if only 900 height is available, the branch below uses height 900
        // and width 900*600/600 = 900.
        int calculatedHeight = (int) ((float) (originalWidth * mAspectRatioHeight) / mAspectRatioWidth);

        int finalWidth, finalHeight;

        if (calculatedHeight > originalHeight) {
            finalWidth = (int) ((float) (originalHeight * mAspectRatioWidth) / mAspectRatioHeight);
            finalHeight = originalHeight;
        } else {
            finalWidth = originalWidth;
            finalHeight = calculatedHeight;
        }

        // Both specs are EXACTLY, so the parent's original measure modes are replaced by the
        // computed size.
        super.onMeasure(MeasureSpec.makeMeasureSpec(finalWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(finalHeight, MeasureSpec.EXACTLY));
    }

}
