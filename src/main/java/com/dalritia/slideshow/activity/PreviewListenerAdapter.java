/*
 * Implements four unrelated callback interfaces over one stored activity, so a single instance can
 * stand in for any of them. Three of the callbacks ignore caseId and each cast the activity to a
 * fixed type.
 */
package com.dalritia.slideshow.activity;

import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.dalritia.slideshow.video_maker.dynamicgrid.DynamicGridView;
import com.dalritia.unified.OnAdCloseListener;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;

public final class PreviewListenerAdapter implements OnAdCloseListener, StickerView.EditInterface, ActivityResultCallback,
        DynamicGridView.OnDropListener {
    public final AppCompatActivity activity;
    public final int caseId;

    /**
     * An instance used as a drop listener must wrap an ArrangePhotosActivity. For result, edit and
     * ad-close callbacks it must wrap a BirthdaySlideShowPreview.
     */
    public PreviewListenerAdapter(AppCompatActivity appCompatActivity, int i) {
        caseId = i;
        this.activity = appCompatActivity;
    }

    @Override
    public final void onActionDrop() {
                // Called after a grid drop so the ArrangePhotosActivity can refresh its grid.
                ArrangePhotosActivity.refreshGrid((ArrangePhotosActivity) activity);
    }

    @Override
    public final void onActivityResult(Object obj) {
                // The result is cast to Boolean, so this adapter suits only result contracts that
                // deliver a Boolean, such as a permission request.
                BirthdaySlideShowPreview.onPermissionResult((BirthdaySlideShowPreview) activity, (Boolean) obj);
    }

    @Override
    public final void onEdit(boolean z, Sticker sticker) {
                BirthdaySlideShowPreview.onStickerEdit((BirthdaySlideShowPreview) activity, z, sticker);
    }

    @Override
    public final void passActivity() {
        // The switch has only a default branch, so every caseId runs runPassActivity.
        switch (caseId) {
            default:
                BirthdaySlideShowPreview.runPassActivity((BirthdaySlideShowPreview) activity);
                return;
        }
    }
}
