/*
 * Drives the home screen under Robolectric and checks where each control leads. A test clicks a
 * view, advances the main looper's clock so posted work runs, and reads the next started intent
 * from the activity's shadow. The tests cover the four creation buttons with the photo permission
 * granted, the dialogs shown when it is refused or needs a rationale, the drawer with its store
 * and share links, and the banner container's visibility.
 */
package com.dalritia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.dalritia.birthdayMVMaster.animations.SelectBirthdayAnimations;
import com.dalritia.creations.Creations;
import com.dalritia.custom_galry_multiple.GalleryActivity;
import com.dalritia.statusMaker.VideoSelection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BirthdaySlideShowLaunchTest {

    /**
     * setup() takes the activity through create, start and resume, so its views and click
     * listeners exist before a test presses anything.
     */
    private static BirthdaySlideShowLaunch home() {
        return Robolectric.buildActivity(BirthdaySlideShowLaunch.class).setup().get();
    }

    /**
     * Clicks, lets 300 ms of main-looper time pass so delayed posts run, and returns the next
     * started intent, or null if none. getNextStartedActivity consumes what it returns, so each
     * call sees only starts not yet read.
     */
    private static Intent press(BirthdaySlideShowLaunch home, int id) {
        home.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void eachCreationButtonOpensItsScreenAfterItsAnimationWhenPhotosAreAllowed() {
        // With READ_MEDIA_IMAGES granted up front, no permission request comes between a button
        // and its screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        BirthdaySlideShowLaunch home = home();
        int[] buttons = {R.id.photoVideo, R.id.slideshow, R.id.statusVideo, R.id.creations};
        Class<?>[] screens = {SelectBirthdayAnimations.class, GalleryActivity.class, VideoSelection.class, Creations.class};
        // photoVideo is clicked by hand rather than through press, so the test can show that
        // nothing starts until the 300 ms have passed.
        home.findViewById(R.id.photoVideo).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(screens[0].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Index 0 was checked above. Only slideshow (i == 1) must carry the type extra "multi";
        // the other buttons must have none, so null is expected.
        for (int i = 1; i < 4; i++) {
            Intent started = press(home, buttons[i]);
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals(i == 1 ? "multi" : null, started.getStringExtra("type"));
        }
    }

    @Test
    public void refusedPhotosShowTheSettingsDialogAndARationaleShowsThePermissionDialog() {
        // Nothing is granted here, so pressing creations leads to a request for READ_MEDIA_IMAGES
        // instead of a screen.
        BirthdaySlideShowLaunch home = home();
        press(home, R.id.creations);
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, request.requestedPermissions[0]);
        // A denial for the recorded request code, with no rationale flag, must bring up "Need
        // Photos Permission". Its positive button must open the system's app-details settings page
        // for package:com.dalritia.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Need Photos Permission", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.dalritia", settings.getDataString());

        // Once a rationale is required, photoVideo must show the "Permission" dialog instead. Its
        // positive button must issue a new request, which assertNotSame checks against the first
        // request object.
        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES, true);
        press(home, R.id.photoVideo);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Permission", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(request, shadowOf(home).getLastRequestedPermission());
    }

    @Test
    public void rateShareAndDrawerEntriesSendTheirStoreAndShareIntents() {
        BirthdaySlideShowLaunch home = home();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        View panel = home.findViewById(R.id.drawerll);
        // The drawer slides under a scroller, so each loop runs 20 rounds of 50 ms plus
        // computeScroll, one second in all, to let the open or the close finish.
        home.findViewById(R.id.navigation).performClick();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(panel));
        home.findViewById(R.id.homel).performClick();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(panel));

        // rateApp and ratel open this package's store page. share and sharel start a chooser, so
        // the real ACTION_SEND intent is unwrapped from EXTRA_INTENT before its action and text
        // are checked.
        assertEquals("market://details?id=com.dalritia", press(home, R.id.rateApp).getDataString());
        Intent share = press(home, R.id.share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The expected text is the two string resources joined with nothing between them.
        assertEquals(home.getString(R.string.share_text_prefix) + home.getString(R.string.share_text_content),
                share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("market://details?id=com.dalritia", press(home, R.id.ratel).getDataString());
        assertEquals(Intent.ACTION_SEND, ((Intent) press(home, R.id.sharel).getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertEquals("market://search?q=pub:Example%20Studio&hl=en", press(home, R.id.morel).getDataString());
        // apps and entries pair by index: app1 to app4 each open the store page of the fixed
        // prefix plus the matching name.
        String[] apps = {"face_projector_photo_frames", "name_on_birthday_cake_pro", "name_on_birthday_cake", "photo_drops_live_wallpaper"};
        int[] entries = {R.id.app1, R.id.app2, R.id.app3, R.id.app4};
        for (int i = 0; i < 4; i++) {
            assertEquals("market://details?id=best.live_wallpapers." + apps[i], press(home, entries[i]).getDataString());
        }
    }

    @Test
    public void bannerContainerIsGoneWithoutConsentOrOffline() {
        // The container must be GONE with the default setup and again after the active network is
        // removed, each time on a newly built activity so onCreate runs under the changed
        // connectivity.
        assertEquals(View.GONE, home().findViewById(R.id.frameLayout).getVisibility());
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(View.GONE, home().findViewById(R.id.frameLayout).getVisibility());
    }
}
