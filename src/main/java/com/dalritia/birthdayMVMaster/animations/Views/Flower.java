/*
 * Composes one square animation frame per call and shows it, or records it into a video.
 * get_bitmap draws the background, an optional overlay, 150 hue-shifted falling particles, two
 * rows of five sprites that fill in from left to right as frameCounter rises, and a text bitmap
 * whose opacity grows each frame. It advances this state as it draws, so each call is one step.
 * onDraw shows every frame and invalidates to keep redrawing. After setsavetrue13 turns on
 * recording, onDraw also hands 270 frames to a ScreenRecorder2, stops it, and reports the file to
 * the context cast to Interfaceclass.
 */
package com.dalritia.birthdayMVMaster.animations.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;


import com.dalritia.Constants;
import com.dalritia.MyApplication;
import com.dalritia.R;
import com.dalritia.birthdayMVMaster.animations.falling_classes.BokeshFalling2;
import com.dalritia.birthdayMVMaster.animations.gallery.FontCache;
import com.dalritia.interfaces.Interfaceclass;
import com.dalritia.videorecord.ScreenRecorder2;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class Flower extends View {

    /**
     * Row art: get_bitmap draws indices 0 to 3, so the list needs at least four entries. Index 1's
     * width spaces the columns, and its height places the bottom row.
     */
    public ArrayList<Bitmap> sprites = new ArrayList<>();
    public Context context;
    public Paint textPaint;
    public Bitmap background;
    public ArrayList<Bitmap> sourceBitmaps;
    public Bitmap overlay;
    public int size;
    public ArrayList<BokeshFalling2> bokehs = new ArrayList<>();
    /**
     * Drives the row phases. It runs from 0 to 60, then get_bitmap resets it to 0, and it only
     * advances while animate is true.
     */
    public int frameCounter = 0;
    public Random random = new Random();
    public boolean recording = false;
    public boolean animate = true;
    /**
     * Column pitch: column n is drawn at x = n × spriteWidth, so the five columns cover 5 ×
     * spriteWidth pixels from the left edge.
     */
    public int spriteWidth;
    private boolean pause = false;
    private ScreenRecorder2 screen_recorder;
    private String music_path;
    private final File file;
    /**
     * Set on the first recorded frame and never cleared by setsavetrue13, so only the first
     * recording from this view rebuilds the particles.
     */
    public boolean initialized;
    /**
     * Text opacity from 0 to 255. It rises by 5 per frame and is not reset by initBoquefall or
     * setsavetrue13.
     */
    private int textAlpha;
    public Bitmap textBitmap;
    private int FIXED_VAL = 2000;
    private int frameIndex;

    /**
     * Rebuilds the particle list and reloads the text bitmap at half its decoded width and height.
     * The parameter sprites hides the field of that name, and both callers pass sourceBitmaps.
     * Argument i is the starting hue offset and rises by 100 per particle, so starting from 0,
     * particle 149 gets 14900.
     */
    public void initBoquefall(int i, ArrayList<Bitmap> sprites) {
        this.bokehs.clear();
        textBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.draw_bday_text);

        textBitmap = Bitmap.createScaledBitmap(textBitmap, textBitmap.getWidth() / 2, textBitmap.getHeight() / 2, true);
        for (int index = 0; index < 150; index++) {
            ColorMatrix colorMatrix = new ColorMatrix();
            ColorMatrixColorFilter colorMatrixColorFilter = ThemeMath.hueFilter(colorMatrix, i);
            Paint paint = new Paint();
            paint.setColorFilter(colorMatrixColorFilter);
            // nextInt(4) + 3 picks index 3, 4, 5 or 6, so the passed list needs at least seven
            // entries; each particle keeps its own hue-filtered Paint.
            this.bokehs.add(new BokeshFalling2(sprites.get(this.random.nextInt(4) + 3), this.size, paint));
            i += 100;
        }
    }

    /**
     * Needs at least two sprites here for spriteWidth and four once get_bitmap runs, plus at least
     * seven sourceBitmaps for initBoquefall.
     */
    public Flower(Context context, int size, Bitmap bitmap, ArrayList<Bitmap> sprites, ArrayList<Bitmap> sourceBitmaps) {
        super(context);
        this.context = context;
        this.size = size;
        this.background = bitmap;
        this.sprites = sprites;
        this.spriteWidth = this.sprites.get(1).getWidth();
        this.sourceBitmaps = sourceBitmaps;


        this.textPaint = new Paint();

        Typeface typeface = FontCache.getTypeface("blkchcry.ttf", context);
        this.textPaint.setTypeface(typeface);
        this.textPaint.setStyle(Paint.Style.FILL);
        this.textPaint.setTextSize(size / 10);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        new EmbossMaskFilter(new float[]{1.0f, 5.0f, 1.0f}, 0.5f, 10.0f, 7.5f);
        file = new File(Constants.birthday_creation, Constants.getVideoName());
        initBoquefall(0, this.sourceBitmaps);
    }

    /**
     * Returns a new size×size bitmap each call. Later draws cover earlier ones, so the sprite rows
     * and the text sit above the particles.
     */
    public Bitmap get_bitmap() {
        Bitmap createBitmap = Bitmap.createBitmap(this.size, this.size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        canvas.drawBitmap(this.background, 0.0f, 0.0f, null);

        if (this.overlay != null) {
            canvas.drawBitmap(this.overlay, 0.0f, 0.0f, null);
        }
        this.textPaint.setColor(Color.parseColor("#5E0F0F10"));
        // Each particle is drawn at its current position and then moved, so the frame shows where
        // it was before this step.
        for (int index = 0; index < this.bokehs.size(); index++) {
            this.bokehs.get(index).drawLeaf(canvas);
            this.bokehs.get(index).handleFalling(0);
            if (this.recording) {
                this.bokehs.get(0).getY();
            }
        }
        float left = 0;
        // Base layer: sprite 1 in all five columns of the middle row at y = size/2. The phase
        // branches below redraw these columns over it.
        canvas.drawBitmap(this.sprites.get(1), left, (float) (this.size / 2), null);
        canvas.drawBitmap(this.sprites.get(1), (float) this.spriteWidth, (float) (this.size / 2), null);
        canvas.drawBitmap(this.sprites.get(1), (float) (this.spriteWidth * 2), (float) (this.size / 2), null);
        canvas.drawBitmap(this.sprites.get(1), (float) (this.spriteWidth * 3), (float) (this.size / 2), null);
        canvas.drawBitmap(this.sprites.get(1), (float) (this.spriteWidth * 4), (float) (this.size / 2), null);
        // Frames 0 to 9 redraw the same base row plus a bottom row of sprite 3, and the counter <
        // 20 branch then draws over both.
        if (this.frameCounter < 10) {
            canvas.drawBitmap(this.sprites.get(1), left, (float) (this.size / 2), null);
            canvas.drawBitmap(this.sprites.get(1), (float) this.spriteWidth, (float) (this.size / 2), null);
            canvas.drawBitmap(this.sprites.get(1), (float) (this.spriteWidth * 2), (float) (this.size / 2), null);
            canvas.drawBitmap(this.sprites.get(1), (float) (this.spriteWidth * 3), (float) (this.size / 2), null);
            canvas.drawBitmap(this.sprites.get(1), (float) (this.spriteWidth * 4), (float) (this.size / 2), null);
            // Every bottom-row sprite is placed at size minus sprite 1's height, whatever the
            // height of the sprite actually drawn.
            canvas.drawBitmap(this.sprites.get(3), left, (float) (this.size - this.sprites.get(1).getHeight()), null);
            canvas.drawBitmap(this.sprites.get(3), (float) this.spriteWidth, (float) (this.size - this.sprites.get(1).getHeight()), null);
            canvas.drawBitmap(this.sprites.get(3), (float) (this.spriteWidth * 2), (float) (this.size - this.sprites.get(1).getHeight()), null);
            canvas.drawBitmap(this.sprites.get(3), (float) (this.spriteWidth * 3), (float) (this.size - this.sprites.get(1).getHeight()), null);
            canvas.drawBitmap(this.sprites.get(3), (float) (this.spriteWidth * 4), (float) (this.size - this.sprites.get(1).getHeight()), null);
        }
        // Phases fill one more column per 10 frames. Frames 0 to 19 fill column 0, 20 to 29 (the
        // final else) columns 0 and 1, 30 to 39 three columns, 40 to 49 four, and 50 to 59 all
        // five. A filled column shows sprite 0 in the middle row and sprite 2 in the bottom row;
        // the rest show sprites 1 and 3. For counter 35, columns 0 to 2 are filled and columns 3
        // and 4 are not.
        int counter = this.frameCounter;
        if (counter < 20) {
            Bitmap firstSprite = this.sprites.get(0);
            int viewSize = this.size;
            canvas.drawBitmap(firstSprite, left, (float) (viewSize / 2), null);
            canvas.drawBitmap(this.sprites.get(1), (float) this.spriteWidth, (float) (this.size / 2), null);
            canvas.drawBitmap(this.sprites.get(1), (float) (this.spriteWidth * 2), (float) (this.size / 2), null);
            canvas.drawBitmap(this.sprites.get(1), (float) (this.spriteWidth * 3), (float) (this.size / 2), null);
            canvas.drawBitmap(this.sprites.get(1), (float) (this.spriteWidth * 4), (float) (this.size / 2), null);
            canvas.drawBitmap(this.sprites.get(2), left, (float) (this.size - this.sprites.get(1).getHeight()), null);
            canvas.drawBitmap(this.sprites.get(3), (float) this.spriteWidth, (float) (this.size - this.sprites.get(1).getHeight()), null);
            canvas.drawBitmap(this.sprites.get(3), (float) (this.spriteWidth * 2), (float) (this.size - this.sprites.get(1).getHeight()), null);
            canvas.drawBitmap(this.sprites.get(3), (float) (this.spriteWidth * 3), (float) (this.size - this.sprites.get(1).getHeight()), null);
            canvas.drawBitmap(this.sprites.get(3), (float) (this.spriteWidth * 4), (float) (this.size - this.sprites.get(1).getHeight()), null);
        } else if (counter >= 30) {
            if (counter < 40) {
                Bitmap firstSprite = this.sprites.get(0);
                int viewSize = this.size;
                canvas.drawBitmap(firstSprite, left, (float) (viewSize / 2), null);
                canvas.drawBitmap(this.sprites.get(0), (float) this.spriteWidth, (float) (this.size / 2), null);
                canvas.drawBitmap(this.sprites.get(0), (float) (this.spriteWidth * 2), (float) (this.size / 2), null);
                canvas.drawBitmap(this.sprites.get(1), (float) (this.spriteWidth * 3), (float) (this.size / 2), null);
                canvas.drawBitmap(this.sprites.get(1), (float) (this.spriteWidth * 4), (float) (this.size / 2), null);
                canvas.drawBitmap(this.sprites.get(2), left, (float) (this.size - this.sprites.get(1).getHeight()), null);
                canvas.drawBitmap(this.sprites.get(2), (float) this.spriteWidth, (float) (this.size - this.sprites.get(1).getHeight()), null);
                canvas.drawBitmap(this.sprites.get(2), (float) (this.spriteWidth * 2), (float) (this.size - this.sprites.get(1).getHeight()), null);
                canvas.drawBitmap(this.sprites.get(3), (float) (this.spriteWidth * 3), (float) (this.size - this.sprites.get(1).getHeight()), null);
                canvas.drawBitmap(this.sprites.get(3), (float) (this.spriteWidth * 4), (float) (this.size - this.sprites.get(1).getHeight()), null);
            } else if (counter < 50) {
                Bitmap firstSprite = this.sprites.get(0);
                int viewSize = this.size;
                canvas.drawBitmap(firstSprite, left, (float) (viewSize / 2), null);
                canvas.drawBitmap(this.sprites.get(0), (float) this.spriteWidth, (float) (this.size / 2), null);
                canvas.drawBitmap(this.sprites.get(0), (float) (this.spriteWidth * 2), (float) (this.size / 2), null);
                canvas.drawBitmap(this.sprites.get(0), (float) (this.spriteWidth * 3), (float) (this.size / 2), null);
                canvas.drawBitmap(this.sprites.get(1), (float) (this.spriteWidth * 4), (float) (this.size / 2), null);
                canvas.drawBitmap(this.sprites.get(2), left, (float) (this.size - this.sprites.get(1).getHeight()), null);
                canvas.drawBitmap(this.sprites.get(2), (float) this.spriteWidth, (float) (this.size - this.sprites.get(1).getHeight()), null);
                canvas.drawBitmap(this.sprites.get(2), (float) (this.spriteWidth * 2), (float) (this.size - this.sprites.get(1).getHeight()), null);
                canvas.drawBitmap(this.sprites.get(2), (float) (this.spriteWidth * 3), (float) (this.size - this.sprites.get(1).getHeight()), null);
                canvas.drawBitmap(this.sprites.get(3), (float) (this.spriteWidth * 4), (float) (this.size - this.sprites.get(1).getHeight()), null);
            } else if (counter < 60) {
                Bitmap firstSprite = this.sprites.get(0);
                int viewSize = this.size;
                canvas.drawBitmap(firstSprite, left, (float) (viewSize / 2), null);
                canvas.drawBitmap(this.sprites.get(0), (float) this.spriteWidth, (float) (this.size / 2), null);
                canvas.drawBitmap(this.sprites.get(0), (float) (this.spriteWidth * 2), (float) (this.size / 2), null);
                canvas.drawBitmap(this.sprites.get(0), (float) (this.spriteWidth * 3), (float) (this.size / 2), null);
                canvas.drawBitmap(this.sprites.get(0), (float) (this.spriteWidth * 4), (float) (this.size / 2), null);
                canvas.drawBitmap(this.sprites.get(2), left, (float) (this.size - this.sprites.get(1).getHeight()), null);
                canvas.drawBitmap(this.sprites.get(2), (float) this.spriteWidth, (float) (this.size - this.sprites.get(1).getHeight()), null);
                canvas.drawBitmap(this.sprites.get(2), (float) (this.spriteWidth * 2), (float) (this.size - this.sprites.get(1).getHeight()), null);
                canvas.drawBitmap(this.sprites.get(2), (float) (this.spriteWidth * 3), (float) (this.size - this.sprites.get(1).getHeight()), null);
                canvas.drawBitmap(this.sprites.get(2), (float) (this.spriteWidth * 4), (float) (this.size - this.sprites.get(1).getHeight()), null);
            } else {
                // At 60 only the counter is reset, so that frame shows the base middle row and no
                // bottom row. The increment below then makes the counter 1.
                this.frameCounter = 0;
            }
        } else {
            Bitmap firstSprite = this.sprites.get(0);
            int viewSize = this.size;
            canvas.drawBitmap(firstSprite, left, (float) (viewSize / 2), null);
            canvas.drawBitmap(this.sprites.get(0), (float) this.spriteWidth, (float) (this.size / 2), null);
            canvas.drawBitmap(this.sprites.get(1), (float) (this.spriteWidth * 2), (float) (this.size / 2), null);
            canvas.drawBitmap(this.sprites.get(1), (float) (this.spriteWidth * 3), (float) (this.size / 2), null);
            canvas.drawBitmap(this.sprites.get(1), (float) (this.spriteWidth * 4), (float) (this.size / 2), null);
            canvas.drawBitmap(this.sprites.get(2), left, (float) (this.size - this.sprites.get(1).getHeight()), null);
            canvas.drawBitmap(this.sprites.get(2), (float) this.spriteWidth, (float) (this.size - this.sprites.get(1).getHeight()), null);
            canvas.drawBitmap(this.sprites.get(3), (float) (this.spriteWidth * 2), (float) (this.size - this.sprites.get(1).getHeight()), null);
            canvas.drawBitmap(this.sprites.get(3), (float) (this.spriteWidth * 3), (float) (this.size - this.sprites.get(1).getHeight()), null);
            canvas.drawBitmap(this.sprites.get(3), (float) (this.spriteWidth * 4), (float) (this.size - this.sprites.get(1).getHeight()), null);
        }
        // With animate false the row phase freezes, while the text keeps fading in below.
        if (this.animate) {
            this.frameCounter++;
        }
        this.textPaint.setColor(getResources().getColor(R.color.chock));
        int alpha = this.textAlpha;
        // Caps opacity at 255. Starting from 0 it reaches 255 after 51 frames, since 51 × 5 = 255.
        if (alpha + 5 > 255) {
            this.textAlpha = 255;
        } else {
            this.textAlpha = alpha + 5;
        }
        this.textPaint.setAlpha(this.textAlpha);
        // x centres the bitmap horizontally, and y = size / 1.4 puts its top at about 71% of the
        // height, e.g. 714.3 for size 1000. The paint's alpha sets the bitmap's opacity.
        canvas.drawBitmap(this.textBitmap, (float) ((this.size / 2) - (this.textBitmap.getWidth() / 2)), this.size / 1.4f, this.textPaint);
        return createBitmap;
    }

    /**
     * With recording true, frames 0 to 269 are each drawn, reported as a percentage and recorded;
     * otherwise the frame is only drawn. Every branch that invalidates asks for another draw,
     * which keeps the animation running.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.recording) {
            // Recording is exactly 270 frames, one per onDraw. 270 divided by the 15.0F passed to
            // ScreenRecorder2 gives 18, the value passed to mixMusic. Progress reaches 99 on the
            // last frame.
            if (frameIndex < 270) {
                // Rebuilds the particles from hue 0 before the first recorded frame; the row phase
                // and text opacity carry over from the preview.
                if (!initialized) {
                    initBoquefall(0, sourceBitmaps);
                    initialized = true;
                }
                Bitmap bitmap = get_bitmap();
                canvas.drawBitmap(bitmap, 0, 0, null);
                // For frameIndex 135 this gives (135 / 270) × 100 = 50.
                int percentage = (int) (((float) this.frameIndex / 270) * 100);
                ((Interfaceclass) context).onframecapture(percentage);
                this.screen_recorder.recordBitmap(bitmap);
                invalidate();
                this.frameIndex++;
            } else if (frameIndex == 270) {
                Bitmap lastFrame = get_bitmap();
                canvas.drawBitmap(lastFrame, 0, 0, null);
                if (this.screen_recorder.stopRecording()) {
                    this.recording = false;
                    // Resetting lets a later setsavetrue13 run a full 270 frames again.
                    this.frameIndex = 0;
                    ((Interfaceclass) context).onframecapture(file);
                } else {
                    invalidate();
                }
            }
        } else {
            // Preview: invalidating from inside onDraw schedules the next draw, so the animation
            // keeps running without a timer.
            canvas.drawBitmap(get_bitmap(), 0, 0, null);
            invalidate();
        }
    }

    /**
     * Forwards the stop flag to every particle; the sprite rows and the text are not affected.
     */
    public void set(boolean stop) {
        for (BokeshFalling2 falling : bokehs) {
            falling.setStop(stop);
        }
    }

    /**
     * Controls only whether frameCounter advances; the particles follow set instead.
     */
    public void set_hap(boolean s) {
        animate = s;
    }



    /**
     * Stores the overlay that get_bitmap draws on every later frame and creates a new recorder for
     * the fixed file. With rec true, the next onDraw starts recording; frameIndex is not reset
     * here. If no music data is set, music_path keeps its previous value, which is null on first
     * use.
     */
    public void setsavetrue13(Bitmap bitmap, boolean rec) {
        this.overlay = bitmap;
        this.recording = rec;
        pause = false;

        if (MyApplication.getInstance().getMusicData() != null) {
            music_path = MyApplication.getInstance().getMusicData().track_data;
        }
        this.screen_recorder = new ScreenRecorder2(this.context, file, MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT, 15.0F, FIXED_VAL);

        this.screen_recorder.mixMusic(music_path, 18);


        invalidate();

    }
}
