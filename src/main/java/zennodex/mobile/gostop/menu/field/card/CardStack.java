/*
 * Holds one field pile of cards and keeps running counts of its non-bonus cards, split by whether
 * each came from a hand or from the yard, as cards are pushed and popped. The rule checks (isPuk,
 * isBundle, isTadak, isZzok and the rest) read only those counts. The two four-card checks on a
 * single hand card also read the player stored in pukPlayer. checkStack uses the same counts to
 * set each card's acquired flag and to record getPuk, zzok and pukPlayer, so it must run after the
 * turn's cards have been pushed. The position for the next card moves right by one cardGab per
 * card already held.
 */
package zennodex.mobile.gostop.menu.field.card;

import android.util.Log;

import zennodex.mobile.gostop.Define;
import zennodex.mobile.gostop.menu.entity.Position;
import zennodex.mobile.gostop.menu.field.player.Player;
import zennodex.mobile.gostop.utility.animation.AnimationController;

import java.util.ArrayList;
import java.util.Stack;

public class CardStack {
    public static final String TAG = "CardStack";
    /**
     * A card is refused only once the stack holds more than stackMax cards, so push and
     * getPosition still accept a stack of stackMax cards and can grow it to stackMax + 1.
     */
    public final int stackMax = 6;
    public Stack<Card> stack;
    public float x;
    public float y;
    /**
     * normalCnt counts non-bonus cards, and handCnt and yardCnt split that count by the card's
     * onHand flag. push and pop keep handCnt + yardCnt equal to normalCnt. Bonus cards are counted
     * in none of the three.
     */
    public int normalCnt = 0;
    public int yardCnt = 0;
    public int handCnt = 0;
    public float cardGab = 23 * Define.scaleX;
    public AnimationController animationController;
    public boolean bDouble = false;
    public boolean bTriple = false;
    public boolean getPuk = false;
    public boolean zzok = false;
    /**
     * Player whose turn left this stack at three cards with two from a hand. It stays null until
     * checkStack records one, and isSelfPuk and isGetPuk compare against it.
     */
    public Player pukPlayer;

    public CardStack(float x, float y) {
        this.x = x;
        this.y = y;
        this.stack = new Stack<>();
        this.animationController = AnimationController.getInstance(null);
    }

    /**
     * The next card sits at x plus one cardGab per card held. For example, with two cards it sits
     * at x + 46 * Define.scaleX. When the stack already exceeds stackMax, this logs and returns
     * null.
     */
    public Position getPosition() {
        Position position = null;
        if (stack.size() > stackMax) {
            Log.e(TAG, "stackCard over flow!");
        }
        else {
            float gabX = this.x + (stack.size() * cardGab);
            position = new Position(gabX, this.y);
        }

        return position;
    }

    /**
     * When the stack is over stackMax the card is dropped with only a log entry. onHand is read
     * here and read again by pop to undo the counts, so it must not change while the card is in
     * the stack.
     */
    public void push(Card card) {
        if (stack.size() > stackMax) {
            Log.e(TAG, "stackCard over flow!");
        }
        else {
            stack.push(card);
            card.curGroup = 3;
            if (!card.isBonus()) {
                ++normalCnt;
                if (card.onHand)
                    ++handCnt;
                else
                    ++yardCnt;
            }
        }
    }

    public boolean contains(Card card) {
        return stack.contains(card);
    }

    /**
     * Scores cards 49 and 50 from CardController at 2 and 3. A stack holding both gives 5, and one
     * holding neither gives 0.
     */
    public int hasBonus() {
        int score = 0;
        Card bonus01 = CardController.getInstance(null).getCard(49);
        Card bonus02 = CardController.getInstance(null).getCard(50);

        if (contains(bonus01))
            score = 2;
        if (contains(bonus02))
            score += 3;
        return score;
    }

    public boolean isPuk() {
        boolean flag = false;
        if (normalCnt == 3 && handCnt == 2) {
            flag = true;
        }
        return flag;
    }

    public boolean isBundle() {
        boolean res = false;
        if (normalCnt == 4) {
            res = true;
        }
        return res;
    }

    /**
     * A nonzero bombCnt rules this out whatever the counts are. Otherwise it needs four non-bonus
     * cards with exactly two of them from a hand.
     */
    public boolean isTadak(int bombCnt) {
        boolean res = false;
        if (bombCnt != 0) {
            res = false;
        } else {
            if (normalCnt == 4 && handCnt == 2) {
                res = true;
            }
        }
        return res;
    }

    public boolean isSelectPop() {
        return normalCnt == 3 && handCnt == 1;
    }

    public boolean isZzok() {
        boolean res = false;
        if (normalCnt == 2 && handCnt == 2) {
            res = true;
        }
        return res;
    }

    /**
     * Each call that returns true also adds one to pukPlayer.selfPuk, so calling it twice for one
     * event counts twice.
     */
    public boolean isSelfPuk(Player putPlayer) {
        boolean res = false;
        if (normalCnt == 4 && handCnt == 1 && pukPlayer == putPlayer) {
            res = true;
            pukPlayer.selfPuk++;
        }
        return res;
    }

    // 뻑 카드 가져오기
    public boolean isGetPuk(Player putPlayer) {
        boolean res = false;
        // A null pukPlayer differs from any non-null putPlayer, so this also holds when no puk was
        // ever recorded.
        if (normalCnt == 4 && handCnt == 1 && pukPlayer != putPlayer) {
            res = true;
        }
        return res;
    }

    /**
     * With puk true the bonus cards lose their acquired flag, and with puk false they gain it.
     * Non-bonus cards are left alone.
     */
    public void checkAcquireBonus(boolean puk) {
        for (int i = 0; i < stack.size(); i++) {
            Card card = stack.get(i);
            if (card.isBonus()) {
                if (puk)
                    card.acquired = false;
                else
                    card.acquired = true;
            }
        }
    }

    /**
     * With three non-bonus cards, two of them from a hand, an empty hand gives away the first two
     * cards and keeps the top one. A non-empty hand takes no card and records the player in
     * pukPlayer. Three cards with any other hand count, zero cards, or more than four leave every
     * flag as it was.
     */
    public void checkStack(Player player) {
        if (normalCnt == 3) {
            if (handCnt == 2) {
                // 마지막 턴이라 뻑 생략
                if (player.handController.isHandEmpty()) {
                    Log.i(TAG, "마지막 턴이라 뻑 생략");
                    stack.get(0).acquired = true;
                    stack.get(1).acquired = true;
                    // 뻑은 주지않음
                    stack.get(stack.size() - 1).acquired = false;
                }
                // 뻑
                else {
                    // 3장 모두 주지 않음
                    setAcquiredFlags(false);
                    // This must follow setAcquiredFlags, because it overrides the flags that call
                    // just set on bonus cards.
                    checkAcquireBonus(true);
                    player.countPuk(player);
                    pukPlayer = player;
                }
            }
        } else if (normalCnt == 1) {
            // The normal card is not taken, yet checkAcquireBonus(false) then marks any bonus card
            // acquired. So one normal card plus one bonus card ends with only the bonus taken.
            setAcquiredFlags(false);
            checkAcquireBonus(false);
        } else if (normalCnt == 4) {
            // getPuk and zzok are only ever set in this method and are never cleared anywhere in
            // this class.
            if (handCnt == 1)
                getPuk = true;
            setAcquiredFlags(true);
            checkAcquireBonus(false);
        } else if (normalCnt == 2) {
            if (handCnt == 2)
                zzok = true;
            setAcquiredFlags(true);
            checkAcquireBonus(false);
        }
    }

    public void setAcquiredFlags(boolean acquired) {
        for (int i = 0; i < stack.size(); i++) {
            Card card = stack.get(i);
            card.acquired = acquired;
        }
    }

    public Card get(int idx) {
        return stack.get(idx);
    }

    public int size() {
        return stack.size();
    }

    /**
     * Collects the cards not flagged onHand, bottom to top, including any bonus card among them.
     */
    public ArrayList<Card> getSelectCards() {
        ArrayList<Card> selectCards = new ArrayList<>();
        for (int i = 0; i < stack.size(); i++) {
            Card card = stack.get(i);
            if (!card.onHand) {
                selectCards.add(card);
            }
        }
        return selectCards;
    }

    public Card remove(int idx) {
        return stack.remove(idx);
    }

    public void remove(Card card) {
        stack.remove(card);
    }

    public boolean isEmpty() {
        return stack.isEmpty();
    }

    /**
     * On an empty stack this logs and returns null. Otherwise it undoes the counts the card added
     * in push.
     */
    public Card pop() {
        Card card = null;
        if (stack.isEmpty()) {
            Log.i(TAG, "stackCard is empty!");
        } else {
            card = stack.pop();
            if (!card.isBonus()) {
                --normalCnt;
                if (card.onHand)
                    --handCnt;
                else
                    --yardCnt;
            }
        }
        return card;
    }

    /**
     * Returns null on an empty stack instead of letting Stack.peek throw.
     */
    public Card peek() {
        Card card = null;
        if (!stack.isEmpty()) {
            card = stack.peek();
        }
        return card;
    }

    /**
     * Cards the AnimationController currently draws are left to it and skipped here.
     */
    public void draw(float[] canvas) {
        for (int i = 0; i < stack.size(); i++) {
            Card card = stack.get(i);
            if (!animationController.isDrawContains(card)) {
                card.draw(canvas);
            }
        }
    }
}
