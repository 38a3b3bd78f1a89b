package androidx.work.impl.model;

import android.net.Uri;
import android.os.Bundle;

import androidx.arch.core.util.Function;

import com.google.android.exoplayer2.Bundleable;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.analytics.AnalyticsCollector;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.device.DeviceInfo;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.i;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.extractor.amr.AmrExtractor;
import com.google.android.exoplayer2.extractor.b_2;
import com.google.android.exoplayer2.extractor.flac.FlacExtractor;
import com.google.android.exoplayer2.extractor.flv.FlvExtractor;
import com.google.android.exoplayer2.extractor.mkv.MatroskaExtractor;
import com.google.android.exoplayer2.extractor.mp3.Mp3Extractor;
import com.google.android.exoplayer2.extractor.mp4.FragmentedMp4Extractor;
import com.google.android.exoplayer2.extractor.mp4.Mp4Extractor;
import com.google.android.exoplayer2.extractor.ogg.OggExtractor;
import com.google.android.exoplayer2.extractor.ts.Ac3Extractor;
import com.google.android.exoplayer2.extractor.ts.Ac4Extractor;
import com.google.android.exoplayer2.extractor.ts.AdtsExtractor;
import com.google.android.exoplayer2.extractor.ts.PsExtractor;
import com.google.android.exoplayer2.extractor.ts.TsExtractor;
import com.google.android.exoplayer2.extractor.wav.WavExtractor;
import com.google.android.exoplayer2.metadata.id3.Id3Decoder;
import com.google.android.exoplayer2.source.ads.AdPlaybackState;
import com.google.android.exoplayer2.source.chunk.BundledChunkExtractor;
import com.google.android.exoplayer2.source.chunk.ChunkExtractor;
import com.google.android.exoplayer2.source.chunk.MediaParserChunkExtractor;
import com.google.android.exoplayer2.source.hls.HlsExtractorFactory;
import com.google.android.exoplayer2.source.hls.HlsMediaChunkExtractor;
import com.google.android.exoplayer2.source.hls.MediaParserHlsMediaChunkExtractor;
import com.google.android.exoplayer2.util.Consumer;
import com.google.android.exoplayer2.util.FlagSet;
import com.google.android.exoplayer2.util.ListenerSet;
import com.google.android.exoplayer2.util.TimestampAdjuster;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Stateless shared callback instances; the kind index selects which factory or handler each
 * interface method dispatches to.
 */
public final class a_2 implements Function, ListenerSet.IterationFinishedEvent, Bundleable.Creator, Consumer, DrmSessionManager.DrmSessionReference, ExtractorsFactory, Id3Decoder.FramePredicate, ChunkExtractor.Factory, HlsExtractorFactory {
    /**
     * There is one shared instance per kind: b holds kind 0, c holds 1, and so on in letter order,
     * with i_2 at 7, up to E at 29. Each method reads only the kinds its interface distinguishes.
     */
    public static final a_2 b;
    /**
     * The kind is the only state an instance carries. It is set once in the constructor.
     */
    public final int a;
    public static final a_2 c;
    public static final a_2 d;
    public static final a_2 e;
    public static final a_2 f;
    public static final a_2 g;
    public static final a_2 h;
    public static final a_2 i_2;
    public static final a_2 j;
    public static final a_2 k;
    public static final a_2 l;
    public static final a_2 m;
    public static final a_2 n;
    public static final a_2 o;
    public static final a_2 p;
    public static final a_2 q;
    public static final a_2 r;
    public static final a_2 s;
    public static final a_2 t;
    public static final a_2 u;
    public static final a_2 v;
    public static final a_2 w;
    public static final a_2 x;
    public static final a_2 y;
    public static final a_2 z;
    public static final a_2 A;
    public static final a_2 B;
    public static final a_2 C;
    public static final a_2 D;
    public static final a_2 E;

    /**
     * This ignores the kind, so every instance maps a List through WorkSpec.a.
     */
    @Override
    public Object apply(Object p0) {
        return WorkSpec.a((List) p0);
    }

    /**
     * Kinds 8 to 13 and 15 to 22 each pick one container extractor. Every other kind falls to the
     * WAV default, including 14, which belongs to the ID3 predicate.
     */
    @Override
    public Extractor[] createExtractors() {
        switch (this.a) {
            default:
                return WavExtractor.a();
            case 8:
                return b_2.b();
            case 9:
                return AmrExtractor.a();
            case 10:
                return FlacExtractor.a();
            case 11:
                return FlvExtractor.a();
            case 12:
                return MatroskaExtractor.a();
            case 13:
                return Mp3Extractor.a();
            case 15:
                return FragmentedMp4Extractor.a();
            case 16:
                return Mp4Extractor.b();
            case 17:
                return OggExtractor.a();
            case 18:
                return Ac3Extractor.a();
            case 19:
                return Ac4Extractor.a();
            case 20:
                return AdtsExtractor.a();
            case 21:
                return PsExtractor.a();
            case 22:
                return TsExtractor.a();
        }
    }

    /**
     * This ignores the kind, so every instance yields the MediaParser-backed HLS extractor.
     */
    @Override
    public HlsMediaChunkExtractor createExtractor(Uri uri, Format format, List list, TimestampAdjuster timestampAdjuster, Map map, ExtractorInput extractorInput) throws IOException {
        return MediaParserHlsMediaChunkExtractor.a(uri, format, list, timestampAdjuster, map, extractorInput);
    }

    /**
     * Every branch makes the same call and passes this. The kind can reach b_2.a only through the
     * instance itself.
     */
    @Override
    public Extractor[] createExtractors(Uri uri, Map map) {
        switch (this.a) {
            default:
                return b_2.a(this, uri, map);
            case 8:
                return b_2.a(this, uri, map);
            case 9:
                return b_2.a(this, uri, map);
            case 10:
                return b_2.a(this, uri, map);
            case 11:
                return b_2.a(this, uri, map);
            case 12:
                return b_2.a(this, uri, map);
            case 13:
                return b_2.a(this, uri, map);
            case 15:
                return b_2.a(this, uri, map);
            case 16:
                return b_2.a(this, uri, map);
            case 17:
                return b_2.a(this, uri, map);
            case 18:
                return b_2.a(this, uri, map);
            case 19:
                return b_2.a(this, uri, map);
            case 20:
                return b_2.a(this, uri, map);
            case 21:
                return b_2.a(this, uri, map);
            case 22:
                return b_2.a(this, uri, map);
        }
    }

    /**
     * Kind 27 (field C) picks the bundled chunk extractor. Any other kind uses the MediaParser
     * one.
     */
    @Override
    public ChunkExtractor createProgressiveMediaExtractor(int muxedCaptionFormatMode, Format format, boolean preferManifestMimeType, List playerEmsgCallback, TrackOutput closedCaptionOutput) {
        switch (this.a) {
            default:
                return MediaParserChunkExtractor.a(muxedCaptionFormatMode, format, preferManifestMimeType, playerEmsgCallback, closedCaptionOutput);
            case 27:
                return BundledChunkExtractor.a(muxedCaptionFormatMode, format, preferManifestMimeType, playerEmsgCallback, closedCaptionOutput);
        }
    }

    /**
     * Kind 14 (field p) applies the MP3 extractor's frame filter. Every other kind uses the
     * Id3Decoder filter.
     */
    @Override
    public boolean evaluate(int id3, int majorVersion, int i, int i2, int i3) {
        switch (this.a) {
            default:
                return Id3Decoder.b(id3, majorVersion, i, i2, i3);
            case 14:
                return Mp3Extractor.b(id3, majorVersion, i, i2, i3);
        }
    }

    static {
        // These assignments run in a different order from the field declarations, and the order
        // has no effect. The constructor only stores the int and reads no static field.
        h = new a_2(6);
        g = new a_2(5);
        B = new a_2(26);
        E = new a_2(29);
        D = new a_2(28);
        f = new a_2(4);
        C = new a_2(27);
        A = new a_2(25);
        z = new a_2(24);
        y = new a_2(23);
        x = new a_2(22);
        w = new a_2(21);
        v = new a_2(20);
        u = new a_2(19);
        t = new a_2(18);
        s = new a_2(17);
        r = new a_2(16);
        q = new a_2(15);
        p = new a_2(14);
        o = new a_2(13);
        n = new a_2(12);
        m = new a_2(11);
        l = new a_2(10);
        k = new a_2(9);
        j = new a_2(8);
        i_2 = new a_2(7);
        e = new a_2(3);
        d = new a_2(2);
        c = new a_2(1);
        b = new a_2(0);
    }

    /**
     * The kind is not range checked. A value outside 0 to 29 behaves like whatever default branch
     * each method has.
     */
    public a_2(int kindValue) {
        this.a = kindValue;
    }

    /**
     * Kind 4 reports keys removed and kind 5 reports keys loaded. Any other kind reports keys
     * restored. The argument must be an EventDispatcher, or the cast throws.
     */
    @Override
    public void accept(Object p0) {
        switch (this.a) {
            default:
                ((DrmSessionEventListener.EventDispatcher) p0).drmKeysRestored();
                break;
            case 4:
                ((DrmSessionEventListener.EventDispatcher) p0).drmKeysRemoved();
                break;
            case 5:
                ((DrmSessionEventListener.EventDispatcher) p0).drmKeysLoaded();
                break;
        }
    }

    /**
     * Kinds 2, 3 and 25 restore audio attributes, device info and ad playback state. Every other
     * kind restores a single ad group from the bundle.
     */
    @Override
    public Bundleable fromBundle(Bundle bundle) {
        switch (this.a) {
            default:
                return AdPlaybackState.AdGroup.a(bundle);
            case 2:
                return AudioAttributes.a(bundle);
            case 3:
                return DeviceInfo.a(bundle);
            case 25:
                return AdPlaybackState.a(bundle);
        }
    }

    /**
     * This ignores the kind and forwards each listener together with its event flags to the
     * analytics collector.
     */
    @Override
    public void invoke(Object p0, FlagSet p1) {
        AnalyticsCollector.Q((AnalyticsListener) p0, p1);
    }

    /**
     * This ignores the kind, so every instance performs the same release call.
     */
    @Override
    public void release() {
        i.a();
    }
}
