/*
 * Stand-in for the Play Store's billing service, stubs/ of this project: what the device binds for
 * "com.android.vending.billing.InAppBillingService.BIND". It answers unpaid, as the store does for a
 * player who doesn't pay: its purchase screen hands back a cancel, so no purchase is ever made.
 * It keeps the purchases it holds and consumes them, as the real service does.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class PlayStoreBilling extends IInAppBillingService.Stub
{
    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    protected final Context context;
    // purchase token -> purchase data (JSON), for the purchases the player owns and has not consumed
    protected final Map<String, String> owned = new LinkedHashMap<>();

    public PlayStoreBilling(Context context)
    {
        this.context = context;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
    {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST"))
        {
            try
            {
                details.add(new JSONObject().put("productId", sku).put("type", type).toString());
            }
            catch (JSONException e)
            {
                throw new IllegalStateException(e);
            }
        }
        Bundle res = new Bundle();
        res.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        res.putStringArrayList("DETAILS_LIST", details);
        return res;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
    {
        Intent intent = new Intent(ACTION_PURCHASE)
                .putExtra("packageName", packageName)
                .putExtra("sku", sku)
                .putExtra("type", type)
                .putExtra("developerPayload", developerPayload);
        Bundle res = new Bundle();
        res.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        res.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return res;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
    {
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (String purchase : owned.values())
        {
            try
            {
                skus.add(new JSONObject(purchase).getString("productId"));
            }
            catch (JSONException e)
            {
                throw new IllegalStateException(e);
            }
            data.add(purchase);
            signatures.add("");
        }
        Bundle res = new Bundle();
        res.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        res.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        res.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        res.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return res;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken)
    {
        return owned.remove(purchaseToken) != null ? BILLING_RESPONSE_RESULT_OK : BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED;
    }

    /**
     * The purchase screen that BUY_INTENT opens, and what it hands back to the game: the player
     * leaves it without paying.
     */
    public Instrumentation.ActivityResult purchase(Intent buyIntent)
    {
        return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED,
                new Intent().putExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_USER_CANCELED));
    }
}
