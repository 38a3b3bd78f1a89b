/*
 * Records the preview's themes to video and checks the file, the media scan, the progress dialog
 * and the player screen that opens next. A recording moves one step each time the theme view is
 * drawn, so save() draws the view until video_created is set, with a cap of 500 frames. Two
 * further tests check the state that the cake and gift-box views reset when recording starts.
 */
package com.dalritia.birthdayMVMaster.animations;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalritia.Constants;
import com.dalritia.R;
import com.dalritia.birthdayMVMaster.animations.Views.GiftBox_balloon;
import com.dalritia.slideshow.activity.VideoPlayActivity;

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
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp-mdpi")
public class BirthdayAnimationSaveTest {

    @Before
    public void photoAndMusic() {
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.MAGENTA);
        SelectBirthdayAnimations.finalBitmap = photo;
        String music = RuntimeEnvironment.getApplication().getFilesDir() + "/music/temp1.mp4";
        // Without a registered duration for the bundled track, the shadow player could not prepare
        // it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(music), new ShadowMediaPlayer.MediaInfo(30000, 0));
    }

    /** Opens the preview on a theme, saves, draws each recorded frame, and returns the player's intent. */
    private static Intent save(int theme) {
        Constants.pager_postion = theme;
        ActivityController<BirthdayAnimationPreview> controller = Robolectric.buildActivity(BirthdayAnimationPreview.class).setup();
        BirthdayAnimationPreview activity = controller.get();
        // Frame 1 is chosen so the recorded frames have a frame overlay for the pixel check.
        activity.setFrame(1);
        activity.findViewById(R.id.save_select2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        View theme_view = ((RelativeLayout) activity.findViewById(R.id.mainfront)).getChildAt(0);
        Bitmap picture = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        // The loop stops at 500 draws, so a recording that never finishes fails the assertions
        // that follow instead of hanging.
        for (int frame = 0; !activity.video_created && frame < 500; frame++) {
            theme_view.draw(canvas);
        }
        int framed = 0;
        for (int x = 0; x < 320; x++) {
            // Row 2 is counted for the overlay's colour. More than 100 of the 320 pixels must
            // match.
            if (picture.getPixel(x, 2) == 0xFFE53935) framed++;
        }
        assertTrue("frame drawn over theme " + theme, framed > 100);
        // A finished recording records nothing more when the view is drawn again.
        theme_view.draw(canvas);
        // Drawing once more after the end must leave the dialog at "99 %".
        assertEquals("theme " + theme, "99 %", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textview)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
        Intent player = shadowOf(activity).getNextStartedActivity();
        // Destroying the activity ends this theme's screen before the next call builds another.
        controller.destroy();
        return player;
    }

    @Test
    public void saveRecordsTheThemeAndOpensThePlayerOnTheVideo() {
        Intent player = save(0);
        assertEquals(VideoPlayActivity.class.getName(), player.getComponent().getClassName());
        File video = new File(player.getStringExtra("video_path"));
        assertEquals(Constants.birthday_creation, video.getParentFile());
        // The name is "video_", four digits, three word characters and four pairs of digits,
        // joined by underscores and ending in ".mp4".
        assertTrue(video.getName().matches("video_\\d{4}_\\w{3}_\\d\\d_\\d\\d_\\d\\d_\\d\\d\\.mp4"));
        assertTrue(video.length() > 0);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(video.getAbsolutePath()));
    }

    @Test
    public void everyThemeRecordsToItsEnd() {
        // Themes 1 to 18 are recorded in turn. With theme 0 from the test above, that covers all
        // 19.
        for (int theme = 1; theme < 19; theme++) {
            assertTrue("theme " + theme, new File(save(theme).getStringExtra("video_path")).length() > 0);
        }
    }

    @Test
    public void cakeCrackerRecordingStartsItsFadeAfterAPreviewThatEnded() {
        Constants.pager_postion = 13;
        BirthdayAnimationPreview activity = Robolectric.buildActivity(BirthdayAnimationPreview.class).setup().get();
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888));
        // Four hundred preview draws run the cake animation to the end, where the shadow alpha is
        // 0.
        for (int frame = 0; frame < 400; frame++) {
            activity.cake_cracker.draw(canvas);
        }
        assertEquals(0, activity.cake_cracker.shadowAlpha);
        activity.findViewById(R.id.save_select2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.cake_cracker.draw(canvas);
        // One draw after Save has started the recording sets the shadow back to full and the text
        // to clear, so the fade starts again.
        assertEquals(255, activity.cake_cracker.shadowAlpha);
        assertEquals(0, activity.cake_cracker.textAlpha);
    }

    @Test
    public void aSecondRecordingOfTheGiftBoxesStartsFromTheBeginning() {
        Constants.pager_postion = 11;
        BirthdayAnimationPreview activity = Robolectric.buildActivity(BirthdayAnimationPreview.class).setup().get();
        activity.findViewById(R.id.save_select2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        GiftBox_balloon boxes = activity.giftBox_balloon;
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888));
        for (int frame = 0; !activity.video_created && frame < 500; frame++) {
            boxes.draw(canvas);
        }
        // Calling setsavetrue again with the same overlay starts a second recording. Its first
        // draw must put all four lids and bodies back to state 0.
        boxes.setsavetrue(boxes.overlayBitmap, true);
        boxes.draw(canvas);
        assertArrayEquals(new int[]{0, 0, 0, 0}, boxes.lidStates);
        assertArrayEquals(new int[]{0, 0, 0, 0}, boxes.bodyStates);
    }
}
