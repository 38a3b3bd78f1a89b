/*
 * Lets the user erase and restore parts of an image by touch, then hands back a full-resolution
 * result. onCreate sizes the UI, scales the source bitmaps to the screen and builds workingBitmap,
 * which imageView shows and the shared canvas draws into, on top of editedBitmap.
 * MainTouchListener maps each touch from screen to bitmap coordinates and then either strokes a
 * path (modes 1, 2 and 7) or clears pixels that match a tapped color (modes 3 and 4). Each
 * committed edit is appended to the parallel lists paths, pathModes, pathSizes and undoPoints.
 * UpdateCanvas replays those lists over editedBitmap, and undo and redo move entries between them
 * and the redo lists. On done, buildHighResOutput scales the result back to the original
 * resolution into Constants.highResolutionOutput, and the activity finishes with a result intent.
 */
package com.dalritia.statusMaker.erase;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalritia.R;
import com.dalritia.statusMaker.BirthdayStatusVideo;
import com.dalritia.statusMaker.Constants;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Vector;

public class AutoMainActivity extends AppCompatActivity {
    public TextView  undoBtn,redoBtn,eraseBtn,restoreBtn,doneBtn,zoomBtn;

    /**
     * Stroke being drawn, in bitmap coordinates; saveUndoState moves it into paths and replaces it
     * with a new Path, so it never holds a committed stroke.
     */
    public Path currentPath;
    /**
     * Committed edits in order; entry i here matches entry i of pathSizes, pathModes and
     * undoPoints, and saveUndoState keeps at most undoLimit of them.
     */
    public ArrayList<Path> paths = new ArrayList<>();
    /**
     * Pixels cleared by a fill or color replacement since the last saveUndoState, kept so
     * undoForThresholdChange can put them back.
     */
    public Vector<Point> currentPoints;
    public Point screenSize;
    /**
     * drawMode 1 clears pixels along a stroke, 2 repaints them from Constants.photoBitmap, 3
     * replaces a color, 4 flood-fills, 5 is never assigned here, and 7 crops to a lasso.
     * touchState is 1 during a one-finger stroke, 5 while the image view handles the touch and 0
     * when idle. colorThreshold is the per-channel difference compareColor allows.
     */
    public int  drawMode = 1, touchState = 0, colorThreshold = 50, undoLimit = 10, screenWidth, screenHeight;
    /**
     * pathSizes holds each entry's stroke width in bitmap pixels; pathModes holds its mode code,
     * where 1, 2 and 7 are stored as is and fills and color replacements are stored as 6.
     */
    public Vector<Integer> pathSizes = new Vector<> (), pathModes = new Vector<> ();
    /**
     * Redo stacks that mirror the undo lists; undo pushes to their ends and redo pops from them.
     */
    public Vector<Integer> redoPathSizes = new Vector<>(), redoModes = new Vector<>();
    /**
     * fillReady marks that the last tap fill or color replacement can be repeated from the
     * threshold slider. thresholdChanged makes the next flood fill revert the previous one first.
     * bitmapScaled records whether resizeBitmapByCanvas shrank its input, and loadSavedEdit makes
     * setBitMap try the saved edit file.
     */
    public boolean fillReady, thresholdChanged, bitmapScaled, loadSavedEdit, isPanning = false;
    public TextView resetBtn;
    public BrushView brushView;
    /**
     * offset is the vertical gap, in screen pixels, between the finger and the point being drawn;
     * the slider allows 0 to 350. pointCounter counts move events in the current stroke, up to
     * sampleInterval.
     */
    public int offset = 250, pointCounter, brushSize;
    public SeekBar offsetSeekBar = null, widthSeekBar = null;
    /**
     * originalBitmap is the full-size source, baseBitmap its screen-fitted copy, editedBitmap the
     * starting state that paths are replayed on, and workingBitmap the displayed result that
     * canvas draws into.
     */
    public Bitmap baseBitmap, editedBitmap,originalBitmap, workingBitmap;
    public Canvas canvas;
    public TouchImageView imageView;
    /**
     * strokeInBounds is set once any stroke point falls strictly inside the bitmap, and only then
     * is the stroke saved. strokeLimitReached is set after sampleInterval moves, and from then on
     * a second finger no longer cancels the stroke.
     */
    public boolean strokeInBounds, strokeLimitReached;
    /**
     * Bitmap coordinates of the last accepted tap, reused when the threshold slider repeats a fill
     * or color replacement.
     */
    public int touchX, touchY;
    public int sampleInterval = 20;
    public float lastX, lastY;
    public LinearLayout widthContainer, thresholdContainer;
    /**
     * Fixed vertical offset for fill and color taps, set in setUiSize to 66 times the truncated
     * display density.
     */
    public float targetOffset;
    public SeekBar thresholdSeekBar = null;

    public ArrayList<Vector<Point>> redoPoints = new ArrayList<>(), undoPoints = new ArrayList<>();
    public ArrayList<Path> redoPaths = new ArrayList<>();
    /**
     * Brush width in screen pixels; the width slider's progress plus 20.
     */
    public float brushWidth = 120;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auto_activity_main);

        // setBitMap reads this flag, so a saved edit is loaded in preference to the plain scaled
        // source.
        loadSavedEdit = true;
        currentPath = new Path();
        currentPoints = new Vector<Point>();
        LinearLayout mainLayOut = findViewById(R.id.mainLayOut);
        widthContainer = findViewById(R.id.widthcontainer);
        thresholdContainer = findViewById(R.id.thresholdcontainer);
        thresholdContainer.setVisibility(View.INVISIBLE);

        imageView = findViewById(R.id.drawingImageView);
        brushView = findViewById(R.id.brushContainingView);
        LinearLayout bottomBar = findViewById(R.id.bottomBar);
        LinearLayout bottomBar1 = findViewById(R.id.bottomBar1);
        RelativeLayout imgContainer = findViewById(R.id.imageViewContainer);
        resetBtn = findViewById(R.id.resetBtn);
        undoBtn = findViewById(R.id.undoBtn);

        redoBtn = findViewById(R.id.redoBtn);
        eraseBtn = findViewById(R.id.eraseBtn);
        restoreBtn = findViewById(R.id.restoreBtn);
        doneBtn = findViewById(R.id.done);
        zoomBtn = findViewById(R.id.zoomBtn);

        offsetSeekBar = findViewById(R.id.offsetSeekBar);
        widthSeekBar = findViewById(R.id.widthSeekBar);
        thresholdSeekBar = findViewById(R.id.thresholdSeekBar);

        // Must run before any resizeBitmapByCanvas call, because it sets screenWidth and
        // screenHeight, and before updateBrush, which reads screenSize.
        setUiSize();

        setOnClickActionsMethods();

        // originalBitmap has to be set before setBitMap, which scales it into baseBitmap.
        originalBitmap = Constants.cropBitmap;

        // photoBitmap is scaled with the same screen-fit rule, because restore mode draws it at
        // 0,0 in workingBitmap's coordinates.
        Constants.photoBitmap = resizeBitmapByCanvas(Constants.photoBitmap);

        setBitMap();

        // Places the brush cursor at the center of the screen before any touch.
        updateBrush(screenSize.x / 2, screenSize.y / 2);

        imageView.setOnTouchListener( new MainTouchListener());

        widthSeekBar.setProgress((int) (brushWidth - 20));
        widthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                brushWidth = 20 + progress;

                updateBrushWidth();
            }
        });

        // The offset slider runs from 0 to 350 and starts at the default of 250.
        offsetSeekBar.setMax(350);
        offsetSeekBar.setProgress(offset);
        offsetSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                offset = progress;

                updateBrushOffset();
            }
        });

        // The slider runs from 0 to 50 and starts at colorThreshold / 2 = 25; on release the
        // progress becomes colorThreshold directly, not doubled.
        thresholdSeekBar.setMax(50);
        thresholdSeekBar.setProgress(colorThreshold / 2);
        thresholdSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only fill and color-replace modes react, and only after a tap has succeeded, by
                // repeating that tap's operation with the new threshold.
                if (drawMode == 4 || drawMode == 3) {
                    colorThreshold = seekBar.getProgress();
                    if (!fillReady) {
                        return;
                    }
                    if (drawMode == 4) {
                        // With this flag set, floodFillAtTouch first reverts the previous fill
                        // entry, so the refill replaces it rather than stacking on top.
                        thresholdChanged = true;
                        floodFillAtTouch();
                    }else if (drawMode == 3) {
                        // Repeats the color replacement using the pixel currently at the stored
                        // tap point.
                        replaceColorOfBitmap(workingBitmap, workingBitmap.getPixel(touchX, touchY), 0);

                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });
    }
    /**
     * Handles every touch on the image. One finger, while not panning, draws; anything else goes
     * to the image view for zoom and pan and cancels any stroke in progress.
     */
    public class MainTouchListener implements  View.OnTouchListener {
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();

            // Once strokeLimitReached is true, extra pointers stay in this branch, so a long
            // stroke is not cut short by a second finger.
            if (!AutoMainActivity.this.isPanning && (event.getPointerCount() == 1 || AutoMainActivity.this.strokeLimitReached)) {
                if (action == MotionEvent.ACTION_DOWN) {
                    strokeInBounds = false;
                    // The down event is also given to the image view so it stays in step with the
                    // gesture.
                    AutoMainActivity.this.imageView.onTouchEvent(event);
                    touchState = 1;
                    pointCounter = 0;
                    strokeLimitReached = false;
                    if (drawMode == 1 || drawMode == 2 || drawMode == 7) {
                        float x, y;
                        x = event.getX();
                        y = event.getY();

                        float currentzoom;
                        currentzoom = getImageViewZoom();

                        // Maps screen to bitmap coordinates. For example, a touch at (500, 900)
                        // with offset 250, translation (100, 50) and zoom 2 becomes ((500-100)/2,
                        // (900-250-50)/2) = (200, 300).
                        y -= offset;
                        // Starting a new stroke discards the redo history.
                        if (redoPaths.size() > 0) {
                            resetRedoPathArrays();
                        }
                        PointF imageViewPos = getImageViewTranslation();

                        x -= imageViewPos.x;
                        y -= imageViewPos.y;

                        x /= currentzoom;
                        y /= currentzoom;

                        currentPath.moveTo((int) x, (int) y);
                        // Width in bitmap pixels, so the stroke looks the same on screen at any
                        // zoom; 120 at zoom 2 gives 60.
                        brushSize = (int) (brushWidth / currentzoom);
                    }
                    if (drawMode == 7) {
                        // The lasso outline is drawn on brushView in screen coordinates,
                        // separately from the bitmap path.
                        brushView.resetLassoLineDrawingPath(event.getX(), event.getY());
                    }
                    updateBrush(event.getX(), event.getY());
                } else if (action == MotionEvent.ACTION_MOVE) {

                    if (touchState == 1) {
                        lastX = event.getX();
                        lastY = event.getY();

                        if (drawMode == 7) {
                            brushView.addLineToLassoLineDrawingPath(event.getX(), event.getY());
                        }
                        updateBrush(lastX, lastY);
                        if (drawMode == 1 || drawMode == 2 || drawMode == 7) {
                            Bitmap bm = workingBitmap;
                            float x, y;
                            int xi, yi;

                            x = lastX;
                            y = lastY;
                            // Counts move events up to sampleInterval; the 20th move sets
                            // strokeLimitReached.
                            if (pointCounter < sampleInterval) {
                                pointCounter++;
                                if (pointCounter == sampleInterval) {
                                    strokeLimitReached = true;
                                }
                            }

                            float currentzoom;
                            currentzoom = getImageViewZoom();

                            y -= offset;

                            PointF imageViewPos = getImageViewTranslation();
                            x -= imageViewPos.x;
                            y -= imageViewPos.y;

                            x /= currentzoom;
                            y /= currentzoom;

                            xi = (int) x;
                            yi = (int) y;

                            // Points on the edges at 0 do not count as inside, and an
                            // out-of-bounds stroke is dropped on release.
                            if (!strokeInBounds && xi > 0 && xi < bm.getWidth() && yi > 0 && yi < bm.getHeight()) {
                                strokeInBounds = true;
                            }

                            currentPath.lineTo(xi, yi);

                            if (drawMode != 7) {
                                // Each move repaints the committed edits and then draws the whole
                                // in-progress path over them, so the live stroke never accumulates
                                // twice.
                                UpdateCanvas(false);
                                // draw the stroke in progress on top of the committed paths
                                Paint paint = new Paint();
                                // The 4dp blur softens the edges of the stroke.
                                float radius = 4 * getResources().getDisplayMetrics().density;
                                paint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
                                if (drawMode == 1) {
                                    paint.setStrokeWidth(brushSize);
                                    // A transparent color with SRC mode writes transparent pixels
                                    // instead of blending, which clears the stroke area.
                                    paint.setColor(Color.TRANSPARENT);
                                    paint.setStyle(Paint.Style.STROKE);
                                    paint.setAntiAlias(true);
                                    paint.setStrokeJoin(Paint.Join.ROUND);
                                    paint.setStrokeCap(Paint.Cap.ROUND);
                                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                                } else if (drawMode == 2) {
                                    paint.setStrokeWidth(brushSize);
                                    paint.setStyle(Paint.Style.STROKE);
                                    paint.setAntiAlias(true);
                                    paint.setStrokeJoin(Paint.Join.ROUND);
                                    paint.setStrokeCap(Paint.Cap.ROUND);
                                    // The shader copies photoBitmap pixels at the same
                                    // coordinates, so the stroke paints the original image back.
                                    Shader shader = new BitmapShader (  Constants.photoBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                                    paint.setColor(Color.WHITE);
                                    paint.setShader(shader);
                                }
                                canvas.drawPath(currentPath, paint);
                                imageView.invalidate();
                            }
                        }
                    }
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
                    if (touchState == 1) {

                        // A positive pointCounter means at least one move happened, so a plain tap
                        // in a stroke mode commits nothing.
                        if ((drawMode == 1 || drawMode == 2 || drawMode == 7) && pointCounter > 0) {
                            if (drawMode == 7) {
                                brushView.lassoLineDrawingPath.reset();
                                brushView.invalidate();
                                if (AutoMainActivity.this.strokeInBounds) {
                                    // keep only the part of the image inside the lasso path
                                    Bitmap cropmaskBitmap = workingBitmap.copy(workingBitmap.getConfig(), true);
                                    Canvas tempCanvas = new Canvas(cropmaskBitmap);
                                    tempCanvas.drawBitmap(workingBitmap, 0.0F, 0.0F, null);
                                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                                    Paint maskPaint = new Paint();
                                    maskPaint.setAntiAlias(true);
                                    canvas.drawPath(currentPath, maskPaint);
                                    maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                                    canvas.drawBitmap(cropmaskBitmap, 0.0F, 0.0F, maskPaint);
                                    imageView.invalidate();
                                }
                            }
                            if (AutoMainActivity.this.strokeInBounds) {
                                saveUndoState();
                            }
                        } else if (drawMode == 4) {
                            // Each new fill tap starts from a threshold of 25, and the slider is
                            // reset to match.
                            colorThreshold = 25;
                            thresholdSeekBar.setProgress(25);
                            fillReady = false;
                            float x, y;
                            PointF imageViewPos;
                            int xi, yi;
                            x = event.getX();
                            y = event.getY();
                            float currentzoom;
                            currentzoom = getImageViewZoom();
                            // Fill and colour taps use the fixed targetOffset instead of the
                            // brush offset slider.
                            y -= targetOffset;

                            imageViewPos = getImageViewTranslation();
                            x -= imageViewPos.x;
                            y -= imageViewPos.y;

                            x /= currentzoom;
                            y /= currentzoom;

                            xi = (int) x;
                            yi = (int) y;

                            // Only taps that map onto the bitmap are filled; their coordinates are
                            // stored so the slider can repeat the fill.
                            if (xi >= 0 && xi <= workingBitmap.getWidth() && yi >= 0 && yi <= workingBitmap.getHeight()) {
                                fillReady = true;
                                touchX = xi;
                                touchY = yi;
                                thresholdChanged = false;
                                floodFillAtTouch();
                            }
                        } else if (drawMode == 3) {
                            float x, y;
                            PointF imageViewPos;
                            int xi, yi;
                            x = event.getX();
                            y = event.getY();
                            fillReady = false;

                            float currentzoom;
                            currentzoom = getImageViewZoom();

                            y -= targetOffset;

                            imageViewPos = getImageViewTranslation();
                            x -= imageViewPos.x;
                            y -= imageViewPos.y;

                            x /= currentzoom;
                            y /= currentzoom;

                            xi = (int) x;
                            yi = (int) y;

                            // A transparent tap is ignored. Otherwise every similar pixel in the
                            // whole bitmap is cleared, and an undo entry is saved only if some
                            // pixel was recorded.
                            if (xi >= 0 && xi <= workingBitmap.getWidth() && yi >= 0 && yi <= workingBitmap.getHeight() && workingBitmap.getPixel(xi, yi) != 0) {
                                touchX = xi;
                                touchY = yi;
                                replaceColorOfBitmap(workingBitmap, workingBitmap.getPixel(xi, yi), 0);
                                if (currentPoints.size() != 0) {
                                    fillReady = true;
                                    if (redoPaths.size() > 0) {
                                        resetRedoPathArrays();
                                    }
                                    saveUndoState();
                                }
                            }
                        }

                    }

                    // Every release ends the stroke state, whatever the mode.
                    AutoMainActivity.this.strokeLimitReached = false;
                    pointCounter = 0;
                    touchState = 0;
                }

            } else {
                // Cancels a partly drawn stroke: modes 1 and 2 repaint the committed state and
                // drop the path, and lasso mode clears its outline. touchState 5 then blocks undo,
                // redo and done.
                if (pointCounter > 0) {
                    if (drawMode == 1 || drawMode == 2) {
                        UpdateCanvas(false);
                        currentPath.reset();
                    } else if (drawMode == 7) {
                        brushView.lassoLineDrawingPath.reset();
                        brushView.invalidate();
                    }
                    pointCounter = 0;
                }
                imageView.onTouchEvent(event);
                touchState = 5;
            }
            // Releases in either branch return the listener to idle.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
                touchState = 0;
            }
            // Returning true consumes every event, so the listener keeps getting the rest of the
            // gesture.
            return true;
        }
    }
    /**
     * Rebuilds workingBitmap by clearing it, drawing editedBitmap and replaying each entry with
     * its stored width and mode. Only modes 1 and 2 are redrawn; entries with other codes are
     * skipped. recreate true skips the restore overlay and the invalidate.
     */
    public void UpdateCanvas(boolean recreate) {

        Paint paint;
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        canvas.drawBitmap(editedBitmap, 0, 0, null);


        int tbrushSize;
        int loopTill;
        loopTill = paths.size();

        for (int i = 0; i < loopTill; i++) {
            tbrushSize = pathSizes.get(i);
            int mode = pathModes.get(i);
            paint = new Paint();
            float radius;

            radius = 4 * getResources().getDisplayMetrics().density;

            paint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));


            if (mode == 1) {
                System.out.println("alexxxxx 4");
                paint.setColor(Color.TRANSPARENT);
                paint.setStyle(Paint.Style.STROKE);
                paint.setAntiAlias(true);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                paint.setStrokeWidth(tbrushSize);
            } else if (mode == 2) {
                System.out.println("alexxxxx 5");
                paint.setStrokeWidth(tbrushSize);
                paint.setStyle(Paint.Style.STROKE);
                paint.setAntiAlias(true);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                Shader shader = new BitmapShader (  Constants.photoBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                paint.setColor(Color.WHITE);
                paint.setShader(shader);
            } else {
                continue;
            }
            canvas.drawPath(paths.get(i), paint);

        }
        // In restore mode the result is shown over the full photo tinted with a 90-alpha red, so
        // the areas that can be restored appear reddish behind it.
        if (!recreate) {
            if (drawMode == 2) {
                Bitmap cropmaskBitmap;
                cropmaskBitmap = workingBitmap.copy(workingBitmap.getConfig(), false);

                canvas.drawBitmap(Constants.photoBitmap, 0, 0,
                        null);

                canvas.drawColor(Color.argb(90, 255, 0, 0));

                canvas.drawBitmap(cropmaskBitmap, 0, 0, null);

            }
            imageView.invalidate();
        }

    }

    /**
     * Called by saveUndoState just before the oldest entry is dropped. It bakes entry 0 into
     * editedBitmap so later replays still include it; the loop runs exactly once, and mode 2 here
     * paints from baseBitmap.
     */
    public void UpdatelastEditedBitmapForUndoLimit() {

        Paint paint;
        Canvas tempCanvas = new Canvas(editedBitmap);

        int tbrushSize;
        int loopTill;
        loopTill = 1;


        for (int i = 0; i < loopTill; i++) {
            tbrushSize = pathSizes.get(i);
            int mode = pathModes.get(i);
            paint = new Paint();
            float radius;

            radius = 4 * getResources().getDisplayMetrics().density;

            paint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));


            if (mode == 1) {
                System.out.println("alexxxxx 1");
                paint.setColor(Color.TRANSPARENT);
                paint.setStyle(Paint.Style.STROKE);
                paint.setAntiAlias(true);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                paint.setStrokeWidth(tbrushSize);
            } else if (mode == 2) {
                System.out.println("alexxxxx 2");
                paint.setStrokeWidth(tbrushSize);
                paint.setStyle(Paint.Style.STROKE);
                paint.setAntiAlias(true);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);

                Shader shader = new BitmapShader (  baseBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                paint.setColor(Color.WHITE);
                paint.setShader(shader);

            } else {
                continue;
            }
            tempCanvas.drawPath(paths.get(i), paint);

        }

    }

    public PointF getImageViewTranslation() {
        return imageView.getTransForm();
    }

    public float getImageViewZoom() {
        return imageView.getCurrentZoom();
    }

    /**
     * brushView.width is half of brushWidth, so 120 gives a radius of 60.
     */
    public void updateBrush(float x, float y) {
        brushView.offset = offset;
        brushView.centerx = x;
        brushView.centery = y;
        brushView.width = brushWidth / 2;
        brushView.invalidate();
    }
    /**
     * Moves the cursor by the change in offset; going from 250 to 300 adds 50 to centery, keeping
     * the finger where it was.
     */
    public void updateBrushOffset() {
        float delta = offset - brushView.offset;
        brushView.centery += delta;
        brushView.offset = offset;
        brushView.invalidate();

    }
    public void updateBrushWidth() {
        brushView.width = brushWidth / 2;
        brushView.invalidate();

    }
    /**
     * Commits the current edit. At undoLimit (10) entries, the oldest is first baked into
     * editedBitmap and removed from all four lists, so their indices stay aligned.
     */
    public final void saveUndoState() {

        if (paths.size() >= undoLimit) {
            UpdatelastEditedBitmapForUndoLimit();
            undoPoints.remove(0);
            paths.remove(0);
            pathModes.remove(0);
            pathSizes.remove(0);
        }
        // Adding the first entry enables undo and disables redo.
        if (paths.size() == 0) {
            undoBtn.setEnabled(true);
            redoBtn.setEnabled(false);
        }
        // Color replacement and flood fill are both recorded as 6, the code undoForThresholdChange
        // looks for.
        if (drawMode == 1) {
            pathModes.add(1);
        } else if (drawMode == 2) {
            pathModes.add(2);
        }else if (drawMode == 3) {
            pathModes.add(6);
       }else if (drawMode == 4) {
            pathModes.add(6);
        } else if (drawMode == 7) {
            pathModes.add(7);
        }
        pathSizes.add(brushSize);
        paths.add(currentPath);
        // Fresh path and points objects keep the committed entry from being changed by the next
        // edit.
        currentPath = new Path();

        undoPoints.add(currentPoints);
        currentPoints = new Vector<Point>();
    }
    /**
     * Recycles earlier bitmaps, rescales originalBitmap, takes editedBitmap from the saved file or
     * from baseBitmap, and builds workingBitmap from it. History is then cleared and erase mode
     * selected; the canvas must exist before eraseBtnClicked, which may call UpdateCanvas.
     */
    public void setBitMap() {
        // Reset here because resizeBitmapByCanvas also ran on photoBitmap; afterwards the flag
        // reflects only originalBitmap.
        bitmapScaled = false;

        if (baseBitmap != null) {
            baseBitmap.recycle();
            baseBitmap = null;
        }
        if (workingBitmap != null) {
            workingBitmap.recycle();
            workingBitmap = null;
        }
        canvas = null;
        baseBitmap = resizeBitmapByCanvas(originalBitmap);

        if (loadSavedEdit) {
            Bitmap temp = readEditedBitmap();

            if (temp != null) {
                editedBitmap = temp.copy(Bitmap.Config.ARGB_8888, true);
                temp.recycle();
            } else {
                editedBitmap = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
        }
        else {
            editedBitmap = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        workingBitmap = Bitmap.createBitmap(editedBitmap.getWidth(),
                editedBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);

        canvas = new Canvas(workingBitmap);
        canvas.drawBitmap(editedBitmap, 0, 0,
                null);
        imageView.setImageBitmap(workingBitmap);
        resetPathArrays();
        eraseBtnClicked();

    }
    /**
     * Hides and disables the threshold slider and makes the window ignore touches, then fills
     * after 100 ms. UnblockTouchRunnable restores input 100 ms after the fill finishes.
     */
    public final void floodFillAtTouch() {

        thresholdContainer.setVisibility(View.INVISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        thresholdSeekBar.setEnabled(false);

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (thresholdChanged) {
                    undoForThresholdChange();
                }
                Bitmap bmp = workingBitmap;
                Point node = new Point(touchX, touchY);
                // A transparent target leaves fillReady false, so nothing is filled or saved.
                int targetColor = workingBitmap.getPixel(touchX, touchY);
                if (targetColor == 0) {
                    fillReady = false;
                } else {
                    // scanline fill that clears every connected pixel close to the touched color
                    LinkedList<Point> pending;
                    pending = new LinkedList<Point>();
                    pending.add(node);

                    while (pending.size() > 0) {
                        Point n = pending.poll();
                        if (compareColor(bmp.getPixel(n.x, n.y), targetColor)) {
                            Point e = new Point(n.x + 1, n.y);
                            while (n.x > 0 && compareColor(bmp.getPixel(n.x, n.y), targetColor)) {
                                bmp.setPixel(n.x, n.y, Color.TRANSPARENT);
                                // Each cleared pixel is recorded so undoForThresholdChange can
                                // restore it.
                                currentPoints.add(new Point(n.x, n.y));
                                if (n.y > 0 && compareColor(bmp.getPixel(n.x, n.y - 1), targetColor)) {
                                    pending.add(new Point(n.x, n.y - 1));
                                }
                                if (n.y < bmp.getHeight() - 1 && compareColor(bmp.getPixel(n.x, n.y + 1), targetColor)) {
                                    pending.add(new Point(n.x, n.y + 1));
                                }
                                n.x--;
                            }
                            while (e.x < bmp.getWidth() - 1 && compareColor(bmp.getPixel(e.x, e.y), targetColor)) {
                                bmp.setPixel(e.x, e.y, Color.TRANSPARENT);
                                currentPoints.add(new Point(e.x, e.y));
                                if (e.y > 0 && compareColor(bmp.getPixel(e.x, e.y - 1), targetColor)) {
                                    pending.add(new Point(e.x, e.y - 1));
                                }
                                if (e.y < bmp.getHeight() - 1 && compareColor(bmp.getPixel(e.x, e.y + 1), targetColor)) {
                                    pending.add(new Point(e.x, e.y + 1));
                                }
                                e.x++;
                            }

                        }
                    }
                }
                // Only a fill that had a valid target is committed, and committing clears the redo
                // history.
                if (fillReady) {


                    saveUndoState();
                    resetRedoPathArrays();
                    undoBtn.setEnabled(true);
                    redoBtn.setEnabled(false);
                }

                final Handler handler1 = new Handler();
                handler1.postDelayed(new UnblockTouchRunnable(), 100);
            }

        }, 100);
    }

    /**
     * Shows the threshold slider again only in flood-fill mode, re-enables it and lets the window
     * take touches again.
     */
    public class UnblockTouchRunnable implements Runnable{

        @Override
        public void run() {
            if(drawMode ==4) {
                thresholdContainer.setVisibility(View.VISIBLE);
            }
            thresholdSeekBar.setEnabled(true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    /**
     * Pixel value 0 never matches, which stops fills at pixels already cleared. Alpha is not
     * compared. With threshold 25, red 200 against 230 differs by 30 and fails.
     */
    public boolean compareColor(int color1, int color2) {
        if (color1 == 0 || color2 == 0) {
            return false;
        }
        if (color1 == color2) {
            return true;
        }
        if (Math.abs(Color.red(color1) - Color.red(color2)) > colorThreshold || Math.abs(Color.green(color1) - Color.green(color2)) > colorThreshold || Math.abs(Color.blue(color1) - Color.blue(color2)) > colorThreshold) {
            return false;
        }
        return true;
    }
    /**
     * Fits the longer side to the screen: a landscape image gets the screen width, any other the
     * screen height. A 2000x1500 image on a 1080-pixel-wide screen gets scale 0.54, giving
     * 1080x810. When fitting would enlarge, the input is returned and bitmapScaled is left
     * unchanged.
     */
    public Bitmap resizeBitmapByCanvas(Bitmap bitmap) {

        float newWidth;
        float newHeight;
        float originalWidth = bitmap.getWidth();
        float originalHeight = bitmap.getHeight();
        float scale;

        float canvasWidth = screenWidth;
        float canvasHeight = screenHeight;
        float scalex = canvasWidth / originalWidth;
        float scaley = canvasHeight / originalHeight;
        if (originalWidth > originalHeight) {
            newWidth = canvasWidth;
            scale = scalex;
            newHeight = originalHeight * scalex;
        } else {
            newHeight = canvasHeight;
            scale = scaley;
            newWidth = originalWidth * scaley;
        }
        if (newWidth > originalWidth || newHeight > originalHeight) {
            return bitmap;
        }
        Bitmap resizedBitmap = Bitmap.createBitmap((int) newWidth, (int) newHeight, Bitmap.Config.ARGB_8888);
        Canvas resizedCanvas = new Canvas(resizedBitmap);
        // In both branches the new size equals the original size times scale, so this offset comes
        // out as 0 and the image is drawn from the top-left corner.
        float y = (newHeight - (originalHeight * scale)) / 2;


        float x = 0;
        Matrix resizeMatrix = new Matrix();


        resizeMatrix.postTranslate(x, y);

        resizeMatrix.preScale(scale, scale);


        Paint paint = new Paint();
        paint.setFilterBitmap(true);


        resizedCanvas.drawBitmap(bitmap, resizeMatrix, paint);
        // Tells buildHighResOutput that the edits must be mapped back up to originalBitmap's size.
        bitmapScaled = true;
        return resizedBitmap;
    }

    /**
     * Reads "BITMAP_EDITED" from app-private storage. An IOException, including a missing file,
     * returns null, and setBitMap then falls back to baseBitmap.
     */
    public Bitmap readEditedBitmap() {
        try {
            FileInputStream fis = openFileInput("BITMAP_EDITED");
            Bitmap b = BitmapFactory.decodeStream(fis);
            fis.close();

            return b;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setUiSize() {
        Display display = getWindowManager().getDefaultDisplay();
        screenSize = new Point();
        display.getSize(screenSize);
        // Density is truncated before multiplying, so a density of 2.75 gives 66 * 2 = 132 pixels.
        targetOffset = 66 * ((int) getResources().getDisplayMetrics().density);

        Rect rect = new Rect();
        Window win = getWindow();
        win.getDecorView().getWindowVisibleDisplayFrame(rect);
        screenWidth = screenSize.x;
        screenHeight = screenSize.y;
    }
    /**
     * Shows the width slider and selects erase mode. When leaving restore mode, drawMode is set to
     * 1 before the repaint, so UpdateCanvas drops the red overlay.
     */
    public void eraseBtnClicked() {

        widthContainer.setVisibility(View.VISIBLE);

        thresholdContainer.setVisibility(View.INVISIBLE);
        if (drawMode == 2) {
            drawMode = 1;
            if (paths.size() > 0) {
                UpdateCanvas(false);
            }
        }

        imageView.setPan(false);
        isPanning = false;
        drawMode = 1;
        changeBackground(1);
        brushView.setMode(1);
        brushView.invalidate();
    }
    /**
     * Clears only the redo stacks, which any new edit does so a redo cannot reapply a stale
     * branch.
     */
    public void resetRedoPathArrays() {
        redoBtn.setEnabled(false);
        redoPoints.clear();
        redoPaths.clear();
        redoPathSizes.clear();
        redoModes.clear();
    }



    /**
     * Connects each toolbar button to its handler method.
     */
    public void setOnClickActionsMethods() {
        resetBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                resetBtnClicked();
            }
        });

        undoBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                undoBtnClicked();
            }
        });

        redoBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                redoBtnClicked();
            }
        });

        eraseBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                eraseBtnClicked();
            }
        });

        restoreBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                restoreBtnClicked();
            }
        });


        doneBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               doneBtnClicked();
            }
        });
        zoomBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                zoomAndPanBtnClicked();
            }
        });

    }

    /**
     * Empties both undo and redo histories and disables both buttons.
     */
    public void resetPathArrays() {
        undoBtn.setEnabled(false);
        redoBtn.setEnabled(false);
        undoPoints.clear();
        redoPoints.clear();
        paths.clear();
        pathSizes.clear();
        pathModes.clear();
        redoPaths.clear();
        redoPathSizes.clear();
        redoModes.clear();

    }

    /**
     * Restores workingBitmap to baseBitmap and replaces editedBitmap with a fresh copy, so any
     * loaded saved edit is discarded too.
     */
    public void resetBtnClicked() {
        resetPathArrays();
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(baseBitmap, 0, 0, null);
        if (editedBitmap != null) {
            editedBitmap.recycle();
            editedBitmap = null;
        }
        editedBitmap = baseBitmap.copy(baseBitmap.getConfig(), true);

        imageView.invalidate();
        undoBtn.setEnabled(false);
        redoBtn.setEnabled(false);
        fillReady = false;
        eraseBtnClicked();
    }
    /**
     * Works only while idle. It moves the last entry of each undo list to the end of its redo list
     * and replays; with 3 entries, index 2 moves, and when the last entry leaves, undo is
     * disabled.
     */
    public void undoBtnClicked() {
        int stepCount;
        if (touchState == 0) {
            fillReady = false;
            stepCount = paths.size();
            if (stepCount != 0) {
                int index = stepCount - 1;
                if (stepCount == 1) {
                    undoBtn.setEnabled(false);
                }
                redoPoints.add(undoPoints.remove(index));
                redoPaths.add(paths.remove(index));
                redoModes.add(pathModes.remove(index));
                redoPathSizes.add(pathSizes.remove(index));
                if (!redoBtn.isEnabled()) {
                    redoBtn.setEnabled(true);
                }
                UpdateCanvas(false);
            }
        }
    }
    /**
     * If the newest entry is a fill or color replacement (code 6), its recorded pixels are copied
     * back from baseBitmap and the entry is removed from all four lists.
     */
    public void undoForThresholdChange() {
        int tempIndex = paths.size() - 1;
        if (pathModes.get(tempIndex) == 6) {
            Vector<Point> tempPoints = undoPoints.get(tempIndex);
            for (int i = 0; i < tempPoints.size(); i++) {
                Point tempPoint = tempPoints.get(i);
                workingBitmap.setPixel(tempPoint.x, tempPoint.y, baseBitmap.getPixel(tempPoint.x, tempPoint.y));
            }
            undoPoints.remove(tempIndex);
            paths.remove(tempIndex);
            pathModes.remove(tempIndex);
            pathSizes.remove(tempIndex);
        }
    }
    /**
     * Unless restore mode is already on, draws the red-tinted photo overlay under the current
     * result, then switches to mode 2 with the width slider shown.
     */
    public void restoreBtnClicked() {
        if (drawMode != 2 && baseBitmap != null) {
            Bitmap cropmaskBitmap;
            cropmaskBitmap = workingBitmap.copy(workingBitmap.getConfig(), false);

            canvas.drawBitmap(Constants.photoBitmap, 0, 0,
                    null);

            canvas.drawColor(Color.argb(90, 255, 0, 0));

            canvas.drawBitmap(cropmaskBitmap, 0, 0, null);

        }
        widthContainer.setVisibility(View.VISIBLE);
        thresholdContainer.setVisibility(View.INVISIBLE);
        imageView.setPan(false);
        isPanning = false;
        drawMode = 2;
        changeBackground(2);
        brushView.setMode(1);
        brushView.invalidate();

    }
    /**
     * Scans the whole bitmap column by column, replacing and recording every pixel that
     * compareColor matches against the given color.
     */
    public void replaceColorOfBitmap(Bitmap bitmap, int colorToReplace, int colorThatWillReplace) {
        for (int i = 0; i < bitmap.getWidth(); i++) {
            for (int j = 0; j < bitmap.getHeight(); j++) {
                if (compareColor(bitmap.getPixel(i, j), colorToReplace)) {
                    bitmap.setPixel(i, j, colorThatWillReplace);


                    currentPoints.add(new Point(i, j));
                }
            }
        }
        imageView.invalidate();
    }
    /**
     * Mirror of undoBtnClicked: moves the newest redo entry back onto the undo lists and replays
     * them.
     */
    public void redoBtnClicked() {
        int stepCount;
        if (touchState == 0) {
            fillReady = false;
            stepCount = redoPaths.size();
            if (stepCount != 0) {
                int index = stepCount - 1;
                if (stepCount == 1) {
                    redoBtn.setEnabled(false);
                }
                undoPoints.add(redoPoints.remove(index));
                paths.add(redoPaths.remove(index));
                pathModes.add(redoModes.remove(index));
                pathSizes.add(redoPathSizes.remove(index));
                if (!undoBtn.isEnabled()) {
                    undoBtn.setEnabled(true);
                }
                UpdateCanvas(false);
            }
        }
    }

    /**
     * Resets the three mode buttons, then highlights the one for mode 1, 2 or 5; other values
     * leave none highlighted.
     */
    public void changeBackground(int mode) {
        eraseBtn.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        restoreBtn.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        zoomBtn.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        if (mode == 1) {
            eraseBtn.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        } else if (mode == 2) {
            restoreBtn.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        } else if (mode == 5) {
            zoomBtn.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        }
    }

    /**
     * Ignored while a touch is in progress, so a stroke cannot be cut off half drawn.
     */
    public void doneBtnClicked() {
        if (touchState != 0) {
            return;
        }

        if(drawMode == 2){
            // In restore mode the result is rebuilt without the red overlay before output, then
            // drawn over baseBitmap for display.
            UpdateCanvas(true);

            buildHighResOutput();
            Bitmap cropmaskBitmap;
            cropmaskBitmap = workingBitmap.copy(workingBitmap.getConfig(), false);

            canvas.drawBitmap(baseBitmap, 0, 0, null);

            canvas.drawBitmap(cropmaskBitmap, 0, 0, null);
        }else{
            buildHighResOutput();
        }


        eraseBtnClicked();

        // The result intent carries isEdit = true; the image itself is passed through
        // Constants.highResolutionOutput.
        Intent returnIntent = new Intent(getApplicationContext(), BirthdayStatusVideo.class);
        returnIntent.putExtra("isEdit",true);

        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * When the working image was downscaled, the edits are applied to originalBitmap at full size;
     * otherwise the output is a mutable copy of workingBitmap.
     */
    public final void buildHighResOutput() {
        if (bitmapScaled) {
            Bitmap upScaledMask;

            upScaledMask = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), originalBitmap.getConfig());
            Canvas maskCanvas = new Canvas(upScaledMask);
            Paint maskPaint = new Paint();
            maskPaint.setColor(Color.WHITE);


            Rect sourceRect = new Rect(0, 0,
                    workingBitmap.getWidth(),
                    workingBitmap.getHeight());


            Rect destinationRect = new Rect(0, 0,
                    originalBitmap.getWidth(),
                    originalBitmap.getHeight());


            // The mask starts fully white, and DST_OUT with the stretched workingBitmap punches
            // out where the result is opaque. The mask ends opaque exactly where pixels were
            // erased.
            maskCanvas.drawRect(destinationRect, maskPaint);


            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));


            maskCanvas.drawBitmap(workingBitmap, sourceRect, destinationRect, maskPaint);

            Constants.highResolutionOutput = null;

            Constants.highResolutionOutput = Bitmap.createBitmap(originalBitmap.getWidth(),
                    originalBitmap.getHeight(),
                    originalBitmap.getConfig());

            Canvas croppingCanvas = new Canvas(Constants.highResolutionOutput);

            croppingCanvas.drawBitmap(originalBitmap, 0, 0, null);

            Paint eraserPaint = new Paint();

            // DST_OUT with the mask clears the original wherever the mask is opaque. A working
            // pixel with alpha 255 gives mask alpha 0 and keeps the original pixel; alpha 0 gives
            // mask 255 and clears it.
            eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

            croppingCanvas.drawBitmap(upScaledMask, 0, 0, eraserPaint);
        } else {
            Constants.highResolutionOutput = null;


            Constants.highResolutionOutput = workingBitmap.copy(workingBitmap.getConfig(), true);
        }
    }

    /**
     * Sets isPanning, so every touch goes to the image view for zoom and pan, and the brush cursor
     * is hidden through mode 0.
     */
    public void zoomAndPanBtnClicked() {

        imageView.setPan(true);
        isPanning = true;
        changeBackground(5);
        brushView.setMode(0);
        brushView.invalidate();

    }
}
