package zennodex.mobile.gostop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import zennodex.mobile.gostop.menu.MenuController;

/**
 * The start: runs the game under Robolectric as its host (see bin/play). It reads the player's
 * input from standard input, one command a line:
 *   tap X Y      touch the screen at X,Y (1280x720)
 *   type TEXT    the keyboard: TEXT into the text field shown, then Done
 *   back         the Back key
 *   wait MS      let the game run MS milliseconds
 *   look         print what the screen shows that the player can touch
 *   quit         leave (end of input too)
 * Settings (system properties): gostop.server (the game server), gostop.account (the device's
 * Google account), gostop.phone (its phone number, "none" for none), gostop.save (the folder that
 * keeps the app's files from one start to the next).
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart
{
	@Test
	public void play() throws Exception
	{
		ShadowLog.stream = System.out;
		Host host = new Host();
		host.account = System.getProperty("gostop.account", host.account);
		String phone = System.getProperty("gostop.phone", host.phone);
		host.phone = phone.equals("none") ? null : phone;
		host.saveDir = new File(System.getProperty("gostop.save", "target/play/" + host.account));

		BlockingQueue<String> input = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)))
			{
				String line;
				while ((line = in.readLine()) != null)
					input.add(line.trim());
			}
			catch (Exception ignored)
			{
			}
			input.add("quit");
		});
		reader.setDaemon(true);
		reader.start();

		host.launch();
		String menu = null;
		int messages = 0, toasts = 0, started = 0;
		long waitUntil = 0;
		while (!host.activity.isFinishing())
		{
			String command = System.currentTimeMillis() < waitUntil ? null : input.poll();
			if (command != null && !command.isEmpty())
			{
				System.out.println("> " + command);
				String[] w = command.split("\\s+");
				switch (w[0])
				{
					case "tap":
						host.tap(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
						break;
					case "type":
						host.type(command.substring(command.indexOf(' ') + 1));
						break;
					case "back":
						host.back();
						break;
					case "wait":
						waitUntil = System.currentTimeMillis() + Long.parseLong(w[1]);
						break;
					case "look":
						System.out.print(host.look());
						break;
					case "quit":
						host.persist();
						return;
					default:
						System.out.println("commands: tap X Y, type TEXT, back, wait MS, look, quit");
				}
				host.persist();
			}
			host.frame();

			String now = MenuController.curMenu == null ? "-" : MenuController.curMenu.getClass().getSimpleName();
			if (!now.equals(menu))
				System.out.println("[menu] " + (menu = now));
			for (; messages < host.messages.size(); messages++)
				System.out.println("[message] " + host.messages.get(messages));
			for (; toasts < host.toasts.size(); toasts++)
				System.out.println("[toast] " + host.toasts.get(toasts));
			for (; started < host.started.size(); started++)
				System.out.println("[device] started " + host.started.get(started));
		}
		host.persist();
		System.out.println("[game] finished");
	}
}
