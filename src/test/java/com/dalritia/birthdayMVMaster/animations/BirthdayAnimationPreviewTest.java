/*
 * Runs the birthday preview screen on theme 0 over a plain magenta photo, at 320dp wide and mdpi
 * so that dp equal pixels. The checks cover play and pause, photo replacement, frames, stickers,
 * text, music, the lifecycle and two custom views. Pixel checks draw views into bitmaps and count
 * exact colours. Each screen this one opens is checked through the intent it started, and its
 * answer is passed back with receiveResult.
 */
package com.dalritia.birthdayMVMaster.animations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PathMeasure;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dalritia.Constants;
import com.dalritia.MyApplication;
import com.dalritia.R;
import com.dalritia.TextActivity;
import com.dalritia.adapters.StickerActivity;
import com.dalritia.birthdayMVMaster.animations.Views.AnimationView;
import com.dalritia.birthdayMVMaster.animations.Views.BdayView;
import com.dalritia.music.MusicActivity;
import com.dalritia.slideshow.video_maker.data.MusicData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp-mdpi")
public class BirthdayAnimationPreviewTest {
    private BirthdayAnimationPreview activity;

    @Before
    public void openTheFirstThemeOnAMagentaPhoto() {
        // The bundled track's path is registered with a 30000 ms duration and no preparation
        // delay, so the shadow player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication().getFilesDir() + "/music/temp1.mp4"), new ShadowMediaPlayer.MediaInfo(30000, 0));
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.MAGENTA);
        // The preview reads the photo from this static, so it must be set before the activity is
        // built.
        SelectBirthdayAnimations.finalBitmap = photo;
        Constants.pager_postion = 0;
        activity = Robolectric.buildActivity(BirthdayAnimationPreview.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int count(View view, int color) {
        Bitmap picture = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(picture));
        int found = 0;
        // Every second pixel is sampled in each direction, which gives at most 160 x 160 = 25600
        // matches.
        for (int x = 0; x < 320; x += 2) {
            for (int y = 0; y < 320; y += 2) {
                if (picture.getPixel(x, y) == color) found++;
            }
        }
        return found;
    }

    private Intent next(Class<?> screen) {
        // The intent is taken from the queue of started activities, so each call consumes one
        // entry.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void playPauseChangePhotoFramesAndBack() {
        activity.playPauseView.performClick();
        assertTrue(activity.isPaused);
        assertFalse(activity.mediaPlayer.isPlaying());
        activity.playPauseView.performClick();
        assertFalse(activity.isPaused);
        assertTrue(activity.mediaPlayer.isPlaying());

        RelativeLayout front = activity.findViewById(R.id.mainfront);
        assertTrue(count(front.getChildAt(0), Color.MAGENTA) > 0);
        activity.findViewById(R.id.change_gal_img).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked URI is served by galleryPhoto's registered stream, and the preview answers by
        // starting the crop screen.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(SelectBirthdayAnimationsTest.galleryPhoto(Color.GREEN)));
        Intent crop = next(CropActivity.class);
        // The crop result is delivered with result code 999 and no data. Afterwards the theme view
        // shows the green photo and no magenta.
        shadowOf(activity).receiveResult(SelectBirthdayAnimationsTest.crop(crop, true), 999, null);
        assertEquals(0, count(front.getChildAt(0), Color.MAGENTA));
        assertTrue(count(front.getChildAt(0), Color.GREEN) > 0);

        RecyclerView frames = activity.findViewById(R.id.rvframes_frag);
        activity.findViewById(R.id.frames_selection_button).performClick();
        assertEquals(View.VISIBLE, frames.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        // The frames list is filled after an idle and holds 11 entries.
        assertEquals(11, frames.getAdapter().getItemCount());
        frames.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.frame_item_image).performClick();
        assertTrue(activity.frameView.getDrawable() != null);
        shadowOf(Looper.getMainLooper()).idle();
        frames.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.frame_item_image).performClick();
        // Frame 0 removes the frame overlay, while frame 3 had set one.
        assertNull(activity.frameView.getDrawable());

        // With the frames list open, Back only hides it. The back_hom button is what closes the
        // screen.
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, frames.getVisibility());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.back_hom).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void stickerTextAndMusicScreensHandTheirResultsBack() throws IOException {
        activity.findViewById(R.id.sticker_button).performClick();
        Intent sticker = next(StickerActivity.class);
        Bitmap blue = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        File png = new File(activity.getCacheDir(), "blue.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            blue.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(sticker, Activity.RESULT_OK, new Intent().putExtra("stickerpath", png.getPath()));
        // A returned sticker path adds one sticker. Red pixels show while it is just added and are
        // gone after tapping total_video_view, which leaves the blue sticker.
        assertEquals(1, activity.stickerView.getStickerCount());
        assertTrue(count(activity.stickerView, Color.RED) > 0);
        activity.findViewById(R.id.total_video_view).performClick();
        assertEquals(0, count(activity.stickerView, Color.RED));
        assertTrue(count(activity.stickerView, Color.BLUE) > 0);

        activity.findViewById(R.id.text_stickers).performClick();
        Intent text = next(TextActivity.class);
        // The text screen is built with the very intent the preview started, and its result is
        // passed back unchanged.
        ActivityController<TextActivity> textScreen = Robolectric.buildActivity(TextActivity.class, text).setup();
        ((EditText) textScreen.get().findViewById(R.id.change_text)).setText("Anna");
        textScreen.get().findViewById(R.id.done).performClick();
        shadowOf(activity).receiveResult(text, shadowOf(textScreen.get()).getResultCode(), shadowOf(textScreen.get()).getResultIntent());
        assertEquals(2, activity.stickerView.getStickerCount());

        // With the audio permission already granted, the audio button goes straight to the music
        // screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        activity.findViewById(R.id.audio_button).performClick();
        Intent music = next(MusicActivity.class);
        MusicData song = new MusicData();
        song.track_data = "/sdcard/Music/song.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.track_data), new ShadowMediaPlayer.MediaInfo(60000, 0));
        MyApplication.getInstance().setMusicData(song);
        // The result carries no data: the preview reads the chosen song from MyApplication and
        // plays its path.
        shadowOf(activity).receiveResult(music, Activity.RESULT_OK, null);
        assertEquals(DataSource.toDataSource(song.track_data), shadowOf(activity.mediaPlayer).getDataSource());
        assertTrue(activity.mediaPlayer.isPlaying());
    }

    @Test
    public void leavingAndReturningResumesTheMusicOnlyIfItWasPlaying() {
        // A fresh screen is used so the lifecycle starts from a plain setup.
        ActivityController<BirthdayAnimationPreview> screen = Robolectric.buildActivity(BirthdayAnimationPreview.class).setup();
        BirthdayAnimationPreview preview = screen.get();
        screen.pause().stop().restart().start().resume();
        assertTrue(preview.mediaPlayer.isPlaying());

        preview.playPauseView.performClick();
        // The shadow player is set to emulate a real player's invalid-state handling, so the later
        // STOPPED state reflects the calls the preview made.
        shadowOf(preview.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        screen.pause().stop().restart().start().resume();
        // After a pause by the user, returning leaves the player stopped instead of resuming it. A
        // further tap starts it again.
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(preview.mediaPlayer).getState());
        preview.playPauseView.performClick();
        assertTrue(preview.mediaPlayer.isPlaying());
    }

    @Test
    public void heartAnimationMovesAlongOneHeart() {
        AnimationView heart = new AnimationView(activity);
        Bitmap picture = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        heart.draw(new Canvas(picture));
        Bitmap first = picture.copy(Bitmap.Config.ARGB_8888, false);
        for (int frame = 0; frame < 20; frame++) {
            picture.eraseColor(Color.TRANSPARENT);
            heart.draw(new Canvas(picture));
        }
        assertFalse(picture.sameAs(first));
        PathMeasure contours = new PathMeasure(heart.heartPath, false);
        // PathMeasure starts on the first contour, so the count starts at 1 and grows by one for
        // each further contour.
        int count = 1;
        while (contours.nextContour()) count++;
        assertEquals(1, count);
    }

    @Test
    public void bdayBubblePaintsTurnTheirHue() {
        ArrayList<Bitmap> rows = new ArrayList<>();
        // BdayView is given 13 blank row bitmaps.
        for (int i = 0; i < 13; i++) rows.add(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        Bitmap green = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        BdayView bday = new BdayView(activity, rows, 320, 320, green, green);
        Bitmap picture = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        // Paint 1 changes the colour of what it draws, so the green square no longer comes out
        // green.
        new Canvas(picture).drawBitmap(green, 0, 0, bday.paints.get(1));
        assertTrue(picture.getPixel(10, 10) != Color.GREEN);
    }

    @Test
    public void theFramedPhotoOfTheFirstThemeHangsFromTheMiddleOfTheTop() {
        Bitmap picture = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        ((RelativeLayout) activity.findViewById(R.id.mainfront)).getChildAt(0).draw(new Canvas(picture));
        long sum = 0, found = 0;
        for (int x = 0; x < 320; x++) {
            for (int y = 0; y < 20; y++) {
                // The top of the frame around the photo, against the magenta photo and its blurred background
                if (Color.blue(picture.getPixel(x, y)) < 128) {
                    sum += x;
                    found++;
                }
            }
        }
        assertTrue(found > 0);
        // The mean x of those pixels must lie within 30 of 160, the middle of the 320-pixel view.
        assertEquals(160, sum / found, 30);
    }
}
