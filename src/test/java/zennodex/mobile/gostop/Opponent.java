package zennodex.mobile.gostop;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import standin.gameserver.GameServer;
import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.field.MenuField;
import zennodex.mobile.gostop.menu.field.entity.PopView;
import zennodex.mobile.gostop.menu.field.player.Player;
import zennodex.mobile.gostop.menu.field.player.hand.HandSlot;
import zennodex.mobile.gostop.menu.order.MenuOrder;

/**
 * The other player of a match, played by a test through the stand-in server's websocket: it
 * speaks the game's protocol as the second client (the one who joins second, not the leader) and
 * makes its move whenever the game waits for one.
 */
public class Opponent extends WebSocketClient
{
	public final List<String> received = new ArrayList<>();
	public final String id;
	private int sendCnt = 1;
	private String orderCards;
	private int orderPick = 1;
	private boolean picked;
	private boolean thrown;
	private PopView answered;
	private Object lastMenu;

	private Opponent(URI uri, String id)
	{
		super(uri);
		this.id = id;
	}

	public static Opponent connect(GameServer server, String id, String socket) throws InterruptedException
	{
		Opponent opponent = new Opponent(URI.create("ws://127.0.0.1:" + server.relay.getPort() + "/" + socket), id);
		opponent.connectBlocking();
		opponent.server("HOST_ID", id);
		return opponent;
	}

	@Override
	public void onOpen(ServerHandshake handshake)
	{
	}

	@Override
	public synchronized void onMessage(String message)
	{
		received.add(message);
		if (message.startsWith("JOIN:OK:"))
			client("USERINFO", "상대" + id.replace("_", "") + ",3000000,1," + id + ",3," + id.toLowerCase() + "@gmail.com,0");
		else if (message.contains(":SELECTSUN:"))
			orderCards = message;
		else if (message.contains(":SELECTSUN_CHOICE_NO:"))
		{
			orderPick = orderPick % 3 + 1;
			picked = false;
		}
	}

	@Override
	public void onClose(int code, String reason, boolean remote)
	{
	}

	@Override
	public void onError(Exception ex)
	{
	}

	public synchronized void server(String order, String data)
	{
		send("SERVER:" + order + ":" + data);
	}

	public synchronized void client(String order, String data)
	{
		send("CLIENT:" + (sendCnt++) + ":" + order + ":" + data);
	}

	/** Whether a message containing the text has come. */
	public synchronized boolean got(String text)
	{
		for (String message : received)
			if (message.contains(text))
				return true;
		return false;
	}

	/** Run every frame: my move, if the game is waiting for one. */
	public synchronized void act()
	{
		// each new deal restarts the numbering, as the second client's own game does
		if (MenuController.curMenu instanceof MenuField && lastMenu != MenuController.curMenu)
			sendCnt = 1;
		lastMenu = MenuController.curMenu;
		if (MenuController.curMenu instanceof MenuOrder && orderCards != null && !picked)
		{
			picked = true;
			client("SELECTSUN_CHOICE", "" + orderPick);
		}
		if (!(MenuController.curMenu instanceof MenuField) || MenuField.gameMode != MenuField.MODE_PVP) return;
		MenuField field = (MenuField) MenuController.curMenu;
		Player me = field.yourPlayer;
		if (MenuField.curTurn != me || field.bRoomMateOut) return;
		if (field.curPop != null && field.curPop != answered && !field.curPop.visible)
		{
			answered = field.curPop;
			client("SELECT", "1");
		}
		else if (me.bPutCard)
			thrown = false;
		else if (me.curState == Player.STATE_PLAY && !thrown && field.curPop == null)
		{
			List<HandSlot> slots = me.handController.getHandSlots();
			for (int i = 0; i < slots.size(); i++)
				if (slots.get(i).card != null)
				{
					thrown = true;
					client("THROW", "" + (i + 1));
					return;
				}
		}
	}
}
