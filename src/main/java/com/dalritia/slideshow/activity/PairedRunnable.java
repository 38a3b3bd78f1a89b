/*
 * Runs one of two deferred actions, each taking two stored objects cast to fixed types: id 0 loads
 * an Image into a grid holder, and any other id starts video playback for a File.
 */
package com.dalritia.slideshow.activity;

import com.dalritia.slideshow.copied.Image;

import java.io.File;

public final class PairedRunnable implements Runnable {
    public final Object first;
    public final Object second;
    public final int caseId;

    public PairedRunnable(Object obj, Object obj2, int i) {
        caseId = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final void run() {
        switch (caseId) {
            case 0:
                ArrangePhotosActivity.GridDynamicAdapter.MyViewHolder.loadImage((ArrangePhotosActivity.GridDynamicAdapter.MyViewHolder) this.first,
                        (Image) this.second);
                return;
            // This branch expects first to be a BirthdaySlideShowPreview and second to be a File.
            default:
                BirthdaySlideShowPreview.runVideoPlayActivity((BirthdaySlideShowPreview) this.first, (File) this.second);
                return;
        }
    }
}
