/*
 * Lazily created singleton that holds the Resources of the application context and resolves string
 * resource ids; later getInstance calls ignore their argument.
 */
package zennodex.mobile.gostop;

import android.content.Context;
import android.content.res.Resources;

public class ResourceManager
{
	private static ResourceManager resourceManager;
	public Context context;
	public Resources resources;

	private ResourceManager(Context context)
	{
		this.context					= context;
		resources						= context.getResources();
	}

	public String getString(int res_id)
	{
		return resources.getString(res_id);
	}

	static public ResourceManager getInstance(Context context)
	{
		if (resourceManager == null)
		{
			// Keeps the application context instead of the caller's, so the static instance does
			// not hold on to an Activity.
			resourceManager = new ResourceManager(context.getApplicationContext());
		}
		return resourceManager;
	}

}
