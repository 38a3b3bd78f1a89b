/*
 * Composes frames in which the masked, framed input bitmap swings like a pendulum over a blurred
 * background. A text bitmap fades in at the lower right, with 100 falling particles and an
 * optional front overlay on top. maskpip builds the framed image once in the constructor. Each
 * getBitmap call then redraws the shared finalimage and advances the fade, the swing angle and the
 * particles by one step. onDraw shows these frames without end in preview, or, after setsavetrue,
 * records 180 of them through ScreenRecorder2 and finishes the file.
 */
package com.dalritia.birthdayMVMaster.animations.Views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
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

@SuppressLint("ViewConstructor")
public class PipView4 extends View {
    private Context context;
    private Bitmap shapeframe;
    private File file;
    private Bitmap maskpipimage, bday_tex;
    /**
     * angle is in degrees; rotateSpeed is added to it once per getBitmap call while rotating, and
     * its sign flips at the swing limits.
     */
    public float rotateSpeed = 1, angle = 10;
    private ArrayList<Snow_Falling> flowerList = new ArrayList<>();
    private int alpha = 0;
    public ArrayList<BokeshFalling2> bokehList = new ArrayList<>();
    /**
     * Static, so every PipView4 instance shares this recorded-frame counter.
     */
    public static float lastimage;
    public boolean rotating = true;
    private Bitmap mask, finalimage, blurbitmap, maskfinalbitmap, result;
    private Bitmap bubble;
    private int deviceWidth;
    private boolean videosave;
    private boolean pause = false;
    private Bitmap frontbitmap;
    private ScreenRecorder2 screen_recorder;
    private String music_path;
    private ArrayList<Bitmap> falls;

    /**
     * Same particle setup as the other views: 100 particles using falls entries 3 to 7, so falls
     * needs at least 8 entries.
     */
    private void initBitmaps() {
        bokehList.clear();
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
            bokehList.add(b);
        }
        for(BokeshFalling2 b:bokehList){
            System.out.println("kk kk "+b.getY()+" "+b.getX());
        }
    }

    public PipView4(Context context, int deviceWidth, Bitmap bitmap, Bitmap blurbitmap, Bitmap mask,
                    Bitmap shapeframe,
                    Bitmap bubble,
                    ArrayList<Bitmap> falls) {
        super(context);
        this.context = context;
        this.blurbitmap = blurbitmap;
        this.mask = mask;
        this.shapeframe = shapeframe;
        this.deviceWidth = deviceWidth;
        // Scaled to mask width and mask height / 1.8, for example a 600 × 900 mask gives 600 ×
        // 500.
        maskfinalbitmap = Bitmap.createScaledBitmap(bitmap, mask.getWidth(), (int) (mask.getHeight() / 1.8f), true);
        this.falls = falls;
        this.bubble = bubble;
        finalimage = Bitmap.createBitmap(deviceWidth, deviceWidth, Bitmap.Config.ARGB_8888);
        result = Bitmap.createBitmap(shapeframe.getWidth(), shapeframe.getHeight(), Bitmap.Config.ARGB_8888);
        bday_tex= BitmapFactory.decodeResource(getResources(), R.drawable.happy_birthday_text);
        bday_tex = Bitmap.createScaledBitmap(bday_tex, deviceWidth/2,deviceWidth/4, true);

        // Built once, so maskfinalbitmap, mask, shapeframe and result must already be set; later
        // frames reuse this bitmap unchanged.
        maskpipimage = maskpip();
        file = new File(com.dalritia.Constants.birthday_creation, com.dalritia.Constants.getVideoName());
        initBitmaps();
    }

    private Bitmap maskpip() {
        Canvas canvas = new Canvas(result);

        Paint p1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        p1.setAntiAlias(true);
        p1.setFilterBitmap(true);
        p1.setDither(true);

        // The input bitmap sits at y = height / 2.5. DST_IN with the mask then keeps it only where
        // the mask is opaque, and clearing the xfermode lets the frame draw normally on top.
        canvas.drawBitmap(maskfinalbitmap, 0, canvas.getHeight() / 2.5f, p1);
        p1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, 0, 0, p1);
        p1.setXfermode(null);
        canvas.drawBitmap(shapeframe, 0, 0, p1);
        return result;
    }


    /**
     * Public but stateful: every call advances alpha, angle and the particles, so calls outside
     * onDraw speed up the animation.
     */
    public Bitmap getBitmap() {
        Canvas canvas = new Canvas(finalimage);

        canvas.drawBitmap(blurbitmap,0,0,null);

        canvas.save();

        Paint paint = new Paint();
        paint.setAlpha(alpha);
        canvas.drawBitmap(bday_tex, deviceWidth/2, deviceWidth-bday_tex.getHeight(), paint);
        // The text fades in over 64 calls: 64 × 4 = 256, which clamps to 255.
        alpha = alpha + 4;
        if (alpha > 255)
            alpha = 255;
        if (rotating)
            angle = angle + rotateSpeed;

        // swing the framed photo around its top centre
        Matrix matrix = new Matrix();
        // The bitmap point (width / 2, W / 48) is moved to the origin, rotated there, and placed
        // at (W / 2, −W / 48). For W 1080 the pivot is pinned at (540, −22).
        matrix.postTranslate(-maskpipimage.getWidth() / 2, -canvas.getWidth() / 48);
        matrix.postRotate(angle);
        matrix.postTranslate(canvas.getWidth() / 2, -canvas.getWidth() / 48);
        canvas.drawBitmap(maskpipimage, matrix, null);

        canvas.restore();

        // These limits are checked after drawing. For W 1080 the limit is 22.5: from 10 at +1 per
        // call the angle reaches 23 on call 13, then falls by 0.6 per call until it is at most
        // −22.5, then rises again.
        if (angle > canvas.getWidth() / 48f) {
            rotateSpeed = -0.6f;
        } else if (angle <= -canvas.getWidth() / 48f) {
            rotateSpeed = 0.6f;
        }

        if (angle > canvas.getWidth() / 48f) {
            rotateSpeed = -0.6f;
        } else if (angle <= -canvas.getWidth() / 48f) {
            rotateSpeed = 0.6f;
        }

        for(int i = 0; i< bokehList.size(); i++) {


            bokehList.get(i).drawLeaf(canvas);
            bokehList.get(i).handleFalling(0);
        }


        if (frontbitmap != null)
            canvas.drawBitmap(frontbitmap, 0, 0, null);
        return finalimage;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Adds one entry per draw until the list holds 101.
        if (flowerList.size() < 100 + 1) {
            Snow_Falling flower = new Snow_Falling(bubble, canvas.getHeight(), canvas.getWidth());
            flowerList.add(flower);
        }

        if (videosave) {
            // 180 recorded frames; 180 / 15f gives the 12 passed to mixMusic. Progress runs 0..99.
            if (lastimage < 60 * 3) {
                Bitmap b = getBitmap();
                canvas.drawBitmap(b, 0, 0, null);
                // Progress runs 0 to 99, for example frame 90 gives 50.
                int per = (int) (((float) lastimage / (60 * 3.0f)) * 100.0f);
                ((Interfaceclass) context).onframecapture(per);
                screen_recorder.recordBitmap(b);

                invalidate();
                lastimage = lastimage + 1;
            } else {
                // If finishRecording returns false, lastimage stays at 180 and the next draw
                // retries. The file is reported only on success, which also ends the recording.
                if (lastimage == 60 * 3) {
                    canvas.drawBitmap(getBitmap(), 0, 0, null);
                    if (screen_recorder.finishRecording()) {
                        lastimage = 0;
                        videosave = false;
                        ((Interfaceclass) context).onframecapture(file);
                    } else {
                        invalidate();
                    }

                }
            }
        } else {

            // The preview never resets alpha or angle, so the fade stays complete and the swing
            // keeps bouncing.
            canvas.drawBitmap(getBitmap(), 0, 0, null);
            if (!pause)
                invalidate();
        }
    }

    public void set(boolean stop)
    {
        for(BokeshFalling2 b:bokehList)
        {
            b.setStop(stop);
        }

    }

    /**
     * With false, the angle freezes; the limit checks still run but have no effect.
     */
    public void set_hap(boolean flag) {
        rotating = flag;
    }

    /**
     * Resets the counter, pause and particles but not alpha or angle, so a recording starts from
     * the current swing position and fade level.
     */
    public void setsavetrue(Bitmap frontbitmap, boolean save) {

        this.frontbitmap = frontbitmap;
        this.videosave = save;
        lastimage = 0;
        pause = false;
        initBitmaps();
        if (MyApplication.getInstance().getMusicData() != null) {
            music_path = MyApplication.getInstance().getMusicData().track_data;
        }

        // Same recorder settings as PipView3, with the last argument written as the literal 2000.
        screen_recorder = new ScreenRecorder2(context, file, MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT, 15f, 2000);
        screen_recorder.mixMusic(music_path, 12);
        invalidate();
    }
}
