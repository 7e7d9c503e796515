/*
 * Plays single games and one tower floor against the computer through the app's own screens.
 * Stacked decks given to host.deal fix the order of the cards, and setUp sets singleProb to 0
 * before each test, so a stacked game plays out the same way on every run. startSingle goes from
 * the main menu into a single game, playCard and taps on the popups make the decisions, and
 * playGame plays on to the end with the answer it is given. Each test then checks the player's
 * captured cards, scores, quests, gold or tickets, and what reached the server.
 */
package zennodex.mobile.gostop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.field.MenuField;
import zennodex.mobile.gostop.menu.field.entity.GoPop;
import zennodex.mobile.gostop.menu.field.entity.GugPop;
import zennodex.mobile.gostop.menu.field.entity.SelectPop;
import zennodex.mobile.gostop.menu.field.entity.ShakePop;
import zennodex.mobile.gostop.menu.result.MenuResult;
import zennodex.mobile.gostop.menu.order.MenuOrder;
import zennodex.mobile.gostop.menu.order.OrderPop;
import zennodex.mobile.gostop.menu.select.MenuSelect;
import zennodex.mobile.gostop.menu.story.MenuStory;
import zennodex.mobile.gostop.server.ServerController;

/** Single games against the computer, with the decisions a game asks for. */
public class GameTest extends OnServer
{
	@Before
	public void setUp() throws Exception
	{
		// the computer plays straight, so a stacked deck plays out the same each time
		JSONObject define = new JSONObject(server.define);
		// Written into the define JSON that the server sends at start, so it has to be set before
		// the test launches the app.
		define.getJSONObject("DEFINE").put("singleProb", 0.0);
		server.define = define.toString();
	}

	private MenuField startSingle() throws Exception
	{
		host.tap("m_startbt.png");
		// Each step waits up to 8 s for its screen before the next tap, since taps made during a
		// transition could miss.
		host.until("room selection", () -> MenuController.curMenu instanceof MenuSelect, 8000);
		host.tap("혼자하기");
		host.until("the game", () -> MenuController.curMenu instanceof MenuField, 8000);
		return (MenuField) MenuController.curMenu;
	}

	@Test
	public void aSingleGameIsSettledAndSavedAndTheFourthTryShowsAnAd() throws Exception
	{
		host.mainMenu(server, "A_1", 5000000, 0);
		startSingle();
		// a puk pays gold during the game: the result is settled from what the player holds at its end
		long[] held = {0};
		boolean[] clockOnTheComputer = {false};
		host.everyFrame.add(() -> {
			if (MenuController.curMenu instanceof MenuField)
			{
				// Taken on every frame in the field, so held ends as the gold just before the game
				// leaves it, puk payments included.
				held[0] = ServerController.userInfo.data01.gold;
				// Any frame on which the field has yourCounter counts as a clock on the computer's
				// turn.
				clockOnTheComputer[0] |= ((MenuField) MenuController.curMenu).yourCounter != null;
			}
		});
		host.playGame("스톱", 180000);
		host.everyFrame.clear();
		assertFalse("only a match times the other player's turn", clockOnTheComputer[0]);

		MenuResult result = MenuResult.getInstance(null);
		long gold = ServerController.userInfo.data01.gold;
		// A win must add at least acquireGold to what was held, and a loss must leave less; any
		// other result is not checked.
		if (result.gameResult == MenuResult.GAME_RESULT_WIN)
			assertTrue(gold >= held[0] + result.acquireGold);
		else if (result.gameResult == MenuResult.GAME_RESULT_LOSE)
			assertTrue(gold < held[0]);
		// Waits until the server's DATA1 begins with the account and the client's final gold,
		// followed by the fields this player was seeded with.
		host.until("the result saved", () -> server.users.get("A_1").fields.get("DATA1").startsWith("A_1," + ServerController.userInfo.data01.gold + ",0,0,0,KR,1,"), 5000);
		host.tap("나가기");
		host.until("room selection", () -> MenuController.curMenu instanceof MenuSelect, 8000);

		// Three earlier tries make the next one the fourth, which must show an ad before the game
		// starts.
		MenuSelect.getInstance(null).adCnt = 3;   // three tries already made this session
		host.tap("혼자하기");
		host.until("the game after the ad", () -> MenuController.curMenu instanceof MenuField, 8000);
		// The ad reaches the server as a put_ad_history.php call carrying ORDER=-1.
		assertTrue(server.history.stream().anyMatch(h -> h.startsWith("put_ad_history.php") && h.contains("ORDER=-1")));
	}

	@Test
	public void shakingABombAChoiceOfTwoAndPeekingAtTheTable() throws Exception
	{
		host.mainMenu(server, "A_1", 5000000, 0);
		// The deck fixes both hands and the table, so each card played below meets the situation
		// its comment names.
		host.deal(17, 18, 19, 21, 22, 2, 3, 13, 14, 25, 23, 5, 1, 9, 29, 26, 33, 34, 41, 42, 24, 6, 7, 27, 31, 39, 47, 11,
				35, 36, 43, 44, 37, 38, 15, 16, 12, 4, 10, 28, 30, 32, 40, 45, 46, 48, 20, 8, 49, 50);
		MenuField field = startSingle();

		host.playCard(17);     // three of May and none on the table: shake?
		host.until("the shake question", () -> field.curPop instanceof ShakePop, 10000);
		host.tap("확인");
		host.playCard(21);     // three of June and one on the table: a bomb
		host.until("my next turn", Host::myTurn, 20000);
		assertEquals(1, field.myPlayer.bombCnt);
		assertEquals(2, field.myPlayer.ownController.shakeCnt);

		host.playCard(5);      // February on two of the table: which one?
		host.until("the choice", () -> field.curPop instanceof SelectPop, 10000);
		// 10 units in from the button's corner, inside the table-view button.
		float x = field.btnWatchYard.x + 10, y = field.btnWatchYard.y + 10;
		// Holding the button down hides the choice popup, and releasing it brings the popup back
		// unanswered.
		host.touch(android.view.MotionEvent.ACTION_DOWN, x, y);
		assertFalse(field.curPop.visible);   // peeking at the table
		host.touch(android.view.MotionEvent.ACTION_UP, x, y);
		assertTrue(field.curPop.visible);
		// Choosing card 6 takes it and leaves 7 where it was.
		host.tap("6.png");
		host.until("my next turn", Host::myTurn, 20000);
		assertTrue(owned(field, 6) && !owned(field, 7));
	}

	private static boolean owned(MenuField field, int number)
	{
		// True when the card number is in any of the four rows of cards the player has taken.
		zennodex.mobile.gostop.menu.field.player.own.OwnController own = field.myPlayer.ownController;
		for (java.util.List<zennodex.mobile.gostop.menu.field.card.Card> row : java.util.Arrays.asList(own.kwCardList, own.aniCardList, own.danCardList, own.piCardList))
			for (zennodex.mobile.gostop.menu.field.card.Card card : row)
				if (card.number == number)
					return true;
		return false;
	}

	/** A deck on which my first eight moves reach ten points and take 국진 (GugPop). */
	private static final int[] KOOKJIN_DECK = {34, 49, 50, 42, 48, 1, 2, 9, 10, 17, 5, 13, 30, 26, 38, 18, 21, 22, 25, 37,
			33, 43, 47, 6, 14, 31, 27, 39, 3, 11, 19, 23, 4, 12, 20, 24, 28, 40, 35, 36, 41, 44, 45, 46, 7, 8, 15, 16, 29, 32};

	private void playKookjinMoves()
	{
		// Card numbers from KOOKJIN_DECK, played in this order; the tower test replays them on the
		// same deck.
		for (int card : new int[]{34, 49, 50, 42, 48, 5, 13, 30})
			host.playCard(card);
	}

	@Test
	public void kookjinAsDoublePiThenGoAndStop() throws Exception
	{
		host.mainMenu(server, "A_1", 5000000, 0);
		host.deal(KOOKJIN_DECK);
		MenuField field = startSingle();
		playKookjinMoves();

		host.until("the kookjin question", () -> field.curPop instanceof GugPop, 20000);
		// Pi count before answering; taking kookjin as double pi must add exactly 2.
		int pi = field.myPlayer.ownController.piPoint;
		host.tap("확인");
		host.until("the go or stop question", () -> field.curPop instanceof GoPop, 20000);
		assertEquals(pi + 2, field.myPlayer.ownController.piPoint);
		host.tap("\"고\"");
		// Answering go must raise goCnt to 1 before the game goes on to its end.
		host.until("the go counted", () -> field.myPlayer.goCnt == 1, 5000);
		host.playGame("스톱", 180000);
	}

	@Test
	public void aGameCountsTheSetsMadeTowardsTheAchievements() throws Exception
	{
		host.mainMenu(server, "A_1", 5000000, 0);
		host.deal(13, 17, 25, 1, 9, 2, 3, 10, 11, 33, 29, 41, 45, 5, 21, 34, 42, 43, 46, 22, 14, 18, 26, 6, 30, 38, 47, 31,
				4, 7, 8, 12, 15, 16, 19, 20, 23, 24, 27, 28, 32, 35, 36, 37, 39, 40, 44, 48, 49, 50);
		MenuField field = startSingle();
		for (int card : new int[]{13, 17, 25})   // the three grass ribbons: 초단
			host.playCard(card);
		host.playGame("스톱", 180000);

		zennodex.mobile.gostop.user.Data02 quests = ServerController.userInfo.data02;
		// Only the grass set scored, so only its quest moves to status 1 and the red one stays at
		// 0.
		assertTrue(field.myPlayer.getChoScore() > 0 && field.myPlayer.getHongScore() == 0);
		assertEquals(1, quests.questList.get(zennodex.mobile.gostop.user.Data02.QUEST_NUM_CHO).status);
		assertEquals(0, quests.questList.get(zennodex.mobile.gostop.user.Data02.QUEST_NUM_HONG).status);
	}

	@Test
	public void aSecondRibbonSetCountsAfterTheFirst() throws Exception
	{
		host.mainMenu(server, "A_1", 5000000, 0);
		// the computer holds only pi of months that aren't on the table, so it stays far from a go or stop
		host.deal(1, 5, 9, 13, 17, 23, 24, 32, 35, 36, 25, 29, 41, 45, 21, 39, 40, 42, 43, 48, 2, 6, 10, 14, 18, 26, 47, 31,
				22, 30, 33, 37, 44, 3, 4, 7, 8, 11, 12, 46, 15, 16, 19, 20, 27, 28, 34, 38, 49, 50);
		MenuField field = startSingle();
		for (int card : new int[]{1, 5, 9, 13, 17, 25})   // the red ribbons, 홍단, then the grass ones, 초단
			host.playCard(card);
		// Waits for card 25 to be taken, then runs five frames so scoring catches up with the
		// capture.
		host.until("the last grass ribbon taken", () -> owned(field, 25), 20000);
		host.frames(5);

		// Each three-ribbon set scores 3, and the second set counts although the first was made
		// earlier.
		assertEquals(3, field.myPlayer.getHongScore());
		assertEquals(3, field.myPlayer.getChoScore());
	}

	/** In the order popup, the face-down card of the highest month: the player who picks it plays first. */
	private void pickFirstOrder()
	{
		host.until("the order cards", () -> MenuController.curMenu instanceof MenuOrder && MenuOrder.getInstance(null).orderPop != null, 10000);
		OrderPop pop = MenuOrder.getInstance(null).orderPop;
		// card01 is the default, so it wins every tie.
		OrderPop.OrderCard best = pop.card01;
		for (OrderPop.OrderCard card : new OrderPop.OrderCard[]{pop.card02, pop.card03})
			if ((card.cardNum - 1) / 4 > (best.cardNum - 1) / 4)
				best = card;
		host.tap(best);
	}

	@Test
	public void aFloorOfTheTowerIsPlayedForATicketAndRewarded() throws Exception
	{
		JSONObject define = new JSONObject(server.define);
		// Changes the first STORY entry in the define JSON before launch, as setUp does for
		// singleProb.
		define.getJSONArray("STORY").getJSONObject(0).put("trickValue", 0).put("myTrickValue", 0);
		server.define = define.toString();
		host.returning(server, "A_1", 5000000, 0);
		server.storyInfo.put("A_1", "5,0,O,1,1000");   // 1000 gold left to win on the first floor
		host.launch();
		host.until("the main menu", Host::atMainMenu, 30000);
		int tickets = ServerController.userInfo.storyInfo.ticketCnt;
		long ruby = ServerController.userInfo.data01.ruby;

		host.tap("m_storygamebt.png");
		host.until("the tower", () -> MenuController.curMenu instanceof MenuStory, 8000);
		// Dealt before the floor is entered, so playKookjinMoves below meets the same cards as in
		// the single game.
		host.deal(KOOKJIN_DECK);
		// the first tap brings the floor into focus, the next one enters it
		for (int i = 0; i < 3 && ServerController.userInfo.storyInfo.ticketCnt == tickets; i++)
		{
			// At most three taps, stopping as soon as a ticket is spent; the assert below checks
			// that only one was.
			host.tap("m_storymode_1f");
			host.waitMs(700);
		}
		assertEquals(tickets - 1, ServerController.userInfo.storyInfo.ticketCnt);
		// A tower floor starts with the order cards before its game.
		pickFirstOrder();
		host.until("the game", () -> MenuController.curMenu instanceof MenuField, 15000);
		// The floor's game runs in story mode, not as a single game.
		assertEquals(MenuField.MODE_STORY, MenuField.gameMode);
		playKookjinMoves();
		host.playGame("스톱", 180000);

		MenuResult result = MenuResult.getInstance(null);
		assertEquals(MenuResult.GAME_RESULT_WIN, result.gameResult);
		host.tap("나가기");
		// The floor's reward view appears only after the result screen is left.
		host.until("the floor's reward", () -> result.rewardView != null && result.rewardView.btnOkReward.visible, 15000);
		host.tap("확인");
		host.until("the tower again", () -> MenuController.curMenu instanceof MenuStory, 15000);
		assertTrue(ServerController.userInfo.data01.ruby > ruby);
		// Winning the first floor moves the next try to floor 2 and records one clear on the
		// server.
		assertEquals(2, ServerController.userInfo.storyInfo.tryLayerNum);
		assertEquals(1, server.floorClears[0]);
	}
}
