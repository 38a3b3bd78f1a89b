/*
 * Routes clicks on the preview screen's buttons and tabs to one of eight static
 * BirthdaySlideShowPreview handlers chosen by caseId, each receiving the preview and the clicked
 * view.
 */
package com.dalritia.slideshow.activity;

import android.view.View;

public final class PreviewViewClickListener implements View.OnClickListener {
    public final BirthdaySlideShowPreview preview;
    public final int caseId;

    public PreviewViewClickListener(BirthdaySlideShowPreview birthdaySlideShowPreview, int i) {
        caseId = i;
        this.preview = birthdaySlideShowPreview;
    }

    @Override
    public final void onClick(View view) {
        // Id 0 shows a loading toast, id 1 handles back, and ids 2 to 6 select the themes, frames,
        // music, time and text tabs in that order.
        switch (caseId) {
            case 0:
                BirthdaySlideShowPreview.showLoadingToast(preview, view);
                return;
            case 1:
                BirthdaySlideShowPreview.onBackButtonClick(preview, view);
                return;
            case 2:
                BirthdaySlideShowPreview.onThemesTabClick(preview, view);
                return;
            case 3:
                BirthdaySlideShowPreview.onFramesTabClick(preview, view);
                return;
            case 4:
                BirthdaySlideShowPreview.onMusicTabClick(preview, view);
                return;
            case 5:
                BirthdaySlideShowPreview.onTimeTabClick(preview, view);
                return;
            case 6:
                BirthdaySlideShowPreview.onTextTabClick(preview, view);
                return;
            // Id 7 and any other unmatched id open the sticker tab.
            default:
                BirthdaySlideShowPreview.onStickerTabClick(preview, view);
                return;
        }
    }
}
