package com.dalritia.slideshow.activity;

import android.net.Uri;

/**
 * Scan callback of the photo saved by ImageEditActivity's Done.
 */
class ImageEditActivity$1$1$1 {
    public static void onMediaScanned(String path, Uri uri) {
        ImageEditActivity.onMediaScanned(path, uri);
    }
}
