package fr.daldedex.ega;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.view.Surface;
import android.view.WindowManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renders a PhotoCube and turns the camera with the device's rotation-vector sensor, so the view
 * follows where the phone points.
 */
public class MyGLRenderer implements GLSurfaceView.Renderer, SensorEventListener {
   
    SensorManager mSensorManager;
    public String panoId;
	private Context context;
    
    private PhotoCube cube;
    /**
     * Static, so the angle is shared by all renderers and kept across instances; it is advanced
     * each frame but never used in drawing.
     */
    private static float angleCube = 0;     // rotational angle in degree for cube
    private static float speedCube = -1.5f; // rotational speed for cube

	private Sensor mRotationVectorSensor;

    private final float[] mRotationMatrix = new float[16];

    public MyGLRenderer(AR2 context ,String panoId,String dummy)
    {
        // Initialize our cube
        cube = new PhotoCube(context,panoId);
        this.context = context;
        this.panoId = panoId;
        mRotationVectorSensor = context.mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        // A 10000 µs delay asks for about 100 updates per second. The listener is registered here
        // and never unregistered in this class.
        context.mSensorManager.registerListener(this, mRotationVectorSensor, 10000);
    }
    
    public MyGLRenderer(AR context, String panoId) {
		cube = new PhotoCube(context,panoId);
		this.context = context;
        this.panoId = panoId;
        // A null manager is only reported; it would still throw at getDefaultSensor.
        if(context.mSensorManager == null){
        	System.out.println("null !");
        }
        mRotationVectorSensor = context.mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        context.mSensorManager.registerListener(this, mRotationVectorSensor, 10000);
	}
    
	@Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Set the background color to black ( rgba ).
        gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        // Enable Z-buffer for depth
        gl.glClearDepthf(1.0f);            // Set depth's clear-value to farthest
        gl.glEnable(GL10.GL_DEPTH_TEST);   // Enables depth-buffer for hidden surface removal
        gl.glDepthFunc(GL10.GL_LEQUAL);    // The type of depth testing to do
        
        // Really nice perspective calculations
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
        
        gl.glShadeModel(GL10.GL_SMOOTH); // Enable smooth shading of color
        // Disable dithering for better performance
        gl.glDisable(GL10.GL_DITHER);

        // Setup Texture, each time the surface is created
        cube.loadTexture(gl);             // Load image into Texture
        gl.glEnable(GL10.GL_TEXTURE_2D);  // Enable texture
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // A zero height would make the aspect ratio divide by zero.
        if (height == 0) height = 1;   // To prevent divide by zero
        float aspect = (float)width / height;

        // Set the viewport (display area) to cover the entire window
        gl.glViewport(0, 0, width, height);

        // Setup perspective projection, with aspect ratio matches viewport
        gl.glMatrixMode(GL10.GL_PROJECTION); // Select projection matrix
        gl.glLoadIdentity();                 // Reset projection matrix
        // Use perspective projection
        GLU.gluPerspective(gl, 90, aspect, 0.1f, 100.f);

        gl.glMatrixMode(GL10.GL_MODELVIEW);  // Select model-view matrix
        gl.glLoadIdentity();                 // Reset
        
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Clear color and depth buffers using clear-value set earlier
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

        // ----- Render the Cube -----
        gl.glLoadIdentity();                  // Reset the model-view matrix
        // The sensor matrix is applied before the fixed turns: 90 degrees about X and 180 about Y,
        // which align the cube's faces with the device frame. Changing the order changes which
        // face is in front.
        synchronized (this) { gl.glMultMatrixf(mRotationMatrix,0); }
        gl.glRotatef(90, 1, 0, 0);
        gl.glRotatef(180, 0, 1, 0);
        cube.draw(gl);                        // Draw the cube
        
        // Update the rotational angle after each refresh
        angleCube += speedCube;
    }

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public synchronized void onSensorChanged(SensorEvent event) {
		// Other sensor types leave mRotationMatrix unchanged.
		if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
	    	
	    	float[] mRawRotationMatrix = new float[16];
	        SensorManager.getRotationMatrixFromVector(mRawRotationMatrix, event.values );
	        
	        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	        int rotation = wm.getDefaultDisplay().getRotation();
	
	        // The sensor matrix uses the device's natural axes, so it is remapped to match the
	        // screen rotation. Otherwise the view would turn the wrong way in landscape.
	        switch (rotation) {
	        case Surface.ROTATION_0:
	            SensorManager.remapCoordinateSystem(mRawRotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Y, mRotationMatrix);
	            break;
	        case Surface.ROTATION_90:
	            SensorManager.remapCoordinateSystem(mRawRotationMatrix, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, mRotationMatrix);
	            break;
	        case Surface.ROTATION_180:
	            SensorManager.remapCoordinateSystem(mRawRotationMatrix, SensorManager.AXIS_MINUS_X, SensorManager.AXIS_MINUS_Y, mRotationMatrix);
	            break;
	        case Surface.ROTATION_270:
	            SensorManager.remapCoordinateSystem(mRawRotationMatrix, SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X, mRotationMatrix);
	            break;
	        }
	    }
	}

}
