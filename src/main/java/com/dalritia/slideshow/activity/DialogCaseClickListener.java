/*
 * Forwards a dialog button press to one of three static BirthdaySlideShowPreview handlers, passing
 * the dialog and the button unchanged. The shared constants FIRST, SECOND and THIRD carry ids 0, 1
 * and 2.
 */
package com.dalritia.slideshow.activity;

import android.content.DialogInterface;

public final class DialogCaseClickListener implements DialogInterface.OnClickListener {
    /**
     * These instances hold no dialog-specific state, so each one can be reused across many
     * dialogs.
     */
    public static final DialogCaseClickListener FIRST = new DialogCaseClickListener(0);
    public static final DialogCaseClickListener SECOND = new DialogCaseClickListener(1);
    public static final DialogCaseClickListener THIRD = new DialogCaseClickListener(2);
    public final int caseId;

    public DialogCaseClickListener(int caseId) {
        this.caseId = caseId;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (caseId) {
            case 0:
                BirthdaySlideShowPreview.onSettingsDialogCancel(dialogInterface, which);
                return;
            case 1:
                BirthdaySlideShowPreview.onFirstRationaleDismiss(dialogInterface, which);
                return;
            // Id 2, and any id a caller builds outside the shared constants, ends up here.
            default:
                BirthdaySlideShowPreview.onSecondRationaleDismiss(dialogInterface, which);
                return;
        }
    }
}
