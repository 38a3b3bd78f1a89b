/*
 * Tests for the screen where picked photos are reordered in a drag grid, edited one at a time, and
 * handed on. setUp writes three solid-colour PNGs (red, green, blue) into the cache directory,
 * passes their paths as the "values" extra, and keeps the activity and its grid. order() reads the
 * activity's current image list, so the tests compare that list with what the grid gestures, the
 * Done button and the editor result should produce.
 */
package com.dalritia.slideshow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dalritia.MyApplication;
import com.dalritia.R;
import com.dalritia.slideshow.copied.Image;
import com.dalritia.slideshow.video_maker.data.ImageData;
import com.dalritia.slideshow.video_maker.dynamicgrid.DynamicGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Native graphics mode gives real pixels, which the green thumbnail check reads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArrangePhotosActivityTest {

    /**
     * The list sent in the intent; the first test checks that back leaves it unchanged.
     */
    private final ArrayList<String> picked = new ArrayList<>();
    private ArrangePhotosActivity activity;
    private DynamicGridView grid;

    /**
     * Makes a 40 by 30 bitmap filled with one colour, saves it as PNG (lossless, so the quality
     * argument is ignored) and returns its absolute path.
     */
    private static String photo(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    @Before
    public void setUp() throws Exception {
        picked.add(photo("a", Color.RED));
        picked.add(photo("b", Color.GREEN));
        picked.add(photo("c", Color.BLUE));
        activity = Robolectric.buildActivity(ArrangePhotosActivity.class,
                new Intent().putExtra("values", picked)).setup().get();
        // Lets the grid lay out its three cells before tests use getChildAt.
        shadowOf(Looper.getMainLooper()).idle();
        grid = activity.findViewById(R.id.dynamic_grid);
    }

    private List<String> order() {
        List<String> paths = new ArrayList<>();
        for (Image image : activity.images) {
            paths.add(image.path);
        }
        return paths;
    }

    @Test
    public void longPressAndLiftMovesAPhotoDoneHandsOnInGridOrderAndBackLeavesTheSelection() {
        assertEquals(3, grid.getChildCount());
        // A long press on a photo starts the grid's drag mode.
        grid.getChildAt(0).findViewById(R.id.image).performLongClick();
        View target = grid.getChildAt(2);
        long now = SystemClock.uptimeMillis();
        // Releasing over the centre of the third cell moves the first photo there, so a, b, c
        // becomes b, c, a and drag mode ends.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP,
                target.getLeft() + target.getWidth() / 2f, target.getTop() + target.getHeight() / 2f, 0));
        assertEquals(List.of(picked.get(1), picked.get(2), picked.get(0)), order());
        assertFalse(grid.isEditMode());

        activity.findViewById(R.id.done).performClick();
        // 400 ms lets the Done handling finish before the shared selection is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        List<String> handedOn = new ArrayList<>();
        for (ImageData imageData : MyApplication.getInstance().getSelectedImages()) {
            handedOn.add(imageData.getImagePath());
        }
        // The app-wide selection must follow the grid order, not the order the photos were picked.
        assertEquals(order(), handedOn);
        assertEquals(BirthdaySlideShowPreview.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.back_hom).performClick();
        assertTrue(activity.isFinishing());
        // Leaving must not clear or reorder the caller's list.
        assertEquals(3, picked.size());
        assertTrue(picked.get(0).endsWith("a.png"));
    }

    @Test
    public void tappedPhotoIsEditedAndTheSavedPhotoTakesItsPlace() throws Exception {
        grid.getChildAt(1).findViewById(R.id.image).performClick();
        Intent editIntent = null;
        // The editor launch may come after background work, so this polls up to 500 times, 10 ms
        // apart.
        for (int i = 0; i < 500 && editIntent == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            editIntent = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(ImageEditActivity.class.getName(), editIntent.getComponent().getClassName());
        // The static thumbnail holds the tapped second photo, whose pixels are green.
        assertEquals(Color.GREEN, ArrangePhotosActivity.thumbnail.getPixel(3, 3));

        // Runs the real editor with the captured intent and presses its Done.
        ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class, editIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.done).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        ImageEditActivityTest.waitFor(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Intent result = shadowOf(editor).getResultIntent();
        File saved = new File(result.getStringExtra("path"));
        // The editor saves its output in a directory named temp and returns the path as the "path"
        // extra.
        assertEquals("temp", saved.getParentFile().getName());

        // On the result, the arranging screen keeps a copy in an "edited" directory at the same
        // position and deletes the temp file; other positions stay as they were.
        shadowOf(activity).receiveResult(editIntent, Activity.RESULT_OK, result);
        File edited = new File(order().get(1));
        assertEquals("edited", edited.getParentFile().getName());
        assertTrue(edited.length() > 0);
        assertFalse(saved.exists());
        assertEquals(picked.get(0), order().get(0));
    }
}
