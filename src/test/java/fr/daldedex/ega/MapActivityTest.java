/*
 * Robolectric tests for MapActivity on the sample ride 1, whose stub JSON has its challenge value
 * rewritten to "score", "yes" or "no" to exercise the three modes. map builds and shows the
 * activity with GPS enabled, fix feeds a GPS location and then advances six seconds of looper
 * time, and icon reads the resource id from a marker's options. Map state is checked through the
 * fields the map classes expose: markers, polylines, camera, overlays and the click listener.
 */
package fr.daldedex.ega;

import static fr.daldedex.ega.MainActivityTest.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    ActivityController<MapActivity> controller;

    @Before
    public void media() {
        // Every media source gets a 600000 ms (ten-minute) duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    /** The sample ride's JSON and character, as a download leaves them, with the given mode. */
    MapActivity map(String challenge) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The replace touches every quoted "score" in the JSON, so it relies on that text
        // appearing only as the challenge value.
        String json = new String(Files.readAllBytes(new File("stubs/rides/1/ride1.json").toPath()), "UTF-8");
        Files.write(new File(context.getFilesDir(), "ride1.json").toPath(),
                json.replace("\"score\"", "\"" + challenge + "\"").getBytes("UTF-8"));
        Files.copy(new File("stubs/rides/1/character1").toPath(), new File(context.getFilesDir(), "character1").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        controller = Robolectric.buildActivity(MapActivity.class, new Intent().putExtra("rideId", "1")).create();
        // GPS is enabled after create, once locationManager exists, and before start and resume
        // run.
        shadowOf(controller.get().locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return controller.start().resume().visible().get();
    }

    void fix(MapActivity activity, double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf(activity.locationManager).simulateLocation(location);
        idle(6);
    }

    static int icon(Marker marker) {
        return marker.options.icon.resourceId;
    }

    /** A "score" ride then a "yes" ride. */
    @Test
    public void map() throws Exception {
        MapActivity activity = map("score");
        GoogleMap map = activity.mMap;
        // Score mode: three POI markers with numbered icons whose titles are their ids, then the
        // partner coupon titled "partner" plus its id.
        assertEquals(4, map.markers.size());
        assertEquals(R.drawable.poi1, icon(map.markers.get(0)));
        assertEquals(R.drawable.poi3, icon(map.markers.get(2)));
        assertEquals("13", map.markers.get(2).getTitle());
        assertEquals(45.1020, map.markers.get(2).options.position.latitude, 0);
        assertEquals("partner4", map.markers.get(3).getTitle());
        assertEquals(R.drawable.coupon, icon(map.markers.get(3)));
        // The route is two polylines: a wider, darker one beneath a narrower, lighter one with
        // three points.
        assertEquals(2, map.polylines.size());
        PolylineOptions under = map.polylines.get(0), over = map.polylines.get(1);
        assertEquals(Color.rgb(122, 68, 49), under.color);
        assertEquals(Color.rgb(228, 217, 184), over.color);
        assertTrue(under.width > over.width && under.zIndex < over.zIndex);
        assertEquals(3, over.points.size());
        assertEquals(5.7010, over.points.get(1).longitude, 0);
        // The camera fits the ride's bounds, corners 45.1000/5.7000 and 45.1020/5.7010, with
        // padding 50.
        assertEquals(45.1000, map.camera.bounds.southwest.latitude, 0);
        assertEquals(5.7000, map.camera.bounds.southwest.longitude, 0);
        assertEquals(45.1020, map.camera.bounds.northeast.latitude, 0);
        assertEquals(5.7010, map.camera.bounds.northeast.longitude, 0);
        assertEquals(50, map.camera.padding);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.mapType);
        // Satellite imagery gets a tile overlay from CustomMapTileProvider, and the zoom buttons
        // are off.
        assertTrue(map.tileOverlays.get(0).tileProvider instanceof CustomMapTileProvider);
        assertFalse(map.getUiSettings().zoomControlsEnabled);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scoreBlock).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.close).getVisibility());
        assertFalse(activity.challenge);

        // In "yes" mode the POIs share the plain icon, the third marker takes the end icon, no
        // route is drawn and challenge is true.
        map = map("yes").mMap;
        assertEquals(R.drawable.poi, icon(map.markers.get(0)));
        assertEquals(R.drawable.poi, icon(map.markers.get(1)));
        assertEquals(R.drawable.end, icon(map.markers.get(2)));
        assertEquals(0, map.polylines.size());
        assertTrue(controller.get().challenge);

        activity = map("no");
        // Mode "no" is the reverse of score mode here: no score block, but a visible close button.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.scoreBlock).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.close).getVisibility());

        // A ride with no route keeps its markers and the camera where it was.
        String json = new String(Files.readAllBytes(new File("stubs/rides/1/ride1.json").toPath()), "UTF-8");
        // The regex empties the polyline string; without a route no camera move is made, even
        // after noFollow.
        Files.write(new File(activity.getFilesDir(), "ride9.json").toPath(),
                json.replaceAll("\"polyline\": \"[^\"]*\"", "\"polyline\": \"\"").getBytes("UTF-8"));
        activity = Robolectric.buildActivity(MapActivity.class, new Intent().putExtra("rideId", "9")).setup().get();
        assertEquals(4, activity.mMap.markers.size());
        assertNull(activity.mMap.camera);
        activity.noFollow(null);
        assertNull(activity.mMap.camera);

        // A ride whose file is missing closes the map.
        assertTrue(Robolectric.buildActivity(MapActivity.class, new Intent().putExtra("rideId", "8")).setup().get().isFinishing());
    }

    @Test
    public void timerAndScore() throws Exception {
        MapActivity activity = map("score");
        TextView time = activity.findViewById(R.id.timeText);
        // startTime is in epoch seconds: 125 s back shows 02:05, and the pattern allows up to two
        // seconds of drift.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putLong("startTime", System.currentTimeMillis() / 1000 - 125).putInt("score", 7).commit();
        idle(1);
        assertTrue(time.getText().toString(), time.getText().toString().matches("02:0[5-7]"));
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putLong("startTime", System.currentTimeMillis() / 1000 - 3725).commit();
        idle(1);
        // Minutes are not wrapped into hours: 3725 s shows as 62:05.
        assertTrue(time.getText().toString(), time.getText().toString().matches("62:0[5-7]"));
        controller.pause().resume();
        // After a pause and resume the score shows with two digits, so 7 becomes 07.
        assertEquals("07", ((TextView) activity.findViewById(R.id.scoreText)).getText().toString());

        String shown = time.getText().toString();
        // After destroy the timer no longer updates the view, even when startTime changes.
        controller.pause().stop().destroy();
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putLong("startTime", 0).commit();
        idle(2);
        assertEquals(shown, time.getText().toString());
    }

    @Test
    public void position() throws Exception {
        MapActivity activity = map("score");
        View banner = activity.findViewById(R.id.banner);
        // The banner rests 450 below its shown position while no POI is selected and slides to 0
        // when one is.
        assertEquals(450, banner.getTranslationY(), 0);
        fix(activity, 45.1000, 5.7000);
        assertEquals("", activity.userMarker.getTitle());
        assertEquals(R.drawable.location, icon(activity.userMarker));
        assertEquals(0, banner.getTranslationY(), 0);
        // A fix at POI 11's spot selects it, fills the banner from the ride data, loads the
        // character avatar and starts its audio.
        assertEquals("11", activity.currentPoiId);
        assertEquals("La fontaine", ((TextView) activity.findViewById(R.id.poiTitle)).getText().toString());
        assertEquals("1895", ((TextView) activity.findViewById(R.id.poiSubtitle)).getText().toString());
        assertNotNull(shadowOf(((ImageView) activity.findViewById(R.id.avatar)).getDrawable()));
        assertTrue(activity.mp.isPlaying());
        // Audio paused by the user stays paused when a nearby fix keeps the same POI; reaching POI
        // 12 starts playback again.
        activity.mp.pause();
        fix(activity, 45.1001, 5.7001);
        assertEquals(45.1001, activity.userMarker.options.position.latitude, 0);
        assertFalse(activity.mp.isPlaying());
        fix(activity, 45.1010, 5.7010);
        assertEquals("12", activity.currentPoiId);
        assertTrue(activity.mp.isPlaying());
        // In score mode, moving far from every POI leaves the banner up; in yes mode it slides
        // back to 450.
        fix(activity, 45.2, 5.8);
        assertEquals(0, banner.getTranslationY(), 0);

        activity = map("yes");
        fix(activity, 45.1020, 5.7000);
        assertEquals(0, activity.findViewById(R.id.banner).getTranslationY(), 0);
        fix(activity, 45.2, 5.8);
        assertEquals(450, activity.findViewById(R.id.banner).getTranslationY(), 0);
    }

    @Test
    public void markerTapsAndBanner() throws Exception {
        MapActivity activity = map("score");
        GoogleMap map = activity.mMap;
        // A partner marker tap is consumed and opens PartnerActivity with id 4, matching the title
        // partner4.
        assertTrue(map.markerClickListener.onMarkerClick(map.markers.get(3)));
        Intent partner = shadowOf(activity).getNextStartedActivity();
        assertEquals(PartnerActivity.class.getName(), partner.getComponent().getClassName());
        assertEquals("4", partner.getStringExtra("partnerId"));
        // A POI tap shows that POI in the banner; showPoi then opens PoiActivity for it and
        // closeBanner slides the banner away.
        map.markerClickListener.onMarkerClick(map.markers.get(1));
        idle(1);
        assertEquals("Le lavoir", ((TextView) activity.findViewById(R.id.poiTitle)).getText().toString());
        assertEquals(0, activity.findViewById(R.id.banner).getTranslationY(), 0);
        activity.showPoi(null);
        Intent poi = shadowOf(activity).getNextStartedActivity();
        assertEquals(PoiActivity.class.getName(), poi.getComponent().getClassName());
        assertEquals("12", poi.getStringExtra("poiId"));
        activity.closeBanner(null);
        idle(1);
        assertEquals(450, activity.findViewById(R.id.banner).getTranslationY(), 0);
        fix(activity, 45.3, 5.9);
        // Tapping the user's own marker starts nothing.
        map.markerClickListener.onMarkerClick(activity.userMarker);
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity = map("yes");
        // In yes mode, taps on the first and fourth markers select nothing and open nothing.
        activity.mMap.markerClickListener.onMarkerClick(activity.mMap.markers.get(0));
        activity.mMap.markerClickListener.onMarkerClick(activity.mMap.markers.get(3));
        assertNull(activity.currentPoiId);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void follow() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The orientation sensor is added before the activity is built, so the activity can
        // register for it.
        Sensor compass = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).addSensor(compass);
        MapActivity activity = map("score");
        fix(activity, 45.1015, 5.7005);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.followMode).getVisibility());
        activity.findViewById(R.id.followMode).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.freeMode).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.followMode).getVisibility());
        // In follow mode the camera centres on the last fix and the heading 91.6 is rounded to
        // bearing 92.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(compass, new float[] {91.6f, 0, 0}).build());
        assertEquals(45.1015, activity.mMap.camera.position.target.latitude, 0);
        assertEquals(92, activity.mMap.camera.position.bearing, 0);
        // Free mode restores the same bounds object, and later compass readings leave the camera
        // alone.
        activity.findViewById(R.id.freeMode).performClick();
        assertSame(activity.bounds, activity.mMap.camera.bounds);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.followMode).getVisibility());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(compass, new float[] {10, 0, 0}).build());
        assertSame(activity.bounds, activity.mMap.camera.bounds);
        controller.pause().stop().destroy();
        // Destroy unregisters the activity as a sensor listener.
        assertFalse(shadowOf(sensors).hasListener(activity));
    }

    @Test
    public void leaving() throws Exception {
        MapActivity activity = map("yes");
        // Back cannot leave a yes-mode ride.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());

        activity = map("no");
        // The close button asks for confirmation: negative keeps the map, positive finishes it.
        activity.findViewById(R.id.close).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(1);
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.close).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1);
        assertTrue(activity.isFinishing());

        activity = map("no");
        // In no mode back returns true and finishes directly, with no confirmation click needed.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.isFinishing());
    }

    /** Through the overlay that the map was given. */
    @Test
    public void tiles() throws Exception {
        TileProvider tiles = map("score").mMap.tileOverlays.get(0).tileProvider;
        // getTile takes x, y and zoom; a tile present in assets as tiles2/<zoom>/<x>/<y>.png comes
        // back as 256 by 256 with the file's bytes, and an absent one gives NO_TILE.
        Tile tile = tiles.getTile(16902, 11774, 15);
        assertEquals(256, tile.width);
        assertEquals(256, tile.height);
        try (InputStream png = RuntimeEnvironment.getApplication().getAssets().open("tiles2/15/16902/11774.png")) {
            assertArrayEquals(png.readAllBytes(), tile.data);
        }
        assertSame(TileProvider.NO_TILE, tiles.getTile(16902, 11775, 15));
    }
}
