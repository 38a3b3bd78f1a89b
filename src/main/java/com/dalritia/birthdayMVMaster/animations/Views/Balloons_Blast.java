/*
 * Animates a grid of hue-tinted balloons that pop two at a time, then shows rising bubbles and
 * blinking text, and can record the frames to a video file. get_bitmap builds each size-by-size
 * frame and advances the tick-driven state. onDraw shows that frame and, once setsavetrue2 has
 * turned recording on, feeds 270 frames to the recorder and reports progress and the finished file
 * to the hosting context. initial resets the grid and the bubbles, while set and set_hap pause
 * bubble motion and tick progress.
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
import com.dalritia.birthdayMVMaster.animations.falling_classes.Allphotoframes_BottomBubble;
import com.dalritia.interfaces.Interfaceclass;
import com.dalritia.videorecord.ScreenRecorder2;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class Balloons_Blast extends View {

    public int tickCount = 0;
    public int alpha = 255;
    public ArrayList<Paint> paints = new ArrayList<>();
    /**
     * Grid columns for 43 balloons, paired index by index with the rows in yPositions; each column
     * is multiplied by the balloon width when drawn.
     */
    public int[] xPositions = new int[]{1, 4, 6, 0, 3, 5, 3, 1, 4, 5, 2, 6, 0, 2, 5, 1, 6, 4, 3, 0, 0, 1, 2, 3, 4, 5, 6, 4, 3, 2, 5, 3, 1, 6, 0, 2, 0, 5, 4, 2, 1, 6, 6};
    public int[] yPositions = new int[]{0, 2, 1, 4, 0, 3, 2, 2, 3, 1, 5, 4, 1, 2, 5, 1, 2, 1, 4, 2, 5, 4, 3, 1, 5, 2, 5, 4, 3, 4, 0, 5, 5, 3, 3, 0, 0, 4, 0, 1, 3, 0, 0};
    private boolean first;
    public int blastIndex;
    private ArrayList<Integer> xarrlist;
    private ArrayList<Integer> yarrlist;
    private ArrayList<Boolean> blast;
    public Bitmap balloon;
    public Bitmap background;
    public Bitmap text1Bitmap;
    public Bitmap text2Bitmap;
    private Bitmap front;
    public int size;
    private ArrayList<Allphotoframes_BottomBubble> bottomtleafList = new ArrayList<>();
    private boolean takebitmaps = false;
    public boolean animating = true;
    private boolean pause = false;
    public Context context;
    private int frameCount;
    private File file;
    /**
     * Passed as-is to the ScreenRecorder2 constructor.
     */
    private int FIXED_VAL = 2000;
    private ScreenRecorder2 screen_recorder;
    private String music_path;
    private boolean save;
    /**
     * Counts frames after the grid is empty, to switch between the two text bitmaps.
     */
    private int blinkFrame;
    public Paint alphaPaint;

    public Balloons_Blast(Context context, Bitmap background, Bitmap balloon, int size, Bitmap text1Bitmap) {
        super(context);
        this.context = context;
        this.background = background;
        this.balloon = balloon;
        this.size = size;
        alphaPaint = new Paint();
        alphaPaint.setAlpha(alpha);
        xarrlist = new ArrayList<>();
        yarrlist = new ArrayList<>();
        blast = new ArrayList<>();

        text1Bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.baloonblast_text1);
        // Both text bitmaps span the full width and half the height of the size-by-size frame.
        this.text1Bitmap = Bitmap.createScaledBitmap(text1Bitmap, size, size / 2, true);

        Bitmap text2Bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.baloonblast_text2);

        this.text2Bitmap = Bitmap.createScaledBitmap(text2Bitmap, size, size / 2, true);


        file = new File(Constants.birthday_creation, Constants.getVideoName());
        initial(0);

    }

    private void initial(int hue) {
        bottomtleafList.clear();
        blast.clear();
        xarrlist.clear();
        yarrlist.clear();
        // Each of the 50 bubbles gets its own paint, tinted 100 hue units past the previous one
        // (0, 100, 200 and so on). get_bitmap reads paints by grid slot, so slot i uses bubble i's
        // tint.
        for (int i = 0; i < 50; i++) {
            ColorMatrix colorMatrix = new ColorMatrix();
            ColorMatrixColorFilter colorMatrixColorFilter = ThemeMath.hueFilter(colorMatrix, hue);
            Paint paint = new Paint();
            paint.setColorFilter(colorMatrixColorFilter);
            bottomtleafList.add(new Allphotoframes_BottomBubble(balloon, size, size, paint));
            paints.add(paint);
            hue = hue + 100;
        }
        // Copies the fixed layout into mutable lists so get_bitmap can remove popped entries;
        // blast gets one false flag per slot.
        for (int i = 0; i < xPositions.length; i++) {
            yarrlist.add(yPositions[i]);
            xarrlist.add(xPositions[i]);
            blast.add(false);
        }
    }


    public Bitmap get_bitmap() {
        Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);


        c.drawBitmap(background, 0, 0, null);
        if (front != null) {
            c.drawBitmap(front, 0, 0, null);
        }

        for (int i = 0; i < xarrlist.size(); i++) {


            if (blast.get(i)) {

                // Rows are spaced at the balloon height divided by 1.55, so rows overlap: row 2 of
                // a 155 px balloon sits at y 200.
                c.drawBitmap(balloon, xarrlist.get(i) * balloon.getWidth(), yarrlist.get(i) * (balloon.getHeight()) / 1.55f, paints.get(i));

            } else {
                c.drawBitmap(balloon, xarrlist.get(i) * balloon.getWidth(), yarrlist.get(i) * (balloon.getHeight()) / 1.55f, paints.get(i));
            }

        }
        // On even ticks the last two slots are flagged; on ticks divisible by 4 they are also
        // removed, so the grid shrinks by two every fourth tick: 43, 41, 39 and on down to 1.
        if (tickCount % 2 == 0) {
            try {

                blastIndex = xarrlist.size() - 1;
                blast.set(blastIndex, true);
                blast.set(blastIndex - 1, true);
            } catch (Exception ex) {
            }

        }
        // With one balloon left, index -1 throws and the catch skips it, so counting from tick 0
        // the last balloon goes at tick 84 and the grid stays empty after that.
        if (tickCount % 4 == 0) {
            try {
                yarrlist.remove(blastIndex);
                xarrlist.remove(blastIndex);
                yarrlist.remove(blastIndex - 1);
                xarrlist.remove(blastIndex - 1);
            } catch (Exception ex) {

            }

        }
        // The bubbles move and the text appears only after the grid is empty.
        if (xarrlist.size() == 0) {
            for (int i = 0; i < bottomtleafList.size(); i++) {
                Allphotoframes_BottomBubble bubble = bottomtleafList.get(i);
                bubble.handleFalling();
                bubble.drawLeaf(c);


                if (takebitmaps) {

                    // While recording, sets save once the first bubble's y passes the frame size.
                    if (bottomtleafList.get(0).getY() > size) {

                        save = true;
                    }
                }
            }
            // The text cycles over 41 frames: text1 shows while blinkFrame is 1 to 20 and text2
            // while it is 21 to 40. At 41 the counter resets to 0 and text1 shows again.
            if (blinkFrame > 20) {
                if (blinkFrame > 20 && blinkFrame <= 40) {
                    c.drawBitmap(text2Bitmap, (size / 2) - (text1Bitmap.getWidth() / 2), size / 2, null);
                } else {
                    blinkFrame = 0;
                    c.drawBitmap(text1Bitmap, (size / 2) - (text1Bitmap.getWidth() / 2), size / 2, null);
                }
            } else {

                c.drawBitmap(text1Bitmap, (size / 2) - (text1Bitmap.getWidth() / 2), size / 2, null);
            }
            if (animating) {
                blinkFrame++;
            }
            // Fades alphaPaint by 2 per frame, so starting from 255 it reaches 0 after 128 frames.
            alpha = alpha - 2;
            if (alpha < 0) {
                alpha = 0;
            }


            alphaPaint.setAlpha(alpha);


        }


        // Because tickCount drives the pop sequence, set_hap(false) freezes it.
        if (animating) {
            tickCount++;
        }


        return b;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (takebitmaps) {

            // Frames 0 to 269 are drawn and recorded. The first recorded frame resets the scene
            // through initial(0), while tickCount carries on from its current value.
            if (frameCount < 270) {
                if (!first) {
                    initial(0);
                    first = true;
                }


                Bitmap bitmap = get_bitmap();
                canvas.drawBitmap(bitmap, 0, 0, null);
                // Progress percent for the host, which must implement Interfaceclass; for example,
                // frame 135 gives 50.
                int t = (int) (((float) frameCount / 270) * 100);
                ((Interfaceclass) context).onframecapture(t);
                screen_recorder.recordBitmap(bitmap);
                invalidate();
                frameCount++;


            } else if (frameCount == 270) {
                Bitmap bitmap = get_bitmap();
                canvas.drawBitmap(bitmap, 0, 0, null);
                // Frame 270 is drawn but not recorded. If finishRecording returns false the view
                // redraws and tries again; otherwise it clears the count, leaves recording mode
                // and hands the file to the host.
                if (screen_recorder.finishRecording()) {
                    frameCount = 0;
                    takebitmaps = false;
                    ((Interfaceclass) context).onframecapture(file);
                } else {
                    invalidate();
                }


            }


        } else {


            // Outside recording, the view redraws continuously.
            canvas.drawBitmap(get_bitmap(), 0, 0, null);

            invalidate();
        }


    }

    /**
     * Passes the flag to each bubble's setStop.
     */
    public void set(boolean b) {
        Iterator<Allphotoframes_BottomBubble> bottomtreeiterator = bottomtleafList.iterator();
        while (bottomtreeiterator.hasNext()) {
            Allphotoframes_BottomBubble bubble = bottomtreeiterator.next();
            bubble.setStop(b);
        }
    }

    public void set_hap(boolean b) {
        this.animating = b;
    }

    public void setsavetrue2(Bitmap front, boolean takebitmaps) {
        this.front = front;
        this.takebitmaps = takebitmaps;
        pause = false;
        // When no music data is set, music_path keeps its last value, which starts as null.
        if (MyApplication.getInstance().getMusicData() != null) {
            music_path = MyApplication.getInstance().getMusicData().track_data;
        }

        // A new recorder writes to the file chosen in the constructor at the application's video
        // size; the invalidate below then starts the recording loop in onDraw.
        screen_recorder = new ScreenRecorder2(context, file, MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT, 15.0f, FIXED_VAL);
        screen_recorder.mixMusic(music_path, 18);

        invalidate();
    }
}
