package com.dalritia.interfaces;

import android.view.View;

/**
 * Click on a base colour of the first colour row.
 */
public interface ColorAdapterInterface3 {
    void colorClick(View view, int position);
}
