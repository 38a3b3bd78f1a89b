/*
 * Draws a square animated frame: a background, an optional front overlay, thirteen bitmaps in two
 * rows that each bob up and down 4 px per frame, and fifty colour-shifted bubble sprites drawn on
 * top. onDraw keeps calling getBitmap and invalidate, so the view redraws itself continuously.
 * After setsavetrue7 turns capture on, onDraw re-runs init once and feeds 270 frames to a
 * ScreenRecorder2, reporting a percentage to the context. It then polls finishRecording and hands
 * the output file back through Interfaceclass. The context must implement Interfaceclass, and
 * bitmaps needs at least 13 entries, because getBitmap reads index 12.
 */
package com.dalritia.birthdayMVMaster.animations.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;

import com.dalritia.Constants;
import com.dalritia.MyApplication;
import com.dalritia.birthdayMVMaster.animations.falling_classes.Allphotoframes_BottomBubble1;
import com.dalritia.interfaces.Interfaceclass;
import com.dalritia.videorecord.ScreenRecorder2;

import java.io.File;
import java.util.ArrayList;

public class BdayView extends View {

    /**
     * Output video path, built once in the constructor; it is given to every recorder this view
     * creates and reported to the listener when recording finishes.
     */
    private final File file;
    public Bitmap backgroundBitmap;
    private Bitmap frontbitmap;
    /**
     * Indexes 0-4 form the first row and 5-12 the second. The height of index 0 alone sets both
     * rows' vertical baselines.
     */
    public ArrayList<Bitmap> bitmaps = new ArrayList<>();
    public Context context;
    /**
     * Drives the vertical layout and both bounce amplitudes. canvasSize drives the horizontal
     * layout and is the side of every frame bitmap.
     */
    public int baseSize;
    public int canvasSize;
    private boolean save = false;
    private ScreenRecorder2 screen_recorder;
    private boolean takebitmaps;
    private String music_path;
    /**
     * Bounce amplitude of the second row, 60/2000 of baseSize; for example, baseSize 2000 gives 60
     * px.
     */
    private int bounce_val1;
    public Bitmap bubbleBitmap;
    /**
     * Bounce amplitude of the first row, 50/2000 of baseSize; for example, baseSize 2000 gives 50
     * px.
     */
    public int bounceRange;
    /**
     * Direction flags, one per sprite: true moves the sprite up (y shrinks by 4 each frame), false
     * moves it down.
     */
    public boolean decrease1;
    private boolean decrease2, decrease3, decrease4, decrease5, decrease6, decrease7, decrease9, decrease10, decrease8, decrease11, decrease12;
    public int xPos0 = 0;
    public int xPos1 = 0;
    public int xPos2 = 0;
    public int xPos3 = 0;
    public int xPos4 = 0;
    public int xPos5 = 0;
    public int xPos6 = 0;
    public int xPos7 = 0;
    public int xPos8 = 0;
    public int xPos9 = 0;
    public int xPos10 = 0;
    public int xPos11 = 0;
    public int xPos12 = 0;

    public int yPos0 = 0;
    public int yPos1 = 0;
    public int yPos2 = 0;
    public int yPos3 = 0;
    public int yPos4 = 0;
    public int yPos5 = 0;
    public int yPos6 = 0;
    public int yPos7 = 0;
    public int yPos8 = 0;
    public int yPos9 = 0;
    public int yPos10 = 0;
    public int yPos11 = 0;
    public int yPos12 = 0;

    public boolean animating = true;

    /**
     * Only sprite 0 starts out moving up; the other flags default to false, so sprites 1-12 first
     * move down.
     */
    public boolean decrease0 = true;
    /**
     * One Paint per bubble, in the same order as bottomtleafList; each Paint is also handed to its
     * bubble.
     */
    public ArrayList<Paint> paints = new ArrayList<>();
    private ArrayList<Allphotoframes_BottomBubble1> bottomtleafList = new ArrayList<>();
    /**
     * Rotation in degrees applied to each bubble's colour matrix, stepped by 100 per bubble, so
     * the offsets run 0, 100, ..., 4900.
     */
    private int colorOffset;

    /**
     * Counts recorded frames from 0 to 270 and resets to 0 when the recorder finishes.
     */
    private int frameIndex = 0;
    private boolean pause = false;
    private int FIXED_VAL = 2000;



    /**
     * init runs here so that preview drawing already has positions and bubbles before any
     * recording starts.
     */
    public BdayView(Context context, ArrayList<Bitmap> bitmaps, int canvasSize, int baseSize, Bitmap backgroundBitmap, Bitmap bubbleBitmap) {
        super(context);
        this.context = context;
        this.bitmaps = bitmaps;

        this.baseSize = baseSize;
        this.canvasSize = canvasSize;
        this.bubbleBitmap = bubbleBitmap;
        this.backgroundBitmap = backgroundBitmap;
        init();

        file = new File(Constants.birthday_creation,
                Constants.getVideoName());
    }

    /**
     * Set once capture has re-run init, so the recording starts from the layout's starting
     * positions rather than wherever the preview left them.
     */
    private boolean first = false;



    /**
     * Lays out all thirteen sprites and rebuilds the bubble list. Each x is the previous x plus
     * half the width of the bitmap at its own index plus 10 px, so wide bitmaps overlap their
     * neighbours. The y values start at the bottom of each bounce band, minus different fractions
     * of the amplitude, so the sprites bob out of step.
     */
    private void init() {
        int space = 10;



        xPos0 = canvasSize / 15;
        xPos1 = xPos0 + bitmaps.get(1).getWidth() / 2 + space;
        xPos2 = xPos1 + bitmaps.get(2).getWidth() / 2 + space;
        xPos3 = xPos2 + bitmaps.get(3).getWidth() / 2 + space;
        xPos4 = xPos3 + bitmaps.get(4).getWidth() / 2 + space;
        xPos5 = canvasSize / 20;
        xPos6 = xPos5 + bitmaps.get(5).getWidth() / 2 + space;
        xPos7 = xPos6 + bitmaps.get(6).getWidth() / 2 + space;
        xPos8 = xPos7 + bitmaps.get(7).getWidth() / 2 + space;
        xPos9 = xPos8 + bitmaps.get(8).getWidth() / 2 + space;
        xPos10 = xPos9 + bitmaps.get(9).getWidth() / 2 + space;
        xPos11 = xPos10 + bitmaps.get(10).getWidth() / 2 + space;
        xPos12 = xPos11 + bitmaps.get(11).getWidth() / 2 + space;

        bounceRange = (int) (baseSize * 50 / 2000f);
        bounce_val1 = (int) (baseSize * 60 / 2000f);


        // Example with baseSize 2000 and a bitmap-0 height of 200: the first-row bottom is 571.43
        // + 100 = 671.43, so yPos0 = 671. With bounceRange 50, yPos1 = (int)(671.43 - 12) = 659.
        yPos0 = (int) (baseSize / 3.5f + bitmaps.get(0).getHeight() / 2);
        yPos1 = (int) (baseSize / 3.5f + bitmaps.get(0).getHeight() / 2 - (bounceRange) / 4);
        yPos2 = (int) (baseSize / 3.5f + bitmaps.get(0).getHeight() / 2 - (bounceRange) / 3);
        yPos3 = (int) (baseSize / 3.5f + bitmaps.get(0).getHeight() / 2 - (bounceRange) / 2);
        yPos4 = (int) (baseSize / 3.5f + bitmaps.get(0).getHeight() / 2 - (bounceRange) / 1);

        // Second-row bottom uses int division: with baseSize 2000 and height 200, it is 666 - 100
        // = 566. yPos6 is then 566 - 60/5 = 554.
        yPos5 = baseSize / 3 - bitmaps.get(0).getHeight() / 2;

        yPos6 = baseSize / 3 - bitmaps.get(0).getHeight() / 2 - (bounce_val1) / 5;
        yPos7 = baseSize / 3 - bitmaps.get(0).getHeight() / 2 - (bounce_val1) / 4;
        yPos8 = baseSize / 3 - bitmaps.get(0).getHeight() / 2 - (bounce_val1) / 3;
        yPos9 = baseSize / 3 - bitmaps.get(0).getHeight() / 2 - (bounce_val1) / 2;

        yPos10 = baseSize / 3 - bitmaps.get(0).getHeight() / 2 - (bounce_val1) / 1;
        yPos11 = baseSize / 3 - bitmaps.get(0).getHeight() / 2 - (bounce_val1) / 2;
        yPos12 = baseSize / 3 - bitmaps.get(0).getHeight() / 2 - (bounce_val1) / 3;
System.out.println("hhhhh  "+""+yPos0+"  "+yPos1+" "+yPos2+"  "+yPos3+"  "+yPos4+" wii"+canvasSize+" higg"+baseSize+" "+bounceRange);
        System.out.println("ppppp  "+""+yPos5+" "+yPos6+"   "+yPos7+"  "+yPos8+"  "+yPos9+"  "+yPos10+"  "+yPos11+" "+yPos12);

        // Clearing both lists first makes a repeated init replace the 50 bubbles instead of
        // appending another 50.
        bottomtleafList.clear();
        paints.clear();
        colorOffset = 0;
        for (int i = 0; i < 50; i++) {
            ColorMatrix colormatrix = null;
            ColorMatrixColorFilter colorfilter = null;
            colormatrix = new ColorMatrix();
            // The same angle is applied about all three colour axes, and each bubble gets its own
            // matrix, filter and Paint.
            colormatrix.setRotate(0, colorOffset);
            colormatrix.setRotate(1, colorOffset);
            colormatrix.setRotate(2, colorOffset);
            colorfilter = new ColorMatrixColorFilter(colormatrix);
            Paint paint = new Paint();
            paint.setColorFilter(colorfilter);
            bottomtleafList.add(new Allphotoframes_BottomBubble1(bubbleBitmap, canvasSize, canvasSize, paint));
            paints.add(paint);
            colorOffset += 100;
        }
    }


    /**
     * Returns a new canvasSize-square ARGB bitmap on every call, and advances the animation as a
     * side effect. Each call moves every sprite by 4 px (while animating) and steps every bubble,
     * so each extra call advances the motion by one more frame.
     */
    public Bitmap getBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(canvasSize, canvasSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(backgroundBitmap, 0, 0, null);

        if (frontbitmap != null) {
            canvas.drawBitmap(frontbitmap, 0, 0, null);
        }

        // Sprites are drawn at the positions computed by the previous call; the updates below only
        // take effect in the next frame.
        canvas.drawBitmap(bitmaps.get(0), xPos0, yPos0, null);
        canvas.drawBitmap(bitmaps.get(1), xPos1, yPos1, null);
        canvas.drawBitmap(bitmaps.get(2), xPos2, yPos2, null);
        canvas.drawBitmap(bitmaps.get(3), xPos3, yPos3, null);
        canvas.drawBitmap(bitmaps.get(4), xPos4, yPos4, null);
        canvas.drawBitmap(bitmaps.get(5), xPos5, yPos5, null);
        canvas.drawBitmap(bitmaps.get(6), xPos6, yPos6, null);
        canvas.drawBitmap(bitmaps.get(7), xPos7, yPos7, null);
        canvas.drawBitmap(bitmaps.get(8), xPos8, yPos8, null);
        canvas.drawBitmap(bitmaps.get(9), xPos9, yPos9, null);
        canvas.drawBitmap(bitmaps.get(10), xPos10, yPos10, null);
        canvas.drawBitmap(bitmaps.get(11), xPos11, yPos11, null);
        canvas.drawBitmap(bitmaps.get(12), xPos12, yPos12, null);

//----------------------row1--------------------------
        if (yPos0 >= (baseSize / 3.5f + bitmaps.get(0).getHeight() / 2)) {

            // At or below the band's bottom edge the sprite turns upward, and at or above the top
            // edge (bottom minus bounceRange) it turns downward. Between the edges the current
            // direction is kept.
            decrease0 = true;
            System.out.println();
        } else if (yPos0 <= (baseSize / 3.5f + bitmaps.get(0).getHeight() / 2 - (bounceRange) / 1)) {
            decrease0 = false;
        }
        // Trace with bottom 671.43 and bounceRange 50: yPos0 goes 671, 667, ... 623, 619. At 619
        // (<= 621.43) it flips and climbs back to 675 (>= 671.43), so it oscillates in about
        // 619-675. When animating is false, the flags still update but positions stay frozen.
        if (animating) {
            if (decrease0) {
                yPos0 = yPos0 - 4;
            } else {
                yPos0 = yPos0 + 4;
            }
        }

        // Sprites 1-4 share sprite 0's band; only their starting y and initial direction differ.
        if (yPos1 >= (baseSize / 3.5f + bitmaps.get(0).getHeight() / 2)) {

            decrease1 = true;
        } else if (yPos1 <= (baseSize / 3.5f + bitmaps.get(0).getHeight() / 2 - (bounceRange) / 1)) {
            decrease1 = false;
        }
        if (animating) {
            if (decrease1) {
                yPos1 = yPos1 - 4;
            } else {
                yPos1 = yPos1 + 4;
            }
        }


        if (yPos2 >= (baseSize / 3.5f + bitmaps.get(0).getHeight() / 2)) {

            decrease2 = true;
        } else if (yPos2 <= (baseSize / 3.5f + bitmaps.get(0).getHeight() / 2 - (bounceRange) / 1)) {
            decrease2 = false;
        }
        if (animating) {
            if (decrease2) {
                yPos2 = yPos2 - 4;
            } else {
                yPos2 = yPos2 + 4;
            }
        }


        if (yPos3 >= (baseSize / 3.5f + bitmaps.get(0).getHeight() / 2)) {

            decrease3 = true;
        } else if (yPos3 <= (baseSize / 3.5f + bitmaps.get(0).getHeight() / 2 - (bounceRange) / 1)) {
            decrease3 = false;
        }
        if (animating) {
            if (decrease3) {
                yPos3 = yPos3 - 4;
            } else {
                yPos3 = yPos3 + 4;
            }
        }


        if (yPos4 >= (baseSize / 3.5f + bitmaps.get(0).getHeight() / 2)) {

            decrease4 = true;
        } else if (yPos4 <= (baseSize / 3.5f + bitmaps.get(0).getHeight() / 2 - (bounceRange) / 1)) {
            decrease4 = false;
        }
        if (animating) {
            if (decrease4) {
                yPos4 = yPos4 - 4;
            } else {
                yPos4 = yPos4 + 4;
            }
        }

        //------------------row2------------------


        if (yPos5 >= (baseSize / 3 - bitmaps.get(0).getHeight() / 2)) {

            // The second row uses its own band, from (baseSize/3 - h/2 - bounce_val1) up to
            // (baseSize/3 - h/2). Its bottom is computed with int division, unlike the first row's
            // float bottom.
            decrease5 = true;
        } else if (yPos5 <= (baseSize / 3 - bitmaps.get(0).getHeight() / 2 - (bounce_val1) / 1)) {
            decrease5 = false;
        }
        if (animating) {
            if (decrease5) {
                yPos5 = yPos5 - 4;
            } else {
                yPos5 = yPos5 + 4;
            }
        }


        if (yPos6 >= (baseSize / 3 - bitmaps.get(0).getHeight() / 2)) {

            decrease6 = true;
        } else if (yPos6 <= (baseSize / 3 - bitmaps.get(0).getHeight() / 2 - (bounce_val1) / 1)) {
            decrease6 = false;
        }
        if (animating) {
            if (decrease6) {
                yPos6 = yPos6 - 4;
            } else {
                yPos6 = yPos6 + 4;
            }
        }

        if (yPos7 >= (baseSize / 3 - bitmaps.get(0).getHeight() / 2)) {

            decrease7 = true;
        } else if (yPos7 <= (baseSize / 3 - bitmaps.get(0).getHeight() / 2 - (bounce_val1) / 1)) {
            decrease7 = false;
        }
        if (animating) {
            if (decrease7) {
                yPos7 = yPos7 - 4;
            } else {
                yPos7 = yPos7 + 4;
            }
        }


        if (yPos8 >= (baseSize / 3 - bitmaps.get(0).getHeight() / 2)) {

            decrease8 = true;
        } else if (yPos8 <= (baseSize / 3 - bitmaps.get(0).getHeight() / 2 - (bounce_val1) / 1)) {
            decrease8 = false;
        }
        if (animating) {
            if (decrease8) {
                yPos8 = yPos8 - 4;
            } else {
                yPos8 = yPos8 + 4;
            }
        }

        if (yPos9 >= (baseSize / 3 - bitmaps.get(0).getHeight() / 2)) {

            decrease9 = true;
        } else if (yPos9 <= (baseSize / 3 - bitmaps.get(0).getHeight() / 2 - (bounce_val1) / 1)) {
            decrease9 = false;
        }
        if (animating) {
            if (decrease9) {
                yPos9 = yPos9 - 4;
            } else {
                yPos9 = yPos9 + 4;
            }
        }

        if (yPos10 >= (baseSize / 3 - bitmaps.get(0).getHeight() / 2)) {

            decrease10 = true;
        } else if (yPos10 <= (baseSize / 3 - bitmaps.get(0).getHeight() / 2 - (bounce_val1) / 1)) {
            decrease10 = false;
        }
        if (animating) {
            if (decrease10) {
                yPos10 = yPos10 - 4;
            } else {
                yPos10 = yPos10 + 4;
            }
        }

        if (yPos11 >= (baseSize / 3 - bitmaps.get(0).getHeight() / 2)) {

            decrease11 = true;
        } else if (yPos11 <= (baseSize / 3 - bitmaps.get(0).getHeight() / 2 - (bounce_val1) / 1)) {
            decrease11 = false;
        }
        if (animating) {
            if (decrease11) {
                yPos11 = yPos11 - 4;
            } else {
                yPos11 = yPos11 + 4;
            }
        }

        if (yPos12 >= (baseSize / 3 - bitmaps.get(0).getHeight() / 2)) {

            decrease12 = true;
        } else if (yPos12 <= (baseSize / 3 - bitmaps.get(0).getHeight() / 2 - (bounce_val1) / 1)) {
            decrease12 = false;
        }
        if (animating) {
            if (decrease12) {
                yPos12 = yPos12 - 4;
            } else {
                yPos12 = yPos12 + 4;
            }
        }
        // Bubbles are drawn after the sprites, so they appear on top. Each one gets handleFalling
        // before drawLeaf, in list order.
        for (int i = 0; i < bottomtleafList.size(); i++) {
            Allphotoframes_BottomBubble1 leaf = bottomtleafList.get(i);


            leaf.handleFalling();
            leaf.drawLeaf(canvas);

        }


        return bitmap;
    }









    /**
     * Has three modes: capturing frames 0-269, waiting for the recorder at 270, and a plain
     * preview that redraws forever.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (takebitmaps) {
            // frameIndex 0..269 gives exactly 270 recorded frames.
            if (frameIndex < 270) {

                if (!first) {
                    init();
                    first = true;
                }
                Bitmap bitmap = getBitmap();
                canvas.drawBitmap(bitmap, 0, 0, null);
                // Progress is a truncated percentage: frameIndex 135 gives 50, and the last
                // captured frame gives 99. The cast fails unless the context implements
                // Interfaceclass.
                int pro = (int) (((float) frameIndex / 270) * 100);
                Interfaceclass interfaceclass = (Interfaceclass) context;
                interfaceclass.onframecapture(pro);
                // The same bitmap is shown on screen and handed to the recorder.
                screen_recorder.recordBitmap(bitmap);
                // Requesting another draw is what drives the capture loop forward, one frame per
                // onDraw.
                invalidate();
                frameIndex++;
            } else if (frameIndex == 270) {
                Bitmap bitmap = getBitmap();
                canvas.drawBitmap(bitmap, 0, 0, null);
                if (screen_recorder.finishRecording()) {
                    takebitmaps = false;
                    frameIndex = 0;


                    Interfaceclass interfaceclass = (Interfaceclass) context;
                    interfaceclass.onframecapture(file);

                } else {
                    // Not finished yet, so schedule another draw to poll again; the animation
                    // keeps advancing meanwhile.
                    invalidate();
                }
            }
        } else {
            // Preview mode: draw and immediately schedule the next frame, with nothing recorded.
            Bitmap bitmap = getBitmap();
            canvas.drawBitmap(bitmap, 0, 0, null);
            invalidate();
        }

    }

    /**
     * Freezes or resumes only the sprite bobbing; the bubbles and redrawing carry on.
     */
    public void set_hap(boolean b) {
        animating = b;
    }

    /**
     * Forwards the flag to every bubble through setStop.
     */
    public void set(boolean b) {
        for (Allphotoframes_BottomBubble1 l : bottomtleafList
        ) {
            l.setStop(b);
        }
    }

    /**
     * Stores the overlay and capture flag, and builds a fresh recorder for the shared output file.
     * If no music data is present, music_path keeps its earlier value, which starts as null. A
     * recorder is created even when takebitmaps is false.
     */
    public void setsavetrue7(Bitmap frontbitmap, boolean takebitmaps) {
        this.frontbitmap = frontbitmap;
        this.takebitmaps = takebitmaps;
        pause = false;
        if (MyApplication.getInstance().getMusicData() != null) {
            this.music_path = MyApplication.getInstance().getMusicData().track_data;
        }

        screen_recorder = new ScreenRecorder2(context, file, MyApplication.VIDEO_WIDTH,
                MyApplication.VIDEO_HEIGHT, 15, FIXED_VAL);
        screen_recorder.mixMusic(music_path,18);
        invalidate();
    }


}
