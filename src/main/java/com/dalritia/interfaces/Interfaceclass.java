package com.dalritia.interfaces;

import java.io.File;

/** What a recording view reports to its screen: the progress in per cent, then the finished video. */
public interface Interfaceclass {
    void onframecapture(int progress);

    void onframecapture(File file);
}
