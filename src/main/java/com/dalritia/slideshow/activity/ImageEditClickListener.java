/*
 * Routes clicks on the image editor's controls to one of six static ImageEditActivity handlers,
 * each receiving the activity and the clicked view.
 */
package com.dalritia.slideshow.activity;

import android.view.View;

public final class ImageEditClickListener implements View.OnClickListener {
    public final ImageEditActivity activity;
    public final int caseId;

    public ImageEditClickListener(ImageEditActivity imageEditActivity, int i) {
        caseId = i;
        this.activity = imageEditActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (caseId) {
            case 0:
                ImageEditActivity.clickBack(activity, view);
                return;
            case 1:
                ImageEditActivity.clickEffects(activity, view);
                return;
            case 2:
                ImageEditActivity.clickBright(activity, view);
                return;
            case 3:
                ImageEditActivity.clickContrast(activity, view);
                return;
            case 4:
                ImageEditActivity.clickSaturation(activity, view);
                return;
            // Ids of 5 and above, and any negative id, all go to clickWhiteSkin.
            default:
                ImageEditActivity.clickWhiteSkin(activity, view);
                return;
        }
    }
}
