/*
 * Covers the main menu's side screens against a fresh server per test. A test either signs a new
 * player in with mainMenu or prepares saved fields with returning and data1 before launch. It then
 * taps by image name or label. Checks read the game's static state, the text describe gives for a
 * view, the server's stored fields and the toasts and messages the host collects.
 */
package zennodex.mobile.gostop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.help.MenuHelp;
import zennodex.mobile.gostop.menu.main.MenuMain;
import zennodex.mobile.gostop.menu.main.entity.SettingPop;
import zennodex.mobile.gostop.server.ServerController;
import zennodex.mobile.gostop.user.Data01;

/** The main menu's side screens: name, profile, rankings, coupons, invites, settings, the event jackpot. */
public class ProfileTest extends OnServer
{

	@Test
	public void theNicknameIsFilteredCheckedByTheServerThenSaved() throws Exception
	{
		host.mainMenu(server, "A_1", 100000, 0);
		host.tap("co_userinfo.png");
		host.tap("이름 변경");

		// The first name is refused by the game's word filter, the second by the server as a
		// duplicate; only the third reaches the server's USER_NAME field.
		host.type("운영자");
		host.until("the filter's refusal", () -> host.toasts.contains("부적절한 단어가 포함되어 있습니다."), 5000);
		host.type("타짜김");
		host.until("the server's refusal", () -> host.toasts.contains("중복된 이름 입니다."), 5000);
		host.type("새이름");
		host.until("the new name saved", () -> "새이름".equals(server.users.get("A_1").fields.get("USER_NAME")), 5000);
		assertEquals("새이름", ServerController.userInfo.userName);
	}

	@Test
	public void theProfileShowsTheRecordAndTheLevelUpBenefits() throws Exception
	{
		host.returning(server, "A_1", 100000, 0);
		// Fields 6 and 7 of the saved DATA1 are set before launch, and the profile shows them in
		// its record line.
		Host.data1(server, "A_1", 6, "12");
		Host.data1(server, "A_1", 7, "7");
		host.launch();
		host.until("the main menu", Host::atMainMenu, 30000);
		host.tap("co_userinfo.png");

		String profile = host.describe(MenuMain.getInstance(null).userDetail);
		assertTrue(profile, profile.contains("12전 7승"));
		host.tap("레벨업 혜택");
		// A description starting with the popup's image shows the level-up popup opened; closing
		// it sets the field back to null.
		assertTrue(host.describe(MenuMain.getInstance(null).levelReward).startsWith("m_levelupreward.png"));
		host.tap("m_closebt.png");
		assertNull(MenuMain.getInstance(null).levelReward);
	}

	@Test
	public void theFourRankingsArePagedAndEndWithThePlayersOwn() throws Exception
	{
		// Ten saved players with just over two million gold each, added to the server's own
		// players, make the gold ranking run to two pages.
		for (int i = 0; i < 10; i++)
			Host.savedPlayer(server, "B_" + i, "선수" + i, "b" + i + "@gmail.com", 2000000 + i, 0, "0");
		host.mainMenu(server, "A_1", 100000, 0);
		host.tap("m_bt_ranking.png");
		host.tap("보유금액");

		assertEquals("1/2", MenuMain.getInstance(null).rankingPop.pageStr);
		host.tap("m_ranking_pgrightbt.png");
		assertEquals("2/2", MenuMain.getInstance(null).rankingPop.pageStr);
		// with no games this week the player's own row is 0: the seed's last ranked player stays listed
		host.tap("주간점수");
		String weekly = host.describe(MenuMain.getInstance(null).rankingPop);
		assertTrue(weekly, weekly.contains("\"정한량\" \"20점\"") && weekly.contains("\"16위\"") && weekly.contains("\"0점\""));
		host.tap("주간승리");
		// Type 3 is the fourth ranking, the one tapped last.
		assertEquals(3, MenuMain.getInstance(null).rankingPop.curType);
		assertEquals("1/1", MenuMain.getInstance(null).rankingPop.pageStr);
	}

	@Test
	public void aCouponPaysOnceAndAWrongOneIsRefused() throws Exception
	{
		host.mainMenu(server, "A_1", 100000, 0);
		host.tap("m_bt_coupon.png");
		// A well-formed but unknown number is refused with a message.
		host.type("1111222233334444");
		host.says("유효하지 않은 번호 입니다.");

		host.type("1234567812345678");
		// The valid coupon adds 100,000 gold to the starting 100,000.
		host.until("the coupon's gold", () -> ServerController.userInfo.data01.gold == 200000, 5000);
		host.until("the coupon closed", Host::atMainMenu, 5000);
		// Cleared so the next check sees only the second attempt's message.
		host.messages.clear();
		host.tap("m_bt_coupon.png");
		// The same number with dashes is refused, and gold staying at 200,000 shows the coupon
		// paid once.
		host.type("1234-5678-1234-5678");
		host.says("유효하지 않은 번호 입니다.");
		assertEquals(200000, ServerController.userInfo.data01.gold);
	}

	@Test
	public void invitingOpensTheShareChooserWithTheInvitation() throws Exception
	{
		host.mainMenu(server, "A_1", 100000, 0);
		host.tap("m_bt_invite.png");

		// The last started intent is the chooser; the share intent inside it carries the
		// invitation text.
		Intent chooser = host.started.get(host.started.size() - 1);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Define.inviteStr, share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void theSettingsTurnSoundAndPushOffAndOpenHelpNoticesAndTerms() throws Exception
	{
		host.returning(server, "A_1", 100000, 0);
		Host.data1(server, "A_1", 29, "20261215_2:0:0:0:0");
		host.launch();
		host.until("the simple notice", () -> MainController.bCompleteLoad && MenuMain.getInstance(null).curNotice != null, 30000);
		host.tap("m_closebt.png");
		host.until("the main menu", Host::atMainMenu, 5000);
		host.tap("m_bt_setting.png");
		SettingPop setting = MenuMain.getInstance(null).settingPop;

		// Each switch takes effect at once: sound writes Data01.soundBgm, and push writes the flag
		// FileHandler stores, read back as 0 or 1.
		host.tap(setting.btnSoundOff);
		assertEquals(0, Data01.soundBgm);
		host.tap(setting.btnPushOff);
		assertEquals("0", FileHandler.getInstance(null).loadPushFlag());
		host.tap(setting.btnPushOn);
		assertEquals("1", FileHandler.getInstance(null).loadPushFlag());

		host.tap("약관/정책");
		// The terms are an Android view over the game, so their visibility is read from the
		// activity.
		host.until("the terms", () -> host.activity.findViewById(R.id.container_agree).isShown(), 3000);
		host.tap("m_closebt.png");
		host.tap("공지사항");
		assertEquals("SIMPLE", MenuMain.getInstance(null).curNotice.notice.type);
		host.tap("m_closebt.png");

		host.tap("도움말");
		host.until("the help", () -> MenuController.curMenu instanceof MenuHelp, 5000);
		host.tap("he_rightbt.png");
		host.until("the second page", () -> MenuHelp.getInstance(null).pageIdx == 1, 3000);
		host.tap("m_closebt.png");
		// Closing help returns to the main menu with the settings popup still open.
		host.until("the settings again", () -> MenuController.curMenu instanceof MenuMain && MenuMain.getInstance(null).settingPop != null, 5000);
	}

	@Test
	public void theEventJackpotIsShownWithItsText() throws Exception
	{
		host.mainMenu(server, "A_1", 100000, 0);
		// The jackpot box's text shows the amount, and tapping it shows Define.eventAccStr.
		assertTrue(host.describe(MenuMain.getInstance(null).eventAcc).contains("1250만냥"));
		host.tap("mm_eventgoldbox.png");
		host.says(Define.eventAccStr);
	}
}
