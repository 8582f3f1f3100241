/*
 * Robolectric tests drive GoodsDetailsActivity against a ShopServer that is created, with the
 * buyer logged in, before each test. Each test opens the screen through screen(), which packs the
 * goods id and the person's four region ids into a "car_bundle" Bundle. It then waits for the
 * title to fill before checking the views, the local cart and shelf read through
 * tianxia_cg_handleSqlite, result codes and toasts. Two tests hold the server's monitor while the
 * screen opens, so the reply lands only after a tab click or after the screen has stopped. Two
 * keep the ActivityController to recreate or background the screen.
 */
package com.example.txh_a;

import static com.example.txh_a.AppTests.await;
import static com.example.txh_a.AppTests.text;
import static com.example.txh_a.AppTests.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cg.tianxia_Sqlite.tianxia_cg_handleSqlite;

import shopserver.ShopServer;

/** The goods details screen: what it shows, its tabs, cart, shelf and its way back (G1-G2). */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailsTest {

	/**
	 * Rebuilt for every test in setUp, and used as a lock by the tests that delay the server's
	 * reply.
	 */
	private ShopServer server;

	@Before
	public void setUp() {
		server = AppTests.server();
		AppTests.login(server, AppTests.BUYER);
	}

	/** The screen as the list rows open it: "car_bundle" with the goods id and the person's region. */
	private GoodsDetailsActivity open(String gid) {
		// setup() has already run the lifecycle through resume, so the activity is on screen when
		// it is returned.
		return screen(gid).get();
	}

	/**
	 * Returns the controller rather than the activity, so tests can recreate, pause, save state
	 * and stop the same screen and reach the current instance through get().
	 */
	private ActivityController<GoodsDetailsActivity> screen(String gid) {
		Bundle bundle = new Bundle();
		bundle.putString("gid", gid);
		for (String k : new String[] { "province_id", "city_id", "zone_id", "county_id" }) {
			// A key the person lacks is stored as "", so the bundle always carries all four region
			// keys.
			bundle.putString(k, AppTests.person().getString(k, ""));
		}
		return Robolectric.buildActivity(GoodsDetailsActivity.class, new Intent().putExtra("car_bundle", bundle)).setup();
	}

	private GoodsDetailsActivity loaded(String gid) {
		final GoodsDetailsActivity details = open(gid);
		// The goods arrive after setup returns, so a non-empty title is the sign that the server's
		// reply has been applied to the views.
		await(() -> text(details, R.id.goodstitle).length() > 0);
		return details;
	}

	/** A drag from y to y2, then the page settling. */
	private static void pull(View v, float y, float y2) {
		// All four events share one down and event time, and the middle move halves the distance:
		// pull(v, 400, 50) sends 400, 225 and 50.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, (y + y2) / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, y2, 0));
		// Runs the main looper's tasks that fall due within the next second, so delayed work
		// posted by the layout runs before the frame.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// a frame, where the layout takes its scroll
		View root = v.getRootView();
		// The bitmap takes the root's size, so the root must already be laid out with a non-zero
		// width and height, or createBitmap throws.
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/** A tap, then the fragment transaction it commits. */
	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idling runs every task posted to the main looper, so the tab's fragment is in place
		// before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void showsTheServersGoodsAndBothTabsOpen() {
		GoodsDetailsActivity details = loaded("2");
		// Goods "2" must exist on the server; each expected string is that goods' data as the
		// screen formats it.
		assertEquals("金龙鱼长粒香米 10kg\n", text(details, R.id.goodstitle));
		assertEquals("￥86.00", text(details, R.id.realmoney));
		assertEquals("￥75.00", text(details, R.id.discountmoney));
		assertEquals("剩余365天", text(details, R.id.expirationdate));
		assertEquals("10kg", text(details, R.id.roughweight));
		assertEquals("上海市 浦东新区 张江镇", text(details, R.id.delivery));
		LinearLayout tags = (LinearLayout) details.findViewById(R.id.fuwubiaoqian);
		assertEquals("规格：10kg", ((TextView) tags.getChildAt(0)).getText().toString());
		// Exactly one page in the picture pager for this goods.
		assertEquals(1, ((android.support.v4.view.ViewPager) details.findViewById(R.id.vp)).getAdapter().getCount());

		// pulled up past the end of the header, the lower page with the tabs shows
		View pages = details.findViewById(R.id.tblayout);
		// A large offset puts the header at its end, the state from which a pull up moves to the
		// lower page.
		details.findViewById(R.id.header).scrollTo(0, 5000);
		pull(pages, 400, 50);
		// The lower page lies one full height below, so a complete switch leaves scrollY equal to
		// the layout's height, and the pull back down returns it to 0.
		assertEquals(pages.getHeight(), pages.getScrollY());
		pull(pages, 50, 400);
		assertEquals(0, pages.getScrollY());

		// the specs tab opens with the goods
		assertEquals("金龙鱼", text(details, R.id.brandtext));
		assertEquals("大米", text(details, R.id.typetext));
		assertEquals("黑龙江", text(details, R.id.countrytext));

		click(details, R.id.tw_tx);
		assertTrue(details.findViewById(R.id.webView1).isShown());
		// The shadow records the data of the last loadDataWithBaseURL call, so this checks the
		// HTML the picture tab was given.
		assertEquals("<p>长粒香米。</p>", shadowOf((WebView) details.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data);
		assertFalse(details.findViewById(R.id.brandtext).isShown());
		click(details, R.id.sp_tx);
		assertTrue(details.findViewById(R.id.brandtext).isShown());
		assertFalse(details.findViewById(R.id.webView1).isShown());
	}

	@Test
	public void addsToCartAndShelfAndGoesHomeOrToTheCart() {
		GoodsDetailsActivity details = loaded("1");
		TextView collect = (TextView) details.findViewById(R.id.collect);
		// Before any tap the shelf button is tintred, the colour for goods not yet on the shelf.
		assertEquals(details.getResources().getColor(R.color.tintred), collect.getCurrentTextColor());

		details.findViewById(R.id.add_goods).performClick();
		details.findViewById(R.id.add_goods).performClick();
		assertEquals(2, tianxia_cg_handleSqlite.selectShoppingNum("1", "1"));
		// Two taps at 45.00 each make a subtotal of 90.00.
		assertEquals(90.0, tianxia_cg_handleSqlite.selectShoppingXj("1", "1"), 0.001);
		// the saving in whole yuan, as the cart reads it
		assertEquals("5", tianxia_cg_handleSqlite.queryShopping("1").get(0).getGoods_price_difference());
		assertEquals("2", text(details, R.id.shop_num));
		assertEquals(View.VISIBLE, details.findViewById(R.id.shop_num).getVisibility());

		collect.performClick();
		assertTrue(new tianxia_cg_handleSqlite(details).queryCaigouQd("1", "1"));
		// After the tap the button turns bg_gray. A second tap only toasts yetShelf, and the shelf
		// still holds one row.
		assertEquals(details.getResources().getColor(R.color.bg_gray), collect.getCurrentTextColor());
		collect.performClick();
		assertEquals(details.getString(R.string.yetShelf), toast());
		assertEquals(1, new tianxia_cg_handleSqlite(details).queryCaigouQdCount());

		details.findViewById(R.id.home).performClick();
		// home finishes with result code 5, while gouwuche_join below finishes with 1.
		assertEquals(5, shadowOf(details).getResultCode());
		assertTrue(details.isFinishing());

		// The cart and shelf live in the local database, so a new screen for the same goods reads
		// them back.
		GoodsDetailsActivity again = loaded("1");
		// what is already in the cart and on the shelf shows when the screen opens
		assertEquals("2", text(again, R.id.shop_num));
		assertEquals(details.getResources().getColor(R.color.bg_gray),
				((TextView) again.findViewById(R.id.collect)).getCurrentTextColor());
		again.findViewById(R.id.gouwuche_join).performClick();
		assertEquals(1, shadowOf(again).getResultCode());
		assertTrue(again.isFinishing());
	}

	@Test
	public void theCartTakesNoMoreThanTheStock() {
		// goods 5 has 3 in stock
		GoodsDetailsActivity details = loaded("5");
		// Five taps against a stock of 3: the first three add, and the last two are refused with
		// the noStock toast.
		for (int i = 0; i < 5; i++) {
			details.findViewById(R.id.add_goods).performClick();
		}
		assertEquals(3, tianxia_cg_handleSqlite.selectShoppingNum("5", "1"));
		assertEquals("3", text(details, R.id.shop_num));
		assertEquals(details.getString(R.string.noStock), toast());
	}

	@Test
	public void theSpecsTabOpenedBeforeTheGoodsArriveFillsInWhenTheyDo() {
		final GoodsDetailsActivity details;
		// the server answers only once the tab is open
		synchronized (server) {
			// The await runs after the block ends and the monitor is released. The type text is
			// then filled from goods that arrived after the specs fragment already existed.
			details = open("3");
			click(details, R.id.sp_tx);
		}
		await(() -> text(details, R.id.goodstitle).length() > 0);
		assertEquals("食用油", text(details, R.id.typetext));
	}

	@Test
	public void unknownGoodsShowTheServersMessageAndAddNothing() {
		// The server has no goods "99", so the only toast is the server's own message.
		GoodsDetailsActivity details = open("99");
		await(() -> ShadowToast.getLatestToast() != null);
		assertEquals("商品不存在", toast());
		assertEquals("", text(details, R.id.goodstitle));

		// With no goods loaded, the cart refuses with noCar and the shelf with noNetWork, and
		// nothing reaches the local cart.
		details.findViewById(R.id.add_goods).performClick();
		assertEquals(details.getString(R.string.noCar), toast());
		details.findViewById(R.id.collect).performClick();
		assertEquals(details.getString(R.string.noNetWork), toast());
		assertEquals(0, tianxia_cg_handleSqlite.selectShoppingNum("99", "1"));
	}

	@Test
	public void theSpecsTabOutlivesARecreatedScreen() {
		// screen.get() returns the new activity after recreate(), so every lookup below goes
		// through the controller.
		final ActivityController<GoodsDetailsActivity> screen = screen("2");
		await(() -> text(screen.get(), R.id.goodstitle).length() > 0);
		click(screen.get(), R.id.tw_tx);
		click(screen.get(), R.id.sp_tx);
		assertEquals("金龙鱼", text(screen.get(), R.id.brandtext));
		screen.recreate();
		// The brand shows right after recreate, before any new reply, so it comes from the
		// restored tab.
		assertEquals("金龙鱼", text(screen.get(), R.id.brandtext));
		assertEquals("黑龙江", text(screen.get(), R.id.countrytext));
		// the restored tabs are taken back, not added again, and the picture tab keeps its text
		await(() -> text(screen.get(), R.id.goodstitle).length() > 0);
		// Two fragments, one per tab.
		assertEquals(2, screen.get().getFragmentManager().getFragments().size());
		click(screen.get(), R.id.tw_tx);
		assertEquals("<p>长粒香米。</p>", shadowOf((WebView) screen.get().findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void goodsArrivingAfterTheScreenWentToTheBackgroundShowWhenItReturns() {
		final ActivityController<GoodsDetailsActivity> c;
		// the server answers only once the screen has saved its state and stopped
		synchronized (server) {
			c = screen("2");
			// Pausing, saving state and stopping all happen while the reply is held back, so the
			// goods arrive to a stopped screen.
			c.pause().saveInstanceState(new Bundle()).stop();
		}
		await(() -> text(c.get(), R.id.goodstitle).length() > 0);
		c.restart().resume();
		// Runs the work posted on return, before the specs text is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("大米", text(c.get(), R.id.typetext));
	}
}
