/*
 * Drives the image editor in Robolectric with native graphics over a 40×30 photo of one colour,
 * (100, 150, 200), and reads the shown pixel at (5, 5) after each edit. setUp puts the photo in a
 * static field before the activity is built. Each test then opens panels by clicking, moves seek
 * bars and checks visibilities, shown pixels and whether the activity is finishing. Each committed
 * slider feeds the next, so the order of steps within a test sets the expected colours.
 */
package com.dalritia.slideshow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.dalritia.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEditActivityTest {

    private ImageEditActivity activity;

    /**
     * Polls up to 1000 times, draining the main looper and sleeping 10 ms each round, so work
     * posted from other threads can land; after about ten seconds the final assertTrue fails the
     * test.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Before
    public void setUp() {
        // Every pixel has the same colour, so any sampled pixel stands for the whole edit.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(100, 150, 200));
        // The static thumbnail must hold the photo before the activity is built and set up, since
        // setup runs inside buildActivity below.
        ArrangePhotosActivity.thumbnail = photo;
        activity = Robolectric.buildActivity(ImageEditActivity.class).setup().get();
        // Runs whatever setup posted to the main looper, so the first shown bitmap is in place
        // before a test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the bitmap the editor displays rather than the source photo, so it reflects live
     * previews as well as committed edits; it expects the view to hold a BitmapDrawable.
     */
    private int shownPixel() {
        ImageView view = activity.findViewById(R.id.sel_img_view);
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(5, 5);
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * setProgress fires onProgressChanged, the live preview, and the explicit onStopTrackingTouch
     * then commits, as a finger released at that value would.
     */
    private void drag(int seekBarId, int progress) {
        SeekBar seekBar = activity.findViewById(seekBarId);
        seekBar.setProgress(progress);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
    }

    @Test
    public void slidersPreviewWhileDraggedAndCommitOnRelease() {
        activity.findViewById(R.id.bright_sek_lin_click).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.all_seeks));
        assertEquals(View.VISIBLE, visibility(R.id.bright_sek_lin_layout));
        SeekBar bright = activity.findViewById(R.id.seek_bar_bright_ness);
        bright.setProgress(100);
        // Brightness 100 adds 51 to each channel: (100, 150, 200) becomes (151, 201, 251), already
        // shown before the thumb is released.
        assertEquals(Color.rgb(151, 201, 251), shownPixel());
        shadowOf(bright).getOnSeekBarChangeListener().onStopTrackingTouch(bright);

        // Each panel slides in alone
        activity.findViewById(R.id.cntrst_seek_lin_click).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.cntrst_seek_lin_layout));
        assertEquals(View.INVISIBLE, visibility(R.id.bright_sek_lin_layout));
        // Contrast works on the committed brightness: scale 2 around mid-grey
        drag(R.id.seek_bar_cont_rast, 3);
        // Worked: (151 − 127.5) × 2 + 127.5 = 174.5, shown as 175; 201 and 251 go past 255 and
        // clamp there.
        assertEquals(Color.rgb(175, 255, 255), shownPixel());

        activity.findViewById(R.id.saturation_layout_click).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.saturation_layout_main));
        assertEquals(View.INVISIBLE, visibility(R.id.cntrst_seek_lin_layout));
        // With the saturation slider at 0 the pixel must be a grey, so the three channels are
        // compared with each other rather than with a fixed value.
        drag(R.id.seek_bar_red, 0);
        int grey = shownPixel();
        assertEquals(Color.red(grey), Color.green(grey));
        assertEquals(Color.green(grey), Color.blue(grey));

        activity.findViewById(R.id.whitskin_sek_lin_click).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.whitskin_sek_lin_layout));
        assertEquals(View.INVISIBLE, visibility(R.id.saturation_layout_main));
    }

    @Test
    public void effectsStripShowsThirtyAndATappedEffectIsShown() throws Exception {
        activity.findViewById(R.id.bright_sek_lin_click).performClick();
        activity.findViewById(R.id.effects_click).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.effects_recycle));
        assertEquals(View.INVISIBLE, visibility(R.id.all_seeks));
        RecyclerView strip = activity.findViewById(R.id.effects_recycle);
        // Waits until all 30 effects are in the adapter and at least two thumbnails are laid out,
        // since child 1 is tapped next.
        waitFor(() -> strip.getAdapter().getItemCount() == 30 && strip.getChildCount() > 1);

        int before = shownPixel();
        // The second thumbnail is effect 2, the red channel mix: red (127 * blue + 128 * red) / 255
        strip.getChildAt(1).performClick();
        // The new colour may arrive only after later looper turns, so the test waits for any
        // change before checking the exact value.
        waitFor(() -> shownPixel() != before);
        // Worked: red = (127 × 200 + 128 × 100) / 255 = 38200 / 255 = 149 with integer division;
        // green and blue stay 150 and 200.
        assertEquals(Color.rgb(149, 150, 200), shownPixel());

        // Back closes the open strip first, then the editor
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, visibility(R.id.effects_recycle));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * A start and a stop with no progress change between them, as a tap that does not move the
     * thumb.
     */
    private void touch(int seekBarId) {
        SeekBar seekBar = activity.findViewById(seekBarId);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(seekBar);
        listener.onStopTrackingTouch(seekBar);
    }

    @Test
    public void slidersTouchedWithoutMovingKeepThePhoto() {
        touch(R.id.seek_bar_bright_ness);
        touch(R.id.seek_bar_cont_rast);
        touch(R.id.seek_bar_red);
        // After three still touches, brightness 100 must give the same (151, 201, 251) as on the
        // untouched photo, which shows that the touches committed nothing.
        drag(R.id.seek_bar_bright_ness, 100);
        assertFalse(activity.isFinishing());
        assertEquals(Color.rgb(151, 201, 251), shownPixel());
    }
}
