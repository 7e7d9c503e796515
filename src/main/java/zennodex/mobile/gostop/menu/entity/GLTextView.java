package zennodex.mobile.gostop.menu.entity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.opengl.GLES20;

import zennodex.mobile.gostop.Define;
import zennodex.mobile.gostop.menu.MenuController;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Renders a string into a bitmap texture and draws it as a textured quad. The constructor
 * registers the view with MenuController.curMenu, which must be non-null.
 */
public class GLTextView extends View {
	
	public String text;
	public FloatBuffer textUvBuffer; 
	public int textHandle = -1;
	public boolean bDrawMark = false;

	public GLTextView(float x, float y, int width, int height) {
		super(x, y, width, height);
		MenuController.curMenu.addTextView(this);
	}
	
	@Override
	public void setText(String text, int fontSize, int fontColor, int canvasColor, Align alignMode) {
		// A null string keeps the previous text and texture.
		if(text == null) return;
		// The old texture is freed before a new one is bound, so repeated setText calls do not
		// pile up textures.
		if(textHandle != -1) textureManager.deleteText(textHandle);
		this.text = text;
		this.fontSize = fontSize;
		
		// 페인트 설정
		// 색깔, 폰트 사이즈, 폰트 포맷
        Paint paintText = new Paint();
        paintText.setAntiAlias(true);
        paintText.setDither(true);
        paintText.setColor(fontColor);
        // Font size is scaled by Define.scaleY: 30 at a scale of 1.5 draws at 45.
        paintText.setTextSize(fontSize*Define.scaleY);
        paintText.setTypeface(MenuController.font);
        
        // 글자 길이를 가져오기 위한 rect 생성
        Rect rect = new Rect();
        
        float posX = 0;
        // 현재 페인트에서 글자 길이를 가져옴
        paintText.getTextBounds(text, 0, text.length(), rect);
        // 현재 페인트에서 글자 높이만큼 높이를 가져옴
        float posY = (2.0f*rect.height()/5.0f)+height/2.0f;
        
         //글씨 정렬 위치 지정
        if(alignMode == Align.CENTER) {
        	paintText.setTextAlign(Align.CENTER);
        	posX = width/2; 
        } else if(alignMode == Align.LEFT) {
        	paintText.setTextAlign(Align.LEFT);
        	posX = 0; 
        } else if(alignMode == Align.RIGHT) {
        	paintText.setTextAlign(Align.RIGHT);
        	posX = width; 
        } 
        
        // 글자 출력을 위한 비트맵 이미지 생성
        Bitmap bitmap = Bitmap.createBitmap((int)width, (int)height, Bitmap.Config.ARGB_8888);
		// 도화지 생성 
		Canvas canvas = new Canvas(bitmap);
		
		// -1 means no background fill. Color.WHITE is also -1, so an opaque white background
		// cannot be requested.
		if(canvasColor != -1)
			canvas.drawColor(canvasColor);
		
		// 글자 그리기
        canvas.drawText(text, posX, (int)posY, paintText);
        
        // 좌표 백터 좌하단부터 시계방향 
		float uvs[] = { 0.0f, 0.0f,
				0.0f, 1.0f,
				1.0f, 1.0f,
				1.0f, 0.0f };
        
        // UV 좌표를 벡터 버퍼에 넣기 
        if(textUvBuffer == null) {
        	ByteBuffer bbUvs = ByteBuffer.allocateDirect(uvs.length * 4);
        	bbUvs.order(ByteOrder.nativeOrder());
        	textUvBuffer = bbUvs.asFloatBuffer();
        }
		textUvBuffer.put(uvs);
		((Buffer) textUvBuffer).position(0);
		
		// 비트맵을 바인딩	// handle을 리턴
		textHandle = textureManager.bindTextBitmap(bitmap);
	}
	
	@Override
	public void draw(float[] mvpArray) {
    	if(!visible) return;
    	
		drawText(mvpArray);
	}
	
	@Override
	public void drawText(float[] mvpArray) {
		// Nothing is drawn until setText has produced a texture.
		if(textHandle == -1) return;
		
        // OpenGL 객체에 있는 프로그램을 적용하도록 지정
        GLES20.glUseProgram(shaderProgram);
        
        // 찾은 핸들의 기능을 사용하도록 한다.  
        GLES20.glEnableVertexAttribArray(mPositionHandle);
        
        // 버텍스 쉐이더의 멤버변수 vPosition에 값을 세팅한다.   
        GLES20.glVertexAttribPointer(mPositionHandle
                , 3
                , GLES20.GL_FLOAT
                , false
                , 0
                , mVertexBuffer);

        // 텍스처 좌표를 가져오면  
        GLES20.glEnableVertexAttribArray(mTexCoordLoc);
        GLES20.glVertexAttribPointer(mTexCoordLoc, 2,
                GLES20.GL_FLOAT, false,
                0, textUvBuffer);
        
        // 변환 적용
        GLES20.glUniformMatrix4fv(mtrxhandle, 1, false, mvpArray, 0);

        // 텍스처의 알파값 허용
        GLES20.glEnable(GLES20.GL_BLEND);
        // 텍스처 바인딩
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textHandle);
        
        // 색인을 사용하여 그리기
        GLES20.glDrawElements(
        		GLES20.GL_TRIANGLES, mIndices.length,
                GLES20.GL_UNSIGNED_SHORT, mDrawListBuffer);
        
        // 그리기 작업을 끝내면 비활성화
        GLES20.glDisableVertexAttribArray(mPositionHandle);
        GLES20.glDisableVertexAttribArray(mTexCoordLoc);
	}
	
	public void destroy() {
			
	}
}
