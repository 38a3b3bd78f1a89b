/*
 * Composes an animated square frame and, on request, records a fixed run of those frames to a
 * video file. Each onDraw builds the frame in the shared result bitmap: the blurred background, a
 * photo cut out by the mask that slides down from above the view until it rests at the bottom, a
 * title image fading in, 50 hue-tinted sprites and an optional front overlay. In preview the view
 * keeps invalidating itself, counting frames in lastimage, until pauseVideo stops it. setsavetrue
 * resets the animation and switches onDraw to record 300 frames through ScreenRecorder2, reporting
 * progress and the finished file through the Context, which must implement Interfaceclass.
 */
package com.dalritia.birthdayMVMaster.animations.Views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.View;


import com.dalritia.Constants;
import com.dalritia.MyApplication;
import com.dalritia.R;
import com.dalritia.birthdayMVMaster.animations.Butterfly.ButterFlyDrawable;
import com.dalritia.birthdayMVMaster.animations.falling_classes.Allphotoframes_BottomBubble1;
import com.dalritia.birthdayMVMaster.animations.falling_classes.ExplosionParticle;
import com.dalritia.interfaces.Interfaceclass;
import com.dalritia.videorecord.ScreenRecorder2;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class PipView8 extends View {
    private String music_path;
    private ScreenRecorder2 screen_recorder;
    private Context context;
    private Bitmap blurbitmap;
    private ArrayList<Allphotoframes_BottomBubble1> bottomtleafList = new ArrayList<>();
    private float framesrun = 0.05f;
    private float direction = 0.01f;
    private ButterFlyDrawable flyDrawable;
    private boolean videosave;
    private int lastimage;
    private File file;
    private float buterflyspeed = 0.04f;
    private ArrayList<ExplosionParticle> explosionParticles;
    private int butterflymove;
    public boolean falling = true;
    private Bitmap result;
    private Bitmap frontbitmap;
    private Bitmap bday_tex;
    private int alpha;
    private Bitmap maskfinalbitmap;
    private int height;
    private float y;
    private Bitmap finalbitmap;
    private Bitmap bubble;
    private int width;
    private Bitmap mask;
    private boolean pause = false;

    public PipView8(Context mContext, Bitmap finalbitmap, Bitmap blurbitmap, Bitmap grass, int size, Bitmap bottombitmap, Bitmap mask) {
        super(mContext);
        this.context = mContext;
        this.finalbitmap = finalbitmap;
        this.blurbitmap = blurbitmap;
        this.width = size;
        this.height = size;
        this.bubble = grass;
        this.mask = mask;
        // Scaled to the mask's size so the DST_IN pass in getFallingView lines the photo up with
        // the mask pixel for pixel.
        this.maskfinalbitmap = Bitmap.createScaledBitmap(finalbitmap, mask.getWidth(), mask.getHeight(), true);
        // Only the local grass is rescaled; the bubble field keeps the bitmap as passed in, and
        // that unscaled one is what getFallingView draws.
        grass = Bitmap.createScaledBitmap(grass, mask.getWidth(), mask.getHeight(), true);
        // Starting at minus the photo height puts the photo fully above the view, so it enters
        // from the top.
        this.y = -this.maskfinalbitmap.getHeight();
        viewInit();
        int sss1 = 30;
        this.explosionParticles = new ArrayList<>();
        // Sprite side is a sixteenth of the view, e.g. 720 / 16 = 45 pixels.
        int leng = size / 16;
        Bitmap twinkle = Bitmap.createScaledBitmap(grass, leng, leng, true);
        for (int i = 0; i < sss1; i++) {
            this.explosionParticles.add(new ExplosionParticle((float) size, ((float) size) / 3.2f, (size - (grass.getHeight() / 2)), twinkle));
        }
        this.butterflymove = -grass.getHeight();
        // Reused as the drawing target of every getFinalBitmap call, so each frame paints over the
        // previous one.
        this.result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        this.bottomtleafList.clear();
        int colos = 0;
        // Each sprite gets its own Paint with a hue offset 100 larger than the last: 0, 100, ...
        // 4900.
        for (int k = 0; k < 50; k++) {
            ColorMatrix colorMatrix = new ColorMatrix();
            ColorMatrixColorFilter filter = ThemeMath.hueFilter(colorMatrix, colos);
            Paint paint = new Paint();
            paint.setColorFilter(filter);
            this.bottomtleafList.add(new Allphotoframes_BottomBubble1(bottombitmap, size, size, paint));
            colos += 100;
        }
        this.bday_tex = BitmapFactory.decodeResource(getResources(), R.drawable.birtrhday_texty);
        this.bday_tex = Bitmap.createScaledBitmap(this.bday_tex, size / 2, size / 2, true);
        this.file = new File(Constants.birthday_creation, Constants.getVideoName());
        invalidate();
    }

    /**
     * Builds a fresh bitmap the size of result for every call, and also advances the fall by one
     * step.
     */
    private Bitmap getFallingView() {
        Bitmap view = Bitmap.createBitmap(this.result.getWidth(), this.result.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(view);
        Paint masking2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        masking2.setAntiAlias(true);
        masking2.setFilterBitmap(true);
        // g is the resting position, e.g. 720 - 600 = 120; from -600, steps of 3 reach 120 after
        // 400 calls and then stop.
        int g = canvas.getHeight() - this.maskfinalbitmap.getHeight();
        if (this.falling && this.y < ((float) g)) {
            this.y += 3.0f;
        }
        masking2.setDither(true);
        canvas.drawBitmap(this.maskfinalbitmap, 0.0f, this.y, masking2);
        // DST_IN keeps the photo only where the mask is opaque, which gives the cut-out shape.
        masking2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(this.mask, 0.0f, this.y, masking2);
        masking2.setXfermode(null);
        // Drawn after the masking with no Paint, so this layer sits on top of the cut-out and is
        // not clipped by the mask.
        canvas.drawBitmap(this.bubble, 0.0f, this.y, null);
        return view;
    }

    /**
     * Paints into the shared result bitmap and returns that same object, so callers that keep it
     * see it change on the next frame.
     */
    private Bitmap getFinalBitmap() {
        Canvas canvas = new Canvas(this.result);
        canvas.drawBitmap(blurbitmap, 0.0f, 0.0f, null);
        Bitmap fallingView = getFallingView();
        canvas.drawBitmap(fallingView, 0.0f, 0.0f, null);
        Paint p = new Paint();
        p.setAlpha(alpha);
        // Bottom edge sits 30 pixels above the view's bottom, e.g. size 720 gives a 360-pixel
        // image drawn at (360, 330).
        canvas.drawBitmap(this.bday_tex, this.width / 2, (this.width - this.bday_tex.getHeight()) - 30, p);
        // Alpha rises 4 per frame and is clamped, so starting from 0 the title is fully opaque
        // after 64 frames.
        alpha += 4;
        if (alpha > 255) {
            alpha = 255;
        }
        // Each sprite is moved before it is drawn, so the frame shows its new position.
        for (int j = 0; j < this.bottomtleafList.size(); j++) {
            Allphotoframes_BottomBubble1 bottomBubble = this.bottomtleafList.get(j);
            bottomBubble.handleFalling();
            bottomBubble.drawLeaf(canvas);
        }
        if (frontbitmap != null) {
            canvas.drawBitmap(frontbitmap, 0.0f, 0.0f, null);
        }
        return this.result;
    }

    private Bitmap getbluterlyimage() {
        int i = this.width;
        Bitmap blyterfly12 = Bitmap.createBitmap(i, i, Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas2 = new Canvas(blyterfly12);
        this.flyDrawable.movebuterfly(this.butterflymove);
        this.flyDrawable.draw(bitmapCanvas2);
        return blyterfly12;
    }

    private void viewInit() {
        this.flyDrawable = new ButterFlyDrawable(this.bubble);
        this.flyDrawable.setFigure(this.finalbitmap);
        Rect bounds = new Rect(0, 0, this.width, this.height);
        Rect rect = new Rect(bounds);
        rect.right = (int) (((float) this.width) / 1.6f);
        rect.bottom = (int) (((float) this.height) / 1.6f);
        this.flyDrawable.setBounds(rect);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // framesrun starts at 0.05 with step 0.01 and climbs until it passes 1; from then on it
        // bounces between about -1 and 1 in steps of buterflyspeed.
        if (this.framesrun > 1.0f) {
            this.direction = -this.buterflyspeed;
        } else if (this.framesrun <= -1.0f) {
            this.direction = this.buterflyspeed;
        }
        this.framesrun += this.direction;
        this.flyDrawable.caculatMatrixs(this.framesrun);
        int i;
        // Frames 0-299 are drawn, recorded and reported as a percentage (e.g. 150 gives 50). Frame
        // 300 finishes the recording and ends save mode; once finished, no invalidate follows, so
        // drawing stops until something else invalidates.
        if (this.videosave) {
            if (this.lastimage < 300) {
                Bitmap bitmap = getFinalBitmap();
                canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
                ((Interfaceclass) this.context).onframecapture((int) ((((float) this.lastimage) / 300.0f) * 100.0f));
                this.screen_recorder.recordBitmap(bitmap);
                invalidate();
                this.lastimage++;
                return;
            } else if (this.lastimage == 300) {
                canvas.drawBitmap(getFinalBitmap(), 0.0f, 0.0f, null);
                // When finishing fails, the frame is redrawn and finishRecording is tried again on
                // the next draw, with lastimage still at 300.
                if (this.screen_recorder.finishRecording()) {
                    this.lastimage = 0;
                    this.videosave = false;
                    ((Interfaceclass) this.context).onframecapture(this.file);
                    return;
                }
                invalidate();
                return;
            } else {
                return;
            }
        } else if (this.lastimage < 300) {
            // In preview lastimage only marks a 300-frame loop; at the wrap the particles and
            // butterfly values are reset, but y and alpha are not, so the photo and title stay
            // where they settled.
            this.lastimage++;
        } else {
            this.lastimage = 0;
            this.buterflyspeed = 0.04f;
            this.butterflymove = -this.bubble.getHeight();
            this.explosionParticles.get(0).stopblast = false;
            for (i = 0; i < this.explosionParticles.size(); i++) {
                this.explosionParticles.get(i).reset();
            }
        }

        canvas.drawBitmap(getFinalBitmap(), 0.0f, 0.0f, null);

        // Only the preview path honours pause; recording schedules its own redraws above.
        if (!this.pause) {
            invalidate();
        }
    }

    /**
     * Only the preview path checks the flag; the invalidate here restarts the loop when pause is
     * cleared.
     */
    public void pauseVideo(boolean pause) {
        this.pause = pause;
        invalidate();
    }

    /**
     * Forwards the stop flag to every sprite in the list.
     */
    public void set(boolean stop) {
        for (Allphotoframes_BottomBubble1 leafe : bottomtleafList) {
            leafe.setStop(stop);
        }
    }

    /**
     * The next frame uses the new background; the invalidate requests that frame at once.
     */
    public void setblurbitmap(Bitmap blurbitmap) {
        this.blurbitmap = blurbitmap;
        invalidate();
    }

    /**
     * With false the photo stops at its current y; true lets it continue toward the bottom.
     */
    public void set_hap(boolean hap) {
        this.falling = hap;
    }

    /**
     * Restarts the fall and the frame counter so the recording starts from the beginning; alpha is
     * left as it is.
     */
    public void setsavetrue(Bitmap frontbitmap, boolean save) {
        this.frontbitmap = frontbitmap;
        this.videosave = save;
        this.y = -maskfinalbitmap.getHeight();
        this.lastimage = 0;
        this.buterflyspeed = 0.04f;
        this.butterflymove = -bubble.getHeight();
        explosionParticles.get(0).stopblast = false;
        for (int i = 0; i < explosionParticles.size(); i++) {
            explosionParticles.get(i).reset();
        }
        pause = false;
        if (MyApplication.getInstance().getMusicData() != null) {
            this.music_path = MyApplication.getInstance().getMusicData().track_data;
        }
        // 300 frames at 15 per second last 20 seconds, the value passed to mixMusic. music_path
        // stays null, or from an earlier call, when there is no music data.
        this.screen_recorder = new ScreenRecorder2(this.context, file, MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT, 15.0f, 2000);
        this.screen_recorder.mixMusic(this.music_path, 20);
        invalidate();
    }
}
