/*
 * Renders a row of 13 candle bitmaps over a background and an optional front image, fading
 * coloured columns behind them while each candle rises into view one after another, and can feed
 * those frames to a ScreenRecorder2 to make a video. initial() builds the per-candle arrays and
 * paints, and getimg() reads and advances them on every call, so each drawn frame is also one
 * animation step. onDraw() keeps redrawing through invalidate(). Once setsavetrue8() has created
 * the recorder and set recording, onDraw() resets the state on the first frame, records 420
 * frames, waits for the recorder to finish and reports the output file to the context, which must
 * implement Interfaceclass.
 */
package com.dalritia.birthdayMVMaster.animations.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;


import com.dalritia.Constants;
import com.dalritia.MyApplication;
import com.dalritia.interfaces.Interfaceclass;
import com.dalritia.videorecord.ScreenRecorder2;

import java.io.File;
import java.util.ArrayList;

public class Candles_Theme extends View {



    public Context context;
    public int size;
    public Paint textPaint;
    public ArrayList<Bitmap> bitmaps = new ArrayList<>();
    public Bitmap background;
    public ArrayList<Paint> filterPaints = new ArrayList<>();
    public ArrayList<Paint> shaderPaints = new ArrayList<>();
    public boolean[] flags;
    public int[] offsets;
    /**
     * Alpha of each candle's column paint, lowered from 255 to 0 in steps of 5. Candle i reads
     * bitmaps, filterPaints, shaderPaints and these arrays at index i, so each must hold 13
     * entries.
     */
    public int[] alphas;
    /**
     * Top y of each candle. Starting at size places the candle just below the bottom edge.
     */
    public float[] yPositions;
    private ScreenRecorder2 screen_recorder;
    public boolean recording;
    private BitmapShader fillBMPshader;
    public Bitmap fillBitmap;
    public int frameIndex = 0;
    public boolean initialized = false;
    private final File file;
    public Bitmap frontBitmap;
    private String music_path;
    private boolean pause = false;
    private  int FIXED_VAL = 2000;
    public boolean animating = true;

    /**
     * Resets every candle to its start, with alpha 255 and its top below the canvas, and rebuilds
     * both paint lists. Calling it again restarts the animation. It needs bitmaps to be non-empty
     * and fillBitmap to be set.
     */
    public void initial() {
        filterPaints.clear();
        shaderPaints.clear();

        offsets = null;
        alphas = null;
        flags = null;


        yPositions = new float[]{size, size, size, size, size, size, size, size, size, size, size, size, size};
        int letterHeight = bitmaps.get(0).getHeight();
        flags = new boolean[]{false, false, false, false, false, false, false, false, false, false, false, false, false};
        // Each candle's value goes to ThemeMath.hueFilter, so each one gets its own color filter.
        offsets = new int[]{12, 35, 67, 900, 453, 221, 150, 125, 333, 876, 98, 32, 675};

        alphas = new int[]{255, 255, 255, 255, 255, 255, 255, 255, 255, 255, 255, 255, 255};


        for (int i = 0; i < flags.length; i++) {
            ColorMatrix colorMatrix = new ColorMatrix();
            ColorMatrixColorFilter colorFilter = ThemeMath.hueFilter(colorMatrix, offsets[i]);
            Paint paint = new Paint();
            paint.setColorFilter(colorFilter);
            filterPaints.add(paint);
        }

        // One shader tiles fillBitmap in both directions and is shared by all 13 column paints,
        // which differ only in alpha.
        fillBMPshader = new BitmapShader(fillBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        for (int i = 0; i < flags.length; i++) {
            Paint paint = new Paint();

            paint.setAlpha(255);
            paint.setShader(fillBMPshader);
            shaderPaints.add(paint);
        }

        textPaint = new Paint();

        textPaint.setColor(Color.RED);
        textPaint.setTextSize(size / 15);


    }

    /**
     * candles_list needs at least 13 bitmaps, because getimg() reads indices 0 to 12. The closing
     * call to initial() builds the paint fields that drawing uses.
     */
    public Candles_Theme(Context context, ArrayList<Bitmap> candles_list, Bitmap background, int size, Bitmap fillBitmap) {
        super(context);
        this.context = context;
        this.size = size;
        bitmaps = candles_list;
        this.background = background;
        ArrayList<Paint> filterPaints = new ArrayList<>();
        final ArrayList<Paint> shaderPaints = new ArrayList<>();
        int letterHeight = bitmaps.get(0).getHeight();
        flags = new boolean[]{false, false, false, false, false, false, false, false, false, false, false, false, false};
        offsets = new int[]{12, 35, 67, 900, 453, 221, 150, 125, 333, 876, 98, 32, 675};

        alphas = new int[]{255, 255, 255, 255, 255, 255, 255, 255, 255, 255, 255, 255, 255};


        yPositions = new float[]{size, size, size, size, size, size, size, size, size, size, size, size, size};

        this.fillBitmap = fillBitmap;
        // The output path is fixed for the life of this view, so every recording from this
        // instance writes to the same file.
        file = new File(Constants.birthday_creation,
                Constants.getVideoName());
        initial();
    }

    public Bitmap getimg() {

        // Draws one frame into a new size-by-size bitmap and advances the animation as a side
        // effect.
        Bitmap bm = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        canvas.drawBitmap(background, 0, 0, null);

        if (frontBitmap != null) {
            canvas.drawBitmap(frontBitmap, 0, 0, null);

        }


        int alphaChange = 5;


        int letterCount = 0;

        // Candle 0 begins fading on the first call and is not gated by animating, so it moves even
        // while the other candles are held.
        if (alphas[letterCount] > 0) {
            alphas[letterCount] -= alphaChange;
            shaderPaints.get(letterCount).setAlpha(alphas[letterCount]);
            // The candle rises 5 px per call until its top reaches size minus the height of
            // bitmaps.get(0). For example, size 1080 and height 200 stop it at 880 after 40 calls.
            if (yPositions[letterCount] > size - bitmaps.get(0).getHeight()) {

                yPositions[letterCount] -= 5;
            }



        }
        int spacing = 10;
        // Column for candle 0, spanning x 0 to size/13 over the full height. Its paint's alpha is
        // what fades.
        canvas.drawRect(0, size, size / 13, 0, shaderPaints.get(letterCount));
        canvas.drawBitmap(bitmaps.get(letterCount), 0, yPositions[0], filterPaints.get(letterCount));
        letterCount = 1;



        while (letterCount < 13) {
            // Column i starts at i*(size/13). With size 1300, candle 5 sits at x 500, and its
            // column runs to 610 because of the 10 px spacing.
            int spacedX = letterCount * (size / 13);
            canvas.drawRect(spacedX, size, (letterCount + 1) * (size / 13) + spacing, 0, shaderPaints.get(letterCount));
            canvas.drawBitmap(bitmaps.get(letterCount), letterCount * (size / 13), yPositions[letterCount], filterPaints.get(letterCount));
            if (animating) {
                // a candle starts fading only once the previous one is mostly faded
                if (alphas[letterCount] > 0) {
                    // Candle 0 drops from 255 to 95 on its 32nd call, so candle 1 starts on that
                    // same call, and each later candle starts 31 calls after the one before.
                    // alphas[i-1] has already been lowered earlier in this same call.
                    if (alphas[letterCount - 1] < 100) {
                        alphas[letterCount] -= alphaChange;
                        shaderPaints.get(letterCount).setAlpha(alphas[letterCount]);

                        if (yPositions[letterCount] > size - bitmaps.get(0).getHeight()) {

                            yPositions[letterCount] -= 5;
                        }


                    }
                }
            }
            letterCount = letterCount + 1;
        }








        return bm;
    }


    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (recording) {
            if (frameIndex < 420) {
                // initialized is only set here, so the reset done by initial() happens on the
                // first recorded frame.
                if (!initialized) {
                    initial();

                    initialized = true;
                }
                Bitmap bm = getimg();
                canvas.drawBitmap(bm, 0, 0, null);
                // Progress runs from 0 to 99 over the 420 frames; frame 210 reports 50.
                int progress = (int) ((frameIndex / 420.f) * 100);
                ((Interfaceclass) context).onframecapture(progress);

                screen_recorder.recordBitmap(bm);

                invalidate();
                frameIndex = frameIndex + 1;
            } else if (frameIndex == 420) {
                Bitmap bm = getimg();
                canvas.drawBitmap(bm, 0, 0, null);
                boolean recordedThisFrame = screen_recorder.isRecordingFinished();
                if (recordedThisFrame) {
                    recording = false;
                    frameIndex = 0;
                    ((Interfaceclass) context).onframecapture(file);
                } else {
                    invalidate();
                }
            }
        } else {

            System.out.println("vvvvvvvv");
            // Preview mode draws and advances on every redraw without recording.
            canvas.drawBitmap(getimg(), 0, 0, null);
            invalidate();
        }
    }

    /**
     * Holds or releases candles 1 to 12 only. Candle 0 is not affected.
     */
    public void set(boolean alphahandle) {
        this.animating = alphahandle;
    }

    /**
     * Starts a recording. It stores the image drawn over the background, takes the current music
     * track when one is set, creates a new recorder for the output file and triggers the first
     * onDraw. With no music data, music_path keeps its earlier value.
     */
    public void setsavetrue8(Bitmap frontBitmap, boolean recording) {
        this.frontBitmap = frontBitmap;
        this.recording = recording;
        pause = false;
        if (MyApplication.getInstance().getMusicData() != null) {

            music_path = MyApplication.getInstance().getMusicData().track_data;
        }
        screen_recorder = new ScreenRecorder2(context, file, MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT, 15.0F, FIXED_VAL);
        screen_recorder.mixMusic(music_path, 28);
        invalidate();
    }
}
