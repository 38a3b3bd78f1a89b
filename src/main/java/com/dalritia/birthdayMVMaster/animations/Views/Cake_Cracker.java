/*
 * Animates a cake scene: a rotated cake, a cracker at the bottom-right, and a shader-filled strip
 * whose lower edge moves down 1 px per frame with a blinking flame riding it. When the edge
 * reaches the cracker's top, the cake switches to the shader paint, four sparkle effects draw, the
 * shader fades out, and a birthday text image fades in. The transform matrix is shared by the
 * cake, the shader texture and initPaint, so they stay aligned. onDraw either previews
 * continuously or records 350 frames, reports progress to the context as Interfaceclass, polls
 * finishRecording and finally reports the file.
 */
package com.dalritia.birthdayMVMaster.animations.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.View;

import com.dalritia.Constants;
import com.dalritia.MyApplication;
import com.dalritia.R;
import com.dalritia.birthdayMVMaster.animations.falling_classes.Sparkle_effect1;
import com.dalritia.birthdayMVMaster.animations.gallery.FontCache;
import com.dalritia.interfaces.Interfaceclass;
import com.dalritia.videorecord.ScreenRecorder2;

import java.io.File;
import java.util.ArrayList;

public class Cake_Cracker extends View {
    public boolean first;
    private File file;

    public Context context;
    /**
     * frontBitmap is an optional overlay set by setsavetrue4. flameBitmapOn and flameBitmapOff
     * alternate through blinkBitmaps.
     */
    public Bitmap frontBitmap, crackerBitmap, cakeBitmap, backgroundBitmap, shaderSourceBitmap, flameBitmapOn, flameBitmapOff;
    private boolean capture = false;
    public boolean recording;

    private ArrayList<Sparkle_effect1> sparksList = new ArrayList<>();
    /**
     * Incremented once per frame; the flame image toggles whenever it reaches a multiple of 4.
     */
    public int blinkCounter = 1;
    public ArrayList<Bitmap> blinkBitmaps = new ArrayList<>();
    public int blinkIndex = 0;
    /**
     * revealHeight is the strip's lower edge in pixels from the top; it grows by 1 per frame and
     * is clamped at canvasSize minus the cracker height. sparkX is the flame's x, drifting right
     * 0.2 px per frame.
     */
    public float revealHeight, sparkX;
    public int canvasSize;
    /**
     * While true the cake is drawn unfiltered. Once the strip reaches the cracker, it is set false
     * for good and the cake is drawn with shaderPaint.
     */
    public boolean intact;
    public Matrix transform;

    public TextPaint textPaint, shaderPaint;
    /**
     * shaderPaint alpha, reduced by 5 per frame after the reveal, so it goes from 255 to 0 in 51
     * frames.
     */
    public int shadowAlpha = 255;
    /**
     * textAlpha rises by 5 per frame to 255, and textSize grows by 0.5 per frame from canvasSize/8
     * up to canvasSize/6.2, both only after the reveal.
     */
    public int textAlpha;
    public float textSize;

    private String music_path;
    private int bdayTextAlpha;
    private boolean pause = false;
    /**
     * Counts recorded frames 0-350 and resets to 0 once the recorder finishes.
     */
    private int frameIndex;
    private ScreenRecorder2 screen_recorder;

    private int FIXED_VAL = 2000;
    private Bitmap bday_tex;



    /**
     * transform and file must exist before initPaint, which post-concatenates onto transform and
     * renders the shader through it.
     */
    public Cake_Cracker(Context context, Bitmap backgroundBitmap, Bitmap crackerBitmap, Bitmap cakeBitmap, Bitmap shaderSourceBitmap, Bitmap flameBitmapOn, Bitmap flameBitmapOff, int canvasSize) {
        super(context);
        this.backgroundBitmap = backgroundBitmap;
        this.context = context;
        this.crackerBitmap = crackerBitmap;
        this.cakeBitmap = cakeBitmap;
        this.shaderSourceBitmap = shaderSourceBitmap;
        this.flameBitmapOn = flameBitmapOn;
        this.flameBitmapOff = flameBitmapOff;
        this.canvasSize = canvasSize;
        intact = true;


        bday_tex = BitmapFactory.decodeResource(getResources(), R.drawable.crackers_bday_text);

        transform = new Matrix();

        file = new File(Constants.birthday_creation,
                Constants.getVideoName());

        initPaint(transform);
    }

    /**
     * With the four sparkles initPaint creates, indexes 0 and 2 draw with argument 1 and indexes 1
     * and 3 with argument 2. A failing sparkle is logged without stopping the others.
     */
    private void drawSparks(Canvas canvas) {
        for (int i = 0; i < sparksList.size(); i++) {
            try {
                Sparkle_effect1 sparkle = sparksList.get(i);
                if (i == 0 || i == 2) {
                    sparkle.draw(canvas, 1);
                }
                if (i == 1 || i == 3) {
                    sparkle.draw(canvas, 2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resets the blink and sparkle state and appends the cake placement to the given matrix.
     * Because postRotate and postTranslate append, it must receive a fresh Matrix, or the
     * placements compound; onDraw does this.
     */
    private void initPaint(Matrix transform) {
        this.transform = transform;
        blinkCounter = 1;
        blinkIndex = 0;
        sparkX = 0;
        sparksList.clear();
        blinkBitmaps.clear();

        float left[] = {7, 2, 1.1f, 5};
        float top[] = {1.7f, 5, 2.2f, 1.4f};

        for (int i = 0; i < 4; i++) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.blast);
            // Sparkle i sits at canvasSize / left[i], canvasSize / top[i]; for canvasSize 1000,
            // sparkle 0 is at (142.86, 588.24).
            Sparkle_effect1 sparkle = new Sparkle_effect1((float) canvasSize / left[i], (float) canvasSize / top[i], context, i, bitmap);
            sparksList.add(sparkle);

        }


        // Int division: canvasSize 1000 starts the strip edge at 50.
        revealHeight = canvasSize / 20;

        // Rotates 350 degrees about the cake's bottom-centre, then moves it above the cracker.
        // Example: canvasSize 1000, cracker 300x300, cake height 220 gives a translation of
        // (833.33, 500).
        this.transform.postRotate(350, cakeBitmap.getWidth() / 2, cakeBitmap.getHeight());
        this.transform.postTranslate(canvasSize - (crackerBitmap.getWidth() / 1.8f), canvasSize - crackerBitmap.getHeight() - cakeBitmap.getHeight() / 1.1f);

        // Same example: 1000 - 300/1.07 = 719.63.
        sparkX = canvasSize - crackerBitmap.getWidth() / 1.07f;

        blinkBitmaps.add(flameBitmapOn);
        blinkBitmaps.add(flameBitmapOff);

        Typeface typeface = FontCache.getTypeface("font15.ttf", context);
        shaderPaint = new TextPaint();
        shaderPaint.clearShadowLayer();
        // getShader reads transform, so it must run after the placement above. MIRROR tiling fills
        // any area outside the rendered texture.
        BitmapShader myShader = new BitmapShader(getShader(), Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
        shaderPaint.setShader(myShader);
        textPaint = new TextPaint();
        textSize = canvasSize / 8;
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(typeface);
        textPaint.setColor(Color.RED);


    }


    /**
     * Builds a new frame and advances all state: the strip edge, the flame drift and blink, and
     * the fades.
     */
    public Bitmap getBitmap() {

        Bitmap bitmap = Bitmap.createBitmap(canvasSize, canvasSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(backgroundBitmap, 0, 0, null);
        if (frontBitmap != null) {
            canvas.drawBitmap(frontBitmap, 0, 0, null);
        }

        if (intact) {
            canvas.drawBitmap(cakeBitmap, transform, null);
            System.out.println("yes........");
        } else {
            canvas.drawBitmap(cakeBitmap, transform, shaderPaint);
            System.out.println("nooooo......");
        }
        canvas.drawBitmap(crackerBitmap, canvasSize - crackerBitmap.getWidth(), canvasSize - crackerBitmap.getHeight(), null);

        /*flames */

        canvas.drawRect(0, 0, canvasSize, revealHeight, shaderPaint);

        // The flame shows only while the strip edge is between the cake's placed top and one fifth
        // of a flame height above the cracker. With the example numbers and a flame height of 90,
        // that is 500 < revealHeight < 682.
        if (revealHeight > canvasSize - crackerBitmap.getHeight() - cakeBitmap.getHeight() / 1.1f &&
                revealHeight < canvasSize - crackerBitmap.getHeight() - (flameBitmapOn.getHeight() / 5)) {
            Matrix blinkMatrix = new Matrix();
            blinkMatrix.postRotate(350, cakeBitmap.getWidth() / 2, cakeBitmap.getHeight());
            // The flame uses the cake's rotation, and sits one third of its height above the strip
            // edge, so it rides the edge down.
            blinkMatrix.postTranslate(sparkX, revealHeight - (flameBitmapOn.getHeight() / 3));
            canvas.drawBitmap(blinkBitmaps.get(blinkIndex), blinkMatrix, null);

        }

        sparkX += 0.2f;

        // The pre-increment makes the first toggle happen on the third call, when the counter goes
        // from 3 to 4, and then every 4 calls after that.
        if (++blinkCounter % 4 == 0) {
            if (blinkIndex == 0) {
                blinkIndex = 1;
            } else {
                blinkIndex = 0;
            }
        }

        revealHeight += 1;

        // Every frame after the edge passes the cracker's top repeats this block: it draws the
        // sparks and steps the fades each time.
        if (revealHeight > (canvasSize - crackerBitmap.getHeight())) {
            revealHeight = canvasSize - crackerBitmap.getHeight();

            drawSparks(canvas);


            intact = false;


            shadowAlpha -= 5;

            if (shadowAlpha < 0) {
                shadowAlpha = 0;
            }
            // One alpha fades both the strip rectangle and the shaded cake.
            shaderPaint.setAlpha(shadowAlpha);


            textAlpha += 5;
            if (textAlpha > 255) {
                textAlpha = 255;
            }
            textPaint.setAlpha(textAlpha);


            // bdayTextAlpha is applied before it increases, so the text image starts fully transparent
            // and reaches 255 after 64 frames.
            Paint p = new Paint();
            p.setAlpha(bdayTextAlpha);
            canvas.drawBitmap(bday_tex, 0, canvasSize / 1.5f, p);

            bdayTextAlpha += 4;
            if (bdayTextAlpha > 255) {
                bdayTextAlpha = 255;
            }



            textSize = textSize + 0.5f;
            if (textSize > (canvasSize / 6.2f)) {
                textSize = (canvasSize / 6.2f);
            }
            textPaint.setTextSize(textSize);
        }


        return bitmap;

    }


    /**
     * Renders shaderSourceBitmap through the current transform onto a canvas-sized bitmap, so the
     * texture lines up with the placed cake in canvas coordinates.
     */
    public Bitmap getShader() {

        Bitmap bitmap = Bitmap.createBitmap(canvasSize, canvasSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(shaderSourceBitmap, transform, null);

        return bitmap;
    }


    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (recording) {
            // frameIndex 0..349 gives 350 recorded frames; progress at frameIndex 175 is 50.
            if (frameIndex < 350) {
                if (!first) {
                    // A fresh matrix is needed because initPaint appends to whatever matrix it
                    // gets. The alphas and intact are reset so the recording replays from the
                    // start.
                    transform = new Matrix();
                    initPaint(transform);
                    first = true;
                    intact = true;
                    shadowAlpha = 255;
                    textAlpha = 0;
                    bdayTextAlpha = 0;
                }
                Bitmap bitmap = getBitmap();
                canvas.drawBitmap(bitmap, 0, 0, null);
                int pro = (int) (((float) frameIndex / 350) * 100);
                Interfaceclass interfaceclass = (Interfaceclass) context;
                interfaceclass.onframecapture(pro);
                screen_recorder.recordBitmap(bitmap);
                invalidate();
                frameIndex++;
            } else if (frameIndex == 350) {
                Bitmap bitmap = getBitmap();
                canvas.drawBitmap(bitmap, 0, 0, null);
                if (screen_recorder.finishRecording()) {
                    recording = false;
                    frameIndex = 0;


                    Interfaceclass interfaceclass = (Interfaceclass) context;
                    interfaceclass.onframecapture(file);

                } else {
                    invalidate();
                }
            }
        } else {
            // Preview mode: draw and schedule the next frame, with nothing recorded.
            System.out.println("jjjjjjjjjjjj");
            Bitmap bitmap = getBitmap();
            canvas.drawBitmap(bitmap, 0, 0, null);
            invalidate();
        }

    }

    public void set_hap(boolean b) {

    }

    /**
     * Forwards the flag to every sparkle through setStop.
     */
    public void set(boolean b) {
        for (Sparkle_effect1 l : sparksList
        ) {
            l.setStop(b);
        }

    }

    /**
     * Stores the overlay and recording flag, reads the music path when music data exists, and
     * builds a new recorder for the output file. The music is mixed with argument 24.
     */
    public void setsavetrue4(Bitmap frontbitmap, boolean takebitmaps) {
        this.frontBitmap = frontbitmap;
        this.recording = takebitmaps;
        pause = false;
        if (MyApplication.getInstance().getMusicData() != null) {
            this.music_path = MyApplication.getInstance().getMusicData().track_data;
        }

        screen_recorder = new ScreenRecorder2(context, file, MyApplication.VIDEO_WIDTH,
                MyApplication.VIDEO_HEIGHT, 15, FIXED_VAL);
        screen_recorder.mixMusic(music_path,24);

        invalidate();
    }
}
