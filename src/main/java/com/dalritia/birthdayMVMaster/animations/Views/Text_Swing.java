/*
 * Renders an animated birthday card one square frame at a time, either as a live preview or as a
 * fixed-length video. getBitmap composes each frame from the background, an optional front layer,
 * a bobbing overlay, a rotating and blinking image pair, pulsing rings, two drifting sprites and
 * thirteen swinging textured letters, and it advances the animation state as it draws. onDraw
 * calls it on every pass and invalidates again, so the view keeps redrawing itself. After
 * setsavetrue6 turns on save mode, the next 270 frames go to a ScreenRecorder2 with progress
 * callbacks, and the host context is then told about the finished file.
 */
package com.dalritia.birthdayMVMaster.animations.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.View;

import com.dalritia.Constants;
import com.dalritia.MyApplication;
import com.dalritia.birthdayMVMaster.animations.gallery.FontCache;
import com.dalritia.interfaces.Interfaceclass;
import com.dalritia.videorecord.ScreenRecorder2;

import java.io.File;
import java.util.ArrayList;

public class Text_Swing extends View
{
    /**
     * Index 0 and 1 alternate as frames, index 2 is drawn rotated, index 3 is a base and index 4
     * is the pulsing image, so the list needs at least five bitmaps.
     */
    public ArrayList<Bitmap> images;
    /**
     * size is both the width and the height of every frame, and nearly every position is size
     * divided by a constant; overlayY is the overlay's current top edge.
     */
    public int size, overlayY;
    public Bitmap background, overlay;
    public ArrayList<Bitmap> textures;
    public Context context;
    private TextPaint textpaint, textpaint2;
    public float textSize;
    private Rect bounds;
    /**
     * One shader per letter, kept in letter order, so entry i textures letters[i].
     */
    private ArrayList<BitmapShader> bitmapShader;

    /**
     * Divisors of size, giving each letter's baseline position; for size 1000, letter 0 sits at
     * x=200 and y≈769.
     */
    private float[] letterX, letterY;
    private float[] mangle;
    /**
     * speed is how much each letter's angle changes per frame once it has reached a bound.
     */
    private float[] direction, speed;

    public String[] letters;

    /**
     * frameCount counts frames sent to the recorder in save mode.
     */
    public int angle, frameIndex, frameCount = 0;
    private float mTranslate;
    public float translateStep = 3f;
    private Matrix mMatrix;


    public int spriteIndex = 0, step = 1;
    public boolean running = true;
    private boolean save, first, pause;

    private final File file;
    /**
     * Staggered starting scales for the four pulsing copies of images[4].
     */
    public float[] scales = new float[]{0.5f, 0.65f, 0.8f, 0.95f};
    public Matrix spriteMatrix = new Matrix();
    public ArrayList<Bitmap> sprites;
    /**
     * Index 0 is the sprite drifting up and right, index 1 the one drifting up and left.
     */
    public float[] offsetX, offsetY;
    private Bitmap front;
    private ScreenRecorder2 screen_recorder;
    private String music_path;


    /**
     * Builds a new size-by-size frame and also steps every animation forward, so each call both
     * draws and advances the state; the view's current running flag decides which parts move.
     */
    public Bitmap getBitmap()
    {

        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(background, 0, 0, null);

        if (front != null)
            canvas.drawBitmap(front, 0, 0, null);

        canvas.drawBitmap(overlay, size / 1.25f, overlayY, null);

        // overlayY bounces between size/1.6 and size/1.55; for size 1000 it starts at 645, goes to
        // 646, which is over 645.16 and reverses step, then falls to 624 and reverses again.
        if (running)
        {
            overlayY = overlayY + step;
            if (overlayY > size / 1.55f || overlayY < size / 1.6f)
                step = step * -1;
        }

        Matrix ma = new Matrix();
        ma.setRotate(angle, images.get(2).getWidth() / 2, images.get(2).getHeight() / 2);
        ma.postTranslate(size / 1.62f, size / 2.3f);
        canvas.drawBitmap(images.get(2), ma, null);

        canvas.drawBitmap(images.get(frameIndex), size / 1.62f, size / 2.3f, null);
        if (running)
            angle++;
        // frameIndex flips between images 0 and 1 each time angle reaches a multiple of 10, which
        // gives a blink every ten degrees of rotation.
        if (angle % 10 == 0)
            frameIndex = frameIndex == 0 ? 1 : 0;

        canvas.drawBitmap(images.get(3), size / 25, size / 1.7f, null);

        // The rings are not gated by running: each scale grows by 0.05 per frame and wraps to 0.1
        // once it reaches 1.0, centred over images[3].
        for (int i = 0; i < 4; i++)
        {
            ma.reset();
            ma.postScale(scales[i], scales[i], images.get(4).getWidth() / 2, images.get(4).getHeight() / 2);
            ma.postTranslate((images.get(3).getWidth() - images.get(4).getWidth()) / 2 + size / 25, size / 1.6f);
            canvas.drawBitmap(images.get(4), ma, null);
            scales[i] += 0.05f;
            if (scales[i] >= 1.0f)
                scales[i] = 0.1f;
        }

        mTranslate -= translateStep;
        mMatrix.setTranslate(0, mTranslate);

        spriteMatrix.reset();
        // Sprite 0 is shifted by half its size before the 30-degree turn, so it turns about its
        // own centre; sprite 1 below turns about its top-left corner.
        spriteMatrix.postTranslate(sprites.get(0).getWidth() / 2, sprites.get(0).getHeight() / 2);
        spriteMatrix.postRotate(30);
        spriteMatrix.postTranslate(offsetX[0], offsetY[0]);

        canvas.drawBitmap(sprites.get(spriteIndex), spriteMatrix, null);

        spriteMatrix.reset();
        spriteMatrix.postRotate(-30);
        spriteMatrix.postTranslate(offsetX[1], offsetY[1]);
        canvas.drawBitmap(sprites.get(spriteIndex), spriteMatrix, null);

        if (running)
        {
            offsetX[0] = offsetX[0] + 1;
            offsetY[0] = offsetY[0] - 1;
            offsetX[1] = offsetX[1] - 1;
            offsetY[1] = offsetY[1] - 1;
        }

        // A sprite that leaves its bounds goes back to its starting position, so each one loops
        // along the same diagonal.
        if (offsetY[0] < -100 || offsetX[0] > size + 20)
        {
            offsetX[0] = -size / 6;
            offsetY[0] = size / 1.5f;

        }
        if (offsetY[1] < -20 || offsetX[1] < -20)
        {
            offsetX[1] = size / 10 + size;
            offsetY[1] = size / 1.72f;

        }
        // offsetX[0] starts as an integer and moves by whole steps, so while running the sprite
        // frame advances every 6 frames and wraps to 0.
        if (offsetX[0] % 6 == 0)
        {
            spriteIndex = spriteIndex + 1;
            if (spriteIndex > sprites.size() - 1)
                spriteIndex = 0;
        }


        // Each letter is drawn twice at the same angle: first filled with its texture shader, then
        // outlined in blue.
        for (int i = 0; i < letterX.length; i++)
        {
            textpaint.setShader(bitmapShader.get(i));
            drawLetter(canvas, textpaint, i);
            drawLetter(canvas, textpaint2, i);
        }
        return bitmap;
    }

    public Text_Swing(Context context, Bitmap background, ArrayList<Bitmap> textures, int size, Bitmap overlay, ArrayList<Bitmap> images, ArrayList<Bitmap> sprites)
    {
        super(context);
        this.images = images;
        // These arrays and the offsets below are set again by initPaint, which the constructor
        // calls at its end.
        letterX = new float[]{5f, 3f, 2.2f, 1.74f, 1.43f, 13f, 6.5f, 3.3f, 2.5f, 2.0f, 1.6f, 1.35f, 1.19f};
        letterY = new float[]{1.3f, 1.3f, 1.3f, 1.3f, 1.3f, 1.03f, 1.03f, 1.03f, 1.03f, 1.03f, 1.03f, 1.03f, 1.06f};
        this.overlay = overlay;
        speed = new float[]{1f, 1.5f, 1.3f, 0.9f, 1.7f, 1f, 1.5f, 1.7f, 0.8f, 1.23f, 1.51f, 1.15f, 0.85f};
        this.sprites = sprites;
        this.context = context;
        this.background = background;
        this.textures = textures;
        this.size = size;

        bounds = new Rect();
        mMatrix = new Matrix();

        // -this.size / 6 and this.size / 10 use integer division before they become floats.
        offsetX = new float[]{-this.size / 6, this.size / 10 + this.size};
        offsetY = new float[]{this.size / 1.5f, this.size / 1.72f};
        overlayY = (int) (this.size / 1.55f);
        file = new File(Constants.birthday_creation, Constants.getVideoName());
        initPaint();
    }

    /**
     * Resets letter angles, directions, sprite offsets and overlay height and rebuilds the paints
     * and shaders; angle, frameIndex, scales, spriteIndex and step are not reset.
     */
    private void initPaint()
    {
        bounds = new Rect();
        mMatrix = new Matrix();
        offsetX = new float[]{-this.size / 6, this.size / 10 + this.size};
        offsetY = new float[]{this.size / 1.5f, this.size / 1.72f};

        overlayY = (int) (this.size / 1.55f);
        letters = new String[]{"h", "a", "p", "p", "y", "b", " i", "r", "t", "h", "d", "a", "y"};

        mangle = new float[]{10f, 20f, 15f, 30f, 12f, 5f, 19f, 9f, 5f, 4f, 6f, 7f, 12f};
        direction = new float[]{1f, 0.5f, 0.7f, 0.9f, 0.5f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f};
        letterX = new float[]{5f, 3f, 2.2f, 1.74f, 1.43f, 13f, 6.5f, 3.3f, 2.5f, 2.0f, 1.6f, 1.35f, 1.19f};
        letterY = new float[]{1.3f, 1.3f, 1.3f, 1.3f, 1.3f, 1.03f, 1.03f, 1.03f, 1.03f, 1.03f, 1.03f, 1.03f, 1.06f};
        speed = new float[]{1f, 1.5f, 1.3f, 0.9f, 1.7f, 1f, 1.5f, 1.7f, 0.8f, 1.23f, 1.51f, 1.15f, 0.85f};

        // configure the paint font
        Typeface zcoolQingkeFont = FontCache.getTypeface("font15.ttf", context);

        textpaint = new TextPaint();
        textSize = size / 4.5f;
        textpaint.setTextSize(textSize);
        textpaint.setTypeface(zcoolQingkeFont);

        textpaint2 = new TextPaint();
        textpaint2.setTextSize(size / 4.5f);
        textpaint2.setTypeface(zcoolQingkeFont);
        textpaint2.setColor(Color.parseColor("#5EBBFF"));
        textpaint2.setStyle(Paint.Style.STROKE);
        textpaint2.setStrokeWidth(3.0f);

        bitmapShader = new ArrayList<BitmapShader>();
        bitmapShader.clear();
        // Every index from 0 to 12 matches exactly one condition, following i % 4, so thirteen
        // shaders are added in the texture order 0, 1, 3, 2; textures needs at least four entries.
        for (int i = 0; i < letterX.length; i++)
        {
            // Map the bitmap onto the canvas
            if (i == 0 || i == 4 || i == 8 || i == 12)
                bitmapShader.add(new BitmapShader(textures.get(0), Shader.TileMode.MIRROR, Shader.TileMode.MIRROR));
            if (i == 1 || i == 5 || i == 9)
                bitmapShader.add(new BitmapShader(textures.get(1), Shader.TileMode.MIRROR, Shader.TileMode.MIRROR));
            if (i == 2 || i == 6 || i == 10)
                bitmapShader.add(new BitmapShader(textures.get(3), Shader.TileMode.MIRROR, Shader.TileMode.MIRROR));
            if (i == 3 || i == 7 || i == 11)
                bitmapShader.add(new BitmapShader(textures.get(2), Shader.TileMode.MIRROR, Shader.TileMode.MIRROR));
        }
    }

    /**
     * While running, the angle swings between about -10 and 16 degrees at this letter's speed,
     * reversing at either bound. The initial direction values apply until the first bound is
     * reached. Only the fill draw steps the angle, so the outline follows at the same angle.
     */
    public final void drawLetter(Canvas canvas, final Paint paint, final int index)
    {
        if (running && paint == textpaint)
        {
            if (mangle[index] >= 16)
            {
                direction[index] = -speed[index];
            } else if (mangle[index] <= -10)
            {
                direction[index] = speed[index];
            }
            mangle[index] += direction[index];
        }
        // save the canvas
        canvas.save();
        // rotate next letter
        canvas.rotate(mangle[index], size / letterX[index], size / letterY[index] - textSize / 2);
        // draw the letter
        canvas.drawText(letters[index], size / letterX[index], size / letterY[index], paint);
        // restore canvas
        canvas.restore();
    }

    @Override
    public final void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // Save mode renders and records exactly 270 frames. On its first frame it calls initPaint,
        // so every recording starts from the same letter, sprite and overlay positions.
        if(save)
        {
            if(frameCount< 270)
            {
                if(!first)
                {
                    initPaint();
                    first    = true;
                }
                Bitmap bit = getBitmap();
                canvas.drawBitmap(bit, 0, 0, null);
                // Progress is a whole percentage; frame 135 reports 50, and the last recorded
                // frame, 269, reports 99.
                int capture =  (int)(((float) frameCount / 270) * 100);
                ((Interfaceclass) context).onframecapture(capture);
                screen_recorder.recordBitmap(bit);
                invalidate();
                frameCount++;
            }else
            if(frameCount== 270)
            {
                // Frame 270 is shown but not recorded; because getBitmap runs on each retry, the
                // animation keeps moving while finishRecording is pending.
                canvas.drawBitmap(getBitmap(), 0, 0, null);
                // Once the recorder has finished, save mode ends; until then the next draw tries
                // again.
                boolean result = screen_recorder.finishRecording();
                if(result)
                {
                    save = false;
                    frameCount = 0;
                    ((Interfaceclass) context).onframecapture(file);
                } else
                {
                    invalidate();
                }
            }
        }else
        {
            // Preview mode redraws forever, because each draw asks for the next one.
            Bitmap bitmap = getBitmap();
            canvas.drawBitmap(bitmap, 0, 0, null);
            invalidate();
        }
    }

    public void set(boolean b)
    {
        running = b;
    }

    /**
     * Arms a recording: first is cleared so the next draw resets the animation, and a new recorder
     * is made even when status is false. The context must implement Interfaceclass, because onDraw
     * casts it to report progress.
     */
    public void setsavetrue6(Bitmap frontap, boolean status){
        save = status;
        front = frontap;
        pause = false;
        first = false;

        // Without music data, music_path keeps its earlier value, which is null until a track has
        // been set.
        if (MyApplication.getInstance().getMusicData() != null)
        {
            music_path = MyApplication.getInstance().getMusicData().track_data;
        }

        screen_recorder = new ScreenRecorder2(context, file, MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT, 15.0f, 2000);
        screen_recorder.mixMusic(music_path, 18);

        invalidate();
    }
}
