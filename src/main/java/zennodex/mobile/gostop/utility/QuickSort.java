/*
 * Sorts the inclusive range l..r of a card list in place by ascending number with a recursive
 * quicksort around the middle card. Each swap also trades the two cards' x and y, so screen
 * positions stay with list slots while the cards move between them.
 */
package zennodex.mobile.gostop.utility;

import zennodex.mobile.gostop.menu.field.card.Card;

import java.util.ArrayList;

public class QuickSort<T> {
    public static void sort(ArrayList<Card> charList, int l, int r) {
        int left=l, right=r;
        Card pivot =  charList.get((l+r)/2);

        do {
            while((charList.get(left).number < pivot.number)) left++;
            while((charList.get(right).number > pivot.number)) right--;
            if(left <= right){
                Card temp =  charList.get(left);
                Card right_c =  charList.get(right);
                // Coordinates are saved first because temp.x is overwritten before right_c
                // receives them.
                float tempX = temp.x;
                float tempY = temp.y;

                charList.set(left, right_c);
                temp.x = right_c.x;
                temp.y = right_c.y;

                charList.set(right, temp);
                right_c.x = tempX;
                right_c.y = tempY;

                left++; right--;
            }
        } while(left <= right);

        if(l < right) sort(charList, l, right);
        if(r > left)  sort(charList, left, r);
    }
}
