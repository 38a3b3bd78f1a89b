package androidx.core.view.inputmethod;

import android.graphics.Canvas;
import android.os.Bundle;
import android.view.Display;
import android.view.View;

import androidx.core.view.accessibility.AccessibilityViewCommand;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer;
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.decoder.OutputBuffer;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManagerProvider;
import com.google.android.exoplayer2.extractor.BinarySearchSeeker;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.FlacStreamMetadata;
import com.google.android.exoplayer2.source.ProgressiveMediaExtractor;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.text.SimpleSubtitleDecoder;
import com.google.android.exoplayer2.text.SubtitleOutputBuffer;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.RandomTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionUtil;
import com.google.android.exoplayer2.video.VideoFrameReleaseHelper;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.canvas.CanvasCompat;
import com.google.android.material.carousel.MaskableFrameLayout;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy;
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator;
import com.google.firebase.crashlytics.internal.common.Utils;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.dalritia.birthdayMVMaster.animations.SelectBirthdayAnimations;
import com.dalritia.creations.PipVideoFragment;
import com.dalritia.creations.RecyclerItemClickListener;
import com.dalritia.unified.GoogleMobileAdsConsentManager;
import com.dalritia.unified.OnAdCloseListener;

import java.util.concurrent.CountDownLatch;

import okhttp3.Call;
import okhttp3.EventListener;

/**
 * Shared callback that forwards each interface call to the held target; the kind index picks the
 * branch where one interface has several implementations.
 */
public final class a_2 implements InputConnectionCompat.OnCommitContentListener, SynchronizationGuard.CriticalSection, BinarySearchSeeker.SeekTimestampConverter, OutputBuffer.Owner, TrackSelectionUtil.AdaptiveTrackSelectionFactory, VideoFrameReleaseHelper.DisplayHelper.Listener, AccessibilityViewCommand, CanvasCompat.CanvasOperation, Deferred.DeferredHandler, Continuation, OnAdCloseListener, RecyclerItemClickListener.OnItemClickListener, ConsentInformation.OnConsentInfoUpdateFailureListener, EventListener.Factory, ProgressiveMediaExtractor.Factory, DrmSessionManagerProvider {
    /**
     * The target is stored as Object and cast inside each method. A target of the wrong type fails
     * with ClassCastException only when that method runs, not at construction.
     */
    public final Object b;
    /**
     * Only then, createProgressiveMediaExtractor and execute read the kind, because only their
     * interfaces have more than one branch. Every other method ignores it.
     */
    public final int a;

    /**
     * Both fields are final, so the target and kind pair stays fixed for the instance's lifetime.
     * Neither argument is checked here.
     */
    public a_2(Object target, int kind) {
        this.b = target;
        this.a = kind;
    }

    @Override
    public ExoTrackSelection createAdaptiveTrackSelection(ExoTrackSelection.Definition definition) {
        return RandomTrackSelection.Factory.a((RandomTrackSelection.Factory) this.b, definition);
    }

    @Override
    public EventListener create(Call call) {
        return EventListener.a((EventListener) this.b, call);
    }

    /**
     * Kind 12 routes to the session reporting coordinator. Every other kind, including any
     * unlisted value, treats the target as a CountDownLatch.
     */
    @Override
    public Object then(Task task) {
        switch (this.a) {
            default:
                return Utils.c((CountDownLatch) this.b, task);
            case 12:
                return SessionReportingCoordinator.a((SessionReportingCoordinator) this.b, task);
        }
    }

    @Override
    public DrmSessionManager get(MediaItem mediaItem) {
        return ProgressiveMediaSource.Factory.c((DrmSessionManager) this.b, mediaItem);
    }

    /**
     * Kind 0 uses the factory's a variant and any other kind uses b. Both expect the target to be
     * an ExtractorsFactory.
     */
    @Override
    public ProgressiveMediaExtractor createProgressiveMediaExtractor() {
        switch (this.a) {
            case 0:
                return ProgressiveMediaSource.Factory.a((ExtractorsFactory) this.b);
            default:
                return ProgressiveMediaSource.Factory.b((ExtractorsFactory) this.b);
        }
    }

    /**
     * Kinds 1, 2 and 3 select metrics loading, event store clean-up and Uploader.i. Every other
     * kind, 0 included, falls through to the work initializer.
     */
    @Override
    public Object execute() {
        switch (this.a) {
            default:
                return WorkInitializer.a((WorkInitializer) this.b);
            case 1:
                return ((ClientHealthMetricsStore) this.b).loadClientMetrics();
            case 2:
                return ((EventStore) this.b).cleanUp();
            case 3:
                return Uploader.i((Uploader) this.b);
        }
    }

    /**
     * The value handed back is a FLAC sample number, not microseconds. The seeker's target is
     * therefore on the sample scale of the stream metadata.
     */
    @Override
    public long timeUsToTargetTime(long timeUs) {
        return ((FlacStreamMetadata) this.b).getSampleNumber(timeUs);
    }

    @Override
    public boolean onCommitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts) {
        return InputConnectionCompat.a((View) this.b, inputContentInfo, flags, opts);
    }

    @Override
    public void passActivity() {
        SelectBirthdayAnimations.handleAdClose((SelectBirthdayAnimations) this.b);
    }

    /**
     * The cast assumes every buffer released through this owner is a subtitle buffer. Any other
     * OutputBuffer makes it throw.
     */
    @Override
    public void releaseOutputBuffer(OutputBuffer outputBuffer) {
        ((SimpleSubtitleDecoder) this.b).e((SubtitleOutputBuffer) outputBuffer);
    }

    @Override
    public boolean perform(View view, AccessibilityViewCommand.CommandArguments args) {
        return BottomSheetDragHandleView.a((BottomSheetDragHandleView) this.b, view, args);
    }

    @Override
    public void run(Canvas canvas) {
        MaskableFrameLayout.a((MaskableFrameLayout) this.b, canvas);
    }

    @Override
    public void onDefaultDisplayChanged(Display defaultDisplay) {
        VideoFrameReleaseHelper.a((VideoFrameReleaseHelper) this.b, defaultDisplay);
    }

    @Override
    public void onItemClick(View view, int i) {
        PipVideoFragment.handleItemClick((PipVideoFragment) this.b, view, i);
    }

    @Override
    public void onConsentInfoUpdateFailure(FormError formError) {
        GoogleMobileAdsConsentManager.handleConsentInfoUpdateFailure((GoogleMobileAdsConsentManager.OnConsentGatheringCompleteListener) this.b, formError);
    }

    @Override
    public void handle(Provider provider) {
        CrashlyticsNativeComponentDeferredProxy.a((CrashlyticsNativeComponentDeferredProxy) this.b, provider);
    }
}
