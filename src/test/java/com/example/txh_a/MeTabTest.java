/*
 * Robolectric tests open the main activity on the me tab and check what it shows for a logged-in
 * buyer or seller. Each test seeds the server through AppTests (login, order, user), then calls
 * meTab, which builds the activity with the "goPerson" extra, waits until the profile nickname
 * appears and settles any remaining work. badge finds the BadgeView placed next to an order icon,
 * and click taps a view and returns the intent that the tap started. The controller field keeps
 * the lifecycle controller of the last meTab call, so a test can pause and resume the same screen
 * and then check the badges it reloads.
 */
package com.example.txh_a;

import static com.example.txh_a.AppTests.await;
import static com.example.txh_a.AppTests.started;
import static com.example.txh_a.AppTests.text;
import static com.example.txh_a.AppTests.toast;
import static org.junit.Assert.assertEquals;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cg.tianxia_MyView.BadgeView;

import shopserver.ShopServer;

/** The me tab (P1): profile counters, order badges, the panel by role and every link. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

	/**
	 * Server seeded per test. Orders added to its state show up as badge counts on the tab.
	 */
	private ShopServer server;

	@Before
	public void setUp() {
		server = AppTests.server();
	}

	/**
	 * Set by meTab, and left null in tests that build the activity themselves, so it is only valid
	 * after a meTab call.
	 */
	private ActivityController<tianxia_cg_MainActivity> controller;

	/** The main screen opened on the me tab, once its profile has arrived. */
	private tianxia_cg_MainActivity meTab(String nickname) {
		controller = Robolectric.buildActivity(tianxia_cg_MainActivity.class, new Intent().putExtra("homepage", "goPerson"))
				.setup();
		final TextView name = (TextView) controller.get().findViewById(R.id.tv_phone_number);
		// The nickname is the last thing the profile answer fills in, so matching it shows that
		// the counters are in place too.
		await(() -> nickname.contentEquals(name.getText()));
		// settle lets the other requests started with the profile finish, such as the order counts
		// behind the badges.
		AppTests.settle();
		return controller.get();
	}

	/** The badge drawn on an icon, or null. */
	private static String badge(Activity root, int icon) {
		// The badge is added as a sibling of the icon inside the icon's parent, so the search
		// walks that parent's children instead of the icon itself.
		ViewGroup frame = (ViewGroup) root.findViewById(icon).getParent();
		for (int i = 0; i < frame.getChildCount(); i++) {
			View v = frame.getChildAt(i);
			// A BadgeView that exists but is hidden counts as no badge, so a count that drops to
			// zero returns null rather than "0".
			if (v instanceof BadgeView && v.getVisibility() == View.VISIBLE) {
				return ((BadgeView) v).getText().toString();
			}
		}
		return null;
	}

	private static Intent click(tianxia_cg_MainActivity main, int id) {
		main.findViewById(id).performClick();
		// Returns null if the tap started nothing. Each call takes the started intent off the
		// queue, so the next call sees only its own intent.
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void buyerSeesProfileCountersAndOrderBadges() {
		AppTests.login(server, AppTests.BUYER);
		// Five orders are seeded. The expected badges below (1 to pay, 2 to ship, 1 to receive)
		// add up to four, so one of the five is counted under no badge.
		AppTests.order(server, "0", "1", "0");
		AppTests.order(server, "0", "2", "0");
		AppTests.order(server, "0", "1", "1");
		AppTests.order(server, "3", "2", "0");
		AppTests.order(server, "1", "2", "0");
		tianxia_cg_MainActivity main = meTab("张记小卖部");
		assertEquals("120", text(main, R.id.jifen_number));
		assertEquals("5000", text(main, R.id.tv_edu_number));
		assertEquals("2", text(main, R.id.tv_coupon_number));
		assertEquals("88.50", text(main, R.id.tv_money));
		assertEquals("1", badge(main, R.id.tv_waitpayorder));
		assertEquals("2", badge(main, R.id.tv_waitsend));
		assertEquals("1", badge(main, R.id.tv_waitreceivegood));
		// iv_lingdang_img is only checked to be visible here; nothing in this test sets what it
		// shows.
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_lingdang_img).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.person_buyer).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.person_seller).getVisibility());
	}

	@Test
	public void buyerLinksStartTheirScreens() {
		AppTests.login(server, AppTests.BUYER);
		tianxia_cg_MainActivity main = meTab("张记小卖部");
		assertNull(badge(main, R.id.tv_waitpayorder));
		// Each order link opens the same orders screen and differs only in its "type" extra: 0 for
		// all orders, then 1, 3 and 4 for the three order states.
		Object[][] links = { { R.id.rl_lookallorder, "0" }, { R.id.ll_waitpayorder, "1" }, { R.id.ll_waitsend, "3" },
				{ R.id.ll_delivergood, "4" } };
		for (Object[] link : links) {
			Intent orders = click(main, (Integer) link[0]);
			assertEquals(Person_OrdersActivity.class.getName(), started(orders));
			assertEquals(link[1], orders.getStringExtra("type"));
		}
		// Each profile link passes on the value the tab already holds, such as the nickname or the
		// points, so the screen it opens needs no new request for it.
		Intent profile = click(main, R.id.touxiang);
		assertEquals(Person_MsgAcitivity.class.getName(), started(profile));
		assertEquals("张记小卖部", profile.getStringExtra("nickname"));
		Intent points = click(main, R.id.ll_jifen);
		assertEquals(Person_IntegralcreditAcitivity.class.getName(), started(points));
		assertEquals("120", points.getStringExtra("integral"));
		// The points and credit links open the same screen, and the "url" extra decides which view
		// it starts on.
		assertEquals("rl_credit", click(main, R.id.ll_edu).getStringExtra("url"));
		assertEquals("88.50", click(main, R.id.ll_accountbalance).getStringExtra("menoy"));
		assertEquals("personcenter", click(main, R.id.ll_manager).getStringExtra("url"));
		assertEquals(DiscountCouponActivity.class.getName(), started(click(main, R.id.ll_discountcoupon)));
		assertEquals(Person_SystemMessageAcitivity.class.getName(), started(click(main, R.id.rl_lingdang)));
		assertEquals(Person_CounselorActivity.class.getName(), started(click(main, R.id.ll_myguwen)));
		assertEquals(More_Activity.class.getName(), started(click(main, R.id.rl_more)));
	}

	@Test
	public void sellerSeesTheSellerPanelAndItsLinks() {
		AppTests.login(server, AppTests.SELLER);
		// Three orders for the seller: one waiting to ship and two already shipped, which give the
		// badges 1 and 2 below and no badge for completed.
		AppTests.order(server, "0", "2", "0");
		AppTests.order(server, "3", "2", "0");
		AppTests.order(server, "3", "2", "0");
		tianxia_cg_MainActivity main = meTab("王记批发");
		assertEquals(View.VISIBLE, main.findViewById(R.id.person_seller).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.MyFinance_Center).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.person_buyer).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.ll_mywallet).getVisibility());
		assertEquals("1", badge(main, R.id.im_wait_no_send));
		assertEquals("2", badge(main, R.id.im_sell_send));
		assertNull(badge(main, R.id.im_seller_accomplish));
		// The seller links open the wholesale orders screen, with 8 as the "type" for completed
		// orders, a value the buyer panel does not use.
		Object[][] links = { { R.id.rl_seller_lookallorder, "0" }, { R.id.ll_seller_waitdelivergoods, "3" },
				{ R.id.ll_seller_deliveredgoods, "4" }, { R.id.ll_seller_accomplish, "8" } };
		for (Object[] link : links) {
			Intent orders = click(main, (Integer) link[0]);
			assertEquals(Person_WholesaleordersActivity.class.getName(), started(orders));
			assertEquals(link[1], orders.getStringExtra("type"));
		}
		// The seller's balance link passes a zero amount, unlike the buyer's, which passes the
		// profile balance.
		assertEquals("0.00", click(main, R.id.zhye).getStringExtra("menoy"));
		assertEquals("sellermarket", click(main, R.id.xssr).getStringExtra("type"));
		assertEquals("sellerRankingList", click(main, R.id.xlph).getStringExtra("type"));
		assertEquals(CommodityStocks.class.getName(), started(click(main, R.id.cppl)));

		// the order to ship is shipped: back on the tab (twice) its badge is gone, the other counts one more
		server.state.orders.get(0).addProperty("status", "3");
		// The screen goes through pause, stop, restart, start and resume twice, so the badges are
		// counted again on return and a second return still gives the same counts.
		for (int i = 0; i < 2; i++) {
			controller.pause().stop().restart().start().resume();
			AppTests.settle();
		}
		assertNull(badge(main, R.id.im_wait_no_send));
		// Order 0 now counts as shipped, so the shipped badge goes from 2 to 3 and the waiting
		// badge is hidden.
		assertEquals("3", badge(main, R.id.im_sell_send));
	}

	@Test
	public void aRefusedProfileShowsTheServersMessage() {
		AppTests.login(server, AppTests.BUYER);
		AppTests.person().edit().putString("sign", "stale").commit();
		// The activity is built without waiting for a nickname, because the refused profile never
		// fills one in.
		Robolectric.buildActivity(tianxia_cg_MainActivity.class, new Intent().putExtra("homepage", "goPerson")).setup();
		// The wait ends at the first toast, and the next line checks that the toast is the
		// server's message.
		await(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("请先登录", toast());
	}

	@Test
	public void answersAfterTheScreenIsGoneAreDropped() {
		AppTests.login(server, AppTests.BUYER);
		AppTests.order(server, "0", "1", "0");
		// Giving the user an avatar URL makes the profile answer start a second request, for the
		// image, which the second half of the test depends on.
		AppTests.user(server, AppTests.BUYER).addProperty("images_head", ShopServer.img("head"));
		// the profile answers only once the screen is gone (turning the device makes a new one)
		synchronized (server) {
			Robolectric.buildActivity(tianxia_cg_MainActivity.class, new Intent().putExtra("homepage", "goPerson")).setup()
					.pause().stop().destroy();
		}
		// settle lets the delayed profile answer arrive after the first screen has been destroyed.
		AppTests.settle();
		// the avatar, asked for with the profile, answers once the screen is gone
		controller = Robolectric.buildActivity(tianxia_cg_MainActivity.class, new Intent().putExtra("homepage", "goPerson"))
				.setup();
		final TextView name = (TextView) controller.get().findViewById(R.id.tv_phone_number);
		await(() -> "张记小卖部".contentEquals(name.getText()));
		// The second screen is destroyed after its profile arrived but before the avatar has
		// loaded, so the image answer reaches a destroyed screen.
		controller.pause().stop().destroy();
		AppTests.settle();
	}
}
