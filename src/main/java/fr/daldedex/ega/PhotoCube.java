package fr.daldedex.ega;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A cube seen from its centre, each face textured with pano<panoId>_<face>.jpg from internal
 * storage: 0 front, 1 right, 2 back, 3 left, 4 top, 5 bottom.
 */
public class PhotoCube {

	// Four corners a face, as a triangle strip seen from inside: bottom-left, bottom-right,
	// top-left, top-right.
	private static final float[] VERTICES = {
		-1, -1, -1,   1, -1, -1,  -1,  1, -1,   1,  1, -1,  // front  (z = -1)
		 1, -1, -1,   1, -1,  1,   1,  1, -1,   1,  1,  1,  // right  (x = +1)
		 1, -1,  1,  -1, -1,  1,   1,  1,  1,  -1,  1,  1,  // back   (z = +1)
		-1, -1,  1,  -1, -1, -1,  -1,  1,  1,  -1,  1, -1,  // left   (x = -1)
		-1,  1, -1,   1,  1, -1,  -1,  1,  1,   1,  1,  1,  // top    (y = +1)
		-1, -1,  1,   1, -1,  1,  -1, -1, -1,   1, -1, -1,  // bottom (y = -1)
	};
	// Bitmaps have their first row at the top, so v = 1 is the bottom of the image.
	private static final float[] FACE_TEXTURE = { 0, 1,  1, 1,  0, 0,  1, 0 };

	private FloatBuffer vertexBuffer;
	private FloatBuffer texBuffer;
	private int[] textureIDs = new int[6];
	private Context context;
	private String panoId;

	public PhotoCube(Context context, String panoId) {
		this.context = context;
		this.panoId = panoId;
		// Each float takes 4 bytes: 6 faces × 4 corners × 3 coordinates = 72 floats, or 288 bytes.
		// The GL10 pointer calls read from a direct buffer in native byte order.
		vertexBuffer = ByteBuffer.allocateDirect(VERTICES.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		// Rewound so that GL reads from the first float.
		vertexBuffer.put(VERTICES).position(0);
		// Every face uses the same texture corners, so the 8 floats are repeated 6 times: 48
		// floats, or 192 bytes. That gives one (u, v) pair for each of the 24 vertices.
		texBuffer = ByteBuffer.allocateDirect(FACE_TEXTURE.length * 6 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		for (int face = 0; face < 6; face++) {
			texBuffer.put(FACE_TEXTURE);
		}
		texBuffer.position(0);
	}

	public void draw(GL10 gl) {
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBuffer);
		for (int face = 0; face < 6; face++) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIDs[face]);
			// Each face is its own strip of 4 vertices starting at face * 4. That lets each face
			// bind its own texture, and no triangles join one face to the next.
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, face * 4, 4);
		}
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}

	/**
	 * Needs a current GL context. Until this runs, textureIDs is all zeros and draw binds texture
	 * 0.
	 */
	public void loadTexture(GL10 gl) {
		gl.glGenTextures(6, textureIDs, 0);
		for (int face = 0; face < 6; face++) {
			Bitmap bitmap = BitmapFactory.decodeFile(context.getFilesDir() + "/pano" + panoId + "_" + face + ".jpg");
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIDs[face]);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
			// texImage2D copies the pixels into GL, so the bitmap can be freed straight away.
			bitmap.recycle();
		}
	}
}
