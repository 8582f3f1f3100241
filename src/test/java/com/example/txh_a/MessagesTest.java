/*
 * Robolectric tests cover the message centre and its logistics message list for a buyer who is
 * logged in before every test. Orders seeded on the server produce the messages, and the centre
 * shows the newest one, the time and an unread badge. The list pages in tens through onLoadMore
 * and starts over with onRefresh. The rows helper waits for an exact row count and lays the list
 * out at a fixed size so that rows exist as child views and can be clicked. Failure tests put a
 * path in server.down and expect the spinner to stop and the noNetWork toast to show.
 */
package com.example.txh_a;

import static com.example.txh_a.AppTests.await;
import static com.example.txh_a.AppTests.started;
import static com.example.txh_a.AppTests.text;
import static com.example.txh_a.AppTests.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cg.tianxia_MyView.BadgeView2;

import shopserver.ShopServer;

/** The message centre, its logistics messages and the orders they open (O3). */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	/**
	 * Server whose orders become messages. Its down list makes single paths fail.
	 */
	private ShopServer server;

	@Before
	public void setUp() {
		server = AppTests.server();
		// Every test, including the stale-session one, starts from this login.
		AppTests.login(server, AppTests.BUYER);
	}

	/** The message rows once they number n, laid out. */
	private static ListView rows(Activity a, int n) {
		final ListView list = (ListView) a.findViewById(R.id.list_logis_xlistView);
		// The count includes a header and a footer view, so 3 messages means a count of 5.
		await(() -> list.getCount() - 2 == n);
		// A list only creates child views for rows inside its laid-out height, so it is given a
		// height of 20000 pixels to hold every row at once.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 20000);
		return list;
	}

	@Test
	public void theCentreShowsTheNewestMessageAndCountAndLeadsToItsOrder() {
		// A shipped order and a new order. The shipped order adds a submitted and a shipped
		// message and the new order adds a submitted one, so the list below has 3 rows.
		AppTests.order(server, "3", "2", "0");
		AppTests.order(server, "0", "2", "0");
		final Person_SystemMessageAcitivity centre = Robolectric.buildActivity(Person_SystemMessageAcitivity.class).setup().get();
		await(() -> text(centre, R.id.tv_logisticsnot_msg).equals("您的订单1已由商家发货，请注意查收"));
		assertTrue(text(centre, R.id.tv_logisticsnot_time).length() > 0);
		// The badge is the second child of the logistics entry's parent, added beside the entry.
		View badge = ((ViewGroup) centre.findViewById(R.id.ll_logistics).getParent()).getChildAt(1);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", ((BadgeView2) badge).getText().toString());

		centre.findViewById(R.id.logisticsnotification).performClick();
		Intent next = shadowOf(centre).getNextStartedActivity();
		assertEquals(Person_Logisticslist_Activity.class.getName(), started(next));
		Activity messages = Robolectric.buildActivity(Person_Logisticslist_Activity.class, next).setup().get();
		ListView list = rows(messages, 3);
		// Child 0 is the header, so the first message is at index 1, and it is the shipped
		// message, the newest one.
		View first = list.getChildAt(1);
		assertEquals("订单已发货", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("订单已提交", ((TextView) list.getChildAt(2).findViewById(R.id.tv_name)).getText().toString());
		first.findViewById(R.id.ll_checkup_msg).performClick();
		Intent detail = shadowOf(messages).getNextStartedActivity();
		assertEquals(tianxia_cg_DingDanSuccessActivity.class.getName(), started(detail));
		// The message links to its order's detail through "card_id", which matches the id quoted
		// in the centre's text.
		assertEquals("1", detail.getStringExtra("card_id"));
	}

	@Test
	public void theListPagesUpToItsLastPageAndRefreshStartsAgain() {
		// Six shipped orders give 12 messages. A page holds 10, so the first load shows 10 and one
		// more load shows all 12.
		for (int i = 0; i < 6; i++) {
			AppTests.order(server, "3", "2", "0");
		}
		Person_Logisticslist_Activity messages = Robolectric.buildActivity(Person_Logisticslist_Activity.class).setup().get();
		rows(messages, 10);
		messages.onLoadMore();
		rows(messages, 12);
		messages.onLoadMore();
		// A third load finds nothing more and shows the toast for the last page instead of adding
		// rows.
		assertEquals("已加载到最后一页", toast());
		messages.onRefresh();
		// A refresh starts again from page one, so the count goes back to 10 instead of staying at
		// 12.
		rows(messages, 10);
	}

	@Test
	public void withoutOrdersTheCentreHasNoBadgeAndTheListSaysSo() {
		final Person_SystemMessageAcitivity centre = Robolectric.buildActivity(Person_SystemMessageAcitivity.class).setup().get();
		// The badge view is only added once the category request answers, so its presence shows
		// that the load has finished even when the count is zero.
		await(() -> ((ViewGroup) centre.findViewById(R.id.ll_logistics).getParent()).getChildAt(1) instanceof BadgeView2);
		assertEquals(View.GONE, ((ViewGroup) centre.findViewById(R.id.ll_logistics).getParent()).getChildAt(1).getVisibility());
		assertEquals("暂无消息", text(centre, R.id.tv_logisticsnot_msg));

		final Activity messages = Robolectric.buildActivity(Person_Logisticslist_Activity.class).setup().get();
		// With no orders the list shows its no-message view instead of rows.
		await(() -> messages.findViewById(R.id.tv_nomessage).getVisibility() == View.VISIBLE);
	}

	@Test
	public void aStaleSessionGetsTheServersMessage() {
		// A sign the server does not know, so the category request is refused.
		AppTests.person().edit().putString("sign", "old").commit();
		Robolectric.buildActivity(Person_SystemMessageAcitivity.class).setup();
		await(() -> "请先登录".equals(toast()));
	}

	@Test
	public void aLoadMoreTheNetworkDropsStopsItsSpinnerAndThatPageLoadsNextTime() {
		for (int i = 0; i < 6; i++) {
			AppTests.order(server, "3", "2", "0");
		}
		Person_Logisticslist_Activity messages = Robolectric.buildActivity(Person_Logisticslist_Activity.class).setup().get();
		View footer = rows(messages, 10).findViewById(R.id.xlistview_footer_content);
		server.down.add("/message/list");
		// Tapping the footer starts the next page, the same as onLoadMore.
		footer.performClick();
		await(() -> !AppTests.spinning());
		assertEquals(messages.getString(R.string.noNetWork), toast());
		// The footer's spinner is hidden on failure as well as on success, so the footer can be
		// tapped again.
		assertEquals(View.GONE, footer.findViewById(R.id.xlistview_footer_progressbar).getVisibility());
		server.down.clear();
		footer.performClick();
		// The failed page was not counted as loaded, so the retry fetches page two and reaches 12
		// rows.
		rows(messages, 12);
	}

	@Test
	public void theCentreTheNetworkDropsClosesItsDialogAndSaysSo() {
		// Dropping the category request fails the centre's first load.
		server.down.add("/message/category");
		Activity centre = Robolectric.buildActivity(Person_SystemMessageAcitivity.class).setup().get();
		await(() -> !AppTests.spinning());
		assertEquals(centre.getString(R.string.noNetWork), toast());
	}
}
