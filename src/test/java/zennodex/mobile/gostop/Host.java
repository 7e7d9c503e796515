package zennodex.mobile.gostop;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.vending.billing.PlayStoreBilling;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.gameserver.GameServer;
import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.field.Dealer;
import zennodex.mobile.gostop.menu.field.MenuField;
import zennodex.mobile.gostop.menu.field.player.Player;
import zennodex.mobile.gostop.menu.main.MenuMain;
import zennodex.mobile.gostop.menu.order.MenuOrder;

/**
 * The game's host under Robolectric: the device around MainActivity (account chooser, the WebView
 * engine of the adult check, the Play Store's billing and purchase screen, phone number, media
 * info, the app's files) and the GL thread, which hands the renderer its surface once and then
 * draws frames while the main looper, background tasks and the clock run between them.
 */
public class Host
{
	public static final int WIDTH = 1280, HEIGHT = 720;

	// the device's settings, set before launch
	public String account = "player@gmail.com";
	public String phone = "+821012345678";
	public File saveDir;
	public PlayStoreBilling store;

	public ActivityController<MainActivity> controller;
	public MainActivity activity;
	public MainGLRenderer renderer;
	public final List<Intent> started = new ArrayList<>();
	public final List<String> toasts = new ArrayList<>();
	// the game's own message boxes, in the order shown
	public final List<String> messages = new ArrayList<>();

	private Application app;
	private long lastIdle;
	private ShadowActivity.IntentSenderRequest lastSender;
	private String lastUrl;
	private String pageHtml;
	private int toastCount;

	/**
	 * Starts the stand-in game server on free loopback ports and points the game at it. Call it
	 * before launch: the address is read when the game's classes load.
	 */
	public static GameServer startServer() throws IOException
	{
		// the websockets take the next port, which a client's recent connection may still hold
		for (int attempt = 1; ; attempt++)
		{
			int port;
			try (java.net.ServerSocket socket = new java.net.ServerSocket(0))
			{
				port = socket.getLocalPort();
			}
			try
			{
				GameServer server = new GameServer().start(port);
				System.setProperty("gostop.server", "http://127.0.0.1:" + port);
				return server;
			}
			catch (IOException e)
			{
				if (attempt == 5) throw e;
			}
		}
	}

	/**
	 * A player the server already holds, as the game last saved it: level 1, no quest done, the
	 * attendance stamped on the given date (yyyyMMdd, or "0" for never), every notice seen.
	 */
	public static void savedPlayer(GameServer server, String id, String name, String account, long gold, long ruby, String chulDate)
	{
		StringBuilder seen = new StringBuilder();
		for (int i = 0; i < 5; i++)
			seen.append(i == 0 ? "" : ":").append(i < server.notices.size() ? server.notices.get(i).number : "0");
		savedPlayer(server, id, name, account, gold, ruby, chulDate, seen.toString());
	}

	/** The same, with the notices seen given as the game keeps them ("a:b:c:d:e", "0" for a free slot). */
	public static void savedPlayer(GameServer server, String id, String name, String account, long gold, long ruby,
			String chulDate, String seenNotices)
	{
		GameServer.User user = new GameServer.User();
		user.fields.put("HOST_ID", id);
		user.fields.put("USER_NAME", name);
		user.fields.put("USER_ADDRESS", account);
		user.fields.put("USER_PHONE", "01012345678");
		user.fields.put("DATA1", id + "," + gold + "," + ruby + ",0,0,KR,0,0,0,0,0,0,0,1,1,1,1,0,0," + gold + "," + chulDate
				+ ",1,0,0,0,0,0,0,0," + seenNotices + "," + System.currentTimeMillis() + ",0,0,1");
		user.fields.put("DATA2", String.join(",", java.util.Collections.nCopies(24, "0,0:0:0")));
		user.fields.put("DATA3", "");
		user.fields.put("MONEY", "" + gold);
		synchronized (server)
		{
			server.users.put(id, user);
			server.storyInfo.put(id, "5,0,O,1,300000");
		}
	}

	/** Changes one field of a saved player's DATA1 (Data01.makeData's order). */
	public static void data1(GameServer server, String id, int index, String value)
	{
		String[] fields = server.users.get(id).fields.get("DATA1").split(",", -1);
		fields[index] = value;
		server.users.get(id).fields.put("DATA1", String.join(",", fields));
	}

	/** Starts as a returning player the server holds (attendance done today, notices seen) and waits for the main menu. */
	public Host mainMenu(GameServer server, String id, long gold, long ruby) throws IOException
	{
		returning(server, id, gold, ruby);
		launch();
		until("the main menu", Host::atMainMenu, 30000);
		return this;
	}

	/** The saved player and the device's saved id for mainMenu, to change before launching. */
	public Host returning(GameServer server, String id, long gold, long ruby)
	{
		account = id.toLowerCase() + "@gmail.com";
		savedPlayer(server, id, "손님" + id.replace("_", ""), account, gold, ruby, GameServer.today());
		server.users.get(id).fields.put("USER_PHONE", phone == null ? "" : phone.replace("+82", "0"));
		FileHandler.getInstance(RuntimeEnvironment.getApplication()).saveID(id);
		return this;
	}

	/** The main menu is up with no popup over it. */
	public static boolean atMainMenu()
	{
		MenuMain main = MenuMain.getInstance(null);
		return MainController.bCompleteLoad && MenuController.curMenu == main && main.touchList.contains(main.btnGame);
	}

	/**
	 * Sets up the device, starts MainActivity and hands the renderer its surface.
	 */
	public Host launch() throws IOException
	{
		app = RuntimeEnvironment.getApplication();
		// the game logs every frame: the log is printed or dropped, not kept
		org.robolectric.shadows.ShadowLog.setCaptureLogsEnabled(false);
		// the silent sounds are reported as an hour long: a short looping one keeps Robolectric's player busy
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(phone);

		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		if (store == null)
			store = new PlayStoreBilling(app);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), store);

		if (saveDir != null && saveDir.isDirectory())
		{
			File[] saved = saveDir.listFiles();
			for (File f : saved == null ? new File[0] : saved)
				Files.copy(f.toPath(), new File(app.getFilesDir(), f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}

		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		renderer = MainGLRenderer.mainGLRenderer;
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, WIDTH, HEIGHT);
		lastIdle = System.nanoTime();
		idle();
		return this;
	}

	/** Keeps the app's files for the next start. */
	public void persist() throws IOException
	{
		if (saveDir == null) return;
		saveDir.mkdirs();
		File[] files = app.getFilesDir().listFiles();
		for (File f : files == null ? new File[0] : files)
			if (f.isFile())
				Files.copy(f.toPath(), new File(saveDir, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/** One frame of the GL thread, then what the device and the main looper do until the next. */
	public void frame()
	{
		if (activity.isFinishing()) return;
		renderer.onDrawFrame(null);
		device();
		idle();
		for (Runnable r : everyFrame)
			r.run();
		// the deck is stacked once shuffled, before it moves to the table
		if (nextDeal != null && (MenuController.curMenu instanceof MenuField || MenuController.curMenu instanceof MenuOrder)
				&& Dealer.getInstance(null).dealerCards.size() == 50)
		{
			Dealer dealer = Dealer.getInstance(null);
			ArrayList<zennodex.mobile.gostop.menu.field.card.Card> cards = new ArrayList<>(dealer.dealerCards);
			dealer.dealerCards.clear();
			for (int number : nextDeal)
				for (zennodex.mobile.gostop.menu.field.card.Card card : cards)
					if (card.number == number)
						dealer.dealerCards.push(card);
			nextDeal = null;
		}
	}

	private int[] nextDeal;

	/** Run after every frame (the other player of a match, say). */
	public final List<Runnable> everyFrame = new ArrayList<>();

	/**
	 * Stacks the next game's deck (single or story) in dealing order: my first five, the other's
	 * five, my next five, the other's next five, eight on the table, then the stock from the top.
	 */
	public void deal(int... numbers)
	{
		if (numbers.length != 50) throw new IllegalArgumentException("a deck has 50 cards");
		nextDeal = numbers;
	}

	public void frames(int n)
	{
		for (int i = 0; i < n; i++)
			frame();
	}

	public void waitMs(long ms)
	{
		long end = System.currentTimeMillis() + ms;
		do
			frame();
		while (System.currentTimeMillis() < end && !activity.isFinishing());
	}

	/** Runs frames until the condition holds; fails after timeoutMs. */
	public void until(String what, BooleanSupplier condition, long timeoutMs)
	{
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			frame();
		}
	}

	/** Waits for the game to show the message (queued ones come one after another). */
	public void says(String message)
	{
		until("the message \"" + message + "\"", () -> messages.contains(message), 8000);
	}

	/** A touch on the window: the topmost view there takes it, the GL view when no overlay does. */
	public void tap(float x, float y)
	{
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		frames(1);
	}

	/** One touch event on the window (a finger down, moving or up), then two frames. */
	public void touch(int action, float x, float y)
	{
		long t = SystemClock.uptimeMillis();
		activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
		frames(2);
	}

	/** The keyboard: writes the text into the text field shown and presses Done. */
	public void type(String text)
	{
		android.widget.EditText field = null;
		for (android.view.View v : overlay())
			if (v instanceof android.widget.EditText)
				field = (android.widget.EditText) v;
		if (field == null) throw new AssertionError("no text field shown in " + look());
		field.setText(text);
		field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
		frames(3);
	}

	/** Taps the middle of an Android view over the game's screen. */
	public void tap(android.view.View view)
	{
		int[] at = new int[2];
		view.getLocationInWindow(at);
		tap(at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
	}

	/** The Android views over the GL view that take touches now (buttons, text fields, the loading cover). */
	public List<android.view.View> overlay()
	{
		List<android.view.View> views = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), views);
		return views;
	}

	private void collect(android.view.View v, List<android.view.View> views)
	{
		if (!v.isShown() || v == activity.glSurfaceView) return;
		if (v.isClickable() || v instanceof android.widget.EditText)
			views.add(v);
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				collect(((android.view.ViewGroup) v).getChildAt(i), views);
	}

	/** Taps the middle of a view of the game's screen. */
	public void tap(zennodex.mobile.gostop.menu.entity.View view)
	{
		// the middle of what is on screen of it
		float left = Math.max(view.x, 0), right = Math.min(view.x + view.width, WIDTH);
		tap((left + right) / 2, view.y + view.height / 2);
	}

	public void back()
	{
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		frames(3);
	}

	/** The main looper catches up with the time the frame took, as the UI thread would meanwhile. */
	private void idle()
	{
		long now = System.nanoTime();
		long ms = Math.max(1, (now - lastIdle) / 1_000_000);
		lastIdle = now;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private void device()
	{
		ShadowActivity shadowActivity = shadowOf(activity);
		if (menus().viewMsg != null && menus().viewMsg.textView != null)
		{
			String text = menus().viewMsg.textView.text;
			if (messages.isEmpty() || !messages.get(messages.size() - 1).equals(text))
				messages.add(text);
		}

		if (ShadowToast.shownToastCount() > toastCount)
		{
			toastCount = ShadowToast.shownToastCount();
			toasts.add(ShadowToast.getTextOfLatestToast());
		}

		// the Play Store's purchase screen
		ShadowActivity.IntentSenderRequest sender = shadowActivity.getLastIntentSenderRequest();
		if (sender != null && sender != lastSender)
		{
			lastSender = sender;
			sender.send();
			Intent buy = shadowOf(app).getNextStartedActivity();
			started.add(buy);
			Instrumentation.ActivityResult result = store.purchase(buy);
			shadowActivity.callOnActivityResult(sender.requestCode, result.getResultCode(), result.getResultData());
		}

		// the account chooser answers with the device's account; other screens are only noted
		ShadowActivity.IntentForResult forResult;
		while ((forResult = shadowActivity.getNextStartedActivityForResult()) != null)
		{
			if (forResult.requestCode == GoogleAccountHandler.RC_SIGN_IN)
			{
				Intent answer = new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account)
						.putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.google");
				shadowActivity.receiveResult(forResult.intent, account == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
			}
			else
			{
				started.add(forResult.intent);
			}
		}
		Intent start;
		while ((start = shadowOf(app).getNextStartedActivity()) != null)
			if (!started.contains(start) && !(start.getComponent() == null && start.getAction() == null))
				started.add(start);

		webView();
	}

	/**
	 * The WebView engine of the adult check: loads the page over HTTP (or shows the engine's error
	 * page), reports it to the WebViewClient, and runs the javascript: calls the page's script
	 * makes on the JavaScript interfaces.
	 */
	private void webView()
	{
		WebView webView = GoogleAccountHandler.getInstance(null).webView;
		if (webView == null) return;
		ShadowWebView shadow = shadowOf(webView);
		String url = shadow.getLastLoadedUrl();
		if (url == null || url.equals(lastUrl)) return;
		lastUrl = url;

		WebViewClient client = shadow.getWebViewClient();
		if (url.startsWith("javascript:"))
		{
			runScript(shadow, url.substring("javascript:".length()));
			return;
		}
		try
		{
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			if (conn.getResponseCode() >= 400) throw new IOException("HTTP " + conn.getResponseCode());
			try (InputStream in = conn.getInputStream())
			{
				pageHtml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		}
		catch (IOException e)
		{
			client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, e.toString(), url);
			pageHtml = "<html><head><title>웹페이지를 사용할 수 없음</title></head><body>"
					+ "<description>웹페이지를 사용할 수 없음</description></body></html>";
		}
		client.onPageFinished(webView, url);
	}

	private static final Pattern CALL = Pattern.compile("window\\.(\\w+)\\.(\\w+)\\(([^)]*)\\)");

	private void runScript(ShadowWebView shadow, String script)
	{
		Matcher m = CALL.matcher(script);
		while (m.find())
		{
			Object target = shadow.getJavascriptInterface(m.group(1));
			String arg = m.group(3).trim();
			try
			{
				for (Method method : target.getClass().getMethods())
				{
					if (!method.getName().equals(m.group(2)) || !method.isAnnotationPresent(JavascriptInterface.class)) continue;
					if (arg.isEmpty())
						method.invoke(target);
					else
						method.invoke(target, arg.equals("document.documentElement.outerHTML") ? pageHtml : arg.replaceAll("^'|'$", ""));
				}
			}
			catch (ReflectiveOperationException e)
			{
				throw new IllegalStateException(e);
			}
		}
	}

	// --- playing ---

	/**
	 * One move of mine in a game, as a player makes it, if the game asks for one: the button of my
	 * popup that holds the given word (else its first), or else the first card of my hand.
	 * Returns whether it tapped.
	 */
	public boolean play(String choice)
	{
		if (!(MenuController.curMenu instanceof MenuField)) return false;
		MenuField field = (MenuField) MenuController.curMenu;
		Player me = field.myPlayer;
		if (MenuField.curTurn != me || me.curState != Player.STATE_PLAY || !MenuField.bTouch
				|| field.curDeckFocus != field.myDeckFocus || MenuField.bBonusBlock)
			return false;
		if (field.curPop != null)
		{
			if (!field.curPop.visible) return false;
			zennodex.mobile.gostop.menu.entity.View pick = null;
			for (zennodex.mobile.gostop.menu.entity.View b : field.curPop.btnList)
				if (b.visible && (pick == null || describe(b).contains(choice)))
					pick = describe(b).contains(choice) || pick == null ? b : pick;
			if (pick == null) return false;
			tap(pick);
			return true;
		}
		for (zennodex.mobile.gostop.menu.field.player.hand.HandSlot slot : me.handController.handSlots)
			if (slot.card != null && slot.visible && slot.selectable)
			{
				tap(slot);
				return true;
			}
		return false;
	}

	/** My turn, with no popup of mine up. */
	public static boolean myTurn()
	{
		if (!(MenuController.curMenu instanceof MenuField)) return false;
		MenuField field = (MenuField) MenuController.curMenu;
		return MenuField.curTurn == field.myPlayer && field.myPlayer.curState == Player.STATE_PLAY && MenuField.bTouch
				&& field.curDeckFocus == field.myDeckFocus && !MenuField.bBonusBlock && field.curPop == null;
	}

	/** Waits for my turn and plays that card from my hand. */
	public void playCard(int number)
	{
		until("my turn, to play " + number, Host::myTurn, 30000);
		for (zennodex.mobile.gostop.menu.field.player.hand.HandSlot slot : ((MenuField) MenuController.curMenu).myPlayer.handController.handSlots)
			if (slot.card != null && slot.card.number == number)
			{
				tap(slot);
				return;
			}
		throw new AssertionError("no card " + number + " in my hand");
	}

	/** Plays my side until the game is over: the result screen. */
	public void playGame(String choice, long timeoutMs)
	{
		until("the game's end", () -> {
			play(choice);
			return MenuController.curMenu instanceof zennodex.mobile.gostop.menu.result.MenuResult;
		}, timeoutMs);
	}

	// --- what the screen shows, for tests and for the start's "look" ---

	public static MenuController menus()
	{
		return MenuController.getInstance(null);
	}

	/** The views the player can touch now: the current menu's (or its popup's), then the controller's own. */
	public List<zennodex.mobile.gostop.menu.entity.View> touchable()
	{
		List<zennodex.mobile.gostop.menu.entity.View> views = new ArrayList<>();
		if (MenuController.curKeyMenu != null && MenuController.curKeyMenu.touchList != null)
			views.addAll(MenuController.curKeyMenu.touchList);
		if (menus().touchList != null)
			views.addAll(menus().touchList);
		views.addAll(scrolled());
		views.removeIf(v -> !v.visible);
		return views;
	}

	/** The items on screen of the current menu's scrolling lists, which get the touches no other view takes. */
	public static List<zennodex.mobile.gostop.menu.entity.View> scrolled()
	{
		List<zennodex.mobile.gostop.menu.entity.View> views = new ArrayList<>();
		if (MenuController.curKeyMenu == null) return views;
		java.util.Set<Object> seen = new java.util.HashSet<>();
		for (java.lang.reflect.Field field : MenuController.curKeyMenu.getClass().getFields())
		{
			if (!zennodex.mobile.gostop.menu.entity.ScrollView.class.isAssignableFrom(field.getType())) continue;
			try
			{
				zennodex.mobile.gostop.menu.entity.ScrollView scroll = (zennodex.mobile.gostop.menu.entity.ScrollView) field.get(MenuController.curKeyMenu);
				if (scroll != null && scroll.visible && seen.add(scroll))
					for (zennodex.mobile.gostop.menu.entity.View v : scroll.touchList)
						if (v.x + v.width > 0 && v.x < WIDTH && v.y + v.height > 0 && v.y < HEIGHT)
							views.add(v);
			}
			catch (IllegalAccessException e)
			{
				throw new IllegalStateException(e);
			}
		}
		return views;
	}

	/** The first touchable view whose image file or text (its own or a child's) contains the word. */
	public zennodex.mobile.gostop.menu.entity.View find(String word)
	{
		for (zennodex.mobile.gostop.menu.entity.View v : touchable())
			if (describe(v).contains(word))
				return v;
		return null;
	}

	/** Taps the first touchable view showing the word, once the screen shows one (5 s at most). */
	public void tap(String word)
	{
		long end = System.currentTimeMillis() + 5000;
		zennodex.mobile.gostop.menu.entity.View v;
		while ((v = find(word)) == null && System.currentTimeMillis() < end)
			frame();
		if (v == null) throw new AssertionError("nothing to tap for \"" + word + "\" in " + look());
		tap(v);
	}

	public String describe(zennodex.mobile.gostop.menu.entity.View v)
	{
		StringBuilder sb = new StringBuilder();
		String image = imageName(v.curHandle >= 0 ? v.curHandle : v.texHandle);
		if (image != null) sb.append(image);
		appendText(sb, v, 0);
		return sb.toString();
	}

	private void appendText(StringBuilder sb, zennodex.mobile.gostop.menu.entity.View v, int depth)
	{
		String image = depth == 0 || !v.visible ? null : imageName(v.curHandle >= 0 ? v.curHandle : v.texHandle);
		if (image != null)
			sb.append(" (").append(image).append(')');
		if (v.textView != null && v.textView.text != null)
			sb.append(" \"").append(v.textView.text.trim()).append('"');
		if (depth < 3)
			for (zennodex.mobile.gostop.menu.entity.View child : v.childList)
				appendText(sb, child, depth + 1);
	}

	public static String imageName(int handle)
	{
		if (handle < 0 || menus().textureManager == null) return null;
		for (java.util.Map.Entry<String, Integer> e : menus().textureManager.handleMap.entrySet())
			if (e.getValue() == handle)
				return e.getKey();
		return null;
	}

	public String look()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("menu ").append(MenuController.curMenu == null ? "-" : MenuController.curMenu.getClass().getSimpleName()).append('\n');
		for (android.view.View v : overlay())
		{
			int[] at = new int[2];
			v.getLocationInWindow(at);
			String text = v instanceof android.widget.TextView ? " \"" + ((android.widget.TextView) v).getText() + "\"" : "";
			sb.append(String.format("  [%d,%d %dx%d] android %s%s%n", at[0], at[1], v.getWidth(), v.getHeight(),
					v.getId() > 0 ? activity.getResources().getResourceEntryName(v.getId()) : v.getClass().getSimpleName(), text));
		}
		for (zennodex.mobile.gostop.menu.entity.View v : touchable())
			sb.append(String.format("  [%d,%d %dx%d] %s%s%n", (int) (v.x / Define.scaleX), (int) (v.y / Define.scaleY), v.virtualWidth, v.virtualHeight,
					scrolled().contains(v) ? "(scroll) " : "", describe(v)));
		if (menus().viewMsg != null)
			sb.append("  message: ").append(menus().viewMsg.textView.text).append('\n');
		return sb.toString();
	}
}
