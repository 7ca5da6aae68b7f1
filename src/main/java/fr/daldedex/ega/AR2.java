/*
 * Shows the same panorama side by side in two GL views from the layout, a left and a right one,
 * while playing a sound file stored for that panorama. If the device has no gyroscope, a dialog
 * explains this and its OK button closes the activity. Like the single-view version, it finishes
 * when paused, stopping the player then and releasing it on destroy.
 */
package fr.daldedex.ega;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import java.io.IOException;

public class AR2 extends Activity  {
	
	SensorManager mSensorManager;
	
	MediaPlayer mp;
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ar2);
                
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // The dialog does not block: onCreate goes on setting up the views and sound until the
        // user presses OK.
        if(mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE)==null) showNoGyro();

        String panoId = getIntent().getExtras().getString("panoId");
		
        
        GLSurfaceView glView1 = (GLSurfaceView) findViewById(R.id.left);
        // Each view gets its own renderer instance, so the two GL threads never share renderer
        // state.
        glView1.setRenderer(new MyGLRenderer(this,panoId,""));
        GLSurfaceView glView2 = (GLSurfaceView) findViewById(R.id.right);
        glView2.setRenderer(new MyGLRenderer(this,panoId,""));
        
		mp=new MediaPlayer();

        try {
            // For panoId "7" this names panosound7.mp3 in the app's private files directory.
            String audio = "file:///" + this.getApplicationContext().getFilesDir() + "/panosound" +  getIntent().getExtras().getString("panoId") + ".mp3";
            
			mp.setDataSource(this, Uri.parse(audio));
			// prepare() blocks until the player is ready. If the file cannot be opened or
			// prepared, the IOException is caught and the panorama plays without sound.
			mp.prepare();
			mp.start();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        mp.stop();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mp.release();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    /**
     * Only called when no gyroscope is found; the activity stays open until the user confirms.
     */
    public void showNoGyro(){
		new AlertDialog.Builder(this)
        .setTitle("Pas de gyroscope")
        .setMessage("Votre appareil ne disposant pas d'un gyroscope, vous ne pouvez pas visualiser ce panorama")
        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {				
				AR2.this.finish();
			}

        }
        ).show();	           
    }

}
