package zennodex.mobile.gostop;

import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class MainGLSurfaceView extends GLSurfaceView
{
	public static String TAG = "GLSurfaceView";

	// MainGLRenderer 객체
	private final MainGLRenderer			mRenderer;

	public MainGLSurfaceView(final MainActivity activity, int width, int height)
	{
		// Uses the application context, so the view does not hold the activity through its
		// context.
		super(activity.getApplicationContext());

		// OpenGLES 2.0 을 사용하기 위해 context 의 버전을 설정
		setEGLContextClientVersion(2);

		// GLSurfaceView.Renderer 를 생성해서 할당
		mRenderer = new MainGLRenderer(activity, width, height);

		// GLSurfaceView 에 renderer 를 할당
		setRenderer(mRenderer);

		// 값을 RENDERMODE_WHEN_DIRTY 로 설정하면 사용자가 요청할때만 화면을 새로 그리고,
		// RENDERMODE_CONTINUOUSLY 는 화면을 계속 새로 그린다.
		setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
	}

	@Override
	public void onResume()
	{
		mRenderer.onResume();
	}

	@Override
	public void onPause()
	{
		mRenderer.onPause();
	}

	public void destroy()
	{

	}

	@Override
			public boolean onTouchEvent(MotionEvent event)
	{
		Log.i(TAG, "onTouchEvent");
		// MotionEvent 가 발생하면 renderer 에 전송
		if(mRenderer != null)
		{
			// Touches run on the UI thread; MainController locks them against rendering.
			mRenderer.onTouch(event);
		}

		// Returning true on ACTION_DOWN is what keeps the rest of the gesture arriving here.
		return true;
	}

	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event)
	{
		mRenderer.onKeyDown(keyCode, event);
		return false;
	}
}
