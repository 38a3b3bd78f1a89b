/*
 * Draws a two-row grid of animated emojis on a shaded lower half, a row of 13 lettered circles
 * across it, and 150 hue-shifted elements falling over the background. It can also record the
 * result into a ScreenRecorder2 video. get_bitmap() renders one frame and advances the falling
 * elements, the emoji frame and tick, so every draw is one animation step. onDraw() repaints
 * through invalidate(). With recording set by setsavetrue3(), the first recorded frame rebuilds
 * the falling elements and 270 frames are recorded. When the recorder finishes, the output file is
 * sent to the context, which must implement Interfaceclass.
 */
package com.dalritia.birthdayMVMaster.animations.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;


import com.dalritia.Constants;
import com.dalritia.MyApplication;
import com.dalritia.birthdayMVMaster.animations.falling_classes.BokeshFalling2;
import com.dalritia.birthdayMVMaster.animations.gallery.FontCache;
import com.dalritia.interfaces.Interfaceclass;
import com.dalritia.videorecord.ScreenRecorder2;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class Emoji_Animation extends View {
    public Context context;
    public int size;
    public Paint textPaint;
    public ArrayList<Bitmap> letterBitmaps = new ArrayList<>();
    public Bitmap background;
    /**
     * Width of letterBitmaps entry 1, used as the column step for all five emoji columns.
     */
    public int letterWidth;
    /**
     * One string per circle. Its 13 entries match the 13 columns of width size/13 that the circles
     * are laid out on.
     */
    public String[] letters = new String[]{"H", "A", "P", "P", "Y", "B", " I", "R", "T", "H", "D", "A", "Y"};
    public ArrayList<BokeshFalling2> leaves = new ArrayList<>();
    public Random random = new Random();
    public ArrayList<Bitmap> fallingBitmaps;
    /**
     * Set on the first recorded frame, once the falling elements have been rebuilt.
     */
    public boolean initialized;
    public Bitmap frontBitmap;
    public boolean animated = true;
    public int tick;
    /**
     * Animation frame from 0 to 2, shared by all ten emojis.
     */
    public int frameIndex = 0;
    public boolean recording = false;
    private boolean pause = false;
    private int recordedFrames;
    private String music_path;
    private  int FIXED_VAL = 2000;
    private final File file;

    private ScreenRecorder2 screen_recorder;

    /**
     * Creates 150 falling elements, and the value passed to ThemeMath.hueFilter rises by 100 per element.
     * Bitmaps come from indices 3 to 6, so imageBitmaps needs at least seven entries.
     */
    public void initBoquefall(int startIndex, ArrayList<Bitmap> imageBitmaps) {
        leaves.clear();
        int totalLeaves = 150;
        for (int i = 0; i < totalLeaves; i++) {
            ColorMatrix matrix = new ColorMatrix();
            ColorMatrixColorFilter filter = ThemeMath.hueFilter(matrix, startIndex);
            Paint paint = new Paint();
            paint.setColorFilter(filter);


            Bitmap b = imageBitmaps.get(random.nextInt(4) + 3);
            BokeshFalling2 boquehFalling = new BokeshFalling2(b, size, paint);
            leaves.add(boquehFalling);
            startIndex += 100;
        }
    }

    /**
     * allLetters needs at least 30 bitmaps, because emojis are read at frameIndex plus a multiple
     * of 3 up to 27. fallingBitmaps needs at least seven entries.
     */
    public Emoji_Animation(Context context, int size, Bitmap background, ArrayList<Bitmap> allLetters, ArrayList<Bitmap> fallingBitmaps) {
        super(context);
        this.context = context;
        this.size = size;
        this.background = background;

        letterBitmaps = allLetters;
        letterWidth = allLetters.get(1).getWidth();
        this.fallingBitmaps = fallingBitmaps;
        textPaint = new Paint();
        Typeface tf = FontCache.getTypeface("font15.ttf", context);
        textPaint.setTypeface(tf);
        textPaint.setTextSize(size / 17);
        textPaint.setAntiAlias(true);
        file = new File(Constants.birthday_creation,
                Constants.getVideoName());
        initBoquefall(0, fallingBitmaps);
    }


    public Bitmap get_bitmap() {
        Bitmap bm = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        canvas.drawBitmap(background, 0, 0, null);
        if (frontBitmap != null) {
            canvas.drawBitmap(frontBitmap, 0, 0, null);
        }
        // textPaint is reused. This color shades the lower half, and the loop below then repaints
        // the circles and letters with their own colors.
        textPaint.setColor(Color.parseColor("#5E0F0F10"));

        // Each element is drawn and then stepped once by handleFalling(0).
        for (int i = 0; i < leaves.size(); i++) {
            leaves.get(i).drawLeaf(canvas);
            leaves.get(i).handleFalling(0);
            if (recording) {
                leaves.get(0).getY();
            }
        }
        canvas.drawRect(0, size / 2, size, size, textPaint);

        // two rows of five emojis, each with three animation frames
        canvas.drawBitmap(letterBitmaps.get(frameIndex), 0, size / 2, null);
        canvas.drawBitmap(letterBitmaps.get(frameIndex + 3), letterWidth, size / 2, null);
        canvas.drawBitmap(letterBitmaps.get(frameIndex + 6), letterWidth * 2, size / 2, null);
        canvas.drawBitmap(letterBitmaps.get(frameIndex + 9), letterWidth * 3, size / 2, null);
        canvas.drawBitmap(letterBitmaps.get(frameIndex + 12), letterWidth * 4, size / 2, null);

        // The bottom row rests on the canvas bottom, and entry 1's height sets the y for all five
        // emojis.
        canvas.drawBitmap(letterBitmaps.get(frameIndex + 15), 0, size - letterBitmaps.get(1).getHeight(), null);
        canvas.drawBitmap(letterBitmaps.get(frameIndex + 18), letterWidth, size - letterBitmaps.get(1).getHeight(), null);
        canvas.drawBitmap(letterBitmaps.get(frameIndex + 21), letterWidth * 2, size - letterBitmaps.get(1).getHeight(), null);
        canvas.drawBitmap(letterBitmaps.get(frameIndex + 24), letterWidth * 3, size - letterBitmaps.get(1).getHeight(), null);
        canvas.drawBitmap(letterBitmaps.get(frameIndex + 27), letterWidth * 4, size - letterBitmaps.get(1).getHeight(), null);
        if (animated) {
            // Moves to the next of the three frames every 10 calls, cycling 0, 1, 2, 0. With
            // animated false, the emojis hold their frame while tick keeps counting.
            if (tick % 10 == 0) {
                frameIndex++;
                if (frameIndex > 2) {
                    frameIndex = 0;
                }
            }
        }

        tick++;
        for (int i = 0; i < letters.length; i++) {
            textPaint.setColor(Color.parseColor("#12c9ea"));
            // Circle i is centred at i*size/13 + size/26 with radius size/25. For size 1300,
            // circle 2 is centred at x 250 and y about 984.8, with radius 52. Its letter starts at
            // x 225, with the baseline at size/1.28, about 1015.6.
            canvas.drawCircle((i * size / 13) + size / 26, size / 1.32f, size / 25, textPaint);
            textPaint.setColor(Color.WHITE);
            canvas.drawText(letters[i], (i * size / 13) + size / 52, size / 1.28f, textPaint);
        }
        return bm;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (recording) {
            if (recordedFrames < 270) {
                // Rebuilds the falling elements, with hue values starting from 0, before the first
                // recorded frame while initialized is false.
                if (!initialized) {
                    initBoquefall(0, fallingBitmaps);

                    initialized = true;
                }
                Bitmap bm = get_bitmap();
                canvas.drawBitmap(bm, 0, 0, null);
                // Progress runs from 0 to 99; recorded frame 135 reports 50.
                int progress = (int) ((recordedFrames / 270f) * 100);
                ((Interfaceclass) context).onframecapture(progress);
                screen_recorder.recordBitmap(bm);

                invalidate();
                recordedFrames = recordedFrames + 1;
            } else if (recordedFrames == 270) {
                Bitmap bm = get_bitmap();
                canvas.drawBitmap(bm, 0, 0, null);
                boolean recordedThisFrame = screen_recorder.isRecordingFinished();
                if (recordedThisFrame) {
                    recording = false;
                    recordedFrames = 0;
                    ((Interfaceclass) context).onframecapture(file);
                } else {
                    invalidate();
                }
            }
        } else {
            canvas.drawBitmap(get_bitmap(), 0, 0, null);
            invalidate();
        }
    }

    /**
     * Passes the flag to setStop on every falling element.
     */
    public void set(boolean aBoolean) {
        for (BokeshFalling2 leaf : leaves) {
            leaf.setStop(aBoolean);
        }
    }

    /**
     * Affects only the emoji frame changes; the falling elements and tick keep moving.
     */
    public void set_hap(boolean happy) {
        this.animated = happy;
    }

    /**
     * Starts a recording. It stores the image drawn over the background, reads the music track
     * when one is set, creates a new recorder for the output file and triggers the first onDraw.
     */
    public void setsavetrue3(Bitmap frontBitmap, boolean recording) {
        this.frontBitmap = frontBitmap;
        this.recording = recording;
        pause = false;
        if (MyApplication.getInstance().getMusicData() != null) {

            music_path = MyApplication.getInstance().getMusicData().track_data;
        }
        screen_recorder = new ScreenRecorder2(context, file, MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT, 15.0F, FIXED_VAL);
        screen_recorder.mixMusic(music_path, 18);
        invalidate();
    }
}
