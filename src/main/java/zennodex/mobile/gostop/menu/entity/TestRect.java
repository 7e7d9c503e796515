/*
 * Draws a solid-coloured rectangle with OpenGL ES 2.0 as two triangles over four corner vertices.
 * The constructor scales virtual coordinates to screen units and gets a program from
 * ShaderManager. It then compiles a flat-colour shader pair, links it into that program and builds
 * direct vertex and index buffers. set and setWidth rebuild those buffers, setColor replaces the
 * colour array, and draw binds the program and issues the draw with the caller's MVP matrix. Every
 * GLES20 call needs a GL context current on the calling thread, so construction and drawing must
 * happen where that holds.
 */
package zennodex.mobile.gostop.menu.entity;

import android.content.Context;
import android.opengl.GLES20;

import zennodex.mobile.gostop.Define;
import zennodex.mobile.gostop.MainActivity;
import zennodex.mobile.gostop.menu.ShaderManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class TestRect {

	public int vertexShader = -1;
	public int fragmentShader = -1;
	
	public float left;
    public float top;
    public float right;
    public float bottom;
    public int shaderProgram;
    public float x, y;
    public float width, height;
    
    public float[] mVertices;
    public short mIndices[];

    public int mPositionHandle;
    public FloatBuffer mVertexBuffer;
    public ShortBuffer mDrawListBuffer;
    
    public int mColorHandle;
    
    /**
     * Bytes between consecutive vertices: 3 floats of 4 bytes each, 12 in all.
     */
    private final int vertexStride = COORDS_PER_VERTEX * 4;
    public float[] color;

    public Context context;
	public MainActivity activity;
	public float virtualX, virtualY;
    public float virtualWidth,virtualHeight;
    
    public int mtrxhandle;
    
    static final int COORDS_PER_VERTEX = 3;
    
    public ShaderManager shaderManager;
    
    public TestRect(float virtualX, float virtualY, int virtualWidth, int virtualHeight, Context context){

    	this.virtualX = virtualX;
    	this.virtualY = virtualY;
    	this.virtualWidth = virtualWidth;
    	this.virtualHeight = virtualHeight;
    	
    	// Virtual coordinates are multiplied by the global scale factors, so virtualX 100 with
    	// scaleX 1.5 gives x 150.
    	x = (virtualX * Define.scaleX);
    	y = virtualY * Define.scaleY;
    	width = virtualWidth * Define.scaleX;
    	height = virtualHeight * Define.scaleY;
    	

    	left = x;
    	top = y;
    	right = x + width;
    	bottom = y + height;
    	
    	activity = MainActivity.activity;
    	this.context = activity.getApplicationContext();
    	
    	shaderManager = ShaderManager.getInstance();
    	
    	shaderProgram = shaderManager.createProgram();
    	
    	setShaderProgram(shaderProgram);

		setupBuffer(left, top, right, bottom);
    }
    
    public void setShaderProgram(int shaderProgram){

		this.shaderProgram = shaderProgram;


		// On the first call vertexShader is still -1, so nothing is detached. Later calls detach
		// the previous pair before attaching freshly compiled ones and relinking.
		if(vertexShader != -1){
			GLES20.glDetachShader(shaderProgram, vertexShader);
			GLES20.glDetachShader(shaderProgram, fragmentShader);
		}

		vertexShader = loadShader(GLES20.GL_VERTEX_SHADER,vs_Image_triangle);

		fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER,fs_Image_triangle);
		
		GLES20.glAttachShader(shaderProgram, vertexShader);
		GLES20.glAttachShader(shaderProgram, fragmentShader);
		
		GLES20.glLinkProgram(shaderProgram);	//to creates OpenGL ES program executables
		GLES20.glUseProgram(shaderProgram);	//select the program
		
		// get handle to vertex shader's vPosition member
		mPositionHandle = GLES20.glGetAttribLocation(shaderProgram, "vPosition");
	}
	/** shader codes - Images**/
	public final static String vs_Image_triangle = "uniform mat4 uMVPMatrix;" +
			"attribute vec4 vPosition;" +
			"void main() {" +
			"  gl_Position = uMVPMatrix * vPosition;" +
			"}";
	public final static String fs_Image_triangle = "precision mediump float;" +
			"uniform vec4 vColor;" +
			"void main() {" +
			"  gl_FragColor = vColor;" +
			"}";
	
	/** loads OpenGL ES Shader **/
	public int loadShader(int type, String shaderCode){

		// Creates, sources and compiles in that order, then returns the handle for attaching to a
		// program.
		int shader = GLES20.glCreateShader(type);
	 	
		// load shader
		GLES20.glShaderSource(shader, shaderCode);
	 	// complie shader
	    GLES20.glCompileShader(shader);
      
	    return shader;
	}
	
	public void set(float left, float top, float right, float bottom){
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		setupBuffer(left, top, right, bottom);
	}
	
    public void setupBuffer(float left, float top, float right, float bottom)
    {   
    	// Size and origin are recomputed from the given corners here. The left, top, right and
    	// bottom fields are written only by the constructor and set.
    	width = right - left;
    	height = bottom - top;
    	
    	x = left;
    	y = top;
    	
    	
    	// The quad spans the given bounds.
    	mVertices = new float[] {
    			left,top,0.0f, //0
				left,bottom,0.0f, //1
				right,bottom,0.0f, //2
				right,top,0.0f, //3
    	};
    	
    	// Two triangles share the 0–2 diagonal: top-left, bottom-left, bottom-right, then
    	// top-left, bottom-right, top-right.
    	mIndices = new short[] {0, 1, 2, 0, 2, 3};
    	
    	//vertex buffer
    	ByteBuffer byteBuffer = ByteBuffer.allocateDirect(mVertices.length * 4);
    	// The buffer is direct and in native byte order so GL can read it, and 12 floats take 48
    	// bytes.
    	byteBuffer.order(ByteOrder.nativeOrder());
    	mVertexBuffer = byteBuffer.asFloatBuffer();
    	mVertexBuffer.put(mVertices);
    	// Rewinds so GL reads from the first vertex.
    	mVertexBuffer.position(0);
    	
    	//index buffer
    	ByteBuffer indexByteBuffer = ByteBuffer.allocateDirect(mIndices.length * 2);
    	// Six indices at 2 bytes each make 12 bytes.
    	indexByteBuffer.order(ByteOrder.nativeOrder());
    	mDrawListBuffer = indexByteBuffer.asShortBuffer();
    	mDrawListBuffer.put(mIndices);
    	mDrawListBuffer.position(0);
    	
    	// The colour defaults to transparent black; set() and setWidth() keep an earlier setColor.
    	if (color == null) {
    		color = new float[] { 0,0,0,0 };
    	}
    }
    
    public void draw(float[] mvpMatrix){
    	GLES20.glUseProgram(shaderProgram);
    	drawRect(mvpMatrix);
    }

	public void drawRect(float[] mvpMatrix){
		// Enable a handle to the triangle vertices
        GLES20.glEnableVertexAttribArray(mPositionHandle);
        GLES20.glVertexAttribPointer(mPositionHandle, COORDS_PER_VERTEX,
                GLES20.GL_FLOAT, false,
                vertexStride, mVertexBuffer);
        // Uniform locations are looked up on every draw. color must hold four RGBA floats, and
        // both setupBuffer and setColor provide that.
        mColorHandle = GLES20.glGetUniformLocation(shaderProgram, "vColor");
        GLES20.glUniform4fv(mColorHandle, 1, color, 0);
        mtrxhandle = GLES20.glGetUniformLocation(shaderProgram, "uMVPMatrix");
        GLES20.glUniformMatrix4fv(mtrxhandle, 1, false, mvpMatrix, 0);
        // Draws mIndices.length indices, which is 6, as unsigned shorts from the index buffer.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, mIndices.length, GLES20.GL_UNSIGNED_SHORT, mDrawListBuffer);
        // The attribute is enabled only for this draw, so draws made with other programs do not
        // read this buffer.
        GLES20.glDisableVertexAttribArray(mPositionHandle);
		
	};
	
	public void setWidth(float width){
    	// Keeps left, top and bottom and moves the right edge to left + width, so left 50 with
    	// width 200 gives a right edge of 250.
    	setupBuffer(left, top, left + width, bottom);
	}
	
	public void setColor(int intColor){
		// shader expects color components in the 0..1 range
		float red = android.graphics.Color.red(intColor) / 255f;
		float green = android.graphics.Color.green(intColor) / 255f;
		float blue = android.graphics.Color.blue(intColor) / 255f;
		
		// Alpha is always 1, so any colour set here is opaque whatever alpha the int carried; for
		// example 0x80FF0000 becomes {1, 0, 0, 1}.
		color = new float[] {red, green, blue,1 };
	}

	public void setBorder(int i){}
	
	public void setBorderWidth(int borderSize){}
	
	public void setAlpha(int alpha){}
}
