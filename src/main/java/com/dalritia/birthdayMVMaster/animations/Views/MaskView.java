/*
 * Renders a birthday animation by compositing a stack of bitmaps into one size-by-size frame per
 * draw, either as a live preview or as a fixed-length recording. The constructor stores the
 * supplied layers, optionally opens a ScreenRecorder2 with music, and loads the text and love
 * textures; init then seeds the falling particles, and restartAnimation puts the same state back.
 * Each onDraw tops up the four love-particle lists, then calls getBitmap, which draws the layers
 * back to front and advances the shared position and alpha fields. In recording mode onDraw feeds
 * 270 frames to the recorder, reports progress to the context, and finishes the file on the next
 * frame.
 */
package com.dalritia.birthdayMVMaster.animations.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;

import com.dalritia.Constants;
import com.dalritia.MyApplication;
import com.dalritia.R;
import com.dalritia.birthdayMVMaster.animations.LoveParticle;
import com.dalritia.birthdayMVMaster.animations.falling_classes.FallingParticle;
import com.dalritia.interfaces.Interfaceclass;
import com.dalritia.videorecord.ScreenRecorder2;

import java.io.File;
import java.util.ArrayList;

/**
 * Extends View only to draw: onDraw paints the bitmap built by getBitmap and, in most branches,
 * schedules the next draw with invalidate.
 */
public class MaskView
        extends View {
    /**
     * Drawn last, over every other layer, at the origin; null skips it. In this class it is set
     * only through restartAnimation.
     */
    public Bitmap overlayBitmap;
    /**
     * Translation point for rotatingBitmap. Both coordinates start at size plus its height and
     * drop by 5 per animated frame, so they stay equal unless written from outside.
     */
    public float bitmapX;
    public float bitmapY;
    /**
     * mainAlpha fades the clip and base layers and overlayAlpha fades the glow; getBitmap clamps
     * both to 0–255.
     */
    public int mainAlpha = 255, overlayAlpha = 0;
    public Bitmap glowBitmap;
    public Bitmap rotatingBitmap;
    /**
     * Side length of the square frame that getBitmap builds; set in init.
     */
    public int size;
    public Context context;
    public Bitmap particleBitmap;
    public boolean animating = true;
    /**
     * Paired by index: entry i of each builds one mirrored particle pair. The loop reads
     * xFactors[i] for every index of yFactors, so xFactors must be at least as long.
     */
    public float[] xFactors;
    public float[] yFactors;
    /**
     * 47 percent of size, e.g. 470 for a 1000 px frame; the particle pattern is placed relative to
     * it.
     */
    public float baseY;
    public Bitmap maskSource;
    public Bitmap loveBitmapA;
    public Bitmap loveBitmapB;
    private Bitmap clipBitmap;
    private Bitmap baseBitmap;
    private Bitmap backgroundBitmap;
    private Bitmap frontbitmap;
    private ArrayList<FallingParticle> fallingItems, finishedItems;
    private Bitmap particleSprite;
    private Bitmap maskBitmap;
    private Bitmap bday_tex;  // For final bday text
    /**
     * Four pools that grow by one entry each per onDraw, up to 51; A and B use loveBitmapA, and C
     * and D use loveBitmapB.
     */
    private ArrayList<LoveParticle> loveListA = new ArrayList<LoveParticle>(),
            loveListB = new ArrayList<LoveParticle>(),
            loveListC = new ArrayList<LoveParticle>(),
            loveListD = new ArrayList<LoveParticle>();
    /**
     * Alpha for the birthday text. It rises by 4 per frame once the particle stage begins and is
     * clamped at 255, which it reaches after 64 frames.
     */
    private int alpha;
    private boolean pause = false;
    private ScreenRecorder2 screen_recorder;
    private boolean takebitmaps;
    /**
     * Frames handed to the recorder so far; it runs from 0 to 270 in recording mode.
     */
    private int frameCount;
    private String music_path;
    private File file;
    private int FIXED_VAL = 2000;
    /**
     * Frame size captured at construction for the text and love textures; unlike size, it is
     * final.
     */
    private final int baseSize;

    public MaskView(Context context, Bitmap bitmaprod, Bitmap overlay, int size, Bitmap basebitmap, Bitmap clipbitmap, Bitmap particlesprite, Bitmap glowbitmap, Bitmap backgroundbitmap,boolean takebitmaps,Bitmap frontbitmap) {
        super(context);
        glowBitmap = glowbitmap;
        maskSource = overlay;
        this.context = context;
        rotatingBitmap = bitmaprod;
        baseBitmap = basebitmap;
        clipBitmap = clipbitmap;
        backgroundBitmap = backgroundbitmap;
        this.frontbitmap=frontbitmap;
        this.takebitmaps=takebitmaps;
        if(takebitmaps) {
            // Output file in the creation folder; the same File is passed back to the context once
            // recording finishes.
            file = new File(Constants.birthday_creation, Constants.getVideoName());
            pause=false;
            if(MyApplication.getInstance().getMusicData()!=null) {
                music_path = MyApplication.getInstance().getMusicData().track_data;
            }
            // The recorder runs at 15 fps, so the 270 frames captured in onDraw give 270 / 15 = 18
            // seconds, which matches the 18 passed to mixMusic below. music_path stays null when no
            // music data is set.
            screen_recorder = new ScreenRecorder2(context, file, MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT, 15.0F, FIXED_VAL);
            screen_recorder.mixMusic(music_path, 18);
            invalidate();
        }
        particleSprite = particlesprite;
        fallingItems = new ArrayList<FallingParticle>();
        finishedItems = new ArrayList<FallingParticle>();
        baseSize = size;
        // Scaled to a square half the frame side, e.g. 500 x 500 for baseSize 1000, and drawn at
        // (0, size / 2).
        bday_tex = BitmapFactory.decodeResource(getResources(), R.drawable.birtrhday_texty);
        bday_tex = Bitmap.createScaledBitmap(bday_tex, baseSize / 2, baseSize / 2, true);

        loveBitmapA = BitmapFactory.decodeResource(getResources(), R.drawable.love1);
        loveBitmapB = BitmapFactory.decodeResource(getResources(), R.drawable.love2);

        // Runs last so that fallingItems, created above, exists when init fills it.
        init(size, bitmaprod, particlesprite);
    }

    private void init(final int siz, Bitmap bitmaprod, Bitmap particlesprite) {
        float[] arrayOfFloat1 = new float[]{0.0F, 0.05208333F, 0.10416667F, 0.16666667F, 0.23333333F, 0.2875F, 0.3375F, 0.375F, 0.10416667F, 0.16666667F, 0.22916667F, 0.2875F, 0.4F, 0.40625F, 0.40208334F, 0.38958332F, 0.37083334F, 0.33333334F, 0.3125F, 0.275F, 0.23333333F, 0.1875F, 0.13541667F, 0.08125F, 0.0F, 0.05208333F, 0.31666666F, 0.32291666F, 0.3125F, 0.29583332F, 0.26041666F, 0.225F, 0.17916667F, 0.12916666F, 0.075F, 0.0F, 0.05208333F, 0.10416667F, 0.16666667F, 0.22916667F, 0.24583334F, 0.23958333F, 0.20833333F, 0.16666667F, 0.11875F, 0.07083333F, 0.05208333F, 0.10416667F, 0.16666667F, 0.15208334F, 0.10416667F, 0.06666667F, 0.01041667F, 0.01458333F, 0.02083333F, 0.02083333F, 0.02083333F, 0.02083333F, 0.004166667F};
        float[] arrayOfFloat2 = new float[]{0.0F, 0.02224824F, 0.04683841F, 0.05971897F, 0.05854801F, 0.04566745F, 0.02459016F, 0.00117096F, 0.004683841F, 0.01990632F, 0.01990632F, 0.003512881F, 0.02459016F, 0.05386417F, 0.08313817F, 0.11592506F, 0.1440281F, 0.17213115F, 0.20023419F, 0.22599532F, 0.24941452F, 0.2704918F, 0.29156908F, 0.3114754F, 0.04215457F, 0.01990632F, 0.02459016F, 0.05971897F, 0.0971897F, 0.1323185F, 0.15925059F, 0.18852459F, 0.21428572F, 0.2412178F, 0.26229507F, 0.08313817F, 0.05737705F, 0.03629977F, 0.02107728F, 0.02459016F, 0.05971897F, 0.0971897F, 0.1323185F, 0.16510539F, 0.18852459F, 0.21428572F, 0.10070258F, 0.07962529F, 0.06557377F, 0.10421546F, 0.12997659F, 0.1557377F, 0.16510539F, 0.20023419F, 0.24355972F, 0.28805622F, 0.3290398F, 0.3290398F, 0.12412178F};
        xFactors = arrayOfFloat1;
        yFactors = arrayOfFloat2;
        size = siz;
        baseY = size * 4.7F / 10.0F;
        // Starts beyond the frame's bottom-right edge by the bitmap height so it moves in from
        // outside; e.g. size 1000 and height 200 give 1200.
        bitmapX = size + bitmaprod.getHeight();
        bitmapY = size + bitmaprod.getHeight();
        maskBitmap = createMaskedBitmap();
        final int j = siz / 8;
        int i = 0;
        // Each factor pair places two mirrored particles, one on each side of the center
        while (i < yFactors.length) {
            // The first 11 entries compute y directly. The rest go through ThemeMath.minusScaled, like x.
            if (i < 11) {
                // Worked y: siz 1000, baseY 470 and yFactor 0 give 470 - 100 - 0 = 370. siz / 10
                // is integer division, so a siz of 1005 also subtracts 100.
                fallingItems.add(new FallingParticle(siz, ThemeMath.minusScaled(7 * siz, xFactors[i], 10.0F, baseY), baseY - siz / 10 - 6.5F * siz * yFactors[i] / 5.0F, particlesprite));
                // Negating the x factor gives the mirror partner at the same y.
                fallingItems.add(new FallingParticle(siz, ThemeMath.minusScaled(7 * siz, -xFactors[i], 10.0F, baseY), baseY - siz / 10 - 6.5F * siz * yFactors[i] / 5.0F, particlesprite));
                i += 1;
                continue;
            }
            fallingItems.add(new FallingParticle(siz, ThemeMath.minusScaled(7 * siz, xFactors[i], 10.0F, baseY), ThemeMath.minusScaled(siz * 6.5F, yFactors[i], 5.0F, baseY - siz / 10), particlesprite));
            fallingItems.add(new FallingParticle(siz, ThemeMath.minusScaled(7 * siz, -xFactors[i], 10.0F, baseY), ThemeMath.minusScaled(siz * 6.5F, yFactors[i], 5.0F, baseY - siz / 10), particlesprite));
            i += 1;
        }
    }

    /**
     * Draws maskSource, then clipBitmap with DST_IN, which keeps maskSource's pixels only where
     * clipBitmap has alpha, scaled by that alpha. The canvas takes baseBitmap's size, so any part
     * of either source beyond it is cut off.
     */
    private Bitmap createMaskedBitmap() {
        Bitmap localBitmap = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas localCanvas = new Canvas(localBitmap);
        Paint localPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        localPaint.setAntiAlias(true);
        localPaint.setFilterBitmap(true);
        localPaint.setDither(true);
        localCanvas.drawBitmap(maskSource, 0.0F, 0.0F, localPaint);
        localPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        localCanvas.drawBitmap(clipBitmap, 0.0F, 0.0F, localPaint);
        localPaint.setXfermode(null);
        return localBitmap;
    }

    // To restart pane with new overlay
    public void restartAnimation(Bitmap overlay, boolean takebitmap) {
        // Resets every field that getBitmap advances, so the next frame starts as a freshly built
        // view would; takebitmaps and the recorder are left as they are.
        overlayBitmap = overlay;
        mainAlpha = 255;
        overlayAlpha = 0;
        alpha = 0;
        frameCount = 0;
        loveListA.clear();
        loveListB.clear();
        loveListC.clear();
        loveListD.clear();
        bitmapX = size + rotatingBitmap.getHeight();
        bitmapY = size + rotatingBitmap.getHeight();
        // Rebuilds the particles with the same formulas as init, so the two loops must be changed
        // together.
        fallingItems.clear();
        finishedItems.clear();

        int i = 0;

        while (i < yFactors.length) {
            if (i < 11) {
                fallingItems.add(new FallingParticle(size, ThemeMath.minusScaled(7 * size, xFactors[i], 10.0F, baseY), baseY - size / 10 - 6.5F * size * yFactors[i] / 5.0F, particleSprite));
                fallingItems.add(new FallingParticle(size, ThemeMath.minusScaled(7 * size, -xFactors[i], 10.0F, baseY), baseY - size / 10 - 6.5F * size * yFactors[i] / 5.0F, particleSprite));
                i += 1;
                continue;
            }
            fallingItems.add(new FallingParticle(size, ThemeMath.minusScaled(7 * size, xFactors[i], 10.0F, baseY), ThemeMath.minusScaled(size * 6.5F, yFactors[i], 5.0F, baseY - size / 10), particleSprite));
            fallingItems.add(new FallingParticle(size, ThemeMath.minusScaled(7 * size, -xFactors[i], 10.0F, baseY), ThemeMath.minusScaled(size * 6.5F, yFactors[i], 5.0F, baseY - size / 10), particleSprite));
            i += 1;
        }

    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (loveListA.size() < 51) {   //general amount
            loveListA.add(new LoveParticle(loveBitmapA, baseSize, baseSize));
        }

        if (loveListB.size() < 51) {
            loveListB.add(new LoveParticle(loveBitmapA, baseSize, baseSize));
        }

        if (loveListC.size() < 51) {
            loveListC.add(new LoveParticle(loveBitmapB, baseSize, baseSize));
        }
        if (loveListD.size() < 51) {
            loveListD.add(new LoveParticle(loveBitmapB, baseSize, baseSize));
        }

        if(takebitmaps) {
            if (frameCount < 270) {
                // A fresh bitmap per frame; the same one is shown on screen and passed to the
                // recorder.
                Bitmap bitmaps = getBitmap();
                canvas.drawBitmap(bitmaps, 0.0F, 0.0F, null);
                // Progress as a whole percent: frameCount 135 gives 135 / 270 * 100 = 50, and the
                // last recorded frame, 269, gives 99.
                final int progress = (int) (frameCount /(float) (270) * 100);
                ((Interfaceclass) context).onframecapture(progress);
                screen_recorder.recordBitmap(bitmaps);

                invalidate();
                // Incremented after recording, so frames 0 to 269 are captured, 270 in all.
                frameCount++;
            }else if(frameCount == 270){
                Bitmap bitmaps = getBitmap();
                canvas.drawBitmap(bitmaps, 0.0F, 0.0F, null);
                // If this returns false, invalidate retries on the next draw with frameCount still
                // at 270, and each retry still renders and advances the animation.
                boolean complete = screen_recorder.finishRecording();
                // when complete it will return true
                if (complete) {
                    // Recording ends here, so a later redraw shows the preview instead of starting
                    // a new capture.
                    frameCount = 0;
                    // No invalidate follows on this path, so drawing stops until something else
                    // invalidates the view.
                    takebitmaps = false;
                    ((Interfaceclass) context).onframecapture(file);
                } else {
                    invalidate();
                }
            }
        }else {

            // Preview mode redraws continuously, because every draw requests the next one.
            Bitmap bitmap = getBitmap();
            canvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
            invalidate();
        }
    }

    public Bitmap getBitmap() {
        // Builds a new size x size frame on each call, then moves the shared state forward, so
        // calling it outside onDraw also advances the animation.
        Bitmap outputbitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas localCanvas = new Canvas(outputbitmap);
        Paint localPaint = new Paint();
        localPaint.setAntiAlias(true);
        Paint localPaint1 = new Paint();
        localPaint1.setAntiAlias(true);
        localCanvas.drawBitmap(backgroundBitmap, 0.0F, 0.0F, null);


        if (frontbitmap != null) {
            localCanvas.drawBitmap(frontbitmap, 0.0F, 0.0F, null);
        }

        localPaint.setAlpha(mainAlpha);
        localPaint1.setAlpha(overlayAlpha);
        Matrix matrix = new Matrix();
        //BirtdayText
        if (bitmapY < localCanvas.getWidth() / 1.6f) {
            matrix.reset();
            System.out.println("ppppppppppppppp");
            // A fresh transparent layer each frame, so particles leave no trail.
            particleBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas particleCanvas = new Canvas(particleBitmap);
            for (int j = 0; j < fallingItems.size(); j++) {
                fallingItems.get(j).update(false);
                // Particles at or above the top edge (y at or below 0) are left undrawn and
                // removed below.
                if (fallingItems.get(j).y <= 0) {
                    finishedItems.add(fallingItems.get(j));
                } else {
                    fallingItems.get(j).draw(particleCanvas, new Paint(), particleSprite, animating);
                }
            }

            if (fallingItems.size() > 0) {
                // Walks backwards so that each removal shifts only entries already checked.
                for (int j = fallingItems.size() - 1; j >= 0; j--) {
                    if (fallingItems.get(j).y <= 0) {
                        fallingItems.remove(j);
                    }
                }
            }
            Bitmap bitmap = particleBitmap;
            // Scales by 1.2 around the clip bitmap's center rather than the layer's own. This
            // layer is size x size like the canvas, so the translation below is 0 on both axes.
            matrix.postScale(1.2f, 1.2f, clipBitmap.getWidth() / 2, clipBitmap.getHeight() / 2);
            matrix.postTranslate((localCanvas.getWidth() - bitmap.getWidth()) / 2, (localCanvas.getHeight() - bitmap.getHeight()) / 1.3f);
            localCanvas.drawBitmap(bitmap, matrix, null);



            int maxLove = 20;

            int count = 0;
            // Draws at most the first 20 entries of C, while D below draws every entry, up to 51.
            for (int z = 0; z < loveListC.size(); ++z) {
                if (count < maxLove) {
                    LoveParticle part = loveListC.get(z);
                    part.update("0", animating);
                    part.draw(localCanvas, true);
                    ++count;
                }
            }
            for (int z = 0; z < loveListD.size(); ++z) {

                LoveParticle part = loveListD.get(z);
                part.update("1", animating);
                part.draw(localCanvas,false);
            }
            maxLove = 20;

            // min caps A and B at 20 while the pools are still filling; e.g. a pool of 12 entries
            // draws 12.
            maxLove = Math.min(maxLove, loveListA.size());
            for (int z = 0; z < maxLove; ++z) {
                LoveParticle part = loveListA.get(z);
                part.update("0", animating);
                part.draw(localCanvas,true);
            }

            maxLove = 20;

            maxLove = Math.min(maxLove, loveListB.size());
            for (int z = 0; z < maxLove; ++z) {

                LoveParticle part = loveListB.get(z);
                part.update("1", animating);
                part.draw(localCanvas,false);
            }


            Paint tempPaint = new Paint();
            tempPaint.setAlpha(alpha);
            localCanvas.drawBitmap(bday_tex, 0, size / 2, tempPaint);
            alpha += 4;

            if (alpha > 255)
                alpha = 255;
        }

        matrix.reset();
        // Clip and base share this transform, so they line up. For example, a 1000 px canvas and a
        // 600 px clip give an x shift of 200 and a y shift of 400 / 1.3, about 307.7; the x term
        // uses integer division.
        matrix.postScale(1.2f, 1.2f, clipBitmap.getWidth() / 2, clipBitmap.getHeight() / 2);
        matrix.postTranslate((localCanvas.getWidth() - clipBitmap.getWidth()) / 2, (localCanvas.getHeight() - clipBitmap.getHeight()) / 1.3f);
        localCanvas.drawBitmap(clipBitmap, matrix, localPaint);


        matrix.reset();
        // Rotates about the origin first, so the bitmap turns around its own top-left corner,
        // which is then placed at (bitmapX, bitmapY).
        matrix.postRotate(131.12f);
        matrix.postTranslate(bitmapX, bitmapY);
        localCanvas.drawBitmap(rotatingBitmap, matrix, null);


        matrix.reset();
        matrix.postScale(1.2f, 1.2f, clipBitmap.getWidth() / 2, clipBitmap.getHeight() / 2);
        matrix.postTranslate((localCanvas.getWidth() - clipBitmap.getWidth()) / 2, (localCanvas.getHeight() - clipBitmap.getHeight()) / 1.3f);
        localCanvas.drawBitmap(baseBitmap, matrix, localPaint);
        // The glow sits at fixed fractions of size, e.g. (454.5, about 518.1) for 1000, and
        // follows overlayAlpha.
        localCanvas.drawBitmap(glowBitmap, size / 2.2f, size / 1.93f, localPaint1);

        if (animating) {
            // Because bitmapX and bitmapY move together, this fade starts on the same frame as the
            // particle stage. mainAlpha drops from 255 to 0 in 9 frames.
            if (bitmapX < size / 1.6f) {
                overlayAlpha -= 30;
                if (overlayAlpha < 0)
                    overlayAlpha = 0;

                mainAlpha -= 30;
                if (mainAlpha < 0)
                    mainAlpha = 0;

            } else
            {
                // Before that, the glow fades in by 10 per frame once bitmapY is within size / 1.9
                // plus the bitmap height, e.g. about 726.3 for size 1000 and height 200. It
                // reaches 255 after 26 steps unless the fade above starts first.
                if (bitmapY <= size / 1.9f + rotatingBitmap.getHeight()) {
                    overlayAlpha += 10;
                    if (overlayAlpha > 255) {
                        overlayAlpha = 255;
                    }
                }
            }

            // Moves the bitmap up and left by 5 px per frame on both axes for as long as animating
            // stays true.
            bitmapX -= 5;
            bitmapY -= 5;
        }

        // Added bday overlay at the top
        if (overlayBitmap != null)
            localCanvas.drawBitmap(overlayBitmap, 0, 0, null);


        return outputbitmap;
    }


    /**
     * When false, the position and the two layer alphas freeze, and the flag is also passed to
     * particle update and draw. Text alpha and falling particles still advance.
     */
    public void set(boolean animating) {

        this.animating = animating;
    }

    /**
     * Replaces the layer drawn over the background and switches onDraw between recording and
     * preview; frameCount is not reset here.
     */
    public void setsavetrue13(Bitmap bitmap, boolean savelocation) {
        frontbitmap=bitmap;
        this.takebitmaps=savelocation;
    }
}
