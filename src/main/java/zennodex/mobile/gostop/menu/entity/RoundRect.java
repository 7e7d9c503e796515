/*
 * Paints a filled rounded rectangle with a thin black outline into a bitmap, uploads it as a
 * texture, and draws that texture on the view's quad with OpenGL ES 2.0. Each color change
 * repaints the bitmap and re-uploads it, deleting the previous texture first. The constructor
 * registers the view with menuController and builds the first texture. draw computes the matrix
 * before drawing the textured quad.
 */
package zennodex.mobile.gostop.menu.entity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.opengl.GLES20;

import zennodex.mobile.gostop.Define;

public class RoundRect extends View {
	/**
	 * Texture handle from textureManager; -1 means no texture has been made, and drawRoundRect
	 * then draws nothing.
	 */
	public int rectHandle = -1;
	public int rectColor;
	
	public RoundRect(float startx, float starty, int DefWidth, int DefHeight) {
		super(startx, starty, DefWidth, DefHeight);
		menuController.addDynamicView(this);
		createRoundRect();
	}
	
	public void setColor(int color){
		rectColor = color;
		createRoundRect();
	}
	
	public void setColor(int r, int g, int b){
		rectColor = Color.rgb(r, g, b);
		createRoundRect();
	}
	
	public void createRoundRect(){
		// Deletes the previous texture before making a new one, so repeated color changes do not
		// pile up textures.
		if(rectHandle != -1){
			textureManager.deleteText(rectHandle);
		}
		
		// The bitmap is twice the view size, so a 100×40 view gives a 200×80 bitmap and more
		// texture pixels than screen pixels.
		int scale = 2;
		//rounded rect를 그린다.
		RectF rectF = new RectF();
		rectF.set(0, 0, width*scale, height*scale);
		
		Paint rectPaint = new Paint();
		rectPaint.setAntiAlias(true);
		rectPaint.setDither(true);  // just in case...
		rectPaint.setColor(rectColor);
		
		Paint rectBorder = new Paint();
		rectBorder.setAntiAlias(true);
		rectBorder.setStyle(Paint.Style.STROKE);
		rectBorder.setStrokeWidth(2);
		rectBorder.setColor(Color.BLACK);
		
		Bitmap temp = Bitmap.createBitmap((int) width*scale, (int)height*scale, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(temp);
		// The fill is drawn first and the 2-pixel stroke over it, both with a corner radius of 10
		// × Define.scaleX.
		c.drawRoundRect(rectF, 10*Define.scaleX, 10*Define.scaleX, rectPaint);
		c.drawRoundRect(rectF, 10*Define.scaleX, 10*Define.scaleX, rectBorder);
		
		//canvas => texture로 변환
		rectHandle = textureManager.bindTextBitmap(temp);
	}

	
	@Override
	public void draw(float[] _mtrxview) {
		if(visible){
			clearMatrix();
			affineTrans();
			calMatrix(_mtrxview);
			drawRoundRect();
		}
	}
	
	public void drawRoundRect(){
		if(rectHandle != -1){
			// Uses the position and texture-coordinate handles, buffers and matrix handle held by
			// View, with the rounded-rect texture bound for the indexed draw.
			GLES20.glUseProgram(shaderProgram);
			
			GLES20.glEnableVertexAttribArray(mPositionHandle);
			GLES20.glVertexAttribPointer(mPositionHandle, 3,
					GLES20.GL_FLOAT, false, 0,
					mVertexBuffer);

			GLES20.glEnableVertexAttribArray(mTexCoordLoc);
			GLES20.glVertexAttribPointer(mTexCoordLoc, 2, GLES20.GL_FLOAT,
					false, 0, mUvBuffer);

			GLES20.glUniformMatrix4fv(mtrxhandle, 1, false, matrixMVP07, 0);

			GLES20.glEnable(GLES20.GL_BLEND);

			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,
					rectHandle);

			GLES20.glDrawElements(GLES20.GL_TRIANGLES, mIndices.length,
					GLES20.GL_UNSIGNED_SHORT, mDrawListBuffer);

			GLES20.glDisableVertexAttribArray(mPositionHandle);
			GLES20.glDisableVertexAttribArray(mTexCoordLoc);
		}
	}
}
