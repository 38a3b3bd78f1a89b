/*
 * Drives the path from the home screen to the editor under Robolectric. Clicking the status-video
 * button must start VideoSelection, whose list must hold TEMPLATE_COUNT items. Tapping the second
 * item must write video2.mp4 and frame2.png under files/BirthdayStatus and start a gallery pick.
 * Handing a photo back must then start BirthdayStatusVideo with position 2 and that photo's Uri.
 */
package com.dalritia.statusMaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.dalritia.BirthdaySlideShowLaunch;
import com.dalritia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoSelectionTest {

    @Test
    public void homeOpensTemplatesAndTheTappedOneWithThePickedPhotoOpensTheEditor() {
        // Granted before the home activity is built, so the flow runs as for a user who already
        // allowed photo access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        BirthdaySlideShowLaunch home = Robolectric.buildActivity(BirthdaySlideShowLaunch.class).setup().get();
        home.findViewById(R.id.statusVideo).performClick();
        // Advances the main looper two seconds, so work the click posted with a delay of up to
        // that long has run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent templates = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoSelection.class.getName(), templates.getComponent().getClassName());
        // Built from the very intent the home screen started, so any extras it carries reach the
        // activity.
        VideoSelection activity = Robolectric.buildActivity(VideoSelection.class, templates).setup().get();
        RecyclerView list = activity.findViewById(R.id.templateList);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VideoSelection.TEMPLATE_COUNT, list.getAdapter().getItemCount());

        // Adapter position 1 is the second template; the file names and the extra asserted below
        // all use 2, so the tap maps position p to p + 1.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        // File.length() is 0 for a missing file, so this checks both that the file exists and that
        // it is not empty.
        assertTrue(new File(activity.getFilesDir(), "BirthdayStatus/video2.mp4").length() > 0);
        assertTrue(new File(activity.getFilesDir(), "BirthdayStatus/frame2.png").length() > 0);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());

        Uri photo = Uri.parse("file:///sdcard/photo.png");
        // Replies to the pick intent itself, so the activity gets the request code it started the
        // pick with.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));

        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(BirthdayStatusVideo.class.getName(), editor.getComponent().getClassName());
        assertEquals(2, editor.getIntExtra("position", 0));
        assertEquals(photo, editor.getParcelableExtra("pic_path"));
    }
}
