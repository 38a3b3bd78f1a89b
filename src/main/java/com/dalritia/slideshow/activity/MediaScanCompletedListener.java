/*
 * Receives media scanner completion callbacks and passes the path and URI to
 * ImageEditActivity.onMediaScanned. Both branches make the same call, so FIRST and SECOND behave
 * identically.
 */
package com.dalritia.slideshow.activity;

import android.media.MediaScannerConnection;
import android.net.Uri;

public final class MediaScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
    public static final MediaScanCompletedListener FIRST = new MediaScanCompletedListener(0);
    public static final MediaScanCompletedListener SECOND = new MediaScanCompletedListener(1);
    public final int caseId;

    public MediaScanCompletedListener(int caseId) {
        this.caseId = caseId;
    }

    /**
     * Per the platform API, uri is null when the scan fails, so onMediaScanned may receive a null
     * URI.
     */
    @Override
    public final void onScanCompleted(String path, Uri uri) {
        switch (caseId) {
            case 0:
                ImageEditActivity.onMediaScanned(path, uri);
                return;
            default:
                ImageEditActivity.onMediaScanned(path, uri);
                return;
        }
    }
}
