/*
 * Checks the launcher screen with no active network: its start button and six app slots, slots
 * filled from a list stored in the app's files folder, and the back button's round trip through
 * the exit screen. Start must open the home screen with its four creation buttons shown. Back must
 * start the exit screen for a result, and only an OK result may finish the launcher.
 */
package com.dalritia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalritia.exit.ExitActivity1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.time.Duration;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class BirthdayVideoStartTest {
    /**
     * Text views of the six slots in order; labels[i] must show activity.appNames[i].
     */
    private final int[] labels = {R.id.app1n, R.id.app2n, R.id.app3n, R.id.app4n, R.id.app5n, R.id.app6n};

    /**
     * Runs before each test, so every test starts with no active network.
     */
    @Before
    public void offline() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Lets 500 ms of main-looper time pass after setup so delayed posts from startup have run
     * before views are read.
     */
    private static BirthdayVideoStart start() {
        BirthdayVideoStart activity = Robolectric.buildActivity(BirthdayVideoStart.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return activity;
    }

    @Test
    public void launcherShowsStartAndSixAppSlotsAndStartOpensHomeWithFourCreationButtons() {
        BirthdayVideoStart activity = start();
        assertTrue(activity.findViewById(R.id.startButton) instanceof RelativeLayout);
        for (int i = 0; i < 6; i++) {
            assertEquals(activity.appNames[i], ((TextView) activity.findViewById(labels[i])).getText().toString());
        }

        activity.findViewById(R.id.startButton).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(BirthdaySlideShowLaunch.class.getName(), home.getComponent().getClassName());
        // The home screen is built from the captured intent, as the launcher would start it;
        // isShown also requires every parent to be visible.
        Activity launch = Robolectric.buildActivity(BirthdaySlideShowLaunch.class, home).setup().get();
        for (int id : new int[]{R.id.photoVideo, R.id.slideshow, R.id.statusVideo, R.id.creations}) {
            assertTrue(launch.findViewById(id).isShown());
        }
    }

    @Test
    public void slotsComeFromTheStoredListAndOpenTheirStoreLinks() throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Glauncherads");
        folder.mkdirs();
        File icon = new File(folder, "icon.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", icon);
        StringBuilder ads = new StringBuilder("{\"main_ads\":[");
        for (int i = 1; i <= 6; i++) {
            ads.append(i > 1 ? "," : "").append("{\"app_name\":\"Stored ").append(i).append("\",\"app_icon_link\":\"").append(i)
                    .append(".webp\",\"local_path_for_app_icon\":\"").append(icon.getAbsolutePath())
                    .append("\",\"app_play_store_link\":\"market://details?id=stored.app").append(i).append("\",\"version_number\":1}");
        }
        // The writer is closed before the activity is built, so the whole JSON is on disk when it
        // reads the file.
        try (FileWriter writer = new FileWriter(new File(folder, "mainAds.txt"))) {
            writer.write(ads.append("]}").toString());
        }

        // Waits in real time, up to 40 rounds of 50 ms (two seconds), idling the main looper each
        // round, until the sixth icon has a drawable. A timeout does not fail the test; the
        // assertions below do.
        BirthdayVideoStart activity = Robolectric.buildActivity(BirthdayVideoStart.class).setup().get();
        for (int i = 0; i < 40 && ((ImageView) activity.findViewById(R.id.iapp6)).getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Stored 3", ((TextView) activity.findViewById(R.id.app3n)).getText().toString());
        // The third icon must open the link written for i = 3.
        activity.findViewById(R.id.iapp3).performClick();
        assertEquals("market://details?id=stored.app3", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void backOpensTheExitScreenWhereYesClosesTheAppAndNoStays() {
        BirthdayVideoStart activity = start();
        // Back must start ExitActivity1 for a result with request code 222 instead of closing the
        // launcher.
        activity.onBackPressed();
        ShadowActivity.IntentForResult exit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ExitActivity1.class.getName(), exit.intent.getComponent().getClassName());
        assertEquals(222, exit.requestCode);

        // No must set RESULT_CANCELED, and that result leaves the launcher running. A new exit
        // screen is built for the yes path, where Yes must finish with RESULT_OK, and that result
        // finishes the launcher.
        ExitActivity1 exitScreen = Robolectric.buildActivity(ExitActivity1.class, exit.intent).setup().get();
        exitScreen.findViewById(R.id.btn_no).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(exitScreen).getResultCode());
        shadowOf(activity).receiveResult(exit.intent, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());

        exitScreen = Robolectric.buildActivity(ExitActivity1.class, exit.intent).setup().get();
        exitScreen.findViewById(R.id.btn_yes).performClick();
        assertTrue(exitScreen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(exitScreen).getResultCode());
        shadowOf(activity).receiveResult(exit.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }
}
