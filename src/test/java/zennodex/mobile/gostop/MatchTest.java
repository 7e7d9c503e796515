/*
 * Plays two-player matches from login to result against the server OnServer starts for each test.
 * Each test fixes the deck, brings the game to room selection and lets an Opponent websocket
 * client join the same stake. The host then taps through order cards, the deal and play while the
 * opponent's act runs every frame. Most checks read the opponent's received messages. JUnit runs
 * this class's @After before its superclass's, so the opponent's socket closes before the server
 * stops.
 */
package zennodex.mobile.gostop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import zennodex.mobile.gostop.comunication.WebClient;
import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.field.MenuField;
import zennodex.mobile.gostop.menu.matching.MenuMatching;
import zennodex.mobile.gostop.menu.order.MenuOrder;
import zennodex.mobile.gostop.menu.order.OrderPop;
import zennodex.mobile.gostop.menu.result.MenuResult;
import zennodex.mobile.gostop.menu.select.MenuSelect;

/** Matches between two players: the other one is played by the test through the stand-in server. */
public class MatchTest extends OnServer
{
	/**
	 * Null until a test connects one, which stopOpponent allows for.
	 */
	Opponent opponent;

	@After
	public void stopOpponent() throws Exception
	{
		if (opponent != null) opponent.closeBlocking();
	}

	private void toRoomSelection() throws Exception
	{
		// Five million gold is the balance the grade-room tests rely on.
		toRoomSelection(5000000);
	}

	private void toRoomSelection(long gold) throws Exception
	{
		// no month four times in a hand, which would end the game at the deal: each month's first
		// cards, then their second, third and fourth, then the bonus cards
		int[] deck = new int[50];
		// Card id is month times four plus copy plus one, dealt month by month: i=0 gives 1, i=1
		// gives 5, i=11 gives 45, i=12 gives 2, so positions 0 to 11 hold each month's first card.
		for (int i = 0; i < 48; i++)
			deck[i] = i % 12 * 4 + i / 12 + 1;
		// The two bonus cards, ids 49 and 50, come after all 48 month cards.
		deck[48] = 49;
		deck[49] = 50;
		host.deal(deck);
		host.mainMenu(server, "A_1", gold, 0);
		host.tap("m_startbt.png");
		// curMenu is static, so the wait reads the game's current screen directly.
		host.until("room selection", () -> MenuController.curMenu instanceof MenuSelect, 8000);
	}

	/** The other player joins the stake the game waits at; the game, waiting first, leads. */
	private void opponentJoins(String stake) throws Exception
	{
		host.waitMs(1000);   // the game's JOIN reaches the server first
		opponent = Opponent.connect(server, "B_1", "pvp");
		// Added before the JOIN so the opponent answers order cards and turns from the first frame
		// after pairing.
		host.everyFrame.add(opponent::act);
		opponent.server("JOIN", stake);
		// The pairing reply names the stake; the opponent's onMessage answers it with its
		// USERINFO.
		host.until("the pairing", () -> opponent.got("JOIN:OK:" + stake + ":0"), 5000);
	}

	/** Picks one of the order cards on the game's side. */
	private void pickOrder()
	{
		// Waits for a popup in which the game has not picked yet, so a tap lands on a fresh
		// choice.
		host.until("the order cards", () -> MenuController.curMenu instanceof MenuOrder && MenuOrder.getInstance(null).orderPop != null
				&& MenuOrder.getInstance(null).orderPop.myCard == null, 10000);
		OrderPop pop = MenuOrder.getInstance(null).orderPop;
		// myCard is re-read for each card, so once a tap has given the game its pick the rest are
		// skipped, and the opponent's card is never tapped.
		for (OrderPop.OrderCard card : new OrderPop.OrderCard[]{pop.card01, pop.card02, pop.card03})
			if (pop.myCard == null && pop.yourCard != card)
				host.tap(card);
	}

	@Test
	public void aGradeRoomMatchIsPairedDealtAndPlayedToTheResult() throws Exception
	{
		toRoomSelection();
		host.tap("등급방");
		host.tap("점 1만냥");   // the room for 5 million gold
		opponentJoins("10000");
		pickOrder();
		host.until("the deal", () -> MenuController.curMenu instanceof MenuField, 15000);
		assertEquals(MenuField.MODE_PVP, MenuField.gameMode);
		// The card combination reaching the opponent shows the server relayed the deal to both
		// sides.
		assertTrue(opponent.got(":CARD_COMBINE:"));

		// Exiting mid-game only reserves leaving, which the opponent is told as OUT_RESERVE while
		// the game plays on to the end.
		host.tap("m_gameexitbt1.png");
		host.until("the reservation told", () -> opponent.got(":OUT_RESERVE:"), 5000);
		host.playGame("스톱", 240000);
		assertTrue(opponent.got(":THROW:"));
		host.tap("나가기");
		host.until("the partner told", () -> opponent.got("ROOMOUT:ROOMMATE"), 8000);
	}

	@Test
	public void theFreeRoomPairsTwoPlayersAtItsStake() throws Exception
	{
		toRoomSelection(260000);   // the free room opens from 200,000 gold
		host.tap("자유방");
		opponentJoins("5000");
		pickOrder();
		host.until("the deal", () -> MenuController.curMenu instanceof MenuField, 15000);
		// The field's stake equals the stake both sides joined with.
		assertEquals(5000, MenuField.getInstance(null).goldPoint);
	}

	@Test
	public void withNoPartnerInTimeTheComputerTakesTheMatch() throws Exception
	{
		// A one-second botWaitTime in the server's DEFINE lets the game stop waiting for a partner
		// quickly; it is set before toRoomSelection so the game starts with it.
		org.json.JSONObject define = new org.json.JSONObject(server.define);
		define.getJSONObject("DEFINE").put("botWaitTime", 1000);
		server.define = define.toString();
		toRoomSelection();
		host.tap("등급방");
		host.tap("점 1만냥");

		host.until("the computer's match", () -> MenuController.curMenu instanceof MenuOrder, 15000);
		assertEquals(MenuField.MODE_PVP_BOT, MenuOrder.gameMode);
		// This opponent is never added to everyFrame and joins only after the bot match began; its
		// JOIN:WAIT shows the game's request is no longer queued for pairing.
		opponent = Opponent.connect(server, "B_1", "pvp");
		opponent.server("JOIN", "10000");
		host.until("the server's queue left", () -> opponent.got("JOIN:WAIT"), 5000);
		pickOrder();
		host.until("the game", () -> MenuController.curMenu instanceof MenuField, 15000);
		assertEquals(MenuField.MODE_PVP_BOT, MenuField.gameMode);
	}

	@Test
	public void aFriendRoomIsJoinedByItsCodeAndAWrongCodeIsRefused() throws Exception
	{
		toRoomSelection();
		host.tap("친구와 한 판");
		host.tap("m_togeter_mbt2.png");   // join a room
		host.tap("m_togeter_inputbox.png");
		// A wrong code is refused with a message before any room is joined.
		host.type("19");
		host.says("상대방 코드가 잘못되었습니다.");
		host.tap("취소");

		host.tap("친구와 한 판");
		host.tap("m_togeter_mbt1.png");   // make a room
		host.tap("점 1천냥");
		MenuMatching matching = MenuMatching.getInstance(null);
		host.until("the room's code", () -> matching.withPop != null && matching.withPop.roomNumber.textView != null, 5000);
		String code = matching.withPop.roomNumber.textView.text;   // as the screen shows it to the friend
		opponent = Opponent.connect(server, "B_1", "friends");
		host.everyFrame.add(opponent::act);
		// The code is sent as its first character, a colon and the rest: a code 12345 goes as
		// 1:2345.
		opponent.server("JOIN_WITH", code.charAt(0) + ":" + code.substring(1));
		// Pairing by code gives the room's stake, 1000.
		host.until("the pairing", () -> opponent.got("JOIN:OK:1000:0"), 5000);
		pickOrder();
		host.until("the deal", () -> MenuController.curMenu instanceof MenuField, 15000);
		assertEquals(1000, MenuField.getInstance(null).goldPoint);
	}

	@Test
	public void bothAskingForMoreStartsARematch() throws Exception
	{
		toRoomSelection();
		host.tap("자유방");
		opponentJoins("5000");
		pickOrder();
		host.until("the deal", () -> MenuController.curMenu instanceof MenuField, 15000);
		host.playGame("스톱", 240000);

		host.tap("한판 더");
		// Both sides must ask: the game's tap alone does not start a rematch, and the server deals
		// again only after the opponent's RETRY.
		opponent.client("RETRY", "");
		host.until("the rematch's deal", () -> opponent.got(":CARD_COMBINE_RETRY:"), 15000);
		host.until("the new game", () -> MenuController.curMenu instanceof MenuField, 10000);
	}

	@Test
	public void whenThePartnerLeavesMidGameTheComputerPlaysOn() throws Exception
	{
		toRoomSelection();
		host.tap("자유방");
		opponentJoins("5000");
		pickOrder();
		host.until("the deal", () -> MenuController.curMenu instanceof MenuField, 15000);
		host.until("a turn played", () -> opponent.got(":THROW:"), 30000);

		// Removing the opponent's per-frame action first stops it answering turns once it has
		// left.
		host.everyFrame.clear();
		opponent.server("ROOMOUT", "");
		MenuField field = MenuField.getInstance(null);
		// The game must mark the partner out and give its seat to a robot player.
		host.until("the computer playing on", () -> field.bRoomMateOut && field.yourPlayer.bRobot, 10000);
		host.playGame("스톱", 240000);
		// The result screen carries the partner's leaving over.
		assertTrue(MenuResult.getInstance(null).bRoomMateOut);
	}
}
