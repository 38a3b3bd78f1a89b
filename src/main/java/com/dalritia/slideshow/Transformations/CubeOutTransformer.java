/*
 * Rotates each page on its vertical axis, pivoting on the edge nearest the center, so that
 * adjacent pages turn like the faces of a cube.
 */
package com.dalritia.slideshow.Transformations;

import android.view.View;

public class CubeOutTransformer extends ABaseTransformer {

    @Override
    public boolean isPagingEnabled() {
        return true;
    }

    @Override
    public final void onTransform(View view, float f) {
        // Pages left of center (f < 0) pivot on their right edge and all others on their left
        // edge, so the two visible pages share one hinge.
        view.setPivotX(f < 0.0f ? view.getWidth() : 0.0f);
        view.setPivotY(view.getHeight() * 0.5f);
        view.setRotationY(f * 90.0f);
    }
}
