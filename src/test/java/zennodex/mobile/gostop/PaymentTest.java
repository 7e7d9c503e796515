/*
 * Tests ruby purchases through the billing store the host supplies. Each test opens the ruby shop,
 * picks the 52-ruby item and confirms, then checks the purchase intent the game started, the
 * rubies it credited and the month total the server recorded. Without a replacement store the
 * purchase ends unpaid, as the first test shows; PaidStore completes one instead.
 */
package zennodex.mobile.gostop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;

import com.android.vending.billing.PlayStoreBilling;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import zennodex.mobile.gostop.menu.charge.payment.MenuPayment;
import zennodex.mobile.gostop.server.ServerController;

public class PaymentTest extends OnServer
{
	/** A store whose player pays: test code only. */
	static class PaidStore extends PlayStoreBilling
	{
		PaidStore(Context context)
		{
			super(context);
		}

		@Override
		public Instrumentation.ActivityResult purchase(Intent buyIntent)
		{
			// Tokens follow the count of owned purchases, so the first is token-0 and each later
			// one differs.
			String token = "token-" + owned.size();
			String data = "{\"productId\":\"" + buyIntent.getStringExtra("sku") + "\",\"purchaseToken\":\"" + token + "\"}";
			synchronized (this)
			{
				owned.put(token, data);
			}
			// RESULT_OK with response code 0 and the purchase JSON is the answer the game takes as
			// paid.
			return new Instrumentation.ActivityResult(Activity.RESULT_OK,
					new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data));
		}
	}



	/** The ruby icon of the status bar, the 52-ruby item for 5,500 won, Yes. */
	private void buyRubies() throws Exception
	{
		host.mainMenu(server, "A_1", 100000, 0);
		host.tap("m_rubybar_big.png");
		host.until("the ruby shop", () -> Host.menus().curMenu instanceof MenuPayment, 5000);
		host.tap("52개");
		host.tap("예");
	}

	private boolean purchaseScreenOpened()
	{
		// Only the first purchase intent counts: true if it asked for ruby_2, false when no
		// purchase intent was started.
		for (Intent intent : host.started)
			if (PlayStoreBilling.ACTION_PURCHASE.equals(intent.getAction()))
				return "ruby_2".equals(intent.getStringExtra("sku"));
		return false;
	}

	@Test
	public void theStoreAnswersUnpaidAndThePlayerKeepsHisRubies() throws Exception
	{
		buyRubies();
		host.until("the game saying so", () -> host.messages.contains("결제가 완료되지 않았습니다."), 10000);

		assertTrue(purchaseScreenOpened());
		// Nothing is credited and nothing is added to the device's month total.
		assertEquals(0, ServerController.userInfo.data01.ruby);
		assertEquals(0, server.monthPayments.size());
	}

	@Test
	public void theMonthLimitRefusesThePurchase() throws Exception
	{
		// Starting the month total at 499,000 leaves no room for this 5,500-won item, so the game
		// refuses before opening the store.
		server.monthPayments.put("01012345678", 499000L);
		buyRubies();
		host.until("the limit popup", () -> MenuPayment.getInstance(null).paymentOverPop != null, 10000);

		assertTrue(!purchaseScreenOpened());
	}

	@Test
	public void aDeviceWithoutAPhoneNumberCannotBuy() throws Exception
	{
		// With no phone number the game refuses before reaching the store.
		host.phone = null;
		buyRubies();
		host.until("the refusal", () -> host.messages.contains("인증되지 않은 기기입니다."), 10000);

		assertTrue(!purchaseScreenOpened());
	}

	@Test
	public void aPaidPurchaseCreditsTheRubiesOnce() throws Exception
	{
		host.store = new PaidStore(RuntimeEnvironment.getApplication());
		buyRubies();
		host.until("the purchase", () -> host.messages.contains("루비 52개 구매 성공!"), 10000);
		// The extra wait gives any second crediting time to show, so 52 rubies prove a single
		// credit.
		host.waitMs(2000);

		assertEquals(52, ServerController.userInfo.data01.ruby);
		assertEquals(Long.valueOf(5500), server.monthPayments.get("01012345678"));
		// An empty purchase list means the game consumed the purchase after crediting it.
		assertTrue(host.store.getPurchases(3, "", "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty());
	}
}
