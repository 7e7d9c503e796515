/*
 * Launches the game on a fresh device, runs frames until the intro's loading finishes, then checks
 * that the intro menu shows the sign-in and that the effect and bitmap tables were filled.
 */
package zennodex.mobile.gostop;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.field.effect.EffectController;
import zennodex.mobile.gostop.menu.intro.MenuIntro;

@RunWith(GameTestRunner.class)
public class IntroLoadingTest
{
	@Test
	public void loadsEveryTextureAndReachesTheSignIn() throws Exception
	{
		Host host = new Host().launch();
		// Each frame also idles the main looper, so loading driven from it progresses too; after
		// 30 s of wall time it fails naming the intro's loading.
		host.until("the intro's loading", () -> MainController.bCompleteLoad, 30000);

		assertTrue(MenuController.curMenu instanceof MenuIntro);
		assertTrue(GoogleAccountHandler.getInstance(null).isSignVisible());
		for (String effect : new String[]{"1go", "9go", "bomb", "chodan", "chungdan", "clean", "godori", "hongdan",
				"kw5", "ppuk", "stop", "tadak", "tak", "zzak", "zzok"})
			assertFalse(effect, EffectController.getInstance(null).effectHandleMap.get(effect).isEmpty());
		assertNotNull(MenuController.commonBitmaps.get("m_closebt.png"));
		assertNotNull(MenuController.popBitmaps.get("popup1.png"));
	}
}
