/*
 * Draws a square frame of background, optional front overlay, 100 hue-tinted falling bokeh sprites
 * and the words HAPPY BIRTHDAY, filled with a mirrored bitmap texture and outlined in blue. While
 * shifting is on, each frame moves the texture up by translateStep, so the letter fill scrolls.
 * onDraw redraws and invalidates forever in preview; after setsavetrue9 it records 270 frames into
 * a ScreenRecorder2 and reports progress and the finished file through the Context, which must
 * implement Interfaceclass. initPaint must run before drawing because getBitmap relies on the
 * shader and paints it creates.
 */
package com.dalritia.birthdayMVMaster.animations.Views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.View;

import com.dalritia.Constants;
import com.dalritia.MyApplication;
import com.dalritia.birthdayMVMaster.animations.falling_classes.BokeshFalling2;
import com.dalritia.birthdayMVMaster.animations.gallery.FontCache;
import com.dalritia.interfaces.Interfaceclass;
import com.dalritia.videorecord.ScreenRecorder2;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

@SuppressLint("ViewConstructor")
public class Text_Masking extends View {
    private String music_path;
    private ScreenRecorder2 screen_recorder;
    public ArrayList<BokeshFalling2> bokehFallings = new ArrayList<>();
    private float mTranslate;
    public Context context;
    public Bitmap backgroundBitmap;
    public float translateStep = 3f;
    public boolean shifting = true;
    public Bitmap shaderBitmap;
    public int size;
    public ArrayList<Bitmap> bitmaps;
    private Rect textBounds;
    private Matrix mMatrix;
    private TextPaint textpaint;
    private TextPaint textpaint2;
    private BitmapShader bitmapShader;
    private boolean save;
    private int frameCount;
    private File file;
    private Bitmap frontbitmap;
    private boolean first;

    /**
     * Timestamped name, e.g. video_ plus date and time plus .mp4; it is taken once in the
     * constructor, so every recording reuses it.
     */
    private String getVideoName() {
        return StringBuilders.createStringBuilder("video_").append(new SimpleDateFormat("yyyy_MMM_dd_HH_mm_ss", Locale.ENGLISH).format(new Date())).append(".mp4").toString();
    }

    /**
     * Rebuilds the bokeh list from scratch, which also restarts the fall when called again from
     * onDraw.
     */
    private void initPaint() {
        this.bokehFallings.clear();
        Random random = new Random();
        int colos = 100;
        for (int i = 0; i < 100; i++) {
            ColorMatrix colorMatrix = new ColorMatrix();
            ColorMatrixColorFilter filter = ThemeMath.hueFilter(colorMatrix, colos);
            Paint fff = new Paint();
            fff.setColorFilter(filter);
            // nextInt(5) + 3 picks an index from 3 to 7, so bitmaps must hold at least 8 entries.
            this.bokehFallings.add(new BokeshFalling2(this.bitmaps.get(random.nextInt(5) + 3), this.size, fff));
            colos += 100;
        }
        Typeface typefacce = FontCache.getTypeface("font15.ttf", context);
        this.textpaint = new TextPaint();
        // Text height is a fifth of the view, e.g. 720 / 5.1 is about 141 pixels.
        this.textpaint.setTextSize(((float)this.size) / 5.1f);
        this.textpaint.setTypeface(typefacce);
        this.textpaint2 = new TextPaint();
        this.textpaint2.setTextSize(((float)this.size) / 5.1f);
        this.textpaint2.setTypeface(typefacce);
        this.textpaint2.setColor(Color.parseColor("#5EBBFF"));
        this.textpaint2.setStyle(Paint.Style.STROKE);
        this.textpaint2.setStrokeWidth(3.0f);
        // MIRROR tiling means the upward-scrolling translation never runs past the texture's edge.
        this.bitmapShader = new BitmapShader(this.shaderBitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
        this.textpaint.setShader(this.bitmapShader);
    }

    public Text_Masking(Context mContext, Bitmap backgroundbitmap, Bitmap overlaybitmap, int size, ArrayList<Bitmap> bitmaps) {
        super(mContext);
        this.context = mContext;
        this.backgroundBitmap = backgroundbitmap;
        this.shaderBitmap = overlaybitmap;
        this.size = size;
        this.textBounds = new Rect();
        this.bitmaps = bitmaps;
        this.mMatrix = new Matrix();
        this.file = new File(Constants.birthday_creation, getVideoName());
        initPaint();
    }

    /**
     * Despite the name, the text's left edge and baseline are placed at width / widthDiv and
     * height / heightDiv, e.g. on 720 pixels HAPPY starts at (60, about 554).
     */
    private void drawCenter(Canvas canvas, Paint paint, String text, float widthDiv, float heightDiv) {
        canvas.getClipBounds(this.textBounds);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.getTextBounds(text, 0, text.length(), this.textBounds);
        canvas.drawText(text, ((float) canvas.getWidth()) / widthDiv, ((float) canvas.getHeight()) / heightDiv, paint);
    }

    public Bitmap getBitmap() {
        // A new bitmap is made on each call, so every recorded frame is a separate object.
        Bitmap fallingview = Bitmap.createBitmap(this.size, this.size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(fallingview);
        canvas.drawBitmap(this.backgroundBitmap, 0.0f, 0.0f, null);
        // The front overlay is drawn before the bokeh and text, so both appear above it.
        if (this.frontbitmap != null) {
            canvas.drawBitmap(this.frontbitmap, 0.0f, (float) (0.0f), null);
        }
        if (this.shifting) {
            // mTranslate keeps falling by translateStep each frame, e.g. -3, -6, -9, moving the
            // fill texture upward.
            this.mTranslate -= this.translateStep;
            this.mMatrix.setTranslate(0.0f, this.mTranslate);
            this.bitmapShader.setLocalMatrix(this.mMatrix);
        }
        for (int j = 0; j < this.bokehFallings.size(); j++) {
            this.bokehFallings.get(j).drawLeaf(canvas);
            this.bokehFallings.get(j).handleFalling(0);
        }
        // Fill is drawn first and the blue stroke after, with the same size and positions, so the
        // outline lies on the fill's edges.
        drawCenter(canvas, this.textpaint, "  HAPPY", 12.0f, 1.3f);
        drawCenter(canvas, this.textpaint, "BIRTHDAY", 35.0f, 1.03f);
        drawCenter(canvas, this.textpaint2, "  HAPPY", 12.0f, 1.3f);
        drawCenter(canvas, this.textpaint2, "BIRTHDAY", 35.0f, 1.03f);
        return fallingview;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.save) {
            if (this.frameCount < 270) {
                // setsavetrue9 clears first, so each recording re-seeds the bokeh once.
                if (!this.first) {
                    initPaint();
                    this.first = true;
                }
                Bitmap bitmap = getBitmap();
                canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
                ((Interfaceclass) this.context).onframecapture((int) ((((float) this.frameCount) / 270.0f) * 100.0f));
                this.screen_recorder.recordBitmap(bitmap);
                invalidate();
                this.frameCount++;
            } else if (this.frameCount == 270) {
                canvas.drawBitmap(getBitmap(), 0.0f, 0.0f, null);
                if (this.screen_recorder.finishRecording()) {
                    this.frameCount = 0;
                    this.save = false;
                    ((Interfaceclass) this.context).onframecapture(this.file);
                } else {
                    invalidate();
                }
            }
        } else {
            // Preview has no pause flag and always schedules the next frame.
            canvas.drawBitmap(getBitmap(), 0.0f, 0.0f, null);
            invalidate();
        }
    }

    /**
     * Passes the stop flag to every bokeh sprite.
     */
    public void set(boolean stop) {
        for (BokeshFalling2 falling2 : bokehFallings) {
            falling2.setStop(stop);
        }
    }

    /**
     * With false the fill texture holds its current offset.
     */
    public void set_hap(boolean hap) {
        this.shifting = hap;
    }

    /**
     * frameCount is not reset here. 270 frames at 15 per second last 18 seconds, matching the
     * value given to mixMusic.
     */
    public void setsavetrue9(Bitmap frontbitmap, boolean save) {
        this.save = save;
        this.frontbitmap = frontbitmap;
        this.first = false;
        if (MyApplication.getInstance().getMusicData() != null) {
            this.music_path = MyApplication.getInstance().getMusicData().track_data;
        }
        this.screen_recorder = new ScreenRecorder2(this.context, file, MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT, 15.0f, 2000);
        this.screen_recorder.mixMusic(this.music_path, 18);
        invalidate();
    }
}
