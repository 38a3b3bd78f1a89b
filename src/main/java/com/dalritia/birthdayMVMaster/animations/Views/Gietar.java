/*
 * Renders a square animated scene and either shows it as a live preview or records it into a video
 * file. Each call to getBitmap is one animation tick: it paints the background, optional overlay,
 * corner art and the bobbing character, advances and draws the bubbles, then shows one more of
 * thirteen frame bitmaps every ten ticks. onDraw calls getBitmap once per draw and invalidates
 * itself, so the view keeps redrawing. After setsavetrue11 turns capture on, the same loop feeds
 * 270 frames to a ScreenRecorder2, reports progress and hands the finished file to the host
 * context. init computes the layout from bitmap sizes, and initBoquefall rebuilds the particles;
 * both run again before a recording starts.
 */
package com.dalritia.birthdayMVMaster.animations.Views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;


import com.dalritia.Constants;
import com.dalritia.MyApplication;
import com.dalritia.birthdayMVMaster.animations.falling_classes.Allphotoframes_BottomBubble1;
import com.dalritia.birthdayMVMaster.animations.falling_classes.BokeshFalling2;
import com.dalritia.interfaces.Interfaceclass;
import com.dalritia.videorecord.ScreenRecorder2;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

/**
 * Only a code constructor taking bitmaps exists, so this view cannot be inflated from XML; the
 * annotation silences that lint check.
 */
@SuppressLint("ViewConstructor")
public class Gietar extends View {


    /**
     * Drawn unscaled: the background at 0,0, the corner art flush with the bottom-right corner and
     * the character at heroX, heroY.
     */
    public Bitmap backgroundBitmap;
    public Bitmap cornerBitmap;
    public Bitmap characterBitmap;
    /**
     * frames needs at least 13 entries, because getBitmap draws indices 0 to 12; alternateFrames
     * needs index 3 and leafBitmaps indices 0 to 2, the only ones initBoquefall reads.
     */
    public ArrayList<Bitmap> frames;
    public ArrayList<Bitmap> alternateFrames;
    public ArrayList<Bitmap> leafBitmaps;

    /**
     * screenWidth drives the vertical placement of the frame rows, while canvasSize sets the
     * output size, the horizontal frame positions and the character's rest position.
     */
    public int screenWidth;
    public int canvasSize;
    public int heroX;
    /**
     * Top-left corners of frames 0 to 12, set once by init and read by getBitmap.
     */
    public int frame0X = 0;
    public int frame1X = 0;
    public int frame2X = 0;
    public int frame3X = 0;
    public int frame4X = 0;
    public int frame5X = 0;
    public int frame6X = 0;
    public int frame7X = 0;
    public int frame8X = 0;
    public int frame9X = 0;
    public int frame10X = 0;
    public int frame11X = 0;
    public int frame12X = 0;
    public int frame0Y = 0;
    public int frame1Y = 0;
    public int frame2Y = 0;
    public int frame3Y = 0;
    public int frame4Y = 0;
    public int frame5Y = 0;
    public int frame6Y = 0;
    public int frame7Y = 0;
    public int frame8Y = 0;
    public int frame9Y = 0;
    public int frame10Y = 0;
    public int frame11Y = 0;
    public int frame12Y = 0;
    /**
     * Tick counter from 0 to 130 that decides how many frames are visible; it advances only while
     * running is true.
     */
    public int frameCount = 0;
    public int heroY;
    public Random random = new Random();
    public ArrayList<BokeshFalling2> bokehs = new ArrayList<>();
    /**
     * When false, the character and the frame reveal freeze; bubbles are paused separately through
     * set.
     */
    public boolean running = true;
    /**
     * Direction flag shared by heroX and heroY, so the two coordinates must stay in step.
     */
    public boolean movingUp = true;
    public ArrayList<Paint> paints = new ArrayList<>();
    public ArrayList<Allphotoframes_BottomBubble1> bubbles = new ArrayList<>();
    /**
     * Hue offset counter; after initBoquefall it holds 5000, fifty steps of 100.
     */
    public int paintOffset = 0;
    /**
     * Optional layer drawn right above the background; null means it is skipped.
     */
    public Bitmap overlayBitmap;
    public Context context;
    /**
     * Number of frames recorded so far, from 0 up to 270.
     */
    private int captureIndex;
    /**
     * True while recording; onDraw then sends frames to screen_recorder instead of just
     * previewing.
     */
    private boolean takebitmaps;
    private ScreenRecorder2 screen_recorder;
    /**
     * Output file path, fixed in the constructor, so every recording from this view writes the
     * same file.
     */
    private final File file;
    private String music_path;
    /**
     * Makes the layout and particle reset happen only on the first recorded frame.
     */
    private boolean first;

    /**
     * Places the character and the thirteen frames in three rows, using the current bitmap sizes.
     * It must run before getBitmap draws anything.
     */
    public void init() {
        // Rest position of the character. Example: canvasSize 1080 with a 200x300 character gives
        // heroX = 1080 - 200 - 108 = 772 and heroY = 780.
        heroX = canvasSize - characterBitmap.getWidth() - canvasSize / 10;
        heroY = canvasSize - characterBitmap.getHeight();
        // Row one starts at canvasSize/9 and row two at canvasSize/12 (120 and 90 for 1080);
        // ThemeMath.nextX derives each following X from the previous frame's X.
        frame0X = canvasSize / 9;
        frame1X = ThemeMath.nextX(frames.get(1), 2, frame0X, 10);
        frame2X = ThemeMath.nextX(frames.get(2), 2, frame1X, 10);
        frame3X = ThemeMath.nextX(frames.get(3), 2, frame2X, 10);
        frame4X = ThemeMath.nextX(frames.get(4), 2, frame3X, 10);
        frame5X = canvasSize / 12;
        frame6X = ThemeMath.nextX(frames.get(5), 2, frame5X, 10);
        frame7X = ThemeMath.nextX(frames.get(6), 2, frame6X, 10);
        frame8X = ThemeMath.nextX(frames.get(7), 2, frame7X, 10);
        frame9X = ThemeMath.nextX(frames.get(8), 2, frame8X, 10);
        frame10X = ThemeMath.nextX(frames.get(9), 2, frame9X, 10);
        frame11X = ThemeMath.nextX(frames.get(10), 2, frame10X, 10);
        frame12X = ThemeMath.nextX(frames.get(11), 2, frame11X, 10);
        // Small lifts that tilt each row. For screenWidth 1080 the short lift is 54000/2000 = 27
        // and the long lift is 64800/2000 = 32 (32.4 truncated).
        int dynamicHeightShort = (int) (50 * screenWidth / 2000.0f);
        int dynamicHeightLong = (int) (60 * screenWidth / 2000.0f);
        // Row one shares a base of screenWidth/3 plus half of frame 0's height; frames 1 to 4 rise
        // by 27/4, 27/3, 27/2 and 27, which is 6, 9, 13 and 27 px.
        frame0Y = screenWidth / 3 + frames.get(0).getHeight() / 2;
        frame1Y = screenWidth / 3 + frames.get(0).getHeight() / 2 - dynamicHeightShort / 4;
        frame2Y = screenWidth / 3 + frames.get(0).getHeight() / 2 - dynamicHeightShort / 3;
        frame3Y = screenWidth / 3 + frames.get(0).getHeight() / 2 - dynamicHeightShort / 2;
        frame4Y = screenWidth / 3 + frames.get(0).getHeight() / 2 - dynamicHeightShort;
        // Row two uses the ThemeMath.rowY base and lifts frames 6 to 9 by long/5, /4, /3 and /2,
        // which is 6, 8, 10 and 16 px for 1080.
        frame5Y = ThemeMath.rowY(frames.get(0), 3, 2, screenWidth / 3);
        frame6Y = ThemeMath.rowY(frames.get(0), 3, 2, screenWidth / 3) - dynamicHeightLong / 5;
        frame7Y = ThemeMath.rowY(frames.get(0), 3, 2, screenWidth / 3) - dynamicHeightLong / 4;
        frame8Y = ThemeMath.rowY(frames.get(0), 3, 2, screenWidth / 3) - dynamicHeightLong / 3;
        frame9Y = ThemeMath.rowY(frames.get(0), 3, 2, screenWidth / 3) - dynamicHeightLong / 2;
        // Row three sits at screenWidth/3 plus 1.5 times frame 0's height, with lifts of 32, 16
        // and 10 px.
        frame10Y = screenWidth / 3 + frames.get(0).getHeight() * 3 / 2 - dynamicHeightLong;
        frame11Y = screenWidth / 3 + frames.get(0).getHeight() * 3 / 2 - dynamicHeightLong / 2;
        frame12Y = screenWidth / 3 + frames.get(0).getHeight() * 3 / 2 - dynamicHeightLong / 3;
    }

    /**
     * Rebuilds the particle lists from scratch; clearing first means repeated calls replace the
     * particles rather than add to them.
     */
    public void initBoquefall(int paintOffset1, ArrayList<Bitmap> frames) {

        bokehs.clear();
        bubbles.clear();
        paints.clear();
        paintOffset = 0;
        // random.nextInt(1) always returns 0, so every one of the 150 bokehs uses frames.get(3);
        // paintOffset1 grows by 100 per bokeh.
        for (int i = 0; i < 150; i++) {
            ColorMatrix colorMatrix = new ColorMatrix();
            ColorMatrixColorFilter filter = ThemeMath.hueFilter(colorMatrix, paintOffset1);
            Paint paint = new Paint();
            paint.setColorFilter(filter);
            bokehs.add(new BokeshFalling2(frames.get(random.nextInt(1) + 3), canvasSize, null));
            paintOffset1 += 100;
        }

        // Creates 50 bubbles, each from one of leafBitmaps 0 to 2. paints stays index-aligned with
        // bubbles, and the hue offsets run 0, 100, up to 4900.
        for (int i = 0; i < 50; i++) {
            ColorMatrix colorMatrix = new ColorMatrix();
            ColorMatrixColorFilter filter = ThemeMath.hueFilter(colorMatrix, paintOffset);
            Paint paint = new Paint();
            paint.setColorFilter(filter);
            bubbles.add(new Allphotoframes_BottomBubble1(leafBitmaps.get(random.nextInt(3)), canvasSize, canvasSize, null));
            paints.add(paint);
            paintOffset += 100;
        }
    }

    /**
     * Stores the bitmaps, then builds the particles and the layout at once so the first onDraw can
     * draw a full frame.
     */
    public Gietar(Context context, int screenWidth, int canvasSize, Bitmap backgroundBitmap, Bitmap cornerBitmap, Bitmap characterBitmap, ArrayList<Bitmap> frames, ArrayList<Bitmap> alternate, Bitmap overlay, ArrayList<Bitmap> leafBitmaps) {
        super(context);
        this.context = context;
        this.backgroundBitmap = backgroundBitmap;
        this.cornerBitmap = cornerBitmap;
        this.characterBitmap = characterBitmap;
        this.screenWidth = screenWidth;
        this.canvasSize = canvasSize;
        this.frames = frames;
        this.alternateFrames = alternate;
        this.leafBitmaps = leafBitmaps;
        initBoquefall(0, alternate);
        init();
        // Constants.getVideoName is called only here, so the file name stays fixed for the life of
        // the view.
        file = new File(Constants.birthday_creation, Constants.getVideoName());
    }

    /**
     * Produces one animation tick. It advances bubbles, the character and frameCount as a side
     * effect, so each extra call speeds up the animation; it returns a new canvasSize square
     * bitmap each time.
     */
    public Bitmap getBitmap() {
        final Bitmap generatedBitmap = Bitmap.createBitmap(canvasSize, canvasSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(generatedBitmap);

        // Draw order is the z-order: background, overlay, corner, character, bubbles, then frames
        // on top.
        canvas.drawBitmap(backgroundBitmap, 0, 0, null);
        if (overlayBitmap != null) {
            canvas.drawBitmap(overlayBitmap, 0, 0, null);
        }
        canvas.drawBitmap(cornerBitmap, canvasSize - cornerBitmap.getWidth(), canvasSize - cornerBitmap.getHeight(), null);
        canvas.drawBitmap(characterBitmap, heroX, heroY, null);
        // Each bubble moves before it is drawn, so the image shows its new position.
        for (int i = 0; i < bubbles.size(); i++) {
            Allphotoframes_BottomBubble1 bubble = bubbles.get(i);
            bubble.handleFalling();
            bubble.drawLeaf(canvas);
        }
        // The character starts at its lowest point and moves 2 px per tick up to 30 px higher,
        // then back: 15 ticks each way.
        if (heroY >= canvasSize - characterBitmap.getHeight()) {
            movingUp = true;
            System.out.println();
        } else if (heroY <= canvasSize - characterBitmap.getHeight() - 30) {
            movingUp = false;
        }
        if (running) {
            heroY = movingUp ? heroY - 2 : heroY + 2;
        }
        // heroX starts at its own bound and moves by the same 2 px, so both checks flip movingUp
        // on the same tick and the character moves on a diagonal.
        if (heroX >= canvasSize - characterBitmap.getWidth() - (canvasSize / 10)) {
            movingUp = true;
            System.out.println();
        } else if (heroX <= canvasSize - characterBitmap.getWidth() - (canvasSize / 10) - 30) {
            movingUp = false;
        }
        if (running) {
            heroX = movingUp ? heroX - 2 : heroX + 2;
        }
        // One more frame bitmap appears every 10 ticks; after 130 ticks the sequence restarts
        if (frameCount < 10) {
            canvas.drawBitmap(frames.get(0), frame0X, frame0Y, null);
        } else if (frameCount < 20) {
            canvas.drawBitmap(frames.get(0), frame0X, frame0Y, null);
            canvas.drawBitmap(frames.get(1), frame1X, frame1Y, null);
        } else if (frameCount < 30) {
            canvas.drawBitmap(frames.get(0), frame0X, frame0Y, null);
            canvas.drawBitmap(frames.get(1), frame1X, frame1Y, null);
            canvas.drawBitmap(frames.get(2), frame2X, frame2Y, null);
        } else if (frameCount < 40) {
            canvas.drawBitmap(frames.get(0), frame0X, frame0Y, null);
            canvas.drawBitmap(frames.get(1), frame1X, frame1Y, null);
            canvas.drawBitmap(frames.get(2), frame2X, frame2Y, null);
            canvas.drawBitmap(frames.get(3), frame3X, frame3Y, null);
        } else if (frameCount < 50) {
            canvas.drawBitmap(frames.get(0), frame0X, frame0Y, null);
            canvas.drawBitmap(frames.get(1), frame1X, frame1Y, null);
            canvas.drawBitmap(frames.get(2), frame2X, frame2Y, null);
            canvas.drawBitmap(frames.get(3), frame3X, frame3Y, null);
            canvas.drawBitmap(frames.get(4), frame4X, frame4Y, null);
        } else if (frameCount < 60) {
            canvas.drawBitmap(frames.get(0), frame0X, frame0Y, null);
            canvas.drawBitmap(frames.get(1), frame1X, frame1Y, null);
            canvas.drawBitmap(frames.get(2), frame2X, frame2Y, null);
            canvas.drawBitmap(frames.get(3), frame3X, frame3Y, null);
            canvas.drawBitmap(frames.get(4), frame4X, frame4Y, null);
            canvas.drawBitmap(frames.get(5), frame5X, frame5Y, null);
        } else if (frameCount < 70) {
            canvas.drawBitmap(frames.get(0), frame0X, frame0Y, null);
            canvas.drawBitmap(frames.get(1), frame1X, frame1Y, null);
            canvas.drawBitmap(frames.get(2), frame2X, frame2Y, null);
            canvas.drawBitmap(frames.get(3), frame3X, frame3Y, null);
            canvas.drawBitmap(frames.get(4), frame4X, frame4Y, null);
            canvas.drawBitmap(frames.get(5), frame5X, frame5Y, null);
            canvas.drawBitmap(frames.get(6), frame6X, frame6Y, null);
        } else if (frameCount < 80) {
            canvas.drawBitmap(frames.get(0), frame0X, frame0Y, null);
            canvas.drawBitmap(frames.get(1), frame1X, frame1Y, null);
            canvas.drawBitmap(frames.get(2), frame2X, frame2Y, null);
            canvas.drawBitmap(frames.get(3), frame3X, frame3Y, null);
            canvas.drawBitmap(frames.get(4), frame4X, frame4Y, null);
            canvas.drawBitmap(frames.get(5), frame5X, frame5Y, null);
            canvas.drawBitmap(frames.get(6), frame6X, frame6Y, null);
            canvas.drawBitmap(frames.get(7), frame7X, frame7Y, null);
        } else if (frameCount < 90) {
            canvas.drawBitmap(frames.get(0), frame0X, frame0Y, null);
            canvas.drawBitmap(frames.get(1), frame1X, frame1Y, null);
            canvas.drawBitmap(frames.get(2), frame2X, frame2Y, null);
            canvas.drawBitmap(frames.get(3), frame3X, frame3Y, null);
            canvas.drawBitmap(frames.get(4), frame4X, frame4Y, null);
            canvas.drawBitmap(frames.get(5), frame5X, frame5Y, null);
            canvas.drawBitmap(frames.get(6), frame6X, frame6Y, null);
            canvas.drawBitmap(frames.get(7), frame7X, frame7Y, null);
            canvas.drawBitmap(frames.get(8), frame8X, frame8Y, null);
        } else if (frameCount < 100) {
            canvas.drawBitmap(frames.get(0), frame0X, frame0Y, null);
            canvas.drawBitmap(frames.get(1), frame1X, frame1Y, null);
            canvas.drawBitmap(frames.get(2), frame2X, frame2Y, null);
            canvas.drawBitmap(frames.get(3), frame3X, frame3Y, null);
            canvas.drawBitmap(frames.get(4), frame4X, frame4Y, null);
            canvas.drawBitmap(frames.get(5), frame5X, frame5Y, null);
            canvas.drawBitmap(frames.get(6), frame6X, frame6Y, null);
            canvas.drawBitmap(frames.get(7), frame7X, frame7Y, null);
            canvas.drawBitmap(frames.get(8), frame8X, frame8Y, null);
            canvas.drawBitmap(frames.get(9), frame9X, frame9Y, null);
        } else if (frameCount < 110) {
            canvas.drawBitmap(frames.get(0), frame0X, frame0Y, null);
            canvas.drawBitmap(frames.get(1), frame1X, frame1Y, null);
            canvas.drawBitmap(frames.get(2), frame2X, frame2Y, null);
            canvas.drawBitmap(frames.get(3), frame3X, frame3Y, null);
            canvas.drawBitmap(frames.get(4), frame4X, frame4Y, null);
            canvas.drawBitmap(frames.get(5), frame5X, frame5Y, null);
            canvas.drawBitmap(frames.get(6), frame6X, frame6Y, null);
            canvas.drawBitmap(frames.get(7), frame7X, frame7Y, null);
            canvas.drawBitmap(frames.get(8), frame8X, frame8Y, null);
            canvas.drawBitmap(frames.get(9), frame9X, frame9Y, null);
            canvas.drawBitmap(frames.get(10), frame10X, frame10Y, null);
        } else if (frameCount < 120) {
            canvas.drawBitmap(frames.get(0), frame0X, frame0Y, null);
            canvas.drawBitmap(frames.get(1), frame1X, frame1Y, null);
            canvas.drawBitmap(frames.get(2), frame2X, frame2Y, null);
            canvas.drawBitmap(frames.get(3), frame3X, frame3Y, null);
            canvas.drawBitmap(frames.get(4), frame4X, frame4Y, null);
            canvas.drawBitmap(frames.get(5), frame5X, frame5Y, null);
            canvas.drawBitmap(frames.get(6), frame6X, frame6Y, null);
            canvas.drawBitmap(frames.get(7), frame7X, frame7Y, null);
            canvas.drawBitmap(frames.get(8), frame8X, frame8Y, null);
            canvas.drawBitmap(frames.get(9), frame9X, frame9Y, null);
            canvas.drawBitmap(frames.get(10), frame10X, frame10Y, null);
            canvas.drawBitmap(frames.get(11), frame11X, frame11Y, null);
        } else if (frameCount < 130) {
            canvas.drawBitmap(frames.get(0), frame0X, frame0Y, null);
            canvas.drawBitmap(frames.get(1), frame1X, frame1Y, null);
            canvas.drawBitmap(frames.get(2), frame2X, frame2Y, null);
            canvas.drawBitmap(frames.get(3), frame3X, frame3Y, null);
            canvas.drawBitmap(frames.get(4), frame4X, frame4Y, null);
            canvas.drawBitmap(frames.get(5), frame5X, frame5Y, null);
            canvas.drawBitmap(frames.get(6), frame6X, frame6Y, null);
            canvas.drawBitmap(frames.get(7), frame7X, frame7Y, null);
            canvas.drawBitmap(frames.get(8), frame8X, frame8Y, null);
            canvas.drawBitmap(frames.get(9), frame9X, frame9Y, null);
            canvas.drawBitmap(frames.get(10), frame10X, frame10Y, null);
            canvas.drawBitmap(frames.get(11), frame11X, frame11Y, null);
            canvas.drawBitmap(frames.get(12), frame12X, frame12Y, null);
        } else {
            // At 130 the count resets: this tick shows only frame 0, and the increment below makes
            // the next tick 1, giving a 130-tick cycle.
            frameCount = 0;
            canvas.drawBitmap(frames.get(0), frame0X, frame0Y, null);
        }

        if (running) {
            frameCount++;
        }
        return generatedBitmap;
    }

    /**
     * Recording branch: draws and records one tick per draw, then finishes on the draw after the
     * 270th frame. Preview branch: draws a tick and invalidates forever. A context that does not
     * implement Interfaceclass throws ClassCastException when recording.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (takebitmaps) {
            // Records 270 frames, then hands the finished file to the host
            if (captureIndex < 270) {

                // Resets the particles and layout once so the recording starts from the initial
                // state, whatever the preview had reached.
                if (!first) {
                    initBoquefall(0, alternateFrames);
                    init();
                    first = true;
                }

                Bitmap generatedBitmap=  getBitmap();
                canvas.drawBitmap(generatedBitmap, 0, 0, null);
                // Progress in whole percent: captureIndex 135 gives 50, and the last frame (269)
                // gives 99, so completion is signalled only by the file callback.
                int percent = (int) (captureIndex / 270.0F * 100.0F);
                ((Interfaceclass) context).onframecapture(percent);
                screen_recorder.recordBitmap(generatedBitmap);
                // Schedules the next draw; without it recording would stop after one frame.
                invalidate();
                captureIndex++;
            } else if (captureIndex == 270) {
                // Draws one more tick for display; this frame is not recorded.
                canvas.drawBitmap(getBitmap(), 0, 0, null);
                // If finishing is not yet possible, the view redraws and tries again on the next
                // draw; on success capture stops and the file goes to the host.
                if (screen_recorder.finishRecording()) {
                    takebitmaps = false;
                    captureIndex = 0;
                    ((Interfaceclass) context).onframecapture(file);
                } else {
                    invalidate();
                }
            }
        } else {
            System.out.println("jjjjjjjjjjjj");
            // Continuous preview: every draw shows one tick and queues the next.
            canvas.drawBitmap(getBitmap(), 0, 0, null);
            invalidate();
        }
    }


    /**
     * Passes the pause state to every bubble; it leaves the character and frame reveal alone,
     * which set_hap controls.
     */
    public void set(boolean isRunning) {
        for (Allphotoframes_BottomBubble1 oo : bubbles) {
            oo.setStop(isRunning);
        }
    }

    /**
     * Pauses or resumes the character motion and frame reveal through running.
     */
    public void set_hap(boolean isRunning) {
        running = isRunning;
    }


    /**
     * Sets the overlay and capture flag and prepares a recorder for the fixed output file. The
     * recorder is created even when isImage is false, and takebitmaps is set only here, so
     * screen_recorder is always set before onDraw records.
     */
    public void setsavetrue11(Bitmap overlayBitmap1, boolean isImage) {
        overlayBitmap = overlayBitmap1;
        takebitmaps = isImage;

        // Without music data, music_path keeps its previous value, which is null until a track is
        // seen.
        if (MyApplication.getInstance().getMusicData()!=null) {
            music_path = MyApplication.getInstance().getMusicData().track_data;
        }

        screen_recorder = new ScreenRecorder2(context, file, MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT, 15.0F, 2000);
        screen_recorder.mixMusic(music_path, 18);

        // Triggers onDraw, which begins recording if isImage was true.
        invalidate();
    }

}
