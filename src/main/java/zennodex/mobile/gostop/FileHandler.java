package zennodex.mobile.gostop;

import android.content.Context;
import android.util.Log;

import zennodex.mobile.gostop.user.Data01;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Small key/value store kept in the app's files, one file per key. Every loader returns "" when
 * nothing is stored. Used from the GL, UI and background threads, so every access is synchronized.
 */
public class FileHandler
{
	public static String TAG = "FileHandler";

	private static final String path_id = "id";
	private static final String path_push = "push";
	private static final String path_ad_time = "ad_time";
	public static final String path_single_ad = "single_ad";
	public static final String path_invite = "invite";

	private static FileHandler fileHandler;

	public Context context;

	private FileHandler(Context context)
	{
		this.context = context.getApplicationContext();
	}

	/**
	 * The first caller must pass a context; later callers may pass null.
	 */
	public static synchronized FileHandler getInstance(Context context)
	{
		if (fileHandler == null)
			fileHandler = new FileHandler(context);

		return fileHandler;
	}

	public void saveID(String id)
	{
		saveValue(path_id, id);
	}

	public String loadID()
	{
		return loadValue(path_id);
	}

	// The push setting itself is Data01.pushNotify: "1" on, "0" off.
	public void savePushFlag()
	{
		saveValue(path_push, Data01.pushNotify == 1 ? "1" : "0");
	}

	public String loadPushFlag()
	{
		return loadValue(path_push);
	}

	public void saveAdTime(String time)
	{
		saveValue(path_ad_time, time);
	}

	public String loadPreAdTime()
	{
		return loadValue(path_ad_time);
	}

	public synchronized void saveValue(String path, String value)
	{
		try (FileOutputStream os = context.openFileOutput(path, Context.MODE_PRIVATE))
		{
			os.write(value.getBytes("UTF-8"));
		}
		catch (IOException e)
		{
			Log.e(TAG, "saveValue " + path, e);
		}
	}

	public synchronized String loadValue(String path)
	{
		StringBuilder sb = new StringBuilder();
		try (FileInputStream is = context.openFileInput(path))
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null)
				sb.append(line);
		}
		catch (IOException e)
		{
			// nothing stored yet
		}
		return sb.toString();
	}
}
