/*
 * Robolectric tests cover the order form and the order detail screen against ShopServer, with a
 * buyer logged in before each test. The form is built with an "items" JSON extra through form(),
 * which waits for the address and the priced total. The tests then switch the pay type, set an
 * inviter, submit, and check the order that lands last in server.state.orders together with the
 * local cart and shelf rows. placed() puts an order straight onto the server over HTTP, the same
 * way the form posts it, so that the detail tests can open it with detail(), which waits until the
 * status text shows. Several tests change an order's JSON in server state while a screen is open,
 * to check what the server then refuses.
 */
package com.example.txh_a;

import static com.example.txh_a.AppTests.await;
import static com.example.txh_a.AppTests.confirm;
import static com.example.txh_a.AppTests.started;
import static com.example.txh_a.AppTests.text;
import static com.example.txh_a.AppTests.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cg.tianxia_Entity.URL;
import com.cg.tianxia_Entity.tianxia_cg_Data;
import com.cg.tianxia_Entity.tianxia_cg_Goods;
import com.cg.tianxia_Sqlite.tianxia_cg_handleSqlite;
import com.cg.tianxia_Utils.Dialog;
import com.cg.tianxia_Utils.Toast.TilteDialog;
import com.google.gson.JsonObject;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.unionpay.uppay.PayActivity;

import shopserver.ShopServer;
import shopserver.State;

/** The order form with its inviter and item list (C3), and the order detail (C4). */
@RunWith(RobolectricTestRunner.class)
public class OrderFormTest {

	/**
	 * A single goods 3 at quantity 1. Its total of 120.00 below is at or above 100, so it gets no
	 * freight.
	 */
	private static final String OIL = "[{\"goods_id\":\"3\",\"number\":\"1\"}]";
	private ShopServer server;
	/**
	 * Instance helper for the update calls. Inserts and queries go through the class's static
	 * methods.
	 */
	private tianxia_cg_handleSqlite sqlite;

	@Before
	public void setUp() {
		server = AppTests.server();
		AppTests.login(server, AppTests.BUYER);
		sqlite = new tianxia_cg_handleSqlite(RuntimeEnvironment.getApplication());
		// A static field kept between tests, reset so that a value left by an earlier test cannot
		// reach the form.
		tianxia_cg_Data.phone = "";
	}

	/** The form for these items, loaded. */
	private ActivityController<tianxia_cg_WriteDingDanActivity> form(String items) {
		final ActivityController<tianxia_cg_WriteDingDanActivity> c = Robolectric
				.buildActivity(tianxia_cg_WriteDingDanActivity.class, new Intent().putExtra("items", items)).setup();
		// Both fields are filled by separate requests (prices and default address), so the form is
		// ready only when both are non-empty.
		await(() -> text(c.get(), R.id.write_dingdan_priceAll).length() > 0 && text(c.get(), R.id.write_dingdan_name).length() > 0);
		return c;
	}

	private JsonObject lastOrder() {
		// Orders are appended, so the last entry is the one the latest submit created.
		return server.state.orders.get(server.state.orders.size() - 1);
	}

	/** An order placed on the server the way the form places it (cash on delivery). */
	private JsonObject placed(String items) throws Exception {
		// The request is synchronous, so the order is in server state when this method returns.
		// The items go Base64-encoded as UTF-8, pay_type 2 (cash on delivery) and an empty
		// inviter.
		new OkHttpClient().newCall(new Request.Builder().url(URL.url_order_add).post(new FormEncodingBuilder()
				.add("uid", AppTests.BUYER).add("sign", AppTests.person().getString("sign", "")).add("pay_type", "2")
				.add("inviter", "").add("items", Base64.getEncoder().encodeToString(items.getBytes(StandardCharsets.UTF_8)))
				.build()).build()).execute();
		return lastOrder();
	}

	private static tianxia_cg_DingDanSuccessActivity detail(JsonObject order) {
		final tianxia_cg_DingDanSuccessActivity d = Robolectric.buildActivity(tianxia_cg_DingDanSuccessActivity.class,
				new Intent().putExtra("card_id", State.s(order, "cart_id"))).setup().get();
		await(() -> text(d, R.id.dd_success_text).length() > 0);
		return d;
	}

	@Test
	public void formShowsThePricedItemsTheDefaultAddressAndEachPayTypesAmounts() {
		tianxia_cg_WriteDingDanActivity f = form(OIL).get();
		assertEquals("张三", text(f, R.id.write_dingdan_name));
		assertEquals("送至 : 上海上海市浦东新区张江镇张江路100号", text(f, R.id.write_dingdan_sendAddress));
		await(() -> text(f, R.id.write_goodsname).equals("金龙鱼花生油 5L"));
		assertEquals("×1", text(f, R.id.write_goodsnum));
		// POS is the default: no 满减, no freight from 100 up
		assertEquals("120.00", text(f, R.id.write_dingdan_priceAll));
		assertEquals("￥0.00", text(f, R.id.wdd_freight));
		// Paying online takes 5.00 off 120.00, giving 115.00. Switching back to cash on delivery
		// restores 120.00, so the discount belongs only to the online pay type.
		f.findViewById(R.id.online_type).performClick();
		assertEquals("115.00", text(f, R.id.write_dingdan_priceAll));
		assertEquals("(已优惠5.00元)", text(f, R.id.yiyouhui));
		f.findViewById(R.id.hd_type).performClick();
		assertEquals("120.00", text(f, R.id.write_dingdan_priceAll));

		f.findViewById(R.id.write_shoppinginfo_btn).performClick();
		Intent list = shadowOf(f).getNextStartedActivity();
		// The item list screen is built from the intent the form started, so it only gets what the
		// form passed in that intent.
		ListView rows = (ListView) Robolectric.buildActivity(tianxia_cg_WDD_ShoppingInfoActivity.class, list).setup().get()
				.findViewById(R.id.wdd_shoppinginfo_list);
		assertEquals("金龙鱼花生油 5L", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.wdd_shopping_info_name)).getText());
		f.findViewById(R.id.write_dingdan_address).performClick();
		Intent addresses = shadowOf(f).getNextStartedActivity();
		assertEquals(Person_AddressListActivity.class.getName(), started(addresses));
		// The "writeDD" value tells the address list that it was opened from the order form.
		assertEquals("writeDD", addresses.getStringExtra("url"));
	}

	@Test
	public void cashOnDeliveryPlacesTheOrderWithItsInviterAndClearsTheCartItCameFrom() {
		LinkedHashMap<String, Integer> cart = new LinkedHashMap<String, Integer>();
		// The server cart holds goods 1 and 4. Only goods 1 is ordered, so only its entry must be
		// removed from the server cart.
		cart.put("1", 2);
		cart.put("4", 1);
		server.state.carts.put(AppTests.BUYER, cart);
		// Goods 1 at 45.00 with quantity 2 gives 90.00. That is under 100, so the cash-on-delivery
		// order below adds 10.00 freight: 90.00 + 10.00 = 100.00.
		tianxia_cg_handleSqlite.insert("1", "金龙鱼东北大米 5kg", "1袋", "45.00", "", 2, "90.00", "5", "", "", "1", "1", "1", "1", "20");
		tianxia_cg_handleSqlite.insert("4", "农夫山泉饮用水 550ml*24", "1箱", "28.00", "", 1, "28.00", "2", "", "", "1", "1", "1", "1", "50");
		sqlite.updateCarCheck("1", "4", "false");
		// With 1 the form treats the order as coming from the cart, and with 0 (see shelfAndCart)
		// as coming from the shelf, which changes whether the cart is cleared after payment.
		tianxia_cg_Data.judgeSC = 1;
		ActivityController<tianxia_cg_WriteDingDanActivity> c = form("[{\"goods_id\":\"1\",\"number\":\"2\"}]");
		tianxia_cg_WriteDingDanActivity f = c.get();

		f.findViewById(R.id.write_inviter).performClick();
		tianxia_cg_InviterActivity inviter = Robolectric
				.buildActivity(tianxia_cg_InviterActivity.class, shadowOf(f).getNextStartedActivity()).setup().get();
		((EditText) inviter.findViewById(R.id.inviter_edit_text)).setText("12345");
		// An unknown inviter number shows the not-found view and keeps the screen open. A known
		// number, used next, closes it.
		inviter.findViewById(R.id.inviter_btn).performClick();
		assertEquals(View.VISIBLE, inviter.findViewById(R.id.inviter_nonentity).getVisibility());
		assertFalse(inviter.isFinishing());
		((EditText) inviter.findViewById(R.id.inviter_edit_text)).setText("13912345678");
		inviter.findViewById(R.id.inviter_btn).performClick();
		assertTrue(inviter.isFinishing());
		// The form only shows the new inviter after it is resumed, so the test runs the lifecycle
		// steps a return from the inviter screen would.
		c.pause().stop().restart().resume();
		assertEquals("13912345678", text(f, R.id.write_dingdan_invitephone));

		f.findViewById(R.id.hd_type).performClick();
		f.findViewById(R.id.write_tijiao_btn).performClick();
		// Waiting for the title dialog as well as the order makes sure the success path, and not
		// only the request, has run.
		await(() -> server.state.orders.size() == 1 && ShadowDialog.getLatestDialog() instanceof TilteDialog);
		JsonObject order = lastOrder();
		assertEquals("2/0/1001/2001/13912345678", State.s(order, "pay_type") + "/" + State.s(order, "status") + "/"
				+ State.s(order, "uid") + "/" + State.s(order, "seller_uid") + "/" + State.s(order, "inviter"));
		assertEquals("90.00+10.00=100.00", State.s(order, "cost_price") + "+" + State.s(order, "freight_price") + "="
				+ State.s(order, "pay_price"));
		assertEquals("[4]", cart.keySet().toString());
		assertEquals("订单提交成功!", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText());
		confirm();
		assertTrue(f.isFinishing());
		// Result code 1 tells the screen that opened the form that a cash order was placed.
		assertEquals(1, shadowOf(f).getResultCode());
		// Locally only the ordered goods 1 is removed from the cart table, and the unordered goods
		// 4 stays.
		assertEquals(1, tianxia_cg_handleSqlite.queryShopping("1").size());
		assertEquals("4", tianxia_cg_handleSqlite.queryShopping("1").get(0).getGoods_id());
	}

	/** A shelf row of goods 2 (86.00) with quantity 3, selected, and a checked cart row of goods 4. */
	private void shelfAndCart() {
		tianxia_cg_handleSqlite.insert("4", "农夫山泉饮用水 550ml*24", "1箱", "28.00", "", 1, "28.00", "2", "", "", "1", "1", "1", "1", "50");
		tianxia_cg_Goods g = new tianxia_cg_Goods();
		g.setGoods_id("2");
		g.setGoods_price("86.00");
		g.setGoods_price_difference("9");
		tianxia_cg_handleSqlite.insertQD(g, RuntimeEnvironment.getApplication());
		// Quantity 3 at 86.00 gives 258.00, the amount stored on the shelf row.
		sqlite.updateCaigouQdNum("2", 3, "258.00", "1");
		tianxia_cg_handleSqlite.updateCQisSelect("2", "1", 1);
		tianxia_cg_Data.judgeSC = 0;
	}

	/** Submits online payment; the UnionPay stand-in's answer goes back to the form. */
	private tianxia_cg_WriteDingDanActivity payOnline() {
		final tianxia_cg_WriteDingDanActivity f = form("[{\"goods_id\":\"2\",\"number\":\"3\"}]").get();
		f.findViewById(R.id.online_type).performClick();
		f.findViewById(R.id.write_tijiao_btn).performClick();
		// Submitting online places the order first and then starts payment for a result, so the
		// wait ends once the payment activity has been requested.
		await(() -> shadowOf(f).peekNextStartedActivityForResult() != null);
		IntentForResult pay = shadowOf(f).getNextStartedActivityForResult();
		assertEquals(PayActivity.class.getName(), started(pay.intent));
		// The payment screen gets the order's tn, the payment reference the server stored with the
		// order.
		assertEquals(State.s(lastOrder(), "tn"), pay.intent.getStringExtra("tn"));
		// the shelf row the order came from is emptied
		assertEquals("0", tianxia_cg_handleSqlite.selectcart("1").get(0).getNumber());
		PayActivity stand = Robolectric.buildActivity(PayActivity.class, pay.intent).setup().get();
		// The payment activity's result code and intent are fed back to the form, as would happen
		// when it finished on a device.
		shadowOf(f).receiveResult(pay.intent, shadowOf(stand).getResultCode(), shadowOf(stand).getResultIntent());
		return f;
	}

	@Test
	public void onlinePayGoesThroughUnionPayAndItsUnpaidAnswerOpensMyOrders() {
		shelfAndCart();
		tianxia_cg_WriteDingDanActivity f = payOnline();
		assertTrue(f.isFinishing());
		// Result code 3, together with opening the orders screen, is what the form does when the
		// payment answer is not a success.
		assertEquals(3, shadowOf(f).getResultCode());
		assertEquals(Person_OrdersActivity.class.getName(), started(shadowOf(f).getNextStartedActivity()));
		// The order stays online-paid and unpaid, and its cart_id is kept in a static field for
		// the orders screen.
		assertEquals("1/0", State.s(lastOrder(), "pay_type") + "/" + State.s(lastOrder(), "pay_status"));
		assertEquals(State.s(lastOrder(), "cart_id"), tianxia_cg_Data.cart_id);
	}

	@Test
	public void aPaidAnswerMarksTheOrderPaidAndLeavesTheCartAloneForAShelfOrder() {
		shelfAndCart();
		// Makes the next PayActivity report success, so the form confirms the payment with the
		// server.
		PayActivity.setNextResult("success");
		payOnline();
		await(() -> State.s(lastOrder(), "pay_status").equals("1"));
		assertEquals("订单支付成功！", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText());
		// For a shelf order the cart row of goods 4 is left in place even after a successful
		// payment.
		assertEquals(1, tianxia_cg_handleSqlite.queryShopping("1").size());
	}

	@Test
	public void withoutADefaultAddressOrWithTheServersRefusalNoOrderIsPlaced() {
		// Status 0 takes away the buyer's only default address, so the form cannot fill in a
		// consignee.
		server.state.addressesOf(AppTests.BUYER).get(0).addProperty("status", "0");
		final tianxia_cg_WriteDingDanActivity f = Robolectric
				.buildActivity(tianxia_cg_WriteDingDanActivity.class, new Intent().putExtra("items", OIL)).setup().get();
		await(() -> shadowOf(f).peekNextStartedActivity() != null && text(f, R.id.write_dingdan_priceAll).length() > 0);
		Intent ask = shadowOf(f).getNextStartedActivity();
		assertEquals(Dialog.class.getName(), started(ask));
		assertEquals("请选择地址", ask.getStringExtra("dialog"));
		f.findViewById(R.id.write_tijiao_btn).performClick();
		// The submit prompt differs from the load prompt only by the trailing exclamation mark,
		// which tells the two dialogs apart.
		assertEquals("请选择地址!", shadowOf(f).getNextStartedActivity().getStringExtra("dialog"));

		server.state.addressesOf(AppTests.BUYER).get(0).addProperty("status", "1");
		final tianxia_cg_WriteDingDanActivity g = form(OIL).get();
		// Stock is set to zero after the form loaded, so the refusal comes from the server at
		// submit time rather than from the form.
		server.state.find("goods", "goods_id", "3").addProperty("stock", "0");
		g.findViewById(R.id.write_tijiao_btn).performClick();
		await(() -> shadowOf(g).peekNextStartedActivity() != null);
		assertEquals("金龙鱼花生油 5L 库存不足", shadowOf(g).getNextStartedActivity().getStringExtra("dialog"));
		assertTrue(server.state.orders.isEmpty());
		assertFalse(g.isFinishing());
	}

	@Test
	public void detailShowsTheOrderAndCancelChangesItOnTheServer() throws Exception {
		// Goods 1 twice at 45.00 plus goods 4 at 28.00 gives 118.00. That is at or above 100, so
		// there is no freight and both price fields show 118.00.
		JsonObject order = placed("[{\"goods_id\":\"1\",\"number\":\"2\"},{\"goods_id\":\"4\",\"number\":\"1\"}]");
		tianxia_cg_DingDanSuccessActivity d = detail(order);
		assertEquals(State.s(order, "cart_id"), text(d, R.id.dd_success_ddnum));
		assertEquals("待发货/张三/货到现金支付/￥118.00/￥118.00", text(d, R.id.dd_success_text) + "/" + text(d, R.id.dd_success_name)
				+ "/" + text(d, R.id.dd_success_zhifufangshi) + "/" + text(d, R.id.dd_success_price) + "/"
				+ text(d, R.id.dd_success_price2));
		// Buy again is hidden while the order is still waiting to ship.
		assertEquals(View.GONE, d.findViewById(R.id.dd_success_buy).getVisibility());
		d.findViewById(R.id.dd_success_btn).performClick();
		ListView rows = (ListView) Robolectric.buildActivity(tianxia_cg_DDS_ShoppingInfoActivity.class,
				shadowOf(d).getNextStartedActivity()).setup().get().findViewById(R.id.wdd_shoppinginfo_list);
		assertEquals(2, rows.getAdapter().getCount());
		d.findViewById(R.id.dd_success_guwen).performClick();
		assertEquals(Person_CounselorActivity.class.getName(), started(shadowOf(d).getNextStartedActivity()));

		d.findViewById(R.id.dd_success_delete).performClick();
		confirm();
		// Cancelling closes the detail only after the server answers, and it sets the static
		// refresh flag so the order list reloads.
		await(() -> d.isFinishing());
		assertEquals("2", State.s(order, "status"));
		assertEquals(1, tianxia_cg_Data.refresh);
	}

	@Test
	public void confirmReceiptFinishesAShippedOrderAndBuyAgainOpensTheForm() throws Exception {
		JsonObject order = placed(OIL);
		// The order is marked shipped in server state so the detail offers confirm receipt.
		order.addProperty("status", "3");
		final tianxia_cg_DingDanSuccessActivity shipped = detail(order);
		assertEquals("已发货", text(shipped, R.id.dd_success_text));
		shipped.findViewById(R.id.dd_success_affirm).performClick();
		await(() -> shipped.isFinishing());
		// Confirming receipt moves a shipped order (status 3) to finished (status 1).
		assertEquals("1", State.s(order, "status"));

		tianxia_cg_DingDanSuccessActivity done = detail(order);
		assertEquals("已完成", text(done, R.id.dd_success_text));
		done.findViewById(R.id.dd_success_buy).performClick();
		Intent again = shadowOf(done).getNextStartedActivity();
		assertEquals(tianxia_cg_WriteDingDanActivity.class.getName(), started(again));
		// Buy again passes on the order's items unchanged, as the same JSON the form was first
		// given.
		assertEquals(OIL, again.getStringExtra("items"));
		assertTrue(done.isFinishing());
	}

	@Test
	public void theServerRefusesWhatTheOrdersStateNoLongerAllows() throws Exception {
		JsonObject order = placed(OIL);
		tianxia_cg_DingDanSuccessActivity d = detail(order);
		// shipped while the detail was open
		order.addProperty("status", "3");
		// The detail still offers cancel because it was loaded before the change, but the server
		// checks the current status and refuses.
		d.findViewById(R.id.dd_success_delete).performClick();
		confirm();
		await(() -> "该订单不能取消".equals(toast()));
		assertFalse(d.isFinishing());
		assertEquals("3", State.s(order, "status"));

		// An order id the server does not have gives its own message instead of an empty detail.
		Robolectric.buildActivity(tianxia_cg_DingDanSuccessActivity.class, new Intent().putExtra("card_id", "0")).setup();
		await(() -> "订单不存在".equals(toast()));
	}

	@Test
	public void formNetworkErrorsCloseTheDialogAndSaySo() {
		server.down.add("/address/default");
		// Dropping the default-address request fails the form's load. failsWithNoNetwork wraps the
		// action, and by this test's name it expects the dialog closed and the no-network toast.
		AppTests.failsWithNoNetwork(() -> Robolectric.buildActivity(tianxia_cg_WriteDingDanActivity.class, new Intent().putExtra("items", OIL)).setup());
		server.down.clear();
		final tianxia_cg_WriteDingDanActivity f = form(OIL).get();
		server.down.add("/order/add");
		// A failed submit creates no order on the server.
		AppTests.failsWithNoNetwork(() -> f.findViewById(R.id.write_tijiao_btn).performClick());
		assertTrue(server.state.orders.isEmpty());
	}

	@Test
	public void detailNetworkErrorsCloseTheDialogAndSaySo() throws Exception {
		final JsonObject order = placed(OIL);
		server.down.add("/order/item");
		// Dropping the order-item request fails the detail's load.
		AppTests.failsWithNoNetwork(() -> Robolectric.buildActivity(tianxia_cg_DingDanSuccessActivity.class,
				new Intent().putExtra("card_id", State.s(order, "cart_id"))).setup());
		server.down.clear();
		final tianxia_cg_DingDanSuccessActivity d = detail(order);
		server.down.add("/order/cancel");
		// The cancel needs its confirm tap inside the wrapped action, because the request only
		// starts after confirming.
		AppTests.failsWithNoNetwork(() -> {
			d.findViewById(R.id.dd_success_delete).performClick();
			confirm();
		});
		assertFalse(d.isFinishing());

		order.addProperty("status", "3");
		final tianxia_cg_DingDanSuccessActivity shipped = detail(order);
		server.down.add("/order/finish");
		AppTests.failsWithNoNetwork(() -> shipped.findViewById(R.id.dd_success_affirm).performClick());
		// The failed confirm-receipt request leaves the order shipped.
		assertEquals("3", State.s(order, "status"));
	}
}
