package fr.daldedex.ega;

import static fr.daldedex.ega.MainActivityTest.client;
import static fr.daldedex.ega.MainActivityTest.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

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
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class PanoramaTest {

    SensorManager sensors;
    Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
    /** The GL calls that the renderer made, each as its name and arguments. */
    List<String> calls = new ArrayList<>();
    /** Records each call; glGenTextures hands out the names 1, 2, 3… */
    GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (proxy, method, args) -> {
        if (method.getName().equals("glGenTextures")) {
            for (int i = 0; i < (int) args[0]; i++) ((int[]) args[1])[i] = i + 1;
        }
        StringBuilder call = new StringBuilder(method.getName());
        for (Object arg : args == null ? new Object[0] : args) {
            // Float arrays are printed by content, so two recorded matrix calls compare equal only
            // when their values match.
            call.append(' ').append(arg instanceof float[] ? Arrays.toString((float[]) arg) : arg);
        }
        calls.add(call.toString());
        return null;
    });

    @Before
    public void files() throws Exception {
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        // Only plain files are copied and subfolders are skipped; the path is relative to the test
        // run's working directory, and Files.copy fails if a file of that name already exists.
        for (File file : new File("stubs/rides/1").listFiles()) {
            if (file.isFile()) Files.copy(file.toPath(), new File(files, file.getName()).toPath());
        }
        sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(rotation);
        // Every data source reports a duration of 600000 ms and no preparation delay, so the
        // player an activity opens can start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    static MyGLRenderer renderer(View view) throws Exception {
        // GLSurfaceView has no getter for its renderer, so its private field is read; the cast
        // fails if the view holds another renderer type.
        Field field = GLSurfaceView.class.getDeclaredField("mRenderer");
        field.setAccessible(true);
        return (MyGLRenderer) field.get(view);
    }

    static Intent pano() {
        return new Intent().putExtra("panoId", "5");
    }

    @Test
    public void ar() throws Exception {
        AR activity = Robolectric.buildActivity(AR.class, pano().putExtra("timeout", 3)).setup().get();
        MyGLRenderer renderer = renderer(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        renderer.onSurfaceCreated(gl, null);
        // The renderer must ask for six texture names in one call, one per face.
        assertTrue(calls.stream().anyMatch(c -> c.startsWith("glGenTextures 6")));
        renderer.onSurfaceChanged(gl, 800, 480);
        calls.clear();
        renderer.onDrawFrame(gl);
        // 3553 is GL_TEXTURE_2D; each face binds one of the names 1 to 6 handed out by the proxy
        // and draws once.
        for (int face = 1; face <= 6; face++) assertTrue(calls.contains("glBindTexture 3553 " + face));
        assertEquals(6, calls.stream().filter(c -> c.startsWith("glDrawArrays")).count());
        String before = calls.stream().filter(c -> c.startsWith("glMultMatrixf")).findFirst().get();

        // A rotation vector of (0.5, 0, 0) with scalar part 0.866 is a turn of about 60° around
        // the x axis, since sin 30° = 0.5 and cos 30° ≈ 0.866; the next frame's matrix must
        // change.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(rotation, new float[] {0.5f, 0, 0, 0.866f}).build());
        calls.clear();
        renderer.onDrawFrame(gl);
        assertNotEquals(before, calls.stream().filter(c -> c.startsWith("glMultMatrixf")).findFirst().get());

        // The timeout of 3 falls between the two idle(2) steps: still running after the first,
        // finishing after the second.
        idle(2);
        assertFalse(activity.isFinishing());
        idle(2);
        assertTrue(activity.isFinishing());

        // Without a timeout extra the activity stays up through idle(10) and finishes only once
        // paused.
        ActivityController<AR> paused = Robolectric.buildActivity(AR.class, pano()).setup();
        idle(10);
        assertFalse(paused.get().isFinishing());
        paused.pause();
        assertTrue(paused.get().isFinishing());
    }

    /** With a gyroscope and without. */
    @Test
    public void ar2() throws Exception {
        // Added before the activity is built, so AR2 finds a gyroscope and shows no dialog.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        ActivityController<AR2> controller = Robolectric.buildActivity(AR2.class, pano()).setup();
        AR2 activity = controller.get();
        assertNull(ShadowDialog.getLatestDialog());
        MyGLRenderer left = renderer(activity.findViewById(R.id.left));
        assertNotSame(left, renderer(activity.findViewById(R.id.right)));
        assertEquals("5", left.panoId);
        // Playback depends on the media info provider set in files().
        assertTrue(activity.mp.isPlaying());
        controller.pause();
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(activity.mp).getState());
        assertTrue(activity.isFinishing());

        // With the gyroscope gone AR2 raises an alert instead, and its positive button leads to
        // finishing after one idle step.
        shadowOf(sensors).removeSensor(sensors.getDefaultSensor(Sensor.TYPE_GYROSCOPE));
        activity = Robolectric.buildActivity(AR2.class, pano()).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Pas de gyroscope", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void game() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class, new Intent().putExtra("gameId", "6")).setup().get();
        String files = "file:///" + activity.getApplicationContext().getFilesDir();
        // Three WebViews share the activity: the game, a prologue loaded from
        // instructions<id>.html and an epilogue that starts hidden.
        WebView game = activity.findViewById(R.id.game), prologue = activity.findViewById(R.id.prologue),
                epilogue = activity.findViewById(R.id.epilogue);
        assertEquals(files + "/game6/index.html", shadowOf(game).getLastLoadedUrl());
        assertEquals(files + "/instructions6.html", shadowOf(prologue).getLastLoadedUrl());
        assertEquals(files + "/epilogue6.html", shadowOf(epilogue).getLastLoadedUrl());
        assertEquals(View.INVISIBLE, epilogue.getVisibility());

        // The start link fades the prologue out: alpha 0 and invisible after idle(2).
        assertTrue(client(prologue).shouldOverrideUrlLoading(prologue, "ega://app/start"));
        idle(2);
        assertEquals(0, prologue.getAlpha(), 0);
        assertEquals(View.INVISIBLE, prologue.getVisibility());
        // The end link shows the epilogue at once and fades it in to alpha 1; only the back link
        // from the epilogue finishes the activity.
        assertTrue(client(game).shouldOverrideUrlLoading(game, "ega://app/end"));
        assertEquals(View.VISIBLE, epilogue.getVisibility());
        idle(2);
        assertEquals(1, epilogue.getAlpha(), 0);
        assertFalse(activity.isFinishing());
        assertTrue(client(epilogue).shouldOverrideUrlLoading(epilogue, "ega://app/back"));
        assertTrue(activity.isFinishing());
    }
}
