/*
 * Drives sign-in from a fresh launch. signIn sets the account the host hands back, waits until
 * loading ends and the sign-in button shows, then taps it. The server's answer for that account
 * decides the path. A new player goes through the terms and a held account goes straight to the
 * main menu. A failed adult check shows its notice, and signing out lets another held account take
 * over.
 */
package zennodex.mobile.gostop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.gameserver.GameServer;
import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.attendance.MenuAttendance;
import zennodex.mobile.gostop.menu.main.MenuMain;
import zennodex.mobile.gostop.server.ServerController;

public class SignInTest extends OnServer
{

	private void signIn(String account) throws Exception
	{
		host.account = account;
		host.launch();
		// The button is tapped only once loading has ended and the handler shows it.
		host.until("the sign-in", () -> MainController.bCompleteLoad && GoogleAccountHandler.getInstance(null).isSignVisible(), 30000);
		host.tap(host.activity.findViewById(R.id.btn_sign_in));
	}

	@Test
	public void aNewAccountPassesTheAdultCheckAndTheTerms() throws Exception
	{
		signIn("newbie@gmail.com");
		// Both are needed: verification succeeds first, then the terms appear.
		host.until("the terms, once verified", () -> Host.menus().agreeView != null && host.toasts.contains("인증 성공"), 10000);

		host.tap("m_agreepopup_bt_dim.png");
		assertTrue(MenuController.curMenu instanceof zennodex.mobile.gostop.menu.intro.MenuIntro);
		// The terms take two taps; after the first the game is still at the intro.
		host.tap("m_agreepopup_bt_dim.png");
		host.until("the attendance", () -> MenuController.curMenu instanceof MenuAttendance, 10000);

		// The new player's id is whatever the server issued, read back from the device to find the
		// record that holds the account.
		String id = FileHandler.getInstance(null).loadID();
		assertEquals("newbie@gmail.com", server.users.get(id).fields.get("USER_ADDRESS"));
		host.waitMs(1500);
		host.tap("m_closebt.png");
		host.until("the main menu", () -> MenuController.curMenu instanceof MenuMain, 10000);
	}

	@Test
	public void anAccountTheServerHoldsIsRestored() throws Exception
	{
		Host.savedPlayer(server, "A_7", "돌아온이", "back@gmail.com", 5000000, 0, GameServer.today());
		signIn("back@gmail.com");
		host.until("the main menu", () -> MenuController.curMenu instanceof MenuMain, 15000);

		assertEquals("A_7", FileHandler.getInstance(null).loadID());
		assertEquals(5000000, ServerController.userInfo.data01.gold);
		// A held account skips both the terms and the sign-in button.
		assertNull(Host.menus().agreeView);
		assertFalse(GoogleAccountHandler.getInstance(null).isSignVisible());
	}

	@Test
	public void aFailedAdultCheckShowsTheAdultNotice() throws Exception
	{
		signIn("minor@gmail.com");
		View adult = host.activity.findViewById(R.id.container_adult);
		host.until("the adult notice", adult::isShown, 10000);

		assertNull(Host.menus().agreeView);
		// No id is saved after a failed check.
		assertEquals("", FileHandler.getInstance(null).loadID());
	}

	@Test
	public void signingOutAndInWithAnotherHeldAccountSwitchesThePlayer() throws Exception
	{
		Host.savedPlayer(server, "A_8", "나갈사람", "leaving@gmail.com", 100000, 0, GameServer.today());
		Host.savedPlayer(server, "A_9", "다른사람", "other@gmail.com", 300000, 0, GameServer.today());
		FileHandler.getInstance(RuntimeEnvironment.getApplication()).saveID("A_8");
		host.launch();
		host.until("the main menu", () -> MenuController.curMenu instanceof MenuMain && MainController.bCompleteLoad, 30000);
		host.waitMs(1000);

		host.tap("m_bt_setting.png");
		host.tap("로그아웃");

		assertTrue(GoogleAccountHandler.getInstance(null).isSignVisible());
		// Signing out clears the saved id at once and shows sign-in again.
		assertEquals("", FileHandler.getInstance(null).loadID());
		host.until("the sign-in button", () -> host.activity.findViewById(R.id.btn_sign_in).isShown(), 5000);

		host.account = "other@gmail.com";
		host.tap(host.activity.findViewById(R.id.btn_sign_in));
		// Waits for both the other player's id and the sign-out flag cleared before the main menu
		// is touched.
		host.until("the other account", () -> "A_9".equals(FileHandler.getInstance(null).loadID()) && !MenuController.bBtnSignOut, 15000);
		host.waitMs(1000);
		MenuMain main = MenuMain.getInstance(null);
		host.tap("m_bt_setting.png");
		assertNotNull("the main menu takes touches again", main.settingPop);
		// trim drops any padding around the shown name.
		assertEquals("다른사람", main.profileView.vUserName.textView.text.trim());
	}
}
