/*
 * Tests spending in the shops: each test signs a player in with chosen gold and rubies, walks to a
 * shop and checks Data01 and the server's saved fields after each purchase or prize.
 * enterRoulettes and spin wait on the roulette menu's own flags so each tap lands only when the
 * menu is ready.
 */
package zennodex.mobile.gostop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.character.MenuCharacter;
import zennodex.mobile.gostop.menu.charge.MenuCharge;
import zennodex.mobile.gostop.menu.charge.gold.MenuGold;
import zennodex.mobile.gostop.menu.quest.MenuQuest;
import zennodex.mobile.gostop.menu.roulette.MenuRoulette;
import zennodex.mobile.gostop.menu.roulette.RouletteView;
import zennodex.mobile.gostop.server.ServerController;
import zennodex.mobile.gostop.server.design.RouletteDesign;
import zennodex.mobile.gostop.user.Data01;

/** Rubies for gold, the roulettes, achievements and characters. */
public class ShopTest extends OnServer
{

	@Test
	public void rubiesBuyGoldAndTooFewAreRefused() throws Exception
	{
		host.mainMenu(server, "A_1", 100000, 7);
		host.tap("m_bt_charge.png");
		host.tap("금화 환전");
		host.until("the gold shop", () -> MenuController.curMenu instanceof MenuGold, 5000);

		host.tap("550만냥");   // five rubies
		host.tap("예");
		// Seven rubies minus five leaves two, and 100,000 plus 5,500,000 gold gives 5,600,000.
		assertEquals(2, ServerController.userInfo.data01.ruby);
		assertEquals(5600000, ServerController.userInfo.data01.gold);

		host.tap("1200만냥");  // ten rubies
		// Ten rubies are more than the two left, so the exchange is refused and the rubies stay at
		// two.
		host.says("루비가 충분하지 않습니다.");
		assertEquals(2, ServerController.userInfo.data01.ruby);
	}

	private void enterRoulettes()
	{
		host.tap("m_bt_roullete.png");
		// Waits until the first roulette's bTimeEnable is set, the time it needs having come from
		// the server.
		host.until("the roulettes, timed by the server", () -> MenuController.curMenu instanceof MenuRoulette
				&& ((RouletteView) MenuRoulette.getInstance(null).scrollView.itemList.get(0)).bTimeEnable, 5000);
	}

	/** Spins the roulette whose icon is given, pays for it and takes the prize. */
	private RouletteDesign.RouletteItem spin(String icon)
	{
		MenuRoulette roulette = MenuRoulette.getInstance(null);
		host.tap(icon);
		host.tap("예");
		// Twenty seconds leaves room for the spin animation.
		host.until("the prize", () -> roulette.rewardPop != null, 20000);
		// Read before confirming, while the center roulette still holds the prize.
		RouletteDesign.RouletteItem prize = roulette.centerRoulette.rewardItem;
		host.tap("확인");
		// Waits for both the popup and the animation to end so the next tap is taken.
		host.until("the roulettes again", () -> roulette.rewardPop == null && !roulette.bAniRoulette, 5000);
		return prize;
	}

	@Test
	public void theRoulettesPayTheirPricesAndPrizesAndTheFreeOneCoolsDown() throws Exception
	{
		host.mainMenu(server, "A_1", 1000000, 30);
		enterRoulettes();
		Data01 data = ServerController.userInfo.data01;

		long gold = data.gold, ruby = data.ruby;
		// The first roulette is free: gold and rubies change only by the prize.
		RouletteDesign.RouletteItem prize = spin("ro_roulette_smlcon1.png");
		assertEquals(gold + prize.gold, data.gold);
		assertEquals(ruby + prize.ruby, data.ruby);
		// getCharTime01 leaves 0 once the free roulette's cool-down starts, after which it refuses
		// to spin.
		host.until("the free roulette's time", () -> !data.getCharTime01.equals("0"), 5000);
		host.tap("ro_roulette_smlcon1.png");
		host.says("아직 시간이 남았습니다.");

		gold = data.gold;
		ruby = data.ruby;
		prize = spin("ro_roulette_smlcon3.png");
		// The third roulette costs five rubies on top of the prize.
		assertEquals(ruby - 5 + prize.ruby, data.ruby);
		assertEquals(gold + prize.gold, data.gold);
	}

	@Test
	public void aJackpotIsBroadcastToEveryPlayer() throws Exception
	{
		JSONObject define = new JSONObject(server.define);
		JSONArray items = define.getJSONArray("ROULETTE").getJSONObject(3).getJSONArray("items");
		// Only item 4 of the fourth roulette keeps a probability, 100, so the spin lands on it.
		for (int i = 0; i < items.length(); i++)
			items.getJSONObject(i).put("prob", i == 4 ? 100.0 : 0.0);
		server.define = define.toString();
		host.mainMenu(server, "A_1", 1000000, 0);
		enterRoulettes();

		RouletteDesign.RouletteItem prize = spin("ro_roulette_smlcon4.png");
		assertEquals(500000000, prize.gold);
		// 1,000,000 gold minus the 100,000 price plus the 500,000,000 prize.
		assertEquals(1000000 - 100000 + 500000000, ServerController.userInfo.data01.gold);
		host.until("the jackpot's notice", () -> Host.menus().realTimeNotice != null, 5000);
	}

	@Test
	public void aMissionRewardIsClaimedThenAllTheOthers() throws Exception
	{
		host.returning(server, "A_1", 100000, 0);
		// DATA2 is rewritten before launch with two leading entries set and 22 zeroed ones; the
		// claims below advance both, which the final prefix check reads.
		server.users.get("A_1").fields.put("DATA2", "1,1:0:0,5,1:1:0," + String.join(",", java.util.Collections.nCopies(22, "0,0:0:0")));
		host.launch();
		host.until("the main menu", Host::atMainMenu, 30000);
		host.tap("m_bt_quest.png");
		host.until("the achievements", () -> MenuController.curMenu instanceof MenuQuest, 5000);

		host.tap("\"고\"");
		host.tap("보상받기");
		host.says("금화 1만냥을 받았습니다.");
		// The single reward adds 10,000 to 100,000; claiming all adds 60,000 more, giving 170,000.
		assertEquals(110000, ServerController.userInfo.data01.gold);
		assertEquals(2, ServerController.userInfo.data02.questList.get(0).questMissions.get(0).arrive);

		host.back();
		host.tap("m_quest_getreward.png");
		host.says("금화 6만냥, 루비 0개 를 받았습니다.");
		assertEquals(170000, ServerController.userInfo.data01.gold);
		assertTrue(server.users.get("A_1").fields.get("DATA2").startsWith("1,2:0:0,5,2:2:0,"));
	}

	@Test
	public void aCharacterIsBoughtForRubiesAndWorn() throws Exception
	{
		host.mainMenu(server, "A_1", 100000, 15);
		host.tap("co_userinfo.png");
		host.tap("m_profile_userch0.png");
		host.until("the characters", () -> MenuController.curMenu instanceof MenuCharacter, 5000);

		host.tap("어르신");
		host.tap("예");
		host.until("the character worn", () -> ServerController.userInfo.data01.charNum == 2, 5000);
		// Fifteen rubies minus the ten paid leaves five.
		assertEquals(5, ServerController.userInfo.data01.ruby);
		// The saved DATA1 begins with the id, gold, rubies, a 0 and the worn character, here 2.
		host.until("the save", () -> server.users.get("A_1").fields.get("DATA1").startsWith("A_1,100000,5,0,2,"), 5000);

		host.tap("루시");
		host.tap("예");
		host.says("루비가 부족합니다.");
		// Five rubies are too few for this character: neither the worn character nor the ruby
		// balance may go wrong.
		assertNotEquals(3, ServerController.userInfo.data01.charNum);
		assertFalse(ServerController.userInfo.data01.ruby < 0);
	}
}
