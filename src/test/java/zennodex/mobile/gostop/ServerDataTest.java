/*
 * Loads a returning player from the server and checks the resulting static state. The test starts
 * its own server, saves a player and stores its id on the device before launch, then asserts the
 * designs, user data, notices, rankings and server date the game loaded. It then sends one request
 * on each of two sockets and polls for both answers. It does not extend OnServer, so its own
 * @After stops the server.
 */
package zennodex.mobile.gostop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.gameserver.GameServer;
import zennodex.mobile.gostop.comunication.WebClient;
import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.main.MenuMain;
import zennodex.mobile.gostop.server.JsonLoader;
import zennodex.mobile.gostop.server.ServerController;

@RunWith(GameTestRunner.class)
public class ServerDataTest
{
	GameServer server;

	@After
	public void stop() throws Exception
	{
		server.stop();
	}

	@Test
	public void aSavedPlayerIsLoadedFromTheServerAndReachesTheMainMenu() throws Exception
	{
		server = Host.startServer();
		Host.savedPlayer(server, "A_42", "단골손님", "regular@gmail.com", 777000, 3, GameServer.today(), "0:0:0:0:0");
		// The id saved before launch makes the game load this player instead of asking for a
		// sign-in.
		FileHandler.getInstance(RuntimeEnvironment.getApplication()).saveID("A_42");

		Host host = new Host().launch();
		host.until("the saved player's data", () -> MainController.bCompleteLoad, 30000);

		assertEquals(10, JsonLoader.storyDesigns.size());
		assertEquals("단골손님", ServerController.userInfo.userName);
		assertEquals(777000, ServerController.userInfo.data01.gold);
		assertEquals(300000, ServerController.userInfo.storyInfo.tryRemainGold);
		assertEquals(2, ServerController.notices.size());
		assertEquals(4, ServerController.rankingSets.size());
		assertEquals(7, ServerController.rankingSets.get(0).userList.size());
		assertEquals(GameServer.today(), ServerController.getInstance(null).serverDate);

		WebClient webClient = WebClient.getInstance(host.activity);
		// The black-list check goes on the friends socket, then JOIN on the normal one, so one
		// answer is awaited from each.
		webClient.changeSocket(WebClient.TYPE_SOCKET_FRIENDS);
		webClient.sendMsg("SERVER", "CHK_BLACK_LIST_FOR_GAME", "A_42");
		webClient.changeSocket(WebClient.TYPE_SOCKET_NORMAL);
		webClient.sendMsg("SERVER", "JOIN", "100");
		// read between frames, as each comes, before the main menu's own reading of the queue takes it
		boolean checked = false, waiting = false;
		// Polls every 20 ms for up to five seconds, keeping each answer once seen, until both have
		// come.
		for (long end = System.currentTimeMillis() + 5000; !(checked && waiting) && System.currentTimeMillis() < end; Thread.sleep(20))
		{
			checked |= webClient.getMsgServer("CHK_BLACK_LIST_FOR_GAME_REQ", "0") != null;
			waiting |= webClient.getMsgServer("JOIN", "WAIT") != null;
		}
		assertTrue("both sockets' answers", checked && waiting);
		// The main menu is still reached after the polling.
		host.until("the main menu", () -> MenuController.curMenu instanceof MenuMain, 5000);
	}
}
