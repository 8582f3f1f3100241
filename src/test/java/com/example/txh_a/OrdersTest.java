/*
 * Robolectric tests that drive Person_OrdersActivity against a ShopServer. Each test seeds orders
 * on the server with AppTests.order, opens the activity with a "type" extra, and waits for one
 * tab's Person_OrderFragment list to fill. It then clicks buttons inside the rows and checks two
 * things: the order's JSON on the server and the text of the row. The helpers work in a chain:
 * page finds a tab's fragment, rows waits for the list and lays it out, and text and click read or
 * tap a row. rows must run before text or click, because rows only exist as child views after
 * layout.
 */
package com.example.txh_a;

import static com.example.txh_a.AppTests.await;
import static com.example.txh_a.AppTests.confirm;
import static com.example.txh_a.AppTests.started;
import static com.example.txh_a.AppTests.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cg.tianxia_Adapter.NewsFragmentPagerAdapter;
import com.cg.tianxia_Entity.tianxia_cg_Data;
import com.cg.tianxia_Fragment.Person_OrderFragment;
import com.google.gson.JsonObject;
import com.unionpay.uppay.PayActivity;

import shopserver.ShopServer;
import shopserver.State;

/** The buyer's orders: the tabs, paging and thumbnails (O1), and each row's actions (O2). */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

	/**
	 * A fresh server for each test, taken in setUp; tests seed orders on it, take endpoints down
	 * through its down set, and read its state.orders.
	 */
	private ShopServer server;

	@Before
	public void setUp() {
		server = AppTests.server();
		// Every request from the screens carries the buyer's sign; a test that overwrites the sign
		// gets refusals until it logs in again.
		AppTests.login(server, AppTests.BUYER);
		// a pay tap leaves it 1 for the next screen that resumes
		tianxia_cg_Data.refresh = 0;
	}

	/** My orders opened as the me tab opens it, on the tab of this type. */
	private static Person_OrdersActivity open(String type) {
		// setup() runs create, start and resume, so the first page request is already on its way
		// when this returns.
		return Robolectric.buildActivity(Person_OrdersActivity.class, new Intent().putExtra("type", type)).setup().get();
	}

	private static Person_OrderFragment page(Person_OrdersActivity a, int tab) {
		// The tab index is a position in the pager adapter, not the type extra: open("3") puts the
		// order in tab 2, and open("1") in tab 1.
		return (Person_OrderFragment) ((NewsFragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.mOrderPager)).getAdapter())
				.getItem(tab);
	}

	/** The order rows of a tab once they number n, laid out. */
	private static ListView rows(Person_OrdersActivity a, int tab, int n) {
		final ListView list = (ListView) page(a, tab).getView().findViewById(R.id.list_myoders);
		// The list's count includes two entries that are not orders, the header (child 0) and the
		// footer. For example, six orders on the first page would show as a count of 8.
		await(() -> list.getCount() - 2 == n);
		// Without a measure and a layout the list has no child views and getChildAt returns null;
		// the 20000-pixel height lets every row become a child at once.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 20000);
		return list;
	}

	/** A row's view (rows are laid out from the top, after the list's header). */
	private static String text(ListView list, int row, int id) {
		View v = list.getChildAt(row + 1).findViewById(id);
		// Returns null for a hidden view, so assertNull means the row hides that view; the cast
		// happens only for a visible view.
		return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : null;
	}

	private static void click(ListView list, int row, int id) {
		list.getChildAt(row + 1).findViewById(id).performClick();
	}

	@Test
	public void ordersShowInTheirTabsWithThumbnailsAndTheNextPageAppends() {
		// Six orders against a first page of five: rows(a, 0, 5) sees the first five, and
		// onLoadMore later adds the sixth.
		for (int i = 0; i < 5; i++) {
			AppTests.order(server, "0", "2", "0", "4");
		}
		AppTests.order(server, "3", "1", "1", "1", "2");
		Person_OrdersActivity a = open("0");
		ListView all = rows(a, 0, 5);
		// newest first: the shipped order with both goods' thumbnails from the server
		assertEquals("已发货", text(all, 0, R.id.tv_waitright));
		assertEquals("￥90.00", text(all, 0, R.id.tx_payment_number));
		// The goods name is hidden on this row, which shows a grid with one thumbnail per goods
		// (two here); row 1 shows its name instead.
		assertNull(text(all, 0, R.id.tv_goodname));
		// Child 1 is row 0, because child 0 is the header.
		final GridView grid = (GridView) all.getChildAt(1).findViewById(R.id.gv_images);
		assertEquals(2, grid.getChildCount());
		final ImageView thumb = (ImageView) grid.getChildAt(1).findViewById(R.id.ItemImage);
		// Thumbnails arrive asynchronously, so the bitmap is only read once it has been drawn.
		await(() -> thumb.getDrawable() instanceof BitmapDrawable);
		assertEquals(64, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());
		assertEquals("货到现金支付", text(all, 1, R.id.tx_payment));
		assertEquals("农夫山泉饮用水 550ml*24", text(all, 1, R.id.tv_goodname));

		// Asks for the second page; rows then waits for the count to reach six orders.
		page(a, 0).onLoadMore();
		rows(a, 0, 6);

		((ViewGroup) a.findViewById(R.id.rg_order_gp)).getChildAt(3).performClick();
		assertEquals("待收货", ((TextView) a.findViewById(R.id.tv_myorder)).getText().toString());
		assertEquals("已发货", text(rows(a, 3, 1), 0, R.id.tv_waitright));
	}

	@Test
	public void cancelDeleteAndConfirmReceiptChangeTheServersOrderAndTheList() {
		final JsonObject toShip = AppTests.order(server, "0", "2", "0", "4");
		final JsonObject shipped = AppTests.order(server, "3", "1", "1", "1");
		final JsonObject cancelled = AppTests.order(server, "2", "3", "0", "5");
		Person_OrdersActivity a = open("0");
		// Newest first, so row 0 is cancelled, row 1 is shipped and row 2 is toShip; clicking row
		// 2 therefore acts on toShip.
		ListView list = rows(a, 0, 3);

		click(list, 2, R.id.but_cancelorder);
		confirm();
		await(() -> "该订单已取消".equals(toast()));
		assertEquals("2", State.s(toShip, "status"));
		assertEquals("已取消", text(rows(a, 0, 3), 2, R.id.tv_waitright));

		// On a shipped row, im_but_payagin confirms receipt; after success the same button reads
		// 再来一单.
		click(list, 1, R.id.im_but_payagin);
		confirm();
		await(() -> "该订单已收货".equals(toast()));
		assertEquals("1", State.s(shipped, "status"));
		assertEquals("再来一单", text(rows(a, 0, 3), 1, R.id.im_but_payagin));

		// On a cancelled row, but_cancelorder deletes the order. The list drops to two rows, and
		// the shipped order moves up to row 0.
		click(list, 0, R.id.but_cancelorder);
		confirm();
		await(() -> "该订单已经删除".equals(toast()));
		assertEquals("1", State.s(cancelled, "deleted"));
		assertEquals("再来一单", text(rows(a, 0, 2), 0, R.id.im_but_payagin));
	}

	@Test
	public void aFailedCancelDeleteOrConfirmReceiptClosesItsDialogAndKeepsTheRow() {
		AppTests.order(server, "0", "2", "0", "4");
		AppTests.order(server, "3", "1", "1", "1");
		AppTests.order(server, "2", "3", "0", "5");
		// Each endpoint in down fails, so all three actions below get a network error.
		server.down.add("/order/cancel");
		server.down.add("/order/finish");
		server.down.add("/order/delete");
		Person_OrdersActivity a = open("0");
		ListView list = rows(a, 0, 3);

		click(list, 2, R.id.but_cancelorder);
		confirm();
		// Waits for the spinner to close rather than for the toast, so that the test can then
		// assert both the message and the unchanged row.
		await(() -> !AppTests.spinning());
		assertEquals("网络连接失败，请检查网络", toast());
		assertEquals("待发货", text(rows(a, 0, 3), 2, R.id.tv_waitright));

		click(list, 1, R.id.im_but_payagin);
		confirm();
		await(() -> !AppTests.spinning());
		// The shipped row keeps its confirm-receipt label because the finish request failed.
		assertEquals("确认收货", text(rows(a, 0, 3), 1, R.id.im_but_payagin));

		click(list, 0, R.id.but_cancelorder);
		confirm();
		await(() -> !AppTests.spinning());
		assertEquals("已取消", text(rows(a, 0, 3), 0, R.id.tv_waitright));
	}

	@Test
	public void payGoesThroughTheStandInAndOnlySuccessReportsThePayment() {
		final JsonObject unpaid = AppTests.order(server, "0", "1", "0", "3");
		Person_OrdersActivity a = open("1");
		ListView list = rows(a, 1, 1);
		assertEquals("待付款", text(list, 0, R.id.tv_waitright));
		// The order of the loop matters: "cancel" must leave pay_status at "0" so the same order
		// can still be paid by the "success" round.
		for (String answer : new String[] { "cancel", "success" }) {
			PayActivity.setNextResult(answer);
			click(list, 0, R.id.im_but_payagin);
			Intent pay = shadowOf(a).getNextStartedActivityForResult().intent;
			assertEquals(PayActivity.class.getName(), started(pay));
			assertEquals("tn1", pay.getStringExtra("tn"));
			// Building the activity from the pay intent lets it set the result prepared by
			// setNextResult.
			Activity standIn = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
			// Feeds PayActivity's result code and data back to the orders screen as the answer to
			// its request.
			shadowOf(a).receiveResult(pay, shadowOf(standIn).getResultCode(), shadowOf(standIn).getResultIntent());
			AppTests.settle();
			assertEquals(answer.equals("success") ? "1" : "0", State.s(unpaid, "pay_status"));
		}
	}

	@Test
	public void buyAgainOpensTheOrderFormAndAGoodsNameOpensTheDetail() {
		AppTests.order(server, "1", "1", "1", "1");
		Person_OrdersActivity a = open("0");
		ListView list = rows(a, 0, 1);
		// im_finsh is the finished mark, checked visible on row 0 (child 1).
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.im_finsh).getVisibility());

		click(list, 0, R.id.im_but_payagin);
		Intent form = shadowOf(a).getNextStartedActivity();
		assertEquals(tianxia_cg_WriteDingDanActivity.class.getName(), started(form));
		// The form gets the order's goods as a JSON array of goods_id and number.
		assertEquals("[{\"goods_id\":\"1\",\"number\":\"2\"}]", form.getStringExtra("items"));

		click(list, 0, R.id.tv_goodname);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(tianxia_cg_DingDanSuccessActivity.class.getName(), started(detail));
		assertEquals("1", detail.getStringExtra("card_id"));
		assertEquals("1", detail.getStringExtra("status"));
	}

	@Test
	public void aCancelTheServerRefusesShowsItsMessage() {
		JsonObject order = AppTests.order(server, "0", "2", "0", "4");
		Person_OrdersActivity a = open("3");
		ListView list = rows(a, 2, 1);
		// The status changes on the server after the list has loaded, so the row still shows 待发货
		// while the server refuses the cancel.
		order.addProperty("status", "3");
		click(list, 0, R.id.but_cancelorder);
		confirm();
		await(() -> "该订单不能取消".equals(toast()));
		assertEquals("3", State.s(order, "status"));
		assertEquals("待发货", text(rows(a, 2, 1), 0, R.id.tv_waitright));
	}

	@Test
	public void anEmptyTabShowsItsHint() {
		AppTests.order(server, "3", "1", "1", "1");
		final Person_OrdersActivity a = open("1");
		// The only order is shipped, so the tab opened with type "1" has no rows and shows
		// ll_no_order.
		await(() -> page(a, 1).getView().findViewById(R.id.ll_no_order).getVisibility() == View.VISIBLE);
	}

	@Test
	public void aFailedOrRefusedLoadClosesItsSpinnersSaysSoAndThePageLoadsOnTheNextPull() {
		for (int i = 0; i < 6; i++) {
			AppTests.order(server, "0", "2", "0", "4");
		}
		// the first page fails, then a refused session: each closes the dialog
		server.down.add("/order/list");
		open("0");
		await(() -> "网络连接失败，请检查网络".equals(toast()));
		assertFalse(AppTests.spinning());
		server.down.clear();
		// A stale sign makes the server refuse the list; the tab then shows its empty hint, and
		// again no spinner is left open.
		AppTests.person().edit().putString("sign", "stale").commit();
		final Person_OrdersActivity refused = open("0");
		await(() -> page(refused, 0).getView().findViewById(R.id.ll_no_order).getVisibility() == View.VISIBLE);
		assertFalse(AppTests.spinning());

		AppTests.login(server, AppTests.BUYER);
		Person_OrdersActivity a = open("0");
		ListView list = rows(a, 0, 5);
		// a next page that fails stops the footer and is asked for again on the next pull
		server.down.add("/order/list");
		// Counts toasts rather than reading the latest text, because that text may already equal
		// an earlier network-error message.
		final int shown = ShadowToast.shownToastCount();
		list.findViewById(R.id.xlistview_footer_content).performClick();
		await(() -> ShadowToast.shownToastCount() > shown);
		// The footer's progress bar is gone after the failed page, so the next pull can start a
		// new request.
		assertEquals(View.GONE, list.findViewById(R.id.xlistview_footer_progressbar).getVisibility());
		server.down.clear();
		list.findViewById(R.id.xlistview_footer_content).performClick();
		rows(a, 0, 6);
	}

	@Test
	public void aReloadShowsTheServersOrdersOnceAndPagesAgain() {
		// The controller is kept so that the test can pause and resume the same activity.
		ActivityController<Person_OrdersActivity> c = Robolectric
				.buildActivity(Person_OrdersActivity.class, new Intent().putExtra("type", "0")).setup();
		final Person_OrdersActivity a = c.get();
		final View none = page(a, 0).getView().findViewById(R.id.ll_no_order);
		await(() -> none.getVisibility() == View.VISIBLE);
		for (int i = 0; i < 6; i++) {
			AppTests.order(server, "0", "2", "0", "4");
		}
		// back on the list (after a payment, say): the hint goes and the next page loads again
		tianxia_cg_Data.refresh = 1;
		// With refresh at 1, the pause and resume reload the first page.
		c.pause().resume();
		ListView list = rows(a, 0, 5);
		assertEquals(View.GONE, none.getVisibility());
		list.findViewById(R.id.xlistview_footer_content).performClick();
		rows(a, 0, 6);

		// shown again while its first page is still on the way: one dialog, each order once
		page(a, 0).setUserVisibleHint(true);
		page(a, 0).setUserVisibleHint(true);
		await(() -> !AppTests.spinning());
		AppTests.settle();
		// Five rows, not ten: showing the tab twice while its first page is pending adds each
		// order only once.
		rows(a, 0, 5);

		// all deleted: the reload leaves no row behind the hint
		for (JsonObject o : server.state.orders) {
			o.addProperty("deleted", "1");
		}
		tianxia_cg_Data.refresh = 1;
		c.pause().resume();
		rows(a, 0, 0);
		assertEquals(View.VISIBLE, none.getVisibility());
	}

	@Test
	public void anAnswerAfterTheScreenIsGoneIsDropped() {
		AppTests.order(server, "0", "2", "0", "4");
		// the server answers only once the screen is left
		synchronized (server) {
			Robolectric.buildActivity(Person_OrdersActivity.class, new Intent().putExtra("type", "0")).setup().pause().stop()
					.destroy();
		}
		// settle lets the late answer arrive; the test passes if handling it after destroy throws
		// nothing.
		AppTests.settle();
	}
}
