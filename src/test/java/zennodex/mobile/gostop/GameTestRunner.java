package zennodex.mobile.gostop;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs each test in a sandbox of its own. The game keeps its state in static singletons, so a test
 * that starts it must not meet the state an earlier test left.
 */
public class GameTestRunner extends RobolectricTestRunner
{
	public GameTestRunner(Class<?> testClass) throws InitializationError
	{
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method)
	{
		// a class name that exists nowhere makes the configuration, and so the sandbox, the test's own
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquireClass("sandbox.of." + method.getDeclaringClass().getName() + "." + method.getName())
				.build();
	}
}
