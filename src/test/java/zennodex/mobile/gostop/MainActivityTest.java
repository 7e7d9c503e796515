/*
 * Boots MainActivity under Robolectric with the billing bind action declared unbindable, then
 * checks that the loading view is found and that the activity's GL surface sits in the main
 * container.
 */
package zennodex.mobile.gostop;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zennodex.mobile.gostop.utility.LoadingView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	@Test
	public void startsWithTheLayoutAndTheGlView()
	{
		// a device without the Play Store: billing does not bind
		shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		RelativeLayout container = activity.findViewById(R.id.container_main);
		assertNotNull(activity.<LoadingView>findViewById(R.id.loading_view));
		// Index 0 puts the GL view first in the container, so views added after it are drawn above
		// it.
		assertSame(activity.glSurfaceView, container.getChildAt(0));
	}
}
