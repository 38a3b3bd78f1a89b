/*
 * Draws an animated butterfly scene as a square view and can also encode it into a video file.
 * Each getBitmap call builds one frame: first the background; then, once the slide offset passes
 * its threshold, a fading mask, overlay and text image; then the butterflies from renderFrame.
 * Before that threshold the butterflies sit at fixed fractional positions, each with a random
 * rotation, scale and saturation. After it they are drawn as LoveParticles that update every
 * frame. onDraw either shows frames in an endless invalidate loop or, when recording, feeds a
 * fixed run of them to ScreenRecorder2 and reports progress and the finished file through the
 * context's Interfaceclass.
 */
package com.dalritia.birthdayMVMaster.animations.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.View;

import com.dalritia.Constants;
import com.dalritia.MyApplication;
import com.dalritia.R;
import com.dalritia.birthdayMVMaster.animations.LoveParticles;
import com.dalritia.birthdayMVMaster.animations.gallery.FontCache;
import com.dalritia.interfaces.Interfaceclass;
import com.dalritia.videorecord.ScreenRecorder2;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class Love_Butterfly extends View {

    public Random random = new Random();
    public float height;
    public static Boolean replay;
    /**
     * One particle per position, built in the constructor in the same order as rotations, scales
     * and paints, so index i picks matching entries in all four lists.
     */
    private ArrayList<LoveParticles> explosionParticles;
    public ArrayList<Bitmap> bitmaps = new ArrayList<>();

    /**
     * Shared by every butterfly. renderFrame advances it from tickCount and resets it to 0
     * whenever it passes the last bitmap.
     */
    public int frameIndex;
    public float[] yFactors;

    public float[] xFactors;
    public Context context;
    public float size;
    public ArrayList<Integer> rotations = new ArrayList<>();

    public ArrayList<Float> scales = new ArrayList<>();
    public ArrayList<Paint> paints = new ArrayList<>();

    public Boolean expanded;
    /**
     * Starts at size and is only lowered here, by size/130 on each animating getBitmap call. It
     * decides when the scene switches to particle mode.
     */
    public float slideX;

    public Bitmap background;

    private Bitmap maskfinalbitmap;
    /**
     * Set in the constructor and cleared after the first renderFrame call, so only that call uses
     * the fast frame stepping.
     */
    public boolean warmUp = false;
    private TextPaint textpaint;
    public Bitmap textBitmap;
    private int recordFrame = 0;
    public boolean recording;
    private ScreenRecorder2  screen_recorder;
    public Bitmap overlay;
    private String music_path;
    public boolean animating = true;
    private boolean pause = false;
    private final File file;
    private int FIXED_VAL = 2000;
    /**
     * Counts butterflies drawn, not frames, so it rises by one per butterfly in every renderFrame
     * call.
     */
    public int tickCount = 0;

    /**
     * Clearing this freezes the slide, the frame stepping and the particle updates, while frames
     * are still drawn.
     */
    public void set_hap(boolean value) {
        animating = value;
    }

    public Love_Butterfly(Context context, final int size, Bitmap bitmap, Bitmap bitmap1, ArrayList<Bitmap> bitmaps, Bitmap bitmap2, boolean recording, Bitmap overlay) {

        super(context);

        this.context = context;
        expanded = false;
        slideX = size;
        explosionParticles = new ArrayList<LoveParticles>();
        background = bitmap2;
        this.size = size;
        height = size;
        this.bitmaps = bitmaps;
        this.overlay = overlay;
        this.recording = recording;
        file = new File(Constants.birthday_creation, Constants.getVideoName());

        // The recorder must exist before the first onDraw, which hands it every recorded bitmap.
        if (this.recording) {
            pause = false;
            // music_path stays null when no music data is set, and it is still passed to mixMusic.
            if(MyApplication.getInstance().getMusicData() != null)
            music_path = (MyApplication.getInstance().getMusicData().track_data);
            screen_recorder = new ScreenRecorder2(context, file, MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT, 15, FIXED_VAL);
            screen_recorder.mixMusic(music_path, 18);

            invalidate();
        }
        warmUp = true;
        maskfinalbitmap = bitmap;
            textBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.birthdaytext_butterfly);

        // Butterfly positions as fractions of the view size
        xFactors = new float[]{
                0.14f * 0.1f, 1.32f * 0.1f, 2.58f * 0.1f, 4.26f * 0.1f, 4.88f * 0.1f, 6.62f * 0.1f,
                7.62f * 0.1f, 8.54f * 0.1f, 9.48f * 0.1f,

                1.26f * 0.1f, 2.66f * 0.1f, 3.74f * 0.1f, 5.f * 0.1f, 6.6f * 0.1f, 7.6f * 0.1f, 8.42f * 0.1f,

                2.3f * 0.1f, 4.14f * 0.1f, 4.32f * 0.1f, 5.42f * 0.1f, 6.64f * 0.1f, 7.38f * 0.1f, 8.3f * 0.1f, 9.48f * 0.1f,

                3.56f * 0.1f, 5.1f * 0.1f, 6.72f * 0.1f, 7.3f * 0.1f, 8.2f * 0.1f, 9.1f * 0.1f,

                4.56f * 0.1f, 5.5f * 0.1f, 6.65f * 0.1f, 7.52f * 0.1f, 8.4f * 0.1f, 9.24f * 0.1f,
                5.9f * 0.1f, 6.5f * 0.1f,
                8.2f * 0.1f, 9.1f * 0.1f,

                7.8f * 0.1f, 8.54f * 0.1f,
                8.8f * 0.1f


        };
        yFactors = new float[]{
                0.4f * 0.1f, 1.16f * 0.1f, 2.46f * 0.1f, 3.4f * 0.1f, 4.32f * 0.1f, 5.f * 0.1f,
                6.2f * 0.1f, 6.8f * 0.1f, 7.4f * 0.1f,
                0.1f * 0.1f, 0.9f * 0.1f, 2.f * 0.1f, 2.7f * 0.1f, 4.1f * 0.1f, 4.8f * 0.1f, 5.8f * 0.1f,
                0.12f * 0.1f, 1.1f * 0.1f, 1.62f * 0.1f, 2.38f * 0.1f, 3.36f * 0.1f, 3.74f * 0.1f, 5.02f * 0.1f, 5.56f * 0.1f,
                0.1f * 0.1f, 1.4f * 0.1f, 2.3f * 0.1f, 3.f * 0.1f, 3.8f * 0.1f, 4.5f * 0.1f,
                0.1f * 0.1f, 0.72f * 0.1f, 1.16f * 0.1f, 1.96f * 0.1f, 2.82f * 0.1f, 4.08f * 0.1f,
                0.05f * 0.1f, 0.7f * 0.1f, 1.26f * 0.1f, 2.3f * 0.1f,
                0.02f * 0.1f, 0.8f * 0.1f,
                0.001f * 0.1f

        };


        // xFactors and yFactors have equal lengths, and the loops index both with the same i.
        for (int i = 0; i < xFactors.length; i++) {
            LoveParticles e = new LoveParticles(this.size, this.size, this.size * xFactors[i], height * yFactors[i], bitmaps.get(frameIndex));
            explosionParticles.add(e);
            int rot = random.nextInt(360);
            rotations.add(rot);
            // Scale is nextInt(10)*0.1+0.8, which gives 0.8 to 1.7; for example, a draw of 3 gives
            // 1.1. Each particle starts with the first frame because frameIndex is still 0 here.
            float scale = random.nextInt(10) * .1f;
            scale += .8f;
            scales.add(scale);
        }
        for (int i = 0; i < xFactors.length; i++) {
            ColorMatrix cm = new ColorMatrix();
            // A saturation of 1 leaves colors as they are, so values from 10 to 1009 push each
            // butterfly's colors to a different, strongly boosted intensity.
            cm.setSaturation(random.nextInt(1000) + 10);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
            Paint p = new Paint();
            p.setColorFilter(filter);
            paints.add(p);
        }


        BitmapFactory.decodeResource(context.getResources(), R.drawable.shader_img);

        Typeface myTypeface = FontCache.getTypeface("font15.ttf", context);
        textpaint = new TextPaint();
        textpaint.setTextSize(this.size / 8.0f);
        textpaint.setTypeface(myTypeface);
        textpaint.setColor(0xffff0000);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Preview mode calls invalidate on every draw, so frames keep coming for as long as the
        // view is shown.
        if (!recording) {
            Bitmap bitmap;
            System.out.println("jjjjjjj" + expanded);
            bitmap = getBitmap();
            canvas.drawBitmap(bitmap, 0, 0, null);

            invalidate();

        } else {

            int start_frame = 0;
            int end_frame = 270;

            Bitmap bitmap;

            if (recordFrame >= start_frame && recordFrame < end_frame) {

                bitmap = getBitmap();
                canvas.drawBitmap(bitmap, 0, 0, null);


                // Progress is a whole percent of end_frame; for example, recordFrame 135 gives 50.
                float percentage = (float) recordFrame / end_frame * 100;
                int per = (int) percentage;
                ((Interfaceclass) context).onframecapture(per);

                screen_recorder.recordBitmap(bitmap);
                invalidate();
                recordFrame++;
            } else if (recordFrame == end_frame) {

                bitmap = getBitmap();
                canvas.drawBitmap(bitmap, 0, 0, null);
                if(screen_recorder.stopRecording()){
                    recordFrame = 0;
                    recording = false;
                    ((Interfaceclass) context).onframecapture(file);

                } else {
                    invalidate();
                }
                return;
            }

        }


    }

    /**
     * Opacity of the mask and text image. It starts at 0 and rises by 4 on each expanded frame.
     */
    public int alpha;

    /**
     * Returns a new transparent size-by-size bitmap holding only the butterflies. expand selects
     * particle mode instead of the fixed positions.
     */
    public final Bitmap renderFrame(boolean expand) {

        Bitmap bitmap = Bitmap.createBitmap((int) size, (int) size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);


        if (!expand) {
            for (int i = 0; i < xFactors.length; i++) {

                // The bitmap is scaled first, then rotated about the centre of the scaled image,
                // then moved to its position, so rotation never shifts it off its spot.
                Matrix matrix = new Matrix();
                matrix.postScale(scales.get(i), scales.get(i));
                matrix.postRotate(rotations.get(i), bitmaps.get(frameIndex).getWidth() * scales.get(i) / 2, bitmaps.get(frameIndex).getHeight() * scales.get(i) / 2);
                matrix.postTranslate(size * xFactors[i], height * yFactors[i]);

                canvas.drawBitmap(bitmaps.get(frameIndex), matrix, paints.get(i));
                // The first pass flips through the frames faster
                if (warmUp) {

                    // Because ticks count butterflies, during warm-up the frame jumps by 2 on
                    // every second butterfly. With 5 bitmaps it goes 0, 2, 4, then 6 wraps to 0.
                    tickCount++;
                    if (tickCount % 2 == 0) {
                        frameIndex += 2;
                        if (frameIndex > bitmaps.size() - 1) {

                            frameIndex = 0;
                        }
                    }
                } else {

                    tickCount++;
                    // The frame changes every 30 butterflies drawn, so butterflies within one call
                    // can show different frames.
                    if (tickCount % 30 == 0) {
                        if (animating) {
                            frameIndex++;
                        }
                        if (frameIndex > bitmaps.size() - 1) {

                            frameIndex = 0;
                        }
                    }
                }
                if (i == xFactors.length - 1) {
                    warmUp = false;
                }
            }
        } else {
            // Each particle moves only while animating, but it is drawn every call with its own
            // paint and scale.
            for (int i = 0; i < explosionParticles.size(); i++) {
                replay = false;
                if (animating) {
                    explosionParticles.get(i).update();
                }
                explosionParticles.get(i).draw(canvas, paints.get(i), bitmaps.get(frameIndex), scales.get(i));
                tickCount++;
                if (tickCount % 30 == 0) {
                    if (animating) {
                        frameIndex++;
                    }
                    if (frameIndex > bitmaps.size() - 1) {

                        frameIndex = 0;
                    }
                }
            }
        }

        return bitmap;
    }




    /**
     * Each call draws one frame and moves the slide one step, so the frame sequence depends on how
     * many times it has been called.
     */
    public Bitmap getBitmap() {

        int WIDTH = (int) size;
        int HEIGHT = (int) size;

        final Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);

        final Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        if (!expanded) {
            canvas.drawBitmap(background, 0, 0, null);
        }
        // This uses expanded as left by the previous call, so the fade starts one call after the
        // switch. alpha goes 0, 4 and so on up to 252, then 256, which is capped to 255.
        if (expanded) {

            canvas.drawBitmap(background, 0, 0, null);
            paint.setAlpha(alpha);
            textpaint.setAlpha(alpha);
            canvas.drawBitmap(maskfinalbitmap, 0, 0, paint);
            if (overlay != null)
                canvas.drawBitmap(overlay, 0, 0, null);
            canvas.drawBitmap(textBitmap, 0, size / 2, paint);
            alpha += 4;
            if (alpha > 255) {
                alpha = 255;
            }
        }

        boolean expand = false;

        // Switch to the particle animation once the slide has moved far enough
        if (slideX <= canvas.getWidth() / 1.3) {
            expanded = true;
            expand = true;
        } else {
            expanded = false;
        }
        canvas.drawBitmap(renderFrame(expand), 0, 0, null);

        if (animating) {
            float step = size / 130f;
            slideX -= step;
        }

        return bitmap;
    }

    /**
     * Forwards the stop flag to every particle.
     */
    public void set(boolean b) {
        for(LoveParticles l : explosionParticles){
            l.setStop(b);
        }
    }
}
