package com.dalritia.unified;

/** Called when the interstitial is closed, or straight away when none shows. */
public interface OnAdCloseListener {
    void passActivity();
}
