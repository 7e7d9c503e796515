/*
 * Draws a solid-colored rectangle, or a line, with OpenGL ES 2.0 using a shader that takes a
 * position and one uniform color. The constructor compiles and links the shaders into a program
 * and builds a quad from the View bounds. set rebuilds the quad when the bounds change. The color
 * is kept as a normalized RGBA array and uploaded on each draw. draw computes the MVP matrix
 * first, then drawRect binds the buffers and makes either an indexed triangle draw or a line draw,
 * chosen by bLine.
 */
package zennodex.mobile.gostop.menu.entity;

import android.content.Context;
import android.graphics.Color;
import android.opengl.GLES20;

import zennodex.mobile.gostop.MainActivity;
import zennodex.mobile.gostop.menu.ShaderManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class RectView extends View {
	/**
	 * RGBA in the 0..1 range, uploaded to the vColor uniform; alpha stays 1 until setAlpha changes
	 * it.
	 */
	public float[] color = new float[4];
	/**
	 * When true, drawRect draws mVertexBuffer as GL_LINES instead of the filled quad; setBorder is
	 * what sets it.
	 */
	public boolean bLine = false;

	public RectView(float startx, float starty, int DefWidth, int DefHeight, Context context) {
		super(startx, starty, DefWidth, DefHeight);

		activity = MainActivity.activity;
		this.context = activity.getApplicationContext();
		shaderManager = ShaderManager.getInstance();
		shaderProgram = shaderManager.createProgramCommon();

		setShaderProgram(shaderProgram);
		setupBuffer(left, top, right, bottom);
	}

	@Override
	public void setShaderProgram(int handle) {
		shaderProgram = handle;
		// A vertexShader of -1 means no shaders are attached yet; otherwise the previous pair is
		// detached before the new shaders are attached and the program is relinked.
		if (vertexShader != -1) {
			GLES20.glDetachShader(shaderProgram, vertexShader);
			GLES20.glDetachShader(shaderProgram, fragmentShader);
		}

		vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vs_Image_triangle);
		fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fs_Image_triangle);

		GLES20.glAttachShader(handle, vertexShader); // add the vertex shader to program
		GLES20.glAttachShader(handle, fragmentShader); // add the fragment shader to program
		GLES20.glLinkProgram(handle);
	}

	public void set(float l, float t, float r, float b) {
		left = l;
		top = t;
		right = r;
		bottom = b;
		setupBuffer(l, t, r, b);
	}
	
	public final static String vs_Image_triangle = "uniform mat4 uMVPMatrix;" + "attribute vec4 vPosition;" + "void main() {" + "  gl_Position = uMVPMatrix * vPosition;" + "}";
	public final static String fs_Image_triangle = "precision mediump float;" + "uniform vec4 vColor;" + "void main() {" + "  gl_FragColor = vColor;" + "}";

	/**
	 * Static, so every RectView shares this array, including the writes made by SetVerts.
	 */
	static float lineCoords[] = new float[15];

	static final int COORDS_PER_VERTEX = 3;

	/**
	 * Records width, height and origin the same way setupBuffer does, but the vertex data is
	 * fixed: two points at (0,0,0) and (1020,0,0), so lineVertexCount becomes 6 / 3 = 2. It
	 * replaces mVertexBuffer, so the quad vertices are no longer in it.
	 */
	public void setupLineBuffer(float startx, float starty, float DefWidth, float DefHeight) {
		width = DefWidth - startx;
		height = DefHeight - starty;
		x = startx;
		y = starty;

		lineCoords = new float[] { 0.0f, 0.0f, 0.0f, // 0
				1020.0f, 0.0f, 0.0f, // 1
		};

		ByteBuffer bb = ByteBuffer.allocateDirect(lineCoords.length * 4);
		bb.order(ByteOrder.nativeOrder());
		mVertexBuffer = bb.asFloatBuffer();
		mVertexBuffer.put(lineCoords);
		mVertexBuffer.position(0);

		lineVertexCount = lineCoords.length / COORDS_PER_VERTEX;
	}

	/**
	 * Builds the quad from the local origin. For bounds (10,20)-(110,70), width 100 and height 50
	 * give corners (0,0), (0,50), (100,50) and (100,0), and indices 0-1-2 and 0-2-3 form the two
	 * triangles. GL reads these from direct buffers in native byte order: 12 floats need 48 bytes
	 * and 6 shorts need 12.
	 */
	public void setupBuffer(float startx, float starty, float DefWidth, float DefHeight) {
		width = DefWidth - startx;
		height = DefHeight - starty;
		x = startx;
		y = starty;

		mVertices = new float[] { 0f, 0f, 0f, // 0
				0f, height, 0f, // 1
				width, height, 0f, // 2
				width, 0f, 0f, // 3
		};

		mIndices = new short[] { 0, 1, 2, 0, 2, 3 };

		ByteBuffer bb = ByteBuffer.allocateDirect(mVertices.length * 4);
		bb.order(ByteOrder.nativeOrder());
		mVertexBuffer = bb.asFloatBuffer();
		mVertexBuffer.put(mVertices);
		mVertexBuffer.position(0);

		ByteBuffer dlb = ByteBuffer.allocateDirect(mIndices.length * 2);
		dlb.order(ByteOrder.nativeOrder());
		mDrawListBuffer = dlb.asShortBuffer();
		mDrawListBuffer.put(mIndices);
		mDrawListBuffer.position(0);
	}

	/**
	 * Overwrites the first two vertices in the shared lineCoords and copies those 6 floats to the
	 * start of mVertexBuffer. It then rewinds the buffer so the next draw reads from index 0.
	 */
	public void SetVerts(float x0, float y0, float z0, float x1, float y1, float z1) {
		lineCoords[0] = x0;
		lineCoords[1] = y0;
		lineCoords[2] = z0;
		lineCoords[3] = x1;
		lineCoords[4] = y1;
		lineCoords[5] = z1;
		mVertexBuffer.put(lineCoords, 0, 2 * COORDS_PER_VERTEX);
		mVertexBuffer.position(0);
	}

	public void setWidth(float DefWidth) {
		width = DefWidth;
		setupBuffer();
	}


	/**
	 * Color.red/green/blue pull 0..255 channels out of a packed ARGB int, and they are kept in r,
	 * g, b so setAlpha can rebuild the color. The int's own alpha is not used; alpha is set to 1.
	 */
	public void setColor(int color2) {
		r = Color.red(color2);
		g = Color.green(color2);
		b = Color.blue(color2);
		this.color[0] = r/255f;
		this.color[1] = g/255f;
		this.color[2] = b/255f;
		this.color[3] = 1.0f;
	}

	/**
	 * Takes channels on the 0..255 scale, so 255, 128, 0 becomes 1.0, about 0.5, 0. It does not
	 * update r, g, b.
	 */
	public void setColor(float red, float green, float blue) {
		this.color[0] = (red / 255f);
		this.color[1] = (green / 255f);
		this.color[2] = (blue / 255f);
		this.color[3] = 1.0f;
	}

	public void setBorder(int borderColor) {
		bLine = true;
		setColor(borderColor);
		setupLineBuffer(left, top, right, bottom);
	}

	public void setBorderWidth(int width) {
	}

	@Override
	public void setAlpha(float alpha) {
		this.color[0] = r / 255f;
		this.color[1] = g / 255f;
		this.color[2] = b / 255f;
		this.color[3] = alpha;
	}
	
	
	public int lineVertexCount;
	public int mColorHandle;

	public void drawRect() {
		GLES20.glUseProgram(shaderProgram);

		mPositionHandle = GLES20.glGetAttribLocation(shaderProgram, "vPosition");
		GLES20.glEnableVertexAttribArray(mPositionHandle);
		// The stride is 3 floats × 4 bytes = 12 bytes per vertex, matching the layout built by
		// setupBuffer and setupLineBuffer.
		GLES20.glVertexAttribPointer(mPositionHandle, COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, COORDS_PER_VERTEX * 4, mVertexBuffer);

		mColorHandle = GLES20.glGetUniformLocation(shaderProgram, "vColor");
		GLES20.glUniform4fv(mColorHandle, 1, color, 0);

		mtrxhandle = GLES20.glGetUniformLocation(shaderProgram, "uMVPMatrix");
		// matrixMVP07 must already hold the result of calMatrix, which draw runs just before
		// calling drawRect.
		GLES20.glUniformMatrix4fv(mtrxhandle, 1, false, matrixMVP07, 0);

		GLES20.glEnable(GLES20.GL_BLEND);
		if (bLine) {
			GLES20.glDrawArrays(GLES20.GL_LINES, 0, lineVertexCount);
		} else {
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, mIndices.length, GLES20.GL_UNSIGNED_SHORT, mDrawListBuffer);
		}

		GLES20.glDisableVertexAttribArray(mPositionHandle);
	}
	
	@Override
	public void draw(float[] _mtrxview) {
		// Hidden views skip all GL work; the three matrix calls must come before drawRect because
		// drawRect uploads matrixMVP07.
		if(visible){
			clearMatrix();
			affineTrans();
			calMatrix(_mtrxview);
			drawRect();
		}
	}
}
