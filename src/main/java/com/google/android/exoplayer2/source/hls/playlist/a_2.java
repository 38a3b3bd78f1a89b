package com.google.android.exoplayer2.source.hls.playlist;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;

import com.arthenica.ffmpegkit.Log;
import com.arthenica.ffmpegkit.LogCallback;
import com.google.android.datatransport.Transformer;
import com.google.android.exoplayer2.Bundleable;
import com.google.android.exoplayer2.source.hls.HlsDataSourceFactory;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.cache.CacheKeyFactory;
import com.google.android.exoplayer2.video.VideoSize;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.material.carousel.MaskableFrameLayout;
import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;
import com.google.firebase.crashlytics.internal.send.DataTransportCrashlyticsReportSender;
import com.google.firebase.messaging.FcmBroadcastProcessor;
import com.google.firebase.messaging.reporting.MessagingClientEventExtension;
import com.google.firebase.platforminfo.LibraryVersionComponent;
import com.dalritia.statusMaker.BirthdayStatusVideo;

import java.util.List;

import okhttp3.Authenticator;
import okhttp3.Dns;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;
import okhttp3.b_2;

/**
 * One class serves many single-method callback interfaces. Only apply(Object), extract and
 * fromBundle read the index; every other method gives the same result on any instance.
 */
public final class a_2
        implements HlsPlaylistTracker.Factory,
        Bundleable.Creator,
        CacheKeyFactory,
        ShapeAppearanceModel.CornerSizeUnaryOperator,
        TextInputLayout.LengthCounter,
        LibraryVersionComponent.VersionExtractor,
        Transformer,
        Continuation,
        LogCallback,
        Authenticator,
        Dns {

    /**
     * Shared instances, one per index from 0 to 15. Each is meant for the interface whose switch
     * handles its index.
     */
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
    public static final a_2 m = new a_2(11);
    public static final a_2 n = new a_2(12);
    public static final a_2 o = new a_2(13);
    public static final a_2 p = new a_2(14);
    public static final a_2 q = new a_2(15);

    // Selects which delegate the shared callbacks dispatch to.
    public final int a;

    public a_2(int index) {
        a = index;
    }

    @Override
    public final CornerSize apply(CornerSize cornerSize) {
        return MaskableFrameLayout.b(cornerSize);
    }

    @Override
    public final Object apply(Object input) {
        // Only index 10 takes a crash report; every other index casts the input to
        // MessagingClientEventExtension, so a different input type throws ClassCastException.
        switch (a) {
            case 10:
                return DataTransportCrashlyticsReportSender.a((CrashlyticsReport) input);

            default:
                return ((MessagingClientEventExtension) input).toByteArray();
        }
    }

    @Override
    public final void apply(Log log) {
        BirthdayStatusVideo.logFfmpegMessage(log);
    }

    @Override
    public final Request authenticate(Route route, Response response) {
        return okhttp3.a_2.a(route, response);
    }

    @Override
    public final String buildCacheKey(DataSpec dataSpec) {
        return com.google.android.exoplayer2.upstream.cache.a_2.a(dataSpec);
    }

    @Override
    public final int countLength(Editable s) {
        return TextInputLayout.a(s);
    }

    @Override
    public final HlsPlaylistTracker createTracker(HlsDataSourceFactory dataSourceFactory, LoadErrorHandlingPolicy loadErrorHandlingPolicy, HlsPlaylistParserFactory parserFactory) {
        // Each call builds a new tracker from the three factories passed in.
        return new DefaultHlsPlaylistTracker(dataSourceFactory, loadErrorHandlingPolicy, parserFactory);
    }

    @Override
    public final String extract(Object object) {
        // Indexes 6, 7 and 8 each pick their own extractor; any other index uses
        // FirebaseCommonRegistrar.a, so a wrong index returns the wrong value without failing.
        switch (a) {
            case 6:
                return FirebaseCommonRegistrar.b((Context) object);

            case 7:
                return FirebaseCommonRegistrar.c((Context) object);

            case 8:
                return FirebaseCommonRegistrar.d((Context) object);

            default:
                return FirebaseCommonRegistrar.a((Context) object);
        }
    }

    @Override
    public final Bundleable fromBundle(Bundle bundle) {
        // Index 1 restores a Cue; every other index restores a VideoSize, so the bundle must have
        // been written by the type this index expects.
        switch (a) {
            case 1:
                return Cue.a(bundle);

            default:
                return VideoSize.a(bundle);
        }
    }

    @Override
    public final List lookup(String hostname) {
        return b_2.a(hostname);
    }

    @Override
    public final Object then(Task task) {
        return FcmBroadcastProcessor.b(task);
    }
}
