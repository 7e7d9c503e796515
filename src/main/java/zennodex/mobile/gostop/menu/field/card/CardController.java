/*
 * Owns the whole deck in one shared instance: it loads card textures, builds fixed number sets for
 * each scoring category, creates one Card per number and links them into series of four. init must
 * keep its order, because each Card constructor reads the texture map and the static sets. Cards
 * ask it for their category through findSet and their pi score through getPiScore. Other code
 * looks cards up by number, chains lists of them, and frees textures and shader programs through
 * destroy and recycleCard.
 */
package zennodex.mobile.gostop.menu.field.card;

import android.content.Context;
import android.util.Log;

import zennodex.mobile.gostop.Define;
import zennodex.mobile.gostop.MainActivity;
import zennodex.mobile.gostop.menu.ShaderManager;
import zennodex.mobile.gostop.menu.TextureManager;
import zennodex.mobile.gostop.menu.field.MenuField;
import zennodex.mobile.gostop.menu.field.effect.EffectController;
import zennodex.mobile.gostop.menu.field.entity.CardSet;
import zennodex.mobile.gostop.sound.SoundController;

import java.util.ArrayList;
import java.util.HashMap;

public class CardController {
	private static CardController cardController;
	public Context context;
	public static String TAG = "CardController";

	public Card curCard;
	/**
	 * Static and shared by every Card; maps texture file names under cardPath to texture handles.
	 */
	public static HashMap<String, Integer> cardBitmaps = new HashMap<String, Integer>();
	// 카드 리스트
	public ArrayList<Card> cardList = new ArrayList<Card>();
	/**
	 * Holds the same Card objects as cardList, in creation order.
	 */
	public ArrayList<Card> oriList = new ArrayList<Card>();

	public float cardStartX = 1330.f;
	public float cardStartY = 0.f;

	public static CardSet kwSet;
	public static CardSet aniSet;
	public static CardSet triBird;
	public static CardSet hongSet;
	public static CardSet cheungSet;
	public static CardSet choSet;
	public static CardSet piSet;
	public static CardSet multiPiSet;
	public MenuField menuField;
	public EffectController effectController;
	public SoundController soundController;
	public TextureManager textureManager;

	public ShaderManager shaderManager;
	public String cardPath = "image/cards";

	/**
	 * Category codes returned by findSet.
	 */
	public static final int SLOT_KW = 1;
	public static final int SLOT_ANI = 2;
	public static final int SLOT_DAN = 3;
	public static final int SLOT_PI = 4;

	public static final int CNT_CARD_KW = 5;
	public static final int CNT_CARD_ANI = 9;
	public static final int CNT_CARD_DAN = 10;
	public static final int CNT_CARD_PI = 26;

	private CardController(Context context) {
		this.context = context;
		Log.i(TAG, "created" + this);
	}

	public void init() {
		menuField = MenuField.getInstance(context);
		effectController = EffectController.getInstance(context);
		soundController = SoundController.getInstance(context);
		textureManager = TextureManager.getInstance(MainActivity.activity);
		shaderManager = ShaderManager.getInstance();

		loadBitmaps();
		createCardSet();
		createCards();
	}

	/**
	 * Sums each card's stored score; an empty list gives 0.
	 */
	public int calPiScore(ArrayList<Card> cardList) {
		int piScore = 0;
		for (int i = 0; i < cardList.size(); i++) {
			Card card = cardList.get(i);
			piScore += card.score;
		}
		return piScore;
	}

	/**
	 * A number may sit in several sets, such as 5 in both the ani and bird sets and 33 in both the
	 * ani and multi-pi sets; findSet's order picks the category.
	 */
	public void createCardSet() {
		final Integer[] SET_KW = { 1, 9, 29, 41, 45 };
		final Integer[] SET_ANI = { 5, 13, 17, 21, 25, 30, 33, 37, 46 };
		final Integer[] SET_TRIPLE_BIRD = { 5, 13, 30 };
		final Integer[] SET_DAN_HONG = { 2, 6, 10 };
		final Integer[] SET_DAN_CHEUNG = { 22, 34, 38 };
		final Integer[] SET_DAN_CHO = { 14, 18, 26 };
		final Integer[] SET_PI = { 3, 4, 7, 8, 11, 12, 15, 16, 19, 20, 23, 24,
				27, 28, 31, 32, 35, 36, 39, 40, 42, 43, 44, 48, 49, 50 };
		final Integer[] SET_MULTI_PI = { 33, 42, 48, 49, 50 };

		kwSet = new CardSet(SET_KW);
		aniSet = new CardSet(SET_ANI);
		triBird = new CardSet(SET_TRIPLE_BIRD);
		hongSet = new CardSet(SET_DAN_HONG);
		cheungSet = new CardSet(SET_DAN_CHEUNG);
		choSet = new CardSet(SET_DAN_CHO);
		piSet = new CardSet(SET_PI);
		multiPiSet = new CardSet(SET_MULTI_PI);
	}

	/**
	 * 번호로 카드 얻기
	 */
	public Card getCard(int number) {
		// Linear scan that keeps the last match; returns null when no card has that number.
		Card card = null;
		for (int i = 0; i < cardList.size(); i++) {
			if (cardList.get(i).number == number) {
				card = cardList.get(i);
			}
		}
		return card;
	}

	/**
	 * Pi cards score 1, multi-pi cards 2 and card 50 scores 3; cards outside the pi set score 0.
	 * Example: 49 is in both sets and is not 50, so 2. Card 33 is not in the pi set and would
	 * score 0, but the last check sets it to 2.
	 */
	public int getPiScore(Card card) {
		int score = 0;
		if (piSet.contains(card)) {
			if (multiPiSet.contains(card)) {
				if (card.number == Card.NUM_TRIPLE) {
					score = 3;
				} else {
					score = 2;
				}
			} else {
				score = 1;
			}
		} else {
			score = 0;
		}

		if (card.number == 33)
			score = 2;
		return score;
	}

	public boolean isMultiPi(Card card) {
		// A null card gives false.
		return card == null ? false : multiPiSet.contains(card);
	}

	// 카드 생성
	public void createCards() {
		// Shader programs are cleared only on a rebuild, when cards already exist.
		if (!cardList.isEmpty())
			shaderManager.clearProgramCard();

		cardList.clear();
		oriList.clear();

		// Numbers run from 1 to Define.CARD_NUM, all placed at the same start point, and each card
		// gets its shader program before it is listed.
		for (int i = 1; i <= Define.CARD_NUM; i++) {
			Card card = new Card(i, cardStartX, cardStartY, 122, 180, context);
			card.createProgramCard();
			cardList.add(card);
			oriList.add(card);
		}
		setSeriesAll(cardList);
	}

	/**
	 * 카드 시리즈 세팅
	 */
	public void setSeriesAll(ArrayList<Card> cardList) {
		// Visits i = 0, 4, ..., 44, so twelve groups cover list indexes 0 to 47, numbers 1 to 48;
		// the list needs at least 48 cards.
		for (int i = 0; i < 48; i++) {
			if (i % 4 == 0) {
				setSeriesCards(cardList, i);
			}
		}
	}

	/**
	 * Gives each of the four cards from idx the other three; it appends without clearing, so it
	 * expects series lists that are still empty.
	 */
	public void setSeriesCards(ArrayList<Card> cardList, int idx) {
		Card card1 = cardList.get(idx);
		card1.series.add(cardList.get(idx + 1));
		card1.series.add(cardList.get(idx + 2));
		card1.series.add(cardList.get(idx + 3));

		Card card2 = cardList.get(idx + 1);
		card2.series.add(cardList.get(idx));
		card2.series.add(cardList.get(idx + 2));
		card2.series.add(cardList.get(idx + 3));

		Card card3 = cardList.get(idx + 2);
		card3.series.add(cardList.get(idx));
		card3.series.add(cardList.get(idx + 1));
		card3.series.add(cardList.get(idx + 3));

		Card card4 = cardList.get(idx + 3);
		card4.series.add(cardList.get(idx));
		card4.series.add(cardList.get(idx + 1));
		card4.series.add(cardList.get(idx + 2));

	}

	/**
	 * Resets every link first, so cards from an earlier chain keep no old neighbors, then chains
	 * the list in order; the first card has no preCard and the last no nextCard. An empty list
	 * does nothing.
	 */
	public void linkCards(ArrayList<Card> cardList) {
		int i = 0;
		for (i = 0; i < cardList.size(); i++) {
			Card card = cardList.get(i);
			card.preCard = null;
			card.nextCard = null;
		}

		for (i = 0; i < cardList.size() - 1; i++) {
			Card curCard = cardList.get(i);
			Card nextCard = cardList.get(i + 1);
			curCard.nextCard = nextCard;
			nextCard.preCard = curCard;
		}
	}

	/**
	 * The first matching check wins: kwSet, then aniSet, then the hong, cheung and cho sets and
	 * card 47 as SLOT_DAN; everything else is SLOT_PI, in the pi set or not. Example: 33 is in
	 * aniSet, so its type is SLOT_ANI.
	 */
	public int findSet(Card card) {
		int type;
		if (kwSet.contains(card)) {
			type = SLOT_KW;
		} else if (aniSet.contains(card)) {
			type = SLOT_ANI;
		} else if (hongSet.contains(card)) {
			type = SLOT_DAN;
		} else if (cheungSet.contains(card)) {
			type = SLOT_DAN;
		} else if (choSet.contains(card)) {
			type = SLOT_DAN;
		} else if (card.number == 47) {
			type = SLOT_DAN;
		} else if (piSet.contains(card)) {
			type = SLOT_PI;
		} else {
			type = SLOT_PI;
		}
		return type;
	}

	// 레소스 로드
	public void loadBitmaps() {
		// The map is passed in and the result replaces the static field.
		cardBitmaps = textureManager.getTextures(cardPath, cardBitmaps);
	}

	/**
	 * The null check covers destroy being called before init.
	 */
	public void destroy() {
		if (shaderManager != null)
			shaderManager.clearProgramCard();
	}

	// 레소스 반환
	public void recycleBitmaps() {
		recycleCard();
	}

	// 카드 메모리 반환
	public void recycleCard() {
		// Textures are deleted before the map is cleared, since their handles are read from it.
		textureManager.deleteTexture(cardBitmaps);
		cardBitmaps.clear();
	}

	/**
	 * Keeps one instance built with the application context of the first caller.
	 */
	public static CardController getInstance(Context context) {
		if (cardController == null)
			cardController = new CardController(context.getApplicationContext());

		return cardController;
	}
}
