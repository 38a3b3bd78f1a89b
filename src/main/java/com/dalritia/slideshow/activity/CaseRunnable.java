/*
 * Runs one of four static tasks chosen by caseId, handing it target cast to the type that case
 * expects. The caller must pair each id with a matching target, or run() throws
 * ClassCastException.
 */
package com.dalritia.slideshow.activity;

public final class CaseRunnable implements Runnable {
    public final Object target;
    public final int caseId;

    public CaseRunnable(Object obj, int i) {
        caseId = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (caseId) {
            case 0:
                ArrangePhotosActivity.ThumbnailDecoder.runTask((ArrangePhotosActivity.ThumbnailDecoder) target);
                return;
            case 1:
                BirthdaySlideShowPreview.BackTask.runSecondaryProgress((BirthdaySlideShowPreview.BackTask) target);
                return;
            case 2:
                BirthdaySlideShowPreview.runPreviewTask((BirthdaySlideShowPreview) target);
                return;
            // Any id other than 0, 1 or 2 lands here, so target must then be an
            // EffectThumbnailsTask.
            default:
                ImageEditActivity.EffectThumbnailsTask.runTask((ImageEditActivity.EffectThumbnailsTask) target);
                return;
        }
    }
}
