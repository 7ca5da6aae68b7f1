/*
 * Robolectric tests for DetailActivity, driven through its WebView client. ride builds the
 * activity for a ride id and an offline flag, click passes an app link to shouldOverrideUrlLoading
 * and requires it to be consumed, and url reads the last URL the detail view loaded, which is also
 * how javascript: calls into the page show up. The footer the page gets depends on the
 * "newride<id>" preference.
 */
package fr.daldedex.ega;

import static fr.daldedex.ega.MainActivityTest.client;
import static fr.daldedex.ega.MainActivityTest.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    static DetailActivity ride(String rideId, boolean offline) {
        Intent intent = new Intent().putExtra("rideId", rideId).putExtra("offline", offline);
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    static void click(DetailActivity activity, String link) {
        WebView detail = activity.findViewById(R.id.detail);
        assertTrue(client(detail).shouldOverrideUrlLoading(detail, link));
    }

    static String url(DetailActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.detail)).getLastLoadedUrl();
    }

    @Test
    public void page() {
        // Online, the page comes from the server with the ride id URL-encoded, so "a b" becomes
        // a%20b.
        assertEquals("https://www.rides.example/app7/ridedetail.php?android&id=a%20b", url(ride("a b", false)));
        DetailActivity activity = ride("1", true);
        assertEquals("file:///" + activity.getApplicationContext().getFilesDir() + "/ride1.html", url(activity));
        // The view starts transparent; after the loaded link and two seconds of main-looper time
        // it is opaque and the mask is hidden.
        assertEquals(0, activity.findViewById(R.id.detail).getAlpha(), 0);
        click(activity, "ega://app/loaded");
        idle(2);
        assertEquals(1, activity.findViewById(R.id.detail).getAlpha(), 0);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.mask).getVisibility());
        assertEquals("javascript:showDownloadFooter()", url(activity));
        // Once "newride1" is set, the same loaded link picks the start footer instead of the
        // download one.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("newride1", true).commit();
        click(activity, "ega://app/loaded");
        idle(1);
        assertEquals("javascript:showStartFooter()", url(activity));
    }

    /** From the content server stand-in; a ride it lacks leaves the download footer. */
    @Test
    public void download() throws Exception {
        HttpServer server = ContentServer.start(new File("stubs/rides"), 0);
        try {
            // AsyncTasks now run on the calling thread, so RideLoader's download finishes inside
            // the click and idle then lets its result reach the activity.
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            DetailActivity activity = ride("1", false);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            // Port 0 let the system pick a free port for the HTTP server, read back here; both
            // activities use the same default preferences, so both download from it.
            prefs.edit().putString("server", "http://127.0.0.1:" + server.getAddress().getPort() + "/").commit();
            DetailActivity missing = ride("9", false);
            click(missing, "ega://app/loaded");
            idle(1);
            click(missing, "ega://app/download");
            idle(1);
            // Ride 9 is not served, so the download fails: no flag is set and the footer stays on
            // download.
            assertFalse(prefs.getBoolean("newride9", false));
            assertEquals("javascript:showDownloadFooter()", url(missing));

            click(activity, "ega://app/download");
            idle(1);
            assertTrue(prefs.getBoolean("newride1", false));
            assertEquals("javascript:showStartFooter()", url(activity));
            File files = activity.getFilesDir();
            // The checked files show that one zip carries a nested folder such as game6/ besides
            // HTML, JSON, images and audio.
            assertTrue(RideLoader.readFileAsString(files + "/ride1.json").contains("\"challenge\": \"score\""));
            for (String name : new String[] {"ride1.html", "offline.html", "character1", "poi11.html", "partner4.html",
                    "pano5_5.jpg", "panosound5.mp3", "game6/index.html", "instructions6.html", "epilogue6.html"}) {
                assertTrue(name, new File(files, name).length() > 0);
            }
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void start() {
        DetailActivity activity = ride("1", true);
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("answered", "11").putInt("score", 10).putLong("startTime", 5).commit();
        // Starting clears "answered", zeroes "score", stamps "startTime", records the ride as
        // "challengeId" and opens the map for it.
        click(activity, "ega://app/start");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals("", prefs.getString("answered", null));
        assertEquals(0, prefs.getInt("score", -1));
        // startTime is kept in seconds and checked to within two seconds of now.
        assertEquals(System.currentTimeMillis() / 1000, prefs.getLong("startTime", 0), 2);
        assertEquals("1", prefs.getString("challengeId", null));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("rideId"));
    }
}
