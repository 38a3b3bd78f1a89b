package com.dalritia;

import android.view.View;

// Dispatches a click to the handler selected by mode
public final class ShadowPickerClickListener implements View.OnClickListener {
    /**
     * 1 opens the shadow colour dialog of the Shadow_fragment target.
     */
    public final int mode;
    public final Object target;

    public ShadowPickerClickListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 1:
                Shadow_fragment.onPickerClick((Shadow_fragment) target, view);
                break;
        }
    }
}
