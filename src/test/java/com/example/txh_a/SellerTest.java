/*
 * Robolectric tests cover the seller's side of the shop against a local ShopServer with a seller
 * logged in: order tabs, order detail actions, sales income and ranking, and the stock list. order
 * builds buyer orders straight into the server state. The tests then open a screen, settle or
 * await its replies, and read views through the helpers shownList, rows, lines and icon. The
 * server's down set and a stale sign stored in preferences are used to make requests fail or be
 * refused. Order objects stay live after they are added, so a test can read the status the server
 * wrote back.
 */
package com.example.txh_a;

import static com.example.txh_a.AppTests.await;
import static com.example.txh_a.AppTests.started;
import static com.example.txh_a.AppTests.text;
import static com.example.txh_a.AppTests.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cg.tianxia_Entity.tianxia_cg_Data;
import com.cg.tianxia_Utils.TimeTool;
import com.evlezo.graph.tianxia_cg_SellerInfos;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import shopserver.ShopServer;
import shopserver.State;

/** The seller's orders by tab (L1), an order shipped or cancelled (L2), sales income and ranking (L3), the stock (L4). */
@RunWith(RobolectricTestRunner.class)
public class SellerTest {

	/**
	 * Rebuilt for each test. Orders are added to its state, and paths listed in its down set fail.
	 */
	private ShopServer server;
	/**
	 * Today's date as yyyy-MM-dd, taken once per test instance. It is the date the sales screen
	 * uses by default and the day the ranking orders are dated.
	 */
	private final String today = TimeTool.getDataTime("yyyy-MM-dd");

	@Before
	public void setUp() {
		// Logging in as the seller before any screen is built means the first requests are made as
		// the seller.
		server = AppTests.server();
		AppTests.login(server, AppTests.SELLER);
	}

	/** A buyer's order of the model in State (cart_id A1, A2...): number of one seed goods at its price; online ones paid. */
	private JsonObject order(String status, String payType, String time, String goodsId, int number) {
		// Looks up the seed goods so the line item copies its name and price.
		JsonObject g = server.state.find("goods", "goods_id", goodsId);
		// The total is price times number, computed with BigDecimal so no binary rounding creeps
		// in. For example, goods "1" at 45.00 times 2 gives 90.00, and goods "4" at 28.00 times 3
		// gives 84.00.
		String total = new BigDecimal(State.s(g, "price")).multiply(new BigDecimal(number)).toPlainString();
		JsonObject item = new JsonObject();
		item.addProperty("goods_id", goodsId);
		item.addProperty("name", State.s(g, "name"));
		item.addProperty("price", State.s(g, "price"));
		item.addProperty("number", String.valueOf(number));
		item.addProperty("img_thumb", ShopServer.img("goods_" + goodsId));
		item.addProperty("total_price", total);
		JsonArray list = new JsonArray();
		list.add(item);
		JsonObject o = new JsonObject();
		// The cart id counts on from the orders already stored, so the first order of a test is
		// A1. Only pay type "1" is marked paid and has its total as online_price. Every other pay
		// type puts the total in offline_price.
		String[][] fields = { { "cart_id", "A" + (server.state.orders.size() + 1) }, { "uid", AppTests.BUYER },
				{ "seller_uid", AppTests.SELLER }, { "status", status }, { "pay_status", payType.equals("1") ? "1" : "0" },
				{ "pay_type", payType }, { "tn", "" }, { "add_time", time }, { "cost_price", total }, { "activity_price", "0.00" },
				{ "freight_price", "0.00" }, { "pay_price", total }, { "online_price", payType.equals("1") ? total : "0.00" },
				{ "offline_price", payType.equals("1") ? "0.00" : total }, { "name", "张三" }, { "nickname", "张三" },
				{ "phone", "13800000001" }, { "address", "上海上海市浦东新区张江镇张江路100号" }, { "shop_name", "张记小卖部" } };
		for (String[] f : fields) {
			o.addProperty(f[0], f[1]);
		}
		o.add("list", list);
		// Appending to the server's list makes the order visible to the next request. The returned
		// object is the stored one, so later edits to it reach the server.
		server.state.orders.add(o);
		return o;
	}

	/**
	 * The "type" extra picks the tab the screen opens on. Settling lets the first page arrive
	 * before the test reads rows.
	 */
	private ActivityController<Person_WholesaleordersActivity> ordersScreen(String type) {
		ActivityController<Person_WholesaleordersActivity> c = Robolectric
				.buildActivity(Person_WholesaleordersActivity.class, new Intent().putExtra("type", type)).setup();
		AppTests.settle();
		return c;
	}

	/** The order list of the tab shown. */
	private static ListView shownList(Activity a) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.mViewPager);
		// Takes the fragment at the pager's current item and looks up its order list inside that
		// fragment's view.
		return (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView()
				.findViewById(R.id.list_myoders);
	}

	/** The cart ids of the rows the shown tab lists. */
	private static List<String> rows(Activity a) {
		ListView list = shownList(a);
		// The header wrapper is removed, and every loaded item is rendered through getView. This
		// counts all loaded rows, not just the attached ones.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			ids.add(((TextView) rows.getView(i, null, list).findViewById(R.id.indent_item_carid)).getText().toString());
		}
		return ids;
	}

	private tianxia_cg_SellerInfos detail(Intent intent) {
		final tianxia_cg_SellerInfos d = Robolectric.buildActivity(tianxia_cg_SellerInfos.class, intent).setup().get();
		// A non-empty order id field is the sign that the order's detail has loaded.
		await(() -> text(d, R.id.indent_info_carid).length() > 0);
		return d;
	}

	/** Clicks a button of the detail and confirms its dialog. */
	private static void confirm(Activity d, int button) {
		d.findViewById(button).performClick();
		// AppTests.confirm handles the confirmation dialog that the button click opens.
		AppTests.confirm();
	}

	private static Sales_StatisticsActivity sales(String type) {
		Sales_StatisticsActivity s = Robolectric
				.buildActivity(Sales_StatisticsActivity.class, new Intent().putExtra("type", type)).setup().get();
		// The progress bar going to GONE marks that the first load has finished.
		await(() -> s.findViewById(R.id.native_progress_bar).getVisibility() == View.GONE);
		return s;
	}

	/** Picks a date (month from 0) in the dialog the date field opens. */
	private static void pick(Activity s, int field, int year, int month, int day) {
		s.findViewById(field).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.datePickerStart)).updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling applies the picked date to the field before the caller reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the sales list shows: each day, then each of its rows as "text money". */
	private static List<String> lines(Activity s) {
		ExpandableListView list = (ExpandableListView) s.findViewById(R.id.listdate);
		ExpandableListAdapter a = list.getExpandableListAdapter();
		List<String> lines = new ArrayList<String>();
		for (int g = 0; g < a.getGroupCount(); g++) {
			// Each group contributes its value as a line, followed by one line for each child row.
			lines.add(String.valueOf(a.getGroup(g)));
			for (int c = 0; c < a.getChildrenCount(g); c++) {
				View row = a.getChildView(g, c, false, null, list);
				lines.add(((TextView) row.findViewById(R.id.childtext)).getText() + " "
						+ ((TextView) row.findViewById(R.id.money)).getText());
			}
		}
		return lines;
	}

	private static int icon(Activity s, int group, int child) {
		ExpandableListView list = (ExpandableListView) s.findViewById(R.id.listdate);
		View row = list.getExpandableListAdapter().getChildView(group, child, false, null, list);
		// Returns the drawable resource the row icon was created from, so tests can compare it
		// with R.drawable ids.
		return shadowOf(((ImageView) row.findViewById(R.id.childimg)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void aBuyersOrderShowsInTheSellersTabs() {
		order("0", "2", "2024-05-01 10:00:00", "1", 2);
		// This one is online but marked unpaid, and it must stay out of the to-ship tab.
		order("0", "1", "2024-05-02 10:00:00", "3", 1).addProperty("pay_status", "0");
		order("3", "3", "2024-05-03 10:00:00", "4", 3);
		order("1", "2", "2024-05-04 10:00:00", "6", 1);
		// Type "3" opens on the to-ship tab, which lists only A1: status "0" and cash on delivery.
		Activity a = ordersScreen("3").get();
		assertEquals("待发货", text(a, R.id.tv_sellerorder));
		assertEquals(Arrays.asList("订单号:A1"), rows(a));
		// Position 1 in the header adapter is the first order, because the header takes position
		// 0.
		View row = ((HeaderViewListAdapter) shownList(a).getAdapter()).getView(1, null, shownList(a));
		assertEquals("金龙鱼", ((TextView) row.findViewById(R.id.indent_item_brand)).getText().toString());
		assertEquals("2024-05-01 10:00:00", ((TextView) row.findViewById(R.id.indent_item_time)).getText().toString());
		String[][] tabs = { { "全部订单", "订单号:A4 订单号:A3 订单号:A2 订单号:A1" }, { "已发货", "订单号:A3" }, { "已完成", "订单号:A4" } };
		// The tabs are looked up by the literal view ids 0, 2 and 3. The all tab lists newest
		// first, status "3" shows under shipped and status "1" under done.
		int[] ids = { 0, 2, 3 };
		for (int i = 0; i < ids.length; i++) {
			a.findViewById(ids[i]).performClick();
			AppTests.settle();
			assertEquals(tabs[i][0], text(a, R.id.tv_sellerorder));
			assertEquals(tabs[i][1], String.join(" ", rows(a)));
		}
	}

	@Test
	public void theAllTabLoadsTenOrdersAPage() {
		for (int i = 1; i <= 12; i++) {
			order("0", "2", String.format("2024-05-%02d 10:00:00", i), "1", 1);
		}
		final Activity a = ordersScreen("0").get();
		// The first page holds ten orders, newest first, so A12 comes first.
		assertEquals(10, rows(a).size());
		assertEquals("订单号:A12", rows(a).get(0));
		// The footer click loads the remaining two orders. The next click finds no more, shows a
		// toast and hides the footer.
		shownList(a).findViewById(R.id.xlistview_footer_content).performClick();
		await(() -> rows(a).size() == 12);
		shownList(a).findViewById(R.id.xlistview_footer_content).performClick();
		await(() -> "到底了".equals(toast()));
		assertEquals(View.GONE, shownList(a).findViewById(R.id.xlistview_footer_content).getVisibility());
	}

	@Test
	public void shippingMovesTheOrderToShippedForTheBuyerToo() {
		JsonObject o = order("0", "2", "2024-05-01 10:00:00", "1", 2);
		ActivityController<Person_WholesaleordersActivity> list = ordersScreen("3");
		shownList(list.get()).performItemClick(null, 1, 0);
		Intent opened = shadowOf(list.get()).getNextStartedActivity();
		assertEquals(tianxia_cg_SellerInfos.class.getName(), started(opened));
		tianxia_cg_SellerInfos d = detail(opened);
		assertEquals("未发货订单", text(d, R.id.indent_info_title));
		assertEquals("订单号 : A1", text(d, R.id.indent_info_carid));
		assertEquals("货到现金支付", text(d, R.id.indent_info_paytype));
		// 90.00 is 45.00 times 2.
		assertEquals("90.00", text(d, R.id.indent_info_paytotal));

		// Confirming ship sets the server status from "0" to "3" and updates both the title and
		// the buttons.
		confirm(d, R.id.seller_indent_OK);
		await(() -> "已发货(等待买家收货)".equals(text(d, R.id.indent_info_title)));
		assertEquals("该订单已发货", text(d, R.id.seller_indent_NO));
		assertEquals(View.GONE, d.findViewById(R.id.seller_indent_OK).getVisibility());
		assertEquals("3", State.s(o, "status"));
		// back on the list, the to-ship tab reloads without it
		list.pause().resume();
		await(() -> ((View) shownList(list.get()).getParent()).findViewById(R.id.ll_no_order).isShown());

		AppTests.login(server, AppTests.BUYER);
		// The buyer's screen takes the id under "card_id" and must show the order as shipped.
		Activity buyer = Robolectric.buildActivity(tianxia_cg_DingDanSuccessActivity.class, new Intent().putExtra("card_id", "A1"))
				.setup().get();
		await(() -> "已发货".equals(text(buyer, R.id.dd_success_text)));
	}

	@Test
	public void cancellingCancelsTheOrder() {
		JsonObject o = order("0", "3", "2024-05-01 10:00:00", "4", 3);
		tianxia_cg_SellerInfos d = detail(new Intent().putExtra("cart_id", "A1"));
		assertEquals("货到POS机支付", text(d, R.id.indent_info_paytype));
		// 84.00 is 28.00 times 3.
		assertEquals("84.00", text(d, R.id.indent_info_paytotal));
		// Cancelling sets the server status to "2".
		confirm(d, R.id.seller_indent_NO);
		await(() -> "已取消".equals(text(d, R.id.indent_info_title)));
		assertEquals("该订单已取消", text(d, R.id.seller_indent_NO));
		assertEquals("2", State.s(o, "status"));
	}

	@Test
	public void anOrderNotPaidOnlineYetIsNotShipped() {
		// Pay type "1" with pay_status "0" means the buyer has not paid online yet. Shipping it is
		// refused with a toast, and the status stays "0".
		JsonObject o = order("0", "1", "2024-05-01 10:00:00", "3", 1);
		o.addProperty("pay_status", "0");
		tianxia_cg_SellerInfos d = detail(new Intent().putExtra("cart_id", "A1"));
		confirm(d, R.id.seller_indent_OK);
		await(() -> "买家尚未付款".equals(toast()));
		assertEquals("未发货订单", text(d, R.id.indent_info_title));
		assertEquals("0", State.s(o, "status"));
	}

	@Test
	public void incomeListsTheOrdersOfTheRangeByDayAndPayType() {
		order("0", "2", "2024-05-01 09:00:00", "1", 2);
		order("3", "1", "2024-05-02 10:00:00", "3", 1);
		order("1", "3", "2024-05-02 11:00:00", "4", 3);
		order("2", "2", "2024-05-02 12:00:00", "1", 1);
		order("0", "2", "2024-05-03 09:00:00", "1", 1);
		Sales_StatisticsActivity s = sales("sellermarket");
		assertEquals("销售收入", text(s, R.id.titletext));
		// The range covers the first two days. A4 (status "2") and A5 (the third day) drop out,
		// and the newest day is listed first.
		pick(s, R.id.startTime, 2024, 4, 1);
		pick(s, R.id.endtime, 2024, 4, 2);
		assertEquals("起 2024-05-01", text(s, R.id.startTime));
		s.findViewById(R.id.query).performClick();
		await(() -> lines(s).size() == 5);
		assertEquals(Arrays.asList("2024-05-02", "A3 应收: 84.00", "A2 应收: 120.00", "2024-05-01", "A1 应收: 90.00"), lines(s));
		// A3, paid by POS, shows the cash icon. A2, paid online, shows the online icon.
		assertEquals(R.drawable.cash_on_delivery, icon(s, 0, 0));
		assertEquals(R.drawable.online_payment, icon(s, 0, 1));

		// The online filter keeps only A2. Flat position 1 is A2's row under its day header.
		s.findViewById(R.id.online_payment).performClick();
		await(() -> lines(s).size() == 2);
		assertEquals(Arrays.asList("2024-05-02", "A2 应收: 120.00"), lines(s));
		((ExpandableListView) s.findViewById(R.id.listdate)).performItemClick(null, 1, 0);
		assertEquals("A2", shadowOf(s).getNextStartedActivity().getStringExtra("cart_id"));

		// Both dates move to a later month that has no orders, so the hint shows and the list is
		// empty.
		pick(s, R.id.endtime, 2024, 5, 2);
		pick(s, R.id.startTime, 2024, 5, 1);
		s.findViewById(R.id.query).performClick();
		await(() -> s.findViewById(R.id.tishi).getVisibility() == View.VISIBLE);
		assertEquals(0, lines(s).size());
	}

	@Test
	public void theDateDialogsOpenOnTheShownDateAndRefuseAnEndBeforeTheStart() {
		Sales_StatisticsActivity s = sales("sellermarket");
		s.findViewById(R.id.startTime).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		DatePicker picker = (DatePicker) dialog.findViewById(R.id.datePickerStart);
		// The dialog opens on today's date. DatePicker months count from 0, hence the plus one.
		assertEquals(today, String.format("%d-%02d-%02d", picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth()));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("起 " + today, text(s, R.id.startTime));

		// An end date before the start date is refused with a toast, and the end field keeps
		// today.
		pick(s, R.id.endtime, 2000, 0, 1);
		assertEquals("截止日期不能小于起始日期", toast());
		assertEquals("止 " + today, text(s, R.id.endtime));
	}

	@Test
	public void theRankingOrdersTheGoodsSoldByAmount() {
		order("0", "2", today + " 09:00:00", "4", 3);
		order("0", "2", today + " 10:00:00", "1", 2);
		order("3", "1", today + " 11:00:00", "3", 1);
		order("0", "3", today + " 12:00:00", "4", 1);
		Sales_StatisticsActivity s = sales("sellerRankingList");
		assertEquals("销售排行榜", text(s, R.id.titletext));
		// Goods are ranked by money, not count. Goods "3" gives 120.00 from 1 unit, goods "4"
		// gives 4 times 28.00 = 112.00, and goods "1" gives 2 times 45.00 = 90.00. The order with
		// status "3" is counted too.
		assertEquals(Arrays.asList(today, "金龙鱼花生油 5L 销售数量: 1", "农夫山泉饮用水 550ml*24 销售数量: 4",
				"金龙鱼东北大米 5kg 销售数量: 2"), lines(s));
	}

	@Test
	public void pullingUpLoadsTheNextPageAndPullingDownFinishes() {
		for (int i = 1; i <= 12; i++) {
			order("0", "2", String.format("%s %02d:00:00", today, i), "1", 1);
		}
		final Sales_StatisticsActivity s = sales("sellermarket");
		// Eleven lines are the one day header plus a first page of ten orders.
		assertEquals(11, lines(s).size());
		ExpandableListView list = (ExpandableListView) s.findViewById(R.id.listdate);
		list.setSelection(10);
		AppTests.settle();
		// After scrolling to the bottom, a drag from y 500 up to 100 loads the next page, giving 1
		// + 12 = 13 lines. The oldest order, A1, ends the list at 45.00 for its single unit.
		AppTests.drag(s.findViewById(R.id.refresh_view), 500, 100);
		await(() -> lines(s).size() == 13);
		assertEquals("A1 应收: 45.00", lines(s).get(12));
		// Letting one second pass runs the refresh view's delayed reset before the next drag.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

		// pulling down only finishes: nothing is reloaded
		list.setSelection(0);
		AppTests.settle();
		AppTests.drag(s.findViewById(R.id.refresh_view), 100, 500);
		// The state text changes right after the drag, and after a second it returns to its idle
		// text, with the line count unchanged.
		assertEquals("刷新成功", text(s, R.id.state_tv));
		AppTests.settle();
		assertEquals(13, lines(s).size());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("下拉刷新", text(s, R.id.state_tv));
	}

	@Test
	public void aRefusedSessionShowsNoSales() {
		AppTests.person().edit().putString("sign", "stale").commit();
		Sales_StatisticsActivity s = Robolectric
				.buildActivity(Sales_StatisticsActivity.class, new Intent().putExtra("type", "sellermarket")).setup().get();
		// With a stale sign, the hint shows and no lines are listed.
		await(() -> s.findViewById(R.id.tishi).getVisibility() == View.VISIBLE);
		assertEquals(0, lines(s).size());
	}

	@Test
	public void theStockListShowsTheSellersGoodsAndStock() {
		CommodityStocks a = Robolectric.buildActivity(CommodityStocks.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.listview);
		// The stock list shows six goods. Row 1 shows its name and a stock of 8.
		await(() -> list.getAdapter().getCount() == 6);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("金龙鱼长粒香米 10kg", ((TextView) row.findViewById(R.id.stocks_title)).getText().toString());
		assertEquals("库存:8", ((TextView) row.findViewById(R.id.stocks_val)).getText().toString());
	}

	@Test
	public void aRefusedSessionShowsTheServersMessageForTheStock() {
		AppTests.person().edit().putString("sign", "stale").commit();
		CommodityStocks a = Robolectric.buildActivity(CommodityStocks.class).setup().get();
		// When the session is refused, the server's message is shown as a toast and the list stays
		// empty.
		await(() -> "请先登录".equals(toast()));
		assertEquals(0, ((ListView) a.findViewById(R.id.listview)).getAdapter().getCount());
	}

	@Test
	public void anOrderShipOrCancelTheNetworkDropsClosesTheDialogAndSaysSo() {
		JsonObject o = order("0", "2", "2024-05-01 10:00:00", "1", 2);
		// With the detail path down, the screen shows the app's noNetWork string as a toast.
		server.down.add("/agent/item");
		tianxia_cg_SellerInfos unloaded = Robolectric
				.buildActivity(tianxia_cg_SellerInfos.class, new Intent().putExtra("cart_id", "A1")).setup().get();
		String noNetWork = unloaded.getString(R.string.noNetWork);
		await(() -> noNetWork.equals(toast()));

		server.down.clear();
		tianxia_cg_SellerInfos d = detail(new Intent().putExtra("cart_id", "A1"));
		// Ship and cancel both fail. Each closes its spinner and shows the same toast, and the
		// order keeps title "0" and status "0".
		server.down.add("/agent/send");
		server.down.add("/agent/cancel");
		confirm(d, R.id.seller_indent_OK);
		await(() -> !AppTests.spinning());
		assertEquals(noNetWork, toast());
		confirm(d, R.id.seller_indent_NO);
		await(() -> !AppTests.spinning());
		assertEquals(noNetWork, toast());
		assertEquals("未发货订单", text(d, R.id.indent_info_title));
		assertEquals("0", State.s(o, "status"));
	}

	@Test
	public void aFailedOrRefusedLoadClosesItsSpinnersSaysSoAndThePageLoadsOnTheNextPull() {
		for (int i = 1; i <= 12; i++) {
			order("0", "2", String.format("2024-05-%02d 10:00:00", i), "1", 1);
		}
		// the first page fails, then a refused session: each closes the dialog
		server.down.add("/agent/list");
		ordersScreen("0");
		await(() -> "网络连接失败，请检查网络".equals(toast()));
		assertFalse(AppTests.spinning());
		server.down.clear();
		AppTests.person().edit().putString("sign", "stale").commit();
		final Activity refused = ordersScreen("0").get();
		await(() -> ((View) shownList(refused).getParent()).findViewById(R.id.ll_no_order).isShown());
		assertFalse(AppTests.spinning());

		AppTests.login(server, AppTests.SELLER);
		final Activity a = ordersScreen("0").get();
		await(() -> rows(a).size() == 10);
		// a next page that fails stops the footer and is asked for again on the next pull
		server.down.add("/agent/list");
		// Counting toasts instead of comparing their text catches a new toast even when it repeats
		// the last one.
		final int shown = ShadowToast.shownToastCount();
		shownList(a).findViewById(R.id.xlistview_footer_content).performClick();
		await(() -> ShadowToast.shownToastCount() > shown);
		// The failed page hides the footer progress bar. The next click asks for the same page
		// again and reaches 12 rows.
		assertEquals(View.GONE, shownList(a).findViewById(R.id.xlistview_footer_progressbar).getVisibility());
		server.down.clear();
		shownList(a).findViewById(R.id.xlistview_footer_content).performClick();
		await(() -> rows(a).size() == 12);
	}

	@Test
	public void aReloadShowsTheServersOrdersOnceAndPagesAgain() {
		ActivityController<Person_WholesaleordersActivity> c = ordersScreen("3");
		final Activity a = c.get();
		final View none = ((View) shownList(a).getParent()).findViewById(R.id.ll_no_order);
		await(() -> none.isShown());
		for (int i = 1; i <= 12; i++) {
			order("0", "2", String.format("2024-05-%02d 10:00:00", i), "1", 1);
		}
		// back from an order: the hint goes and the next page loads again
		tianxia_cg_Data.refresh = 1;
		c.pause().resume();
		await(() -> rows(a).size() == 10);
		assertEquals(View.GONE, none.getVisibility());
		shownList(a).findViewById(R.id.xlistview_footer_content).performClick();
		await(() -> rows(a).size() == 12);

		// shown again while its first page is still on the way: one dialog, each order once
		ViewPager pager = (ViewPager) a.findViewById(R.id.mViewPager);
		Fragment tab = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
		// Two visible hints in a row while the first page is still on its way must end with one
		// dialog closed and ten rows, not duplicates.
		tab.setUserVisibleHint(true);
		tab.setUserVisibleHint(true);
		await(() -> !AppTests.spinning());
		AppTests.settle();
		assertEquals(10, rows(a).size());

		// all shipped: the reload leaves no row behind the hint
		for (JsonObject o : server.state.orders) {
			// The live order objects are set to shipped, so the to-ship reload returns nothing. No
			// row remains and the hint shows again.
			o.addProperty("status", "3");
		}
		tianxia_cg_Data.refresh = 1;
		c.pause().resume();
		await(() -> rows(a).isEmpty());
		assertEquals(View.VISIBLE, none.getVisibility());
	}

	@Test
	public void anAnswerAfterTheScreenIsGoneIsDropped() {
		order("0", "2", "2024-05-01 10:00:00", "1", 2);
		// the server answers only once the screen is left
		synchronized (server) {
			Robolectric.buildActivity(Person_WholesaleordersActivity.class, new Intent().putExtra("type", "0")).setup().pause()
					.stop().destroy();
		}
		AppTests.settle();
	}
}
