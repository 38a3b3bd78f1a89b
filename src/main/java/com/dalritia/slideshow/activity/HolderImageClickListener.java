/*
 * Binds a grid view holder and one Image to a click. Id 0 calls onItemClick and any other id calls
 * onItemLongClick, both with the holder, the image and the clicked view.
 */
package com.dalritia.slideshow.activity;

import android.view.View;

import com.dalritia.slideshow.copied.Image;

public final class HolderImageClickListener implements View.OnClickListener {
    public final ArrangePhotosActivity.GridDynamicAdapter.MyViewHolder holder;
    public final Image image;
    public final int caseId;

    /**
     * The image is fixed at construction, so a listener built for one binding keeps passing that
     * same image until it is replaced.
     */
    public HolderImageClickListener(ArrangePhotosActivity.GridDynamicAdapter.MyViewHolder holder, Image image, int i) {
        caseId = i;
        this.holder = holder;
        this.image = image;
    }

    @Override
    public final void onClick(View view) {
        switch (caseId) {
            case 0:
                ArrangePhotosActivity.GridDynamicAdapter.MyViewHolder.onItemClick(holder, this.image, view);
                return;
            default:
                ArrangePhotosActivity.GridDynamicAdapter.MyViewHolder.onItemLongClick(holder, this.image, view);
                return;
        }
    }
}
