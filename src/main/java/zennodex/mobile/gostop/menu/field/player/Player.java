/*
 * Plays one side of a Go-Stop match: it holds this player's hand and captured-card controllers,
 * puts a chosen hand card onto the matching yard stack, flips a card from the center pile, and
 * queues the animations, effects and sounds for both moves. The two stacks touched in a turn are
 * kept in cardStack01 and cardStack02. When the animations finish, notifyFinishAni is called
 * repeatedly, and the bResponse flags step it through collecting cards, checking scores and
 * missions, deciding the game result, and handing the turn over. State is shared with opPlayer,
 * whose captured pi are taken by getYourPi and whose hand is checked for end of game. The field,
 * yard and animation objects are per-context singletons fetched in init, so init must run before
 * any other method.
 */
package zennodex.mobile.gostop.menu.field.player;

import android.content.Context;
import android.util.Log;

import zennodex.mobile.gostop.Define;
import zennodex.mobile.gostop.comunication.WebClient;
import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.menu.entity.Position;
import zennodex.mobile.gostop.menu.entity.View;
import zennodex.mobile.gostop.menu.field.MenuField;
import zennodex.mobile.gostop.menu.field.Yard;
import zennodex.mobile.gostop.menu.field.card.Card;
import zennodex.mobile.gostop.menu.field.card.CardController;
import zennodex.mobile.gostop.menu.field.card.CardStack;
import zennodex.mobile.gostop.menu.field.effect.Effect;
import zennodex.mobile.gostop.menu.field.effect.EffectController;
import zennodex.mobile.gostop.menu.field.entity.BombSet;
import zennodex.mobile.gostop.menu.field.player.hand.HandController;
import zennodex.mobile.gostop.menu.field.player.hand.HandSlot;
import zennodex.mobile.gostop.menu.field.player.own.OwnController;
import zennodex.mobile.gostop.menu.field.player.own.OwnSlot;
import zennodex.mobile.gostop.server.ServerController;
import zennodex.mobile.gostop.sound.SoundController;
import zennodex.mobile.gostop.user.Data02;
import zennodex.mobile.gostop.user.UserInfo;
import zennodex.mobile.gostop.utility.UtilFunc;
import zennodex.mobile.gostop.utility.animation.Animation;
import zennodex.mobile.gostop.utility.animation.AnimationController;
import zennodex.mobile.gostop.utility.animation.Animator;

import java.util.ArrayList;

/**
 * One instance per seat. playerType is TYPE_MY or TYPE_YOUR, and it decides which counter, face
 * side and gold direction apply.
 */
public class Player {
	public static String TAG = "Player";

	public static final int TYPE_MY = 0;
	public static final int TYPE_YOUR = 1;

	public static final int STATE_PLAY = 1;
	public static final int STATE_ANIMATION = 2;
	public static final int STATE_WAIT_NOTIFY = 3;
	public static final int STATE_BLOCK = 4;
	/**
	 * Set by statePlay, stateWaitNotify and stateBlock. notifyFinishAni does nothing unless this
	 * is STATE_WAIT_NOTIFY, so every move must end by calling stateWaitNotify.
	 */
	public int curState;

	public CardController cardController;
	public EffectController effectController;
	public CardStack cardStack01, cardStack02;
	public HandController handController;
	public OwnController ownController;
	public Context context;
	public MenuField menuField;
	public MenuController menuController;
	public Yard yard;
	public AnimationController aniController;
	public BombFinder bombFinder;

	public int playerType;
	public Player opPlayer;
	public Player player;
	public WebClient webClient;
	public SoundController soundController;
	/**
	 * These are passed as the duration argument of each Animation. durationPut - 1 is also the
	 * delay before a put's sound plays.
	 */
	public int durationPut = 2;
	public int durationTurn = 6;
	public int durationScale = 2;

	public UserInfo userInfo;
	public Data02 questData;
	/**
	 * Guards putCard against a second play in the same turn. It is cleared by putBonus, by the
	 * shake popup's callback and by endTurn.
	 */
	public boolean bPutCard;
	public ArrayList<Card> missionCards = new ArrayList<Card>();

	public boolean bBonus = false;
	/**
	 * Set to 3 or 2 by putBombCard, passed to isTadak, and read by startGet to swap used hand
	 * slots for new cards before being reset to 0.
	 */
	public int bombCardCnt = 0;
	/**
	 * Per-game tallies. init resets turnCnt, pukCnt, zzokCnt and tadakCnt but not goCnt, bombCnt,
	 * cleanCnt or shakeCnt; cleanCnt and zzokCnt lower the trick probability.
	 */
	public int goCnt, bombCnt, cleanCnt, shakeCnt, turnCnt, pukCnt, zzokCnt, tadakCnt;
	public boolean bTriConPuk = false;
	public boolean bTriPuk = false;

	/**
	 * bResponse01..03 select the next stage in notifyFinishAni. Only one is true at a time, and
	 * all false means the turn is handed over, after which bResponse01 is set true again.
	 */
	public boolean bGetCard = true;
	public boolean bTurnResult = false;
	public boolean bResponse01 = true;
	public boolean bResponse02 = false;
	public boolean bResponse03 = false;
	public boolean bResponse04 = false;

	public View deckFocus;
	/**
	 * trickTurn reads turnProb as a percentage scaled to a 0..1000 roll. turnCard may replace it
	 * temporarily but always restores it.
	 */
	public double turnProb;
	public double putProb;
	public boolean bRobot = false;
	public boolean bGugSelected = false;
	public int selfPuk;

	public Player(Context ctx) {
		// Keeps the application context so the player does not hold on to a shorter-lived context
		// passed in.
		context = ctx.getApplicationContext();
	}

	/**
	 * The hand and own controllers are created with this player, so they can call back into it.
	 * The views are forwarded to OwnController for score display.
	 */
	public void init(int type, Player op_player, View v_pi_cnt, View v_dan_score, View v_total_score,
					 View v_ani_score, View v_kw_score, View v_pi_bak, View v_kw_bak, View deck_focus) {
		player = this;
		playerType = type;
		opPlayer = op_player;
		aniController = AnimationController.getInstance(context);
		effectController = EffectController.getInstance(context);
		yard = Yard.getInstance(context);
		cardController = CardController.getInstance(context);
		menuField = MenuField.getInstance(context);
		soundController = SoundController.getInstance(context);
		webClient = WebClient.getInstance(context);
		menuController = MenuController.getInstance(null);

		handController = new HandController(context, player);
		handController.init();
		ownController = new OwnController(context, player);
		ownController.init(v_pi_cnt, v_dan_score, v_total_score, v_ani_score, v_kw_score, v_pi_bak, v_kw_bak);
		bombFinder = new BombFinder(context, player);
		deckFocus = deck_focus;
		turnCnt = 0;
		pukCnt = 0;
		zzokCnt = 0;
		tadakCnt = 0;
		selfPuk = 0;
		bGugSelected = false;
	}

	/**
	 * info must not be null, since its data02 is read immediately.
	 */
	public void setUserInfo(UserInfo info) {
		userInfo = info;
		questData = userInfo.data02;
	}

	/**
	 * Marks this player as a robot and uses one probability for both putting and turning.
	 */
	public void setTrickProb(double prob) {
		bRobot = true;
		putProb = prob;
		turnProb = prob;
	}

	/**
	 * Only prob is used; the robot flag and both probabilities are set through setTrickProb.
	 */
	public void setRobot(boolean isTrick, double prob) {
		bRobot = true;
		setTrickProb(prob);
	}

	public void setTurnProb(float turnProb) {
		this.turnProb = turnProb;
	}

	public void setPutProb(float putProb) {
		this.putProb = putProb;
	}

	/**
	 * Runs at the start of each of this player's turns. turnCnt is incremented here, so countPuk
	 * sees turnCnt == 1 during the first turn.
	 */
	public void readyTurn() {
		handController.sortSlots();
		hideCardIcon();
		handController.checkCardArrow();
		bombFinder.checkBomb(handController.handSlots);

		statePlay();
		turnCnt++;
	}

	/**
	 * Checked in priority order, matching checkPutEffect. Puk, tadak and zzok sounds are
	 * suppressed on the last turn, and puk also when the card is a bomb. Self-puk and get-puk are
	 * still checked then. Otherwise a stack of two or more cards gives the zzak sound and a lone
	 * card a random tak.
	 */
	public int getCardSound(CardStack cardStack, Card card) {
		int sound_id;

		if (cardStack.isPuk() && !card.bBomb && !isLastTurn()) {
			int[] sound_arr = {SoundController.SOUND_PUK_01, SoundController.SOUND_PUK_02};
			sound_id = UtilFunc.getRandomSound(sound_arr);
		} else if (cardStack.isTadak(bombCardCnt) && !isLastTurn()) {
			int[] sound_arr = {SoundController.SOUND_TADAK_01, SoundController.SOUND_TADAK_02};
			sound_id = UtilFunc.getRandomSound(sound_arr);
		} else if (cardStack.isZzok() && !isLastTurn()) {
			int[] sound_arr = {SoundController.SOUND_ZZOK_01, SoundController.SOUND_ZZOK_02};
			sound_id = UtilFunc.getRandomSound(sound_arr);
		} else if (cardStack.isSelfPuk(this)) {
			int[] sound_arr = {SoundController.SOUND_SELF_PUK_01, SoundController.SOUND_SELF_PUK_02};
			sound_id = UtilFunc.getRandomSound(sound_arr);
		} else if (cardStack.isGetPuk(this)) {
			sound_id = SoundController.SOUND_YAHO;
		} else {
			if (cardStack.stack.size() > 1) {
				sound_id = SoundController.SOUND_ZZAK_01;
			} else {
				int[] sound_arr = {SoundController.SOUND_TAK01, SoundController.SOUND_TAK02};
				sound_id = UtilFunc.getRandomSound(sound_arr);
			}
		}

		return sound_id;
	}

	/**
	 * Sends the hand slot number rather than the card, so the receiver must index the same slot
	 * order. The card must be in the hand, since hand_slot is dereferenced.
	 */
	public void sendMsgPut(Card card) {
		HandSlot hand_slot = handController.getHandSlot(card);
		String order = "THROW";
		String data = "" + hand_slot.num;
		webClient.sendMsg("CLIENT", order, data);
	}

	/**
	 * num is 1-based, so num 1 plays slot index 0. sendWeb is false so that a move received from
	 * outside is not sent back.
	 */
	public Card putCard(int num) {
		int hand_num = num - 1;
		HandSlot slot = (HandSlot) handController.getHandSlots().get(hand_num);
		putCard(slot.card, false);
		return slot.card;
	}

	public void createCounter() {
		if (playerType == TYPE_MY) {
			menuField.createMyCounter();
		} else {
			menuField.createYourCounter();
		}
	}

	/**
	 * Blocks bonus handling at once and restores touch and bonus handling 1200 ms later through a
	 * posted Act.
	 */
	public void delayTouch(){
		menuField.bBonusBlock = true;
		Act act = new Act(){
			public void run(){
				super.run();
				menuField.bTouch = true;
				menuField.bBonusBlock = false;
			}
		};
		menuField.postAct(act, 1200L);
	}

	/**
	 * A bonus card is checked first, then a bomb from bombFinder, then the number-100 card that
	 * getBombBonus creates, and otherwise a normal play. In a normal play, cardStack01 is the yard
	 * stack the hand card lands on and cardStack02 is where the flipped center card lands. The
	 * last two may be the same stack.
	 */
	public void putCard(Card card, boolean sendWeb) {
		if (!bPutCard) {
			bPutCard = true;
			// Only the local player's own moves are sent, and only in PVP while the room mate is
			// present.
			if (MenuField.MODE_PVP == MenuField.gameMode && TYPE_MY==playerType && sendWeb) {
				if (!menuField.bRoomMateOut) sendMsgPut(card);
			}

			menuField.hideCounter(playerType);
			menuField.stopWatchDog();

			if (card.isBonus()) {
				if (MenuField.MODE_PVP == MenuField.gameMode || MenuField.MODE_PVP_BOT == MenuField.gameMode) {
					delayTouch();
				} else {
					menuField.bTouch = true;
					menuField.bBonusBlock = false;
				}
				putBonus(card);
				// The bonus path leaves bPutCard false, so the counter is restarted and the same
				// player plays again.
				createCounter();
			} else if (bombFinder.isBombCard(card)) {
				putBombCard(card);
			} else if (isBombBonus(card)) {
				putBombBonus(card);
			} else {
				removeHandCard(card);
				cardStack01 = yard.getSeries(card);
				animateYard(cardStack01, card, 0);
				cardStack02 = turnCard(cardStack01);
			}

			// Set even on the bonus path. notifyFinishAni then sees bBonus and returns to play
			// instead of collecting cards.
			stateWaitNotify();
		}
	}

	public void removeHandCard(Card card) {
		handController.removeCard(card);
	}

	public void removeHandSpace() {
		handController.removeSpace();
	}

	public void sortHandSlots() {
		handController.sortSlots();
	}

	public void addHandCard(Card card) {
		handController.addHandCard(card);
	}

	public int getTotalScore() {
		return ownController.scoreTotal;
	}

	public void setTotalScore(int score) {
		ownController.scoreTotal = score;
	}

	/**
	 * goScore counts only once scoreValue reaches Define.MIN_GO_SCORE. For example, when the
	 * threshold is met, scoreValue 8 and goScore 2 return 10; below it only scoreValue is
	 * returned.
	 */
	public int getScoreValue() {
		int score = 0;
		if (ownController.scoreValue >= Define.MIN_GO_SCORE) {
			score = ownController.scoreValue + ownController.goScore;
		} else {
			score = ownController.scoreValue;
		}
		return score;
	}

	public int getScoreMulti() {
		return ownController.scoreMulti;
	}

	public String getScoreStr() {
		return ownController.totalScoreStr;
	}

	public int getKwScore() {
		return ownController.kwScore;
	}

	public int getAniScore() {
		return ownController.aniScore;
	}

	public int getDanScore() {
		return ownController.danScore;
	}

	public int getPiScore() {
		return ownController.piScore;
	}

	public int getHongScore() {
		return ownController.hongScore;
	}

	public int getChungScore() {
		return ownController.cheungScore;
	}

	public int getChoScore() {
		return ownController.choScore;
	}

	public int getTriBirdScore() {
		return ownController.triBirdScore;
	}

	public int getGoScore() {
		return ownController.goScore;
	}

	public int getTriPukScore() {
		return ownController.triPukScore;
	}

	public int getShakeValue() {
		return ownController.shakeValue;
	}

	public int getGoMultiple() {
		return ownController.goMultiple;
	}

	public int getKwBakValue() {
		return ownController.kwBakValue;
	}

	public int getPiBakValue() {
		return ownController.piBakValue;
	}

	public int getGoBakValue() {
		return ownController.goBakValue;
	}

	public int getMissionValue() {
		return ownController.missionValue;
	}

	public int getTriPukMulti() {
		return ownController.triPukMulti;
	}

	public void setMissionValue(int value) {
		ownController.setMissionValue(value);
	}

	//////====Bonus====////
	public void putBonus(Card card) {
		Log.e(TAG, "코주부 내었다. 싱크 안맞을 수도..");

		HandSlot hand_slot = handController.removeCard(card);
		card.setFrontSide();
		ownController.addOwnSlot(card, 3);
		turnCard(hand_slot, 2);
		getYourPi(true);

		bBonus = true;
		bPutCard = false;
	}

	public boolean isBombBonus(Card card) {
		boolean result = card.number == 100;
		return result;
	}

	/**
	 * Peeks at the top center card without removing it, only to choose the yard stack. turnCard
	 * then draws from the center, and the trick logic may substitute a different card.
	 */
	public void putBombBonus(Card card) {
		removeHandCard(card);
		Card turned_card = yard.peekCenterCard();
		cardStack01 = yard.getSeries(turned_card);
		cardStack02 = turnCard(cardStack01);
	}

	//////====Bomb====////
	public void animateBomb(CardStack stack, Card[] cards) {
		Effect bombEffect = effectController.getEffect("bomb", false);
		int[] sound_arr = {SoundController.SOUND_BOMB_01, SoundController.SOUND_BOMB_02, SoundController.SOUND_BOMB_03};
		int bombSound = UtilFunc.getRandomSound(sound_arr);
		if (cards.length == 3) {
			Act postAct = new Act() {
				public void run() {
					super.run();
				}
			};
			animateYard(stack, cards[0], bombEffect, bombSound, 0);
			animateYard(stack, cards[1], null, -1, 0);
			animateYard(stack, cards[2], postAct, null, -1, 10);
		} else {
			Act postAct = new Act() {
				public void run() {
					super.run();
				}
			};
			animateYard(stack, cards[0], bombEffect, bombSound, 0);
			animateYard(stack, cards[1], postAct, null, -1, 10);
		}
	}

	/**
	 * normalCnt of the matching yard stack picks the case. With 0, the shake popup is shown, and
	 * its callback clears bPutCard and replays the card through putCard. With 1, three same-month
	 * cards go down; with 2, two. bombCardCnt records which, for startGet.
	 */
	public void putBombCard(Card card) {
		cardStack01 = yard.getSeries(card);
		int size = cardStack01.normalCnt;

		if (size == 0) {
			BombSet bombSet = bombFinder.getBombSet(card);
			bombFinder.removeBombSet(bombSet);
			Act postAct = new Act() {
				public void run() {
					super.run();
					bPutCard = false;
					Card card = (Card) getTag();
					putCard(card, false);
				}
			};
			postAct.setTag(card);
			menuField.showShakePop(this, bombSet, postAct, bRobot);
		} else if (size == 1) {
			bombCardCnt = 3;
			BombSet bombSet = bombFinder.getBombSet(card);
			Card del_card01 = bombSet.removeCard();
			Card del_card02 = bombSet.removeCard();
			Card del_card03 = bombSet.removeCard();
			bombFinder.removeBombSet(bombSet);
			handController.removeCard(del_card01);
			handController.removeCard(del_card02);
			handController.removeCard(del_card03);
			Card[] cards = {del_card01, del_card02, del_card03};
			animateBomb(cardStack01, cards);
			shake();
			cardStack02 = turnCard(cardStack01);
			bombCnt++;
			shakeCnt++;
		} else if (size == 2) {
			bombCardCnt = 2;
			BombSet bombSet = bombFinder.getBombSet(card);
			Card del_card01 = bombSet.removeCard();
			Card del_card02 = bombSet.removeCard();
			handController.removeCard(del_card01);
			handController.removeCard(del_card02);
			Card[] cards = {del_card01, del_card02};
			animateBomb(cardStack01, cards);
			shake();
			cardStack02 = turnCard(cardStack01);
			bombCnt++;
			shakeCnt++;
		}
	}

	public void shake() {
		ownController.shake();
		menuField.shake(playerType);
	}

	/**
	 * Needs an empty hand slot, since the slot is dereferenced. It creates a face-up card numbered
	 * 100 with the slot's geometry; isBombBonus later recognises that number when it is played.
	 */
	public void getBombBonus() {
		HandSlot hand_slot = handController.getEmptyHandSlot();
		Card card = new Card(100, hand_slot.virtualX, hand_slot.virtualY, hand_slot.virtualWidth, hand_slot.virtualHeight, context);
		card.x = hand_slot.x;
		card.y = hand_slot.y;
		card.setScale(hand_slot.scale);
		card.setFrontSide();
		card.setPlayer(this);
		hand_slot.setCard(card);
	}

	/**
	 * Moves one pi from opPlayer's own area into this player's group 3. If the opponent has none,
	 * removePi returns null and nothing happens, including the sound.
	 */
	public void getYourPi(boolean bSound) {
		Card card = opPlayer.ownController.removePi();
		if (card != null) {
			ownController.addOwnSlot(card, 3);
			if (bSound) {
				int[] sound_arr = {SoundController.SOUND_GET_PI_01, SoundController.SOUND_GET_PI_02};
				int sound_id = UtilFunc.getRandomSound(sound_arr);
				soundController.play(sound_id);
			}
		}
	}

	//////====OwnCard====////
	public void removeOwnSpace() {
		ownController.removeSpace();
	}

	/////===바닥에 깔린 보너스 카드를 가져온다.====////
	public void startFirstGet() {
		for (int i = 0; i < yard.stackList.size(); i++) {
			CardStack stack = yard.stackList.get(i);
			Card card = stack.peek();
			if (null != card && card.isBonus()) {
				ownController.addOwnSlot(card, 3);
				stack.pop();

				Card turnedCard = yard.centerStack.pop();
				turnedCard.onHand = false;
				turnedCard.curGroup = 3;
				CardStack cardStack = yard.getSeries(turnedCard);
				Position yard_pos = cardStack.getPosition();
				turnedCard.setFrontSide();
				cardStack.push(turnedCard);

				Act turnPostAct = null;
				if (null != turnedCard && turnedCard.isBonus()) {
					turnPostAct = new Act() {
						public void run() {
							super.run();
							startFirstGet();
						}
					};
				}

				Animation putAni = new Animation(yard_pos.x, yard_pos.y, durationPut, 0.6f, 0);
				aniController.addAnimation(turnedCard, putAni, turnPostAct, false);
			}
		}

		//4개 모여있는 묶음 먹어옴.
		CardStack stack = yard.checkBundleFour();
		if (null != stack) {
			while(!stack.isEmpty()) {
				Card card = stack.pop();
				ownController.addOwnSlot(card, 3);
			}
		}
	}

	/**
	 * Called after both stacks are settled. It collects from cardStack01, and from cardStack02
	 * only when it is a different stack, so a shared stack is not collected twice. Four or more
	 * acquired cards play the multi-get sound.
	 */
	public void startGet(CardStack cardStack01, CardStack cardStack02) {
		Log.e(TAG, "startGet");

		int getCnt = animateGet(cardStack01);
		if (cardStack01 != cardStack02) getCnt += animateGet(cardStack02);
		if (getCnt >= 4) soundController.play(SoundController.SOUND_GET_CARDS);

		// Bomb cleanup. For a three-card bomb, 3 hand gaps are removed and 2 number-100 cards are
		// added; for two, 2 gaps and 1 card. Then one pi is taken and bombCardCnt is reset.
		if (bombCardCnt > 0) {
			if (bombCardCnt == 3) {
				removeHandSpace();
				removeHandSpace();
				removeHandSpace();
				getBombBonus();
				getBombBonus();
			} else if (bombCardCnt == 2) {
				removeHandSpace();
				removeHandSpace();
				getBombBonus();
			}
			getYourPi(true);
			handController.sortSlots();
			bombCardCnt = 0;
		}
		boolean lastTurn = isLastTurn();

		Log.i(TAG, "lastTurn " + lastTurn + ": isHandEmpty " + handController.isHandEmpty() + " checkGoStop " + ownController.checkVirtualGoStop());

		// An empty yard counts as a sweep unless the hand is already empty. It gives the clean
		// effect, a sound, one stolen pi and cleanCnt + 1.
		if (yard.isEmptyYard() && !lastTurn) {
			effectController.startEffect("clean", true);
			int[] sound_arr = {SoundController.SOUND_CLEAN_01, SoundController.SOUND_CLEAN_02};
			int sound_id = UtilFunc.getRandomSound(sound_arr);
			soundController.play(sound_id);
			getYourPi(true);
			cleanCnt++;
		}
		// Sets up the next notifyFinishAni stage, which checkComplete handles.
		stateWaitNotify();
	}

	/**
	 * The last turn is detected by the hand being empty, so this is only true after the final card
	 * has been removed.
	 */
	public boolean isLastTurn() {
		return handController.isHandEmpty();
	}

	/**
	 * The stack's hasBonus value maps to stolen pi: 2 or 3 gives one, 5 gives two, and any other
	 * value gives none.
	 */
	public void checkBonus(CardStack stack) {
		if (stack.hasBonus() > 0) {
			int bonus_cnt = stack.hasBonus();
			if (bonus_cnt == 2) {
				getYourPi(true);
			} else if (bonus_cnt == 3) {
				getYourPi(true);
			} else if (bonus_cnt == 5) {
				getYourPi(true);
				getYourPi(true);
			}
		}
	}

	/**
	 * Returns how many cards moved to the own area, or 0 when the stack is null. checkStack must
	 * run first, since it sets getPuk, zzok and the acquired flags read below.
	 */
	public int animateGet(CardStack cardStack) {
		int getCnt = 0;
		aniController.setDrawRevers(true);

		if (null == cardStack) {
			Log.e(TAG, "animateGet cardStack is null");
		} else {
			cardStack.checkStack(this);
			// Capturing a puk takes one pi, or two when this player made the puk. Zzok and tadak
			// pay one pi only before the last turn, and only the zzok flag is cleared here.
			if (cardStack.getPuk) {
				if (cardStack.isSelfPuk(this)) getYourPi(false);
				getYourPi(false);
				cardStack.getPuk = false;
				cardStack.pukPlayer = null;
			} else if (!isLastTurn() && cardStack.zzok) {
				zzokCnt++;
				getYourPi(false);
				cardStack.zzok = false;
			} else if (!isLastTurn() && cardStack.isTadak(bombCardCnt)) {
				tadakCnt++;
				getYourPi(false);
			}

			if (!cardStack.isPuk()) {
				Log.i(TAG, "뻑 아니라서 쿠주부 상대방 피 가져옴.");
				checkBonus(cardStack);
			}

			ArrayList<Card> cards = new ArrayList<Card>();

			// Popping reverses order, so the kept cards are pushed back from the end of the list.
			// Bottom A, B and top C, none acquired, give the list [C, B, A], which is pushed back
			// as A, B, C.
			while (!cardStack.isEmpty()) {
				Card card = cardStack.pop();
				if (card.acquired) {
					ownController.addOwnSlot(card, 3);
					getCnt++;
				} else {
					cards.add(card);
				}
			}
			for (int i = 0; i < cards.size(); i++) {
				Card card = cards.get(cards.size() - 1 - i);
				card.onHand = false;

				Position pos = cardStack.getPosition();
				card.x = pos.x;
				card.y = pos.y;
				cardStack.push(card);
			}
		}

		return getCnt;
	}

	/////===상태 처리===////
	public void statePlay() {
		curState = STATE_PLAY;
	}

	public void stateAnimation() {
		curState = STATE_ANIMATION;
	}

	public void stateWaitNotify() {
		curState = STATE_WAIT_NOTIFY;
	}

	public void stateBlock() {
		curState = STATE_BLOCK;
	}

	/**
	 * Like readyTurn, but with no sorting or icon hiding and no turnCnt increment.
	 */
	public void ready() {
		bombFinder.checkBomb(handController.handSlots);
		handController.checkCardArrow();
		statePlay();
	}

	/**
	 * When the hand holds a four-of-a-kind, ownController records the bundle score and true is
	 * returned.
	 */
	public boolean checkBundleFour() {
		boolean res = false;
		if (handController.checkBundleFour()) {
			ownController.setBundleScore();
			res = true;
		}
		return res;
	}

	public void addTouch(Card card) {
		menuField.addTouch(card);
	}

	public void removeTouch(Card card) {
		menuField.removeTouch(card);
	}

	public void checkCardArrow() {
		handController.checkCardArrow();
	}

	/**
	 * Rolls 0..1000 against turnProb * 10. With turnProb 25, any roll up to 250 swaps the card
	 * through yard.getTrickCard; otherwise the given card is returned.
	 */
	public Card trickTurn(Card card) {
		int val = UtilFunc.getRandom(0, 1000);
		boolean bCheat = false;
		double cur_val = turnProb * 10;
		if (val <= cur_val) {
			bCheat = true;
			Log.i(TAG, "turn 발동 : " + turnProb);
		} else {
			Log.i(TAG, "turn 발동 안함 : " + turnProb);
		}

		if (bCheat) card = yard.getTrickCard(card);
		return card;
	}

	/**
	 * Draws the top center card into hand_slot. The post act runs after the animation, places the
	 * card (face up only for TYPE_MY), re-sorts the hand and refreshes bomb marks and arrows. The
	 * tags array order must stay slot first, then card.
	 */
	public void turnCard(HandSlot hand_slot, int duration) {
		Card card = yard.popCenterCard();
		if (null == card) {
			Log.i(TAG, "더이상 뒤집을 카드가 없음.");
		} else {
			card.setPlayer(this);
			card.curGroup = 3;
			Animation ani = new Animation(hand_slot.x, hand_slot.y, duration, hand_slot.scale, 0);

			Act postAct = new Act() {
				public void run() {
					Object[] tags = getTags();
					HandSlot hand_slot = (HandSlot) tags[0];
					Card card = (Card) tags[1];
					hand_slot.setCard(card);
					if (hand_slot.player.playerType == Player.TYPE_MY) {
						card.setFrontSide();
					} else {
						card.setBackSide();
					}
					sortHandSlots();
					hideCardIcon();
					bombFinder.checkBomb(handController.handSlots);
					checkCardArrow();
				}
			};

			Object[] tags = {hand_slot, card};
			postAct.setTags(tags);
			aniController.addAnimation(card, ani, postAct, true);
		}
	}

	/**
	 * Scales turnProb down as cleanCnt + zzokCnt grows. With turnProb 40 and one clean plus one
	 * zzok, the sum 2 gives 0.5 and the result is 20. A sum of 5 or more gives 0.
	 */
	public double calYourTurnProb() {
		int speedVal = cleanCnt + zzokCnt;
		float calVal;
		if (speedVal == 0) {
			calVal = 1.0f;
		} else if (speedVal == 1) {
			calVal = 0.8f;
		} else if (speedVal == 2) {
			calVal = 0.5f;
		} else if (speedVal == 3) {
			calVal = 0.2f;
		} else if (speedVal == 4) {
			calVal = 0.1f;
		} else {
			calVal = 0.0f;
		}
		return turnProb * calVal;
	}

	/**
	 * Uses the current layer's myTrickVal instead of turnProb, with a gentler table: a sum of 2
	 * keeps 0.6 and a sum of 4 keeps 0.2.
	 */
	public double calMyTurnProb() {
		int speedVal = cleanCnt + zzokCnt;
		float calVal;
		if (speedVal == 0) {
			calVal = 1.0f;
		} else if (speedVal == 1) {
			calVal = 0.8f;
		} else if (speedVal == 2) {
			calVal = 0.6f;
		} else if (speedVal == 3) {
			calVal = 0.4f;
		} else if (speedVal == 4) {
			calVal = 0.2f;
		} else {
			calVal = 0.0f;
		}
		return menuField.curLayer.myTrickVal * calVal;
	}

	/**
	 * Returns the yard stack the flipped card lands on, or null when the center is exhausted. In
	 * story mode both players get an adjusted probability; in bot mode only TYPE_YOUR does, while
	 * TYPE_MY still uses its own turnProb if it is above 0.
	 */
	public CardStack turnCard(CardStack cardStack) {
		boolean bStoryMode = MenuField.MODE_STORY == MenuField.gameMode;
		boolean bBotMode = MenuField.MODE_PVP_BOT == MenuField.gameMode;
		Card turned_card = yard.popCenterCard();
		if (!yard.centerStack.isEmpty()) {
			double baseProb = turnProb;
			if (bStoryMode) {
				if (playerType == Player.TYPE_MY) turnProb = calMyTurnProb();
				else turnProb = calYourTurnProb();
				if (turnProb > 0) turned_card = trickTurn(turned_card);
			} else if (bBotMode) {
				if (playerType == Player.TYPE_YOUR) turnProb = calYourTurnProb();
				if (turnProb > 0) turned_card = trickTurn(turned_card);
			}
			// Restores the base value so the adjusted probability never carries over to later
			// turns.
			turnProb = baseProb;
		}

		CardStack result = null;
		if (turned_card == null) {
			MenuField.log("//더이상 뒤집을 카드가 없다.");
		} else {
			turned_card.curGroup = 3;

			// Cards 49 and 50, the ones checkTurnEmpty looks up as bonus cards, land on the given
			// stack, and the method recurses to draw again. The result is the stack of the next
			// non-bonus card.
			if (turned_card.number == 49 || turned_card.number == 50) {
				animateTurn(cardStack, turned_card);
				result = turnCard(cardStack);
			} else {
				result = yard.getSeries(turned_card);
				animateTurn(result, turned_card);
			}
		}
		return result;
	}

	///==== 뒤집기 애니메이션
	public void animateTurn(CardStack result, Card card) {
		int duration = 0;
		float cur_width = card.width * card.scale;
		float cur_x = card.x - (card.width / 2.0f - cur_width / 2.0f);
		float cur_height = card.height * card.scale;
		float cur_y = card.y - (card.height / 2.0f - cur_height / 2.0f);
		Animation scaleAni = new Animation(cur_x, cur_y, durationScale, 1.3f, duration);
		aniController.addAnimation(card, scaleAni, null, null, true);

		Animation turnAni = new Animation(-180, 0, durationTurn);
		turnAni.setDraw(true);
		aniController.addAnimation(card, turnAni, null, null, true);

		menuController.checkLoadTime("animateYard");
		animateYard(result, card);
		menuController.checkLoadTime("animateYard");
	}

	/**
	 * The empty animations with a null card pad the queue before and after the put. The card is
	 * pushed onto the stack before the effect and sound are chosen, so they reflect the stack
	 * including this card.
	 */
	public void animateYard(CardStack result, Card card){
		Act preAct = new Act(){
			public void run(){
				super.run();
				Card card = (Card) getTag();
				card.setFrontSide();
			}
		};
		preAct.setTag(card);

		Position pos = result.getPosition();
		Animation delayAni01 = new Animation(0, 0, 0, 0, 0);
		aniController.addAnimation(null, delayAni01, null, null, true);

		Animation putAni = new Animation(pos.x, pos.y, durationPut, 0.6f, UtilFunc.getRandomDegree());
		Animator ani = aniController.addAnimation(card, putAni, null, null, true);

		Animation delayAni02 = new Animation(0, 0, 0, 0, 0);
		aniController.addAnimation(null, delayAni02, null, null, true);

		result.push(card);
		Effect effect = checkPutEffect(result, card);
		if (effect.name.equals("tak")) effect.isSecondTak = true;
		int sound_id = getCardSound(result, card);
		ani.setPostEffect(effect);
		ani.setPostSound(sound_id, durationPut - 1);
	}

	/**
	 * Used for the hand card. The preAct turns it face up and, for TYPE_MY, scales from the bottom
	 * centre while it lifts by 70 * Define.scaleY. The postAct moves the pivot back to the
	 * top-left before the put. duration adds a trailing delay.
	 */
	public void animateYard(CardStack result, Card card, int duration) {
		Act preAct = new Act() {
			public void run() {
				super.run();
				Card card = (Card) getTag();
				card.setFrontSide();
				if (card.player.playerType == Player.TYPE_MY) card.setScalePivot(card.centerX, card.bottom);
			}
		};
		preAct.setTag(card);

		Act postAct = new Act() {
			public void run() {
				super.run();
				Card card = (Card) getTag();
				card.setScalePivot(card.left, card.top);
			}
		};
		postAct.setTag(card);

		Position pos = result.getPosition();
		Animation scaleAni = new Animation(card.x, card.y - (70 * Define.scaleY), 8, 2, 0, true);
		aniController.addAnimation(card, scaleAni, postAct, preAct, true);

		Animation putAni = new Animation(pos.x, pos.y, durationPut, 0.6f, UtilFunc.getRandomDegree());
		Animator ani = aniController.addAnimation(card, putAni, null, null, true);

		Animation delayAni = new Animation(0, 0, duration, 0, 0);
		aniController.addAnimation(null, delayAni, null, null, true);

		result.push(card);
		Effect effect = checkPutEffect(result, card);
		int sound_id = getCardSound(result, card);
		ani.setPostEffect(effect);
		ani.setPostSound(sound_id, durationPut - 1);
	}

	/**
	 * The caller supplies the effect and sound, or null and -1 for none; animateBomb uses this for
	 * all but its last card.
	 */
	public void animateYard(CardStack result, Card card, Effect effect, int sound_id, int duration) {
		Act preAct = new Act() {
			public void run() {
				super.run();
				Card card = (Card) getTag();
				card.setFrontSide();
			}
		};
		preAct.setTag(card);

		Position pos = result.getPosition();
		Animation putAni = new Animation(pos.x, pos.y, durationPut, 0.6f, UtilFunc.getRandomDegree());
		Animator ani = aniController.addAnimation(card, putAni, null, preAct, true);

		Animation delayAni = new Animation(0, 0, duration, 0, 0);
		aniController.addAnimation(null, delayAni, null, null, true);

		result.push(card);
		ani.setPostEffect(effect);
		ani.setPostSound(sound_id, durationPut - 1);
	}

	/**
	 * Same as the previous overload, with postAct attached to the put animation itself.
	 */
	public void animateYard(CardStack result, Card card, Act postAct, Effect effect, int sound_id, int duration) {
		Act preAct = new Act() {
			public void run() {
				super.run();
				Card card = (Card) getTag();
				card.setFrontSide();
			}
		};
		preAct.setTag(card);

		Position pos = result.getPosition();
		Animation putAni = new Animation(pos.x, pos.y, durationPut, 0.6f, UtilFunc.getRandomDegree());
		Animator ani = aniController.addAnimation(card, putAni, postAct, preAct, true);

		Animation delayAni = new Animation(0, 0, duration, 0, 0);
		aniController.addAnimation(null, delayAni, null, null, true);

		result.push(card);
		ani.setPostEffect(effect);
		ani.setPostSound(sound_id, durationPut - 1);
	}

	/**
	 * Same priority and last-turn rules as getCardSound, without the self-puk and get-puk cases.
	 */
	public Effect checkPutEffect(CardStack result, Card card) {
		Effect effect;

		if (result.isPuk() && !card.bBomb && !isLastTurn()) {
			effect = effectController.getEffect("ppuk", false);
		} else if (result.isTadak(bombCardCnt) && !isLastTurn()) {
			effect = effectController.getEffect("tadak", false);
		} else if (result.isZzok() && !isLastTurn()) {
			effect = effectController.getEffect("zzok", false);
		} else {
			if (result.stack.size() > 1) {
				effect = effectController.getEffect("zzak", false);
			} else {
				effect = effectController.getEffect("tak", false);
			}
		}
		return effect;
	}

	/**
	 * The own area is drawn first, so the hand is drawn over it.
	 */
	public void draw(float[] mvpMatrix) {
		ownController.draw(mvpMatrix);
		handController.draw(mvpMatrix);
	}

	public void drawCardArrow(float[] mvpMatrix) {
		handController.drawCardArrow(mvpMatrix);
	}

	public void drawBombShake(float[] mvpMatrix) {
		handController.drawBombShake(mvpMatrix);
	}

	public void drawMissionMark(float[] mvpMatrix) {
		handController.drawMissionMark(mvpMatrix);
	}

	public void check() {
	}

	public void checkOwnComplete() {
		ownController.checkOwnComplete();
	}

	/**
	 * goCnt counts only go decisions. The opponent's go-bak check and setGoStop run for both go
	 * and stop.
	 */
	public void setGoStop(boolean bGo) {
		if (bGo) {
			goCnt++;
			MenuField.log("player Type : " + playerType + "goCnt : " + goCnt);
		}

		ownController.checkOpGoBak();
		ownController.setGoStop();
	}

	/**
	 * Pays 7 points' worth of gold for a puk on the first turn, and 14 for puks on each of the
	 * first two turns. With goldPoint 100, that is 700 and 1400. A puk on each of the first three
	 * turns sets bTriConPuk; any other third puk sets bTriPuk.
	 */
	public void countPuk(Player opPlayer) {
		long gold = 0;
		String pukStr = null;

		pukCnt++;
		menuField.setPuk(playerType, pukCnt);
		if (turnCnt == 1 && pukCnt == 1) {
			Log.i(TAG, "첫뻑 7점 X 점당");
			gold = 7L * menuField.goldPoint;
			pukStr = "첫뻑" + " +" + UtilFunc.parseKrGold(gold);
		} else if (turnCnt == 2 && pukCnt == 2) {
			Log.i(TAG, "연뻑 7점 X 2배 ");
			gold = menuField.goldPoint * 7L * 2L;
			pukStr = "연뻑" + " +" + UtilFunc.parseKrGold(gold);
		} else if (turnCnt == 3 && pukCnt == 3) {
			Log.i(TAG, "연쓰리뻑 7점 X 4배 ");
			bTriConPuk = true;
		} else if (pukCnt == 3) {
			bTriPuk = true;
		}

		// Gold flows from the opponent to the winner. Only a win by TYPE_MY records a server
		// history entry.
		if (gold != 0) {
			if (playerType == Player.TYPE_MY) {
				ServerController.userInfo.increaseGold(gold);
				menuField.yourUserInfo.decreaseGold(gold);
				ServerController.getInstance(null).putRubyGoldHistory(0, gold, "게임 : 뻑", userInfo.data01.ruby, userInfo.data01.gold);
			} else {
				ServerController.userInfo.decreaseGold(gold);
				menuField.yourUserInfo.increaseGold(gold);
			}
			menuField.myInfoView.refreshGold();
			menuField.yourInfoView.refreshGold();

			menuController.showMessageField(pukStr, 1500L);
		}
	}

	public void moveGugPi(OwnSlot slot) {
		Log.i(TAG, "moveGugPi gug score: " + slot.card.score);
		ownController.moveGugPi(slot);
	}

	/**
	 * For a human, the popup opens at most once per game, since bGugSelected is set when it is
	 * shown. A robot always moves the gug card, on every call.
	 */
	public void checkGugHwa() {
		if (!bGugSelected) {
			Log.i(TAG, "checkGugHwa bRobot" + bRobot);
			if (bRobot) {
				robotGugHwa();
			} else {
				OwnSlot slot = ownController.getGugHwa();
				if (slot != null) {
					Log.i(TAG, "현제 점수 : " + ownController.scoreValue + "ownController.piPoint : " + ownController.piPoint);
					//현재 점수가 5점 이상이고 피가 9장 이상이면 국화 팝업을 띄워라.
					if (ownController.scoreValue >= 5 && ownController.piPoint >= 9) {
						menuField.showGugPop(this, slot);
						Log.i(TAG, "국화 팝업");
						bGugSelected = true;
					}
				}
			}
		}
	}

	/**
	 * Builds a standalone slot holding card 33 at fixed geometry and opens the gug popup with it.
	 */
	public void testShowGugPop( ){
		OwnSlot ownSlot = new OwnSlot(this, 0, 0, 122, 180, context);
		ownSlot.card = new Card(33, 0, 0, 122, 180, context);
		menuField.showGugPop(this, ownSlot);
	}

	/**
	 * A stack that needs a choice between two cards gets a popup, unless both score 1; then the
	 * first is taken automatically. Each stack can add its own popup. Returns true if any was
	 * added.
	 */
	public boolean checkSelect() {
		boolean bSelect = false;
		if (null != cardStack01 && cardStack01.isSelectPop()) {
			ArrayList<Card> cards01 = cardStack01.getSelectCards();

			if (cards01.get(0).score == 1 && cards01.get(0).score == cards01.get(1).score) {
				cards01.get(0).acquired = true;
				cards01.get(1).acquired = false;
			} else {
				menuField.addSelectPop(this, cardStack01, cardStack02, cards01.get(0), cards01.get(1));
				bSelect = true;
			}
		}

		if (null != cardStack02 && cardStack02.isSelectPop()) {
			ArrayList<Card> cards02 = cardStack02.getSelectCards();

			if (cards02.get(0).score == 1 && cards02.get(0).score == cards02.get(1).score) {
				cards02.get(0).acquired = true;
				cards02.get(1).acquired = false;
			} else {
				menuField.addSelectPop(this, cardStack01, cardStack02, cards02.get(0), cards02.get(1));
				bSelect = true;
			}
		}

		return bSelect;
	}

	/**
	 * Called after each animation batch. Each call runs one stage and clears its flag: collect
	 * cards, then checkComplete, then checkGameResult, then endTurn. Robots skip the select popup
	 * by choosing through selectRandom.
	 */
	public void notifyFinishAni() {
		int state = STATE_WAIT_NOTIFY;
		if (curState == state) {
			if (bBonus) {
				bBonus = false;
				if (bRobot){
					endTurn();
				} else {
					statePlay();
				}
			} else if (bResponse01) {
				Log.i(TAG, "패 가져오기");
				bResponse01 = false;
				bResponse02 = true;
				if (bRobot) {
					selectRandom(cardStack01);
					selectRandom(cardStack02);
					startGet(cardStack01, cardStack02);
				}else if (checkSelect()) {
					//셀렉트 팝업인 카드 있으면.
					menuField.showSelectPop();
				} else {
					startGet(cardStack01, cardStack02);
				}
			} else if (bResponse02) {
				Log.i(TAG, "/**현제 턴의 결과 산출.***/");
				bResponse02 = false;
				bResponse03 = true;
				checkComplete();
			} else if (bResponse03) {
				Log.i(TAG, "게임 결과를 내어야 하느냐.");
				bResponse03 = false;
				checkGameResult();
			} else {
				Log.i(TAG, "아니라면 턴 넘김");
				bResponse01 = true;
				endTurn();
			}
		}
	}

	/**
	 * Deterministic despite its name: the higher score is acquired. Equal scores of 1 take the
	 * first card, and any other tie takes the second card.
	 */
	public void selectRandom(CardStack cardStack) {
		Log.e(TAG, "selectRandom");
		if (null == cardStack) {
			Log.e(TAG, "selectRandom cardStack is null");
		} else if (cardStack.isSelectPop()) {
			ArrayList<Card> selectCards = cardStack.getSelectCards();
			Card card01 = selectCards.get(0);
			Card card02 = selectCards.get(1);
			if (card01.score == 1 && card01.score == card02.score) {
				card01.acquired = true;
				card02.acquired = false;
			} else {
				if (card01.score > card02.score) {
					card01.acquired = true;
					card02.acquired = false;
				} else {
					card01.acquired = false;
					card02.acquired = true;
				}
			}
		}
	}

	/**
	 * The gug check runs before checkOwnComplete, so a moved gug card is counted in the completion
	 * check.
	 */
	public void checkComplete() {
		checkGugHwa();
		checkOwnComplete();
		menuField.checkMission();
	}

	/**
	 * Clears bPutCard and blocks this player before switchTurn, so a late touch cannot put another
	 * card. The turn is not switched once the game has ended.
	 */
	public void endTurn() {
		bPutCard = false;
		removeHandSpace();
		stateBlock();
		hideCardIcon();

		menuField.bTouch = false;
		if (!menuField.bEndGame) menuField.switchTurn(player);
	}

	public void hideCardIcon() {
		handController.hideCardIcon();
	}

	/**
	 * Checked in priority order: triple consecutive puk, triple puk, both hands empty, own hand
	 * empty, then a reachable go-stop. It returns true when a result or popup was started. With
	 * only its own hand empty and no score, it returns false.
	 */
	public boolean checkGameResult() {
		boolean bFinish = false;
		if (bTriConPuk) {
			bTriConPuk = false;
			ownController.setTriConPukScore();

			// Passes 6 when TYPE_MY triggered it and 7 otherwise. The third argument differs
			// between the two puk endings.
			int result = (playerType == Player.TYPE_MY) ? 6 : 7;
			menuField.endGame(this, result, 1);
			bFinish = true;
		} else if (bTriPuk) {
			bTriPuk = false;
			ownController.setTriPukScore();

			int result = (playerType == Player.TYPE_MY) ? 6 : 7;
			menuField.endGame(player, result, 4);
			bFinish = true;
		} else if (handController.isHandEmpty() && opPlayer.handController.isHandEmpty()) {
			if (ownController.checkGoStop()) {
				menuField.setGoStop(this, false);
			} else {
				// nagari
				menuField.endGame(this, 5, -1);
			}
			bFinish = true;
		} else if (handController.isHandEmpty()) {
			if (ownController.checkGoStop()) {
				menuField.setGoStop(this, false);
			}
		} else if (ownController.checkGoStop()) {
			Log.i(TAG, "그것도 아니고 만약 고 스톱 조건이 된다면 고 스톱 팝업 띄우자.");
			// If the opponent holds one card, a stop is forced with no popup.
			if (opPlayer.handController.getHandSlots().size() == 1) {
				Log.i(TAG, "만약 내가 점수가 났고 상대방이 카드를 한장 들고 있다면 ");
				menuField.setGoStop(this, false);
			} else {
				// A robot in PVP_BOT mode shows the popup with its flag set to true. Robots in
				// other modes decide at once through botDirectSelect.
				if (bRobot){
					if (MenuField.MODE_PVP_BOT == MenuField.gameMode) {

						menuField.showGoPop(this, true);
					} else {
						botDirectSelect();
					}
				} else {
					menuField.showGoPop(this, false);
				}
			}
			bFinish = true;
		}
		return bFinish;
	}

	/**
	 * Passes 1 to the current popup when the opponent's score is within 2 of Define.MIN_GO_SCORE.
	 * Otherwise it passes a random 1 or 2.
	 */
	public void botDelaySelect() {
		String log;
		if (opPlayer.ownController.scoreValue >= Define.MIN_GO_SCORE - 2) {
			int res = 1;
			menuField.curPop.select(res);
			log = "stop";
		} else {
			int res = UtilFunc.getRandom(1, 2);
			menuField.curPop.select(res);
			log = "go";
		}
		Log.i(TAG, "botDelaySelect : " + log);
	}

	/**
	 * Stops when the opponent is within 2 of Define.MIN_GO_SCORE. Otherwise a random 1 means stop
	 * and 2 means go.
	 */
	public void botDirectSelect() {
		String log;
		if (opPlayer.ownController.scoreValue >= Define.MIN_GO_SCORE - 2) {
			boolean bGo = false;
			menuField.setGoStop(this, bGo);
			log = "stop";
		} else {
			int res = UtilFunc.getRandom(1, 2);
			boolean bGo = res == 1 ? false : true;
			menuField.setGoStop(this, bGo);
			log = "go";
		}
		Log.i(TAG, "botDelaySelect : " + log);
	}

	public void robotGugHwa() {
		OwnSlot slot = ownController.getGugHwa();
		if (null != slot) moveGugPi(slot);
	}

	/**
	 * Counts the center as empty when it has no cards, or when it holds at most two cards and
	 * either card 49 or 50 is among them.
	 */
	public boolean checkTurnEmpty(){
		boolean bEmpty = false;
		Card bonus01 = cardController.getCard(49);
		Card bonus02 = cardController.getCard(50);
		if (yard.centerStack.isEmpty()) {
			bEmpty = true;
		} else if (yard.centerStack.size() <= 2 && (yard.centerStack.contains(bonus01) ||
													yard.centerStack.contains(bonus02))) {
			bEmpty = true;
		}

		return bEmpty;
	}
}
