/*
 * Rectangle-based line view whose geometry is rebuilt into direct, native-order vertex and index
 * buffers whenever set or setWidth changes its bounds. The vertices are relative to the top-left
 * corner, and draw places them at (x, y) through a translate, rotate-about-Y and scale chain. draw
 * does not bind a program of its own: it reads the vColor and uMVPMatrix uniforms of whatever
 * program is current, so a program with those uniforms must be bound first.
 */
package zennodex.mobile.gostop.menu.entity;

import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class LineView extends View{
	public float[] color;
	public int mColorHandle;
	private int triangleProgram;

	public LineView(float x, float y, int width, int height) {
		super(x, y, width, height);
	}

	public void set(float _left, float _top, float _right, float _bottom){
		left = _left;
		top = _top;
		right = _right;
		bottom = _bottom;

		setupBuffer(_left, _top, _right, _bottom);
	}
			
	/**
	 * Size comes from the edges: left 10, right 110, top 20 and bottom 25 give a 100 by 5 box
	 * placed at (10, 20).
	 */
	public void setupBuffer(float _left, float _top, float _right, float _bottom){		
		width = (_right - _left);
		height = (_bottom - _top);

		x = _left;
		y = _top;

		mVertices[0] = 0; // 좌측 하
		mVertices[1] = height;
		mVertices[2] = 0;

		mVertices[3] = 0; // 좌측 상
		mVertices[4] = 0;
		mVertices[5] = 0;

		mVertices[6] = width; // 우측 상
		mVertices[7] = 0;		
		mVertices[8] = 0;

		mVertices[9] = width;
		mVertices[10] = height;
		mVertices[11] = 0;
		
		mIndices = new short[] { 0, 1, 2, 0, 2, 3 };
		
		ByteBuffer bb = ByteBuffer.allocateDirect(mVertices.length * 4);
		bb.order(ByteOrder.nativeOrder());
		
		mVertexBuffer = bb.asFloatBuffer();
		mVertexBuffer.put(mVertices);
		((Buffer) mVertexBuffer).position(0);
		
		ByteBuffer dlb = ByteBuffer.allocateDirect(mIndices.length * 2);
		dlb.order(ByteOrder.nativeOrder());
		
		mDrawListBuffer = dlb.asShortBuffer();
		mDrawListBuffer.put(mIndices);
		((Buffer) mDrawListBuffer).position(0);
		
		// The colour defaults to transparent black; set() and setWidth() keep an earlier setColor.
		if (color == null) {
			color = new float[]{ 0, 0, 0, 0 };
		}
	}

	@Override
	public void draw(float[] vpMatrix) {
		Matrix.setIdentityM(matrixTrans, 0);
		Matrix.setIdentityM(matrixRotateY, 0);
		Matrix.setIdentityM(matrixScale, 0);
		Matrix.translateM(matrixTrans, 0, x, y, 0);
		Matrix.rotateM(matrixRotateY, 0, srcDegreeY+curDegreeY, 0, -1, 0);
		Matrix.scaleM(matrixScale, 0, scaleX, scaleY, 1f);

		// The result is vp × translate × rotate × scale, so scaling and rotation happen around the
		// view's top-left corner before the view is moved into place.
		Matrix.multiplyMM(matrixMVP01, 0, vpMatrix, 0, matrixTrans, 0);
		Matrix.multiplyMM(matrixMVP02, 0, matrixMVP01, 0, matrixRotateY, 0);
		Matrix.multiplyMM(matrixMVP03, 0, matrixMVP02, 0, matrixScale, 0);

		GLES20.glEnableVertexAttribArray(mPositionHandle);
		GLES20.glVertexAttribPointer(mPositionHandle, 3, GLES20.GL_FLOAT, false, 0, mVertexBuffer);

		int[] currentProgram = new int[1];
		GLES20.glGetIntegerv(GLES20.GL_CURRENT_PROGRAM, currentProgram, 0);
		triangleProgram = currentProgram[0];
		mColorHandle = GLES20.glGetUniformLocation(triangleProgram, "vColor");
		GLES20.glUniform4fv(mColorHandle, 1, color, 0);
		mtrxhandle = GLES20.glGetUniformLocation(triangleProgram, "uMVPMatrix");
		GLES20.glUniformMatrix4fv(mtrxhandle, 1, false, matrixMVP03, 0);
		GLES20.glEnable(GLES20.GL_BLEND);

		// GL_LINES pairs the four vertices into two segments, 0 to 1 and 2 to 3, which are the
		// left and right edges of the box.
		GLES20.glDrawArrays(GLES20.GL_LINES, 0, mVertices.length / 3);
		
		GLES20.glDisableVertexAttribArray(mPositionHandle);
		GLES20.glDisableVertexAttribArray(mTexCoordLoc);
	}

	/**
	 * Keeps left, top and bottom and moves the right edge: with left 10, a width of 50 spans x
	 * from 10 to 60.
	 */
	public void setWidth(float _width){
		setupBuffer(left, top, left+_width, bottom);
	}

	@Override
	public void setTextColor(int _red, int _green, int _blue) {
		color = new float[]{ _red, _green, _blue, 0 };
	}

	/**
	 * Color gives each channel as a value from 0 to 255, stored unscaled with alpha 0; red 255,
	 * green 128, blue 0 becomes {255, 128, 0, 0}.
	 */
	public void setColor(int _color) {
		float red = Color.red(_color);
		float green = Color.green(_color);
		float blue = Color.blue(_color);
		color = new float[]{ red, green, blue, 0 };
	}


	public void setBorder(int color) {

	}

	public void setBorderWidth(int width) {

	}

	public void setAlpha(int alpha) {

	}
}
