/*
 * End-to-end Robolectric tests of the birthday status editor, opened the way the app opens it: a
 * template tapped on the selection screen and a one-colour PNG returned as the picked photo. The
 * sticker tests import the static helpers photo, waitFor, openEditor, waitForReveal, shown and
 * touch from here, so those helpers are shared. Each test waits for the reveal to finish, then
 * checks the player, the text sticker, photo replacement, gestures, export through a real ffmpeg
 * run, a failing export, or player release on destroy. clearHandOver resets Glide and the static
 * bitmaps in Constants after each test.
 */
package com.dalritia.statusMaker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalritia.R;
import com.dalritia.TextActivity;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BirthdayStatusVideoTest {

    @After
    public void clearHandOver() {
        // Glide keeps one instance per process; tearing it down after each test stops one test's
        // requests and caches from reaching the next.
        Glide.tearDown();
        // These static fields carry bitmaps between screens; nulling them keeps the next test from
        // starting with a stale photo.
        Constants.photoBitmap = Constants.cropBitmap = Constants.highResolutionOutput = null;
    }

    /** A one-colour photo written as PNG, as the gallery hands it over. */
    public static Uri photo(int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // The colour is part of the file name, so calls with the same colour overwrite one file
        // while the red and blue photos of the add-image test stay separate.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + color + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * Works like the image editor test's waitFor, but allows up to 1200 rounds of 50 ms, about a
     * minute, because decoding, the reveal and export run far longer.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Template screen, tap template n, pick the photo: the status editor as the app opens it. */
    public static BirthdayStatusVideo openEditor(int template, Uri photo) {
        // The real selection screen is used so the intent that reaches the editor carries exactly
        // what the app builds.
        VideoSelection selection = Robolectric.buildActivity(VideoSelection.class).setup().get();
        shadowOf(getMainLooper()).idle();
        RecyclerView list = selection.findViewById(R.id.templateList);
        // Tests number templates from 1 and adapter positions start at 0, so template 1 taps
        // position 0; the holder must already be laid out after the idle above.
        list.findViewHolderForAdapterPosition(template - 1).itemView.performClick();
        // The tap first starts a photo picker; answering it with RESULT_OK and the Uri makes the
        // selection screen start the editor, which the second getNextStartedActivity captures.
        Intent pick = shadowOf(selection).getNextStartedActivity();
        shadowOf(selection).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent editor = shadowOf(selection).getNextStartedActivity();
        return Robolectric.buildActivity(BirthdayStatusVideo.class, editor).setup().get();
    }

    /** The reveal runs on a 30 ms timer up to 100. */
    public static void waitForReveal(BirthdayStatusVideo editor) throws InterruptedException {
        // Two phases: first the reveal view must exist and be visible, and only then is its dialog
        // checked for closing, so the wait cannot pass before the reveal has started.
        waitFor(() -> editor.revealView != null && editor.revealView.getVisibility() == View.VISIBLE);
        waitFor(() -> !editor.revealDialog.isShowing());
    }

    public static Bitmap shown(android.widget.ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** A touch on the editor's window at the given window points, one pointer per x,y pair. */
    public static void touch(View root, int action, float... xy) {
        // xy holds x,y pairs; an odd trailing value is dropped by the integer division.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids equal the indices, so a finger keeps its id across events when the same
            // pairs are passed in the same order.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = coords[i].size = 1;
        }
        // Down and event times are 0, precision is 1, and meta state, buttons, device, edge flags,
        // source and flags are 0; for POINTER_DOWN the caller must already encode the pointer
        // index in action.
        MotionEvent event = MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        // Dispatched from the decor view, so the editor's own touch routing decides which child
        // receives it.
        root.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void photoIsRevealedAsCutOutOverTheLoopingTemplate() throws Exception {
        BirthdayStatusVideo editor = openEditor(1, photo(300, 400, Color.RED));
        // The progress dialog is up as soon as the editor is set up, before the photo has loaded.
        assertTrue(ShadowDialog.getShownDialogs().contains(editor.progressDialog));
        assertEquals("Loading...", shadowOf(editor.progressDialog).getMessage());

        waitFor(() -> editor.revealView != null && editor.revealView.getVisibility() == View.VISIBLE);
        assertFalse(editor.progressDialog.isShowing());
        assertTrue(editor.revealDialog.isShowing());
        assertSame(Constants.photoBitmap, shown(editor.magnifierView));
        assertEquals(View.GONE, editor.magnifierView.getVisibility());
        assertEquals("Removing Background…", editor.dialogTitle.getText().toString());
        Bitmap cutOut = shown(editor.photoImageView);
        assertEquals(Constants.photoBitmap.getWidth(), cutOut.getWidth());
        // The cut-out keeps the photo's width and its red centre, so background removal does not
        // clear a one-colour photo.
        assertEquals(Color.RED, cutOut.getPixel(cutOut.getWidth() / 2, cutOut.getHeight() / 2));
        assertEquals(360, shown(editor.frameImageView).getWidth());
        // Playback is held until the reveal ends; the wait below confirms it starts once the
        // reveal dialog closes.
        assertFalse(editor.player.getPlayWhenReady());

        waitFor(() -> !editor.revealDialog.isShowing());
        assertTrue(editor.player.getPlayWhenReady());
    }

    @Test
    public void playAndPauseSwap() throws Exception {
        BirthdayStatusVideo editor = openEditor(1, photo(300, 400, Color.RED));
        waitForReveal(editor);
        waitFor(() -> editor.player.isPlaying());
        assertEquals(View.VISIBLE, editor.pauseButton.getVisibility());
        assertEquals(View.GONE, editor.playButton.getVisibility());

        editor.pauseButton.performClick();
        waitFor(() -> editor.playButton.getVisibility() == View.VISIBLE);
        assertFalse(editor.player.isPlaying());
        assertEquals(View.GONE, editor.pauseButton.getVisibility());

        editor.playButton.performClick();
        waitFor(() -> editor.pauseButton.getVisibility() == View.VISIBLE);
        assertTrue(editor.player.isPlaying());
    }

    @Test
    public void textFromTheTextScreenBecomesASticker() throws Exception {
        BirthdayStatusVideo editor = openEditor(1, photo(300, 400, Color.RED));
        waitForReveal(editor);

        editor.findViewById(R.id.text).performClick();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        // receiveResult below matches the request by this intent, so the editor gets request code
        // 1101 back with the text screen's result.
        assertEquals(1101, started.requestCode);
        TextActivity text = Robolectric.buildActivity(TextActivity.class, started.intent).setup().get();
        // change_text is a static field on TextActivity, filled during its setup, so the test sets
        // the text through it directly.
        TextActivity.change_text.setText("Happy Birthday");
        text.findViewById(R.id.done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());

        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(text).getResultIntent());
        assertEquals(1, editor.stickerView.getStickerCount());
    }

    @Test
    public void addImageReplacesThePhotoAndRevealsAgain() throws Exception {
        BirthdayStatusVideo editor = openEditor(2, photo(300, 400, Color.RED));
        waitForReveal(editor);
        // Kept to tell the second reveal apart: a new dialog object means the reveal ran again.
        android.app.Dialog firstReveal = editor.revealDialog;

        editor.findViewById(R.id.add_image).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A 200×200 blue photo replaces the red one, so pixel (10, 10) of the new cut-out should
        // be blue.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo(200, 200, Color.BLUE)));

        waitFor(() -> editor.revealDialog != firstReveal && editor.revealView.getVisibility() == View.VISIBLE);
        assertNotSame(firstReveal, editor.revealDialog);
        assertEquals(Color.BLUE, shown(editor.photoImageView).getPixel(10, 10));
        waitFor(() -> !editor.revealDialog.isShowing());
    }

    @Test
    public void photoMovesScalesAndRotatesUnderTheFingers() throws Exception {
        BirthdayStatusVideo editor = openEditor(1, photo(300, 400, Color.RED));
        waitForReveal(editor);
        View root = editor.getWindow().getDecorView();
        int[] at = new int[2];
        editor.photoImageView.getLocationInWindow(at);
        // Points are window coordinates, matching how touch dispatches from the decor view.
        float x = at[0] + editor.photoImageView.getWidth() / 2f, y = at[1] + editor.photoImageView.getHeight() / 3f;

        touch(root, MotionEvent.ACTION_DOWN, x, y);
        touch(root, MotionEvent.ACTION_MOVE, x + 40, y + 30);
        touch(root, MotionEvent.ACTION_UP, x + 40, y + 30);
        // One finger moved by (40, 30) must translate the photo by exactly that.
        assertEquals(40, editor.photoImageView.getTranslationX(), 0.01);
        assertEquals(30, editor.photoImageView.getTranslationY(), 0.01);

        x += 40;
        y += 30;
        // The second finger goes down with pointer index 1 shifted into the action's index bits.
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        touch(root, MotionEvent.ACTION_DOWN, x - 30, y);
        touch(root, secondDown, x - 30, y, x + 30, y);
        // Worked: the fingers go from 60 px apart horizontally to 120 px apart vertically, so
        // scale is 120 / 60 = 2 and the line between them turns from 0° to 90°.
        touch(root, MotionEvent.ACTION_MOVE, x, y - 60, x, y + 60);
        assertEquals(2, editor.photoImageView.getScaleX(), 0.01);
        assertEquals(90, editor.photoImageView.getRotation(), 0.01);
    }

    @Test
    public void saveExportsThePaddedVideoWithTheCaptureAndOpensThePlayer() throws Exception {
        BirthdayStatusVideo editor = openEditor(3, photo(300, 400, Color.RED));
        waitForReveal(editor);
        // The shadow retriever has no real metadata, so a 2000 ms duration is registered for the
        // template video path before saving.
        ShadowMediaMetadataRetriever.addMetadata(editor.videoPath, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");

        editor.findViewById(R.id.save).performClick();
        assertTrue(editor.loadingDialog.isShowing());
        // Export counts as done once the player screen is started; peek leaves that intent in
        // place for the checks below.
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);

        // The capture layout is written out as a PNG whose width must equal the layout's.
        Bitmap sticker = BitmapFactory.decodeFile(editor.getFilesDir() + "/BirthdayStatus/Sticker/Sticker.png");
        assertEquals(editor.captureLayout.getWidth(), sticker.getWidth());
        assertFalse(editor.loadingDialog.isShowing());
        assertNotEquals("0%", editor.percentText.getText().toString());
        Intent player = shadowOf(editor).getNextStartedActivity();
        File video = new File(player.getStringExtra("video_path"));
        assertEquals(editor.outputFile, video);
        assertTrue(video.getParent().endsWith("Movies/BirthdayVideoMaker/my_video"));

        // The 480x480 template padded to 480x800, the frame's white border over it: a still of it
        File still = new File(editor.getCacheDir(), "still.png");
        // Needs an ffmpeg executable on the PATH; it writes the first frame of the exported video
        // to still.png, and exit code 0 means that worked.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-i", video.getPath(), "-frames:v", "1",
                still.getPath()).inheritIO().start();
        assertEquals(0, ffmpeg.waitFor());
        Bitmap frame = BitmapFactory.decodeFile(still.getPath());
        assertEquals(480, frame.getWidth());
        assertEquals(800, frame.getHeight());
        // Pixel (5, 400) lies in the padded border and must have high red and blue; the centre
        // (240, 400) must show the red photo.
        assertTrue(Color.red(frame.getPixel(5, 400)) > 200 && Color.blue(frame.getPixel(5, 400)) > 200);
        int middle = frame.getPixel(240, 400);
        assertTrue(Color.red(middle) > 200 && Color.green(middle) < 60);
    }

    @Test
    public void failingExportShowsTheFailureToast() throws Exception {
        BirthdayStatusVideo editor = openEditor(1, photo(300, 400, Color.RED));
        waitForReveal(editor);
        // Overwriting the template video with text bytes makes the export fail.
        try (FileOutputStream out = new FileOutputStream(editor.videoPath)) {
            out.write("not a video".getBytes());
        }

        editor.findViewById(R.id.save).performClick();
        waitFor(() -> !editor.loadingDialog.isShowing());

        // The failure shows as a toast, and no player screen is started.
        assertEquals("Creating Name Video Fail", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void closingTheEditorReleasesItsPlayer() throws Exception {
        // A second activity is built from the editor's intent so the test holds its controller and
        // can drive pause, stop and destroy.
        Intent intent = openEditor(1, photo(300, 400, Color.RED)).getIntent();
        ActivityController<BirthdayStatusVideo> screen = Robolectric.buildActivity(BirthdayStatusVideo.class, intent).setup();
        waitForReveal(screen.get());
        // The player's playback looper runs on its own thread; if that thread ends after destroy,
        // the player was released.
        Thread playback = screen.get().player.getPlaybackLooper().getThread();
        assertTrue(playback.isAlive());

        screen.pause().stop().destroy();
        waitFor(() -> !playback.isAlive());
    }
}
