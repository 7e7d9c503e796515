/*
 * Stand-in for the game server's websockets, stubs/ of this project: /pvp and /friends on one port.
 * It remembers each socket's HOST_ID, answers CHK_BLACK_LIST_FOR_GAME, pairs two players who JOIN
 * the same stake (the one who waited leads), makes friend rooms with a code and joins them by it,
 * relays CLIENT frames verbatim and in order to the partner alone, tells the partner
 * ROOMOUT:ROOMMATE when one leaves or drops, and broadcasts REALTIME_NOTICE.
 */
package standin.gameserver;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class Relay extends WebSocketServer
{
	static class Client
	{
		final boolean pvp;
		String id;
		WebSocket partner;
		String waitingStake;
		String roomCode;

		Client(boolean pvp)
		{
			this.pvp = pvp;
		}
	}

	static class Room
	{
		final String stake;
		final WebSocket owner;
		WebSocket guest;

		Room(String stake, WebSocket owner)
		{
			this.stake = stake;
			this.owner = owner;
		}
	}

	public static boolean verbose = false;

	private final Map<WebSocket, Client> clients = new HashMap<>();
	private final Map<String, WebSocket> waiting = new HashMap<>();
	private final Map<String, Room> rooms = new HashMap<>();
	private int nextRoom = 1;

	/** Counted down once the port is bound, or once binding it failed (failure then tells why). */
	final CountDownLatch started = new CountDownLatch(1);
	volatile Exception failure;

	public Relay(InetSocketAddress address)
	{
		super(address);
		setReuseAddr(true);
	}

	@Override
	public synchronized void onOpen(WebSocket conn, ClientHandshake handshake)
	{
		clients.put(conn, new Client(handshake.getResourceDescriptor().startsWith("/pvp")));
	}

	@Override
	public synchronized void onClose(WebSocket conn, int code, String reason, boolean remote)
	{
		if (clients.containsKey(conn))
			leave(conn);
		clients.remove(conn);
	}

	@Override
	public synchronized void onMessage(WebSocket conn, String text)
	{
		Client client = clients.get(conn);
		if (verbose)
			System.out.println("[ws " + (client.id == null ? "?" : client.id) + "] " + text);
		String[] f = text.split(":", 3);
		if (f[0].equals("CLIENT"))
		{
			if (client.partner != null && client.partner.isOpen())
				client.partner.send(text);
			return;
		}
		if (!f[0].equals("SERVER") || f.length < 2)
			return;

		String data = f.length > 2 ? f[2] : "";
		switch (f[1])
		{
			case "HOST_ID":
				client.id = data;
				break;
			case "CHK_BLACK_LIST_FOR_GAME":
				client.id = data;
				conn.send("CHK_BLACK_LIST_FOR_GAME_REQ:0");
				break;
			case "JOIN":
				leave(conn);
				WebSocket other = waiting.remove(data);
				if (other != null && other.isOpen())
				{
					clients.get(other).waitingStake = null;
					pair(other, conn, data);
				}
				else
				{
					waiting.put(data, conn);
					client.waitingStake = data;
					conn.send("JOIN:WAIT");
				}
				break;
			case "GET_WITH_CODE":
				leave(conn);
				String code = (Integer.parseInt(data) / 1000) + "" + nextRoom++;
				rooms.put(code, new Room(data, conn));
				client.roomCode = code;
				conn.send("JOIN:WAIT_WITH:" + code);
				break;
			case "JOIN_WITH":
				leave(conn);
				Room room = rooms.get(data.replace(":", ""));
				if (room == null)
					conn.send("JOIN:FAIL");
				else if (room.guest != null)
					conn.send("JOIN:FULL");
				else
				{
					room.guest = conn;
					pair(room.owner, conn, room.stake);
				}
				break;
			case "ROOMOUT":
				leave(conn);
				break;
			case "REALTIME_NOTICE":
				broadcast("REALTIME_NOTICE:" + data);
				break;
			default:
				// BLACK_LIST and BLACK_LIST_RESULT are only noted
				if (!verbose) System.out.println("[ws " + client.id + "] " + text);
		}
	}

	/** Both learn the match at once: the one who was waiting leads (1), the other follows (0). */
	private void pair(WebSocket leader, WebSocket other, String stake)
	{
		clients.get(leader).partner = other;
		clients.get(other).partner = leader;
		leader.send("JOIN:OK:" + stake + ":1");
		other.send("JOIN:OK:" + stake + ":0");
	}

	/** Out of the queue, the room and the match; a partner left behind is told. */
	private void leave(WebSocket conn)
	{
		Client client = clients.get(conn);
		if (client.waitingStake != null && waiting.get(client.waitingStake) == conn)
			waiting.remove(client.waitingStake);
		client.waitingStake = null;
		if (client.roomCode != null)
			rooms.remove(client.roomCode);
		client.roomCode = null;
		WebSocket partner = client.partner;
		client.partner = null;
		if (partner != null)
		{
			Client mate = clients.get(partner);
			if (mate != null) mate.partner = null;
			if (partner.isOpen()) partner.send("ROOMOUT:ROOMMATE");
		}
	}

	@Override
	public synchronized void broadcast(String text)
	{
		for (Map.Entry<WebSocket, Client> e : clients.entrySet())
			if (e.getValue().pvp && e.getKey().isOpen())
				e.getKey().send(text);
	}

	@Override
	public void onError(WebSocket conn, Exception ex)
	{
		System.out.println("[ws] " + ex);
		if (conn == null)
		{
			failure = ex;
			started.countDown();
		}
	}

	@Override
	public void onStart()
	{
		started.countDown();
	}
}
