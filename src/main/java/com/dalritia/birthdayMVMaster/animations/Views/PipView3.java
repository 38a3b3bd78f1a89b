/*
 * Animates a reveal over a scaled input bitmap for preview and video export. A rotated band is cut
 * out of a blurred overlay and widened each frame, while the shape frame slides along with the
 * band's edge and the text bitmap shows only inside the band. onDraw advances the shared counters
 * earasewidth, earasehand and framescreate, and getFinalimage builds each frame from maskpip,
 * maskBirthdaypip, the frame, 100 particles and an optional front overlay. The preview loops a
 * 120-frame cycle until paused. setsavetrue resets that state and starts a 180-frame recording
 * that onDraw feeds to ScreenRecorder2 and then finishes.
 */
package com.dalritia.birthdayMVMaster.animations.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;


import com.dalritia.MyApplication;
import com.dalritia.R;
import com.dalritia.birthdayMVMaster.animations.falling_classes.BokeshFalling2;
import com.dalritia.interfaces.Interfaceclass;
import com.dalritia.videorecord.ScreenRecorder2;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class PipView3 extends View {
    /**
     * Particles built by initBitmaps; getFinalimage draws each one and then advances it once per
     * composed frame.
     */
    private ArrayList<BokeshFalling2> bitmaps_fall;
    private Context context;
    private Bitmap shapeframe,bday_tex, mask, blurbitmap, maskfinalbitmap,
            blurredOverlay, frontbitmap;
    private int deviceWidth, mm, FIXED_VAL = 2000;
    private Bitmap result, result1, balloon;
    private ArrayList<Bitmap> figures, rainbitmaps;

    /**
     * earasehand is the frame's x in the 15-degree rotated space and earasewidth is the cut band's
     * width; both grow by canvas width / 48 per animated frame.
     */
    private int earasehand, earasewidth;
    public boolean expanding = true;
    private ArrayList<Bitmap> falls, bokehImage;
    private boolean pause = false;
    private ScreenRecorder2 screen_recorder;
    private boolean videosave;
    private int framescreate;
    private File file;
    private String music_path;

    /**
     * Builds 100 particles. Each takes falls entry 3 to 7 (nextInt(5) + 3), so falls needs at
     * least 8 entries, and each gets its own Paint whose filter comes from hueFilter with 100,
     * 200, up to 10000.
     */
    private void initBitmaps() {
        bitmaps_fall.clear();
        Paint paint;
        Random random = new Random();
        int particleCount = 100;
        for (int i = 0; i < particleCount; i++) {
            int index = random.nextInt(5) + 3;
            ColorMatrix cm = new ColorMatrix();
            ColorMatrixColorFilter colorFilter = ThemeMath.hueFilter(cm, (i*100)+100);
            paint = new Paint();
            paint.setColorFilter(colorFilter);
            BokeshFalling2 b = new BokeshFalling2(falls.get(index), deviceWidth, paint);
            bitmaps_fall.add(b);
        }
    }

    /**
     * Runs after maskpip on the same result bitmap and paints the text strip inside the band. The
     * strip is only earasewidth wide, so text past that width stays hidden.
     */
    private Bitmap maskBirthdaypip() {
        Canvas canvas = new Canvas(result);

        Paint p1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        p1.setAntiAlias(true);
        p1.setFilterBitmap(true);
        p1.setDither(true);
        p1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        Bitmap strip = getTextStrip(earasewidth, canvas.getHeight() / 2);
        System.out.println("csvjcsd          " + earasewidth + "-------" + canvas.getHeight() / 2);
        canvas.save();
        // Uses the same rotation and y offset (width / 7) as the band in maskpip, so the text
        // lines up with the cut-out area.
        canvas.rotate(15f);
        Paint p = new Paint();
        canvas.drawBitmap(strip, 0, canvas.getWidth() / 7f, p);
        canvas.restore();
        return result;
    }

    /**
     * Repaints blurredOverlay into result on every call, which wipes the band from the previous
     * frame before the wider band is cut.
     */
    private Bitmap maskpip() {
        Canvas canvas = new Canvas(result);

        Paint p1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        p1.setAntiAlias(true);
        p1.setFilterBitmap(true);
        p1.setDither(true);
        canvas.drawBitmap(blurredOverlay, 0, 0, p1);
        p1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        System.out.println("bcdsbchjsdb      2222222222     " + earasewidth  + "----------" + earasehand);
        // The new strip is fully transparent. Drawn with DST_IN it clears destination alpha inside
        // its rotated rectangle and leaves pixels outside it alone, so the band shows the bitmap
        // drawn beneath in getFinalimage.
        Bitmap strip = Bitmap.createBitmap(earasewidth, canvas.getHeight() / 2,Bitmap.Config.ARGB_8888);
        System.out.println("csvjcsd          " + earasewidth + "-------" + canvas.getHeight() / 2);
        canvas.save();
        canvas.rotate(15f);
        Paint p = new Paint();
        canvas.drawBitmap(strip, 0, canvas.getWidth() / 7f, p1);
        canvas.restore();

        return result;
    }

    /**
     * Assignment order matters: getimage reads blurbitmap, mask and deviceWidth, so those are set
     * before it, and initBitmaps reads falls, so that call comes last.
     */
    public PipView3(Context context, int deviceWidth, Bitmap bitmap, Bitmap blurbitmap,
                    Bitmap mask, Bitmap shapeframe, ArrayList<Bitmap> rainbitmaps,
                    Bitmap balloon, boolean q, ArrayList<Bitmap> falls) {
        super(context);
        bokehImage = new ArrayList<>();
        figures = new ArrayList<>();
        bitmaps_fall = new ArrayList<>();
        this.context = context;
        this.blurbitmap = blurbitmap;
        this.mask = mask;
        this.deviceWidth = deviceWidth;
        // For deviceWidth 1080 the band starts 22 wide, and the frame starts half its own width
        // left of the origin.
        earasewidth = (int) (deviceWidth / 48f);
        earasehand = -(shapeframe.getWidth()) / 2;
        this.shapeframe = shapeframe;
        maskfinalbitmap = Bitmap.createScaledBitmap(bitmap, mask.getWidth(), mask.getHeight(), true);
        this.balloon = balloon;
        this.rainbitmaps = rainbitmaps;
        blurredOverlay = getimage();
        result = Bitmap.createBitmap(deviceWidth, deviceWidth, Bitmap.Config.ARGB_8888);
        result1 = Bitmap.createBitmap(deviceWidth, deviceWidth, Bitmap.Config.ARGB_8888);

        bday_tex= BitmapFactory.decodeResource(getResources(), R.drawable.hb);
        // For deviceWidth 1080 this is 810 × 120.
        bday_tex = Bitmap.createScaledBitmap(bday_tex, deviceWidth*3/4,deviceWidth/9, true);

        file = new File(com.dalritia.Constants.birthday_creation, com.dalritia.Constants.getVideoName());
        this.falls = falls;
        initBitmaps();
    }

    /**
     * Draws the text at x = deviceWidth / 6.5, aligned to the strip's bottom edge, and anything
     * beyond width is cut off. At deviceWidth 1080 the text starts at x 166, so none of it shows
     * until earasewidth passes 166.
     */
    private Bitmap getTextStrip(int width, int height) {

        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmp);
        Paint p = new Paint();
        canvas.drawBitmap(bday_tex, deviceWidth /6.5f, height - bday_tex.getHeight(), p);

        return bmp;
    }

    /**
     * maskpip and maskBirthdaypip both return the shared result bitmap. Each is drawn right after
     * its call, so the blurred overlay with its cut band is composited before the text is added.
     */
    private Bitmap getFinalimage() {
        Canvas canvas = new Canvas(result1);

        canvas.drawBitmap(maskfinalbitmap, 0, 0, null);
        canvas.drawBitmap(maskpip(), 0, 0, null);
        canvas.drawBitmap(maskBirthdaypip(), 0, 0, null);
        canvas.save();
        canvas.rotate(15f);
        // Drawn in the same rotated space as the band, so moving earasehand moves the frame along
        // the band.
        canvas.drawBitmap(shapeframe, earasehand, 0, null);
        canvas.restore();


        for(int i = 0; i< bitmaps_fall.size(); i++) {


            bitmaps_fall.get(i).drawLeaf(canvas);
            // Draw first, then step. Each getFinalimage call moves every particle once, including
            // the extra call made when recording finishes.
            bitmaps_fall.get(i).handleFalling(0);
        }
        if (frontbitmap != null)
            canvas.drawBitmap(frontbitmap, 0, 0, null);
        return result1;
    }

    /**
     * Overlays mask on blurbitmap on a deviceWidth square; setblurbitmap calls this again when the
     * blur changes.
     */
    private Bitmap getimage() {
        Bitmap bitmap = Bitmap.createBitmap(deviceWidth, deviceWidth, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(blurbitmap, 0, 0, null);
        canvas.drawBitmap(mask, 0, 0, null);
        return bitmap;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (videosave) {

            // Recording writes 180 frames, and 180 / 15f gives the 12 passed to mixMusic.
            if (framescreate < 60 * 3) {
                // widen the erased strip and move the frame along until it reaches the right edge
                if (expanding && earasehand < canvas.getWidth() - (shapeframe.getWidth() / 5f)) {
                    // Example at width 1080, step 22: a frame 500 wide starts at -250 and needs 56
                    // steps to reach 980 (1080 − 100). After that the band and frame hold still
                    // for the rest of the frames.
                    earasewidth = earasewidth + (int) (canvas.getWidth() / 48f);
                    earasehand = earasehand + (int) (canvas.getWidth() / 48f);
                }
                Bitmap b = getFinalimage();
                canvas.drawBitmap(b, 0, 0, null);
                // Progress runs 0 to 99, for example framescreate 90 gives 50 and the last
                // recorded frame, 179, gives 99.
                int per = (int) (((float) framescreate / (60 * 3.0f)) * 100.0f);
                ((Interfaceclass) context).onframecapture(per);
                // The same bitmap is shown and encoded, so the video matches the screen frame for
                // frame.
                screen_recorder.recordBitmap(b);

                invalidate();
                framescreate = framescreate + 1;
            } else {
                // framescreate only increments while below 180, so this is the only value left to
                // handle.
                if (framescreate == 60 * 3) {
                    canvas.drawBitmap(getFinalimage(), 0, 0, null);
                    // If finishRecording returns false, framescreate stays at 180 and the next
                    // draw retries. On success save mode ends and the file is reported.
                    if (screen_recorder.finishRecording()) {
                        framescreate = 0;
                        videosave = false;
                        ((Interfaceclass) context).onframecapture(file);
                    } else {
                        invalidate();
                    }

                }
            }
        } else {
            // The preview advances for 120 frames and then jumps back to the start values below.
            if (framescreate < 60 * 2) {
                if (expanding && earasehand < canvas.getWidth() - (shapeframe.getWidth() / 5f)) {
                    earasewidth = earasewidth + (int) (canvas.getWidth() / 48f);
                    earasehand = earasehand + (int) (canvas.getWidth() / 48f);
                }
                framescreate = framescreate + 1;
            } else {
                // restart the preview animation
                earasewidth = (int) (deviceWidth / 48f);
                earasehand = -(shapeframe.getWidth()) / 2;
                framescreate = 0;
            }
            // Composed after the counters change, so each draw shows the updated band.
            canvas.drawBitmap(getFinalimage(), 0, 0, null);

            if (!pause)
                invalidate();
        }
    }

    /**
     * Only the preview branch checks pause; recording keeps invalidating regardless.
     */
    public void pauseVideo(boolean pause) {
        this.pause = pause;
        invalidate();

    }

    /**
     * Forwards the stop flag to every particle.
     */
    public void set(boolean stop)
    {
        for(BokeshFalling2 b:bitmaps_fall)
        {
            b.setStop(stop);
        }

    }

    /**
     * With false, the band and frame stop growing while the frame counters keep running.
     */
    public void set_hap(boolean flag) {
        expanding = flag;

    }

    /**
     * Rebuilds the overlay from the new blur and the existing mask, and redraws.
     */
    public void setblurbitmap(Bitmap blurbitmap) {
        this.blurbitmap = blurbitmap;
        blurredOverlay = getimage();
        invalidate();
    }

    /**
     * Resets the band, frame position, counter and particles so a recording starts from the first
     * frame. music_path keeps its earlier value when no music data is set.
     */
    public void setsavetrue(Bitmap frontbitmap, boolean save) {
        this.frontbitmap = frontbitmap;
        this.videosave = save;
        earasewidth = (int) (deviceWidth / 48f);
        earasehand = -(shapeframe.getWidth()) / 2;
        framescreate = 0;
        initBitmaps();
        pause = false;
        if (MyApplication.getInstance().getMusicData() != null) {
            music_path = MyApplication.getInstance().getMusicData().track_data;
        }

        // Output size comes from MyApplication constants at 15 frames per second, with FIXED_VAL
        // as the last argument.
        screen_recorder = new ScreenRecorder2(context, file, MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT, 15f, FIXED_VAL);
        screen_recorder.mixMusic(music_path, 12);
        invalidate();
    }
}
