package com.dalritia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.dalritia.interfaces.Interfaceclass;
import com.dalritia.slideshow.video_maker.data.MusicData;
import com.dalritia.videorecord.ScreenRecorder2;

import java.io.File;
import java.util.ArrayList;

/**
 * Plays the slideshow of frameBitmaps with the Shine transition and records it to a video.
 * Each slide takes 30 frames: the photo is held for the first 20, and the last 10 carry the
 * transition to the next one. The clock runs on the main thread, one frame every seconds / 30,
 * and the context (the preview screen) is told the time, the end and any wait for a photo still
 * being decoded.
 */
public class DummyView extends View {
    public static final int FRAMES_PER_SLIDE = 30;
    private static final float HOLD = 2f / 3f;

    public Context context;
    private final ArrayList<Bitmap> frameBitmaps;
    private final int width, height;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private int count;
    private float seconds;
    private boolean paused, waiting, saving;

    public DummyView(Context context, ArrayList<Bitmap> frameBitmaps, int width, int height) {
        super(context);
        this.context = context;
        this.frameBitmaps = frameBitmaps;
        this.width = width;
        this.height = height;
        this.seconds = MyApplication.getInstance().getSecond();
    }

    private int slides() {
        return MyApplication.getInstance().getSelectedImages().size();
    }

    private int lastFrame() {
        return (slides() - 1) * FRAMES_PER_SLIDE;
    }

    private long delay() {
        return Math.round(seconds * 1000 / FRAMES_PER_SLIDE);
    }

    private void schedule() {
        handler.removeCallbacks(tick);
        if (!paused && !saving && isAttachedToWindow())
            handler.postDelayed(tick, delay());
    }

    /**
     * Waits while the next photo is not decoded yet; at the last frame it rewinds and reports the
     * end instead of going on.
     */
    private void tick() {
        if (Math.min(count / FRAMES_PER_SLIDE + 1, slides() - 1) >= frameBitmaps.size()) {
            if (!waiting) {
                waiting = true;
                onLoading(true);
            }
            schedule();
            return;
        }
        if (waiting) {
            waiting = false;
            onLoading(false);
        }
        if (count >= lastFrame()) {
            count = 0;
            invalidate();
            onStop();
            return;
        }
        count++;
        onTime(count);
        invalidate();
        schedule();
    }

    protected void onTime(int count) {
        ((TIME) context).time(count);
    }

    protected void onStop() {
        ((TIME) context).stop();
    }

    protected void onLoading(boolean loading) {
        ((TIME) context).loadingScreen(loading);
    }

    public void setCount(int count) {
        this.count = Math.max(0, Math.min(count, lastFrame()));
        invalidate();
    }

    public void setFrameRate(float seconds) {
        this.seconds = seconds;
        schedule();
    }

    /** Stops or resumes the preview clock; a running export goes on. */
    public void pause(boolean pause) {
        paused = pause;
        schedule();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(tick);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        render(canvas, (float) count / FRAMES_PER_SLIDE, getWidth(), getHeight());
    }

    private Bitmap slide(int i) {
        return i < frameBitmaps.size() ? frameBitmaps.get(i) : null;
    }

    /** Draws the slideshow at a position counted in slides (1.5 is halfway through the second). */
    private void render(Canvas canvas, float position, int w, int h) {
        int i = (int) position;
        float f = position - i;
        Bitmap from = slide(i), to = slide(i + 1);
        if (from == null)
            return;
        if (f < HOLD || to == null)
            drawSlide(canvas, from, w, h, 255);
        else
            drawTransition(canvas, from, to, (f - HOLD) / (1 - HOLD), w, h);
    }

    protected void drawSlide(Canvas canvas, Bitmap bitmap, int w, int h, int alpha) {
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        paint.setAlpha(alpha);
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, w, h), paint);
    }

    /** Shine: a cross-fade with a white flash that peaks halfway. */
    protected void drawTransition(Canvas canvas, Bitmap from, Bitmap to, float p, int w, int h) {
        drawSlide(canvas, from, w, h, 255);
        drawSlide(canvas, to, w, h, (int) (255 * p));
        canvas.drawColor(Color.argb((int) (200 * (1 - Math.abs(2 * p - 1))), 255, 255, 255));
    }

    /**
     * Records every frame, with the frame and sticker overlay on top, to the file set up by
     * GLMovieRecorder, on a thread of its own, and reports the per cent done and then the file.
     */
    public void save() {
        pause(true);
        saving = true;
        final File file = GLMovieRecorder.outputPath != null ? new File(GLMovieRecorder.outputPath)
                : new File(Constants.birthday_creation, Constants.getVideoName());
        final float fps = GLMovieRecorder.frameRate > 0 ? GLMovieRecorder.frameRate : 30f;
        final float slideSeconds = seconds;
        final int intervals = slides() - 1;
        final ScreenRecorder2 recorder = new ScreenRecorder2(context, file, width, height, fps,
                GLMovieRecorder.bitRate > 0 ? GLMovieRecorder.bitRate / 1000 : 2000);
        MusicData musicData = MyApplication.getInstance().getMusicData();
        recorder.mixMusic(musicData == null ? null : musicData.track_data, (int) (intervals * slideSeconds));
        new Thread(() -> {
            int total = Math.max(1, Math.round(intervals * slideSeconds * fps));
            Paint overlayPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
            for (int k = 0; k <= total; k++) {
                Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(frame);
                render(canvas, k / (slideSeconds * fps), width, height);
                if (MyApplication.frame_sticker_pic != null)
                    canvas.drawBitmap(MyApplication.frame_sticker_pic, null, new Rect(0, 0, width, height), overlayPaint);
                recorder.recordBitmap(frame);
                frame.recycle();
                final int progress = k * 100 / total;
                handler.post(() -> ((Interfaceclass) context).onframecapture(progress));
            }
            while (!recorder.finishRecording()) ;
            handler.post(() -> ((Interfaceclass) context).onframecapture(file));
        }).start();
    }

    public interface TIME {
        void time(int count);

        void stop();

        void loadingScreen(boolean loading);
    }
}
