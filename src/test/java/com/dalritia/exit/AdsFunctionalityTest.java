/*
 * Robolectric tests for the promo sync. A JDK HttpServer on a free loopback port serves the
 * all-apps list, the numbers list that assigns apps to the main and exit slots, and icon images.
 * The static server URLs on BirthdayVideoStart are pointed at that server. The first test opens
 * the start screen, polls until exitAds.txt is written and slot 6 shows its app, then checks the
 * icon file, the exit-thread flag and the Play link. The second runs AdsFunctionality three times
 * to check that an icon whose download failed is fetched again.
 */
package com.dalritia.exit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.dalritia.BirthdayVideoStart;
import com.dalritia.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

/**
 * The start screen, online, syncs the promo lists from a local server standing in for the app's
 * ad servers, and shows the synced apps.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsFunctionalityTest {
    /**
     * Read when the test instance is built, before a test rewrites the static URLs, so stop can
     * put them back for later tests.
     */
    private final String[] urls = {BirthdayVideoStart.URL_SERVER, BirthdayVideoStart.URL_NUMBERS_SERVER, BirthdayVideoStart.URL_ICONS_SERVER};
    private HttpServer server;

    /**
     * Declares the exact body length with status 200; closing the response stream ends the
     * exchange.
     */
    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The saver thread deletes the file before it writes it anew, so a missing file reads as empty. */
    private static String contents(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    @After
    public void stop() {
        // stop(0) closes the server without waiting for exchanges still running.
        server.stop(0);
        BirthdayVideoStart.URL_SERVER = urls[0];
        BirthdayVideoStart.URL_NUMBERS_SERVER = urls[1];
        BirthdayVideoStart.URL_ICONS_SERVER = urls[2];
    }

    @Test
    public void startScreenSyncsListsAndIconsFromTheServerAndShowsThem() throws Exception {
        // Builds eight apps, "Server 1" to "Server 8", each with an icon link equal to its number
        // and a Play link ending in it. The numbers JSON puts 1 to 6 in main_ads and 7 and 8 in
        // exit_ads, so slot 6 should read "Server 6" and exitAds.txt should hold "Server 8".
        StringBuilder all = new StringBuilder("{\"version\":{\"number\":2},\"all_ads\":[");
        for (int i = 1; i <= 8; i++) {
            all.append(i > 1 ? "," : "").append("{\"app_name\":\"Server ").append(i).append("\",\"app_icon_link\":\"").append(i)
                    .append("\",\"app_play_store_link\":\"market://details?id=server.app").append(i).append("\",\"version_number\":1}");
        }
        byte[] allApps = all.append("]}").toString().getBytes(StandardCharsets.UTF_8);
        String numbers = "{\"exit_ads\":{\"app_numbers\":\"7,8\"},\"main_ads\":{\"app_numbers\":\"1,2,3,4,5,6\"}}";
        ByteArrayOutputStream icon = new ByteArrayOutputStream();
        // An 8x8 PNG encoded in memory, so every icon request returns a real image.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", icon);
        // Port 0 lets the system choose a free port; the chosen one is read back into base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/all", exchange -> send(exchange, allApps));
        server.createContext("/numbers", exchange -> send(exchange, numbers.getBytes(StandardCharsets.UTF_8)));
        // HttpServer matches contexts by path prefix, so this one answers every icon path under
        // /icons/.
        server.createContext("/icons/", exchange -> send(exchange, icon.toByteArray()));
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        BirthdayVideoStart.URL_SERVER = base + "/all";
        BirthdayVideoStart.URL_NUMBERS_SERVER = base + "/numbers";
        BirthdayVideoStart.URL_ICONS_SERVER = base + "/icons/";

        BirthdayVideoStart activity = Robolectric.buildActivity(BirthdayVideoStart.class).setup().get();
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Glauncherads");
        // Polls for up to 100 × 50 ms, about 5 seconds; while the file is missing contents returns
        // "" and the loop keeps waiting.
        for (int i = 0; i < 100 && !contents(new File(folder, "exitAds.txt")).contains("Server 8"); i++) {
            Thread.sleep(50);
        }
        TextView label = activity.findViewById(R.id.app6n);
        // The label changes on the main thread, so each pass also advances the main looper by 100
        // ms of virtual time to run posted updates.
        for (int i = 0; i < 100 && !label.getText().toString().equals("Server 6"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        assertEquals("Server 6", label.getText().toString());
        assertTrue(new File(folder, "apps/6.webp").length() > 0);
        assertTrue(contents(new File(folder, "exitAds.txt")).contains("Server 8"));
        assertTrue(BirthdayVideoStart.isExitThreadCompleted());
        activity.findViewById(R.id.iapp6).performClick();
        assertEquals("market://details?id=server.app6", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void anIconWhoseUpdateFailsIsDownloadedAgainOnTheNextSync() throws Exception {
        // One-element arrays act as mutable holders the handler lambdas read, so each sync can
        // change the list body and icon status without new contexts.
        String[] all = new String[1];
        int[] iconStatus = new int[1];
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/all", exchange -> send(exchange, all[0].getBytes(StandardCharsets.UTF_8)));
        server.createContext("/numbers", exchange -> send(exchange,
                "{\"exit_ads\":{\"app_numbers\":\"2\"},\"main_ads\":{\"app_numbers\":\"1\"}}".getBytes(StandardCharsets.UTF_8)));
        server.createContext("/icons/", exchange -> {
            if (iconStatus[0] == 200) {
                send(exchange, new byte[]{1, 2, 3});
            } else {
                // A length of -1 sends no body, and closing ends the exchange, so the client gets
                // only the error status.
                exchange.sendResponseHeaders(iconStatus[0], -1);
                exchange.close();
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        BirthdayVideoStart.URL_SERVER = base + "/all";
        BirthdayVideoStart.URL_NUMBERS_SERVER = base + "/numbers";
        BirthdayVideoStart.URL_ICONS_SERVER = base + "/icons/";
        // Both callbacks do nothing; the test waits on mainAds.txt instead of on the listener.
        ThreadCompleteListener listener = new ThreadCompleteListener() {
            @Override
            public void notifyOfExitThreadComplete() {
            }

            @Override
            public void notifyOfMainThreadComplete() {
            }
        };
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Glauncherads");

        // The first sync fetches icon 1 at version 1, the second offers version 2 but its download
        // fails, and the third serves it again.
        for (int sync = 1; sync <= 3; sync++) {
            // Sync 1 offers icon version 1 and serves it, sync 2 offers version 2 with a 404, and
            // sync 3 offers version 2 again with a 200. The list version rises 1, 2, 3, so each
            // run sees a new list.
            int iconVersion = sync == 1 ? 1 : 2;
            all[0] = "{\"version\":{\"number\":" + sync + "},\"all_ads\":[{\"app_name\":\"One\",\"app_icon_link\":\"1\",\"app_play_store_link\":\"market://details?id=one\",\"version_number\":"
                    + iconVersion + "},{\"app_name\":\"Two\",\"app_icon_link\":\"2\",\"app_play_store_link\":\"market://details?id=two\",\"version_number\":1}]}";
            iconStatus[0] = sync == 2 ? 404 : 200;
            // run() is called directly on the test thread. The poll after it waits until
            // mainAds.txt shows this sync's icon version, so the next sync starts from the saved
            // state.
            new AdsFunctionality(RuntimeEnvironment.getApplication(), listener).run();
            File mainAds = new File(folder, "mainAds.txt");
            for (int i = 0; i < 100 && !contents(mainAds).contains("\"version_number\":" + iconVersion); i++) {
                Thread.sleep(50);
            }
        }

        // Three bytes is what the icon handler sends on success, so icon 1 is expected to hold a
        // full download once the third sync is done.
        assertEquals(3, new File(folder, "apps/1.webp").length());
    }
}
