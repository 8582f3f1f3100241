/*
 * Robolectric tests drive the home tab of tianxia_cg_MainActivity against a ShopServer with an
 * anonymous session. The static tianxia_cg_Data.Adapter is cleared in setUp and serves as the
 * readiness signal: home() builds the main screen and waits until that adapter is set again. The
 * row and name helpers then build row views straight from it. Tests act through clicks, item
 * clicks, hand-sent touch and scroll-state events, and check views, started intents, toasts, the
 * spinner and the local database. Failures are simulated by adding request paths to server.down
 * and clearing them, and server.state is edited to shape the data a test sees.
 */
package com.example.txh_a;

import static com.example.txh_a.AppTests.await;
import static com.example.txh_a.AppTests.person;
import static com.example.txh_a.AppTests.spinning;
import static com.example.txh_a.AppTests.started;
import static com.example.txh_a.AppTests.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.cg.tianxia_Entity.tianxia_cg_Data;
import com.cg.tianxia_RefreshLoad.tianxia_cg_XListView;
import com.cg.tianxia_Sqlite.tianxia_cg_handleSqlite;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import shopserver.ShopServer;

/** Home tab: frame, goods by category with paging and sorting, rows, banner, specials and presale (H1-H5). */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

	/**
	 * Made fresh in setUp; tests edit its state and its set of failing paths.
	 */
	private ShopServer server;
	/**
	 * Kept so tests can recreate or destroy the screen; main must be re-read after recreate.
	 */
	private ActivityController<tianxia_cg_MainActivity> screen;
	private tianxia_cg_MainActivity main;

	@Before
	public void setUp() {
		// The adapter is static and outlives a test; clearing it makes the await in home() wait
		// for this test's first page rather than pass on a leftover.
		tianxia_cg_Data.Adapter = null;
		AppTests.anonymous(server = AppTests.server());
	}

	/** The main screen on its home tab (county 1), once the first page of goods is shown. */
	private void home() {
		screen = Robolectric.buildActivity(tianxia_cg_MainActivity.class).setup();
		main = screen.get();
		await(() -> tianxia_cg_Data.Adapter != null);
	}

	/** The view of the home tab's sub-tab i (0 home, 1 specials, 2 presale), in the order they were added. */
	private View subTab(int i) {
		// Depends on the sub-tabs' views being added to the frame in the order home, specials,
		// presale.
		return ((ViewGroup) main.findViewById(R.id.fgt_framelayout)).getChildAt(i);
	}

	private tianxia_cg_XListView goods() {
		return (tianxia_cg_XListView) main.findViewById(R.id.main_commodity_list);
	}

	/** The names of the goods rows shown, in order. */
	private String names() {
		StringBuilder b = new StringBuilder();
		// Counts through the adapter, not the list, so the list's own header and footer rows are
		// left out.
		for (int i = 0; i < tianxia_cg_Data.Adapter.getCount(); i++) {
			b.append(i == 0 ? "" : ",").append(((TextView) row(i).findViewById(R.id.main_commodity_name)).getText());
		}
		return b.toString();
	}

	private View row(int position) {
		// A null convertView makes the adapter inflate a fresh row, so its text reflects the
		// adapter's data and not a recycled view.
		return tianxia_cg_Data.Adapter.getView(position, null, goods());
	}

	/** A pull down the list past its header, let go: the list starts refreshing (in touch mode, where the list can be at its top). */
	private static void pullToRefresh(ListView list) {
		long t = SystemClock.uptimeMillis();
		// The events go to onTouchEvent directly. The move is 890 px down from the first touch,
		// well past the header's height, and the UP releases the pull.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 900, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 900, 0));
	}

	/** Scrolls until row i shows at the list's edge (rows grow as their images come). */
	private static void scrollTo(final ListView list, final int i) {
		await(() -> {
			// setSelection is repeated on every poll, because rows grow as their images load and
			// can push the target out again.
			list.setSelection(i);
			// Row 0 must be the first visible row and any other row the last visible one. For
			// example, scrollTo(list, count - 1) waits until the footer is the list's last visible
			// row.
			return (i == 0 ? list.getFirstVisiblePosition() : list.getLastVisiblePosition()) == i;
		});
	}

	/** Whether the list's pull-to-refresh header (its row 0) still spins. */
	private static boolean refreshing(ListView list) {
		// For a header position the header-wrapping adapter returns the header view itself, so
		// this reads the live progress bar.
		return list.getAdapter().getView(0, null, list).findViewById(R.id.xlistview_header_progressbar)
				.getVisibility() == View.VISIBLE;
	}

	/** The views with this id under the view. */
	private static int count(View v, int id) {
		// The view itself counts, then each child's subtree: a frame holding two views with the id
		// gives 2.
		int n = v.getId() == id ? 1 : 0;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				n += count(((ViewGroup) v).getChildAt(i), id);
			}
		}
		return n;
	}

	@Test
	public void homeFrameShowsTheCountySwitchesSubTabsAndOpensLocationAndSearch() {
		home();
		// The county name comes from the person's stored region, county 1 here.
		assertEquals("张江镇", ((TextView) main.findViewById(R.id.main_fragment_city_text)).getText().toString());

		main.findViewById(R.id.hp_fragment_text2).performClick();
		// Idling commits the sub-tab switch. Each switch hides the previous sub-tab and shows the
		// chosen one.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, subTab(0).getVisibility());
		assertEquals(View.VISIBLE, subTab(1).getVisibility());
		main.findViewById(R.id.hp_fragment_text3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, subTab(1).getVisibility());
		assertEquals(View.VISIBLE, subTab(2).getVisibility());
		main.findViewById(R.id.hp_fragment_text1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, subTab(0).getVisibility());

		main.findViewById(R.id.main_fragment_location_btn).performClick();
		// Each call takes the next queued intent, so the following call returns the search intent,
		// not this one.
		IntentForResult location = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(tianxia_cg_LocationActivity.class.getName(), started(location.intent));
		assertEquals("main", location.intent.getStringExtra("from"));
		main.findViewById(R.id.main_fragment_seek_btn).performClick();
		IntentForResult seek = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(tianxia_cg_SeekActivity.class.getName(), started(seek.intent));
		assertEquals(5, seek.requestCode);
	}

	@Test
	public void goodsOfTheCountyByCategoryWithPaging() {
		home();
		ListView categories = (ListView) main.findViewById(R.id.main_category_list);
		assertEquals(3, categories.getAdapter().getCount());
		// The first page holds four goods, in the server's order for county 1.
		assertEquals("金龙鱼东北大米 5kg,金龙鱼长粒香米 10kg,金龙鱼花生油 5L,农夫山泉饮用水 550ml*24", names());
		View first = row(0);
		assertEquals("月售120件", ((TextView) first.findViewById(R.id.main_commodity_num)).getText().toString());
		assertEquals("已省5元", ((TextView) first.findViewById(R.id.main_commodity_price_difference)).getText().toString());

		// scrolled to the end: the next page is appended
		goods().setSelection(goods().getCount() - 2);
		shadowOf(Looper.getMainLooper()).idle();
		goods().onScrollStateChanged(goods(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		await(() -> tianxia_cg_Data.Adapter.getCount() == 6);

		// 酒水饮料 > 啤酒
		categories.performItemClick(categories.getChildAt(2), 2, 0);
		// The category tap opens a popup; the application shadow keeps the latest popup window.
		ListView popup = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popo_rightlist);
		assertEquals(2, popup.getAdapter().getCount());
		// The second subcategory replaces the list with its only goods.
		popup.performItemClick(null, 1, 0);
		await(() -> names().equals("青岛啤酒 500ml*12"));
	}

	@Test
	public void aFailedGoodsRequestClosesItsDialogAndSkipsNoPage() {
		home();
		// Every goods list request now fails until the path is removed again.
		server.down.add("/goods/list");
		// the next page fails: the dialog closes, and the next try asks for that page again
		goods().setSelection(goods().getCount() - 2);
		shadowOf(Looper.getMainLooper()).idle();
		goods().onScrollStateChanged(goods(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		await(() -> !AppTests.spinning());
		assertEquals("网络连接失败，请检查网络", AppTests.toast());
		server.down.clear();
		// The same scroll event is repeated once the server is back. Reaching 6 rows (4 + 2) shows
		// the retried page was the failed second one, not the third.
		goods().onScrollStateChanged(goods(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		await(() -> tianxia_cg_Data.Adapter.getCount() == 6);

		// a sort that fails: the list is told at once that its rows are gone
		server.down.add("/goods/list");
		main.findViewById(R.id.main_head_check3).performClick();
		// A ListView keeps its own item count, updated when the adapter announces a change. Equal
		// counts here, before the reply, mean the cleared rows were announced at once.
		assertEquals(goods().getAdapter().getCount(), goods().getCount());
		await(() -> !AppTests.spinning());
	}

	@Test
	public void aReusedRowShowsOnlyItsOwnSaving() {
		// Goods 2, the second row, gets an empty saving while goods 1 keeps its own.
		server.state.find("goods", "goods_id", "2").addProperty("price_difference", "");
		home();
		View first = row(0);
		assertEquals(View.VISIBLE, first.findViewById(R.id.main_commodity_difference).getVisibility());
		// Row 0's view is passed back as convertView for row 1, so the saving view shown for goods
		// 1 must be hidden for goods 2.
		View second = tianxia_cg_Data.Adapter.getView(1, first, goods());
		assertEquals(View.GONE, second.findViewById(R.id.main_commodity_difference).getVisibility());
	}

	@Test
	public void headerSortsByPriceAndSales() {
		home();
		main.findViewById(R.id.main_head_check3).performClick();
		// Each await waits for the reply to its own click. A second click on the same header gives
		// a different order, and only the leading names are checked.
		await(() -> names().startsWith("农夫山泉饮用水 1.5L*12,农夫山泉饮用水 550ml*24"));
		main.findViewById(R.id.main_head_check3).performClick();
		await(() -> names().startsWith("金龙鱼花生油 5L,金龙鱼长粒香米 10kg"));
		main.findViewById(R.id.main_head_check2).performClick();
		await(() -> names().startsWith("农夫山泉饮用水 1.5L*12,金龙鱼长粒香米 10kg"));
	}

	@Test
	public void aCountyWithoutGoodsShowsTheEmptyViewAndClosesWithoutABanner() {
		// The region is written before the screen is built, so its first load asks for county 4,
		// which has no goods.
		person().edit().putString("province_id", "2").putString("city_id", "2").putString("zone_id", "4")
				.putString("county_id", "4").putString("countyname", "孝陵卫街道").commit();
		screen = Robolectric.buildActivity(tianxia_cg_MainActivity.class).setup();
		main = screen.get();
		await(() -> main.findViewById(R.id.main_fragment_nogoods).getVisibility() == View.VISIBLE);
		AppTests.settle();
		// The banner holds no pages for this county.
		assertEquals(0, ((ViewGroup) main.findViewById(R.id.slideshow)).getChildCount());
		// The lifecycle is run down to destroy with an empty banner.
		screen.pause().stop().destroy();
	}

	@Test
	public void rowCountsTheCartWithinStockAndAddsToTheShelf() {
		home();
		TextView badge = (TextView) main.findViewById(R.id.main_menu_1_num);
		row(0).findViewById(R.id.main_commodity_car).performClick();
		row(0).findViewById(R.id.main_commodity_car).performClick();
		assertEquals(2, tianxia_cg_handleSqlite.selectShoppingNum("1", "1"));
		// The badge follows the cart total: two adds show "2", and at 0 it is hidden.
		assertEquals("2", badge.getText().toString());
		row(0).findViewById(R.id.main_commodity_jian).performClick();
		assertEquals(1, tianxia_cg_handleSqlite.selectShoppingNum("1", "1"));
		row(0).findViewById(R.id.main_commodity_jian).performClick();
		assertEquals(0, tianxia_cg_handleSqlite.selectShoppingNum("1", "1"));
		assertEquals(View.GONE, badge.getVisibility());

		// the dialog: 9 of goods 2 (stock 8) is refused, 8 is taken; +1 then stops at the stock
		row(1).findViewById(R.id.main_commodity_Lin).performClick();
		// Tapping the row's number area opens a quantity dialog for goods 2.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.goods_num)).setText("9");
		dialog.findViewById(R.id.positiveButton).performClick();
		// 9 exceeds the stock of 8, so the dialog stays open. 8 is accepted and closes it, and the
		// later +1 leaves the count at 8.
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.goods_num)).setText("8");
		dialog.findViewById(R.id.positiveButton).performClick();
		assertFalse(dialog.isShowing());
		row(1).findViewById(R.id.main_commodity_car).performClick();
		assertEquals(8, tianxia_cg_handleSqlite.selectShoppingNum("2", "1"));
		assertEquals("8", ((TextView) row(1).findViewById(R.id.main_commodity_number)).getText().toString());

		// on the shelf once, however often it is tapped
		row(0).findViewById(R.id.main_commodity_qingdan).performClick();
		row(0).findViewById(R.id.main_commodity_qingdan).performClick();
		// Opens the app's database directly, so the count does not depend on the helper's own
		// query.
		SQLiteDatabase db = main.openOrCreateDatabase("tianxia_Sqlite.db", 0, null);
		assertEquals(1, DatabaseUtils.queryNumEntries(db, "caigou_qd", "goods_id='1' and county_id='1'"));
		assertEquals("已加入货架", ((TextView) row(0).findViewById(R.id.main_commodity_qd)).getText().toString());

		row(0).findViewById(R.id.tv_click_main).performClick();
		IntentForResult details = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(GoodsDetailsActivity.class.getName(), started(details.intent));
		assertEquals(5, details.requestCode);
		// The same car_bundle keys that GoodsDetailsTest builds by hand: the goods id and the
		// county id.
		assertEquals("1", details.intent.getBundleExtra("car_bundle").getString("gid"));
		assertEquals("1", details.intent.getBundleExtra("car_bundle").getString("county_id"));
	}

	@Test
	public void bannerShowsTheCountysAdvertsTurnsAndATapOpensItsPage() {
		home();
		// The banner pager appears only after the adverts arrive.
		await(() -> main.findViewById(R.id.viewPager) != null);
		final ViewPager banner = (ViewPager) main.findViewById(R.id.viewPager);
		// One dot per advert: two adverts for county 1.
		assertEquals(2, ((ViewGroup) main.findViewById(R.id.dotLayout)).getChildCount());
		final ImageView image = (ImageView) ((ViewGroup) banner.getChildAt(0)).getChildAt(0);
		// the server's image (64 px) replaces the placeholder, and the pages turn by themselves
		await(() -> image.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 64 && banner.getCurrentItem() > 0);
		image.performClick();
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), started(web));
		assertEquals("活动", web.getStringExtra("titleName"));

		// The WebActivity is built from the very intent the tap produced.
		WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
		assertEquals("活动", ((TextView) page.findViewById(R.id.web_title)).getText().toString());
		String loaded = shadowOf((WebView) page.findViewById(R.id.web_go)).getLastLoadedUrl();
		assertTrue(loaded, loaded.startsWith(ShopServer.HOST + "/web/advert?advert_id="));
		// The loaded URL is the advert page plus an items parameter appended after the query.
		assertTrue(loaded, loaded.contains("&items="));

		// a new main screen (after a location change) keeps its banner when the old one closes
		ActivityController<tianxia_cg_MainActivity> next = Robolectric.buildActivity(tianxia_cg_MainActivity.class).setup();
		await(() -> next.get().findViewById(R.id.viewPager) != null);
		ViewPager nextBanner = (ViewPager) next.get().findViewById(R.id.viewPager);
		await(() -> nextBanner.getChildCount() == 2);
		screen.pause().stop().destroy();
		assertEquals(2, nextBanner.getChildCount());
	}

	@Test
	public void specialsAndPresaleListTheirActivitiesAndATapOpensItsPage() {
		home();
		main.findViewById(R.id.hp_fragment_text2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final ListView kinds = (ListView) subTab(1).findViewById(R.id.fgc_timer_list);
		final ListView banners = (ListView) subTab(1).findViewById(R.id.fgc_timer_xlist);
		await(() -> kinds.getAdapter() != null && banners.getAdapter() != null);
		assertEquals(3, kinds.getAdapter().getCount());
		assertEquals("低至9折", ((TextView) kinds.getAdapter().getView(1, null, kinds).findViewById(R.id.fgc_timer_text2)).getText().toString());
		// rows + the list's own header and footer
		assertEquals(3 + 2, banners.getAdapter().getCount());
		kinds.performItemClick(null, 2, 0);
		// The third kind filters the list to a single activity; 2 of the count are the header and
		// footer.
		await(() -> banners.getAdapter().getCount() == 1 + 2);
		// Position 1 is the first activity, right after the header at position 0.
		banners.performItemClick(null, 1, 0);
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals("限时特价", web.getStringExtra("titleName"));
		assertEquals(ShopServer.HOST + "/web/activity?activity_id=2", web.getStringExtra("url"));

		main.findViewById(R.id.hp_fragment_text3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final ListView presale = (ListView) subTab(2).findViewById(R.id.fgc_timer_xlist);
		await(() -> presale.getAdapter() != null);
		// Two presale activities, plus header and footer.
		assertEquals(2 + 2, presale.getAdapter().getCount());
		presale.performItemClick(null, 1, 0);
		assertEquals("新品预售", shadowOf(main).getNextStartedActivity().getStringExtra("titleName"));
	}

	@Test
	public void goodsCloseTheirDialogAndRefreshOnANetworkError() {
		// Touch mode lets the list sit at its top so a pull can start the refresh.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		server.down.add("/goods/list");
		// Every goods request fails from the first load, so the screen starts with the noNetWork
		// toast and no spinner.
		main = Robolectric.buildActivity(tianxia_cg_MainActivity.class).setup().get();
		await(() -> toast() != null);
		assertEquals(main.getString(R.string.noNetWork), toast());
		assertFalse(spinning());

		server.down.clear();
		home();
		server.down.add("/goods/list");
		scrollTo(goods(), 0);
		// Resetting toasts lets the next await see only a toast from this step.
		ShadowToast.reset();
		pullToRefresh(goods());
		await(() -> toast() != null);
		assertFalse(refreshing(goods()));
		ShadowToast.reset();
		ListView categories = (ListView) main.findViewById(R.id.main_category_list);
		// A category tap whose request fails must close its spinner too.
		categories.performItemClick(categories.getChildAt(0), 0, 0);
		await(() -> toast() != null);
		assertFalse(spinning());
	}

	@Test
	public void specialsAndPresaleCloseTheirSpinnersOnANetworkErrorAndAskForAFailedPageAgain() {
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		home();
		activitiesOnANetworkError(1, R.id.hp_fragment_text2);
		activitiesOnANetworkError(2, R.id.hp_fragment_text3);
	}

	/** Sub-tab i (1 specials, 2 presale, show_type the same) with 8 activities: its first load, next page and refresh fail once. */
	private void activitiesOnANetworkError(int i, int tab) {
		// Edits the server's live list, so the added activities are served in this test.
		JsonArray activities = server.state.list("activities");
		int offered = 0;
		for (int k = 0; k < activities.size(); k++) {
			// Counts the activities already offered with this sub-tab's show_type.
			offered += activities.get(k).getAsJsonObject().get("show_type").getAsString().equals(String.valueOf(i)) ? 1 : 0;
		}
		// Copies a template, index 0 for specials and 3 for presale, until there are 8. The ids
		// are i, "0" and the running count, e.g. "103" for i = 1 at count 3.
		for (JsonObject like = activities.get(i == 1 ? 0 : 3).getAsJsonObject(); offered < 8; offered++) {
			JsonObject more = like.deepCopy();
			more.addProperty("activity_id", i + "0" + offered);
			activities.add(more);
		}
		server.down.add("/goods/activity");
		ShadowToast.reset();
		main.findViewById(tab).performClick();
		// The sub-tab's first load fails: a noNetWork toast, and the spinner is closed.
		await(() -> toast() != null);
		assertEquals(main.getString(R.string.noNetWork), toast());
		assertFalse(spinning());

		// shown again it loads; a next page that failed is asked again
		server.down.clear();
		main.findViewById(R.id.hp_fragment_text1).performClick();
		// Leaving and returning to the sub-tab makes it load again.
		main.findViewById(tab).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final tianxia_cg_XListView banners = (tianxia_cg_XListView) subTab(i).findViewById(R.id.fgc_timer_xlist);
		// The first page shows 4 activities plus header and footer.
		await(() -> banners.getAdapter() != null && banners.getAdapter().getCount() == 4 + 2);
		server.down.add("/goods/activity");
		scrollTo(banners, banners.getCount() - 1);
		ShadowToast.reset();
		banners.onScrollStateChanged(banners, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		await(() -> toast() != null);
		assertFalse(spinning());
		server.down.clear();
		scrollTo(banners, banners.getCount() - 1);
		// After the failed next page, the same scroll asks again and gets the second page: 8 rows
		// plus 2.
		banners.onScrollStateChanged(banners, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		await(() -> banners.getAdapter().getCount() == 8 + 2);

		server.down.add("/goods/activity");
		scrollTo(banners, 0);
		ShadowToast.reset();
		pullToRefresh(banners);
		await(() -> toast() != null);
		// A failing refresh must stop the header's spinner.
		assertFalse(refreshing(banners));
		server.down.clear();
	}

	@Test
	public void aRecreatedHomeTabTakesBackItsSubTabs() {
		home();
		main.findViewById(R.id.hp_fragment_text2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		screen.recreate();
		// recreate() builds a new activity, so main is read again from the controller.
		main = screen.get();
		// Lets the restored fragments and pending work settle before counting.
		AppTests.settle();
		main.findViewById(R.id.hp_fragment_text2).performClick();
		AppTests.settle();
		View root = main.getWindow().getDecorView();
		// the main screen and its home tab take back what was restored: one home tab, one goods
		// list, and the specials shown again, not added twice
		assertEquals(1, count(root, R.id.fgt_framelayout));
		assertEquals(1, count(root, R.id.main_commodity_list));
		assertEquals(1, count(root, R.id.fgc_timer_xlist));
	}

	@Test
	public void aPagesUrlCarriesTheSessionWholeInItsItemsParameter() throws Exception {
		// A hand-built intent, so the test depends only on the URL WebActivity builds from it.
		Intent web = new Intent().putExtra("url", ShopServer.HOST + "/web/activity?activity_id=2").putExtra("titleName", "限时特价");
		WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
		// a valid URL whose items value, decoded as a server reads a query, is the session's Base64 JSON
		URI loaded = new URI(shadowOf((WebView) page.findViewById(R.id.web_go)).getLastLoadedUrl());
		// The greedy match keeps what follows the last "&items=". URLDecoder turns a bare "+" into
		// a space, so the Base64 value decodes only if every "+" was percent-encoded.
		String items = URLDecoder.decode(loaded.getRawQuery().replaceFirst(".*&items=", ""), "UTF-8");
		// The MIME decoder skips line breaks, so the value may be wrapped.
		JsonObject session = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(items), StandardCharsets.UTF_8)).getAsJsonObject();
		assertEquals(person().getString("uid", ""), session.get("uid").getAsString());
		assertEquals(person().getString("sign", ""), session.get("sign").getAsString());
		// The session carries the user's uid and sign and the current county, 1.
		assertEquals("1", session.get("county_id").getAsString());
	}
}
