package com.dalritia;

import android.graphics.Point;

public final class AspectRatio {

    /**
     * Every derived size is truncated toward zero by the int cast. A zero input side makes the
     * float ratios Infinity or NaN, which the casts turn into Integer.MAX_VALUE or 0.
     */
    public static Point checkAspectRatio(float width, float height, int outWidth, int outHeight) {
        int resWidth;
        int resHeight;

        // 2) Case when input is smaller than stage in one dim and bigger in the other
        if (width < outWidth && height > outHeight || width > outWidth && height < outHeight) {
            // Widescreen input wider than the stage pins width to it: 1920x800 into 1280x1080 gives
            // 1280x533.
            if (width > height && width > outWidth) {  // 2.1) widescreen
                // Scale the request relative to the aspect ratio
                resWidth = outWidth;
                resHeight = (int) (height / width * outWidth);
            } else {  // 2.2) vertical or square screen, or widescreen taller than the stage
                // The ratio is always larger side over smaller, so resHeight is at least outWidth
                // and can exceed outHeight.
                if(width > outWidth) {
                    resWidth = outWidth;
                    resHeight = (int) (outWidth * ((height > width) ? (height / width) : (width / height)));
                } else {
                    resHeight = outHeight;
                    resWidth = (int) (outHeight * (width / height));
                }
            }
            // 3) when input is smaller than stage in both dimensions
        } else if (width < outWidth && height < outHeight) {
            // Scales are input over stage, so the larger one marks the side that is set to the
            // stage size: 640x360 into 1280x1080 gives 1280x720.
            float widthScale = width / outWidth;
            float heightScale = height / outHeight;
            if (widthScale > heightScale) {  // 3.1) greater scale on width, scale heigh by the same width scale
                resWidth = outWidth;
                resHeight = (int) (outWidth * (height / width));
            } else if (heightScale > widthScale) {  // 3.2) greater scale on height, scale width by the same height scale
                resWidth = (int) (outHeight * (width / height));
                resHeight = outHeight;
            } else { // 3.3) same scale, keep the stage size
                // Equal scales mean the stage's own proportion: 640x540 into 1280x1080 gives
                // 1280x1080.
                resWidth = outWidth;
                resHeight = outHeight;
            }
            // 4) input equals output in at least one dimension
            // 4.1) equal in both dimensions: keep the output res
        } else if (width == outWidth && height == outHeight) {
            resWidth = outWidth;
            resHeight = outHeight;
            // 4.2) equal width
        } else if (width == outWidth) {
            float res = height / width;
            // Scale unchanged
            if (height < outHeight) {
                resWidth = outWidth;
                resHeight = (int) height;
            } else {
                resWidth = (int) (outHeight * (width / height));
                resHeight = outHeight;
            }
            // 4.3) equal height
        } else if(height == outHeight) {
            float res = height / width;
            // Scale unchanged
            if (width < outWidth) {
                resWidth = (int) width;
                resHeight = outHeight;
            } else {
                resWidth = outWidth;
                resHeight = (int) (outWidth * res);
            }
            // 4.4) When input is bigger than output in both dimensions
        } else if (width > outWidth && height > outHeight) {
            // Scales are stage over input here, so the smaller one wins: 3840x2160 into 1280x1080
            // gives 1280x720.
            float widthScale = outWidth / width;
            float heightScale = outHeight / height;
            if (widthScale < heightScale) {  // 4.4.1) greater scale on width, scale heigh by the same width scale
                resWidth = outWidth;
                resHeight = (int) (outWidth * (height / width));
            } else if (heightScale < widthScale) {  // 4.4.2) greater scale on height, scale width by the same height scale
                resWidth = (int) (outHeight * (width / height));
                resHeight = outHeight;
            } else { // 4.4.3) same scale, keep the stage size
                resWidth = outWidth;
                resHeight = outHeight;
            }
            // 4.5) remaining cases, chosen by the input orientation
        } else if (width < height) { // 4.5.1) height is bigger
            float res = height / width;
            if (outWidth < outHeight) {
                resWidth = outWidth;
                resHeight = (int) (outWidth * res);
            } else {
                resWidth = (int) (outHeight * res);
                resHeight = outHeight;
            }
        } else if (width > height) { // 4.5.2) width is bigger
            float res = height / width;
            if (outWidth < outHeight) {
                resWidth = outWidth;
                resHeight = (int) (res * outWidth);
            } else {
                resWidth = (int) (res * outHeight);
                resHeight = outHeight;
            }
        } else {
            // 4.6.3) return the smaller out dimension as square
            if (outWidth < outHeight) {
                resWidth = resHeight = outWidth;
            } else {
                resWidth = resHeight = outHeight;
            }
        }

        return new Point(resWidth, resHeight);
    }
}
