/*
 * Forwards a dialog button press, together with the preview activity, to one of three static
 * BirthdaySlideShowPreview handlers chosen by caseId.
 */
package com.dalritia.slideshow.activity;

import android.content.DialogInterface;

public final class PreviewDialogClickListener implements DialogInterface.OnClickListener {
    public final BirthdaySlideShowPreview preview;
    public final int caseId;

    public PreviewDialogClickListener(BirthdaySlideShowPreview birthdaySlideShowPreview, int i) {
        caseId = i;
        this.preview = birthdaySlideShowPreview;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (caseId) {
            case 0:
                BirthdaySlideShowPreview.settingsDialogConfirm(preview, dialogInterface, i);
                return;
            case 1:
                BirthdaySlideShowPreview.onAudioPermissionYes(preview, dialogInterface, i);
                return;
            // Ids 2 and above, or negative ids, reach the storage permission handler.
            default:
                BirthdaySlideShowPreview.onStoragePermissionYes(preview, dialogInterface, i);
                return;
        }
    }
}
