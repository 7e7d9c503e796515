/*
 * Runs the whole app against the test game server for what lies outside a hand of cards: a refused
 * version, quitting, push notifications, a rooted build and the daily loss limit. Each test
 * launches a player through host, taps by image name or label, and waits with until for a
 * condition within a limit in milliseconds. It then checks the current menu, the messages and
 * toasts shown, the intents started and the server's history.
 */
package zennodex.mobile.gostop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.Collections;

import zennodex.mobile.gostop.fcm.MyFirebaseMessagingService;
import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.main.MenuMain;
import zennodex.mobile.gostop.menu.select.MenuSelect;
import zennodex.mobile.gostop.server.ServerController;

/** The app around the game: update check, quitting, pushes, rooted devices, the daily loss limit. */
public class AppTest extends OnServer
{

	@Test
	public void aVersionTheServerRefusesBlocksTheMainMenu() throws Exception
	{
		// A required version of 9.9 must stop the launch at the update request instead of the main
		// menu.
		server.minimumVersion = "9.9";
		host.returning(server, "A_1", 100000, 0).launch();
		host.until("the update request", () -> MenuMain.getInstance(null).validationPop != null, 30000);
		// The half second lets the popup finish appearing before it is tapped.
		host.waitMs(500);

		assertFalse(Host.atMainMenu());
		// A tap on the game button behind the popup must not leave the main menu.
		host.tap(MenuMain.getInstance(null).btnGame);
		assertTrue(MenuController.curMenu instanceof MenuMain);
		host.tap("업데이트");
		// The update button starts an intent for the store link, the last one the device started,
		// and closes the app.
		assertEquals(Define.appLinkUri, host.started.get(host.started.size() - 1).getDataString());
		assertTrue(host.activity.isFinishing());
	}

	@Test
	public void quittingFromTheMainMenuSavesThePlayer() throws Exception
	{
		host.mainMenu(server, "A_1", 123000, 0);
		host.back();
		// Confirms the quit dialog that Back opens.
		host.tap("확인");

		assertTrue(host.activity.isFinishing());
		host.until("the last save", () -> server.history.contains("user A_1 정상 종료"), 5000);
		// The app must have finished by the normal exit, not through the message shown for a
		// rooted device.
		assertFalse(host.messages.contains("비정상적인 실행이 감지되어, 앱을 종료합니다."));
	}

	@Test
	public void aPushShowsWhileItIsOnAndIsDroppedWhenOff() throws Exception
	{
		host.mainMenu(server, "A_1", 100000, 0);
		// The service is built directly under Robolectric and handed a data message, as FCM would
		// deliver one.
		MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

		service.onMessageReceived(new RemoteMessage(Collections.singletonMap("message", "새 이벤트")));
		assertEquals(1, shadowOf(notifications).size());
		assertEquals("새 이벤트", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText());

		// Clearing first makes the later count of 0 mean the second message was dropped, not that
		// the first was removed.
		notifications.cancelAll();
		host.tap("m_bt_setting.png");
		host.tap(MenuMain.getInstance(null).settingPop.btnPushOff);
		service.onMessageReceived(new RemoteMessage(Collections.singletonMap("message", "또 다른 이벤트")));
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void aRootedDeviceIsToldAndTheGameEnds() throws Exception
	{
		// RootingChecker.isDeviceRooted counts a build tagged test-keys as rooted, so this tag
		// alone trips the check.
		ShadowBuild.setTags("test-keys");
		host.returning(server, "A_1", 100000, 0).launch();
		host.says("비정상적인 실행이 감지되어, 앱을 종료합니다.");
		host.until("the game ending", () -> host.activity.isFinishing(), 5000);
		// The reason for ending is reported to the server as well as shown.
		host.until("the server told", () -> server.history.contains("user A_1 루팅 감지 종료"), 5000);
	}

	@Test
	public void pastTheDailyLossLimitPlayIsRefusedForTheDay() throws Exception
	{
		host.returning(server, "A_1", 100000, 0);
		// The two values seeded here put the player past the loss limit, reached an hour (3600000
		// ms) before launch.
		Host.data1(server, "A_1", 27, "-1100000000");
		Host.data1(server, "A_1", 28, "" + (System.currentTimeMillis() - 3600000L));
		host.launch();
		host.until("the main menu", Host::atMainMenu, 30000);
		// Cleared so the refusal below cannot match a message left from the launch.
		host.messages.clear();

		host.tap("m_startbt.png");
		host.until("the refusal", () -> host.messages.stream().anyMatch(m -> m.startsWith("일일 손실한도 초과로 접속이 제한되었습니다.")), 5000);
		// After the refusal has been on screen for a while, the game is still on the main menu.
		host.waitMs(3500);
		assertTrue(MenuController.curMenu instanceof MenuMain);

		// a day after the limit was reached, play is allowed again
		ServerController.userInfo.data01.dayLimitTime = "" + (System.currentTimeMillis() - 86400000L - 1000);
		// With the limit time moved back one day (86400000 ms) and a second, the same tap now
		// reaches room selection.
		host.tap("m_startbt.png");
		host.until("room selection", () -> MenuController.curMenu instanceof MenuSelect, 5000);
		// Play allowed again starts the day's money count from 0.
		assertEquals(0, ServerController.userInfo.data01.dayGotMoney);
	}
}
