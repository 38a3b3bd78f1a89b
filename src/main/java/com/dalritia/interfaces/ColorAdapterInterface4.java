package com.dalritia.interfaces;

import android.view.View;

/**
 * Click on a shade of the second colour row.
 */
public interface ColorAdapterInterface4 {
    void colorChanged(View view, int position);
}
