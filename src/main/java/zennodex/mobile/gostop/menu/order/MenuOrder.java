/*
 * Runs the order-deciding screen shown before a Go-Stop match, where each side flips one of three
 * face-down cards to decide who plays first. init reads the match settings from the info map and
 * builds the popup, the timer and the notices. After that, check, update and draw are called each
 * frame; check polls network messages in PvP and waits until every card is turned. It then fixes
 * the first player, gets a shuffled deck (shuffled locally, or synchronised between two players)
 * and hands it to the dealer. startField moves to the field screen only once both the first player
 * and the deck are set, whichever comes last.
 */
package zennodex.mobile.gostop.menu.order;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;

import zennodex.mobile.gostop.MainActivity;
import zennodex.mobile.gostop.comunication.WebClient;
import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.TextureManager;
import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.menu.entity.Layout;
import zennodex.mobile.gostop.menu.entity.View;
import zennodex.mobile.gostop.menu.field.Counter;
import zennodex.mobile.gostop.menu.field.Dealer;
import zennodex.mobile.gostop.menu.field.MenuField;
import zennodex.mobile.gostop.menu.field.StoryChar;
import zennodex.mobile.gostop.menu.field.card.Card;
import zennodex.mobile.gostop.menu.field.card.CardController;
import zennodex.mobile.gostop.menu.select.MenuSelect;
import zennodex.mobile.gostop.menu.story.ItemLayer;
import zennodex.mobile.gostop.server.JsonLoader;
import zennodex.mobile.gostop.sound.SoundController;
import zennodex.mobile.gostop.utility.ImageLoader;
import zennodex.mobile.gostop.utility.UtilFunc;
import zennodex.mobile.gostop.utility.animation.AnimationController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Single shared instance: getInstance creates it once from the application context, and init is
 * called on each entry to reset its per-match state.
 */
public class MenuOrder extends Layout{
	public static String TAG = "MenuFirst";
	private static MenuOrder menuOrder;
	
	public static int gameMode;
	/**
	 * Twelve rows of four consecutive card numbers, 1 to 48, one row per month; createRandomCards
	 * draws from it.
	 */
	public static int monthArr[][]= {{1, 2, 3, 4}, {5, 6, 7, 8}, {9, 10, 11, 12}, {13, 14, 15, 16},
			{17, 18, 19, 20}, {21, 22, 23, 24}, {25, 26, 27, 28}, {29, 30, 31, 32}, {33, 34, 35, 36}, {37, 38, 39, 40}, 
			{41, 42, 43, 44}, {45, 46, 47, 48}};
	public OrderPop orderPop;
	public CardController cardController;
	public Dealer dealer;
	public AnimationController animationController;
	public ItemLayer curLayer;
	public Context context;
	public MenuController menuController;
	public WebClient webClient;
	public StoryChar storyChar;
	
	/**
	 * Static, so every instance shares the one map that recycleUi empties.
	 */
	public static HashMap<String, Integer> uiBitmaps= new HashMap<String, Integer>();
	public ArrayList<String> uiNames;
	public String uiPath= "image/menu/2_game/cards";
	public View boardSelect;
	
	public int cards[] ;
	
	//Sound	
	public SoundController soundController;
	
	public int testArr[]= {
			1, 48, 43, 4, 35, 34, 15, 25, 3, 47,
			10, 31, 11, 46, 20, 2, 32, 7, 23, 42,
			9, 12, 18, 6, 36, 8, 24, 49, 44, 13,
			26, 17, 27, 38, 5, 39, 21, 30, 41, 40,
			16, 37, 19, 29, 28, 14, 33, 22, 45, 50
	};
	
	private MenuOrder(Context parent) {
		context= parent;
		dealer= Dealer.getInstance(context);
		cardController= CardController.getInstance(context);
	}
	
	/**
	 * Picks three order cards from three different months. Each chosen month row is removed from
	 * the working copy before the next draw, so no two cards can share a month. Each card is then
	 * taken from its month's four numbers by a random index.
	 */
	public static int[] createRandomCards(){
		int[] newCards= new int[3];
		// Copies the rows into a fresh list, so the removals below never touch monthArr itself.
		ArrayList<int[]> monthList= new ArrayList<int[]>(Arrays.asList(monthArr));
		int monthIdx01= UtilFunc.getRandom(1, monthList.size())-1;
		int cardNum01= monthList.remove(monthIdx01)[UtilFunc.getRandom(0, 3)];
		int monthIdx02= UtilFunc.getRandom(1, monthList.size())-1;
		int cardNum02= monthList.remove(monthIdx02)[UtilFunc.getRandom(0, 3)];
		int monthIdx03= UtilFunc.getRandom(1, monthList.size())-1;
		int cardNum03= monthList.remove(monthIdx03)[UtilFunc.getRandom(0, 3)];
		newCards[0]= cardNum01;
		newCards[1]= cardNum02;
		newCards[2]= cardNum03;
		
		Log.i(TAG, "order card : "+cardNum01+" : "+cardNum02+" : "+cardNum03);
		return newCards;
	}
	
	@Override
	public void init(HashMap<String, Object> info) {
		super.init(info);
		soundController= SoundController.getInstance(context);
		soundController.stopBGM();
		textureManager= TextureManager.getInstance(MainActivity.activity);
		menuController= MenuController.getInstance(null);
		
		soundController.play(SoundController.SOUND_POPUP);
		
		webClient= WebClient.getInstance(context);
		animationController= AnimationController.getInstance(context);
		cardController= CardController.getInstance(context);
		cardController.init();
		dealer= Dealer.getInstance(context);
		dealer.init();
		goldPoint= (Long) info.get("goldPoint");
		cards= (int[]) info.get("orderCards");
		
		gameMode= ((Integer) info.get("gameMode")).intValue();
		
		Object paramWith= info.get("bWith");
		if(paramWith!= null){
			bWith= ((Boolean) paramWith).booleanValue();
		}
		
		if(gameMode== MenuField.MODE_STORY)
			curLayer= (ItemLayer) info.get("selectLayer");
		
		// Must follow the reads above, since createBase branches on gameMode, bWith and goldPoint
		// and uses cards and curLayer.
		createBase();
		// Arms the one-time check in checkTurnedAll and clears both readiness flags that
		// startField tests.
		bCheckTurnedAll= true;
		bCombinedCard= false;
		bDeterminedFirst= false;
	}
	
	public ArrayList<Card> getShuffledCard(){
		return dealer.shuffle(cardController.cardList);
	}
	
	boolean bCheckTurnedAll, bCombinedCard, bDeterminedFirst;
	public int firstPlayer;
	public String firstText;
	/**
	 * Called both after the first player is decided and after the deck arrives, in either order.
	 * It proceeds only when both flags are set, so the earlier call does nothing and the later one
	 * starts the match. It shows the first-player message for 500 and then passes the dealer, card
	 * controller and settings to MenuField.
	 */
	public void startField(){
		if(bCombinedCard && bDeterminedFirst){
			// 선을 정하고 카드를 배분 받은 상태이므로 본경기를 진행한다. 
			Act act= new Act(){
				@Override
				public void run() {
					super.run();
					
					HashMap<String, Object> info= new HashMap<String, Object>();
					info.put("goldPoint", goldPoint);
					info.put("firstPlayer", firstPlayer);
					info.put("gameMode", gameMode);
					info.put("selectLayer", curLayer);
					
					info.put("cardController", cardController);
					info.put("dealer", dealer);
					info.put("bWith", bWith);
					
					MenuController.startMenu(MenuOrder.getInstance(context), 
							MenuField.getInstance(context), info);
				}
			};
			MenuController.getInstance(null).showMessage(firstText, act, 500);
		}
	}
	
	/**
	 * The PvP notice has three outcomes. A free room is one whose goldPoint equals the free-room
	 * design value with bWith false. Its notice says winnings may exceed what the player holds;
	 * the bWith and ranked notices say winnings are capped at that amount.
	 */
	public void createBase(){
		if(gameMode== MenuField.MODE_STORY){
			createStory();
		}else if(gameMode== MenuField.MODE_PVP){
			createPvP();
		}else if(gameMode== MenuField.MODE_PVP_BOT){
			createPvP();
		}
		
		showCounter();
		
		textWarning= new View(0, 600, 1280, 100);
		textWarning.setTextCenter("※ 강제 종료할 경우 불이익이 있으니 주의 바랍니다.", 
				28, 255, 255, 255);
		
		notifyGetGold= new View(0, 20, 1280, 100);
		if(gameMode== MenuField.MODE_PVP || gameMode== MenuField.MODE_PVP_BOT){
			if(goldPoint== JsonLoader.freeRoomDesign.goldPoint && !bWith){
				notifyGetGold.setTextCenter("주의!! 자유방은 자신이 보유한 금액 이상을 획득 할 수 있습니다.", 
						28, 0xffffff00);
			}else{
				if(bWith){
					notifyGetGold.setTextCenter("주의!! 함께하기는 자신이 보유한 금액 까지만 획득 할 수 있습니다.", 
						28, 0xffffff00);
				}else{
					notifyGetGold.setTextCenter("주의!! 등급방은 자신이 보유한 금액 까지만 획득 할 수 있습니다.", 
						28, 0xffffff00);
				}
			}
		}
	}
	
	public void createPvP(){
		createOrderPop();
	}
	
	public void createStory(){
		// Story mode depends on curLayer from init; its layerNum picks both the character image
		// and the character built next.
		loadStory(curLayer.layerNum);
		createStoryChar();
		createOrderPop();
	}
	
	public int bmpChar= -1;
	public int bmpTalkBack= -1;
	
	/**
	 * Keeps the texture ids so recycleStory can delete them; -1 marks an id that is not bound.
	 */
	public void loadStory(int layerNum){
		bmpChar= textureManager.bindTextBitmap(ImageLoader.getAssetImage(context,
				"image/17_storymode_char/stortmode_tower_selected_char_" + layerNum + ".png"));
		bmpTalkBack= textureManager.bindTextBitmap(ImageLoader.getAssetImage(context, 
				"image/17_storymode/stortmode_dialogue_ingame.png"));
	}
	
	public boolean bWith= false;
	public void createOrderPop(){
		orderPop= new OrderPop(0, 0, 1280, 720, context);
		// Reads the first three entries of cards, so "orderCards" must hold at least three.
		orderPop.createCards(cards[0], cards[1], cards[2]);
		
		Log.e(TAG, cards[0]+":"+cards[1]+":"+cards[2]);
		
		// Registers the three cards for touch; destroyOrderLayout unregisters the same three.
		addTouch(orderPop.card01);
		addTouch(orderPop.card02);
		addTouch(orderPop.card03);
	}
	
	public void createStoryChar(){
		storyChar= new StoryChar(curLayer.layerNum, bmpChar, 
				847, 24, 
				433, 
				696, context);
		storyChar.setTalkBack(bmpTalkBack);
		storyChar.setTalkText(3);
	}
	
	/**
	 * Must run while orderPop is still set, because it reads orderPop's cards before dropping the
	 * reference.
	 */
	public void destroyOrderLayout(){
		removeTouch(orderPop.card01);
		removeTouch(orderPop.card02);
		removeTouch(orderPop.card03);
		
		orderPop.cardList.clear();
		orderPop= null;
	}
	
	public Counter counter;
	public void showCounter(){
		counter= new Counter(0, 12, 
				5, 
				194, 
				169, context);
		// On timeout, a card is chosen at random for the player. The counter is cleared first so
		// update and draw stop using it.
		counter.setOnTimeOver(new Act(){
			@Override
			public void run() {
				super.run();
				counter= null;
				orderPop.selectRand();
			}
		});
		counter.start();
	}
	
	/**
	 * Stops the ticking sound before dropping the counter. The null check covers a selection made
	 * after the timer has already expired.
	 */
	public void hideCounter(){
		if(counter!= null){
			counter.stopSound();
		}
		counter= null;
	}
	
	@Override
	public void update() {
		if(orderPop!= null){
			orderPop.update();
		}
		// storyChar exists only in story mode, where createStory built it.
		if(gameMode== MenuField.MODE_STORY)
			storyChar.update();
		
		updateCounter();
		animationController.update();
	}
	
	public void updateCounter(){
		if(counter!= null){
			counter.update();
		}
	}
	
	@Override
	public void draw(float[] m) {
		if(orderPop!= null){
			orderPop.draw(m);
		}
		if(gameMode== MenuField.MODE_STORY)
			storyChar.draw(m);
		
		drawCounter(m);
		drawNotification(m);
	}
	
	public View notifyGetGold;
	public View textWarning;
	public long goldPoint;
	
	public void drawNotification(float[] m){
		if(notifyGetGold!= null){
			notifyGetGold.draw(m);
		}
		if(textWarning!= null){
			textWarning.draw(m);
		} 
	}
	
	public void drawCounter(float[] m){
		if(counter!= null){
			counter.draw(m);
		}
	}
	
	@Override
	public void check() {
		// Only PvP reads queued network messages; the other modes never wait on a peer.
		if(gameMode== MenuField.MODE_PVP){
			checkWebMsg();
		}
		animationController.check();
		
		// Cleared inside checkTurnedAll on success, so dealing happens once per init.
		if(bCheckTurnedAll){
			checkTurnedAll();
		}
	}
	
	/**
	 * In case 1, the room leader shuffles and sends the deck as comma-separated card numbers:
	 * positions 10 to 19 first, then 0 to 9, then 20 to 49. It then parses the same string, so
	 * both sides deal from identical text. A non-leader only calls startField, which waits until
	 * CARD_COMBINE sets bCombinedCard. Cases 2 and 3 shuffle and deal locally.
	 */
	public void checkTurnedAll(){
		if(orderPop!= null && orderPop.isTurnedAll()){
			bCheckTurnedAll= false;
			// 선을 결정하고 카드를 배분할 카드를 선택해야된다. 
			setFirstPlayer(orderPop.getFirst());
			
			ArrayList<Card> changeList;
			switch(gameMode){
			case 1:
				if(webClient.bRoomLeader){
					changeList = getShuffledCard();
	
					String receiver= "CLIENT";
					String order= "CARD_COMBINE";
					
					String data= "";
	
					for(int i= 10; i< 20; i++){
						// Each number is followed by a comma, so the string ends with one. split
						// drops the trailing empty entry, which leaves exactly 50 parts.
						data += changeList.get(i).number+",";
					}
					for(int i= 0; i< 10; i++){
						data += changeList.get(i).number+",";
					}
					for(int i= 20; i< 50; i++){
						data += changeList.get(i).number+",";
					}
					webClient.sendMsg(receiver, order, data);
					
					parseShuffledCard(data);
					
					bCombinedCard= true;
					startField();
				}else{
					startField();
				}
				break;
			case 2:
				changeList =getShuffledCard();
				
				dealer.setShuffledList(changeList);
				bCombinedCard= true;
				startField();
				break;
			case 3:
				changeList =getShuffledCard();
				dealer.setShuffledList(changeList);
				bCombinedCard= true;
				startField();
				break;
			}
		}
	}
	
	public void setFirstPlayer(int i){
		this.firstPlayer= i;
		if(firstPlayer== 0){
			firstText= "내가 선 입니다. ^O^";
		}else{
			firstText= "상대가 선 입니다. ㅠㅠ";
		}
		bDeterminedFirst= true;
	}
	
	/**
	 * Handles at most one queued message per frame and removes it from the front of the queue.
	 */
	public void checkWebMsg(){
		String msg= null;
		if(!webClient.msgQueue.isEmpty()){
			msg= webClient.msgQueue.remove(0);
		}
		
		if(msg!= null){
			onMessage(msg);
		}
	}
	
	/**
	 * In PvP the choice is always sent to the peer. The leader shows it at once, while a guest
	 * waits for the leader's SELECTSUN_CHOICE_OK or _NO reply, because the leader resolves
	 * conflicts.
	 */
	public void onCardSelected(int first, int cardFocus){
		if(gameMode== MenuField.MODE_PVP){
			//메뉴 오더를 하고나서 필드에 들어가게 되므로 리스너로 연결할 필요가 없다. 
			webClient.sendMsg("CLIENT", "SELECTSUN_CHOICE", ""+cardFocus);
			if(webClient.bRoomLeader){
				orderPop.selectCard(cardFocus, first);
			}
		}else if(gameMode== MenuField.MODE_STORY){
			orderPop.selectCard(cardFocus, first);
		}else if(gameMode== MenuField.MODE_PVP_BOT){
			//메뉴 오더를 하고나서 필드에 들어가게 되므로 리스너로 연결할 필요가 없다. 
			orderPop.selectCard(cardFocus, first);
		}
		hideCounter();
	} 
	
	@Override
	public void onMessage(String msg) {
		super.onMessage(msg);
		// Messages are colon-separated: part 0 is the receiver, part 1 names the subject for
		// ROOMOUT and DISCONNECT, part 2 is the order and part 3 is the data.
		String msgs[]= msg.split(":");
    	String receiver= msgs[0];
    	String order;
		switch (receiver) {
			case "CLIENT":
				order = msgs[2];
				String data;
				String opFirstIdx;
				int index;
				switch (order) {
					case "SELECTSUN_CHOICE_NO":
						Log.i(TAG, "방장이 먼저 선택하여 카드 선택이 취소 됩니다. 방장이 보낸 SELECTSUN_CHOICE 메시지로부터 다음 흐름이 진행됩니다. ");
						//무시되는 부분 - 선을 결정하는 이벤트는 방장부터 선택함. 
						break;
					case "SELECTSUN_CHOICE_OK":
						data= msgs[3];
						index= Integer.parseInt(data);
						// The leader accepted this guest's own pick, so the card is shown with 0,
						// the value used for local choices.
						orderPop.selectCard(index, 0);
						break;
					case "SELECTSUN_CHOICE":
						data= msgs[3];
						opFirstIdx= ""+orderPop.getMyFocus();
						if(webClient.bRoomLeader){
							
							Log.i(TAG, "orderPop.myCard == null : "+(orderPop.myCard== null)+
									" !data.equals(opCardFocus) "+(!data.equals(opFirstIdx))+"opCardFocus : "+opFirstIdx);
							//방장이 이미 선을 선택하고 카드에 팝업을 했는데, 다시 같은 카드를 선택하려고 했으므로, 게스트의 선택을 무효로 만들고 다시 선택하라고 메세지를 보낸다. 
							if(orderPop.myCard!= null && data.equals(opFirstIdx)){
								if(gameMode== MenuField.MODE_PVP)
									webClient.sendMsg("CLIENT", "SELECTSUN_CHOICE_NO", data);
							}else{
								if(gameMode== MenuField.MODE_PVP)
									webClient.sendMsg("CLIENT", "SELECTSUN_CHOICE_OK", data);
								
								index= Integer.parseInt(data);
								orderPop.selectCard(index, 1);
							}
						}else{
							//방장이 보내는 응답이므로 팝업하면 된다. 
							index= Integer.parseInt(data);
							orderPop.selectCard(index, 1);
						}
						break;
					case "USERINFO":
				    	webClient.parseUserInfo(msgs[3]);
				    	break;
					case "CARD_COMBINE":
						// The deck is checked before parsing, so a short or non-numeric payload is
						// logged and ignored instead of failing in parseShuffledCard.
						if(msgs.length< 4 || !isValidCardData(msgs[3])){
							Log.e(TAG, "invalid CARD_COMBINE data : "+msg);
							break;
						}
						data= msgs[3];
						
						parseShuffledCard(data);
						
						bCombinedCard= true;
						startField();
						break;
				} 
				break;
			case "ROOMOUT":
			case "DISCONNECT":
				// Only a departure of the roommate leaves this screen; other subjects on these
				// messages are ignored.
				if(msgs[1].equals("ROOMMATE"))
					onRoomMateOut();
				break;
		} 
	}

	/**
	 * Shows the notice for 1500, tells the server this side has left the room, and returns to the
	 * select menu.
	 */
	public void onRoomMateOut(){
		menuController.showMessage("상대방과의 연결이 종료되었습니다.", null, 1500);
		webClient.sendRoomOut();
		MenuController.startMenu(menuOrder, 
				MenuSelect.getInstance(null), null);
	}

	/**
	 * Accepts 50 or more comma-separated entries, provided every one parses as an int; an empty
	 * entry fails the parse.
	 */
	private boolean isValidCardData(String str){
		if(str== null){
			return false;
		}
		String nums[]= str.split(",");
		if(nums.length< 50){
			return false;
		}
		for(int i= 0; i< nums.length; i++){
			try{
				Integer.parseInt(nums[i]);
			}catch(NumberFormatException e){
				return false;
			}
		}
		return true;
	}

	/**
	 * Both sides read the same string. The leader takes entries 0 to 9 as the opponent's hand and
	 * 10 to 19 as its own, while a guest does the reverse, so each player's hand is the other's
	 * opponent hand. The dealer list then holds my 0-4, opponent 0-4, my 5-9, opponent 5-9, then
	 * entries 20 to 27, then entries 28 to 49 in reverse. Entry 49 therefore lands at position 28
	 * and entry 28 at position 49, for 50 cards in all.
	 */
	public void parseShuffledCard(String str){
		//흐름상 교체를 할때 들어오게 된다. 
		String cards[]= str.split(",");
		ArrayList<Card> totalCards= new ArrayList<Card>();
		Log.i(TAG, str);
		
		Card newCard;
		for(int i= 0; i< cards.length; i++){
			int num= Integer.parseInt(cards[i]);
			newCard= cardController.getCard(num);
			totalCards.add(newCard);
		}
		
		ArrayList<Card> myCards= new ArrayList<Card>();
		ArrayList<Card> opCards= new ArrayList<Card>();
		ArrayList<Card> stackList= new ArrayList<Card>();
		
		if(webClient.bRoomLeader){//0~9 : op , 10~ 19 : my
			opCards.addAll(totalCards.subList(0, 10));
			myCards.addAll(totalCards.subList(10, 20));
		}else{
			myCards.addAll(totalCards.subList(0, 10));
			opCards.addAll(totalCards.subList(10, 20));
		}
		
		stackList.addAll(totalCards.subList(20, 28));
		
		// the remaining cards are stacked in reverse order
		ArrayList<Card> reverStack= new ArrayList<Card>();
		ArrayList<Card> cardStack= new ArrayList<Card>();
		cardStack.addAll(totalCards.subList(28, 50));
		for(int i= 0; i< cardStack.size(); i++){
			reverStack.add(cardStack.get(cardStack.size()- i- 1));
		}
		
		stackList.addAll(reverStack);
		ArrayList<Card> orderList= new ArrayList<Card>();
		orderList.addAll(myCards.subList(0, 5));
		orderList.addAll(opCards.subList(0, 5));
		orderList.addAll(myCards.subList(5, 10));
		orderList.addAll(opCards.subList(5, 10));
		
		orderList.addAll(stackList);
		dealer.setShuffledList(orderList);
	}
	
	@Override
	public View onTouch(MotionEvent event) {
		View t= super.onTouch(event);
		return t;
	}
	
	/**
	 * parent is used only on the first call; later calls may pass null, as startMenu's caller in
	 * onRoomMateOut relies on.
	 */
	public static MenuOrder getInstance(Context parent){
		if(menuOrder== null){
			menuOrder= new MenuOrder(parent.getApplicationContext());
		}
		return menuOrder;
	}
	
	@Override
	public void destroy() {
		destroyOrderLayout();
		recycleBitmaps();
	}
	
	/**
	 * Frees only the story textures; recycleUi is separate and is not called from destroy.
	 */
	public void recycleBitmaps(){
		recycleStory();		
	}
	
	public void recycleUi(){
		textureManager.deleteTexture(uiBitmaps);
		uiBitmaps.clear();
	}
	
	/**
	 * Resets each id to -1 after deleting it, so calling this again, or in a non-story match,
	 * deletes nothing.
	 */
	public void recycleStory(){
		if(bmpChar!= -1){
			textureManager.deleteText(bmpChar);
			bmpChar= -1;
		}
		if(bmpTalkBack!= -1){
			textureManager.deleteText(bmpTalkBack);
			bmpTalkBack= -1;
		}
	}
}
