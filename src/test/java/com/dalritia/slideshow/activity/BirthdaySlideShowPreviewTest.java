/*
 * Robolectric tests for the slideshow preview screen: loading, playback, seeking, themes, frames,
 * music, text and stickers, slide timing, writing the video and leaving. setUp sets the shared
 * video size to 64 by 64, gives every media source a 10000 ms length, and puts three 40 by 30
 * JPEGs (red, green, blue) into the app's selected images; tearDown restores size 600 and clears
 * the static state the tests touch. Helpers advance the main looper's clock until a condition
 * holds, read the private player by reflection, and make RecyclerView rows clickable by laying
 * them out. Many checks read static app state such as the selected theme, the slide seconds and
 * frame_sticker_pic.
 */
package com.dalritia.slideshow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalritia.DummyView;
import com.dalritia.DummyView2;
import com.dalritia.MyApplication;
import com.dalritia.R;
import com.dalritia.StrokeTextView;
import com.dalritia.THEME_EFFECTS;
import com.dalritia.TextActivity;
import com.dalritia.adapters.StickerActivity;
import com.dalritia.music.MusicActivity;
import com.dalritia.slideshow.video_maker.data.ImageData;
import com.dalritia.slideshow.video_maker.data.MusicData;
import com.xiaopo.flying.sticker.StickerView;
import com.xw.repo.BubbleSeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class BirthdaySlideShowPreviewTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private String photo;

    @Before
    public void setUp() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        // VIDEO_WIDTH and VIDEO_HEIGHT are static and outlive the test, so tearDown sets them back
        // to 600.
        MyApplication.VIDEO_WIDTH = MyApplication.VIDEO_HEIGHT = 64;
        // The selection is shared app-wide; clearing it first keeps exactly the three images added
        // below.
        MyApplication.getInstance().removeAllSelectedImages();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int color : colors) {
            File file = tmp.newFile();
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            ImageData imageData = new ImageData();
            imageData.setImagePath(file.getAbsolutePath());
            MyApplication.getInstance().addSelectedImage(imageData);
            // Left holding the last, blue photo's path, which the sticker test uses as a sticker
            // image.
            photo = file.getAbsolutePath();
        }
    }

    @After
    public void tearDown() {
        MyApplication.VIDEO_WIDTH = MyApplication.VIDEO_HEIGHT = 600;
        MyApplication.getInstance().removeAllSelectedImages();
        // The Done test fills this static field; clearing it stops it reaching the next test.
        MyApplication.frame_sticker_pic = null;
    }

    /**
     * Each round sleeps 10 ms of real time and advances the looper clock 50 ms, for up to 600
     * rounds (about 30 s of looper time); the final assert fails the test if the condition never
     * holds.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static BirthdaySlideShowPreview open() throws InterruptedException {
        BirthdaySlideShowPreview preview = Robolectric.buildActivity(BirthdaySlideShowPreview.class).setup().get();
        // The screen counts as ready once its loading layout is gone.
        idleUntil(() -> preview.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
        return preview;
    }

    private static MediaPlayer player(BirthdaySlideShowPreview preview) {
        // Reads the private mPlayer field each time, because the screen can replace its player.
        return ReflectionHelpers.getField(preview, "mPlayer");
    }

    private static View preview(BirthdaySlideShowPreview preview) {
        // The slideshow view is the first child of center_layout; theme changes swap it for
        // another type.
        return ((ViewGroup) preview.findViewById(R.id.center_layout)).getChildAt(0);
    }

    private static void clickItem(BirthdaySlideShowPreview preview, int listId, int position) {
        RecyclerView list = preview.findViewById(listId);
        // A RecyclerView binds no view holders until it is measured and laid out; a 2000 by 200
        // exact size lets the low positions the tests click be bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 200);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void opensWithLoaderThenPlaysTheDecodedPhotosWithMusic() throws Exception {
        // After create alone the loader is still showing; the remaining lifecycle steps are then
        // run by hand.
        ActivityController<BirthdaySlideShowPreview> controller = Robolectric.buildActivity(BirthdaySlideShowPreview.class).create();
        BirthdaySlideShowPreview preview = controller.get();
        assertEquals(View.VISIBLE, preview.findViewById(R.id.loading_layout).getVisibility());
        controller.start().postCreate(null).resume().visible();
        idleUntil(() -> preview.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
        assertTrue(preview(preview) instanceof DummyView);
        // One frame bitmap for each of the three selected photos.
        assertEquals(3, preview.frameBitmaps.size());
        assertTrue(player(preview).isPlaying());
        assertTrue(player(preview).isLooping());
        assertEquals("00:04", ((TextView) preview.findViewById(R.id.tvEndTime)).getText().toString());

        // 1500 ms of looper time must move the play bar at least 1000 ms, with the secondary
        // progress at the 4000 ms total.
        idle(1500);
        SeekBar seekBar = preview.findViewById(R.id.sbPlayTime);
        assertEquals(4000, seekBar.getSecondaryProgress());
        assertTrue(seekBar.getProgress() >= 1000);
        assertFalse("00:00".equals(((TextView) preview.findViewById(R.id.tvTime)).getText().toString()));
    }

    @Test
    public void tapPausesAndPlaysAndDragSeeksSlideshowAndMusicInMilliseconds() throws Exception {
        BirthdaySlideShowPreview preview = open();
        View clicker = preview.findViewById(R.id.video_clicker);
        ImageView icon = preview.findViewById(R.id.ivPlayPause);
        clicker.performClick();
        // One tap pauses both the slide clock and the music and shows the play icon; the next tap
        // resumes both.
        assertTrue(preview.lockRunnable.isPause());
        assertFalse(player(preview).isPlaying());
        assertEquals(R.drawable.ic_play_button, shadowOf(icon.getDrawable()).getCreatedFromResId());
        clicker.performClick();
        assertFalse(preview.lockRunnable.isPause());
        assertTrue(player(preview).isPlaying());
        assertEquals(R.drawable.ic_round_pause, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // A third tap pauses again so playback does not move the position before it is checked.
        clicker.performClick();
        SeekBar seekBar = preview.findViewById(R.id.sbPlayTime);
        // setProgress alone does not call the tracking callbacks, so they are called around it;
        // the seek is applied on stop.
        preview.onStartTrackingTouch(seekBar);
        seekBar.setProgress(3000);
        preview.onStopTrackingTouch(seekBar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3000, player(preview).getCurrentPosition());
        // The slideshow view's private count must follow the 3000 ms seek too, not only the music.
        assertEquals(45, (int) ReflectionHelpers.getField(preview(preview), "count"));
    }

    @Test
    public void themesSwapTheViewForTheMaskType() throws Exception {
        BirthdaySlideShowPreview preview = open();
        // Row 1 selects Whole3D_BT, which swaps in a DummyView2 and hides the frame loader.
        clickItem(preview, R.id.rvThemes_frag, 1);
        assertEquals(THEME_EFFECTS.Whole3D_BT, MyApplication.selectedTheme);
        assertTrue(preview(preview) instanceof DummyView2);
        assertEquals(View.INVISIBLE, preview.findViewById(R.id.flLoader).getVisibility());
        idle(1000);
        assertTrue(((SeekBar) preview.findViewById(R.id.sbPlayTime)).getProgress() > 0);

        // Row 0 selects Shine and swaps the view back to another type.
        clickItem(preview, R.id.rvThemes_frag, 0);
        assertEquals(THEME_EFFECTS.Shine, MyApplication.selectedTheme);
        assertFalse(preview(preview) instanceof DummyView2);
    }

    @Test
    public void framesTabShowsTheChosenFrameOverThePreview() throws Exception {
        BirthdaySlideShowPreview preview = open();
        // The frames tab shows the frame list and hides the theme list.
        preview.findViewById(R.id.frames).performClick();
        assertEquals(View.VISIBLE, preview.findViewById(R.id.rvframes_frag).getVisibility());
        assertEquals(View.INVISIBLE, preview.findViewById(R.id.rvThemes_frag).getVisibility());
        ImageView frame = preview.findViewById(R.id.ivFrame);
        // Row 3 shows drawable f3 over the preview, and row 0 removes the frame.
        clickItem(preview, R.id.rvframes_frag, 3);
        assertEquals(R.drawable.f3, shadowOf(frame.getDrawable()).getCreatedFromResId());
        clickItem(preview, R.id.rvframes_frag, 0);
        assertNull(frame.getDrawable());
        preview.findViewById(R.id.Themes).performClick();
        assertEquals(View.VISIBLE, preview.findViewById(R.id.rvThemes_frag).getVisibility());
    }

    @Test
    public void musicTabOpensTheMusicScreenAndRestartsWithTheNewTrack() throws Exception {
        BirthdaySlideShowPreview preview = open();
        // With the audio permission already granted, the music tab opens the music screen at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        preview.findViewById(R.id.muisc).performClick();
        ShadowActivity.IntentForResult next = shadowOf(preview).getNextStartedActivityForResult();
        assertEquals(MusicActivity.class.getName(), next.intent.getComponent().getClassName());
        // Opening it uses request code 101 and resets the shown time to 00:00.
        assertEquals(101, next.requestCode);
        assertEquals("00:00", ((TextView) preview.findViewById(R.id.tvTime)).getText().toString());

        // The chosen track is read from the shared music data, so it is set before the result
        // comes back.
        MusicData music = new MusicData();
        music.track_data = tmp.newFile("song.mp3").getAbsolutePath();
        MyApplication.getInstance().setMusicData(music);
        shadowOf(preview).receiveResult(next.intent, Activity.RESULT_OK, null);
        // The player is restarted from the new file and the slide clock is running again.
        assertTrue(shadowOf(player(preview)).getSourceUri().toString().endsWith("song.mp3"));
        assertTrue(player(preview).isPlaying());
        assertFalse(preview.lockRunnable.isPause());
    }

    @Test
    public void refusedAudioPermissionLeadsToTheSettingsDialog() throws Exception {
        BirthdaySlideShowPreview preview = open();
        // Without the permission the tab requests READ_MEDIA_AUDIO instead of opening anything.
        preview.findViewById(R.id.muisc).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(preview).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_MEDIA_AUDIO, request.requestedPermissions[0]);
        // A refusal shows a dialog whose positive button opens this app's details page in system
        // settings.
        preview.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Need Audio Permission", shadowOf(dialog).getTitle().toString());
        // Clears earlier starts so the next started intent is the settings one.
        shadowOf(preview).clearNextStartedActivities();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(preview).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.dalritia", settings.getDataString());
    }

    @Test
    public void timeBarChangesSlideSpeedEndTimeAndSeekRangeAndReleasesTheOldPlayer() throws Exception {
        BirthdaySlideShowPreview preview = open();
        preview.findViewById(R.id.time).performClick();
        assertEquals(View.VISIBLE, preview.findViewById(R.id.time_seekbar_layout).getVisibility());
        MediaPlayer old = player(preview);
        BubbleSeekBar bar = preview.findViewById(R.id.seekbarDuration);
        // Progress 3 sets 4 s a slide: the end time becomes 00:08 and the play bar's max 8000 ms.
        bar.setProgress(3);
        bar.onStopTrackingTouch(bar);
        assertEquals(4f, MyApplication.getInstance().getSecond(), 0f);
        assertEquals("00:08", ((TextView) preview.findViewById(R.id.tvEndTime)).getText().toString());
        assertEquals(8000, ((SeekBar) preview.findViewById(R.id.sbPlayTime)).getMax());
        assertEquals(4f, (float) ReflectionHelpers.getField(preview(preview), "seconds"), 0f);
        // The old player must be released (END state) and a new one playing.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(old).getState());
        assertTrue(player(preview).isPlaying());
    }

    @Test
    public void textAndStickerTabsAddTheirStickers() throws Exception {
        BirthdaySlideShowPreview preview = open();
        StickerView stickers = preview.findViewById(R.id.sticker_view);
        preview.findViewById(R.id.text).performClick();
        ShadowActivity.IntentForResult text = shadowOf(preview).getNextStartedActivityForResult();
        assertEquals(TextActivity.class.getName(), text.intent.getComponent().getClassName());
        // The text result reads the static TextActivity.mainText, so the test fills it before
        // sending a result with "text" set.
        TextActivity.mainText = new StrokeTextView(preview);
        TextActivity.mainText.setText("Happy Birthday");
        shadowOf(preview).receiveResult(text.intent, Activity.RESULT_OK, new Intent().putExtra("text", true));
        assertEquals(1, stickers.getStickerCount());

        preview.findViewById(R.id.sticker).performClick();
        ShadowActivity.IntentForResult sticker = shadowOf(preview).getNextStartedActivityForResult();
        assertEquals(StickerActivity.class.getName(), sticker.intent.getComponent().getClassName());
        // A result with a "stickerpath" adds a second sticker.
        shadowOf(preview).receiveResult(sticker.intent, Activity.RESULT_OK, new Intent().putExtra("stickerpath", photo));
        assertEquals(2, stickers.getStickerCount());
        // A result without a path only shows a toast, and the sticker count stays at 2.
        shadowOf(preview).receiveResult(sticker.intent, Activity.RESULT_OK, new Intent());
        assertEquals("Pleace Check the Internet Conecation", ShadowToast.getTextOfLatestToast());
        assertEquals(2, stickers.getStickerCount());
    }

    @Test
    public void doneWritesTheVideoRegistersItAndOpensThePlayer() throws Exception {
        BirthdaySlideShowPreview preview = open();
        // Picking a frame first makes Done also produce frame_sticker_pic.
        clickItem(preview, R.id.rvframes_frag, 2);
        preview.findViewById(R.id.done).performClick();
        // Waits until the progress text shows a nonzero percentage such as "37 %".
        idleUntil(() -> ((TextView) preview.findViewById(R.id.textview)).getText().toString().matches("[1-9]\\d* %"));
        assertEquals(View.VISIBLE, preview.findViewById(R.id.progress_layout).getVisibility());
        assertEquals("Creating Video", ((TextView) preview.findViewById(R.id.textview2)).getText().toString());
        assertNotNull(MyApplication.frame_sticker_pic);
        // Back is refused with a toast while the video is being written.
        preview.onBackPressed();
        assertEquals("Video is creating please wait few seconds.", ShadowToast.getTextOfLatestToast());

        idleUntil(preview::isFinishing);
        Intent player = shadowOf(preview).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), player.getComponent().getClassName());
        File video = new File(player.getStringExtra("video_path"));
        // The video goes to Movies/BirthdayVideoMaker as video_ with four digits, three word
        // characters and four two-digit groups, then .mp4.
        assertTrue(video.getPath().matches(".*/Movies/BirthdayVideoMaker/video_\\d{4}_\\w{3}_\\d{2}_\\d{2}_\\d{2}_\\d{2}\\.mp4"));
        assertTrue(video.length() > 0);
        // The finished file is also passed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(video.getAbsolutePath()));
    }

    @Test
    public void backAsksFirstWhileTheBackIconClosesAtOnce() throws Exception {
        // Created but not started, the screen is still loading, so back only shows a toast.
        BirthdaySlideShowPreview loading = Robolectric.buildActivity(BirthdaySlideShowPreview.class).create().get();
        loading.onBackPressed();
        assertEquals("it is loading please wait few seconds.", ShadowToast.getTextOfLatestToast());
        assertFalse(loading.isFinishing());

        BirthdaySlideShowPreview preview = open();
        // Once loaded, back pauses playback and shows a confirm dialog.
        preview.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(preview.lockRunnable.isPause());
        // No closes the dialog and leaves playback paused and the screen open.
        dialog.findViewById(R.id.btn_no).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(preview.lockRunnable.isPause());
        assertFalse(preview.isFinishing());
        preview.onBackPressed();
        // Yes finishes the screen after posted work runs.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        idle(300);
        assertTrue(preview.isFinishing());

        BirthdaySlideShowPreview other = open();
        // The back icon finishes at once, with no dialog.
        other.findViewById(R.id.back_hom).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void aNewSlideTimeOrAQuickPauseAndPlayKeepsOneClock() throws Exception {
        BirthdaySlideShowPreview preview = open();
        int[] ticks = {0};
        // Counts only the lockRunnable messages sent through this handler, so each running chain
        // of slide ticks adds to the count.
        preview.frameHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                if (msg.getCallback() == preview.lockRunnable)
                    ticks[0]++;
                return super.sendMessageAtTime(msg, uptimeMillis);
            }
        };
        idle(150);
        BubbleSeekBar bar = preview.findViewById(R.id.seekbarDuration);
        bar.setProgress(3);
        bar.onStopTrackingTouch(bar);
        // One second to settle after the change, then the count covers the next second only.
        idle(1000);
        ticks[0] = 0;
        idle(1000);
        // 4 s a slide ticks every 200 ms
        assertEquals(5, ticks[0]);

        View clicker = preview.findViewById(R.id.video_clicker);
        // Pause and play in quick succession must leave one tick chain, so the count is again 1000
        // / 200 = 5.
        clicker.performClick();
        clicker.performClick();
        idle(1000);
        ticks[0] = 0;
        idle(1000);
        assertEquals(5, ticks[0]);
    }
}
