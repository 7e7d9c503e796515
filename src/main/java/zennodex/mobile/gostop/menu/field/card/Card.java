/*
 * Represents one playing card as a drawable view: its number, front and back texture handles, the
 * other cards of its series, its scoring category and pi score, and an optional mission mark drawn
 * on top. The constructor reads texture handles and set membership from CardController, so those
 * must be loaded first. Flipping through rotateY or setFrontSide binds the front texture and
 * restores the mission mark; a touch runs an action that hands the card to its player.
 */
package zennodex.mobile.gostop.menu.field.card;

import android.content.Context;
import android.util.Log;

import zennodex.mobile.gostop.Define;
import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.menu.entity.View;
import zennodex.mobile.gostop.menu.field.player.Player;
import zennodex.mobile.gostop.menu.field.player.hand.HandSlot;

import java.util.ArrayList;

public class Card extends View {
	public int number;
	public static final int NUM_DOUBLE = 49;
	public static final int NUM_TRIPLE = 50;

	public int frontSide;
	public int backSide;

	/**
	 * Self-reference, used inside the anonymous Act built in setPutAct.
	 */
	public Card card;
	public ArrayList<Card> series = new ArrayList<Card>();
	public boolean bSide = false;

	public boolean onHand = false;
	public Card nextCard;
	public Card preCard;
	public boolean acquired = true;
	public int score = 0;

	public static String TAG = "Card";
	public boolean bMission = false;
	public float missionX = 65.f * Define.scaleX;
	public View imgMission;
	public boolean bMissionComplete = false;
	public boolean bBomb = false;

	public final static int GROUP_HAND = 1;
	public final static int GROUP_OWN = 2;
	public final static int GROUP_YARD = 3;
	public final static int GROUP_CENTER = 4;
	public int curGroup;
	public int curType;

	public Player player;
	public CardController cardController;

	public Card(int number, float x, float y, int width, int height,
			Context context) {
		super(null, x, y, width, height, context);
		this.card = this;
		cardController = CardController.getInstance(context);
		this.number = number;
		visible = false;
		// Textures are keyed by file name, the number plus .png, with 0.png as the back; a missing
		// key unboxes null and throws NullPointerException.
		frontSide = cardController.cardBitmaps.get(number + ".png");
		backSide = cardController.cardBitmaps.get(0 + ".png");
		// Cards start hidden with the back face bound.
		setHandle(backSide);

		// Category and score are fixed once here from CardController's static sets.
		this.curType = cardController.findSet(card);
		score = cardController.getPiScore(this);
		setPutAct();
		imgMission = new View(
				cardController.cardBitmaps.get("mission_big.png"), 65, 0, 53,
				53, context);
		imgMission.setVisible(false);

		setExpandTouch(false);
	}

	public void createProgramCard() {
		shaderProgram = shaderManager.programHandle;
		setShaderProgram();
	}

	/**
	 * Hiding always proceeds, but showing is ignored unless the front texture is bound, so a
	 * face-down card never shows its mark.
	 */
	public void showMission(boolean bShow) {
		if (imgMission == null || (bShow && texHandle != frontSide))
			return;
		imgMission.setVisible(bShow);
	}

	public void clearMission() {
		bMission = false;
		showMission(false);
	}

	public void markMission() {
		bMission = true;
		// The flag is kept while face down; setFrontSide shows the mark later.
		if (texHandle != backSide)
			showMission(true);
	}

	public void setFrontSide() {
		setHandle(frontSide);
		if (bMission)
			showMission(true);
	}

	public void setBackSide() {
		setHandle(backSide);
	}

	public boolean isBonus() {
		boolean isBonus = false;
		if (number == NUM_DOUBLE || number == NUM_TRIPLE)
			isBonus = true;
		return isBonus;
	}

	/**
	 * Installs the touch action: when the card has a player, its hand slot is scaled back to
	 * preScale, preScale is reset to 0, and the card goes to player.putCard. Without a player
	 * nothing happens beyond the base run.
	 */
	public void setPutAct() {
		Act pick = new Act() {

			@Override
			public void run() {
				super.run();
				if (player != null) {
					HandSlot slot = player.handController.getHandSlot(card);
					if (slot != null) {
						Log.i(TAG, "onTouchUp : " + slot.preScale);
						slot.setScale(slot.preScale, centerX, centerY);
						slot.preScale = 0;
					}
					Log.i(TAG, "Card number :" + card.number);
					player.putCard(card, true);
				}
			}
		};
		setAct(pick);
	}

	/**
	 * True when any card in this card's series has card's number. The series never holds the card
	 * itself, and cards outside numbers 1 to 48 have an empty series, so those always give false.
	 */
	public boolean isSeries(Card card) {
		boolean bSeries = false;
		for (int i = 0; i < series.size(); i++) {
			Card series = this.series.get(i);
			if (series.number == card.number)
				bSeries = true;
		}
		return bSeries;
	}

	public void setPlayer(Player player) {
		this.player = player;
	}

	@Override
	public void rotateY(final float angle) {
		super.rotateY(angle);
		setRotatePivot(centerX, centerY);
		// From the halfway point of the flip the front texture is bound.
		if (angle >= 90) {
			setFrontSide();
		}
	}

	@Override
	public void draw(float[] mat) {
		// The mission image is drawn with the card's resulting matrix so it follows the card.
		float[] curMat = super.draw(mat, true);
		if (imgMission != null) {
			imgMission.draw(curMat);
		}
	}

}
