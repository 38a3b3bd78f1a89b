package com.huawei.hms.mlsdk.mlvision;

/**
 * Holds only static helpers and keeps no state.
 */
public class StringBuilders {
    // Delegates to the shared StringBuilder helper.
    public static StringBuilder createStringBuilder(String str) {
        return android.support.v4.media.a_2.u(str);
    }
}
