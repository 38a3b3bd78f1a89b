/*
 * Routes a click to one of four static handlers, each of which receives both stored objects plus
 * the clicked view. The caseId picks both the handler and the casts applied to first and second.
 */
package com.dalritia.slideshow.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

public final class DialogTargetClickListener implements android.view.View.OnClickListener {
    public final Object first;
    public final Object second;
    public final int caseId;

    /**
     * Both objects are stored untyped and cast only when a click arrives, so a mismatched pair
     * fails at click time rather than at construction.
     */
    public DialogTargetClickListener(Object obj, Object obj2, int i) {
        caseId = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final void onClick(View view) {
        // Pairs by id: 0 is (DeleteForResultListener, Dialog), 1 is (DeleteListener, Dialog), 2
        // is (ArrangePhotosActivity, TextView), and any other id is (BirthdaySlideShowPreview,
        // Dialog).
        switch (caseId) {
            case 0:
                VideoPlayActivity.DeleteForResultListener.confirmDelete((VideoPlayActivity.DeleteForResultListener) this.first, (Dialog) this.second, view);
                return;
            case 1:
                VideoPlayActivity.DeleteListener.confirmDelete((VideoPlayActivity.DeleteListener) this.first, (Dialog) this.second, view);
                return;
            case 2:
                ArrangePhotosActivity.onTextClick((ArrangePhotosActivity) this.first, (TextView) this.second, view);
                return;
            default:
                BirthdaySlideShowPreview.onExitDialogYes((BirthdaySlideShowPreview) this.first, (Dialog) this.second, view);
                return;
        }
    }
}
