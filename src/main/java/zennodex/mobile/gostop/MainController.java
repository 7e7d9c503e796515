/*
 * Singleton between the GL renderer and the menu, server, sound and web-socket controllers. The
 * renderer calls init once the surface size is known and then render every frame on the GL thread,
 * while touches arrive from the UI thread through onTouch. CS_INPUT is the lock that render and
 * onTouch share, so menu state is never updated and touched at the same time. bCompleteInit is
 * cleared and then set by init; this class only ever clears bCompleteLoad, and touches are dropped
 * until it is true.
 */
package zennodex.mobile.gostop;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import zennodex.mobile.gostop.comunication.WebClient;
import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.server.ServerController;
import zennodex.mobile.gostop.sound.SoundController;

public class MainController
{
	public MainActivity activity;
	static private MainController mainController;
	public static String TAG = "MainController";

	public Context		context;

	public MainGLRenderer 	glRenderer;
	public float[] matrix;

	/**
	 * Lock held by render for the whole update/draw cycle and by onTouch while it passes an event
	 * to the menu.
	 */
	public static Object CS_INPUT = new Object();
	// 게임 초기화 완료 체크
	public static boolean 	bCompleteInit 				= false;
	public static boolean 	bCompleteLoad 				= false;

	public MenuController		menuController;
	public ServerController		serverController;
	public SoundController		soundController;
	public WebClient			webClient;

	public MainController(MainActivity activity)
	{
		this.activity 		= activity;
		this.context 		= activity.getApplicationContext();

		menuController 		= MenuController.getInstance(activity);
		serverController 	= ServerController.getInstance(activity);
		soundController 	= SoundController.getInstance(context);
	}

	public void init(MainGLRenderer glRenderer)
	{
		Log.i(TAG, "MainController");

		this.glRenderer 		= glRenderer;
		// Takes the activity from the renderer, which keeps the MainActivity it was constructed
		// with.
		this.activity 			= glRenderer.mActivity;

		// Clearing both flags first means touches that arrive while the sub-controllers
		// re-initialise are dropped.
		bCompleteInit 		= false;
		bCompleteLoad 		= false;

		menuController.init(this);
		serverController.init(this);
		soundController.init();

		bCompleteInit = true;

		// scale 에 대한 정보를 갖고 나서, LoadingView 를 초기화해야함
		activity.loadingView.init(Define.scaleX, Define.scaleY);
	}

	/**
	 * Order per frame: update state, draw with the projection-view matrix, run checks, then
	 * process queued events, all under CS_INPUT.
	 */
	public void render(float[] matrix)
	{
		synchronized (CS_INPUT)
		{
			menuController.update();
			menuController.draw(matrix);
			menuController.check();
			menuController.processEvent();
		}
	}
	// 웹소켓을 불러오는 함수
	public void createWebSocket()
	{
		webClient = WebClient.getInstance(context);
		webClient.init();
		webClient.changeSocket(0);
	}

	// 터치 핸들링
	public void onTouch(MotionEvent event)
	{
		// bCompleteLoad is tested outside the lock and bCompleteInit inside it, so an event is
		// delivered only when both are true.
		if(bCompleteLoad)
		{
			synchronized (CS_INPUT)
			{
				if(bCompleteInit)
					menuController.onTouch(event);
			}
		}
	}

	/**
	 *	앱이 백그라운드로 갈 때,
	 *	음악을 멈춤
	 */
	public void onPause()
	{
		soundController.stopBGM();
		if(menuController != null)
			menuController.onPause();
	}

	/**
	 *	앱이 백그라운드에서 나올 때,
	 *	음악을 재생
 	 */
	public void onResume()
	{
		if( soundController != null )
			soundController.playBGM();

		if(menuController != null)
			menuController.onResume();
	}

	/**
	 * A second call keeps the existing sub-controllers but swaps in the new activity, so a
	 * recreated activity replaces the old reference.
	 */
	static public MainController getInstance(MainActivity activity)
	{
		if (mainController == null)
		{
			mainController = new MainController(activity);
		}
		else
		{
			mainController.activity = activity;
		}
		return mainController;
	}

	/**
	 * Clears the flags first so the renderer and onTouch stop using the menu, releases the
	 * controllers, then finishes the activity held in the static MainActivity.activity.
	 */
	public void finish()
	{
		bCompleteInit = false;
		bCompleteLoad = false;

		destroy();
		glRenderer.destroy();

		MainActivity.activity.finish();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(menuController != null)
		{
			menuController.onKeyDown(keyCode, event);
		}
		return false;
	}

	// 메모리 해제
	public void destroy()
	{
		serverController.destroy();

		soundController.destroy();

		// webClient stays null unless createWebSocket ran.
		if( webClient != null )
		{
			webClient.destroy();
		}

	}

}
