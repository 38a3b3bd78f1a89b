package com.dalritia.exit;

/**
 * Told by AdsFunctionality, on its background thread, when the exit or main ads have been saved.
 */
public interface ThreadCompleteListener {
    void notifyOfExitThreadComplete();

    void notifyOfMainThreadComplete();
}
