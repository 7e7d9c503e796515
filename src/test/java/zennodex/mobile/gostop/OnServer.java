package zennodex.mobile.gostop;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;

import standin.gameserver.GameServer;

/** Tests of the game against the stand-in server, started for each test. */
@RunWith(GameTestRunner.class)
public abstract class OnServer
{
	protected GameServer server;
	protected Host host = new Host();

	@Before
	public void startServer() throws Exception
	{
		server = Host.startServer();
	}

	@After
	public void stopServer() throws Exception
	{
		server.stop();
	}
}
