/*
 * Holds at most one Card for a Player and draws it only when present. Both setters mark the card
 * as group 2, and removeCard hands the card back while emptying the slot.
 */
package zennodex.mobile.gostop.menu.field.player.own;

import android.content.Context;

import zennodex.mobile.gostop.menu.entity.View;
import zennodex.mobile.gostop.menu.field.card.Card;
import zennodex.mobile.gostop.menu.field.player.Player;

public class OwnSlot extends View {

    public Card card;
    public Player player;

    public OwnSlot(Player player, float x , float y , int width , int height , Context context)
    {
        super(null , x ,y , width , height , context );
        this.player = player;
        setScale(0.4f);
    }

    /**
     * A null card is accepted and simply empties the slot; only a non-null card is moved to the
     * given coordinates.
     */
    public void setCard(Card card  , float x , float y)
    {
        this.card = card;
        if(card != null)
        {
            card.setPositionX(x);
            card.setPositionY(y);
            card.curGroup = 2;
        }
    }

    /**
     * The card must be non-null, because it is rebound to this slot's player before being marked.
     */
    public void setCard(Card card)
    {
        this.card = card;
        card.setPlayer(player);
        card.curGroup = 2;
    }

    public Card removeCard()
    {
        Card tempCard = card;
        this.card = null;
        return tempCard;
    }

    @Override
    public void draw(float []mvpMatrix) {
        if(card != null)
        {
            card.draw(mvpMatrix);
        }
    }
}
