package com.dalritia.slideshow.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes the tapped photo into ArrangePhotosActivity.thumbnail, at most screen-wide, off the UI
 * thread; then the arrange screen opens the editor.
 */
class ArrangePhotosActivity$2 extends Thread {
    public final ArrangePhotosActivity activity;
    public final String path;

    public ArrangePhotosActivity$2(ArrangePhotosActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    public static void runTask(ArrangePhotosActivity$2 task) {
        task.activity.onThumbnailReady();
    }

    @Override
    public void run() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > screenWidth) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        ArrangePhotosActivity.thumbnail = BitmapFactory.decodeFile(path, options);
        activity.runOnUiThread(new CaseRunnable(this, 0));
    }
}
