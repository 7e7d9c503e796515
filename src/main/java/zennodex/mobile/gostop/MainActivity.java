/*
 * Hosts the game: onCreate builds a full-screen, keep-awake window and adds a MainGLSurfaceView at
 * index 0 of the container. It then sets up Google sign-in, ads, a push topic, in-app billing and
 * the version string. Lifecycle callbacks pass pause, resume and destroy on to the surface view,
 * the account handler and the ad manager. Several members are static (activity, handler,
 * decorView, loadingView, iabHelper), so other classes can reach them without a reference, and
 * each new instance overwrites them. Touch blocking and immersive mode go through the shared
 * main-thread Handler.
 */
package zennodex.mobile.gostop;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import zennodex.mobile.gostop.ad.admob.AdmobManager;
import zennodex.mobile.gostop.menu.main.MenuMain;
import zennodex.mobile.gostop.utility.LoadingView;

import com.google.firebase.messaging.FirebaseMessaging;

public class MainActivity extends FragmentActivity
{
	public static String TAG = "MainActivity";

	/**
	 * Holds the latest instance; onCreate logs an error when one already exists but still replaces
	 * it.
	 */
	public static MainActivity activity;

	public MainGLSurfaceView glSurfaceView;
	public RelativeLayout containerMain;

	public static LoadingView loadingView;

	public AdmobManager admobManager;

	public GoogleAccountHandler googleAccountHandler;

	/**
	 * Created in onCreate, so it is bound to the main thread's looper, and Runnables posted from
	 * the GL thread run on the UI thread.
	 */
	public static Handler handler;

	public static View decorView;

	public static MyIabHelper iabHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (activity != null)
		{
			Log.e("onCreate", "activity is already exist");
		}

		activity = this;

		handler = new Handler();

		// Window features must be requested before setContentView, or the framework throws, so
		// this stays ahead of the layout inflation.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// The pixel size read here goes to the surface view constructor and from there to the
		// renderer.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int mDeviceHeight = dm.heightPixels;
		int mDeviceWidth = dm.widthPixels;

		googleAccountHandler = GoogleAccountHandler.getInstance(this);

		setContentView(R.layout.activity_main);
		containerMain = (RelativeLayout)findViewById(R.id.container_main);
		loadingView = (LoadingView)findViewById(R.id.loading_view);
		glSurfaceView = new MainGLSurfaceView(this, mDeviceWidth, mDeviceHeight);
		// Index 0 puts the GL view first in drawing order, so the layout's other children, such as
		// the loading view, draw on top of it.
		containerMain.addView(glSurfaceView, 0);

		// hideSystemUI is static and reads this field, so it must be assigned before that first
		// call.
		decorView = getWindow().getDecorView();
		hideSystemUI();

		// 각종 핸들러들 초기화
		setGoogleLogin();
		setAdmob();

		// Subscribes this installation to a Firebase Cloud Messaging topic so messages sent to
		// that topic reach it.
		FirebaseMessaging.getInstance().subscribeToTopic("test");

		setListenerNaviBar();

		setInAppBilling();

		setVersion();

		// Makes the hardware volume keys adjust the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

	}

	// 광고 초기화
	public void setAdmob()
	{
		admobManager = AdmobManager.getInstance(this);
	}

	/**
	 * Posts to the main thread so it can be called from the GL thread; FLAG_NOT_TOUCHABLE makes
	 * the window ignore touches until freeTouch clears the flag.
	 */
	public void blockTouch()
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
						WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
			}
		});
	}

	public void freeTouch()
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
			}
		});
	}

	// 버전 설정
	public void setVersion()
	{
		// Reads this app's own PackageInfo and copies its versionName into Define.versionName.
		PackageInfo pi = null;
		try
		{
			pi = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			Log.e("Define", e.getMessage());
		}
		Define.versionName = pi.versionName;
	}

	// 인앱 빌링 초기화
	public void setInAppBilling()
	{
		// iabHelper 를 MainActivity 에서만 보관하고,
		// 다른곳에서는 static 메소드로 MainActivity 에서 가져와 사용
		iabHelper = MyIabHelper.getInstance(activity);
		iabHelper.init();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		if (googleAccountHandler != null)
			googleAccountHandler.onStart();

	}
	@Override
	protected void onStop()
	{
		super.onStop();
		googleAccountHandler.onStop();


	}

	@Override
	protected void onPause()
	{
		super.onPause();

		// MainGLSurfaceView.onPause only forwards to the renderer, which stops the background
		// music through MainController.
		glSurfaceView.onPause();

		if (googleAccountHandler != null)
		{
			googleAccountHandler.onPause();
		}

		if( admobManager != null )
		{
			admobManager.onPause();
		}

	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// The immersive flags are applied again each time the activity comes back to the
		// foreground.
		hideSystemUI();

		if (glSurfaceView != null)
		{
			glSurfaceView.onResume();
		}

		if (googleAccountHandler != null)
		{
			googleAccountHandler.onResume();
		}

		if( admobManager != null )
		{
			admobManager.onResume();
		}

	}

	public void setGoogleLogin()
	{
		googleAccountHandler = GoogleAccountHandler.getInstance(this);
		googleAccountHandler.init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// The billing helper sees every result, whatever the request code; only then are the login
		// and invite cases routed by code.
		iabHelper.onActivityResult(requestCode, resultCode, data);

		// 구글 로그인 결과
		if (requestCode == 9001)
		{
			googleAccountHandler.onActivityResult(requestCode, resultCode, data);
		}
		// 초대 결과
		if (requestCode == 9)
		{
			MenuMain.getInstance(this).onInviteResult(resultCode, data);
		}
	}

	public static MyIabHelper getIabHelper()
	{
		return iabHelper;
	}

	/**
	 * Uses plain IMMERSIVE, not sticky, so a swipe reveals the bars and fires the listener set in
	 * setListenerNaviBar.
	 */
	public static void hideSystemUI()
	{
		decorView.setSystemUiVisibility
				(
						View.SYSTEM_UI_FLAG_LAYOUT_STABLE
								| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
								| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_FULLSCREEN
								| View.SYSTEM_UI_FLAG_IMMERSIVE
				);
	}

	public static void showLoading()
	{
		loadingView.showLoading();
	}

	public static void hideLoading()
	{
		loadingView.hideLoading();
	}

	/**
	 * When the FULLSCREEN bit is cleared, meaning the bars are shown, a re-hide is scheduled. For
	 * example, the user swipes, the bars appear, and 2000 ms later hideSystemUI hides them again.
	 * Each such change posts a separate delayed Runnable.
	 */
	public void setListenerNaviBar()
	{
		View decorView = getWindow().getDecorView();

		decorView.setOnSystemUiVisibilityChangeListener
				(
						new View.OnSystemUiVisibilityChangeListener()
						{
							@Override
							public void onSystemUiVisibilityChange(int visibility)
							{
								if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
								{
									setTimerHideNavi();
								}
							}
						}
				);
	}

	public void setTimerHideNavi()
	{
		handler.postDelayed
				(
						new Runnable()
						{
							@Override
							public void run()
							{
								hideSystemUI();
							}
						}, 2000
				);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		Log.i(TAG, "destroy");

		// Detaches the GL view from the container while the activity is destroyed.
		containerMain.removeView(glSurfaceView);

		if( admobManager != null )
		{
			admobManager.onDestroy();
		}

	}

	/**
	 * Forwards every key to the surface view and returns false, so this method reports the key as
	 * not consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		glSurfaceView.onKeyDown(keyCode, event);
		return false;
	}
}
