package zennodex.mobile.gostop.utility;

import android.os.Build;

import zennodex.mobile.gostop.MainActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * Two independent checks for a rooted device. Both are cheap, since MenuMain runs them on the GL
 * thread at every start of the main menu.
 */
public class RootingChecker
{
	private static RootingChecker rootingChecker;

	public MainActivity activity;

	public static String[] suPaths = {
			"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su",
			"/su/bin/su", "/system/app/Superuser.apk", "/system/app/SuperSU.apk"
	};

	private RootingChecker(MainActivity activity)
	{
		this.activity = activity;
	}

	public static RootingChecker getInstance(MainActivity activity)
	{
		if (rootingChecker == null)
			rootingChecker = new RootingChecker(activity);

		return rootingChecker;
	}

	/**
	 * A build signed with test keys, or an su binary or superuser app at a known path.
	 */
	public boolean isDeviceRooted()
	{
		if (Build.TAGS != null && Build.TAGS.contains("test-keys"))
			return true;

		for (String path : suPaths)
		{
			if (new File(path).exists())
				return true;
		}
		return false;
	}

	/**
	 * The system's own lookup finds an su on the path.
	 */
	public boolean isDeviceRooted2()
	{
		Process process = null;
		try
		{
			process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
			BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
			return in.readLine() != null;
		}
		catch (Exception e)
		{
			return false;
		}
		finally
		{
			if (process != null)
				process.destroy();
		}
	}
}
