/*
 * Robolectric tests for the music picker, with a Default tab of 13 songs and a Storage tab of
 * device songs from a fake MediaStore provider. setUp sets the shadow MediaPlayer's invalid-state
 * behaviour, makes every source report a 10-second length, and clears the provider rows. tearDown
 * undoes that property, the chosen music and the server URL. Helpers find fragments by class,
 * scroll rows into view and click views in them, idling the main looper a second after each step.
 * Tests cover previews, downloads from a local socket server, the no-internet dialog, storage
 * filtering and search, the trim screen, and failed previews.
 */
package com.dalritia.music;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static java.nio.charset.StandardCharsets.US_ASCII;
import static org.robolectric.Shadows.shadowOf;

import com.dalritia.TestProvider;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalritia.MyApplication;
import com.dalritia.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicActivityTest {

    /** The device's songs as MediaStore gives them. */
    public static class MediaProvider extends TestProvider {
        /**
         * Each row is {_id, title, _data, _display_name, duration}. query ignores selection and
         * returns every row, so any filtering the tests see is done by the app.
         */
        static final List<Object[]> rows = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "title", "_data", "_display_name", "duration"});
            rows.forEach(cursor::addRow);
            return cursor;
        }
    }

    private MusicActivity activity;

    @Before
    public void setUp() {
        System.setProperty("robolectric.shadowMediaPlayer.invalidStateBehavior", "EMULATE");
        // MediaInfo(10000, 0) gives every source a 10 000 ms length and no preparation delay, so
        // any song prepares and plays. One test later swaps in a provider returning null so that
        // sources fail.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        MediaProvider.rows.clear();
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.shadowMediaPlayer.invalidStateBehavior");
        // The chosen music lives on the application singleton and the server URL is static, so
        // both must be reset or they would carry into the next test.
        MyApplication.getInstance().setMusicData(null);
        MusicActivity.URL_MUSIC_SERVER = "https://storage.example/birthday_music/";
    }

    static void idle() {
        // Runs main-looper tasks due within one second of virtual time, covering work posted with
        // short delays after a click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void open() {
        activity = Robolectric.buildActivity(MusicActivity.class).setup().get();
        idle();
    }

    private <T extends Fragment> T fragment(Class<T> type) {
        // Searches the fragments attached to the activity's support manager. A missing one throws
        // AssertionError naming its class, so the test fails with a clear message.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private RecyclerView list(Class<? extends Fragment> type) {
        return fragment(type).getView().findViewById(R.id.musicRecyclerView);
    }

    private static View row(RecyclerView list, int position) {
        // RecyclerView binds holders only near the visible area, and
        // findViewHolderForAdapterPosition returns null for an unbound position, so the row is
        // scrolled to and laid out first.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void tap(Class<? extends Fragment> type, int position, int view) {
        row(list(type), position).findViewById(view).performClick();
        idle();
    }

    private boolean selectShown(Class<? extends Fragment> type, int position) {
        // A visible ringtone_selection control is how these tests tell that a row is the one
        // playing.
        return row(list(type), position).findViewById(R.id.ringtone_selection).getVisibility() == View.VISIBLE;
    }

    private void openStorageTab() {
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).view.performClick();
        idle();
    }

    private static void addSong(String title, String path, long duration) {
        // Ids start at 1, and the title doubles as the display name.
        MediaProvider.rows.add(new Object[]{MediaProvider.rows.size() + 1, title, path, title, duration});
    }

    @Test
    public void opensOnDefaultAndStorageTabsAndBackCloses() {
        open();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals("Default", tabs.getTabAt(0).getText().toString());
        assertEquals("Storage", tabs.getTabAt(1).getText().toString());
        // The Default tab is expected to list 13 songs before any server or provider data is
        // involved.
        assertEquals(13, list(OnlineMusicFragment.class).getAdapter().getItemCount());
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bundledSongPlaysInALoopStopsAndIsSelected() throws Exception {
        open();
        OnlineMusicFragment online = fragment(OnlineMusicFragment.class);
        // Play on row 0 should start a looping preview and show its select control. The song is
        // expected to be copied byte for byte from assets/ringtones/ringtone1.mp3 into
        // files/music/temp.mp3.
        tap(OnlineMusicFragment.class, 0, R.id.r_play_button2);
        assertTrue(online.mediaPlayer.isPlaying());
        assertTrue(online.mediaPlayer.isLooping());
        assertTrue(selectShown(OnlineMusicFragment.class, 0));
        File temp = new File(activity.getFilesDir(), "music/temp.mp3");
        try (InputStream asset = activity.getAssets().open("ringtones/ringtone1.mp3")) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(temp.toPath()));
        }

        // A second tap on the same row is expected to stop playback, clear mediaPlayer to null and
        // hide the select control.
        tap(OnlineMusicFragment.class, 0, R.id.r_play_button2);
        assertNull(online.mediaPlayer);
        assertFalse(selectShown(OnlineMusicFragment.class, 0));

        // Selecting row 3 while it plays should store the temp.mp3 path as the chosen track and
        // finish the activity.
        tap(OnlineMusicFragment.class, 3, R.id.r_play_button2);
        tap(OnlineMusicFragment.class, 3, R.id.ringtone_selection);
        assertEquals(temp.getAbsolutePath(), MyApplication.getInstance().getMusicData().track_data);
        assertTrue(activity.isFinishing());
    }

    /** Serves song 1 whole, breaks song 2 off mid-stream, and has no other song. */
    private static ServerSocket startSongServer(byte[] song) throws IOException {
        // Listens on loopback with port 0, so the system picks the port, and a backlog of 10. For
        // each connection it takes the path from the request line and skips header lines up to the
        // blank one before answering.
        ServerSocket server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            while (true) {
                try (Socket socket = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), US_ASCII));
                    String path = in.readLine().split(" ")[1];
                    while (!in.readLine().isEmpty()) {
                    }
                    OutputStream out = socket.getOutputStream();
                    if (path.equals("/birthday_music/birthday_music1.mp3")) {
                        out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + song.length + "\r\nConnection: close\r\n\r\n").getBytes(US_ASCII));
                        out.write(song);
                    } else if (path.equals("/birthday_music/birthday_music2.mp3")) {
                        // The chunk header announces 0x3e8 = 1000 bytes and exactly 1000 are
                        // written, but no closing zero-size chunk follows, so the body ends early
                        // when the socket closes.
                        out.write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\nConnection: close\r\n\r\n3e8\r\n".getBytes(US_ASCII));
                        out.write(song, 0, 1000);
                    } else {
                        out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(US_ASCII));
                    }
                    out.flush();
                } catch (IOException e) {
                    return;
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
        return server;
    }

    @Test
    public void onlineSongDownloadsAndPlaysOfflineFromItsCopy() throws Exception {
        byte[] song;
        try (InputStream asset = RuntimeEnvironment.getApplication().getAssets().open("ringtones/ringtone2.mp3")) {
            song = asset.readAllBytes();
        }
        try (ServerSocket server = startSongServer(song)) {
            MusicActivity.URL_MUSIC_SERVER = "http://127.0.0.1:" + server.getLocalPort() + "/birthday_music/";
            // Runs AsyncTask work inline on the calling thread, so a download has finished by the
            // time tap returns and its outcome can be checked right away.
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            open();
            OnlineMusicFragment online = fragment(OnlineMusicFragment.class);
            File dir = new File(activity.getFilesDir(), "music");

            // Row 5 is expected to fetch birthday_music1 from the server, save it as Music-6.mp3
            // and play it.
            tap(OnlineMusicFragment.class, 5, R.id.r_play_button2);
            assertEquals("Downloading...", online.loadingText.getText().toString());
            assertArrayEquals(song, Files.readAllBytes(new File(dir, "Music-6.mp3").toPath()));
            assertTrue(online.mediaPlayer.isPlaying());
            assertTrue(selectShown(OnlineMusicFragment.class, 5));

            // a download broken off leaves no file that would pass for a downloaded song
            tap(OnlineMusicFragment.class, 6, R.id.r_play_button2);
            assertEquals("Downloading Fail", ShadowToast.getTextOfLatestToast());
            assertFalse(new File(dir, "Music-7.mp3").exists());
            // Resetting toasts makes the next check prove that row 7 raised its own failure toast,
            // not the one left from row 6.
            ShadowToast.reset();
            tap(OnlineMusicFragment.class, 7, R.id.r_play_button2);
            assertEquals("Downloading Fail", ShadowToast.getTextOfLatestToast());
            assertFalse(new File(dir, "Music-8.mp3").exists());
        }

        // With the server closed and no active network, row 8, never downloaded, should open the
        // no-internet dialog, which bt_close dismisses.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        tap(OnlineMusicFragment.class, 8, R.id.r_play_button2);
        Dialog noInternet = ShadowDialog.getLatestDialog();
        assertTrue(noInternet.isShowing());
        noInternet.findViewById(R.id.bt_close).performClick();
        assertFalse(noInternet.isShowing());

        // Row 5 must still play from its saved copy while offline, and selecting it should store
        // that file's path as the chosen track.
        tap(OnlineMusicFragment.class, 5, R.id.r_play_button2);
        assertTrue(fragment(OnlineMusicFragment.class).mediaPlayer.isPlaying());
        tap(OnlineMusicFragment.class, 5, R.id.ringtone_selection);
        assertEquals(new File(activity.getFilesDir(), "music/Music-6.mp3").getAbsolutePath(),
                MyApplication.getInstance().getMusicData().track_data);
    }

    @Test
    public void storageTabListsTheDeviceSongsAndPreviewsOne() {
        open();
        openStorageTab();
        // The Storage tab is opened once before any songs exist, so the empty view is expected.
        assertEquals(View.VISIBLE, fragment(SdMusicFragment.class).emptyView.getVisibility());

        // Of these four songs the assertions expect only Beach Song and Party Time to be listed,
        // with Party Time at row 1; Memo and Silent are left out.
        addSong("Beach Song", "/sdcard/Music/beach.mp3", 90000);
        addSong("Memo", "/sdcard/Recordings/memo.m4a", 5000);
        addSong("Party Time", "/sdcard/Music/party.mp3", 120000);
        addSong("Silent", "/sdcard/Music/silent.mp3", 0);
        // The activity is reopened because the songs were added after the first open.
        open();
        openStorageTab();
        RecyclerView songs = list(SdMusicFragment.class);
        assertEquals(2, songs.getAdapter().getItemCount());
        assertEquals("Party Time", ((TextView) row(songs, 1).findViewById(R.id.ringtone_title)).getText().toString());
        assertEquals(View.GONE, fragment(SdMusicFragment.class).emptyView.getVisibility());

        // Play on the same storage row toggles: the first tap shows its select control and the
        // second hides it.
        tap(SdMusicFragment.class, 1, R.id.play_button);
        assertTrue(selectShown(SdMusicFragment.class, 1));
        tap(SdMusicFragment.class, 1, R.id.play_button);
        assertFalse(selectShown(SdMusicFragment.class, 1));
    }

    @Test
    public void storageSearchFiltersTitlesAndLeavesWithTheDefaultTab() {
        addSong("Beach Song", "/sdcard/Music/beach.mp3", 90000);
        addSong("Party Time", "/sdcard/Music/party.mp3", 120000);
        open();
        View searchIcon = activity.findViewById(R.id.search_icon);
        // The search icon is hidden on the Default tab; once it is clicked on the Storage tab, the
        // search layout shows and the action layout hides.
        assertEquals(View.INVISIBLE, searchIcon.getVisibility());
        openStorageTab();
        searchIcon.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_layout).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.action_layout).getVisibility());

        EditText search = activity.findViewById(R.id.editText_search);
        RecyclerView songs = list(SdMusicFragment.class);
        // "PAR" finds "Party Time", so matching ignores case. "zzz" matches nothing and shows the
        // empty view, and an empty query restores both songs.
        search.setText("PAR");
        idle();
        assertEquals(1, songs.getAdapter().getItemCount());
        assertEquals("Party Time", ((TextView) row(songs, 0).findViewById(R.id.ringtone_title)).getText().toString());
        search.setText("zzz");
        assertEquals(View.VISIBLE, fragment(SdMusicFragment.class).emptyView.getVisibility());
        search.setText("");
        assertEquals(2, songs.getAdapter().getItemCount());
        assertEquals(View.GONE, fragment(SdMusicFragment.class).emptyView.getVisibility());

        search.setText("beach");
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(0).view.performClick();
        idle();
        assertEquals("", search.getText().toString());
        assertEquals(View.INVISIBLE, searchIcon.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.action_layout).getVisibility());
    }

    @Test
    public void storageSelectOpensTheTrimScreenWithTheSong() {
        addSong("Beach Song", "/sdcard/Music/beach.mp3", 90000);
        open();
        openStorageTab();
        // Selecting a storage song should open RaindropEditActivity with the song's path and the
        // type "storage", and finish the music screen.
        tap(SdMusicFragment.class, 0, R.id.ringtone_selection);
        Intent trim = shadowOf(activity).getNextStartedActivity();
        assertEquals(RaindropEditActivity.class.getName(), trim.getComponent().getClassName());
        assertEquals("/sdcard/Music/beach.mp3", trim.getStringExtra("music"));
        assertEquals("storage", trim.getStringExtra("music_type"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void songsThatCannotBeDecodedLeaveNoOtherRowMarked() throws Exception {
        addSong("Beach Song", "/sdcard/Music/beach.mp3", 90000);
        addSong("Party Time", "/sdcard/Music/party.mp3", 120000);
        open();
        openStorageTab();
        tap(SdMusicFragment.class, 0, R.id.play_button);
        assertTrue(selectShown(SdMusicFragment.class, 0));
        // After row 0 plays, the media-info provider returns null, so row 1's source fails. Row 0
        // is then expected to lose its select mark as well.
        ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        tap(SdMusicFragment.class, 1, R.id.play_button);
        assertFalse(selectShown(SdMusicFragment.class, 0));

        // a cached download cut short
        Files.write(new File(activity.getFilesDir(), "music/Music-6.mp3").toPath(), new byte[]{1, 2, 3});
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(0).view.performClick();
        idle();
        tap(OnlineMusicFragment.class, 5, R.id.r_play_button2);
        assertNull(fragment(OnlineMusicFragment.class).mediaPlayer);
        assertFalse(selectShown(OnlineMusicFragment.class, 5));
    }
}
