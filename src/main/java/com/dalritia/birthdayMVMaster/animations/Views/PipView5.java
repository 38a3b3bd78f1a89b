/*
 * Renders an animated birthday scene into one reused bitmap and shows it on screen, and can also
 * feed 180 frames to a video recorder. Each pass goes from onDraw to getBitmap. getBitmap layers
 * the blurred background, a masked picture built by fallingbubbleinpip, thirteen bouncing photo
 * frames, the falling sprites and an optional overlay, then moves the frames and sprites on for
 * the next call. The constructor must set falls and frameBitmaps before it calls initBitmaps and
 * init, because both read them. setsavetrue switches onDraw into recording mode, while pauseVideo,
 * set and set_hap control the preview loop, the sprites' stop flag and the frame bounce.
 */
package com.dalritia.birthdayMVMaster.animations.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.DisplayMetrics;
import android.view.View;


import com.dalritia.Constants;
import com.dalritia.MyApplication;
import com.dalritia.birthdayMVMaster.animations.falling_classes.Allphotoframes_BottomBubble1;
import com.dalritia.birthdayMVMaster.animations.falling_classes.BokeshFalling2;
import com.dalritia.interfaces.Interfaceclass;
import com.dalritia.videorecord.ScreenRecorder2;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class PipView5 extends View {


    private final int FALLING_BITMAPS_COUNT = 100;
    private final Bitmap bubble;
    /**
     * Must hold at least 13 bitmaps, because init reads indices 0 through 11 and getBitmap draws
     * indices 0 through 12; indices 0 to 4 form the first row and 5 to 12 the second.
     */
    public ArrayList<Bitmap> frameBitmaps;
    /**
     * finalimage and result are allocated once and redrawn on every call, so getBitmap and
     * fallingbubbleinpip return the same objects each time.
     */
    private final Bitmap mask, shapeframe, finalimage, result, maskfinalbitmap;
    private final Context context;
    private Bitmap blurbitmap;
    private Bitmap frontbitmap;
    private int deviceWidth;
    private final int device_height;

    private ScreenRecorder2 screen_recorder;
    private boolean videosave = false;
    /**
     * Counts the frames sent to the recorder in the current save; it is a float so the progress
     * division in onDraw is not integer division.
     */
    private float lastimage = 0;
    public boolean decrease1;

    private File file;
    /**
     * Reference height: bounce ranges are 50 and 60 pixels at a 2000-pixel device height and scale
     * linearly from there; it is also passed to the recorder.
     */
    private int FIXED_VAL = 2000;

    private Bitmap balloon;
    private static final int MAX_SIZE = 101;


    public int bounceAmount;


    private String music_path;
    private ArrayList<BokeshFalling2> bitmaps_fall = new ArrayList<>();
    private ArrayList<Allphotoframes_BottomBubble2> bottomtleafList = new ArrayList<>();
    private ArrayList<Allphotoframes_BottomBubble1> bottomtleafList4 = new ArrayList<>();
    public ArrayList<Paint> paints = new ArrayList<>();
    private ArrayList<Bitmap> falls = new ArrayList<>();


    public int frameX0 = 0, frameX1 = 0, frameX2 = 0, frameX3 = 0, frameX4 = 0, frameX5 = 0, frameX6 = 0, frameX7 = 0, frameX8 = 0, frameX9 = 0, frameX10 = 0, frameX11 = 0, frameX12 = 0;
    /**
     * Vertical positions, shifted by 4 pixels on each getBitmap call while animating is true.
     */
    public int frameY0 = 0, frameY1 = 0, frameY2 = 0, frameY3 = 0, frameY4 = 0, frameY5 = 0, frameY6 = 0, frameY7 = 0, frameY8 = 0, frameY9 = 0, frameY10 = 0, frameY11 = 0, frameY12 = 0;

    private int bounce_val1;
    public boolean animating = true;
    /**
     * Only decrease0 starts true and the other flags start false, so a frame whose start lies
     * strictly between its limits first moves down (see getBitmap).
     */
    public boolean decrease0 = true;
    private boolean pause = false;

    private boolean decrease2, decrease3, decrease4, decrease5, decrease6, decrease7, decrease8, decrease9, decrease10, decrease11, decrease12;
    private int colorOffset;


    /**
     * bitmap_prev_frames sets the size of the output image. When maskfinalbitmap is null, it is
     * also scaled to the mask's size and used as the masked picture. falls must not be empty,
     * because initBitmaps picks a random index from it.
     */
    public PipView5(Context context, int deviceWidth, Bitmap bitmap_prev_frames, Bitmap blurbitmap, Bitmap mask, Bitmap shapeframe, Bitmap maskfinalbitmap, Bitmap balloon, ArrayList<Bitmap> frameBitmaps, boolean decrease, ArrayList<Bitmap> falls, int device_height) {
        super(context);
        this.context = context;
        this.frameBitmaps = frameBitmaps;
        this.blurbitmap = blurbitmap;
        this.mask = mask;
        this.shapeframe = shapeframe;
        this.balloon = balloon;
        DisplayMetrics metrics = new DisplayMetrics();
        this.device_height = device_height;
        this.deviceWidth = deviceWidth;

        if (maskfinalbitmap != null) {
            this.maskfinalbitmap = maskfinalbitmap;
        } else {
            this.maskfinalbitmap = Bitmap.createScaledBitmap(bitmap_prev_frames, mask.getWidth(), mask.getHeight(), true);
        }

        // Example: a width of 1080 gives 1080 / 4.8 = 225.
        int finalbubbleradius = (int) (deviceWidth / 4.8);

        bubble = Bitmap.createScaledBitmap(shapeframe, finalbubbleradius, finalbubbleradius, true);
        result = Bitmap.createBitmap(shapeframe.getWidth(), shapeframe.getHeight(), Bitmap.Config.ARGB_8888);
        finalimage = Bitmap.createBitmap(bitmap_prev_frames.getWidth(), bitmap_prev_frames.getHeight(), Bitmap.Config.ARGB_8888);
        // The name is fetched once, so every save from this view writes to the same file.
        file = new File(Constants.birthday_creation, Constants.getVideoName());
        // Assigned before initBitmaps, which picks its sprite bitmaps from this list.
        this.falls = falls;
        initBitmaps();
        init();


    }


    private void init() {
        // each frame is placed half a frame width plus 10px right of the previous one
        frameX0 = 0 + (int) (deviceWidth / 15);
        frameX1 = frameX0 + (int) (frameBitmaps.get(1).getWidth() / 2) + 10;
        frameX2 = frameX1 + (int) (frameBitmaps.get(2).getWidth() / 2) + 10;
        frameX3 = frameX2 + (int) (frameBitmaps.get(3).getWidth() / 2) + 10;
        frameX4 = frameX3 + (int) (frameBitmaps.get(4).getWidth() / 2) + 10;
        // The second row restarts at deviceWidth / 20, and from here each step uses the width of
        // the previous index (frameX6 uses frame 5), unlike the first row.
        frameX5 = 0 + (int) (deviceWidth / 20);
        frameX6 = frameX5 + (int) (frameBitmaps.get(5).getWidth() / 2) + 10;
        frameX7 = frameX6 + (int) (frameBitmaps.get(6).getWidth() / 2) + 10;
        frameX8 = frameX7 + (int) (frameBitmaps.get(7).getWidth() / 2) + 10;
        frameX9 = frameX8 + (int) (frameBitmaps.get(8).getWidth() / 2) + 10;
        frameX10 = frameX9 + (int) (frameBitmaps.get(9).getWidth() / 2) + 10;
        frameX11 = frameX10 + (int) (frameBitmaps.get(10).getWidth() / 2) + 10;
        frameX12 = frameX11 + (int) (frameBitmaps.get(11).getWidth() / 2) + 10;

        // bounce ranges scaled to the device height
        bounceAmount = (int) ((50 * device_height) / (float) FIXED_VAL);
        bounce_val1 = (int) ((60 * device_height) / (float) FIXED_VAL);

        // The first row rests at device_height / 3.5 plus half of frame 0's height. Frames 1 to 4
        // start higher by a quarter, a third, a half and all of bounceAmount, so they bounce out
        // of step; with bounceAmount 48 the lifts are 12, 16, 24 and 48.
        frameY0 = 0 + (int) (device_height / (float) 3.5) + (int) (frameBitmaps.get(0).getHeight() / 2);
        frameY1 = 0 + (int) (device_height / (float) 3.5) + (int) (frameBitmaps.get(0).getHeight() / 2) - (int) (bounceAmount / (float) 4);
        frameY2 = 0 + (int) (device_height / (float) 3.5) + (int) (frameBitmaps.get(0).getHeight() / 2) - (int) (bounceAmount / (float) 3);
        frameY3 = 0 + (int) (device_height / (float) 3.5) + (int) (frameBitmaps.get(0).getHeight() / 2) - (int) (bounceAmount / (float) 2);
        frameY4 = 0 + (int) (device_height / (float) 3.5) + (int) (frameBitmaps.get(0).getHeight() / 2) - (int) (bounceAmount / (float) 1);

        // The second row's base comes from ThemeMath.rowY, and frames 6 to 12 start lifted by
        // fractions of bounce_val1 for the same staggering.
        frameY5 = ThemeMath.rowY(frameBitmaps.get(0), 3, 2, device_height / 3);
        frameY6 = frameY5 - (int) (bounce_val1 / (float) 5);
        frameY7 = frameY5 - (int) (bounce_val1 / (float) 4);
        frameY8 = frameY5 - (int) (bounce_val1 / (float) 3);
        frameY9 = frameY5 - (int) (bounce_val1 / (float) 2);
        frameY10 = frameY5 - (int) (bounce_val1);
        frameY11 = frameY5 - (int) (bounce_val1 / (float) 2);
        frameY12 = frameY5 - (int) (bounce_val1 / (float) 3);

        System.out.println("hhhhh  " + frameY0 + "  " + frameY1 + " " + frameY2 + "  " + frameY3 + "  " + frameY4 + " wii" + deviceWidth + " higg" + device_height + " " + bounceAmount);
        System.out.println("ppppp  " + frameY5 + " " + frameY6 + "   " + frameY7 + "  " + frameY8 + "  " + frameY9 + "  " + frameY10 + "  " + frameY11 + " " + frameY12);


        // Clearing first keeps both lists at 50 entries if init runs again.
        bottomtleafList4.clear();
        paints.clear();
        colorOffset = 0;
        // Fifty balloon sprites, each with its own Paint whose hue offset steps by 100: 0, 100, up
        // to 4900.
        for (int i = 0; i < 50; i++) {
            ColorMatrix colorMatrix = new ColorMatrix();
            ColorMatrixColorFilter colorMatrixColorFilter = ThemeMath.hueFilter(colorMatrix, colorOffset);
            Paint paint = new Paint();
            paint.setColorFilter(colorMatrixColorFilter);
            bottomtleafList4.add(new Allphotoframes_BottomBubble1(balloon, deviceWidth, deviceWidth, paint));
            paints.add(paint);
            colorOffset += 100;
        }

    }


    /**
     * Builds 100 falling sprites, each with a random bitmap from falls and a Paint with hue offset
     * 100, 200, up to 10000. The list is cleared first, so setsavetrue can call this again to
     * restart the fall with fresh picks.
     */
    private void initBitmaps() {
        bitmaps_fall.clear();
        Random random2 = new Random();
        int colorOffset = 100;
        for (int i = 0; i < FALLING_BITMAPS_COUNT; i++) {
            ColorMatrix colorMatrix = new ColorMatrix();
            ColorMatrixColorFilter colorMatrixColorFilter = ThemeMath.hueFilter(colorMatrix, colorOffset);
            Paint paint = new Paint();
            paint.setColorFilter(colorMatrixColorFilter);
            // nextInt(falls.size()) returns 0 to size minus 1; an empty list makes it throw.
            bitmaps_fall.add(new BokeshFalling2(falls.get(random2.nextInt(falls.size())), deviceWidth, paint));
            colorOffset += 100;
        }
    }


    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (videosave) {
            // record 180 frames, reporting progress to the host activity
            if (lastimage < 180) {
                Bitmap bitmap = getBitmap();
                canvas.drawBitmap(bitmap, 0, 0, null);
                // Example: lastimage 90 gives (90 / 180) * 100 = 50. The context must implement
                // Interfaceclass, or the cast on the next line throws ClassCastException.
                int progress = (int) ((lastimage / 180) * 100);
                ((Interfaceclass) context).onframecapture(progress);
                screen_recorder.recordBitmap(bitmap);

                invalidate();
                // invalidate only schedules the redraw, so the next pass already sees this
                // incremented count.
                lastimage += 1;
            } else if (lastimage == 180) {
                Bitmap bitmap = getBitmap();
                canvas.drawBitmap(bitmap, 0, 0, null);
                // If the recorder is not finished, lastimage stays at 180 and invalidate retries
                // stopRecording on the next pass. On success, recording mode ends and the file is
                // reported.
                boolean videostop = screen_recorder.stopRecording();
                if (videostop) {
                    lastimage = 0;
                    videosave = false;
                    ((Interfaceclass) context).onframecapture(file);
                } else {
                    invalidate();
                }

            }
        } else {
            // Preview path: pause only stops further passes from being scheduled; the current
            // frame is still drawn.
            Bitmap bitmap = getBitmap();
            canvas.drawBitmap(bitmap, 0, 0, null);
            if (!pause)
                invalidate();
        }


    }


    /**
     * Layers from bottom to top: blurbitmap, the masked picture in the bottom-right corner, frames
     * 0 to 12, the falling sprites, then frontbitmap. Positions and sprites are moved after
     * drawing, so changes show on the next call. Returns the shared finalimage, which the next
     * call overwrites.
     */
    public Bitmap getBitmap() {
        Bitmap bubbles = fallingbubbleinpip();

        Canvas canvas = new Canvas(finalimage);
        // finalimage is not cleared between calls, so any area that blurbitmap leaves uncovered or
        // transparent keeps earlier pixels.
        canvas.drawBitmap(blurbitmap, 0, 0, null);
        // Aligns the picture's right and bottom edges with the canvas edges.
        canvas.drawBitmap(bubbles, canvas.getWidth() - bubbles.getWidth(), canvas.getHeight() - bubbles.getHeight(), null);


        canvas.drawBitmap(frameBitmaps.get(0), frameX0, frameY0, null);
        canvas.drawBitmap(frameBitmaps.get(1), frameX1, frameY1, null);
        canvas.drawBitmap(frameBitmaps.get(2), frameX2, frameY2, null);
        canvas.drawBitmap(frameBitmaps.get(3), frameX3, frameY3, null);
        canvas.drawBitmap(frameBitmaps.get(4), frameX4, frameY4, null);
        canvas.drawBitmap(frameBitmaps.get(5), frameX5, frameY5, null);
        canvas.drawBitmap(frameBitmaps.get(6), frameX6, frameY6, null);
        canvas.drawBitmap(frameBitmaps.get(7), frameX7, frameY7, null);
        canvas.drawBitmap(frameBitmaps.get(8), frameX8, frameY8, null);
        canvas.drawBitmap(frameBitmaps.get(9), frameX9, frameY9, null);
        canvas.drawBitmap(frameBitmaps.get(10), frameX10, frameY10, null);
        canvas.drawBitmap(frameBitmaps.get(11), frameX11, frameY11, null);
        canvas.drawBitmap(frameBitmaps.get(12), frameX12, frameY12, null);


        // each frame bounces 4px per draw between its top and bottom limits
        if (frameY0 >= (device_height / (float) 3.5 + frameBitmaps.get(0).getHeight() / 2)) {
            decrease0 = true;
            System.out.println();
        } else if (frameY0 <= (device_height / (float) 3.5 + frameBitmaps.get(0).getHeight() / 2 - bounceAmount / 1)) {
            decrease0 = false;
        }
        if (animating) {
            frameY0 = decrease0 ? frameY0 - 4 : frameY0 + 4;
        }


        // frameY1 starts 12 pixels above rest with decrease1 false, so it first moves down 4
        // pixels per call until it reaches the resting limit, then turns.
        if (frameY1 >= (device_height / (float) 3.5 + frameBitmaps.get(0).getHeight() / 2)) {
            decrease1 = true;
        } else if (frameY1 <= (device_height / (float) 3.5 + frameBitmaps.get(0).getHeight() / 2 - bounceAmount / 1)) {
            decrease1 = false;
        }
        if (animating) {
            frameY1 = decrease1 ? frameY1 - 4 : frameY1 + 4;
        }


        if (frameY2 >= (device_height / (float) 3.5 + frameBitmaps.get(0).getHeight() / 2)) {
            decrease2 = true;
        } else if (frameY2 <= (device_height / (float) 3.5 + frameBitmaps.get(0).getHeight() / 2 - bounceAmount / 1)) {
            decrease2 = false;
        }
        if (animating) {
            frameY2 = decrease2 ? frameY2 - 4 : frameY2 + 4;
        }


        if (frameY3 >= (device_height / (float) 3.5 + frameBitmaps.get(0).getHeight() / 2)) {
            decrease3 = true;
        } else if (frameY3 <= (device_height / (float) 3.5 + frameBitmaps.get(0).getHeight() / 2 - bounceAmount / 1)) {
            decrease3 = false;
        }
        if (animating) {
            frameY3 = decrease3 ? frameY3 - 4 : frameY3 + 4;
        }


        if (frameY4 >= (device_height / (float) 3.5 + frameBitmaps.get(0).getHeight() / 2)) {
            decrease4 = true;
        } else if (frameY4 <= (device_height / (float) 3.5 + frameBitmaps.get(0).getHeight() / 2 - bounceAmount / 1)) {
            decrease4 = false;
        }
        if (animating) {
            frameY4 = decrease4 ? frameY4 - 4 : frameY4 + 4;
        }


        // All second-row frames share one pair of limits: the rowY value as the lowest point and
        // bounce_val1 above it as the highest.
        if (frameY5 >= ThemeMath.rowY(frameBitmaps.get(0), 2, 2, device_height / 3)) {
            decrease5 = true;
        } else if (frameY5 <= ThemeMath.rowY(frameBitmaps.get(0), 2, 2, device_height / 3) - bounce_val1 / 1) {
            decrease5 = false;
        }
        if (animating) {
            frameY5 = decrease5 ? frameY5 - 4 : frameY5 + 4;
        }

        if (frameY6 >= ThemeMath.rowY(frameBitmaps.get(0), 2, 2, device_height / 3)) {
            decrease6 = true;
        } else if (frameY6 <= ThemeMath.rowY(frameBitmaps.get(0), 2, 2, device_height / 3) - bounce_val1 / 1) {
            decrease6 = false;
        }
        if (animating) {
            frameY6 = decrease6 ? frameY6 - 4 : frameY6 + 4;
        }

        if (frameY7 >= ThemeMath.rowY(frameBitmaps.get(0), 2, 2, device_height / 3)) {
            decrease7 = true;
        } else if (frameY7 <= ThemeMath.rowY(frameBitmaps.get(0), 2, 2, device_height / 3) - bounce_val1 / 1) {
            decrease7 = false;
        }
        if (animating) {
            frameY7 = decrease7 ? frameY7 - 4 : frameY7 + 4;
        }

        if (frameY8 >= ThemeMath.rowY(frameBitmaps.get(0), 2, 2, device_height / 3)) {
            decrease8 = true;
        } else if (frameY8 <= ThemeMath.rowY(frameBitmaps.get(0), 2, 2, device_height / 3) - bounce_val1 / 1) {
            decrease8 = false;
        }
        if (animating) {
            frameY8 = decrease8 ? frameY8 - 4 : frameY8 + 4;
        }

        if (frameY9 >= ThemeMath.rowY(frameBitmaps.get(0), 2, 2, device_height / 3)) {
            decrease9 = true;
        } else if (frameY9 <= ThemeMath.rowY(frameBitmaps.get(0), 2, 2, device_height / 3) - bounce_val1 / 1) {
            decrease9 = false;
        }
        if (animating) {
            frameY9 = decrease9 ? frameY9 - 4 : frameY9 + 4;
        }

        if (frameY10 >= ThemeMath.rowY(frameBitmaps.get(0), 2, 2, device_height / 3)) {
            decrease10 = true;
        } else if (frameY10 <= ThemeMath.rowY(frameBitmaps.get(0), 2, 2, device_height / 3) - bounce_val1 / 1) {
            decrease10 = false;
        }
        if (animating) {
            frameY10 = decrease10 ? frameY10 - 4 : frameY10 + 4;
        }

        if (frameY11 >= ThemeMath.rowY(frameBitmaps.get(0), 2, 2, device_height / 3)) {
            decrease11 = true;
        } else if (frameY11 <= ThemeMath.rowY(frameBitmaps.get(0), 2, 2, device_height / 3) - bounce_val1 / 1) {
            decrease11 = false;
        }
        if (animating) {
            frameY11 = decrease11 ? frameY11 - 4 : frameY11 + 4;
        }

        if (frameY12 >= ThemeMath.rowY(frameBitmaps.get(0), 2, 2, device_height / 3)) {
            decrease12 = true;
        } else if (frameY12 <= ThemeMath.rowY(frameBitmaps.get(0), 2, 2, device_height / 3) - bounce_val1 / 1) {
            decrease12 = false;
        }
        if (animating) {
            frameY12 = decrease12 ? frameY12 - 4 : frameY12 + 4;
        }


        // Each sprite is drawn before handleFalling is called on it, and the sprites keep moving
        // even when animating is false.
        for (int i = 0; i < bitmaps_fall.size(); i++) {
            bitmaps_fall.get(i).drawLeaf(canvas);
            bitmaps_fall.get(i).handleFalling(0);
        }




        // Optional overlay set by setsavetrue, drawn last so it covers all other layers.
        if (frontbitmap != null) {
            canvas.drawBitmap(frontbitmap, 0, 0, null);
        }
        return finalimage;

    }


    /**
     * The argument is stored as pause. True stops the preview loop after one more draw, and false
     * restarts it through this invalidate; neither stops a recording in progress.
     */
    public void pauseVideo(boolean play) {
        pause = play;
        invalidate();

    }


    /**
     * Draws into the reused result bitmap, which has shapeframe's size. maskfinalbitmap and mask
     * are drawn unscaled from the origin, so they should match that size to line up.
     */
    private Bitmap fallingbubbleinpip() {
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        // clip the picture to the mask, then draw the frame on top
        canvas.drawBitmap(maskfinalbitmap, 0, 0, paint);
        // DST_IN keeps the pixels already drawn, multiplied by the mask's alpha, so transparent
        // mask pixels erase them.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, 0, 0, paint);
        paint.setXfermode(null);
        canvas.drawBitmap(shapeframe, 0, 0, paint);
        return result;

    }


    /**
     * invalidate triggers one redraw, so a paused preview still shows the new background.
     */
    public void setblurbitmap(Bitmap blurbitmap) {
        this.blurbitmap = blurbitmap;
        invalidate();

    }

    /**
     * Stores the overlay, sets recording mode from b, clears pause so the loop keeps running and
     * rebuilds the falling sprites. music_path keeps its previous value, possibly null, when the
     * app has no music data, and is passed to mixMusic either way. Each call creates a new
     * recorder for the same file.
     */
    public void setsavetrue(Bitmap bitmap, boolean b) {
        frontbitmap = bitmap;
        videosave = b;
        pause = false;
        initBitmaps();

        if (MyApplication.getInstance().getMusicData() != null) {
            music_path = MyApplication.getInstance().getMusicData().track_data;
        }
        screen_recorder = new ScreenRecorder2(context, file, MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT, 15f, FIXED_VAL);
        screen_recorder.mixMusic(music_path, 12);
        invalidate();


    }

    /**
     * Passes the flag to setStop on every falling sprite; the balloon list is not touched.
     */
    public void set(boolean b) {
        for (BokeshFalling2 DF : bitmaps_fall) {
            DF.setStop(b);
        }

    }

    /**
     * Only freezes the frame bounce; the falling sprites still move in getBitmap.
     */
    public void set_hap(boolean b) {
        animating = b;
    }
}
