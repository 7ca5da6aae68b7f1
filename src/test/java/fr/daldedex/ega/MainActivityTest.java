/*
 * Robolectric tests for MainActivity, the ride list screen: a WebView whose content follows the
 * chosen section, filters and search, a side menu and filter panel that slide the main view, a
 * connection-error dialog and a share action. Timed animations are advanced with idle, which moves
 * the main looper's clock instead of waiting; idle and client are also used by the other activity
 * tests.
 */
package fr.daldedex.ega;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Runs everything posted to the main looper within the given span of fake time, so delayed
     * animations and posts complete at once.
     */
    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static String url(MainActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.list)).getLastLoadedUrl();
    }

    /**
     * The WebViewClient the activity installed, so tests can feed it URLs and errors as the page
     * would.
     */
    static WebViewClient client(WebView view) {
        return shadowOf(view).getWebViewClient();
    }

    MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** What the launcher loads and shows; README's start command runs this test. */
    @Test
    public void start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("fr.daldedex.ega");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).create();
        MainActivity activity = controller.get();
        System.out.println("Ride list: " + url(activity));
        assertTrue(url(activity).startsWith("http://www.summit-trails.example/app7/allrides.php?android&lang=fr&"));
        assertTrue(url(activity).endsWith("&firstLaunch=true"));
        // Each font is read back from the view's typeface, showing the asset fonts were applied to
        // these views.
        assertEquals("fonts/OpenSans-Regular.ttf", shadowOf(((TextView) activity.findViewById(R.id.noRide)).getTypeface()).getFontDescription().getFamilyName());
        assertEquals("fonts/OpenSans-Semibold.ttf", shadowOf(((TextView) activity.findViewById(R.id.filtersButton)).getTypeface()).getFontDescription().getFamilyName());
        // Only create had run before this line; after start and resume the last load is the
        // resetBooks() call.
        controller.start().resume().visible();
        assertEquals("javascript:resetBooks()", url(activity));
        // The splash stays opaque for at least two seconds and is hidden by five.
        idle(2);
        assertEquals(1f, activity.findViewById(R.id.splash).getAlpha(), 0);
        idle(3);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.splash).getVisibility());
    }

    @Test
    public void search() {
        MainActivity activity = main();
        activity.showMenu(null);
        EditText search = activity.findViewById(R.id.search);
        search.setText("château fort");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle(1);
        // Keywords are form-encoded as UTF-8: the accented letter becomes %C3%A2 and the space a
        // plus sign.
        assertTrue(url(activity).endsWith("allrides.php?android&lang=fr&keywords=ch%C3%A2teau+fort"));
        // Searching also closes the menu, which puts the main view back and hides its mask.
        assertFalse(activity.menuOpened);
        assertEquals(0, activity.findViewById(R.id.main).getTranslationX(), 0);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.mainMask).getVisibility());
    }

    @Test
    public void panels() {
        MainActivity activity = main();
        View main = activity.findViewById(R.id.main);
        activity.showMenu(null);
        idle(1);
        // The menu slides the main view 300 to the right and the filter panel 300 to the left; a
        // second showMenu call or a tap on the mask closes whichever is open.
        assertEquals(300, main.getTranslationX(), 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mainMask).getVisibility());
        activity.showMenu(null);
        idle(1);
        assertEquals(0, main.getTranslationX(), 0);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.mainMask).getVisibility());
        activity.showFilters(null);
        idle(1);
        assertEquals(-300, main.getTranslationX(), 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.filters).getVisibility());
        activity.findViewById(R.id.mainMask).performClick();
        idle(1);
        assertEquals(0, main.getTranslationX(), 0);
        assertFalse(activity.filtersOpened);
    }

    @Test
    public void sections() {
        MainActivity activity = main();
        View filtersButton = activity.findViewById(R.id.filtersButton);
        activity.showCharacters(null);
        assertTrue(url(activity).contains("/characters.php?android&lang=fr"));
        assertEquals(View.INVISIBLE, filtersButton.getVisibility());
        activity.showPartners(null);
        assertTrue(url(activity).contains("/partners.php?android&lang=fr"));
        activity.showAbout(null);
        assertEquals("file:///android_asset/html/about.html", url(activity));
        activity.showRides(null);
        // Coming back to rides rebuilds the URL with every filter at its default: theme, approach
        // and season 0 and zone all.
        assertTrue(url(activity).endsWith("&firstLaunch=true&theme=0&approach=0&zone=all&season=0"));
        assertEquals(View.VISIBLE, filtersButton.getVisibility());
    }

    /** Each group's second button, as a tap on it sends it. */
    @Test
    public void filters() {
        MainActivity activity = main();
        int[] groups = {R.id.seasons, R.id.themes, R.id.approaches, R.id.zones};
        String[] params = {"season", "theme", "approach", "zone"};
        for (int g = 0; g < groups.length; g++) {
            ViewGroup group = activity.findViewById(groups[g]);
            // A tap sends the button's tag as the group's query value and makes that button opaque
            // while the first one drops to 0.6 alpha.
            group.getChildAt(1).performClick();
            assertTrue(url(activity).contains(params[g] + "=" + group.getChildAt(1).getTag()));
            assertEquals(1f, group.getChildAt(1).getAlpha(), 0);
            assertEquals(0.6f, group.getChildAt(0).getAlpha(), 0.001);
        }
    }

    @Test
    public void listLinks() {
        MainActivity activity = main();
        // With these preferences set, the loaded link hides the progress bar at once and makes the
        // list call showRide(7) a second later.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean("newride7", true).putLong("startTime", 5).commit();
        WebView list = activity.findViewById(R.id.list);
        assertTrue(client(list).shouldOverrideUrlLoading(list, "ega://app/loaded"));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
        idle(1);
        assertEquals("javascript:showRide(7)", url(activity));
        assertEquals(1f, activity.findViewById(R.id.listContainer).getAlpha(), 0);
        idle(1);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.mask).getVisibility());

        client(list).shouldOverrideUrlLoading(list, "ega://app/dismissAlert");
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("firstLaunch", true));

        // A ride link opens DetailActivity online, with the id taken from the last path segment.
        client(list).shouldOverrideUrlLoading(list, "ega://app/ride/3");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("3", intent.getStringExtra("rideId"));
        assertFalse(intent.getBooleanExtra("offline", true));
        // Returning false lets the WebView load ordinary web pages itself.
        assertFalse(client(list).shouldOverrideUrlLoading(list, "http://www.summit-trails.example/app7/ride.php"));
    }

    @Test
    public void connectionError() {
        MainActivity activity = main();
        WebView list = activity.findViewById(R.id.list);
        activity.showCharacters(null);
        // A host lookup failure shows a dialog, sets connectionError and hides the progress bar;
        // the positive button reloads the section that failed, here characters, and the negative
        // one falls back to the downloaded rides.
        client(list).onReceivedError(list, WebViewClient.ERROR_HOST_LOOKUP, "no host", "http://x");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(activity.connectionError);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The retry reload needs a looper step, after which the progress bar shows again.
        idle(1);
        assertTrue(url(activity).contains("/characters.php?"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
        client(list).onReceivedError(list, WebViewClient.ERROR_HOST_LOOKUP, "no host", "http://x");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(1);
        assertEquals("offlineRides", activity.currentSection);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noRide).getVisibility());
    }

    @Test
    public void downloadedRides() throws Exception {
        MainActivity activity = main();
        activity.showOfflineRides(null);
        idle(2);
        // With no offline.html in the files, the downloaded section shows the no-ride message and
        // stays online.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noRide).getVisibility());
        assertEquals(1f, activity.findViewById(R.id.noRide).getAlpha(), 0);
        assertFalse(activity.offline);

        // An empty offline.html is enough: its presence switches the list to the local file and to
        // offline mode, where the side menu view is not found.
        new FileWriter(new File(activity.getFilesDir(), "offline.html")).close();
        activity.showOfflineRides(null);
        assertEquals("file:///" + activity.getApplicationContext().getFilesDir() + "/offline.html", url(activity));
        assertTrue(activity.offline);
        assertNull(activity.findViewById(R.id.side_menu));
    }

    @Test
    public void share() {
        MainActivity activity = main();
        // Share wraps a plain-text send of the site address in a chooser, so the user picks the
        // app.
        activity.share(null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("http://www.summit-trails.example", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** On the list and on the ride page. */
    @Test
    public void doubleTaps() {
        Intent ride = new Intent().putExtra("rideId", "1");
        View[] views = {main().findViewById(R.id.list),
                Robolectric.buildActivity(DetailActivity.class, ride).setup().get().findViewById(R.id.detail)};
        for (View view : views) {
            View.OnTouchListener touch = shadowOf(view).getOnTouchListener();
            // The first down is passed on, a second down at the same point and time is consumed,
            // and after a move a further down is passed on again.
            assertFalse(touch.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
            assertTrue(touch.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
            touch.onTouch(view, MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 300, 0));
            assertFalse(touch.onTouch(view, MotionEvent.obtain(20, 20, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        }
    }
}
