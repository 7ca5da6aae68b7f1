package fr.daldedex.ega;

import static fr.daldedex.ega.MainActivityTest.client;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    /**
     * Takes the first child of the content frame, so it holds only for activities whose content
     * view is the WebView itself.
     */
    static WebView page(Activity activity) {
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    static PoiActivity poi(String poiId) {
        return Robolectric.buildActivity(PoiActivity.class, new Intent().putExtra("poiId", poiId)).setup().get();
    }

    /**
     * Fails the test unless the client claims the link; returns the next started activity's
     * intent, or null when the link started none.
     */
    static Intent click(Activity activity, String link) {
        assertTrue(client(page(activity)).shouldOverrideUrlLoading(page(activity), link));
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The page, then each command; a second answer for a POI adds nothing. */
    @Test
    public void poiPage() {
        PoiActivity activity = poi("11");
        assertEquals("file:///" + activity.getApplicationContext().getFilesDir() + "/poi11.html",
                shadowOf(page(activity)).getLastLoadedUrl());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Resets the saved state with a synchronous commit so the score sums below start from
        // zero.
        prefs.edit().putString("answered", "").putInt("score", 0).commit();
        assertNull(click(activity, "ega://app/answer/10"));
        // The repeated answer for POI 11 must leave the score at 10 and the id listed once.
        click(activity, "ega://app/answer/10");
        assertEquals(10, prefs.getInt("score", 0));
        assertEquals("11", prefs.getString("answered", null));
        // A fresh activity reads the same preferences; id 111 begins with 11 yet still adds its 5
        // points, giving 15 and the list "11,111".
        click(poi("111"), "ega://app/answer/5");
        assertEquals(15, prefs.getInt("score", 0));
        assertEquals("11,111", prefs.getString("answered", null));

        Intent ar = click(activity, "ega://app/ar/5/30");
        assertEquals(AR.class.getName(), ar.getComponent().getClassName());
        assertEquals("5", ar.getStringExtra("panoId"));
        assertEquals(30, ar.getIntExtra("timeout", 0));
        // The trailing timeout segment is optional: without it no timeout extra is put at all.
        assertFalse(click(activity, "ega://app/ar/5").hasExtra("timeout"));
        Intent ar2 = click(activity, "ega://app/ar2/5");
        assertEquals(AR2.class.getName(), ar2.getComponent().getClassName());
        assertEquals("5", ar2.getStringExtra("panoId"));
        Intent game = click(activity, "ega://app/game/6");
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("6", game.getStringExtra("gameId"));
    }

    @Test
    public void partnerPage() {
        Activity activity = Robolectric.buildActivity(PartnerActivity.class, new Intent().putExtra("partnerId", "4")).setup().get();
        assertEquals("file:///" + activity.getApplicationContext().getFilesDir() + "/partner4.html",
                shadowOf(page(activity)).getLastLoadedUrl());
        assertTrue(page(activity).getSettings().getJavaScriptEnabled());
    }
}
