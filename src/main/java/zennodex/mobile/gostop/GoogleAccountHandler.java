package zennodex.mobile.gostop;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import zennodex.mobile.gostop.ad.admob.AdmobManager;
import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.menu.main.MenuMain;
import zennodex.mobile.gostop.server.ServerController;
import zennodex.mobile.gostop.user.UserInfo;
import zennodex.mobile.gostop.utility.AdultScript;

/**
 * Sign-in: an overlay of Android views over the GL view, the Google account chosen through the
 * platform's account chooser, then either the account the server already holds or, for a new one,
 * the adult check and the terms.
 */
public class GoogleAccountHandler
{
	public static String TAG = "GoogleAccountHandler";

	public static final int RC_SIGN_IN = 9001;

	// True while the sign-in overlay is up; no background music plays meanwhile.
	public static boolean bSigning = false;

	private static GoogleAccountHandler googleAccountHandler;

	public MainActivity activity;

	public View containerSign;
	public View containerAdult;
	public WebView webView;
	public AdultScript adultScript;

	public String mail;
	public boolean bSignVisible = false;

	private GoogleAccountHandler(MainActivity activity)
	{
		this.activity = activity;
	}

	public static GoogleAccountHandler getInstance(MainActivity activity)
	{
		if (googleAccountHandler == null)
			googleAccountHandler = new GoogleAccountHandler(activity);

		return googleAccountHandler;
	}

	public void init()
	{
		containerSign = activity.findViewById(R.id.container_sign);
		containerAdult = activity.findViewById(R.id.container_adult);

		activity.findViewById(R.id.btn_sign_in).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				chooseAccount();
			}
		});
		activity.findViewById(R.id.btn_adult_retry).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				checkAdult();
			}
		});
	}

	public void onStart()
	{
	}

	public void onStop()
	{
	}

	public void onPause()
	{
	}

	public void onResume()
	{
	}

	/**
	 * Called on the GL thread, so the views change on the UI thread.
	 */
	public void showSignIn()
	{
		bSigning = true;
		bSignVisible = true;

		MainActivity.handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				containerAdult.setVisibility(View.GONE);
				containerSign.setVisibility(View.VISIBLE);
			}
		});
	}

	public void hideSignIn()
	{
		bSigning = false;
		bSignVisible = false;

		MainActivity.handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				containerSign.setVisibility(View.GONE);
			}
		});
	}

	public boolean isSignVisible()
	{
		return bSignVisible;
	}

	public String getMail()
	{
		return mail;
	}

	public void signOut()
	{
		mail = null;

		MainActivity.handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				containerAdult.setVisibility(View.GONE);
			}
		});
	}

	public void chooseAccount()
	{
		Intent intent = AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"},
				false, null, null, null, null);
		activity.startActivityForResult(intent, RC_SIGN_IN);
	}

	/**
	 * A chosen account goes on on the GL thread, where the game makes its server calls. Without one
	 * the sign-in screen stays.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode != RC_SIGN_IN || resultCode != Activity.RESULT_OK || data == null)
			return;

		mail = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
		Log.i(TAG, "account chosen");

		MainActivity.showLoading();
		MenuController.getInstance(activity).addEventSync(new Act()
		{
			@Override
			public void run()
			{
				super.run();
				signIn();
			}
		});
	}

	/**
	 * define.json comes first: the new account's data is built from it. An account the server
	 * already holds is restored and goes on as a returning player.
	 */
	public void signIn()
	{
		ServerController serverController = ServerController.getInstance(activity);
		MenuController menuController = MenuController.getInstance(activity);

		String res = null;
		if (serverController.requestServerDefine())
			res = serverController.requestUserData(mail, true);

		if (res == null)
		{
			showNetworkError();
		}
		else if (res.length() > 0)
		{
			UserInfo userInfo = ServerController.userInfo;
			userInfo.setDataWithID(res);
			FileHandler.getInstance(activity).saveID(userInfo.id);

			String storyData = serverController.requestStoryInfo(userInfo.id);
			if (storyData != null)
				userInfo.storyInfo.parseData(storyData);

			boolean bComplete = serverController.requestServerData();
			AdmobManager.getInstance(activity).init();
			hideSignIn();

			if (bComplete)
			{
				// After a sign-out, checkAttendance only shows the main menu's UI again: nothing else
				// hides the loading view or redraws the profile card with this account.
				boolean bSwitched = MenuController.bBtnSignOut;
				menuController.checkAttendance();
				if (bSwitched)
				{
					MainActivity.hideLoading();
					MenuMain.getInstance(activity).profileView.refreshData();
				}
			}
			else
				menuController.showNetworkPop();
		}
		else if (Define.bAgeVerify)
		{
			checkAdult();
		}
		else
		{
			menuController.showAgree(mail);
			hideSignIn();
		}
	}

	public void showNetworkError()
	{
		MainActivity.hideLoading();
		MainActivity.handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				Toast.makeText(activity, "네트워크 오류가 발생하였습니다.", Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Loads the check page in a WebView that hands its HTML to AdultScript, which decides.
	 */
	public void checkAdult()
	{
		adultScript = AdultScript.getInstance(activity);
		adultScript.init();
		adultScript.setMail(mail);

		MainActivity.handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				MainActivity.hideLoading();
				containerAdult.setVisibility(View.GONE);

				if (webView == null)
					createWebView();

				webView.loadUrl(Define.adultCheckURL + "?ACCOUNT=" + mail);
			}
		});
	}

	public void createWebView()
	{
		webView = new WebView(activity);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(adultScript, "AdultScript");
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageFinished(WebView view, String url)
			{
				view.loadUrl("javascript:window.AdultScript.setHtml(document.documentElement.outerHTML);"
						+ "window.AdultScript.checkVerification();");
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				adultScript.setError(description);
			}
		});
	}
}
