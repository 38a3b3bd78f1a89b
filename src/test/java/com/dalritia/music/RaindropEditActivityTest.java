/*
 * Robolectric tests for the screen that trims a stored song: each test opens it with an intent
 * naming the file, waits until it has read a duration or given up, then drives its dialogs, seek
 * bars and buttons. setUp fakes the media stack: the shadow player gives every source a length of
 * 10000 ms, and only SONG gets an extractor track, whose bytes are kept in samples.
 * MyApplication's music data is shared app-wide, so tearDown clears it after each test.
 */
package com.dalritia.music;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaFormat;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalritia.MyApplication;
import com.dalritia.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class RaindropEditActivityTest {

    private static final String SONG = "/sdcard/Music/beach.mp3";
    /**
     * The fake track's content; the Done test expects the trimmed file to hold exactly these
     * bytes.
     */
    private final byte[] samples = new byte[4000];

    @Before
    public void setUp() {
        // MediaInfo(10000, 0) is a 10000 ms length with no preparation delay, which is why the end
        // bar starts at 10000.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        MediaFormat format = MediaFormat.createAudioFormat("audio/mpeg", 44100, 2);
        // KEY_DURATION is in microseconds, so 10_000_000 is the same 10 s the player reports.
        format.setLong(MediaFormat.KEY_DURATION, 10_000_000L);
        for (int i = 0; i < samples.length; i++) {
            // The cast wraps, so index 300 stores 44 and the bytes repeat in a known pattern.
            samples[i] = (byte) i;
        }
        // No other path gets a track, which is what makes the unknown song in the last test fail
        // to load.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(SONG), format, samples);
    }

    @After
    public void tearDown() {
        MyApplication.getInstance().setMusicData(null);
    }

    /**
     * Polls up to 500 times, each time running the main looper's queued tasks and then sleeping 10
     * ms so background work can move on, about 5 s in all; the final assert fails the test if the
     * condition never held.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private RaindropEditActivity open(String song) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RaindropEditActivity.class)
                .putExtra("music", song).putExtra("music_type", "storage");
        RaindropEditActivity activity = Robolectric.buildActivity(RaindropEditActivity.class, intent).setup().get();
        // The activity either learns the 10000 ms length or finishes when there is no audio; both
        // end the wait.
        waitFor(() -> activity.durationMs > 0 || activity.isFinishing());
        // Runs work posted after the condition turned true, such as the hint dialog the first test
        // dismisses.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Presses a button of the dialog shown last. */
    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Lets the click's posted work run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void choosesAPartPreviewsItAndDoneMakesItTheMusic() throws Exception {
        RaindropEditActivity activity = open(SONG);
        // the one-time hint
        press(DialogInterface.BUTTON_POSITIVE);
        // The hint is recorded in the "raindrop" preferences so it is not shown again.
        assertTrue(activity.getSharedPreferences("raindrop", 0).getBoolean("hint_shown", false));

        SeekBar start = activity.findViewById(R.id.start_seek);
        SeekBar end = activity.findViewById(R.id.end_seek);
        assertEquals(10000, end.getProgress());
        end.setProgress(6000);
        start.setProgress(2000);
        assertEquals("Start 00:02", text(activity, R.id.start_time));
        assertEquals("End 00:06", text(activity, R.id.end_time));
        // the part keeps at least one second
        start.setProgress(5800);
        // The end is at 6000, so 5800 would leave only 200 ms; the start is held at 6000 - 1000 =
        // 5000.
        assertEquals(5000, start.getProgress());

        activity.findViewById(R.id.play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.player.isPlaying());
        // 100 ms of tolerance on the player position.
        assertEquals(5000, activity.player.getCurrentPosition(), 100);
        // the preview stops at the end mark and goes back to the start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        waitFor(() -> !activity.player.isPlaying());
        assertEquals(5000, activity.player.getCurrentPosition(), 100);

        activity.findViewById(R.id.done).performClick();
        waitFor(activity::isFinishing);
        assertFalse(activity.player.isPlaying());
        String trimmed = MyApplication.getInstance().getMusicData().track_data;
        // The result path must be files/music/edit_...mp3, set as the app's music data before the
        // screen closes.
        assertTrue(trimmed, trimmed.startsWith(new File(activity.getFilesDir(), "music/edit_").getPath()) && trimmed.endsWith(".mp3"));
        assertArrayEquals(samples, Files.readAllBytes(new File(trimmed).toPath()));
    }

    @Test
    public void backAsksBeforeItDiscards() throws Exception {
        RaindropEditActivity activity = open(SONG);
        activity.onBackPressed();
        // The system back key asks for confirmation first; the negative button keeps the screen
        // open.
        assertEquals("Discard this edit?", text(ShadowDialog.getLatestDialog(), android.R.id.message));
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());

        // The on-screen back view shows the same question; confirming finishes without setting any
        // music.
        activity.findViewById(R.id.back).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertNull(MyApplication.getInstance().getMusicData());
    }

    @Test
    public void aSongWithoutAudioCanNotBeEdited() throws Exception {
        // No extractor track exists for this path, so open returns through the isFinishing branch
        // of its wait.
        RaindropEditActivity activity = open("/sdcard/Music/unknown.mp3");
        assertTrue(activity.isFinishing());
    }
}
