/*
 * Runs on the GL thread. The constructor stores the device size and gets the MainController
 * singleton. onSurfaceCreated computes the frame delay. While bFirstCreate is true,
 * onSurfaceChanged derives the screen scale, builds a projection-view matrix in pixel units and
 * initialises the controller. Each frame clears the screen, lets the controller render with that
 * matrix, and then sleeps for what is left of the frame budget to cap the FPS. onPause clears
 * bFirstCreate, so later surface changes skip this setup.
 */
package zennodex.mobile.gostop;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import zennodex.mobile.gostop.menu.entity.View;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MainGLRenderer implements GLSurfaceView.Renderer
{
	private static final String TAG 	= "MainGLRenderer";
	MainActivity 	mActivity;
	Context			mContext;
	View						mView;

	static public MainGLRenderer mainGLRenderer;
	public static int		mDeviceWidth 				= 0;
	public static int		mDeviceHeight 				= 0;
	/**
	 * Set true by the constructor and false by onPause; it gates the one-time setup in
	 * onSurfaceChanged.
	 */
	public static boolean bFirstCreate = true;
	public static boolean bFirstDraw = true;

	public static float		frustumVal 					= 2f;
	public static float		lookX 						= 0.0f;
	public static float		lookY 						= 0.0f;
	public static float		cameraX 					= 0.0f;
	public static float		cameraY 					= 0.0f;
	// 카메라와 화면 사이의 거리, calScreenScale 에서 다시 계산된다.
	public static float		cameraZ 					= -500.0f;
	public static float		lookZ 						= 0.0f;

	public static float		frustumWidth 				= 0.0f;
	public static float		frustumHeight 				= 0.0f;

	private final float[] mMtrxProjection 				= new float[16];
	private final float[] mMtrxView 					= new float[16];
	private final float[] mMtrxProjectionAndView 		= new float[16];

	public MainController mainController;

	long mLastTime;

	public MainGLRenderer(MainActivity activity, int width, int height)
	{
		mActivity 			= activity;
		mContext 			= activity.getApplicationContext();
		mLastTime 			= System.currentTimeMillis() + 100;

		mDeviceWidth = width;
		mDeviceHeight = height;
		mainController = MainController.getInstance(activity);

		mainGLRenderer = this;
		bFirstCreate = true;
	}

	public void onPause()
	{
		Log.i(TAG, "onPause");

		bFirstCreate = false;

		mainController.onPause();
	}

	public void onResume()
	{
		Log.i(TAG, "onResume");

		mLastTime = System.currentTimeMillis();

		mainController.onResume();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		Log.i(TAG, "onSurfaceChanged");

		// With a 1080x1920 surface on first creation, this sets the Define scale values, a
		// 1080x1920 viewport and the matrix, then runs MainController.init.
		if(bFirstCreate)
		{
			calScreenScale(width, height);
			frustumWidth		= width;
			frustumHeight		= height;

			GLES20.glViewport(0, 0, width, height);
			calMatrix(width, height);
			mainController.init(this);
		}
	}

	/**
	 * width / 2 is integer division before the float conversion: a width of 1081 gives widthHalf
	 * 540. The near plane at 1 spans widthHalf/distance, so at depth distance (the z=0 plane) the
	 * view spans widthHalf on each side, making one unit one pixel.
	 */
	public void calMatrix(int width, int height)
	{
		float widthHalf = width / 2;
		float heightHalf = height / 2;
		float distance = cameraZ < 0.0f ? cameraZ * -1.0f : cameraZ;

		Matrix.setIdentityM(mMtrxProjection, 0);
		Matrix.setIdentityM(mMtrxView, 0);
		Matrix.setIdentityM(mMtrxProjectionAndView, 0);

		// Bottom is given as positive and top as negative, which flips y so it grows downward like
		// screen coordinates.
		Matrix.frustumM(mMtrxProjection, 0,	-widthHalf/distance, widthHalf/distance,
											heightHalf/distance, -heightHalf/distance,
												1f, distance*2);

		// The eye sits at distance above the surface's centre, so world point (0,0) lands at the
		// top-left corner; the far plane at distance*2 keeps z=0 well inside the frustum.
		Matrix.setLookAtM(mMtrxView, 0,
							widthHalf, heightHalf, distance,		// eye
							widthHalf, heightHalf, 0,			// look
							0.0f, 1.0f, 0.0f					// up
					);


		Matrix.multiplyMM(mMtrxProjectionAndView, 0, mMtrxProjection, 0, mMtrxView, 0);
	}

	/**
	 * Scale is the surface size over the virtual size: a surface twice the virtual width gives
	 * scaleX 2 and cameraZ 2000.
	 */
	public void calScreenScale(float width, float height)
	{
		Log.i("MainGLRenderer", "screen size " + width + " : " + height);



		Define.scaleX 			= width / Define.virtualWidth;
		Define.scaleY 			= height / Define.virtualHeight;

		Define.surfaceWidth		= width;
		Define.surfaceHeight	= height;
		Define.surfaceWidthHalf	= width / 2;
		Define.surfaceHeightHalf= height / 2;

		cameraZ = 1000.0f * Define.scaleX;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		Log.i(TAG, "onSurfaceCreated");

		calDrawDelay();
	}

	@Override
	public void onDrawFrame(GL10 unused)
	{
		// bCompleteInit is static, so this reads the class flag through the instance.
		if(mainController.bCompleteInit)
		{
			long dDrawStart = System.currentTimeMillis();

			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
			GLES20.glClearColor(0, 0, 0, 1f);

			mainController.render(mMtrxProjectionAndView);

			long dDrawEnd = System.currentTimeMillis();
			long dTimeSpent = dDrawEnd - dDrawStart;

			// 목표 FPS 를 맞추기 위해 남은 시간만큼 대기
			long dSleepTime = Define.DRAW_DELAY - dTimeSpent;
			// Thread.sleep rejects negative values, so a frame that overruns its budget (40 ms
			// spent against 33) sleeps 0 instead.
			if(dSleepTime < 0)
			{
				dSleepTime = 0;
			}

			try {
				Thread.sleep(dSleepTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public void onTouch(MotionEvent event)
	{
		if (mainController != null)
		{
			mainController.onTouch(event);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(mainController != null)
		{
			mainController.onKeyDown(keyCode, event);
		}
		return false;
	}

	public void calDrawDelay()
	{
		// Milliseconds per frame for the target rate; onDrawFrame sleeps up to this long.
		Define.DRAW_DELAY = 1000 / Define.TARGET_FPS;
	}

	public void destroy()
	{

	}
}
