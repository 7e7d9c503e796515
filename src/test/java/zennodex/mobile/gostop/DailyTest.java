/*
 * Checks the once-a-day parts of the main menu for a launched player: attendance, notices with a
 * pending reward, the free charge and the rewarded ad. Each test seeds the player's stored data or
 * rewards on the test server before launch. It then taps through the screens and compares the
 * client's UserInfo, the server's records and the messages shown with the expected sums and
 * refusals.
 */
package zennodex.mobile.gostop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import standin.gameserver.GameServer;
import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.attendance.MenuAttendance;
import zennodex.mobile.gostop.menu.charge.MenuCharge;
import zennodex.mobile.gostop.menu.main.MenuMain;
import zennodex.mobile.gostop.server.ServerController;
import zennodex.mobile.gostop.server.design.RouletteDesign;
import zennodex.mobile.gostop.user.UserInfo;

/** The daily jobs: attendance, notices and pending rewards, the free charge, the ad reward. */
public class DailyTest extends OnServer
{

	@Test
	public void theFirstStartOfADayStampsTheAttendanceAndPaysIt() throws Exception
	{
		host.returning(server, "A_1", 100000, 0);
		// The old date seeded here makes this launch count as the first start of a new day, so
		// attendance opens.
		Host.data1(server, "A_1", 20, "20200101");
		host.launch();
		host.until("the attendance", () -> MenuController.curMenu instanceof MenuAttendance, 30000);

		UserInfo user = ServerController.userInfo;
		assertEquals(120000, user.data01.gold);          // the second day pays 20000
		assertEquals(7, user.storyInfo.ticketCnt);       // and the day's two tickets
		assertEquals(2, user.data01.chulNum);
		host.waitMs(1500);
		host.tap("m_closebt.png");
		host.until("the main menu", Host::atMainMenu, 10000);
		// The server's copy of the player's data must now carry today's date followed by the day
		// count 2.
		assertTrue(server.users.get("A_1").fields.get("DATA1").contains("," + GameServer.today() + ",2,"));
	}

	@Test
	public void noticesComeOneByOneThenThePendingReward() throws Exception
	{
		host.returning(server, "A_1", 100000, 0);
		Host.data1(server, "A_1", 29, "0:0:0:0:0");
		// The reward is filed under the account's mail, so it belongs to this player and is paid
		// on this start.
		server.addReward("a_1@gmail.com", "대전 보상", "GOLD", 30000);
		host.launch();
		// Waits for loading to finish as well as for a notice, so the taps below do not race the
		// rest of the start.
		host.until("the first notice", () -> MainController.bCompleteLoad && MenuMain.getInstance(null).curNotice != null, 30000);

		assertEquals("20261201_1", MenuMain.getInstance(null).curNotice.notice.number);
		host.tap("m_closebt.png");
		// Closing one notice brings up the next.
		assertEquals("20261215_2", MenuMain.getInstance(null).curNotice.notice.number);
		host.tap("m_closebt.png");
		host.says("대전 보상 금화 3만냥이 지급되었습니다.");

		// Of the 80000 gained on top of the starting 100000, the pending reward accounts for
		// 30000.
		assertEquals(180000, ServerController.userInfo.data01.gold);
		// A paid reward is removed from the server, so it is not paid again on the next start.
		assertTrue(server.rewards.get("a_1@gmail.com").isEmpty());
		// the gift is paid once: its notice is not listed again, the simple one is
		ServerController serverController = ServerController.getInstance(null);
		assertEquals(1, serverController.parseNotice(serverController.connectNoticeList()).size());
	}

	@Test
	public void theFreeChargeIsForPlayersLowOnGoldAndLimitedPerDay() throws Exception
	{
		host.returning(server, "A_1", 50000, 0);
		// Today's date and a count of 1 seeded here stand for one free charge already used today.
		Host.data1(server, "A_1", 25, GameServer.today());
		Host.data1(server, "A_1", 26, "1");
		host.launch();
		host.until("the main menu", Host::atMainMenu, 30000);
		host.tap("m_bt_charge.png");
		host.until("the charge menu", () -> MenuController.curMenu instanceof MenuCharge, 5000);

		host.tap("무료 충전");
		// 50000 plus a charge of 100000.
		assertEquals(150000, ServerController.userInfo.data01.gold);
		host.tap("무료 충전");
		// At 150000 the player is no longer under 100000, so this tap is refused.
		host.says("10만냥 미만일 때만 충전됩니다.");

		// Drops gold below the threshold again so that only the daily count can refuse the next
		// tap.
		ServerController.userInfo.data01.gold = 50000;
		host.tap("무료 충전");
		host.says("하루 충전 회수(2회)를 모두사용했습니다.");
		// A refused charge leaves the balance as it was.
		assertEquals(50000, ServerController.userInfo.data01.gold);
	}

	@Test
	public void aRewardedAdSpinsTheRouletteThenCoolsDown() throws Exception
	{
		host.mainMenu(server, "A_1", 100000, 0);
		host.tap("m_bt_charge.png");
		host.until("the charge menu", () -> MenuController.curMenu instanceof MenuCharge, 5000);
		// Balances taken before the ad, so each prize is checked as a difference, wherever the
		// roulette stops.
		long gold = ServerController.userInfo.data01.gold, ruby = ServerController.userInfo.data01.ruby;
		int tickets = ServerController.userInfo.storyInfo.ticketCnt;

		host.tap("광고 보상");
		host.tap("예");
		MenuCharge charge = MenuCharge.getInstance(null);
		// The prize popup appears only after the ad and the roulette's spin have both finished.
		host.until("the roulette's prize", () -> charge.rewardPop != null, 20000);
		RouletteDesign.RouletteItem prize = charge.centerRoulette.rewardItem;
		host.tap("확인");

		assertEquals(gold + prize.gold, ServerController.userInfo.data01.gold);
		assertEquals(ruby + prize.ruby, ServerController.userInfo.data01.ruby);
		assertEquals(tickets + prize.ticket, ServerController.userInfo.storyInfo.ticketCnt);
		assertEquals(1, ServerController.userInfo.data01.adViewCount);
		// The ad's time is stored through FileHandler, whose loader returns an empty string when
		// nothing is saved.
		assertFalse(FileHandler.getInstance(null).loadPreAdTime().isEmpty());

		host.tap("광고 보상");
		host.tap("예");
		// A second ad right after the first is refused by the 60-second wait, and the view count
		// stays at 1.
		host.says("광고를 본 후 60초가 지나야 합니다.");
		assertEquals(1, ServerController.userInfo.data01.adViewCount);
	}
}
