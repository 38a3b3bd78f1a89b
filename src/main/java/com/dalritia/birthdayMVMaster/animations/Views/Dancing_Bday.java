/*
 * Animates a looping sequence of character frames on a shaded lower half, with 100 hue-shifted
 * elements falling over the background, and can record the frames into a ScreenRecorder2 video.
 * getimg() draws one frame and advances both the falling elements and the dance frame, so every
 * draw is one step. onDraw() repaints continuously through invalidate(). After setsavetrue5() sets
 * recording and creates the recorder, the first recorded frame rebuilds the falling elements and
 * 270 frames are recorded. Once the recorder finishes, the output file goes to the context, which
 * must implement Interfaceclass.
 */
package com.dalritia.birthdayMVMaster.animations.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;


import com.dalritia.Constants;
import com.dalritia.MyApplication;
import com.dalritia.birthdayMVMaster.animations.falling_classes.BokeshFalling2;
import com.dalritia.interfaces.Interfaceclass;
import com.dalritia.videorecord.ScreenRecorder2;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class Dancing_Bday extends View {


    public Paint overlayPaint;
    public ArrayList<Bitmap> frames = new ArrayList<>();
    public ArrayList<Bitmap> sourceFrames = new ArrayList<>();
    public Bitmap background;
    public boolean recording = false;
    public Context context;
    public ArrayList<BokeshFalling2> leaves = new ArrayList<>();
    public Random random = new Random();
    public int size;
    public ArrayList<Bitmap> characterBitmaps;
    public Paint filterPaint;
    /**
     * Call counter that paces the dance frames. It grows only while happy is true.
     */
    public int tick;
    private Bitmap frontBitmap = null;
    public boolean happy = true;
    private boolean pause = false;
    private boolean first;
    private ScreenRecorder2 screen_recorder;
    private File file;
    private  int FIXED_VAL = 2000;
    /**
     * Index into frames of the dance image shown. Recording progress is counted separately in
     * recordedFrames.
     */
    public int frameIndex = 0;
    private String music_path;
    private int recordedFrames;
    /**
     * Replaces the falling elements with 100 new ones. The value passed to ThemeMath.hueFilter goes up by 100
     * per element: 100, 200 and so on up to 10000. Cells are picked from indices 3 to 7, so cells
     * needs at least eight entries. This also restores frames to sourceFrames.
     */
    private void initBoquefall(int hueStep, ArrayList<Bitmap> cells) {
        frames = sourceFrames;
        leaves.clear();
        int totalLeaves = 100;
        for (int i = 0; i < totalLeaves; i++) {
            ColorMatrix matrix = new ColorMatrix();
            ColorMatrixColorFilter filter = ThemeMath.hueFilter(matrix, hueStep);
            Paint paint = new Paint();
            paint.setColorFilter(filter);
            Bitmap bmp = cells.get(random.nextInt(5) + 3);
            leaves.add(new BokeshFalling2(bmp, size, paint));
            hueStep += 100;
        }
    }
    public Dancing_Bday(Context context, int size, Bitmap background, ArrayList<Bitmap> animations, ArrayList<Bitmap> allcells) {
        super(context);
        this.context = context;
        this.size = size;
        this.background = background;
        frames = animations;
        sourceFrames = animations;
        // overlayPaint shades the lower half in getimg(). filterPaint gets a hue shift of 300
        // through Constants.adjustHue.
        overlayPaint = new Paint();
        filterPaint = new Paint();
        ColorMatrix matrix = new ColorMatrix();
        Constants.adjustHue(matrix, 300f);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        overlayPaint.setColor(Color.parseColor("#5E0F0F10"));
        filterPaint.setColorFilter(filter);
        // Kept so that onDraw() can rebuild the falling elements when a recording starts.
        characterBitmaps = allcells;
        initBoquefall(100, allcells);
        file = new File(Constants.birthday_creation,
                Constants.getVideoName());


    }
    public Bitmap getimg() {

        Bitmap bm = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);


        canvas.drawBitmap(background, 0, 0, null);

        if (frontBitmap != null) {
            canvas.drawBitmap(frontBitmap, 0, 0, null);

        }


        // Each element is drawn at its current place and then moved one step by handleFalling(0).
        for (int boquehIndex = 0; boquehIndex < leaves.size(); boquehIndex++) {
            leaves.get(boquehIndex).drawLeaf(canvas);
            leaves.get(boquehIndex).handleFalling(0);
            if (recording) {
                leaves.get(0).getY();
            }
        }
        // Covers the lower half, from y size/2 down to size. The dance frame is then drawn on it
        // at x size/10 and y size/1.9, so frames must not be empty.
        canvas.drawRect(0, size / 2, size, size, overlayPaint);
        canvas.drawBitmap(frames.get(frameIndex), size / 10, (float) size / 1.9f, null);
        // advance the dancing animation every 8 ticks
        if (tick % 8 == 0) {
            frameIndex++;
            // Wraps to 0 after the last frame; with 6 frames, index 5 goes back to 0.
            if (frameIndex > frames.size() - 1) {
                frameIndex = 0;
            }
        }
        // tick starts at 0, so the first call already moves to frame 1. While happy holds, the
        // frame changes every 8 calls.
        if (happy) {
            tick++;
        }

        return bm;
    }


    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (recording) {
            if (recordedFrames < 270) {
                // first is cleared by setsavetrue5(), so each new recording restarts the falling
                // elements with the same hue sequence from 100.
                if (!first) {
                    initBoquefall(100, characterBitmaps);
                    first = true;
                }

                Bitmap bm = getimg();
                canvas.drawBitmap(bm, 0, 0, null);
                // For example, 135 recorded frames report 50, and the last frame, 269, reports 99.
                int progress = (int) ((recordedFrames / 270f) * 100);
                ((Interfaceclass) context).onframecapture(progress);
                screen_recorder.recordBitmap(bm);

                invalidate();
                recordedFrames = recordedFrames + 1;
            } else if (recordedFrames == 270) {
                Bitmap bm = getimg();
                canvas.drawBitmap(bm, 0, 0, null);
                boolean recordedThisFrame = screen_recorder.isRecordingFinished();
                if (recordedThisFrame) {
                    recordedFrames = 0;
                    recording = false;
                    ((Interfaceclass) context).onframecapture(file);
                } else {
                    invalidate();
                }
            }
        } else {
            System.out.println("bcdbsvd    3333333");
            canvas.drawBitmap(getimg(), 0, 0, null);
            invalidate();
        }
    }

    /**
     * Passes the flag to the setStop of every falling element.
     */
    public void set(boolean aBoolean) {
        for (BokeshFalling2 leaf : leaves) {
            leaf.setStop(aBoolean);
        }
    }

    public void set_hap(boolean happy) {
        this.happy = happy;
    }

    /**
     * Starts a recording. It stores the image drawn over the background, picks up the music track
     * if one is set, creates a fresh recorder for the output file and triggers the first onDraw.
     */
    public void setsavetrue5(Bitmap frontBitmap, boolean recording) {
        this.recording = recording;
        this.frontBitmap = frontBitmap;
        pause = false;
        first = false;
        if (MyApplication.getInstance().getMusicData() != null) {

            music_path = MyApplication.getInstance().getMusicData().track_data;
        }
        screen_recorder = new ScreenRecorder2(context, file, MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT, 15.0F, FIXED_VAL);
        screen_recorder.mixMusic(music_path, 18);
        invalidate();
    }


}
