/*
 * Sends a view click to one of four static handlers chosen by caseId, casting the single stored
 * target to the type that handler needs.
 */
package com.dalritia.slideshow.activity;

import android.app.Dialog;
import android.view.View;

public final class DialogClickListener implements View.OnClickListener {
    public final int caseId;
    public final Object target;

    public DialogClickListener(Object obj, int i) {
        caseId = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (caseId) {
            // Ids 0 to 2 expect target to be a Dialog.
            case 0:
                VideoPlayActivity.DeleteForResultListener.cancelDialog((Dialog) target, view);
                return;
            case 1:
                VideoPlayActivity.DeleteListener.dismissDialog((Dialog) target, view);
                return;
            case 2:
                BirthdaySlideShowPreview.dismissExitDialog((Dialog) target, view);
                return;
            // Unlike the other cases, the default case expects target to be the
            // ArrangePhotosActivity itself rather than a Dialog.
            default:
                ArrangePhotosActivity.onDialogClick((ArrangePhotosActivity) target, view);
                return;
        }
    }
}
