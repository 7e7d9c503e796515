/*
 * Binds to the Play Store's billing service, lists the ruby items and carries one purchase from
 * buy intent to consumption. onServiceConnected keeps the binder, passes it to
 * ServerController.consumePurchaseAll, then asks for the item list if the ruby designs have
 * loaded. buyItem stores the item in curItem and starts the store's purchase screen on the UI
 * thread. onActivityResult hands the returned purchase to ServerController.consumePurchase. The
 * failure branches shown here all go through failPurchase, which clears curItem and queues a
 * message. init has to run first, or mService stays null.
 */
package zennodex.mobile.gostop;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.charge.payment.PaymentItem;
import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.server.JsonLoader;
import zennodex.mobile.gostop.server.ServerController;
import zennodex.mobile.gostop.server.design.PaymentDesign;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

/**
 * In-app billing v3 through the Play Store's IInAppBillingService.
 */
public class MyIabHelper implements ServiceConnection
{
	public static String TAG = "MyIabHelper";

	public static final int RC_BUY = 10001;

	private static MyIabHelper myIabHelper;

	public MainActivity activity;
	/**
	 * Null until onServiceConnected and again after onServiceDisconnected; buyItem treats null as
	 * a failed purchase.
	 */
	public IInAppBillingService mService;
	// The item being bought, from buyItem until its purchase is consumed or fails.
	public PaymentItem curItem;

	private MyIabHelper(MainActivity activity)
	{
		this.activity = activity;
	}

	public static MyIabHelper getInstance(MainActivity activity)
	{
		if (myIabHelper == null)
			myIabHelper = new MyIabHelper(activity);

		return myIabHelper;
	}

	public void init()
	{
		// The explicit package limits the bind to the Play Store app, since Android rejects
		// implicit intents for bindService.
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		activity.bindService(intent, this, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service)
	{
		mService = IInAppBillingService.Stub.asInterface(service);

		ServerController.getInstance(activity).consumePurchaseAll(mService);

		// Without the ruby designs loaded there are no item ids to ask for, so no list is
		// requested here.
		if (JsonLoader.bRubyComplete)
			requestItemList();
	}

	@Override
	public void onServiceDisconnected(ComponentName name)
	{
		mService = null;
	}

	/**
	 * Asks the store for the ruby items, off the calling thread.
	 */
	public void requestItemList()
	{
		final ArrayList<String> skuList = new ArrayList<>();
		for (PaymentDesign design : JsonLoader.rubyDesigns)
			skuList.add(design.itemId);

		// getSkuDetails blocks on a remote call, and onServiceConnected runs on the main thread,
		// hence the new thread.
		new Thread()
		{
			@Override
			public void run()
			{
				Bundle query = new Bundle();
				query.putStringArrayList("ITEM_ID_LIST", skuList);
				try
				{
					// Version 3 of the billing API; only the response code is logged, where 0 is
					// the API's OK.
					Bundle details = mService.getSkuDetails(3, activity.getPackageName(), "inapp", query);
					Log.i(TAG, "getSkuDetails response : " + details.getInt("RESPONSE_CODE"));
				}
				catch (RemoteException e)
				{
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Called on a worker thread. The store's purchase screen is started on the UI thread.
	 */
	public void buyItem(PaymentItem item)
	{
		curItem = item;

		if (mService == null)
		{
			failPurchase();
			return;
		}

		try
		{
			// The player's id goes as the developer payload, which the store returns inside the
			// purchase data.
			Bundle buyIntentBundle = mService.getBuyIntent(3, activity.getPackageName(), item.itemId, "inapp",
					ServerController.userInfo.id);
			// Any code other than 0, such as an item already owned, ends the purchase here.
			if (buyIntentBundle.getInt("RESPONSE_CODE") != 0)
			{
				failPurchase();
				return;
			}

			final PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			// startIntentSenderForResult has to run on the UI thread; its result comes back to the
			// activity with RC_BUY, which passes it to onActivityResult below.
			MainActivity.handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						activity.startIntentSenderForResult(pendingIntent.getIntentSender(), RC_BUY, new Intent(), 0, 0, 0);
					}
					catch (IntentSender.SendIntentException e)
					{
						failPurchase();
					}
				}
			});
		}
		catch (RemoteException e)
		{
			failPurchase();
		}
	}

	/**
	 * Receives every activity result and acts only on its own request code.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode != RC_BUY)
			return;

		// With no intent, response becomes -1 and purchaseData null, so the purchase fails; an
		// intent without RESPONSE_CODE counts as 0.
		int response = data == null ? -1 : data.getIntExtra("RESPONSE_CODE", 0);
		String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");

		// consumePurchase receives curItem, so curItem must still hold the item set in buyItem.
		if (resultCode == Activity.RESULT_OK && response == 0 && purchaseData != null)
			ServerController.getInstance(activity).consumePurchase(mService, purchaseData, curItem);
		else
			failPurchase();
	}

	public void failPurchase()
	{
		curItem = null;

		// Runs on the UI thread or a worker, so the message is queued with addEventSync, the same
		// call GoogleAccountHandler uses to move work onto the GL thread.
		MenuController.getInstance(activity).addEventSync(new Act()
		{
			@Override
			public void run()
			{
				super.run();
				// The controller already exists by now, so getInstance needs no context.
				MenuController.getInstance(null).showMessage("결제가 완료되지 않았습니다.", null, 2000);
			}
		});
	}
}
