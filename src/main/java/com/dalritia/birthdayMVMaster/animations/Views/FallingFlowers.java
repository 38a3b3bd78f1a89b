/*
 * Composes one square animation frame per call and shows it, or records it into a video.
 * get_bitmap draws the background, an optional overlay, a text bitmap drifting diagonally back and
 * forth, two corner bitmaps that swap on a counter, and falling particles. It advances that state
 * as it draws, so each call is one animation step. onDraw shows each frame and invalidates to keep
 * redrawing. After setsavetrue13 turns on save, onDraw also hands 270 frames to a ScreenRecorder2,
 * stops it, and reports the file to the context cast to Interfaceclass.
 */
package com.dalritia.birthdayMVMaster.animations.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;


import com.dalritia.Constants;
import com.dalritia.MyApplication;
import com.dalritia.R;
import com.dalritia.interfaces.Interfaceclass;
import com.dalritia.videorecord.ScreenRecorder2;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class FallingFlowers extends View {
    public static final int PARTICLE_COUNT = 50;
    public Context context;
    public Bitmap background;
    public ArrayList<Bitmap> sourceBitmaps = new ArrayList<Bitmap>();
    public int size;
    public Random random = new Random();
    public Paint fillPaint = new Paint();
    public ArrayList<Bitmap> leafBitmaps = new ArrayList<Bitmap>();
    /**
     * Corner art: indices 0 and 2 form one bottom-right/bottom-left pair, and 1 and 3 the other;
     * get_bitmap alternates the two pairs.
     */
    public int[] leafDrawables = {
            R.drawable.flower_rotation1,
            R.drawable.flower_rotation2,
            R.drawable.flowerleftside1,
            R.drawable.flowerleftside2
    };
    public ArrayList<Paint> leafPaints = new ArrayList<Paint>();
    /**
     * Hue offset for the next particle paint. init adds 100 per particle and never resets it, so
     * particle 1 gets 100, and a second init continues from 5000.
     */
    public int colorOffset = 0;
    public boolean animate = true;
    private ArrayList<Allphotoframes_BottomBubble2> bottomtleafList = new ArrayList<Allphotoframes_BottomBubble2>();
    private Bitmap text;
    private int x;
    private int y;
    private boolean decrease;
    public Bitmap overlay;
    private boolean save;
    private boolean pause = false;
    private ScreenRecorder2 screen_recorder;
    private boolean first;
    private String music_path;
    private final File file;
    private int FIXED_VAL = 2000;
    private int frameIndex;

    public FallingFlowers(Context context, Bitmap background, int size, ArrayList<Bitmap> sourceBitmaps, ArrayList<Bitmap> sprites) {
        super(context);
        this.context = context;
        this.background = background;
        this.size = size;
        this.sourceBitmaps = sourceBitmaps;

        fillPaint.setStyle(Paint.Style.FILL);
        file = new File(Constants.birthday_creation, Constants.getVideoName());

        init();
    }

    private boolean yes;

    /**
     * Rebuilds the particles and their paints, and puts the text back at (size/4, size/2).
     * leafBitmaps is not cleared, so each call appends four more; get_bitmap reads only indices 0
     * to 3, which stay the first four loaded.
     */
    private void init() {

        bottomtleafList.clear();
        leafPaints.clear();

        x = size / 4;
        y = size / 2;

        for (int i = 0; i < leafDrawables.length; i++) {

            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), leafDrawables[i]);
            // Each corner bitmap is scaled to a size/3 square whatever its aspect ratio, e.g.
            // 333×333 for size 1000.
            bitmap = Bitmap.createScaledBitmap(bitmap, size / 3, size / 3, true);
            leafBitmaps.add(bitmap);
        }

        text = BitmapFactory.decodeResource(getResources(), R.drawable.flower_text);

        for (int i = 0; i < PARTICLE_COUNT; i++) {
            ColorMatrix matrix = new ColorMatrix();
            ColorMatrixColorFilter colorFilter = ThemeMath.hueFilter(matrix, colorOffset);

            Paint paint = new Paint();
            paint.setColorFilter(colorFilter);
            // nextInt(5) picks among the first five entries, so sourceBitmaps needs at least five
            // or get throws IndexOutOfBoundsException.
            bottomtleafList.add(new Allphotoframes_BottomBubble2(sourceBitmaps.get(random.nextInt(5)), size, size));
            leafPaints.add(paint);

            colorOffset += 100;
        }

    }

    public Bitmap get_bitmap() {

        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(background, 0, 0, null);

        if (overlay != null) {
            canvas.drawBitmap(overlay, 0, 0, null);
        }


        canvas.drawBitmap(text, x, y, null);

        // Bounces the text along a 50 px diagonal; with decrease true both coordinates grow. For
        // size 1000 it runs from (250, 500) to (300, 550) and back, one pixel per frame.
        if (x <= size / 4 && y <= size / 2) {
            decrease = true;
        } else if (x >= size / 4 + 50 && y >= size / 2 + 50) {
            decrease = false;
        }

        if (animate) {
            if (decrease) {
                y += 1;
                x += 1;
            } else {
                y -= 1;
                x -= 1;
            }

        }
        // swapCounter 0 to 20 shows pair 0/2, and 21 to 40 shows pair 1/3. At 41 it is reset to 0
        // within the same frame, so after the first pass the cycle is 41 frames.
        if (swapCounter > 20 && swapCounter <= 40) {
            canvas.drawBitmap(leafBitmaps.get(1), size - leafBitmaps.get(1).getWidth(), size - leafBitmaps.get(1).getHeight(), null);
            canvas.drawBitmap(leafBitmaps.get(3), 0, size - leafBitmaps.get(3).getHeight(), null);
        } else {
            if (swapCounter > 40) {
                swapCounter = 0;
            }
            canvas.drawBitmap(leafBitmaps.get(0), size - leafBitmaps.get(0).getWidth(), size - leafBitmaps.get(0).getHeight(), null);
            canvas.drawBitmap(leafBitmaps.get(2), 0, size - leafBitmaps.get(2).getHeight(), null);
        }

        if (animate) {
            swapCounter++;
        }

        // Each particle is moved before it is drawn, so the frame shows its position after this
        // step.
        for (int i = 0; i < bottomtleafList.size(); i++) {
            Allphotoframes_BottomBubble2 leaf = bottomtleafList.get(i);
            leaf.handleFalling();
            leaf.drawLeaf(canvas);

        }


        return bitmap;

    }

    private int swapCounter;

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (save) {

            // Recording is exactly 270 frames, one per onDraw. 270 divided by the 15.0F passed to
            // ScreenRecorder2 gives 18, the value passed to mixMusic. The percentage reaches 99 on
            // the last frame.
            if (frameIndex < 270) {
                // Rebuilds the particles and the text position once per recording, so the video
                // starts from a fresh layout; swapCounter keeps its value.
                if (!first) {
                    init();
                    first = true;
                }
                Bitmap bitmap = get_bitmap();
                canvas.drawBitmap(bitmap, 0, 0, null);
                int percentage = (int) (((float) frameIndex / 270) * 100);
                ((Interfaceclass) context).onframecapture(percentage);
                this.screen_recorder.recordBitmap(bitmap);
                invalidate();

                frameIndex++;
            } else if (frameIndex == 270) {

                Bitmap bitmap = get_bitmap();
                canvas.drawBitmap(bitmap, 0, 0, null);
                if (this.screen_recorder.stopRecording()) {
                    save = false;
                    frameIndex = 0;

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
     * Passes the stop flag to every particle; the text drift and the corner swap follow animate
     * instead.
     */
    public void set(boolean stop) {
        for (Allphotoframes_BottomBubble2 bubble : bottomtleafList) {
            bubble.setStop(stop);
        }
    }

    public void set_hap(boolean s) {
        animate = s;
    }

    /**
     * Stores the overlay that get_bitmap draws on every later frame, creates a new recorder, and
     * clears first so the next recorded frame calls init. If no music data is set, music_path
     * keeps its previous value, or null.
     */
    public void setsavetrue13(Bitmap bitmap, boolean d) {
        this.overlay = bitmap;
        this.save = d;
        pause = false;
        first = false;

        if (MyApplication.getInstance().getMusicData() != null) {
            music_path = MyApplication.getInstance().getMusicData().track_data;
        }
        this.screen_recorder = new ScreenRecorder2(this.context, file, MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT, 15.0F, FIXED_VAL);

        this.screen_recorder.mixMusic(music_path, 18);


        invalidate();
    }


}
