/*
 * Draws a textured rectangle for an OpenGL ES 2.0 menu screen and keeps its geometry, text
 * overlay, optional background rectangle and child views in step. Positions and sizes are given in
 * virtual units and turned into screen pixels with Define.scaleX/scaleY. Setters for position,
 * scale and pivot push the same change down to the children. Each draw call rebuilds the model
 * matrices in a fixed order before drawing the image, the background rectangle, the text and then
 * the children. Touch and activation handling queue Act objects on MenuController. Presses are
 * gated by the static bOnTouchDown token, which is shared by every View, and activation by the
 * per-instance bActive token.
 */
package zennodex.mobile.gostop.menu.entity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.text.TextPaint;
import android.util.Log;

import zennodex.mobile.gostop.Define;
import zennodex.mobile.gostop.MainActivity;
import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.ShaderManager;
import zennodex.mobile.gostop.menu.TextureManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

public class View {

	public static String TAG = "View";
	
	public RoundRect roundRect;
	
	public float left, right, top, bottom;
	/**
	 * -1 means not yet set. init copies x/y into these only while they still hold -1, so a second
	 * init call keeps the values from the first one.
	 */
	public float absX = -1, absY = -1;
	
	public int texHandle;
	public int fontSize;
	public static final int COORDS_PER_VERTEX = 3;
	/**
	 * 3 floats of 4 bytes each give 12 bytes per vertex.
	 */
	public final int vertexStride = COORDS_PER_VERTEX * 4; // 4 bytes per float
	
	/**
	 * Four corners with x, y, z each, two triangles of three indices, and one u,v pair per corner.
	 */
	public float[] mVertices = new float[12];	
	public short[] mIndices = new short[6];
	public float[] mUvs = new float[8];
	
	/**
	 * Shared by all views. Non-null means no press is in progress. onTouchDown sets it to null,
	 * and only the touchFreeAct queued by onTouchUp puts a new object back.
	 */
	public static Object bOnTouchDown = new Object();
	
	/**
	 * Direct buffers in native byte order. setupBuffer allocates them on its first call and
	 * refills them in place after that.
	 */
	public FloatBuffer mVertexBuffer;		
	public ShortBuffer mDrawListBuffer;
	public FloatBuffer mUvBuffer;
	
	/**
	 * Attribute and uniform locations. setShaderProgram copies them from ShaderManager, and
	 * setAlphaProgram replaces them with the alpha program's locations.
	 */
	public int mPositionHandle;
	public int mTexCoordLoc;
	public int mtrxhandle;
	public int mSamplerLoc;
	
	/**
	 * Screen-pixel size and position, each equal to the virtual value times the scale factor.
	 */
	public float width, height;
	public float halfWidth, halfHeight;
	public float centerX, centerY;
	public float x, y;
	public float transX, transY;
	
	/**
	 * Scale applied through matrixScale around the scale pivot; 1 means unscaled.
	 */
	public float scaleX=1, scaleY=1;
	public float scale = 1;
	
	public float alpha = 1;
	
	public boolean selectable = true;
	public boolean visible = true;
  public float focusGabX = 8f, focusGabY = 8f;

	public MainActivity activity;
	
	public int g,r,b;
	
	public MenuController menuController;
	public TextureManager textureManager;
	public ShaderManager shaderManager;
	
	public int curProgram;
	public Act touchDownAct, touchUpAct;
	public Context context;
	
	public ArrayList<View> btnList = new ArrayList<View>();
	/**
	 * Texture shown while the view is pressed; -1 means there is none and the texture does not
	 * change on press.
	 */
	public int focusBaseHandle = -1;
	/**
	 * Texture that drawImage binds. A value of -1 skips the image draw but still draws the rect,
	 * text and children.
	 */
	public int curHandle = -1;
	
	public float degreeX, degreeZ;
	public float degreePx, degreePy;
	public float angleY;

	// Y축 회전 변환 매트릭스
	public float[] matrixRotateY = new float[16];
	// Z축 회전 변환 매트릭스
	public float[] matrixRotateZ = new float[16];
	public float[] matrixRotateX = new float[16];
	// 이동 변환 매트릭스
	public float[] matrixTrans = new float[16];
	// Scale 변환 매트릭스
	public float[] matrixScale = new float[16];
	
	/**
	 * Translations that move a pivot to the origin and back, so that scaling and rotation happen
	 * around that pivot.
	 */
	float[] transScale 			= new float[16];	
	float[] transScaleRestore = new float[16];
	float[] transRotate 			= new float[16];
	float[] transRotateRestore= new float[16];

	/**
	 * Intermediate products of calMatrix. matrixMVP07 is the full transform that drawImage and
	 * drawText use.
	 */
	public float[] matrixMVP01 = new float[16];
	public float[] matrixMVP02 = new float[16];
	public float[] matrixMVP03 = new float[16];
	public float[] matrixMVP04 = new float[16];
	public float[] matrixMVP05 = new float[16];
	public float[] matrixMVP06 = new float[16];
	public float[] matrixMVP07 = new float[16];
	
	public int textColor = 0xFF000000;
	
	private TextPaint paintTxt;
	public Rect textBounds;
	
	public float textX, textY;
	public float textWidth, textHeight;
	public float scaledTextHeight;
	
	public Boolean bDrawSelect = new Boolean(false);		// 선택이펙트 여부
	/**
	 * Number of frames checkSelectEffect counts before it queues act.
	 */
	public int effectMax = 1, effectEndMax = 1;			// 선택이펙트 최대값
	public int effectStartCnt, effectEndCnt;					// 선택이펙트 카운트
	/**
	 * Pivots are absolute screen points. The margins are offsets from x/y, which lets a pivot
	 * follow the view when it moves.
	 */
	public float pivotScaleX, pivotScaleY;
	public float prePivotScaleX, prePivotScaleY;
	public float pivotRotateX, pivotRotateY;
	public float pivotRotateMarginX, pivotRotateMarginY;
	public float pivotScaleMarginX, pivotScaleMarginY;
	/**
	 * Scale applied while the view is pressed, and undone on release.
	 */
	public float selectEffectScale = 1.1f;			// 선택시 돋보기 효과 설정값
	public float preScale = 1f;							// 선택전 저장 값
	public float srcDegreeY;								// 초기 설정 y값
	public float curDegreeY;
	
	/**
	 * Created on the first setAlpha call that changes alpha; -1 until then.
	 */
	public int programAlphaHandle = -1;
	
  public GLTextView textView;
	
	public View leftView, rightView, aboveView, belowView;
	public float focusBorderX, focusBorderY;
	public float focusX, focusY;
	public ShortBuffer focusDrawBuffer;
	public FloatBuffer focusVertexBuffer;;
	public FloatBuffer focusUvBuffer;
	
	/**
	 * Children receive every position, offset, scale, scale-pivot and rotate-pivot change made
	 * here, and are drawn after this view's text.
	 */
	public ArrayList<View> childList = new ArrayList<View>();
	
	public float oriWidth;
	public float oriHeight;
	
	public float virtualX, virtualY;
	/**
	 * Shift of the scaled edge caused by scaling about the pivot, for example margin 150 at scale
	 * 1.1 gives 150 - 165 = -15.
	 */
	public float scaledRelX, scaledRelY;
	public Act act;
	/**
	 * When true, isTouched grows the hit box by a quarter of the smaller side.
	 */
	public boolean bTouchExpand = true;

	public Typeface font;
	
	/**
	 * Without a texture, setHandle(-1) still builds the quad buffers, but drawImage draws nothing
	 * until setHandle supplies one.
	 */
	public View(float _virtualX, float _virtualY, int _virtualWidth, int _virtualHeight) {
		init(_virtualX, _virtualY, _virtualWidth, _virtualHeight, Define.scaleX, Define.scaleY);
		setHandle(-1);
	}
	
	public View(float _virtualX, float _virtualY, int _virtualWidth, int _virtualHeight, Context context) {
		this(_virtualX, _virtualY, _virtualWidth, _virtualHeight);
	}
	
	public View(int resourceId, float _virtualX, float _virtualY, int _virtualWidth, int _virtualHeight, Context context) {
		this(resourceId, _virtualX, _virtualY, _virtualWidth, _virtualHeight);
	}
	
	public View(int resourceId, float _virtualX, float _virtualY, int _virtualWidth, int _virtualHeight) {
		init(_virtualX, _virtualY, _virtualWidth, _virtualHeight, Define.scaleX, Define.scaleY);
		setHandle(resourceId);
	}
	
	public View(NullDummy nullDummy, float _virtualX, float _virtualY, int _virtualWidth, int _virtualHeight, Context context) {
		this(_virtualX, _virtualY, _virtualWidth, _virtualHeight);
	}
	
	/**
	 * init runs twice here: first with the Define scale through this(...), then with the given
	 * factors. The second run overwrites all geometry except absX/absY. The second setHandle
	 * reuses the existing buffers.
	 */
	public View(int resourceId, float _virtualX, float _virtualY, int _virtualWidth, int _virtualHeight, float scaleX, float scaleY) {
		this(resourceId, _virtualX, _virtualY, _virtualWidth, _virtualHeight);
		init(_virtualX, _virtualY, _virtualWidth, _virtualHeight, scaleX, scaleY);
		setHandle(resourceId);
	}


	
	/**
	 * Requires MainActivity.activity to be set already. Example: virtualX 100 with scaleX 1.5
	 * gives x 150, and virtualWidth 200 gives width 300 and centerX 300.
	 */
	public void init(float _virtualX, float _virtualY, int _virtualWidth, int _virtualHeight, float scaleX, float scaleY) {
		activity = MainActivity.activity;
		context = activity.getApplicationContext();
		
		menuController = MenuController.getInstance(activity);
		textureManager = TextureManager.getInstance(activity);
		touchList = new ArrayList<View>();
		
		shaderManager = ShaderManager.getInstance();
		// setShaderProgram then replaces this value with ShaderManager.shaderProgram, so
		// curProgram starts on ShaderManager's shared program.
		shaderProgram = ShaderManager.programHandle;
		setShaderProgram();
		curProgram = shaderProgram;
		
		virtualX = _virtualX;
		virtualY = _virtualY;
		virtualWidth = _virtualWidth;
		virtualHeight = _virtualHeight;
		
		x = virtualX * scaleX;
		y = virtualY * scaleY;
		
		transX = x;
		transY = y;
		
		if(absX == -1) absX = x;
		if(absY == -1) absY = y;
		
		width = virtualWidth * scaleX;
		height = virtualHeight * scaleY;
			
		oriWidth = width;
		oriHeight = height;
		
		halfWidth = width / 2;
		halfHeight = height / 2;
		
		centerX = x + halfWidth;
		centerY = y + halfHeight;
		
		left    = x;
		right   = x + width;
		top     = y;
		bottom  = y + height;
		
		// Pivots must be set after x/y are final, because their margins are measured from x/y.
		// Scaling happens about the top-left corner and rotation about the centre.
		setScalePivot(left, top);
		setRotatePivot(centerX, centerY);
		
		paintTxt = new TextPaint();
		// Overrides the black field default, so text starts out white.
		textColor = 0xFFFFFFFF;
	}
	

	
	/**
	 * Built from the current virtual rect. drawRect draws it only when no backRect exists.
	 */
	public void setRoundRect(int r, int g, int b) {
		roundRect = new RoundRect(virtualX, virtualY, virtualWidth, virtualHeight);
		roundRect.setColor(r, g, b);
	}
	
	public RectView backRect;
	public boolean bRect = false;
	/**
	 * backRect takes precedence over roundRect in drawRect, and it is also drawn over the image.
	 */
	public void setRect(int r, int g, int b) {
		bRect = true;
		backRect = new RectView(virtualX, virtualY, virtualWidth, virtualHeight, context);
		int color = Color.rgb(r, g, b);
		backRect.setColor(color);
	}
	
	public void setVisible(boolean _visible) {
		visible = _visible;
	}
	
	public void setSelectable(boolean _selectable) {
		selectable = _selectable;
	}

	public void setFocusBase(int resourceId) {
		focusBaseHandle = resourceId;
	}
	
	public void setFocusBorder(int resourceId, float _focusBorderX, float _focusBorderY) {
	}
	
	public void setFocusBorder(int resourceId) {
	}
	
	public void setOnFocusAct(Act act) {
		focusOnAct = act;
	}
	public void setOffFocusAct(Act act) {
		focusOffAct = act;
	}
	
	public void setExpandTouch(boolean i) {
		bTouchExpand = i;
	}
	
	public void setOnTouchDown(Act act) {
		touchDownAct = act;
	}
	
	public void setOnTouchUp(Act act) {
		touchUpAct = act;
	}
	
	public float degreeXPx, degreeXPy;
	
	/**
	 * Sets both the resting texture and the displayed one, then rebuilds the quad for the current
	 * size.
	 */
	public void setHandle(int resourceId) {
		texHandle = resourceId;
		curHandle = resourceId;
				
		setupBuffer();
	}
	
	/**
	 * The quad spans (0,0) to (width,height) in local space, and matrixTrans places it on screen.
	 * For example, 300x90 gives corners (0,0), (0,90), (300,90) and (300,0).
	 */
	public void setupBuffer() {
		// 사각형 꼭짓점 좌표 (x, y, z). 2차원 전용 이므로, z값은 0으로 둔다.
		mVertices[0] = 0;      	mVertices[1] = 0;      	mVertices[2] = 0;
		mVertices[3] = 0;      	mVertices[4] = height;  mVertices[5] = 0;
		mVertices[6] = width; 	mVertices[7] = height;  mVertices[8] = 0;
		mVertices[9] = width; 	mVertices[10] = 0;      mVertices[11] = 0;

		// 삼각형 Destination. 이미지 sprite 용 //
		// 삼각형 처리 : 0, 1, 2 - 0, 2, 3
		mIndices[0] = 0; mIndices[1] = 1; mIndices[2] = 2;
		mIndices[3] = 0; mIndices[4] = 2; mIndices[5] = 3;
		
		// 12 floats x 4 = 48 bytes. The arrays never change length, so later puts always fit in
		// this buffer.
		if (mVertexBuffer == null) {
			ByteBuffer bb = ByteBuffer.allocateDirect(mVertices.length * 4);
			bb.order(ByteOrder.nativeOrder());
			mVertexBuffer = bb.asFloatBuffer();
		}
		mVertexBuffer.put(mVertices);
		// The put advances the position, and rewinding to 0 lets GL read from the start. It also
		// lets the next setupBuffer overwrite the data in place.
		mVertexBuffer.position(0);

		if (mDrawListBuffer == null) {
			ByteBuffer dlb = ByteBuffer.allocateDirect(mIndices.length * 2);
			dlb.order(ByteOrder.nativeOrder());
			mDrawListBuffer = dlb.asShortBuffer();
		}
		mDrawListBuffer.put(mIndices);
		mDrawListBuffer.position(0);

		// 텍스처 좌표 (꼭짓점 순서와 동일)
		mUvs[0] = 0.0f; mUvs[1] = 0.0f;
		// Each u,v pair belongs to the vertex with the same index, so the whole texture covers the
		// quad.
		mUvs[2] = 0.0f; mUvs[3] = 1.0f;
		mUvs[4] = 1.0f; mUvs[5] = 1.0f;
		mUvs[6] = 1.0f; mUvs[7] = 0.0f;
		
		if (mUvBuffer == null) {
			ByteBuffer bbUvs = ByteBuffer.allocateDirect(mUvs.length * 4);
			bbUvs.order(ByteOrder.nativeOrder());
			mUvBuffer = bbUvs.asFloatBuffer();
		}
		mUvBuffer.put(mUvs);
		mUvBuffer.position(0);
	}
	
  /**
   * textView is created on first use. It is re-rendered only when the string differs, so through
   * this method size, color and alignment take effect only together with new text.
   */
  public void setText(String text, int fSize, int fColor, int canvasColor, Paint.Align textAlign) {
    // fontSize is stored even when the text is unchanged, because later re-renders from
    // setTextColor reuse it.
    fontSize = fSize;
    // textView takes the virtual rect at its first creation; later moves do not recreate it.
    if(textView == null) textView = new GLTextView(virtualX, virtualY, virtualWidth, virtualHeight);
    if(textView.text == null || !textView.text.equals(text)){
      textView.setText(text, fSize, fColor, canvasColor, textAlign);
    }
  }
  
  public void setTextCenter(String text, int fSize) {
    setText(text, fSize, textColor, -1, Paint.Align.CENTER);
  }
  
  public void setTextCenter(String text, int fSize, int r, int g, int b) {
    // setTextColor re-renders any existing text using the old fontSize. setText then renders only
    // if the string changed, so a new fSize with the same text is not applied.
    setTextColor(r, g, b);
    setText(text, fSize, textColor, -1, Paint.Align.CENTER);
  }

  public void setTextCenter(String text, int fSize, int fColor) {
    textColor = fColor;
    setText(text, fSize, fColor, -1, Paint.Align.CENTER);
  }
  
	public void setTextLeft(String text, int fSize, int fColor) {
	  setText(text, fSize, fColor, -1, Paint.Align.LEFT);
	}
	
	public void setTextRight(String text, int fSize, int fColor) {
	  setText(text, fSize, fColor, -1, Paint.Align.RIGHT);
	}

	/**
	 * The re-render always uses CENTER alignment, so text set with setTextLeft or setTextRight
	 * becomes centred.
	 */
	public void setTextColor(int fColor) {
		r = Color.red(fColor);
		g = Color.green(fColor);
		b = Color.blue(fColor);
		
    textColor = fColor;
    if(textView != null) textView.setText(textView.text, fontSize, fColor, -1, Paint.Align.CENTER);
	}
	
  /**
   * Does not re-render, so the colour shows only with the next setText call that renders.
   * Color.parseColor throws IllegalArgumentException on strings it cannot parse.
   */
  public void setTextColor(String color) {
    textColor = Color.parseColor(color);
    r = Color.red(textColor);
    g = Color.green(textColor);
    b = Color.blue(textColor);
  }
  
  public void setTextColor(int _r, int _g, int _b) {
    textColor = Color.rgb(_r, _g, _b);
    r = _r;
    g = _g;
    b = _b;
    
    if(textView != null) textView.setText(textView.text, fontSize, textColor, -1, Paint.Align.CENTER);
  }
  
	public void setSize(int _width, int _height) {
		setWidth(_width);
		setHeight(_height);
	}
	
	public void setVirtualSize(int virtualWidth, int virtualHeight) {
		// Virtual to pixel conversion with truncation, for example 200 x 1.5 gives 300.
		setSize((int)(virtualWidth * Define.scaleX), (int)(virtualHeight * Define.scaleY));
	}
	
	/**
	 * Updates only width and the vertices. right and centerX keep their old values until the next
	 * setPositionX.
	 */
	public void setWidth(int _width) {
		width = _width;
		setupBuffer();
	}
	
	public void setHeight(int _height) {
		height = _height;
		setupBuffer();
	}
	
	/**
	 * Takes screen pixels and leaves virtualX/virtualY unchanged, although setRect, setRoundRect
	 * and a first setText read those fields.
	 */
	public void setPosition(float _x, float _y) {
		setPositionX(_x);
		setPositionY(_y);
	}
	
	public void setVirtualPosition(float _virtualX, float _virtualY) {
		virtualX = _virtualX;
		virtualY = _virtualY;
		
		setPosition(Define.scaleX * _virtualX, Define.scaleY * _virtualY);
	}
	
	public ArrayList<View> touchList;
	public ArrayList<View> getTouchList(){
		return touchList;
	}
	
	public void addTouch(View view) {
		touchList.add(view);
	}
	
	public void addView(View view) {
		childList.add(view);
	}
	
	public void removeView(View view) {
		childList.remove(view);
	}
	
	/**
	 * Binds the action to this view before storing it; null clears it.
	 */
	public void setAct(Act _act) {
		if(_act != null)
		_act.setView(this);
		
		act = _act;
	}
	
	/**
	 * Example: x 150 with pivot 300 gives margin 150. Children and background get the same
	 * absolute pivot, so the whole group scales as one unit.
	 */
	public void setScalePivot(float _pivotX, float _pivotY) {
		pivotScaleX = _pivotX;
		pivotScaleY = _pivotY;
		
		pivotScaleMarginX = _pivotX - x;
		pivotScaleMarginY = _pivotY - y;
		
		if(backRect != null) {
			backRect.setScalePivot(_pivotX, _pivotY);
		}
		
		if(roundRect != null) {
			roundRect.setScalePivot(_pivotX, _pivotY);
		}
		
		for(int i=0; i < childList.size(); i++) {
			View child = childList.get(i);
			child.setScalePivot(_pivotX, _pivotY);
		}
	}
	
	/**
	 * Keeps the current pivot, unlike the three-argument overload.
	 */
	public void setScale(float scale) {
		this.scale = scale;
		setScaleX(scale);
		setScaleY(scale);
	}
	
	public void setScale(float scale, float pivotX, float pivotY) {
		this.scale = scale;
		setScalePivot(pivotX, pivotY);
		setScaleX(scale);
		setScaleY(scale);
	}
	
	public void setScaleX(float _scaleX) {
		scaleX = _scaleX;
		
		scaledRelX = pivotScaleMarginX - pivotScaleMarginX * _scaleX;
		
		if(backRect != null) {
			backRect.setScaleX(_scaleX);
		}
		
		if(roundRect != null) {
			roundRect.setScaleX(_scaleX);
		}
		
		for(int i=0; i < childList.size(); i++) {
			View child = childList.get(i);
			child.setScaleX(_scaleX);
		}
		
	}
	
	public void setScaleY(float _scaleY) {
		scaleY = _scaleY;
		
		scaledRelY = pivotScaleMarginY - pivotScaleMarginY * _scaleY;
		
		if(backRect != null) {
			backRect.setScaleY(_scaleY);
		}
		
		if(roundRect != null) {
			roundRect.setScaleY(_scaleY);
		}
		
		for(int i=0; i < childList.size(); i++) {
			View child = childList.get(i);
			child.setScaleY(_scaleY);
		}
	}
	
	/**
	 * The change gabX moves the focus points and the children as well. For example, x going from
	 * 150 to 200 moves a child at 180 to 230. pivotScaleX is rebuilt from its margin.
	 */
	public void setPositionX(float _x) {
		float gabX = _x - x;
		
		x = _x;
		
		left = x;
		right = width + x;
		
		centerX = width / 2 + _x;
		
		pivotScaleX = pivotScaleMarginX + x;
		
		focusX += gabX;
		focusBorderX += gabX;
		
		for(int i=0; i<childList.size(); i++) {
			View childView = childList.get(i);
			childView.setPositionX(childView.x + gabX);
		}
	}
	
	public void offsetTo(float offsetX, float offsetY) {
		offsetToX(offsetX);
		offsetToY(offsetY);
		
	}
	
	/**
	 * A relative move like setPositionX, except that focusBorderX is left alone.
	 */
	public void offsetToX(float offsetX) {
		x += offsetX;
		
		left += offsetX;
		right += offsetX;
		centerX += offsetX;
		
		pivotScaleX += offsetX;
		focusX += offsetX;
		
		for(int i=0; i<childList.size(); i++) {
			View childView = childList.get(i);
			childView.offsetToX(offsetX);
		}
	}
	
	public void setPositionY(float _y) {
		float gabY = _y - y;
		
		y = _y;
		
		top = _y;
		bottom = height + _y;
		
		centerY = height / 2 + _y;
		
		pivotScaleY = pivotScaleMarginY + _y;
		
		focusY += gabY;
		focusBorderY += gabY;
		
		for(int i=0; i<childList.size(); i++) {
			View childView = childList.get(i);
			childView.setPositionY(childView.y + gabY);
		}
	}
	
	public void offsetToY(float offsetToY) {
		y += offsetToY;
		
		top += offsetToY;
		bottom += offsetToY;
		centerY += offsetToY;
		
		focusY += offsetToY;
		
		pivotScaleY += offsetToY;
		
		for(int i=0; i<childList.size(); i++) {
			View childView = childList.get(i);
			childView.offsetToY(offsetToY);
		}
	}
	
	/**
	 * This float overload takes virtual units, truncates them to pixels and does not call
	 * setupBuffer, so the drawn quad keeps its old height. A call such as setHeight(90) with an
	 * int resolves to setHeight(int) instead.
	 */
	public void setHeight(float virtualHeight) {
		height = (int)(virtualHeight * Define.scaleY);
		textHeight = height;
		centerY = y + height / 2;
		bottom = y + height; 
	}
	
	/**
	 * Does nothing if alpha is unchanged. At 1.0 it returns to the shared program. Any other value
	 * switches to the alpha program, whose fragment source is rebuilt with the number embedded,
	 * for example 0.5 gives "gl_FragColor *= 0.5;".
	 */
	public void setAlpha(float _alpha){
		if(alpha != _alpha){
			if(programAlphaHandle == -1){
				programAlphaHandle = shaderManager.createAlphaProgram();
			}
			
			if(_alpha == 1.0f) curProgram = shaderProgram;
			else curProgram = programAlphaHandle;
			
			alpha = _alpha;
			fs_Image =
      "precision mediump float;" +
      "varying vec2 v_texCoord;" +
      "uniform sampler2D s_texture;" +
      "void main()" +
      "{ " +
      "  gl_FragColor = texture2D(s_texture, v_texCoord); " +
      "  gl_FragColor *= " + alpha + ";" +
      "}";
			// Runs even when alpha returns to 1.0, so the alpha program is rebuilt and the
			// attribute locations are read from it.
			setAlphaProgram();
			
			if(textView != null) {
			  setTextCenter(textView.text, fontSize);
			}
		}
	}
	
	/**
	 * Multiplies each vertex by uMVPMatrix and passes the texture coordinate through to the
	 * fragment shader.
	 */
	public final String vs_Image =
    "uniform mat4 uMVPMatrix;" +
    "attribute vec4 vPosition;" +
    "attribute vec2 a_texCoord;" +
    "varying vec2 v_texCoord;" +
    "void main() {" +
    "  gl_Position = uMVPMatrix * vPosition;" +
    "  v_texCoord = a_texCoord;" +
    "}";
	
	/**
	 * Evaluated at construction, when alpha is still 1, so it starts as a multiply by 1.0.
	 */
	public String fs_Image = 
      "precision mediump float;" +
      "varying vec2 v_texCoord;" +
      "uniform sampler2D s_texture;" +
      "void main()" +
      "{ " +
      "  gl_FragColor = texture2D(s_texture, v_texCoord); " +
      "  gl_FragColor *= " + alpha + ";" +
      "}";
	
	/**
	 * Start as ShaderManager's shaders, copied in init. setAlphaProgram deletes only shaders that
	 * ShaderManager does not own.
	 */
	public int vertexShader = -1;
	public int fragmentShader = -1;
	public int shaderProgram;
	
	/**
	 * Needs the GL context current on the calling thread. It detaches the previous pair, compiles
	 * the new pair, relinks programAlphaHandle and re-reads its locations.
	 */
	public void setAlphaProgram() {
		if(vertexShader != -1){
			GLES20.glDetachShader(programAlphaHandle, vertexShader);
      GLES20.glDetachShader(programAlphaHandle, fragmentShader);
      if(vertexShader != ShaderManager.vertexShader) GLES20.glDeleteShader(vertexShader);
      if(fragmentShader != ShaderManager.fragmentShader) GLES20.glDeleteShader(fragmentShader);
		}
		
		vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vs_Image);
    fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fs_Image);

    GLES20.glAttachShader(programAlphaHandle, vertexShader); // add the vertex shader to program
    GLES20.glAttachShader(programAlphaHandle, fragmentShader); // add the fragment shader to program
    GLES20.glLinkProgram(programAlphaHandle);

    mPositionHandle = GLES20.glGetAttribLocation(programAlphaHandle, "vPosition");
    mTexCoordLoc = GLES20.glGetAttribLocation(programAlphaHandle, "a_texCoord");
    mtrxhandle = GLES20.glGetUniformLocation(programAlphaHandle, "uMVPMatrix");
    mSamplerLoc = GLES20.glGetUniformLocation(programAlphaHandle, "s_texture");
	}
	
	public void setDegreeZ(float degree) {
		degreeZ = degree;
	}
	public void setDegreeZ(float degree, float _degreePx, float _degreePy) {
		degreeZ = degree;
		degreePx = _degreePx;
		degreePy = _degreePy;
	}
		
	public boolean enableDownEffect = true;
	public boolean bKeepFocus = false;
	private boolean bMoveTouchUp = false;
	public void setEnableDownEffect(boolean b) {
		enableDownEffect = b;
	}
	
  /**
   * Works only while the shared token exists, so a second press, on this or any other view, is
   * ignored until the release runs touchFreeAct. It saves the pivot and scale first so that
   * onTouchUp can restore them.
   */
  public void onTouchDown() {
  	if(bOnTouchDown != null){
  		bOnTouchDown = null;
  		bMoveTouchUp = false;
  		Log.i(TAG, "onTouchDown");
	    if(focusBaseHandle != -1) curHandle = focusBaseHandle;
	  
	    if(touchDownAct != null) {
	    	menuController.addEventToMenu(touchDownAct);
	    }
	    
	    if(enableDownEffect) {
		    savePivot();
		    preScale = scale;
		  
		    setScale(selectEffectScale, centerX, centerY);
	    }
  	}
	}
  
  public void setKeepFocus(boolean b){
    bKeepFocus = b;
  }
	
  /**
   * Does not check the token. The texture switches back only if the focus texture is showing and
   * bKeepFocus is false.
   */
  public void onTouchUp() {
  	Log.i(TAG, "onTouchUp");
  	
    if(texHandle != -1 && curHandle == focusBaseHandle && !bKeepFocus) {
      curHandle = texHandle;
    }
    
    if(touchUpAct != null) {
    	menuController.addEventToMenu(touchUpAct);
    }
    
    Act touchFreeAct = new Act() {
    	@Override
    	public void run() {
    		super.run();
    		bOnTouchDown = new Object();
    	}
    };
    // Queued after touchUpAct and is the only place the press token is given back.
    menuController.addEventToMenu(touchFreeAct);
    
    if(enableDownEffect) {
    	
	    // Restores the pivot and scale saved by onTouchDown, undoing the 1.1 press scale.
	    setScalePivot(prePivotScaleX, prePivotScaleY);
	    setScale(preScale);
    }
  }
  
  /**
   * Acts only during a press. The hit test is deferred to the menu queue, and the coordinates are
   * stored as tags and polled in the order they were added.
   */
  public void onTouchMove(float x , float y) {
  	
  	if(bOnTouchDown == null){
  		Act act = new Act() {
  			public void run() {
  				super.run();
  				float x = (Float) pollTag();
  				float y = (Float) pollTag();
  				if(!isTouched(x, y)){
  					// bMoveTouchUp makes leaving the area release the view only once per press.
  					// Coming back calls onTouchDown, which takes effect only after the token has
  					// been restored.
  					if(!bMoveTouchUp){
  						bMoveTouchUp = true;
  						onTouchUp();
  					}
  				}
  				else {
  					onTouchDown();
  				}
  			}
  		};
  		act.addTag(x);
  		act.addTag(y);
  		menuController.addEventToMenu(act);
  	}
  }
  
  /**
   * Example: 300x90 gives slots 75 and 22.5, so range is 22.5. The inequalities are strict, so
   * points exactly on the edge miss. Unscaled width and height are used, so the 1.1 press scale
   * does not enlarge the hit area.
   */
  public boolean isTouched(float x, float y) {
  	if(!visible) return false;
  	
  	float w = width;
  	float h = height;
  	
  	float right = this.x + w;
  	float bottom = this.y + h;
  	
  	float range = 0;
  	float slotX = w / 4;
  	float slotY = h / 4;
  	
  	if(bTouchExpand) range = Math.min(slotX, slotY);
  	if(this.x - range < x && x < right + range && this.y - range < y && y < bottom + range) {
  		
  		return true;
  	}
  	
  	return false;
  }
	
	public int virtualWidth, virtualHeight;
	
	public void setSelectEffect(boolean b) {
		bSelectEffect = b;
	}
	public boolean bSelectEffect = true;
  /**
   * Activation token: activate sets it to null, so repeated calls do nothing while it stays null.
   */
  public Object bActive = new Object();
	/**
	 * With the select effect on, the action is not queued directly. startSelectEffect and
	 * checkSelectEffect queue it a few frames later instead.
	 */
	public void activate() {
		if(act != null && visible && bActive != null) {
			bActive = null;
			act.setView(this);
			
			if(bSelectEffect) startSelectEffect();
			else menuController.addEventToMenu(act);
		}
	}
	
	public void savePivot() {
		prePivotScaleX = pivotScaleX;
		prePivotScaleY = pivotScaleY;
	}
	
	/**
	 * The queued step turns on frame counting and undoes the press scale. checkSelectEffect then
	 * queues act.
	 */
	public void startSelectEffect() {
		Act act = new Act() {
			@Override
			public void run() {
				super.run();
				bDrawSelect = true;
				setScalePivot(prePivotScaleX, prePivotScaleY);
				setScale(preScale);
			}
		};
		menuController.addEventToMenu(act);
	}
	
	public boolean bStartEffect = true;
	/**
	 * clearMatrix, affineTrans and calMatrix must run in this order each frame, because drawImage
	 * and drawText read matrixMVP07. Children get the incoming matrix and follow through the
	 * propagated setters, not through this view's matrix.
	 */
	public void draw(float[] mtrxProjectionAndView) {
		
		if(!visible) return;
		
		clearMatrix();
		affineTrans();
		calMatrix(mtrxProjectionAndView);
		
		drawImage();
		drawRect(mtrxProjectionAndView);
		drawText(matrixMVP07);
		drawChild(mtrxProjectionAndView);
		
		
		checkSelectEffect();
	}
	
	public void drawRect(float[] mtrxProjectionAndView) {
		if(backRect != null) {
			backRect.draw(mtrxProjectionAndView);
		}
		else if(roundRect != null) {
			roundRect.draw(mtrxProjectionAndView);
		}
	}
	
	/**
	 * With effectMax 1, the first frame after bDrawSelect counts to 1 and the next frame resets
	 * the count and queues act.
	 */
	public void checkSelectEffect() {
		if(bDrawSelect) {
			if(effectStartCnt < effectMax) { 
				effectStartCnt ++;
			} else {
				effectStartCnt = 0;
				bDrawSelect = false;
				menuController.addEventToMenu(act);
			}
		}
	}
	
	/**
	 * Unlike draw, this skips the background rect and the select-effect check, and returns the
	 * final matrix. When the view is invisible it returns the input matrix unchanged.
	 */
	public float[] draw(float[] mtrxProjectionAndView, boolean childDraw) {
		if(!visible) return mtrxProjectionAndView;
		
		clearMatrix();
		affineTrans();
		calMatrix(mtrxProjectionAndView);
		
		drawImage();
		drawText(matrixMVP07);
		drawChild(mtrxProjectionAndView);
		
		return matrixMVP07;
	}
	
	/**
	 * The reset is needed because rotateM, scaleM and translateM multiply into the existing
	 * matrix, so values would build up across frames.
	 */
	public void clearMatrix() {
		Matrix.setIdentityM(matrixTrans, 0);
		Matrix.setIdentityM(matrixRotateY, 0);
		Matrix.setIdentityM(matrixRotateZ, 0);
		Matrix.setIdentityM(matrixScale, 0);
		
		Matrix.setIdentityM(transScale, 0);
		Matrix.setIdentityM(transScaleRestore, 0);
		Matrix.setIdentityM(transRotate, 0);
		Matrix.setIdentityM(transRotateRestore, 0);
	}
	
	public void affineTrans() {
		// 회전 변환 지정 //
		Matrix.rotateM(matrixRotateY, 0, srcDegreeY + curDegreeY, 0, 1, 0);
		Matrix.rotateM(matrixRotateZ, 0, degreeZ, 0, 0, 1);
		Matrix.rotateM(matrixRotateX, 0, degreeZ, 0, 1, 0);
		
		// 스케일 변환 지정 //
		Matrix.scaleM(matrixScale, 0, scaleX, scaleY, 1);
		
		Matrix.translateM(matrixTrans, 0, x + pivotRotateMarginX, y + pivotRotateMarginY, 0);
		
		Matrix.translateM(transRotate, 0, -pivotRotateMarginX, -pivotRotateMarginY, 0);
		Matrix.translateM(transRotateRestore, 0, pivotRotateMarginX, pivotRotateMarginY, 0);
		
		Matrix.translateM(transScale, 0, -pivotScaleMarginX, -pivotScaleMarginY, 0);
		Matrix.translateM(transScaleRestore, 0, pivotScaleMarginX, pivotScaleMarginY, 0);
	}

	/**
	 * Builds PV·T(x+rm)·Rz·Ry·T(-rm)·T(sm)·S·T(-sm), where rm is the rotate margin and sm the
	 * scale margin. Without rotation a vertex vx maps to x + sm + s(vx - sm), for example x 150,
	 * sm 150, s 1.1 and vx 0 gives 135.
	 */
	public void calMatrix(float[] mtrxProjectionAndView) {
		Matrix.multiplyMM(matrixMVP01, 0, mtrxProjectionAndView, 0, matrixTrans, 0);
		Matrix.multiplyMM(matrixMVP02, 0, matrixMVP01, 0, matrixRotateZ, 0);
		Matrix.multiplyMM(matrixMVP03, 0, matrixMVP02, 0, matrixRotateY, 0);
		
		Matrix.multiplyMM(matrixMVP04, 0, matrixMVP03, 0, transRotate, 0);
		Matrix.multiplyMM(matrixMVP05, 0, matrixMVP04, 0, transScaleRestore, 0);
		
		Matrix.multiplyMM(matrixMVP06, 0, matrixMVP05, 0, matrixScale, 0);
		Matrix.multiplyMM(matrixMVP07, 0, matrixMVP06, 0, transScale, 0);
	}
	
	public void drawChild(float[] mtrxProjectionAndView) {
		for(int i=0; i < childList.size(); i++) {
			View child = childList.get(i);
			child.draw(mtrxProjectionAndView);
		}
	}
	
	public void drawText(float[] mtrxProjectionAndView) {
    if(textView != null) {
      textView.draw(mtrxProjectionAndView);
    }
	}
	
	/**
	 * The blend factors ONE and ONE_MINUS_SRC_ALPHA assume premultiplied colour, which the alpha
	 * shader keeps by scaling all four channels. A stride of 0 means the data is tightly packed,
	 * and the six indices draw two triangles.
	 */
	public void drawImage() {
		if(curHandle == -1)  return;

		// Add program to OpenGL environment        
		GLES20.glUseProgram(curProgram);
		
		GLES20.glEnable (GLES20.GL_BLEND);
    GLES20.glBlendFunc (GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA );	

		GLES20.glBlendColor(1f, 1f, 1f, 0.5f);
    		
		// Enable a handle to the triangle vertices        
		GLES20.glEnableVertexAttribArray(mPositionHandle);

		// Prepare the square coordinate data
		GLES20.glVertexAttribPointer(mPositionHandle, COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, 0, mVertexBuffer);

		// Pass in the texture coordinate information
		GLES20.glEnableVertexAttribArray(mTexCoordLoc);
		GLES20.glVertexAttribPointer(mTexCoordLoc, 2,
			GLES20.GL_FLOAT, false, 
		  0, mUvBuffer);

		// Apply the transformation matrix
		GLES20.glUniformMatrix4fv(mtrxhandle, 1, false, matrixMVP07, 0);
						
		// Bind the texture
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, curHandle);

		// Draw the square
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, mIndices.length, GLES20.GL_UNSIGNED_SHORT, mDrawListBuffer);

		// Disable vertex array
		GLES20.glDisableVertexAttribArray(mPositionHandle);
		GLES20.glDisableVertexAttribArray(mTexCoordLoc);
	}
	
	/**
	 * Creates, sources and compiles the shader, then returns its handle.
	 */
	public int loadShader(int type, String shaderCode){
    // create a vertex shader type (GLES20.GL_VERTEX_SHADER)
    // or a fragment shader type (GLES20.GL_FRAGMENT_SHADER)
    int shader = GLES20.glCreateShader(type);

    // add the source code to the shader and compile it
    GLES20.glShaderSource(shader, shaderCode);
    GLES20.glCompileShader(shader);
    return shader;
	}
	
	/**
	 * Copies the program, shaders and locations from ShaderManager's static fields.
	 */
	public void setShaderProgram(int program) {
		shaderProgram = ShaderManager.shaderProgram;
		
		vertexShader = ShaderManager.vertexShader;
		fragmentShader = ShaderManager.fragmentShader;
		
		mPositionHandle = ShaderManager.mPositionHandle;
		mTexCoordLoc    = ShaderManager.mTexCoordLoc;
		mtrxhandle      = ShaderManager.mtrxhandle;
		mSamplerLoc     = ShaderManager.mSamplerLoc;
	}
	
	public void setShaderProgram() {	
		setShaderProgram(shaderProgram);
	}
	
	
	
	public void update(){
		
	}
	
	/**
	 * Sets the angle that is added to srcDegreeY on the next draw.
	 */
	public void rotateY(float degreeY) {
		curDegreeY = degreeY;
	}
	
	/**
	 * Stores offsets from x/y so the pivot moves with the view. Children get the same absolute
	 * pivot and rotate about it.
	 */
	public void setRotatePivot(float _pivotX, float _pivotY) {
		pivotRotateMarginX = _pivotX - x;
		pivotRotateMarginY = _pivotY - y;
		
		for(int i=0; i < childList.size(); i++) {
			View child = childList.get(i);
			child.setRotatePivot(_pivotX, _pivotY);
		}
	}
	
	public void setSrcDegreeY(float degreeY) {
		srcDegreeY = degreeY;
	}
	
	public void setAbsCoord(float absX, float absY) {
		this.absX = absX;
		this.absY = absY;
	}
	
	public Act focusOnAct;
	public void onFocus() {
	}
	
	public Act focusOffAct;
	public void offFocus() {
	}
}
