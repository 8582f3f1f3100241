/*
 * Robolectric tests drive the search page and its results page against a local ShopServer with a
 * buyer logged in. A local SQLite helper is used to seed the search history, read it back and
 * check the cart and shelf counts kept on the device. Each test builds an activity, clicks or
 * types through its views, and then uses AppTests.await to wait until asynchronous server replies
 * have changed the views before it asserts. The helpers texts, names, results and row read rows of
 * the lists. results and row are used by most result-page tests, so changes to them affect nearly
 * every test.
 */
package com.example.txh_a;

import static com.example.txh_a.AppTests.await;
import static com.example.txh_a.AppTests.started;
import static com.example.txh_a.AppTests.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cg.tianxia_RefreshLoad.tianxia_cg_XListView;
import com.cg.tianxia_Sqlite.tianxia_cg_handleSqlite;
import com.google.gson.JsonParser;
import com.zhy.http.okhttp.OkHttpClientManager;

import shopserver.ShopServer;

/** The search page and its results (Q1, Q2). */
@RunWith(RobolectricTestRunner.class)
public class SeekTest {

	/**
	 * Fresh for each test. Tests change its state (goods, carts) and its down set of paths to
	 * shape what the app receives.
	 */
	private ShopServer server;
	/**
	 * Bound to the Robolectric application context. insertUser seeds a history word and queryAllJL
	 * reads the history back, newest first.
	 */
	private tianxia_cg_handleSqlite db;

	@Before
	public void setUp() {
		// Logging in before any activity is built means the first requests of each screen already
		// carry the buyer's session.
		server = AppTests.server();
		AppTests.login(server, AppTests.BUYER);
		db = new tianxia_cg_handleSqlite(RuntimeEnvironment.getApplication());
	}

	/**
	 * Reads only the children currently attached to the list, not every adapter item. Children
	 * without the given id, such as header or footer views, are skipped, so rows scrolled off
	 * screen are never counted.
	 */
	private static List<String> texts(ListView list, int id) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View t = list.getChildAt(i).findViewById(id);
			if (t != null) {
				out.add(((TextView) t).getText().toString());
			}
		}
		return out;
	}

	private static List<String> names(tianxia_cg_XListView list) {
		// Idling the main looper first applies pending adapter notifications and layout, so the
		// children read reflect the latest reply.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return texts(list, R.id.seek_commodity_name);
	}

	/**
	 * Opens the results page for the word and waits for either of two outcomes. When rows is 0 it
	 * waits for the empty-state layout to become visible. Otherwise it waits until exactly that
	 * many names are shown. For example, results("饮品", 2) returns once two product names are on
	 * screen.
	 */
	private tianxia_cg_SeekActivity_Info results(String word, final int rows) {
		tianxia_cg_SeekActivity_Info info = Robolectric
				.buildActivity(tianxia_cg_SeekActivity_Info.class, new Intent().putExtra("seek", word)).setup().get();
		final tianxia_cg_XListView list = (tianxia_cg_XListView) info.findViewById(R.id.seek_three_listview);
		final View empty = info.findViewById(R.id.seek_three_linearLayout);
		await(() -> rows == 0 ? empty.getVisibility() == View.VISIBLE : names(list).size() == rows);
		return info;
	}

	private static View row(tianxia_cg_SeekActivity_Info info, int position, int id) {
		ListView list = (ListView) info.findViewById(R.id.seek_three_listview);
		// Maps a data position to a child index: position plus header count minus first visible
		// position. With one header and the list scrolled to the top, position 1 is child 2. This
		// only works while that row is on screen.
		return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition()).findViewById(id);
	}

	@Test
	public void homeOpensTheSearchPageWithHotWordsHistoryAndSuggestionsAndASearchOpensTheResults() {
		tianxia_cg_MainActivity main = Robolectric.buildActivity(tianxia_cg_MainActivity.class).setup().get();
		main.findViewById(R.id.main_fragment_seek_btn).performClick();
		// started reduces the intent to the class it starts, so the home button must lead to the
		// search page.
		assertEquals(tianxia_cg_SeekActivity.class.getName(), started(shadowOf(main).getNextStartedActivity()));

		// The word is stored before the search page is built, so the history list already holds it
		// when setup finishes.
		db.insertUser("金龙鱼");
		tianxia_cg_SeekActivity seek = Robolectric.buildActivity(tianxia_cg_SeekActivity.class).setup().get();
		final GridView hot = (GridView) seek.findViewById(R.id.seek_gridview);
		await(() -> hot.getAdapter() != null);
		// The hot-word grid gets one cell for each of the five words the server returns.
		assertEquals(5, hot.getAdapter().getCount());
		assertEquals(Arrays.asList("金龙鱼"), texts((ListView) seek.findViewById(R.id.seek_list), R.id.seek_item_name));

		TextView edit = (TextView) seek.findViewById(R.id.seek_edit_one);
		// A single typed character is enough to ask the server for suggestions. While they show,
		// the scroll view holding the hot words and history is hidden.
		edit.setText("饮");
		final ListView suggestions = (ListView) seek.findViewById(R.id.seek_dynamic_list);
		await(() -> suggestions.getVisibility() == View.VISIBLE && texts(suggestions, R.id.seek_item_name).size() == 4);
		assertEquals(Arrays.asList("饮品", "农夫山泉饮用水 550ml*24", "农夫山泉饮用水 1.5L*12", "青岛啤酒 500ml*12"), texts(suggestions, R.id.seek_item_name));
		assertEquals(View.GONE, seek.findViewById(R.id.seek_scrollview).getVisibility());

		edit.setText("饮品");
		// A search stores its word at the head of the history, which is why the new word comes
		// before the seeded one in the check below.
		seek.findViewById(R.id.seek_go).performClick();
		Intent intent = shadowOf(seek).getNextStartedActivity();
		assertEquals(tianxia_cg_SeekActivity_Info.class.getName(), started(intent));
		assertEquals("饮品", intent.getStringExtra("seek"));
		assertEquals(Arrays.asList("饮品", "金龙鱼"), db.queryAllJL());
	}

	@Test
	public void clearingTheHistoryEmptiesItAndAHotWordSearchesItself() {
		db.insertUser("大米");
		tianxia_cg_SeekActivity seek = Robolectric.buildActivity(tianxia_cg_SeekActivity.class).setup().get();
		ListView history = (ListView) seek.findViewById(R.id.seek_list);
		// Clearing removes the rows from the database at once, but the list only empties after the
		// main looper runs.
		seek.findViewById(R.id.clear_his).performClick();
		assertTrue(db.queryAllJL().isEmpty());
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(texts(history, R.id.seek_item_name).isEmpty());

		final GridView hot = (GridView) seek.findViewById(R.id.seek_gridview);
		await(() -> hot.getChildCount() == 5);
		// The first hot-word cell starts nothing, while the third one searches its own word and
		// becomes the only history entry.
		hot.getChildAt(0).findViewById(R.id.seek_btn).performClick();
		assertNull(shadowOf(seek).getNextStartedActivity());
		hot.getChildAt(2).findViewById(R.id.seek_btn).performClick();
		assertEquals("饮品", shadowOf(seek).getNextStartedActivity().getStringExtra("seek"));
		assertEquals(Arrays.asList("饮品"), db.queryAllJL());
	}

	@Test
	public void anEmptyWordIsRefusedAndOneWithSymbolsIsSearchedButNotKept() {
		tianxia_cg_SeekActivity seek = Robolectric.buildActivity(tianxia_cg_SeekActivity.class).setup().get();
		// With the box empty, no activity starts and a toast asks for a keyword.
		seek.findViewById(R.id.seek_go).performClick();
		assertNull(shadowOf(seek).getNextStartedActivity());
		assertEquals("请输入关键字", toast());

		((TextView) seek.findViewById(R.id.seek_edit_one)).setText("米@");
		// A word containing a symbol still opens the results page, but it is not written to the
		// history.
		seek.findViewById(R.id.seek_go).performClick();
		assertEquals("米@", shadowOf(seek).getNextStartedActivity().getStringExtra("seek"));
		assertTrue(db.queryAllJL().isEmpty());
	}

	@Test
	public void hotWordsRefusedByTheServerLeaveTheGridEmpty() {
		// A stale sign in the stored preferences makes the server refuse the request, so the grid
		// never gets an adapter and a toast is shown instead.
		AppTests.person().edit().putString("sign", "stale").commit();
		tianxia_cg_SeekActivity seek = Robolectric.buildActivity(tianxia_cg_SeekActivity.class).setup().get();
		await(() -> "暂无热门搜索".equals(toast()));
		assertNull(((GridView) seek.findViewById(R.id.seek_gridview)).getAdapter());
	}

	@Test
	public void resultsShowTheMatchesAndTheNextPageThenSortAndFilterThem() {
		tianxia_cg_SeekActivity_Info info = results("饮品", 2);
		final tianxia_cg_XListView list = (tianxia_cg_XListView) info.findViewById(R.id.seek_three_listview);
		assertEquals(Arrays.asList("农夫山泉饮用水 550ml*24", "农夫山泉饮用水 1.5L*12"), names(list));
		// The price is shown with a currency sign and two decimals.
		assertEquals("￥28.00", ((TextView) row(info, 0, R.id.seek_commodity_price)).getText().toString());

		// idle at the end of the list: the next page is appended
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The adapter count includes the header and footer views, so three data rows means 3 plus
		// both counts.
		await(() -> list.getAdapter().getCount() == 3 + list.getHeaderViewsCount() + list.getFooterViewsCount());
		// The third row is rendered straight from the wrapped adapter, because it may not be
		// attached on screen.
		View third = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(2, null, list);
		assertEquals("青岛啤酒 500ml*12", ((TextView) third.findViewById(R.id.seek_commodity_name)).getText().toString());

		info.findViewById(R.id.seek_three_synthesize).performClick();
		View sortPopup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		sortPopup.findViewById(R.id.price_asc).performClick();
		// Sorting by price ascending puts the 1.5L pack before the 550ml pack. The check expects
		// exactly these two names on screen.
		await(() -> names(list).equals(Arrays.asList("农夫山泉饮用水 1.5L*12", "农夫山泉饮用水 550ml*24")));

		info.findViewById(R.id.seek_radio2).performClick();
		GridView brands = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.seek_gridview);
		// The brand popup lists two brands. Picking position 1 leaves only the beer row and writes
		// the brand into the tab label.
		assertEquals(2, brands.getAdapter().getCount());
		brands.performItemClick(null, 1, 0);
		await(() -> names(list).equals(Arrays.asList("青岛啤酒 500ml*12")));
		assertEquals("青岛", ((TextView) info.findViewById(R.id.seek_radio2)).getText().toString());
	}

	@Test
	public void rowButtonsChangeTheCartAddToTheShelfAndOpenTheDetails() {
		LinkedHashMap<String, Integer> kept = new LinkedHashMap<String, Integer>();
		kept.put("1", 1);
		// The server cart starts with goods "1" at quantity 1. Because the map is shared with the
		// server, the wait at the end can watch the server empty it.
		server.state.carts.put(AppTests.BUYER, kept);
		tianxia_cg_SeekActivity_Info info = results("金龙鱼", 2);
		row(info, 0, R.id.seek_commodity_car).performClick();
		// Two taps on plus give a local count of 2 under the keys ("1","1"), and both the badge
		// and the row number show it.
		row(info, 0, R.id.seek_commodity_car).performClick();
		assertEquals(2, tianxia_cg_handleSqlite.selectShoppingNum("1", "1"));
		TextView badge = (TextView) info.findViewById(R.id.seek_car_num);
		assertEquals("2", badge.getText().toString());
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("2", ((TextView) row(info, 0, R.id.seek_commodity_number)).getText().toString());

		row(info, 0, R.id.seek_commodity_jian).performClick();
		assertEquals(1, tianxia_cg_handleSqlite.selectShoppingNum("1", "1"));
		// Two taps on minus bring the count to 1 and then 0. At 0 the badge is hidden and the
		// server cart entry is removed.
		row(info, 0, R.id.seek_commodity_jian).performClick();
		assertEquals(0, tianxia_cg_handleSqlite.selectShoppingNum("1", "1"));
		assertEquals(View.GONE, badge.getVisibility());
		await(() -> kept.isEmpty());

		// The shelf button stores goods "2" in the database and relabels the row. A second tap is
		// refused with a toast instead.
		row(info, 1, R.id.seek_commodity_qingdan).performClick();
		assertTrue(db.queryCaigouQd("2"));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("已加入货架", ((TextView) row(info, 1, R.id.seek_commodity_qd)).getText().toString());
		row(info, 1, R.id.seek_commodity_qingdan).performClick();
		assertEquals("已在货架中", toast());

		row(info, 1, R.id.tv_seek_click).performClick();
		Intent details = shadowOf(info).getNextStartedActivity();
		assertEquals(GoodsDetailsActivity.class.getName(), started(details));
		// The details page gets the goods id and county id inside the "car_bundle" extra.
		Bundle bundle = details.getBundleExtra("car_bundle");
		assertEquals("2", bundle.getString("gid"));
		assertEquals("1", bundle.getString("county_id"));
	}

	@Test
	public void plusStopsAtTheStock() {
		tianxia_cg_SeekActivity_Info info = results("1.5L", 1);
		// Four taps, but the count stops at 3. The first three taps each add one, and the fourth
		// is refused with a stock toast.
		for (int i = 0; i < 4; i++) {
			row(info, 0, R.id.seek_commodity_car).performClick();
		}
		assertEquals(3, tianxia_cg_handleSqlite.selectShoppingNum("5", "1"));
		assertEquals("库存不足", toast());
	}

	@Test
	public void aWordWithNoMatchShowsTheEmptyStateAndItsHomeLinkClosesTheResults() {
		tianxia_cg_SeekActivity_Info info = results("牛奶", 0);
		info.findViewById(R.id.seek_gohome).performClick();
		assertTrue(info.isFinishing());
		// The home link finishes the results page with result code 0.
		assertEquals(0, shadowOf(info).getResultCode());
	}

	@Test
	public void theCartIconLeavesForTheCartTabThroughTheSearchPage() {
		tianxia_cg_SeekActivity seek = Robolectric.buildActivity(tianxia_cg_SeekActivity.class).setup().get();
		((TextView) seek.findViewById(R.id.seek_edit_one)).setText("啤酒");
		seek.findViewById(R.id.seek_go).performClick();
		Intent opened = shadowOf(seek).getNextStartedActivity();
		tianxia_cg_SeekActivity_Info info = Robolectric.buildActivity(tianxia_cg_SeekActivity_Info.class, opened).setup().get();
		// The cart icon finishes the results page. Its result code is then passed back to the
		// search page, which finishes in turn with result code 1.
		info.findViewById(R.id.seek_three_go_car).performClick();
		assertTrue(info.isFinishing());

		shadowOf(seek).receiveResult(opened, shadowOf(info).getResultCode(), null);
		assertTrue(seek.isFinishing());
		assertEquals(1, shadowOf(seek).getResultCode());
		// the screens' answers arrive here, not in the next test
		await(() -> OkHttpClientManager.getInstance().getOkHttpClient().getDispatcher().getRunningCallCount() == 0);
		AppTests.settle();
	}

	@Test
	public void priceRangesComeFromTheMatchesAndOneNarrowsThem() {
		tianxia_cg_SeekActivity_Info info = results("饮品", 2);
		info.findViewById(R.id.seek_three_filtrate).performClick();
		View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The price ranges are built from the matches. The first range, 24-32, covers the row
		// priced 28.00.
		assertEquals("24-32", ((TextView) filter.findViewById(R.id.filtrate_price_1)).getText().toString());
		assertEquals("40-48", ((TextView) filter.findViewById(R.id.filtrate_price_3)).getText().toString());
		// Choosing the third range and submitting leaves only the beer row.
		filter.findViewById(R.id.filtrate_3).performClick();
		filter.findViewById(R.id.filtrate_submit).performClick();
		final tianxia_cg_XListView list = (tianxia_cg_XListView) info.findViewById(R.id.seek_three_listview);
		await(() -> names(list).equals(Arrays.asList("青岛啤酒 500ml*12")));
	}

	/** A goods the catalogue gains after a search found nothing. */
	private void milkArrives() {
		// Adds a goods item to the server's catalogue after the page has already searched, so only
		// a new request can find it.
		server.state.list("goods").add(JsonParser.parseString("{goods_id: '7', name: '蒙牛纯牛奶 250ml*24', category_id: '21', brand_id: '2', "
				+ "price: '60.00', price_difference: '6', sales: '0', counties: ['1'], stock: '5', unit_num: '1箱', buy_give: '', buy_present: '', attr: []}"));
	}

	@Test
	public void refreshAfterAnEmptySearchShowsWhatNowMatches() {
		tianxia_cg_SeekActivity_Info info = results("牛奶", 0);
		milkArrives();
		// A refresh sends the search again: the new goods is shown and the empty-state layout is
		// hidden.
		info.onRefresh();
		final tianxia_cg_XListView list = (tianxia_cg_XListView) info.findViewById(R.id.seek_three_listview);
		await(() -> names(list).equals(Arrays.asList("蒙牛纯牛奶 250ml*24")));
		assertEquals(View.GONE, info.findViewById(R.id.seek_three_linearLayout).getVisibility());
	}

	@Test
	public void aSortAfterAnEmptySearchShowsWhatNowMatches() {
		tianxia_cg_SeekActivity_Info info = results("牛奶", 0);
		milkArrives();
		// A sort after an empty result also re-queries, so the new goods appears.
		info.findViewById(R.id.seek_three_salenum).performClick();
		final tianxia_cg_XListView list = (tianxia_cg_XListView) info.findViewById(R.id.seek_three_listview);
		await(() -> names(list).equals(Arrays.asList("蒙牛纯牛奶 250ml*24")));
	}

	@Test
	public void aSuggestionArrivingAfterTheBoxWasClearedIsNotShown() {
		tianxia_cg_SeekActivity seek = Robolectric.buildActivity(tianxia_cg_SeekActivity.class).setup().get();
		final GridView hot = (GridView) seek.findViewById(R.id.seek_gridview);
		await(() -> hot.getAdapter() != null);
		TextView edit = (TextView) seek.findViewById(R.id.seek_edit_one);
		edit.setText("饮");
		// The box is cleared before the reply for "饮" has been handled.
		edit.setText("");
		// the reply for "饮" is delivered only now
		await(() -> OkHttpClientManager.getInstance().getOkHttpClient().getDispatcher().getRunningCallCount() == 0);
		// After the calls finish and the looper idles, the hot words must still be visible and the
		// suggestion list hidden. This means the late reply is discarded.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, seek.findViewById(R.id.seek_scrollview).getVisibility());
		assertEquals(View.GONE, seek.findViewById(R.id.seek_dynamic_list).getVisibility());
	}

	@Test
	public void aPriceWithDecimalsFiltersAndOneThatIsNoNumberSetsNoLimit() {
		tianxia_cg_SeekActivity_Info info = results("饮品", 2);
		info.findViewById(R.id.seek_three_filtrate).performClick();
		View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((TextView) filter.findViewById(R.id.filtrate_price1)).setText("30");
		((TextView) filter.findViewById(R.id.filtrate_price2)).setText("24.5");
		// With 30 and 24.5 entered, only the row priced 28.00 lies between them, so it alone
		// remains.
		filter.findViewById(R.id.filtrate_submit).performClick();
		final tianxia_cg_XListView list = (tianxia_cg_XListView) info.findViewById(R.id.seek_three_listview);
		await(() -> names(list).equals(Arrays.asList("农夫山泉饮用水 550ml*24")));

		// text that is no number sets no limit
		info.findViewById(R.id.seek_three_filtrate).performClick();
		View again = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((TextView) again.findViewById(R.id.filtrate_price1)).setText("25元");
		// A value with non-numeric text sets no limit, and both rows come back.
		again.findViewById(R.id.filtrate_submit).performClick();
		await(() -> names(list).size() == 2);
	}

	@Test
	public void resultsSayWhenTheNetworkFailsStopTheirSpinnersAndLoseNoPage() {
		tianxia_cg_SeekActivity_Info info = results("饮品", 2);
		final tianxia_cg_XListView list = (tianxia_cg_XListView) info.findViewById(R.id.seek_three_listview);
		// Requests to this path now fail, which failsWithNoNetwork expects while the next-page
		// request runs.
		server.down.add("/goods/searchgoods");
		// the next page fails, and is the one asked for again once the network is back
		AppTests.failsWithNoNetwork(() -> list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE));
		server.down.clear();
		// With the network back, the same idle event loads the page that failed, giving three data
		// rows.
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		await(() -> list.getAdapter().getCount() == 3 + list.getHeaderViewsCount() + list.getFooterViewsCount());

		// a sort that fails leaves no rows of the old order behind
		server.down.add("/goods/searchgoods");
		AppTests.failsWithNoNetwork(() -> info.findViewById(R.id.seek_three_salenum).performClick());
		// After the failed sort the list shows no rows at all.
		assertTrue(names(list).isEmpty());

		// a pull-to-refresh that fails stops its spinner
		View progress = list.findViewById(R.id.xlistview_header_progressbar);
		AppTests.failsWithNoNetwork(() -> {
			// Dragging from y 100 down to 700 pulls the header far enough to start a refresh, and
			// the spinner shows while the request is failing. Once it has failed, the spinner is
			// set to INVISIBLE.
			AppTests.drag(list, 100, 700);
			assertEquals(View.VISIBLE, progress.getVisibility());
		});
		assertEquals(View.INVISIBLE, progress.getVisibility());
	}
}
