/*
 * Shrinks and fades pages as they move away from the center, keeping them pulled inward so that
 * neighbours stay partly visible.
 */
package com.dalritia.slideshow.Transformations;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_ALPHA = 0.5f;
    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View view, float position) {

        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();

        // Positions beyond -1 or 1 are fully off screen and hidden. A NaN position also fails the
        // second test, so it is hidden as well.
        if (position < -1.0f || !(position <= 1.0f)) {
            view.setAlpha(0.0f);
        } else {
            // For example, position 0.1 gives scale 0.9, while position 0.5 gives 0.5, which is
            // clamped up to the 0.85 floor.
            float scale = Math.max(MIN_SCALE, 1.0f - Math.abs(position));
            float vMargin = pageHeight * (1.0f - scale) / 2.0f;
            float hMargin = pageWidth * (1.0f - scale) / 2.0f;
            if (position < 0.0f) {
                view.setTranslationX(hMargin - vMargin / 2.0f);
            } else {
                view.setTranslationX((-hMargin) + vMargin / 2.0f);
            }
            view.setScaleX(scale);
            view.setScaleY(scale);
            // Maps scale 0.85..1 onto alpha 0.5..1. For example, scale 0.9 gives 0.5 +
            // (0.05/0.15)*0.5, which is about 0.67.
            view.setAlpha(MIN_ALPHA + (((scale - MIN_SCALE) / (1.0f - MIN_SCALE)) * MIN_ALPHA));
        }
    }
}
