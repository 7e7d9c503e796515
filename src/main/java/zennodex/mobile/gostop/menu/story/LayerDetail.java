/*
 * Detail panel for the selected floor. It shows the character name, dialogue, remaining and
 * maximum gold, and gold per point. setStoryLayer copies these values from an ItemLayer and fills
 * the child views. It also caches maxGold, which setRemainGold later reuses. setCharText splits
 * the dialogue on "<br>" and shows it either in one centred-height view or in two or three line
 * views that it repositions each call.
 */
package zennodex.mobile.gostop.menu.story;

import android.content.Context;

import zennodex.mobile.gostop.menu.entity.View;
import zennodex.mobile.gostop.utility.UtilFunc;

public class LayerDetail extends View {

public static String[] nameArr = {
	"제인",
	"스칼렛",
	"요한",
	"크리스",
	"베인",
	"라임",
	"다우니",
	"홍랑",
	"무명",
	"타쿠앙"
};
public View goldMax;
// ItemLayer의 gold를 참조
public ItemLayer itemLayer;
public long maxGold;
public long remainGold;

public View charName;
public View charText;
public View charText01;
public View charText02;
public View charText03;
public View goldRecord; // ex) 1/3000
public View goldPoint; // ex) 점당 2.5(만원)

public LayerDetail(int bitmap, float x, float y, int w, int h, Context context) {
	super(bitmap, x, y, w, h, context);

	// Child positions are offsets from the panel origin. charText holds a single line, and
	// charText01-03 hold multi-line text.
	charName = new View(null, x + 8, y + 8, 137, 30, context);		addView(charName);
	charText = new View(null, x + 20, y + 60, 375, 60, context);	addView(charText);
	charText01 = new View(null, x + 20, y + 48, 375, 60, context);	addView(charText01);
	charText02 = new View(null, x + 20, y + 72, 375, 60, context);	addView(charText02);
	charText03 = new View(null, x + 20, y + 72, 375, 60, context);	addView(charText03);
	goldRecord = new View(null, x + 69, y + 131, 307, 33, context);	addView(goldRecord);
	goldPoint = new View(null, x + 32, y + 178, 341, 33, context);	addView(goldPoint);
	
	setExpandTouch(false);


}

public void setStoryLayer(ItemLayer itemLayer ) {
	this.itemLayer = itemLayer;
	int layerIdx = itemLayer.layerNum - 1;
	
	// Cached so setRemainGold can redraw the record against the same maximum.
	maxGold = itemLayer.maxGold;

	setCharName(itemLayer.charName);
	setCharText(itemLayer.charText);

	// The record comes from the ItemLayer's own remainGold, not from this panel's field.
	setGoldRecord( itemLayer.remainGold, itemLayer.maxGold );
	setGoldPoint( itemLayer.goldPoint );
}

public void setCharName(String name) {
	charName.setTextCenter(name, 25);
}
public void setCharText(String text) {
	// "A<br>B" gives two parts, drawn at y+48 and y+72. Three parts go at +36, +60 and +84, 24
	// apart. An empty string still gives one part. Four or more parts match no case, so the
	// previous lines stay as they were.
	String[] textArr = text.split("<br>");
	switch ( textArr.length ) {
		case 1:
			charText01.setVisible(false);
			charText02.setVisible(false);
			charText03.setVisible(false);
			charText.setTextLeft(textArr[0], 18, -1);
			charText.setVisible(true);
			break;
		case 2:
			// Positions are set again each call because the three-line case moves these views.
			charText01.setVirtualPosition(virtualX + 20, virtualY + 48);
			charText02.setVirtualPosition(virtualX + 20, virtualY + 72);
			charText01.setTextLeft(textArr[0], 18, -1);
			charText02.setTextLeft(textArr[1], 18, -1);
			charText01.setVisible(true);
			charText02.setVisible(true);
			charText03.setVisible(false);
			charText.setVisible(false);
			break;
		case 3:
			charText01.setVirtualPosition(virtualX + 20, virtualY + 36);
			charText02.setVirtualPosition(virtualX + 20, virtualY + 60);
			charText03.setVirtualPosition(virtualX + 20, virtualY + 84);
			charText01.setTextLeft(textArr[0], 18, -1);
			charText02.setTextLeft(textArr[1], 18, -1);
			charText03.setTextLeft(textArr[2], 18, -1);
			charText01.setVisible(true);
			charText02.setVisible(true);
			charText03.setVisible(true);
			charText.setVisible(false);
			break;
	}
}
public void setMaxGold(int maxGold) {
	this.maxGold = maxGold;
}
/**
 * Uses the cached maxGold, which stays 0 until setStoryLayer or setMaxGold has run.
 */
public void setRemainGold( long curGold ) {
	remainGold = curGold;
	setGoldRecord(remainGold, maxGold);
}

public void setGoldRecord( long curGold, long maxGold  ) {
	String max = UtilFunc.parseKrGold(maxGold);
	String cur = UtilFunc.parseKrGold(curGold);
	// Both amounts are formatted by parseKrGold and shown as "remaining/max".
	goldRecord.setTextCenter( cur + "/" + max, 25 );
}
public void setGoldPoint( long value ) {
	goldPoint.setTextCenter( "점당 " + UtilFunc.parseKrGold(value), 22 );
}




}
