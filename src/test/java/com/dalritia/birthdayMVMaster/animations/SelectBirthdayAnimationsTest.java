/*
 * Covers the theme chooser: its first theme and theme strip, the route from picked photo through
 * crop to the preview, and the reuse of theme bitmaps. AsyncTasks run on the calling thread, so
 * work that loads themes finishes inside each call. The static helpers crop and galleryPhoto are
 * also used by the preview tests.
 */
package com.dalritia.birthdayMVMaster.animations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dalritia.Constants;
import com.dalritia.R;
import com.dalritia.birthdayMVMaster.animations.Views.Gietar;
import com.dalritia.birthdayMVMaster.animations.Views.PipView4;
import com.dalritia.birthdayMVMaster.animations.Views.PipView5;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp-mdpi")
public class SelectBirthdayAnimationsTest {

    @Before
    public void runTasksInlineWithTheMusicPlayable() {
        // Tasks run inline on the calling thread, so loading finishes before each idle returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        String music = RuntimeEnvironment.getApplication().getFilesDir() + "/music/temp1.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(music), new ShadowMediaPlayer.MediaInfo(30000, 0));
    }

    @Test
    public void opensOnTheSamplePhotoInTheFirstThemeAndTheStripSwitchesTheme() {
        SelectBirthdayAnimations activity = Robolectric.buildActivity(SelectBirthdayAnimations.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RelativeLayout front = activity.findViewById(R.id.fallview2);
        assertTrue(front.getChildAt(0) instanceof PipView4);
        // At 320dp and mdpi the theme area is 320 pixels wide.
        assertEquals(320, front.getLayoutParams().width);
        // The loading dialog is already closed once the first theme is shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        RecyclerView strip = activity.findViewById(R.id.frames_scroll_new);
        assertEquals(19, strip.getAdapter().getItemCount());
        // Scrolling first makes row 5 laid out, so its holder is not null.
        strip.scrollToPosition(5);
        shadowOf(Looper.getMainLooper()).idle();
        strip.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.frame_item_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, Constants.pager_postion);
        // Switching themes replaces the area's only child, leaving one.
        assertEquals(1, front.getChildCount());
        assertTrue(front.getChildAt(0) instanceof Gietar);
    }

    /** Runs the crop screen on the picked photo: Done, or back when done is false. */
    static Intent crop(Intent cropRequest, boolean done) {
        ActivityController<CropActivity> controller = Robolectric.buildActivity(CropActivity.class, cropRequest).setup();
        controller.get().findViewById(done ? R.id.crop_done : R.id.crop_back).performClick();
        assertTrue(controller.get().isFinishing());
        // The request intent is returned so the caller can pass it to receiveResult as the request
        // being answered.
        return cropRequest;
    }

    /** A 300x200 photo of the given colour in the gallery. */
    static Uri galleryPhoto(int color) {
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The colour value is part of the URI, so photos of different colours get different URIs.
        Uri uri = Uri.parse("content://media/external/images/media/" + color);
        // The supplier builds a new stream on every open, so the photo can be read more than once.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        return uri;
    }

    @Test
    public void selectPhotoCropsItSquareAndOpensThePreviewAndACancelledCropOpensNothing() {
        SelectBirthdayAnimations activity = Robolectric.buildActivity(SelectBirthdayAnimations.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.setFrame(2);
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.save_select2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Save here opens the gallery picker, and a picked photo leads to the crop screen.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(galleryPhoto(Color.GREEN)));
        Intent cropRequest = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), cropRequest.getComponent().getClassName());

        shadowOf(activity).receiveResult(crop(cropRequest, true), 999, null);
        // The 300x200 photo is cropped square to its shorter side, 200.
        assertEquals(200, SelectBirthdayAnimations.finalBitmap.getWidth());
        assertEquals(200, SelectBirthdayAnimations.finalBitmap.getHeight());
        assertEquals(Color.GREEN, SelectBirthdayAnimations.finalBitmap.getPixel(100, 100));
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(BirthdayAnimationPreview.class.getName(), preview.getComponent().getClassName());
        BirthdayAnimationPreview opened = Robolectric.buildActivity(BirthdayAnimationPreview.class, preview).setup().get();
        // The preview opened from frame 2 shows PipView5.
        assertTrue(((RelativeLayout) opened.findViewById(R.id.mainfront)).getChildAt(0) instanceof PipView5);

        shadowOf(activity).receiveResult(crop(cropRequest, false), Activity.RESULT_CANCELED, null);
        // A cancelled crop clears the cropped image and starts no screen.
        assertNull(CropActivity.croppedImage);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void reopeningTheLetterThemesKeepsOneSetOfTheirBitmaps() {
        SelectBirthdayAnimations activity = Robolectric.buildActivity(SelectBirthdayAnimations.class).setup().get();
        // Each theme is opened twice in a row. The lists must keep one set of bitmaps and not grow
        // on the second visit.
        for (int frame : new int[]{2, 6, 6, 5, 5, 7, 7, 17, 17, 18, 18}) {
            activity.setFrame(frame);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(13, activity.pipBitmaps.size());
        assertEquals(13, activity.guitarBitmaps.size());
        assertEquals(4, activity.musicNoteBitmaps.size());
        assertEquals(13, activity.candleBitmaps.size());
        assertEquals(4, activity.flowerEmojiBitmaps.size());
        assertEquals(13, activity.flowerLetterBitmaps.size());
        assertEquals(11, activity.flowyBitmaps.size());
    }
}
