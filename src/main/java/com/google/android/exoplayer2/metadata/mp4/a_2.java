package com.google.android.exoplayer2.metadata.mp4;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.dash.BaseUrlExclusionList;
import com.google.android.exoplayer2.source.dash.manifest.BaseUrl;
import com.google.android.exoplayer2.trackselection.BaseTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.cache.CacheSpan;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.firebase.crashlytics.internal.persistence.CrashlyticsReportPersistence;

import java.io.File;
import java.util.Comparator;

import okhttp3.CipherSuite;

/**
 * Comparator whose ordering is chosen by the index given at construction; each shared constant
 * holds one index, and callers must pass objects of the type that index casts to, or compare
 * throws ClassCastException.
 */
public final class a_2 implements Comparator {
    public static final a_2 b = new a_2(0);
    public static final a_2 c = new a_2(1);
    public static final a_2 d = new a_2(2);
    public static final a_2 e = new a_2(3);
    public static final a_2 f = new a_2(4);
    public static final a_2 g = new a_2(5);
    public static final a_2 h = new a_2(6);
    public static final a_2 i = new a_2(7);
    public static final a_2 j = new a_2(8);
    public static final a_2 k = new a_2(9);
    public static final a_2 l = new a_2(10);

    // Selects which comparison this instance performs.
    public final int a;

    public a_2(int index) {
        a = index;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        // Indexes 0 to 9 each select a fixed comparison and 10 reaches the default, so mixing
        // element types in one sort fails on the first cast.
        switch (a) {
            case 0:
                return SlowMotionData.Segment.a((SlowMotionData.Segment) o1, (SlowMotionData.Segment) o2);
            case 1:
                return BaseUrlExclusionList.a((BaseUrl) o1, (BaseUrl) o2);
            case 2:
                return BaseTrackSelection.a((Format) o1, (Format) o2);
            case 3:
                return DefaultTrackSelector.e((Integer) o1, (Integer) o2);
            case 4:
                return DefaultTrackSelector.d((Integer) o1, (Integer) o2);
            case 5:
                return LeastRecentlyUsedCacheEvictor.a((CacheSpan) o1, (CacheSpan) o2);
            case 6:
                // Double.compareTo puts NaN above every other value and -0.0 below 0.0, unlike the
                // < operator.
                return ((Double) o1).compareTo((Double) o2);
            case 7:
                return CrashlyticsReportPersistence.c((File) o1, (File) o2);
            case 8:
                return CrashlyticsReportPersistence.a((File) o1, (File) o2);
            case 9:
                return CipherSuite.a((String) o1, (String) o2);
            // Any other index, negative or above 10, also uses natural String order.
            default:
                return ((String) o1).compareTo((String) o2);
        }
    }
}
