/*
 * Robolectric tests for the Creations screen of saved videos. The first checks the empty text and
 * that the back_hom control finishes the activity. The second writes small files with chosen
 * modification times under the public Movies folder and checks the list's size and order. It then
 * checks that a tap starts the player for a result with the file's path, and that deleting there
 * and handing the result back to the paused list removes the file and leaves two rows on resume.
 */
package com.dalritia.creations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalritia.R;
import com.dalritia.slideshow.activity.VideoPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CreationsTest {

    /**
     * Creates the folder and its parents if missing, and writes 16 zero bytes so the file is not
     * empty. It then stamps the modification time that the expected order depends on, and returns
     * the file for later path and existence checks.
     */
    private static File video(File folder, String name, long modified) throws IOException {
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[16]);
        }
        file.setLastModified(modified);
        return file;
    }

    /**
     * Sends a down and an up at the item's centre through the list's own dispatchTouchEvent, as a
     * finger would. getLeft and getTop are relative to the parent, so the point is in the list's
     * coordinates.
     */
    private static void tap(RecyclerView list, View item) {
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void showsAnEmptyTextWhenNothingIsSaved() {
        Creations activity = Robolectric.buildActivity(Creations.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_videos).getVisibility());
        activity.findViewById(R.id.back_hom).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void listsSavedVideosNewestFirstAndOpensOneInThePlayer() throws IOException {
        // Modified times of 1, 3 and 2 million ms put output2.mp4 (in the my_video subfolder)
        // newest and video_old.mp4 oldest. The assertions below expect three rows, so the newer
        // notes.txt is left off while the subfolder's video is kept.
        File movies = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "BirthdayVideoMaker");
        video(movies, "video_old.mp4", 1_000_000L);
        File newest = video(new File(movies, "my_video"), "output2.mp4", 3_000_000L);
        video(movies, "video_mid.mp4", 2_000_000L);
        video(movies, "notes.txt", 4_000_000L);

        ActivityController<Creations> controller = Robolectric.buildActivity(Creations.class).setup();
        // Runs main-looper tasks left pending after setup, so the list's children exist before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = controller.get().findViewById(R.id.videos_recycler);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(View.GONE, controller.get().findViewById(R.id.no_videos).getVisibility());
        assertEquals("output2.mp4", ((TextView) list.getChildAt(0).findViewById(R.id.video_name)).getText().toString());
        assertEquals("video_old.mp4", ((TextView) list.getChildAt(2).findViewById(R.id.video_name)).getText().toString());

        tap(list, list.getChildAt(0));
        // The player is started for a result, so its intent is read from the for-result record
        // rather than from getNextStartedActivity.
        ShadowActivity.IntentForResult started = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(VideoPlayActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(newest.getAbsolutePath(), started.intent.getStringExtra("video_path"));

        // Pausing the list before the player runs lets the resume below stand for a return from
        // the player.
        controller.pause();
        ActivityController<VideoPlayActivity> player = Robolectric.buildActivity(VideoPlayActivity.class, started.intent);
        // Without a calling activity, the result the player sets would have no activity to go back
        // to.
        shadowOf(player.get()).setCallingActivity(controller.get().getComponentName());
        player.setup().get().findViewById(R.id.delete).performClick();
        // Runs main-thread work due within 400 ms of virtual time, so anything posted with a short
        // delay after the delete click has run before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        // Robolectric does not pass results between separately built activities, so the player's
        // recorded result code and intent are delivered to the list by hand before it resumes.
        shadowOf(controller.get()).receiveResult(started.intent, shadowOf(player.get()).getResultCode(), shadowOf(player.get()).getResultIntent());
        controller.resume();
        assertFalse(newest.exists());
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
