/*
 * Opens the video player screen with an intent carrying a video_path extra and checks it against
 * Robolectric's VideoView shadow and the real file system. The first test steps through play,
 * pause and back. The second walks the delete confirmation dialog twice, once for a screen started
 * for a result and once for a plain start, and compares what each reports back.
 */
package com.dalritia.slideshow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dalritia.R;
import com.dalritia.creations.Creations;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

    /**
     * Builds and sets up the activity with only the path extra and no calling activity, so it
     * behaves as a plain start.
     */
    private static VideoPlayActivity open(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class).putExtra("video_path", path);
        return Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
    }

    @Test
    public void playsTheGivenVideoSwapsPlayAndPauseAndBackCloses() {
        VideoPlayActivity activity = open("/sdcard/Movies/BirthdayVideoMaker/a.mp4");
        ShadowVideoView video = shadowOf((android.widget.VideoView) activity.findViewById(R.id.videoView));
        View play = activity.findViewById(R.id.ivPlay);
        View pause = activity.findViewById(R.id.ivPause);
        assertEquals("/sdcard/Movies/BirthdayVideoMaker/a.mp4", video.getVideoPath());
        // START means the shadow recorded start() during setup, so playback begins with no tap;
        // play stays GONE while playing.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(View.GONE, play.getVisibility());

        pause.performClick();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(View.GONE, pause.getVisibility());

        play.performClick();
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(View.VISIBLE, pause.getVisibility());

        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteAsksThenDeletesAndTellsOnlyACallerWaitingForTheResult() throws IOException {
        File folder = RuntimeEnvironment.getApplication().getFilesDir();
        File kept = new File(folder, "a.mp4");
        // Sixteen zero bytes suffice: only whether the file exists is checked, never its contents.
        Files.write(kept.toPath(), new byte[16]);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class).putExtra("video_path", kept.getPath());
        ActivityController<VideoPlayActivity> controller = Robolectric.buildActivity(VideoPlayActivity.class, intent);
        // Set on the shadow before setup so getCallingActivity is already non-null while the
        // activity is created, making this a for-result launch.
        shadowOf(controller.get()).setCallingActivity(new ComponentName(RuntimeEnvironment.getApplication(), Creations.class));
        VideoPlayActivity forResult = controller.setup().get();
        // Answering no must leave both the file and the screen as they were.
        answer(forResult, R.id.btn_no);
        assertTrue(kept.exists());
        assertFalse(forResult.isFinishing());
        answer(forResult, R.id.btn_yes);
        assertFalse(kept.exists());
        // Result code 212 and the deleted=true extra are what the for-result caller receives.
        assertEquals(212, shadowOf(forResult).getResultCode());
        assertTrue(shadowOf(forResult).getResultIntent().getBooleanExtra("deleted", false));
        assertTrue(forResult.isFinishing());

        File made = new File(folder, "b.mp4");
        Files.write(made.toPath(), new byte[16]);
        VideoPlayActivity justMade = open(made.getPath());
        answer(justMade, R.id.btn_yes);
        assertFalse(made.exists());
        // Without a calling activity the result code stays RESULT_CANCELED, even though the file
        // was deleted and the screen closes.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(justMade).getResultCode());
        assertTrue(justMade.isFinishing());
    }

    private static void answer(VideoPlayActivity activity, int button) {
        activity.findViewById(R.id.delete).performClick();
        // Advances the main looper's clock by 400 ms so anything posted with a delay up to that
        // long has run before the latest dialog is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        // Drains the looper so anything the button's handler posted has run before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
