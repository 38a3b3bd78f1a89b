/*
 * Opens the editor with a generated photo and taps Edit to start AutoMainActivity for request 105.
 * The tests then check erasing, undo, redo, reset, restore, brush settings, pan and pinch zoom,
 * and Done and Back. Each outcome is fed back to the editor through receiveResult. The screens
 * share bitmaps through static Constants fields, so clearHandOver empties them and tears down
 * Glide after each test. This keeps one test's images from reaching the next.
 */
package com.dalritia.statusMaker.erase;

import static android.os.Looper.getMainLooper;
import static com.dalritia.statusMaker.BirthdayStatusVideoTest.openEditor;
import static com.dalritia.statusMaker.BirthdayStatusVideoTest.photo;
import static com.dalritia.statusMaker.BirthdayStatusVideoTest.shown;
import static com.dalritia.statusMaker.BirthdayStatusVideoTest.touch;
import static com.dalritia.statusMaker.BirthdayStatusVideoTest.waitForReveal;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.dalritia.R;
import com.dalritia.statusMaker.BirthdayStatusVideo;
import com.dalritia.statusMaker.Constants;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * NATIVE graphics gives real Bitmap pixels, so getPixel reads what erasing actually drew.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutoMainActivityTest {
    /**
     * Set by openEraser, which every test must call first.
     */
    private BirthdayStatusVideo editor;
    private Intent eraserIntent;
    private AutoMainActivity eraser;

    @After
    public void clearHandOver() {
        Glide.tearDown();
        // Static fields outlive a test, so they are cleared here.
        Constants.photoBitmap = Constants.cropBitmap = Constants.highResolutionOutput = null;
    }

    /** The editor's Edit button, through the interstitial, opens the eraser for request 105. */
    private void openEraser(int photoColor) throws Exception {
        // A 300 x 400 photo in one colour, so any pixel left unerased must still equal photoColor
        // exactly.
        editor = openEditor(1, photo(300, 400, photoColor));
        waitForReveal(editor);
        editor.findViewById(R.id.edit).performClick();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(105, started.requestCode);
        eraserIntent = started.intent;
        eraser = Robolectric.buildActivity(AutoMainActivity.class, eraserIntent).setup().get();
        // Runs work the eraser posted while starting, before the tests read workingBitmap.
        shadowOf(getMainLooper()).idle();
    }

    /** A finger stroke along bitmap row y, the finger held the brush offset below it. */
    private void stroke(float fromX, float toX, float y) {
        // Maps bitmap coordinates to screen ones as translation + coordinate * zoom, and adds the
        // brush offset to y. For example, translation y 20, zoom 2, row 200 and offset 50 give a
        // finger at 20 + 400 + 50 = 470.
        PointF at = eraser.imageView.getTransForm();
        float zoom = eraser.imageView.getCurrentZoom(), fingerY = at.y + y * zoom + eraser.offset;
        touch(eraser.imageView, MotionEvent.ACTION_DOWN, at.x + fromX * zoom, fingerY);
        // Ten evenly spaced moves make one unbroken path. From 75 to 225, step i = 5 lands on 150.
        for (int i = 1; i <= 10; i++) {
            touch(eraser.imageView, MotionEvent.ACTION_MOVE, at.x + (fromX + (toX - fromX) * i / 10) * zoom, fingerY);
        }
        touch(eraser.imageView, MotionEvent.ACTION_UP, at.x + toX * zoom, fingerY);
    }

    private int pixel(int x, int y) {
        return eraser.workingBitmap.getPixel(x, y);
    }

    @Test
    public void eraseUndoRedoResetAndDoneBringsTheCutOutBack() throws Exception {
        openEraser(Color.RED);
        // Sizes come from the working bitmap, not the photo, because it can be smaller than the
        // photo.
        int w = eraser.workingBitmap.getWidth(), h = eraser.workingBitmap.getHeight();

        // The stroke crosses the middle half of the centre row. The centre must turn transparent,
        // while row 5 near the top must stay untouched.
        stroke(w / 4f, w * 3 / 4f, h / 2f);
        assertEquals(0, Color.alpha(pixel(w / 2, h / 2)));
        assertEquals(Color.RED, pixel(w / 2, 5));
        eraser.undoBtn.performClick();
        assertEquals(Color.RED, pixel(w / 2, h / 2));
        eraser.redoBtn.performClick();
        assertEquals(0, Color.alpha(pixel(w / 2, h / 2)));
        // Reset must bring back the photo and leave undo disabled.
        eraser.resetBtn.performClick();
        assertEquals(Color.RED, pixel(w / 2, h / 2));
        assertFalse(eraser.undoBtn.isEnabled());

        stroke(w / 4f, w * 3 / 4f, h / 2f);
        eraser.doneBtn.performClick();
        assertTrue(eraser.isFinishing());
        Intent result = shadowOf(eraser).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(eraser).getResultCode());
        // The editor must show the very bitmap held in Constants.highResolutionOutput, with the
        // erased centre still transparent.
        shadowOf(editor).receiveResult(eraserIntent, Activity.RESULT_OK, result);
        Bitmap cutOut = shown(editor.photoImageView);
        assertSame(Constants.highResolutionOutput, cutOut);
        assertEquals(0, Color.alpha(cutOut.getPixel(cutOut.getWidth() / 2, cutOut.getHeight() / 2)));
        assertEquals(Color.RED, cutOut.getPixel(cutOut.getWidth() / 2, 5));
    }

    @Test
    public void restoreZoomBrushSettingsAndBackLeavesTheEditorAsItWas() throws Exception {
        openEraser(Color.BLUE);
        Bitmap before = shown(editor.photoImageView);
        int w = eraser.workingBitmap.getWidth(), h = eraser.workingBitmap.getHeight();
        // These pin the mapping from seek bar progress to brush settings: width progress 30 gives
        // 25, and offset progress 100 gives 100.
        eraser.widthSeekBar.setProgress(30);
        eraser.offsetSeekBar.setProgress(100);
        assertEquals(25, eraser.brushView.width, 0);
        assertEquals(100, eraser.brushView.offset, 0);

        // stroke reads eraser.offset at call time, so the new offset of 100 is used.
        stroke(w / 4f, w * 3 / 4f, h / 2f);
        assertEquals(0, Color.alpha(pixel(w / 2, h / 2)));
        // In restore mode the same stroke paints the original back, so the centre must be exactly
        // BLUE again.
        eraser.restoreBtn.performClick();
        // erased parts show the photo tinted red
        assertTrue(Color.red(pixel(w / 2, h / 2)) > 50 && Color.alpha(pixel(w / 2, h / 2)) == 255);
        stroke(w / 4f, w * 3 / 4f, h / 2f);
        assertEquals(Color.BLUE, pixel(w / 2, h / 2));

        // One finger must pan by its movement, here +30 and +20.
        eraser.zoomBtn.performClick();
        PointF start = eraser.imageView.getTransForm();
        float zoom = eraser.imageView.getCurrentZoom();
        touch(eraser.imageView, MotionEvent.ACTION_DOWN, 100, 100);
        touch(eraser.imageView, MotionEvent.ACTION_MOVE, 130, 120);
        touch(eraser.imageView, MotionEvent.ACTION_UP, 130, 120);
        assertEquals(start.x + 30, eraser.imageView.getTransForm().x, 0.01);
        assertEquals(start.y + 20, eraser.imageView.getTransForm().y, 0.01);
        // Pointer index 1 goes into the upper bits of the action, so this event is the second
        // finger going down.
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        touch(eraser.imageView, MotionEvent.ACTION_DOWN, 100, 100);
        touch(eraser.imageView, secondDown, 100, 100, 200, 100);
        // The fingers start 100 px apart (100 to 200) and end 200 px apart (50 to 250), so the
        // zoom must double.
        touch(eraser.imageView, MotionEvent.ACTION_MOVE, 50, 100, 250, 100);
        assertEquals(2 * zoom, eraser.imageView.getCurrentZoom(), 0.01);

        // Back must cancel. Given null data, the editor must keep showing the same bitmap object
        // it showed before.
        eraser.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(eraser).getResultCode());
        shadowOf(editor).receiveResult(eraserIntent, Activity.RESULT_CANCELED, null);
        assertSame(before, shown(editor.photoImageView));
    }

    @Test
    public void doneOnAPhotoScaledDownToTheScreenGivesAFullSizeCutOut() throws Exception {
        openEraser(Color.RED);
        // cropBitmap holds the full-size photo, and the working bitmap must be narrower than it.
        Bitmap full = Constants.cropBitmap;
        assertTrue(eraser.workingBitmap.getWidth() < full.getWidth());

        // Done with no stroke must still return a cut-out at the photo's full width and height,
        // not at the working size.
        eraser.doneBtn.performClick();
        shadowOf(editor).receiveResult(eraserIntent, Activity.RESULT_OK, shadowOf(eraser).getResultIntent());
        assertEquals(full.getWidth(), shown(editor.photoImageView).getWidth());
        assertEquals(full.getHeight(), shown(editor.photoImageView).getHeight());
    }
}
