/*
 * Robolectric tests for the multi-photo gallery. Photos come from a content provider registered as
 * "media", whose static rows the tests fill with addPhoto after setUp has cleared them. open()
 * builds the activity with type "multi" and waits for its loading dialog to close and the album
 * list to get an adapter. The tests cover the launch from the home screen, listing and switching
 * albums, the no-images text, the ten-photo cap of the selection strip, the three-photo minimum
 * for Next, and a grid that stays whole while another album loads slowly.
 */
package com.dalritia.custom_galry_multiple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dalritia.TestProvider;
import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;


import com.dalritia.BirthdaySlideShowLaunch;
import com.dalritia.R;
import com.dalritia.slideshow.activity.ArrangePhotosActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    /** The device's photos, as MediaStore gives them: newest first, filtered by bucket_id=?. */
    public static class MediaProvider extends TestProvider {
        /**
         * Static so that provider instances and test code share the same rows; setUp clears it
         * because it outlives each test. Each row follows the cursor's column order: _id, _data,
         * bucket_id, bucket_display_name, date_added.
         */
        static final List<Object[]> rows = new ArrayList<>();
        /** When set, an album's photos are read slowly: the cursor counts down reached and waits for held at its second row. */
        static CountDownLatch reached, held;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // onMove runs on whatever thread reads the cursor, so the pause blocks the album load
            // while the main thread stays free. The non-null selection limits it to per-album
            // queries, leaving the all-photos query untouched.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data", "bucket_id", "bucket_display_name", "date_added"}) {
                @Override
                public boolean onMove(int oldPosition, int position) {
                    if (position == 1 && selection != null && held != null) {
                        reached.countDown();
                        try {
                            held.await(10, TimeUnit.SECONDS);
                        } catch (InterruptedException ignored) {
                        }
                    }
                    return super.onMove(oldPosition, position);
                }
            };
            // With no selection every row is returned; otherwise only rows whose bucket_id equals
            // the first argument. The comparison is between strings, since addPhoto stores bucket
            // ids as strings. Rows keep insertion order.
            for (Object[] row : rows) {
                if (selection == null || row[2].equals(args[0])) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }
    }

    /** Adds a non-empty photo file to the given album. */
    public static String addPhoto(String bucketId, String album) throws IOException {
        // Ids start at 1 and stay unique while rows are only added. date_added is 1000 - id (999,
        // 998, ...), so insertion order is also newest-first order. Each photo gets its own
        // three-byte file in the cache dir.
        int id = MediaProvider.rows.size() + 1;
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + id + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        MediaProvider.rows.add(new Object[]{id, file.getAbsolutePath(), bucketId, album, 1000 - id});
        return file.getAbsolutePath();
    }

    /**
     * Polls up to 500 times, about 5 seconds. Between checks it runs pending main-looper tasks, so
     * results posted from background loads get delivered. The final assert fails the test if the
     * condition never held.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private GalleryActivity activity;
    private ListView albums;
    private GridView grid;

    @Before
    public void setUp() {
        MediaProvider.rows.clear();
        MediaProvider.held = null;
        // Registering under the authority "media", the one MediaStore content URIs use, routes the
        // activity's queries to MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    private void open() throws InterruptedException {
        activity = Robolectric.buildActivity(GalleryActivity.class, new Intent().putExtra("type", "multi")).setup().get();
        albums = activity.findViewById(R.id.listViewImage);
        grid = activity.findViewById(R.id.gridGallery);
        // Taken right after setup, while the albums are still loading, so the wait can watch that
        // same dialog close.
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing() && albums.getAdapter() != null);
    }

    private void pick(int times) {
        for (int i = 0; i < times; i++) {
            // Every pick clicks grid position 0, so the same photo is added each time; the tests
            // expect each repeat to count.
            grid.performItemClick(null, 0, 0);
        }
    }

    private String counter() {
        return ((TextView) activity.findViewById(R.id.selected_img_count)).getText().toString();
    }

    @Test
    public void homeSlideshowButtonOpensTheMultiPhotoGallery() {
        // Clears the active network and grants READ_MEDIA_IMAGES before the home screen is built,
        // so the slideshow click runs with no connection and the image permission held.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        BirthdaySlideShowLaunch home = Robolectric.buildActivity(BirthdaySlideShowLaunch.class).setup().get();
        home.findViewById(R.id.slideshow).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("multi", started.getStringExtra("type"));
    }

    @Test
    public void albumsListAndTheChosenAlbumsPhotos() throws Exception {
        // Trips gets ids 1, 4 and 5 and Camera ids 2 and 3. The first Trips photo is the newest,
        // so it is expected as that album's cover. Trips is expected as item 0 and Camera as item
        // 1, with Camera's two photos in the grid.
        String cover = addPhoto("1", "Trips");
        addPhoto("2", "Camera");
        addPhoto("2", "Camera");
        addPhoto("1", "Trips");
        addPhoto("1", "Trips");
        open();

        assertEquals(2, albums.getAdapter().getCount());
        GalleryView.Album trips = (GalleryView.Album) albums.getAdapter().getItem(0);
        assertEquals("Trips", trips.getAlbumName());
        assertEquals(cover, GalleryView.Album.imageUrlOf(trips));
        // The camera album is shown first, although it is not the largest
        assertTrue(((GalleryView.Album) albums.getAdapter().getItem(1)).isSelected());
        View row = albums.getAdapter().getView(1, null, albums);
        assertEquals("Camera", ((TextView) row.findViewById(R.id.albumName)).getText().toString());
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.textview_no_gallery_image).getVisibility());

        // Tapping Trips is expected to show a "Loading..." dialog, then the grid holds its three
        // photos and the selected mark moves from Camera to Trips.
        albums.performItemClick(null, 0, 0);
        assertEquals("Loading...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
        waitFor(() -> grid.getAdapter().getCount() == 3 && !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(trips.isSelected());
        assertFalse(((GalleryView.Album) albums.getAdapter().getItem(1)).isSelected());
    }

    @Test
    public void noPhotosShowsTheNoImagesText() throws Exception {
        open();
        assertEquals(0, albums.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textview_no_gallery_image).getVisibility());
    }

    @Test
    public void pickingFillsTheStripUpToTenAndATapRemoves() throws Exception {
        addPhoto("1", "Camera");
        open();
        // Eleven picks against a cap of ten. The counter stops at "10", the eleventh pick shows
        // the limit toast, and the strip (the first child of hListView1) holds ten views. Tapping
        // a strip view removes it and lowers the counter to 9.
        pick(11);
        assertEquals("10", counter());
        assertEquals("Maximum 10 photos can be selected.", ShadowToast.getTextOfLatestToast());
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.hListView1)).getChildAt(0);
        assertEquals(10, strip.getChildCount());

        strip.getChildAt(0).performClick();
        assertEquals("9", counter());
        assertEquals(9, strip.getChildCount());
    }

    @Test
    public void nextNeedsThreePhotosThenOpensArrange() throws Exception {
        String path = addPhoto("1", "Camera");
        open();
        View next = activity.findViewById(R.id.textview_photo_counter);
        // With two picks Next only shows a toast and starts nothing. After a third pick it starts
        // the arrange screen with the picked paths in order, here the same path three times.
        pick(2);
        next.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals("select atLeast three images", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        pick(1);
        next.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArrangePhotosActivity.class.getName(), started.getComponent().getClassName());
        ArrayList<String> values = (ArrayList<String>) started.getSerializableExtra("values");
        assertEquals(List.of(path, path, path), values);
    }

    @Test
    public void theShownAlbumStaysWholeWhileATappedOneLoads() throws Exception {
        addPhoto("1", "Trips");
        addPhoto("2", "Camera");
        addPhoto("2", "Camera");
        addPhoto("1", "Trips");
        addPhoto("1", "Trips");
        open();
        // Armed after open() so only the Trips query tapped next is slowed: its cursor blocks at
        // the second row until held is released.
        MediaProvider.reached = new CountDownLatch(1);
        MediaProvider.held = new CountDownLatch(1);
        albums.performItemClick(null, 0, 0);
        // While the Trips read is stuck, the grid must still report Camera's two photos and build
        // a view for position 1 without error.
        assertTrue(MediaProvider.reached.await(10, TimeUnit.SECONDS));
        assertEquals(2, grid.getAdapter().getCount());
        grid.getAdapter().getView(1, null, grid);
        // Releasing the cursor lets the Trips load finish, after which the grid should switch to
        // its three photos.
        MediaProvider.held.countDown();
        waitFor(() -> grid.getAdapter().getCount() == 3);
    }
}
