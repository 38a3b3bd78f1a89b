/*
 * Renders an animated birthday-cake scene as square canvasSize bitmaps, one per draw, and can also
 * pass each frame to a video recorder. onDraw uses getBitmap for the build-up phase and getBitmap2
 * once useCakeView is set, and calls invalidate after drawing so frames keep coming. getBitmap
 * drops the cake base, swings it until the swing dies out, slides five candles in one after
 * another, then moves the cake top up from below the canvas to its rest height; 15 frames later it
 * snapshots the cake through getCakeBitmap. getBitmap2 shrinks, shifts and fades that snapshot,
 * then shows 25 balloons and a text image that fades in. Every phase advances shared public
 * fields, and initial resets them to restart.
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
import android.os.Build;
import android.view.View;


import com.dalritia.Constants;
import com.dalritia.MyApplication;
import com.dalritia.R;
import com.dalritia.birthdayMVMaster.animations.falling_classes.Allphotoframes_BottomBubble;
import com.dalritia.interfaces.Interfaceclass;
import com.dalritia.videorecord.ScreenRecorder2;

import java.io.File;
import java.util.ArrayList;

/**
 * When recording, the Context must implement Interfaceclass, because onDraw casts it to report
 * progress and the finished file.
 */
public class Cake_Formation extends View {

    /**
     * Transparent snapshot of only the cake pieces, made once by getCakeBitmap when the settle
     * count passes 15; getBitmap2 scales, moves and fades it.
     */
    private Bitmap bitmap_view;
    /**
     * Set by getBitmap when the build-up ends; onDraw then calls getBitmap2 instead of getBitmap,
     * and getBitmap2 draws bitmap_view only while this is true.
     */
    public boolean useCakeView;
    /**
     * Scale of bitmap_view in getBitmap2: it starts at 1 and drops by 0.012 a frame while above
     * 0.7, so about 25 frames; going under 0.7 also starts the balloons and text.
     */
    public float viewScale ;
    /**
     * Offset of bitmap_view in getBitmap2; starts at canvasSize/9 and, like viewY, grows by
     * canvasSize/180 (integer division, so 5 for 900) on each shrinking frame.
     */
    public float viewX  ;
    public float viewY  ;
    /**
     * Alpha of paint when drawing bitmap_view; drops by 3 a frame and is clamped at 0, so 255
     * fades out in 85 frames.
     */
    public int viewAlpha = 255;
    private Matrix matrix;

    /**
     * Alpha of the text image; rises by 4 a frame once the balloons show and is capped at 255, so
     * from 0 it is full after 64 frames.
     */
    public int textAlpha;
    /**
     * Text image scaled to half the canvas width, keeping its own height.
     */
    private Bitmap bday_tex;

    /**
     * Incremented only while rotationDone is set and lowering is false, in getBitmap and again in
     * the single getCakeBitmap call; going past 15 triggers the switch to the cake view.
     */
    public int settleFrames = 0;   // counts frames after the cake top stops lowering
    /**
     * mangle is the base tilt in degrees given to postRotate, and direction is its change per
     * frame; direction starts at 0.4 and later flips to plus or minus swingAmplitude.
     */
    private float mangle = 0, direction = 0.4f;
    /**
     * Tilt limit; reaching +maxAngle or -maxAngle reverses direction.
     */
    public int maxAngle = 2;
    /**
     * Swing speed after the first turn; reduced by 0.2 at each +maxAngle turn, and once under 0.1
     * the swing stops and rotationDone is set.
     */
    public float swingAmplitude = 0.5f;
    /**
     * True while the cake top still has to move; topY only decreases after the fifth candle is in
     * place, and reaching the SDK-dependent rest height clears this flag.
     */
    public boolean lowering = true;
    public Bitmap backgroundBitmap,overlayBitmap, cakeBase, candleBitmap, cakeTop;
    private Bitmap front;
    /**
     * rotationDone gates all candle drawing; animationEnabled, set by set_hap, gates cake-top
     * drawing and motion and candle sliding in getBitmap, but not the base drop or swing.
     */
    public boolean rotationDone, animationEnabled = true;
    /**
     * Pixel positions: candles 1, 3 and 5 start fully left of the canvas, candles 2 and 4 fully
     * right, and each slides by candleStep to canvasSize/6; topY starts below the canvas and baseY
     * at the top.
     */
    public int canvasSize, candle1X, baseY, candle2X, candle3X, candle4X, candle5X, topY, candleStep;
    public Paint paint;
    /**
     * The 25 balloon sprites that getBitmap2 moves and draws once viewScale is under 0.7; set
     * toggles their stop flag.
     */
    private ArrayList<Allphotoframes_BottomBubble> bottomtleafList = new ArrayList<>();
    /**
     * The same Paint objects given to the balloons, kept in matching index order.
     */
    public ArrayList<Paint> paints = new ArrayList<>();
    public Context context;
    private ScreenRecorder2 screen_recorder;
    private File file;
    private String music_path;
    /**
     * Selects the recording branch in onDraw; cleared once finishRecording succeeds.
     */
    private boolean takebitmaps ;
    private boolean pause = false;
    /**
     * Passed to the ScreenRecorder2 constructor as its last argument.
     */
    private int FIXED_VAL = 2000;
    /**
     * Frames recorded so far; frames 0 to 299 are recorded, and the draw at 300 finishes the file.
     */
    private int frameIndex;
    private boolean save;
    public Bitmap candleRef; // store original candle bitmap

    /**
     * cakeTop and candleBitmap are read for their sizes here, so they must not be null; front may
     * be null. With takebitmaps, the output file and recorder are created at once and music is
     * mixed in.
     */
    public Cake_Formation(Context context, int canvasSize,
                          Bitmap cakeBase, Bitmap candleBitmap, Bitmap cakeTop,  Bitmap backgroundBitmap, Bitmap overlayBitmap, boolean takebitmaps,Bitmap front) {
        super(context);
        this.context = context;
        this.candleBitmap = candleBitmap;
        candleRef = candleBitmap;
        this.canvasSize = canvasSize;
        this.cakeBase = cakeBase;
        this.cakeTop = cakeTop;

        this.overlayBitmap = overlayBitmap;
        this.backgroundBitmap= backgroundBitmap;
        this.takebitmaps  = takebitmaps;
        if (takebitmaps) {
            file = new File(Constants.birthday_creation, Constants.getVideoName());
            pause = false;
            // music_path stays null when no music data is set, and that null is passed on to
            // mixMusic.
            if (MyApplication.getInstance().getMusicData() != null) {
                music_path = MyApplication.getInstance().getMusicData().track_data;
            }
            // The video size comes from MyApplication, not from canvasSize; 15.0f and FIXED_VAL
            // are passed to the recorder as they are.
            screen_recorder = new ScreenRecorder2(context, this.file, MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT, 15.0f, FIXED_VAL);
            screen_recorder.mixMusic(this.music_path, 20);
            invalidate();
        }
        // Example for canvasSize 900: candleStep is 30 and the stop point canvasSize/6 is 150, so
        // a candle starting at -w needs (150 + w) / 30 frames, rounded up, to arrive.
        candleStep = canvasSize / 30;
        // The cake top starts one full height below the bottom edge, out of view.
        topY = canvasSize + cakeTop.getHeight()   ;
        candle1X = -candleBitmap.getWidth();
        candle2X = canvasSize  ;
        candle3X = -candleBitmap.getWidth();
        candle4X = canvasSize  ;
        candle5X = -candleBitmap.getWidth();
        this.paint=new Paint();
        this.front = front;
        // viewAlpha already holds 255 from its field initializer at this point.
        paint.setAlpha(viewAlpha);
        baseY = 0;
        viewScale = 1f;      // full size
        // The cake view starts shifted right by a ninth of the canvas.
        viewX = canvasSize/9;
        viewY = 0;
        viewAlpha = 255; // opaque
        bday_tex = BitmapFactory.decodeResource(getResources(), R.drawable.cake_bday_text);
        bday_tex = Bitmap.createScaledBitmap(
                bday_tex,
                canvasSize / 2,     // width
                bday_tex.getHeight(),
                true
        );

        // The second argument to hueFilter starts at 50 and grows by 100 per balloon, so the 25
        // balloons get 50, 150, up to 2450.
        int alpha = 50;
        // One decoded balloon bitmap is shared by all 25 sprites; only their Paint filters differ.
        Bitmap leaveBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ballon1);
        for (int i = 0; i < 25; i++) {
            ColorMatrix matrix = new ColorMatrix();
            ColorMatrixColorFilter filter = ThemeMath.hueFilter(matrix, alpha);
            Paint paint1 = new Paint();
            paint1.setColorFilter(filter);
            bottomtleafList.add(new Allphotoframes_BottomBubble(leaveBitmap, canvasSize, canvasSize - canvasSize/2, paint1));
            paints.add(paint1);

            alpha += 100;
        }

    }

    /**
     * Draws the closing phase: background and front (the overlay is left out), the shrinking and
     * fading cake snapshot while useCakeView is set, then balloons and text once viewScale is
     * under 0.7. Each call advances the scale, position and alpha fields, so it runs once per
     * frame.
     */
    public Bitmap getBitmap2() {
        Bitmap bitmap = Bitmap.createBitmap(canvasSize, canvasSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Matrix matrix = new Matrix();
        canvas.drawBitmap(backgroundBitmap, 0, 0, null);
        if (front != null) {
            canvas.drawBitmap(front, 0, 0, null);
        }
        if (useCakeView) {
            System.out.println("haiiiiii");
            // bitmap_view is assigned in the same step that sets useCakeView in getBitmap, so
            // useCakeView must only be true once that snapshot exists.
            Bitmap bmp = bitmap_view;
            System.out.println("pppppppppp......."+bmp.getHeight()+"          "+bmp.getWidth());
            Matrix matrixTemp = new Matrix();

            // 1. Scale first
            matrixTemp.postScale(viewScale, viewScale, bmp.getWidth() / 2, bmp.getHeight() / 2);

            // 2. Translate
            matrixTemp.postTranslate(viewX, viewY);

            // 3. Draw scaled + translated bitmap
            canvas.drawBitmap(bmp, matrixTemp, paint);
            // Shrinks from 1 by 0.012 a frame, about 25 frames to reach 0.7; x and y grow by the
            // same step, so the cake drifts right and down while it shrinks.
            if (viewScale > 0.7f) {
                viewScale -= 0.012f;   // reduce zoom step

                // Move cake step by step
                viewX += canvasSize/180;
                viewY += canvasSize/180;
            }

            // Fade effect in steps
            viewAlpha -= 3;
            // Clamped so alpha never goes negative; after 85 frames it stays at 0.
            if (viewAlpha < 0) viewAlpha = 0;
            paint.setAlpha(viewAlpha);
        }



   // Balloons and text wait until the shrink has ended; viewScale starts at 1, so the first frames
   // of the cake view skip this block.
   if(viewScale<.7f) {

    for (int i = 0; i < bottomtleafList.size(); i++) {

        Allphotoframes_BottomBubble vine = bottomtleafList.get(i);
        // handleFalling advances each sprite before drawLeaf paints it at its new place.
        vine.handleFalling();

        vine.drawLeaf(canvas);
    }
        int bdayX = 0;         // left padding
        // The text image sits at the left edge, halfway down.
        int bdayY = (canvasSize / 2);
        // A fresh Paint each frame carries only the current textAlpha.
        Paint textPaint = new Paint();
        textPaint.setAlpha(textAlpha);
        // Draw image like text
        canvas.drawBitmap(bday_tex, bdayX, bdayY, textPaint);

        // Fade-in animation
        textAlpha += 4;
        if (textAlpha > 255) textAlpha = 255;
}



        return bitmap;
    }

    /**
     * Restarts from the first phase. alpha is the argument for the first balloon and grows by 100
     * for each of the 25. frameIndex is left as it is.
     */
    public void initial(int alpha) {
        swingAmplitude = 0.5f;
        textAlpha = 0;
        lowering = true;
        rotationDone = false;
        // Clearing useCakeView sends onDraw back to getBitmap; bitmap_view is kept until the next
        // snapshot replaces it.
        useCakeView = false;
        viewScale = 1.0f;
        mangle = 0;
        direction = 0.4f;
        viewAlpha = 255;
        settleFrames = 0;
        maxAngle = 2;
        viewY = 0;

        // Start positions are computed as in the constructor, but the widths come from candleRef
        // rather than the public candleBitmap field.
        candleStep = canvasSize / 30;
        topY = canvasSize + cakeTop.getHeight();
        candle1X = -candleRef.getWidth();
        candle2X = canvasSize;
        candle3X = -candleRef.getWidth();
        candle4X = canvasSize;
        candle5X = -candleRef.getWidth();

        // Reset paint alpha
        paint = new Paint();
        paint.setAlpha(viewAlpha);

        baseY = 0;
        viewX = canvasSize / 9;

        // Reset falling balloons
        bottomtleafList.clear();
        // paints is cleared along with the sprites so both lists stay index-matched.
        paints.clear();

        Bitmap leaveBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ballon1);

        for (int i = 0; i < 25; i++) {
            ColorMatrix matrix = new ColorMatrix();
            ColorMatrixColorFilter filter = ThemeMath.hueFilter(matrix, alpha);

            Paint p = new Paint();
            p.setColorFilter(filter);

            bottomtleafList.add(new Allphotoframes_BottomBubble(leaveBitmap, canvasSize, canvasSize - canvasSize / 2, p));
            paints.add(p);

            alpha += 100;
        }
    }





    /**
     * Each call renders one frame and, except once recording has finished, calls invalidate to
     * request the next, so the animation runs as a continuous loop. While recording, the bitmap
     * that is shown is also passed to the recorder, and progress goes to the context.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (takebitmaps) {
            if (frameIndex < 300) {

                Bitmap bmp;


                if(!useCakeView){
                    bmp = getBitmap();
                }else{
                    bmp = getBitmap2();
                }
                canvas.drawBitmap(bmp, 0, 0, null);
                // Progress in percent: frameIndex 150 gives 50, and frame 299 gives 99.
                int progress = (int) (((float) frameIndex / 300f) * 100f);
                ((Interfaceclass) context).onframecapture(progress);
                this.screen_recorder.recordBitmap(bmp);
                invalidate();
                this.frameIndex++;
                System.out.println(":hhhhhhhhhhhhh            " + this.frameIndex);

            } else if (frameIndex == 300) {
                // At frame 300 one more frame is drawn. Only when finishRecording returns true is
                // frameIndex reset, recording ended and the file reported; until then the next
                // draw tries again.
                Bitmap bmp =   getBitmap2();
                canvas.drawBitmap(bmp, 0, 0, null);
                if (this.screen_recorder.finishRecording()) {
                    this.frameIndex = 0;
                    // With takebitmaps cleared, later draws take the preview branch below and
                    // nothing more is recorded.
                    this.takebitmaps = false;
                    ((Interfaceclass) context).onframecapture(file);
                } else {
                    invalidate();
                }
            }
        }else{
            // Preview branch: the same choice of frame as when recording, with no frame limit.
            Bitmap bmp;


            if(!useCakeView){
                bmp = getBitmap();
            }else{
                bmp = getBitmap2();
            }
            canvas.drawBitmap(bmp, 0, 0, null);
            invalidate();
        }
    }
        /**
         * Draws the build-up phase over background, front and overlay, and advances its state on
         * every call: base drop, swing, candles in order, cake top, then a 15-frame settle before
         * handing over to the cake view. Each step tests positions that earlier steps reach, so
         * the phases always run in that order.
         */
        public Bitmap getBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(canvasSize, canvasSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Matrix matrix = new Matrix();
        canvas.drawBitmap(backgroundBitmap, 0, 0, null);
        if (front != null) {
               canvas.drawBitmap(front, 0, 0, null);
        }
        canvas.drawBitmap(overlayBitmap, 0, 0, null);


        if (animationEnabled && lowering) {
            // Drawn at the current topY even before it moves; at first topY is below the canvas,
            // so nothing of it is visible.
            canvas.drawBitmap(cakeTop, (canvasSize - cakeTop.getWidth()) / 2, topY, null);
            // The top moves only after the fifth candle has reached canvasSize/6.
            if (candle5X >= canvasSize / 6) {
                // The rest height depends on the SDK level. With canvasSize 900 the top moves up
                // 60 a frame (canvasSize/15) and stops at the first topY at or under about 138
                // below M, 225 from M up to before O_MR1, and 180 from O_MR1 on.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    if ((float) topY > (float) canvasSize / 6.5f) {
                        topY -= canvasSize / 15;
                        System.out.println("jjjjjj" + topY);
                    } else {
                        lowering = false;
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
                    if (topY > canvasSize / 4) {
                        topY -= canvasSize / 15;
                        System.out.println("jjjjjj" + topY);
                    } else {
                        lowering = false;
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    if (topY > canvasSize / 5) {
                        topY -= canvasSize / 15;
                        System.out.println("jjjjjj" + topY);
                    } else {
                        lowering = false;
                    }
                }
            }
        }

        // The base moves down by canvasSize/20 a frame (45 for 900) until its bottom reaches the
        // canvas bottom; after that it is drawn pinned to the bottom with the current tilt.
        if (baseY < canvasSize - cakeBase.getHeight()) {
            canvas.drawBitmap(cakeBase, 0, baseY, null);
            baseY += canvasSize / 20;
        } else {
            // mangle moves by direction each frame; at +maxAngle it turns back and the amplitude
            // drops by 0.2, at -maxAngle it turns forward at the current amplitude. Starting from
            // 0.5, only a few half swings happen before the amplitude falls under 0.1, then the
            // base is drawn level and the candles begin.
            if (swingAmplitude >= 0.1) {
                if (mangle >= maxAngle) {
                    direction = -swingAmplitude;
                    if (swingAmplitude > 0) {
                        swingAmplitude -= 0.2f;
                    }
                } else if (mangle <= -maxAngle) {
                    direction = swingAmplitude;
                }
                mangle += direction;
            } else {
                mangle = 0;
                rotationDone = true;
            }
            // The rotation pivots on the bitmap's own center and is then shifted down so the base
            // sits on the canvas bottom.
            matrix.reset();
            float translateY = (float) canvasSize - (float) cakeBase.getHeight();
            matrix.postRotate(mangle, cakeBase.getWidth() / 2, cakeBase.getHeight() / 2);
            matrix.postTranslate(0, translateY);
            canvas.drawBitmap(cakeBase, matrix, null);
        }
        // Candles appear only after the swing ends; each is drawn every frame at its current x,
        // and each one moves only after the one before it has arrived, alternating from the left
        // and the right.
        if (rotationDone) {
            // The first candle is full size, with its bottom a quarter of the base height above
            // the canvas bottom.
            canvas.drawBitmap(candleBitmap, candle1X, canvasSize - cakeBase.getHeight() / 4 - candleBitmap.getHeight(), null);
            if (animationEnabled) {
                if (baseY >= canvasSize - cakeBase.getHeight() && candle1X < canvasSize / 6) {
                    candle1X += candleStep;
                }
            }
            matrix.reset();
            // The later candles are narrowed to 0.8, 0.6, 0.5 and 0.4 of their width around their
            // centers, and their tops sit 1.815, 2.5, 3.15 and 3.7 candle heights above the canvas
            // bottom, each higher than the last.
            matrix.postScale(0.8f, 1.0f, candleBitmap.getWidth() / 2, candleBitmap.getHeight() / 2);
            float translateY2 = (float) canvasSize - ((float) candleBitmap.getHeight() * 1.815f);
            matrix.postTranslate(candle2X, translateY2);
            canvas.drawBitmap(candleBitmap, matrix, null);
            if (animationEnabled) {
                if (candle1X >= canvasSize / 6 && candle2X > canvasSize / 6) {
                    candle2X -= candleStep;
                }
            }
            matrix.reset();
            matrix.postScale(0.6f, 1.0f, candleBitmap.getWidth() / 2, candleBitmap.getHeight() / 2);
            float translateY3 = (float) canvasSize - ((float) candleBitmap.getHeight() * 2.5f);
            matrix.postTranslate(candle3X, translateY3);
            canvas.drawBitmap(candleBitmap, matrix, null);
            if (animationEnabled) {
                if (candle2X <= canvasSize / 6 && candle3X < canvasSize / 6) {
                    candle3X += candleStep;
                }
            }
            matrix.reset();
            matrix.postScale(0.5f, 1.0f, candleBitmap.getWidth() / 2, candleBitmap.getHeight() / 2);
            float translateY4 = (float) canvasSize - ((float) candleBitmap.getHeight() * 3.15f);
            matrix.postTranslate(candle4X, translateY4);
            canvas.drawBitmap(candleBitmap, matrix, null);
            if (animationEnabled) {
                if (candle3X >= canvasSize / 6 && candle4X > canvasSize / 6) {
                    candle4X -= candleStep;
                }
            }
            matrix.reset();
            matrix.postScale(0.4f, 1.0f, candleBitmap.getWidth() / 2, candleBitmap.getHeight() / 2);
            float translateY5 = (float) canvasSize - ((float) candleBitmap.getHeight() * 3.7f);
            matrix.postTranslate(candle5X, translateY5);
            canvas.drawBitmap(candleBitmap, matrix, null);
            if (animationEnabled) {
                if (candle4X <= canvasSize / 6 && candle5X < canvasSize / 6) {
                    candle5X += candleStep;
                }
            }
            // Once the top has stopped, it is drawn at its rest y over the candles and the settle
            // count advances.
            if (!lowering) {

                canvas.drawBitmap(cakeTop, (canvasSize - cakeTop.getWidth()) / 2, topY, null);


                settleFrames++;
                System.out.println("uuvvvvvv");
                // after more than 15 frames, switch to the cake view
                if (settleFrames > 15) {

                    // The snapshot is taken while getBitmap is still drawing, and getCakeBitmap
                    // runs the same state steps again, so settleFrames and any still-moving
                    // position advance one extra time here.
                    useCakeView = true;
                    bitmap_view = getCakeBitmap();       // Only once
                }
            }
        }
        return bitmap;
    }

    /**
     * Draws only the cake pieces onto a transparent canvas with the same steps as getBitmap, so
     * the result can be moved and faded on its own. It advances the same state fields, and its
     * candle and cake-top steps are not gated by animationEnabled.
     */
    public Bitmap getCakeBitmap() {

        Bitmap bitmap = Bitmap.createBitmap(canvasSize, canvasSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Matrix matrix = new Matrix();

        if (lowering) {
            canvas.drawBitmap(cakeTop, (canvasSize - cakeTop.getWidth()) / 2, topY, null);
            if (candle5X >= canvasSize / 6) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    if ((float) topY > (float) canvasSize / 6.5f) {
                        topY -= canvasSize / 15;
                        System.out.println("jjjjjj" + topY);
                    } else {
                        lowering = false;
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
                    if (topY > canvasSize / 4) {
                        topY -= canvasSize / 15;
                        System.out.println("jjjjjj" + topY);
                    } else {
                        lowering = false;
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    if (topY > canvasSize / 5) {
                        topY -= canvasSize / 15;
                        System.out.println("jjjjjj" + topY);
                    } else {
                        lowering = false;
                    }
                }
            }
        }

        if (baseY < canvasSize - cakeBase.getHeight()) {
            canvas.drawBitmap(cakeBase, 0, baseY, null);
            baseY += canvasSize / 20;
        } else {
            if (swingAmplitude >= 0.1) {
                if (mangle >= maxAngle) {
                    direction = -swingAmplitude;
                    if (swingAmplitude > 0) {
                        swingAmplitude -= 0.2f;
                    }
                } else if (mangle <= -maxAngle) {
                    direction = swingAmplitude;
                }
                mangle += direction;
            } else {
                mangle = 0;
                rotationDone = true;
            }
            matrix.reset();
            float translateY = (float) canvasSize - (float) cakeBase.getHeight();
            matrix.postRotate(mangle, cakeBase.getWidth() / 2, cakeBase.getHeight() / 2);
            matrix.postTranslate(0, translateY);
            canvas.drawBitmap(cakeBase, matrix, null);
        }
        if (rotationDone) {
            canvas.drawBitmap(candleBitmap, candle1X, canvasSize - cakeBase.getHeight() / 4 - candleBitmap.getHeight(), null);
            if (baseY >= canvasSize - cakeBase.getHeight() && candle1X < canvasSize / 6) {
                candle1X += candleStep;
            }
            matrix.reset();
            matrix.postScale(0.8f, 1.0f, candleBitmap.getWidth() / 2, candleBitmap.getHeight() / 2);
            float translateY2 = (float) canvasSize - ((float) candleBitmap.getHeight() * 1.815f);
            matrix.postTranslate(candle2X, translateY2);
            canvas.drawBitmap(candleBitmap, matrix, null);
            if (candle1X >= canvasSize / 6 && candle2X > canvasSize / 6) {
                candle2X -= candleStep;
            }
            matrix.reset();
            matrix.postScale(0.6f, 1.0f, candleBitmap.getWidth() / 2, candleBitmap.getHeight() / 2);
            float translateY3 = (float) canvasSize - ((float) candleBitmap.getHeight() * 2.5f);
            matrix.postTranslate(candle3X, translateY3);
            canvas.drawBitmap(candleBitmap, matrix, null);
            if (candle2X <= canvasSize / 6 && candle3X < canvasSize / 6) {
                candle3X += candleStep;
            }
            matrix.reset();
            matrix.postScale(0.5f, 1.0f, candleBitmap.getWidth() / 2, candleBitmap.getHeight() / 2);
            float translateY4 = (float) canvasSize - ((float) candleBitmap.getHeight() * 3.15f);
            matrix.postTranslate(candle4X, translateY4);
            canvas.drawBitmap(candleBitmap, matrix, null);
            if (candle3X >= canvasSize / 6 && candle4X > canvasSize / 6) {
                candle4X -= candleStep;
            }
            matrix.reset();
            matrix.postScale(0.4f, 1.0f, candleBitmap.getWidth() / 2, candleBitmap.getHeight() / 2);
            float translateY5 = (float) canvasSize - ((float) candleBitmap.getHeight() * 3.7f);
            matrix.postTranslate(candle5X, translateY5);
            canvas.drawBitmap(candleBitmap, matrix, null);
            if (candle4X <= canvasSize / 6 && candle5X < canvasSize / 6) {
                candle5X += candleStep;
            }
            if (!lowering) {
                canvas.drawBitmap(cakeTop, (canvasSize - cakeTop.getWidth()) / 2, topY, null);

               settleFrames++;
               System.out.println("uuvvvvvv");
            }


        }

        return bitmap;
    }


    /**
     * Forwards state to every balloon's setStop; getBitmap2 still calls handleFalling on each of
     * them every frame.
     */
    public void set(boolean state) {
        for (Allphotoframes_BottomBubble leaf : bottomtleafList) {
            leaf.setStop(state);
        }
    }

    /**
     * If turned off before the cake top has stopped, lowering stays true, so settleFrames never
     * counts and the cake view never starts.
     */
    public void set_hap(boolean state) {
        animationEnabled = state;
    }
    /**
     * Replaces the front layer drawn over the background in both phases, and sets the recording
     * flag that onDraw reads.
     */
    public void setsavetrue7(Bitmap bitmap , boolean takebitmaps ) {
        this.front = bitmap;
        this.takebitmaps = takebitmaps;
    }
}
