/*
 * Runs the opening of a round as a singleton state machine that is stepped once per frame through
 * update(). A shuffled list is loaded into dealerCards and flown onto the Yard's center stack.
 * Once check() sees the full deck there, it deals ten cards to each player in batches of five from
 * that stack, then lays eight cards onto the yard's series stacks. When the last of those
 * animations finishes, check() enables touch on the hand slots and starts the turn. init() and
 * setPlayer() must run before update(), because every phase uses the controllers and players they
 * set.
 */
package zennodex.mobile.gostop.menu.field;

import android.content.Context;
import android.util.Log;

import zennodex.mobile.gostop.Define;
import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.menu.entity.Position;
import zennodex.mobile.gostop.menu.field.card.Card;
import zennodex.mobile.gostop.menu.field.card.CardController;
import zennodex.mobile.gostop.menu.field.card.CardStack;
import zennodex.mobile.gostop.menu.field.player.Player;
import zennodex.mobile.gostop.sound.SoundController;
import zennodex.mobile.gostop.utility.UtilFunc;
import zennodex.mobile.gostop.utility.animation.Animation;
import zennodex.mobile.gostop.utility.animation.AnimationController;
import zennodex.mobile.gostop.utility.animation.Animator;

import java.util.ArrayList;
import java.util.Random;
import java.util.Stack;

public class Dealer
{
    public static String TAG = "Dealer";

    /**
     * Values of curState; update() only acts on the last three, so STATE_NON leaves the dealer
     * idle between phases.
     */
    public final static int STATE_NON = 0;
    public final static int STATE_STACK = 1;
    public final static int STATE_DEAL_OUT = 2;
    public final static int STATE_YARD = 3;

    /**
     * Working copy that only shuffle() fills and draws from.
     */
    public ArrayList<Card> cardList = new ArrayList<Card>();
    /**
     * Stack whose top is the last card pushed; updateStackCard empties it from the top down, while
     * draw() renders it bottom to top.
     */
    public Stack<Card> dealerCards = new Stack<Card>();
    public Context context;

    /**
     * Static hand slots filled by setCardPosition and read by deal count, index 0 to 9.
     */
    public final static ArrayList<Position> ourCardPos = new ArrayList<Position>();
    public final static ArrayList<Position> yourCardPos = new ArrayList<Position>();

    // 센터카드스택쌓기
    public float cardGabX;
    public float cardGabY;
    public float stackStartX = 1920;
    public float stackStartY = 50;
    public int stackMax = 50;
    public int stackCnt = 0;
    public int stackDuration = 12;
    public boolean bCheckStack = false;
    /**
     * Set in init(); the first stacked card lands here and each later card lands one unit further
     * up and to the left.
     */
    public static float centerStackX;
    public static float centerStackY;

    // 카드 분배하기
    public boolean bOurOut = false;
    public int ourOutCnt = 0;
    /**
     * Ten cards per side, dealt as two batches of five that alternate with the opponent.
     */
    public int ourOutMax = 10;
    public int ourDuration = 5;

    public boolean bYourOut = false;
    public int yourOutCnt = 0;
    public int yourOutMax = 10;
    public int yourOutDuration = 5;

    // 패쌓기
    public boolean bCheckYard = false;
    public int yardCnt = 0;
    /**
     * Number of cards updateYard lays face up before it returns to STATE_NON.
     */
    public int yardMax = 8;
    public ArrayList<Card> yardCard = new ArrayList<Card>(yardMax);

    public Player myPlayer;
    public Player yourPlayer;
    public MenuField menuField;

    public ArrayList<Card> myHandCards = new ArrayList<Card>();
    public ArrayList<Card> yourHandCards = new ArrayList<Card>();

    public AnimationController aniController;
    public SoundController soundController;
    public CardController cardController;
    public Yard yard;

    /**
     * Static, so every reference to the dealer sees the same phase.
     */
    public static int curState;

    private Dealer(Context context)
    {
        this.context = context;

    }

    /**
     * Must run before update(), since it sets the controllers that every phase uses. The center
     * target scales with the screen, for example 474 * Define.scaleX.
     */
    public void init()
    {
        centerStackX = 474 * Define.scaleX;
        centerStackY = 208 * Define.scaleY;

        aniController = AnimationController.getInstance(context);
        aniController.setDrawRevers(false);

        menuField = MenuField.getInstance(context);
        cardController = CardController.getInstance(context);
        yard = Yard.getInstance(context);
        soundController = SoundController.getInstance(context);

        setCardPosition();
    }

    /**
     * Animator of the most recent yard card; check() polls it to know when dealing is over.
     */
    public Animator yardLastAni;

    public void setPlayer(Player myPlayer, Player yourPlayer)
    {
        this.myPlayer = myPlayer;
        this.yourPlayer = yourPlayer;
    }

    /**
     * Moves 50 randomly chosen cards from a copy of the input into dealerCards, marks each as
     * onHand, and returns them in reverse order of selection. The input list itself is not
     * changed.
     */
    public ArrayList<Card> shuffle(ArrayList<Card> noShuffleList)
    {
        cardList.clear();
        dealerCards.clear();

        cardList.addAll(noShuffleList);

        for (int i = 0; i < 50; i++)
        {
            // getRandom returns 1..size, so idx covers 0..size-1; with 50 cards left that is
            // 0..49.
            int rand = getRandom(cardList.size());
            int idx = rand - 1;
            Card remove = cardList.remove(idx);
            remove.onHand = true;
            dealerCards.push(remove);
        }

        ArrayList<Card> shuffledList = new ArrayList<Card>();
        // Popping reverses the push order, so the card picked last comes first in the result.
        while (!dealerCards.isEmpty())
        {
            Card pop = dealerCards.pop();
            shuffledList.add(pop);
        }
        return shuffledList;
    }

    /**
     * Pushes the list in order, so its last element becomes the top and is the first card
     * updateStackCard flies. The logged comma-separated numbers show the resulting order.
     */
    public void setShuffledList(ArrayList<Card> shuffledList)
    {
        dealerCards.clear();

        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < shuffledList.size(); i++)
        {
            Card card = shuffledList.get(i);
            stringBuilder.append(card.number).append(",");
            dealerCards.push(card);
        }

        Log.i(TAG, stringBuilder.toString());
    }

    /**
     * Returns a value from 1 to size inclusive; nextInt requires size to be positive.
     */
    public int getRandom(int size)
    {
        Random random = new Random();
        int next = random.nextInt(size) + 1;
        return next;
    }

    /**
     * Lays the hand slots out in rows. For example, own slot 2 is at ((3 + 2 * 128) * scaleX, 533
     * * scaleY) = (259 * scaleX, 533 * scaleY). The static lists are appended to here, not
     * cleared.
     */
    public void setCardPosition()
    {
        int gabX = 0;
        int startX = 0;
        int startY = 0;
        for (int i = 0; i < Define.CARD_IN_HAND; i++)
        {
            gabX = 128;
            startX = 3;
            startY = 533;
            float dx = (startX + (i * gabX)) * Define.scaleX;
            float dy = startY * Define.scaleY;
            ourCardPos.add(new Position(dx, dy));
        }

        // Opponent slots overlap tightly, 23 units apart, starting at x = 1038.
        for (int i = 0; i < Define.CARD_IN_HAND; i++)
        {
            gabX = 23;
            startX = 1038;
            startY = 108;
            float dx = (startX + (i * gabX)) * Define.scaleX;
            float dy = startY * Define.scaleY;
            yourCardPos.add(new Position(dx, dy));
        }
    }

    // ========================================== 카드쌓기 ============================================= //

    public void stateStack()
    {
        curState = STATE_STACK;
        cardGabX = 0;
        cardGabY = 0;
        soundController.play(SoundController.SOUND_DEAL_OUT);
    }

    /**
     * Runs in a single frame: it schedules one timed animation per dealer card, then drops back to
     * STATE_NON so it is not repeated. Each card is added to the yard's center stack only when its
     * animation ends, which is why check() waits for the stack to reach Define.CARD_NUM.
     */
    public void updateStackCard()
    {
        long durationTime = 200;
        long startTime = System.currentTimeMillis();
        float startX = 1330 * Define.scaleX;
        float startY = 0 * Define.scaleY;


        float gabX = 60 * Define.scaleX;
        float gabY = 10 * Define.scaleY;

        int size = dealerCards.size();

        for (int i = 0; i < size; i++)
        {
            // Walks from the top of the stack down, so the top card is scheduled first.
            Card card = dealerCards.get(size - i - 1);
            card.onHand = true;
            card.setPosition(startX, startY);
            // The offset shrinks by one per card; the third card (i = 2) targets (centerStackX -
            // 2, centerStackY - 2).
            Animation moveCenter = new Animation(centerStackX + cardGabX, centerStackY + cardGabY, durationTime, Define.SCALE_YARD);
            Act postAct = createActCenter(card);
            // Start times are staggered by 10 ms, so the first card starts 10 ms after now and the
            // third 30 ms after.
            aniController.addTimeAnimation(card, moveCenter, postAct, startTime += 10);

            cardGabX -= 1;
            cardGabY -= 1;
            stackCnt++;
        }

        dealerCards.clear();

        stackCnt = 0;
        cardGabX = 0;
        cardGabY = 0;
        // Arms check() to watch for the full center stack.
        bCheckStack = true;

        stateNon();
    }

    /**
     * The card travels in the Act's tag and is read back when the animation finishes.
     */
    public Act createActCenter(Card card)
    {
        Act postAct = new Act()
        {
            @Override
            public void run()
            {
                super.run();
                Card card = (Card) getTag();
                yard.addCenterStack(card);
            }
        };
        postAct.setTag(card);
        return postAct;
    }

    // ========================================== 카드 분배하기 ============================================= //

    public void stateDealOut()
    {
        aniController.setDrawRevers(true);
        curState = STATE_DEAL_OUT;
        bOurOut = true;
    }

    /**
     * Both flags can run in the same frame. When updateOurOut hands over at five cards,
     * updateYourOut deals its first card immediately. Once both flags are cleared, the yard phase
     * begins in that same call.
     */
    public void updateDealOut()
    {
        if (bOurOut)
            updateOurOut();

        if (bYourOut)
            updateYourOut();

        if (!bOurOut && !bYourOut)
            stateYard();
    }

    /**
     * Deals one card per frame from the top of the center stack to the next slot. At five cards it
     * hands over to the opponent. After ten it takes one more frame to reach the else branch,
     * which resets the count and hands over again.
     */
    public void updateOurOut()
    {
        if (ourOutCnt < ourOutMax)
        {
            Position desPos = ourCardPos.get(ourOutCnt);
            Card myCard = yard.centerStack.pop();

            Animation moveAni = new Animation(desPos.x, desPos.y, ourDuration, Define.SCALE_HAND_MY, 0);
            Act postAct = createActMy(myCard);
            aniController.addAnimation(myCard, moveAni, postAct, false);
            ourOutCnt++;

            // Equals five only once, so the second batch runs on to ourOutMax.
            if (ourOutCnt == 5)
            {
                bOurOut = false;
                bYourOut = true;
            }
        } else
        {
            ourOutCnt = 0;
            bOurOut = false;
            bYourOut = true;
        }
    }

    /**
     * Own cards are flipped face up on arrival before joining the hand; createActYour adds
     * opponent cards without flipping them.
     */
    public Act createActMy(Card myCard)
    {
        Act postAct = new Act()
        {
            @Override
            public void run()
            {
                super.run();
                Card card = (Card) getTag();
                card.setFrontSide();
                myPlayer.addHandCard(card);
            }
        };
        postAct.setTag(myCard);
        return postAct;
    }

    public Act createActYour(Card card)
    {
        Act postAct = new Act()
        {
            @Override
            public void run()
            {
                super.run();
                Card card = (Card) getTag();
                yourPlayer.addHandCard(card);
            }
        };
        postAct.setTag(card);
        return postAct;
    }

    public void updateYourOut()
    {
        if (yourOutCnt < yourOutMax)
        {
            Position desPos = yourCardPos.get(yourOutCnt);
            Card yourCard = yard.centerStack.pop();
            Animation moveAni = new Animation(desPos.x, desPos.y, yourOutDuration, Define.SCALE_HAND_YOUR, 0);
            Act postAct = createActYour(yourCard);
            aniController.addAnimation(yourCard, moveAni, postAct, false);
            yourOutCnt++;

            // After the opponent's first five, control returns to the own side for its second
            // batch.
            if (yourOutCnt == 5)
            {
                bOurOut = true;
                bYourOut = false;
            }
        } else
        {
            // Clearing both flags tells updateDealOut that dealing is complete.
            yourOutCnt = 0;
            bOurOut = false;
            bYourOut = false;
        }
    }

    // ========================================== 바닥패 깔기 ============================================= //

    public void stateYard()
    {
        curState = STATE_YARD;
    }

    /**
     * Lays one card per frame: it is marked off-hand, given group 3, turned face up and pushed
     * onto the yard stack that getSeries returns for it. It then animates to that stack's position
     * with a random rotation.
     */
    public void updateYard()
    {
        if (yardCnt < yardMax)
        {
            Card card = yard.centerStack.pop();
            card.onHand = false;
            card.curGroup = 3;

            CardStack cardStack = yard.getSeries(card);
            Position stackPos = cardStack.getPosition();
            card.setFrontSide();
            cardStack.push(card);

            Animation moveAni = new Animation(stackPos.x, stackPos.y, 10.0f, 0.6f, UtilFunc.getRandomDegree());
            // Only the last animator is kept; since the cards start in order, check() treats its
            // end as the end of dealing.
            yardLastAni = aniController.addAnimation(card, moveAni, null, false);
            yardCnt++;
        } else
        {
            yardCnt = 0;
            stateNon();
        }
    }

    // ========================================== 스테이트 결정 ============================================= //

    public void stateNon()
    {
        curState = STATE_NON;
    }

    /**
     * Called every frame; STATE_NON and unknown values do nothing.
     */
    public void update()
    {
        switch (curState)
        {
            case STATE_STACK:
                updateStackCard();
                break;

            case STATE_DEAL_OUT:
                updateDealOut();
                break;

            case STATE_YARD:
                updateYard();
                break;
        }
    }

    /**
     * Draws nothing once updateStackCard has emptied dealerCards.
     */
    public void draw(float[] mtx)
    {
        for (int i = 0; i < dealerCards.size(); i++)
        {
            Card card = dealerCards.get(i);
            card.draw(mtx);
        }
    }

    // 센터패 다 쌓았는지 체크
    public void check()
    {
        if (bCheckStack && yard.centerStack.size() == Define.CARD_NUM)
        {
            stateDealOut();
            bCheckStack = false;
        }

        // Clearing yardLastAni keeps startTurn from running more than once.
        if (yardLastAni != null && yardLastAni.isFinish())
        {
            menuField.setTouch(myPlayer.handController.handSlots);
            yardLastAni = null;
            menuField.startTurn();
        }
    }

    private static Dealer dealer;

    /**
     * Keeps the application context, so the singleton does not hold on to an Activity.
     */
    public static Dealer getInstance(Context context)
    {
        if (dealer == null)
        {
            dealer = new Dealer(context.getApplicationContext());
        }
        return dealer;
    }

}
