/*
 * Shows a full-screen OpenGL view drawn by MyGLRenderer for the panorama whose id comes in the
 * launching intent. If the intent also carries a positive "timeout" it closes itself after that
 * many seconds. It finishes as soon as it is paused, so leaving the screen ends it; the media
 * player is stopped on pause and released on destroy.
 */
package fr.daldedex.ega;

import android.app.Activity;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;

public class AR extends Activity {
	
	private GLSurfaceView glView; 
	
	SensorManager mSensorManager;
	
	MediaPlayer mp;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent must carry extras; panoId selects what the renderer draws.
        String panoId = getIntent().getExtras().getString("panoId");
		
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        
        glView = new GLSurfaceView(this);           
        
        glView.setRenderer(new MyGLRenderer(this,panoId));
        
        setContentView(glView);
        
        mp = new MediaPlayer();
        
        
        // The timeout is in seconds, so 5 becomes 5000 ms before finish(); zero or a negative
        // value means no automatic close.
        if(getIntent().getExtras().getInt("timeout")>0){
	        new Handler().postDelayed(new Runnable() {
	             @Override
	             public void run() {
	                 finish();
	             }
	         }, 1000 * getIntent().getExtras().getInt("timeout"));
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        mp.stop();
        // Finishing on pause means this screen is never resumed after leaving it; a new launch is
        // needed.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mp.release();
    }
    
    @Override
    protected void onResume() {
    	// The following call resumes a paused rendering thread.
        // If you de-allocated graphic objects for onPause()
        // this is a good place to re-allocate them.
        super.onResume();
        glView.onResume();
    }

}
