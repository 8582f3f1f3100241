/*
 * Drives the main screen's cart and shelf tabs under Robolectric against the in-process
 * ShopServer. The tests check that rows sync between the phone's SQLite tables and the server's
 * per-user maps, that totals and counts follow checks and quantities, and that failures leave
 * local rows alone. Each test resets the server, builds a session with AppTests, seeds the server
 * map through kept, opens a tab with tab, and then clicks views that row binds. Network replies
 * land only when the main looper idles, so every step that waits on the server goes through await
 * or settle.
 */
package com.example.txh_a;

import static com.example.txh_a.AppTests.await;
import static com.example.txh_a.AppTests.confirm;
import static com.example.txh_a.AppTests.spinning;
import static com.example.txh_a.AppTests.started;
import static com.example.txh_a.AppTests.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.LinkedHashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cg.tianxia_Entity.tianxia_cg_Data;
import com.cg.tianxia_Fragment.GoodShelf_Fragment_All;
import com.cg.tianxia_Sqlite.tianxia_cg_handleSqlite;

import shopserver.ShopServer;
import shopserver.State;

/** The cart tab (C1) and the shelf tab (C2) of the main screen, with the server's cart and shelf. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

	/**
	 * Reset by setUp for each test; its state maps are what kept writes into and what the asserts
	 * read back.
	 */
	private ShopServer server;
	/**
	 * Set by tab and by tests that build a fresh main screen; text reads from whichever one is
	 * current.
	 */
	private tianxia_cg_MainActivity main;

	@Before
	public void setUp() {
		server = AppTests.server();
		// These static fields are put back to fixed values so a test does not depend on what an
		// earlier test left. The helper is constructed before its static queries are called, as
		// the later tests also do.
		tianxia_cg_Data.freshCar = true;
		GoodShelf_Fragment_All.str_del = 0;
		new tianxia_cg_handleSqlite(RuntimeEnvironment.getApplication());
	}

	/** The user's cart (shelves false) or shelf on the server: goods_id, number, ... */
	private LinkedHashMap<String, Integer> kept(boolean cart, String uid, int... idAndNumber) {
		// Arguments are read in pairs, so (1, 2) means goods 1 with number 2; an odd count throws
		// ArrayIndexOutOfBoundsException at the last index.
		LinkedHashMap<String, Integer> m = new LinkedHashMap<String, Integer>();
		for (int i = 0; i < idAndNumber.length; i += 2) {
			m.put(String.valueOf(idAndNumber[i]), idAndNumber[i + 1]);
		}
		(cart ? server.state.carts : server.state.shelves).put(uid, m);
		// The same map is installed on the server and returned, so a test can await changes the
		// server makes to it. Insertion order is kept, which the "[4]" key-list asserts rely on.
		return m;
	}

	/** The main screen on a tab (1 cart, 3 shelf), its list filled from the server. */
	private ListView tab(final int tab, final int rows) {
		// A fresh main screen on each call; tab 1 clicks main_layout1, and any other value clicks
		// main_layout3.
		main = Robolectric.buildActivity(tianxia_cg_MainActivity.class).setup().get();
		main.findViewById(tab == 1 ? R.id.main_layout1 : R.id.main_layout3).performClick();
		final int id = tab == 1 ? R.id.listView_cart : R.id.listView_goodshelf;
		// Waits until the phone's table has the expected row count and the list exists; when rows
		// is 0 no adapter is required.
		await(() -> (tab == 1 ? tianxia_cg_handleSqlite.queryShopping("1").size()
				: tianxia_cg_handleSqlite.selectcart("1").size()) == rows && main.findViewById(id) != null
				&& (rows == 0 || ((ListView) main.findViewById(id)).getAdapter() != null));
		// Drains replies still in flight after the condition first holds.
		AppTests.settle();
		return (ListView) main.findViewById(id);
	}

	/** Row i of the list as its adapter binds it. */
	private static View row(ListView list, int i, int id) {
		// A null convertView makes the adapter inflate and bind a new row from current data, so
		// calling row again after a click shows the change instead of a stale view.
		return list.getAdapter().getView(i, null, list).findViewById(id);
	}

	private String text(int id) {
		return AppTests.text(main, id);
	}

	@Test
	public void cartSyncsWithTheServerAndTotalsFollowChecksAndQuantities() {
		AppTests.login(server, AppTests.BUYER);
		final LinkedHashMap<String, Integer> cart = kept(true, AppTests.BUYER, 1, 2);
		// a goods put in the cart on this phone goes up, the server's comes down
		tianxia_cg_handleSqlite.insert("3", "金龙鱼花生油 5L", "1桶", "120.00", "", 1, "120.00", "15", "", "赠小瓶装", "1", "1", "1", "1", "15");
		// Opening the tab syncs both ways: the server gains goods 3 at 1, and the phone ends with
		// 2 rows. The total 210.00 is goods 1 twice at 45.00 plus goods 3 at 120.00, and the
		// button counts quantities 2 + 1 = 3.
		ListView list = tab(1, 2);
		assertEquals(Integer.valueOf(1), cart.get("3"));
		assertEquals("合计:￥210.00", text(R.id.shooping_cart_Allprice));
		assertEquals("去结算(3)", text(R.id.shopping_cart_buy_or_del));
		assertEquals("已省5元", ((TextView) row(list, 0, R.id.shopping_car_difference)).getText().toString());

		// Unchecking row 0 (goods 1) leaves 120.00 and clears select-all; checking it through the
		// row's other checkbox restores select-all.
		row(list, 0, R.id.shopping_car_info_choice).performClick();
		assertEquals("合计:￥120.00", text(R.id.shooping_cart_Allprice));
		assertFalse(((CheckBox) main.findViewById(R.id.cb_cart_all)).isChecked());
		row(list, 0, R.id.shopping_car_check).performClick();
		assertTrue(((CheckBox) main.findViewById(R.id.cb_cart_all)).isChecked());

		// Plus on row 1 (goods 3) adds 120.00 for 330.00, and the tab badge shows 2 + 2 = 4.
		row(list, 1, R.id.shopping_jia_btn).performClick();
		assertEquals("合计:￥330.00", text(R.id.shooping_cart_Allprice));
		assertEquals("2", ((TextView) row(list, 1, R.id.shopping_car_info_num)).getText().toString());
		assertEquals("4", text(R.id.main_menu_1_num));
		row(list, 1, R.id.shopping_jian_btn).performClick();
		assertEquals("合计:￥210.00", text(R.id.shooping_cart_Allprice));
		// at 1 the row goes, here and on the server
		row(list, 1, R.id.shopping_jian_btn).performClick();
		// Minus at number 1 deletes the row on the phone at once, while the server removal arrives
		// later, hence the await; 90.00 is goods 1 alone.
		assertEquals(1, tianxia_cg_handleSqlite.queryShopping("1").size());
		await(() -> !cart.containsKey("3"));
		assertEquals("合计:￥90.00", text(R.id.shooping_cart_Allprice));
	}

	@Test
	public void plusStopsAtTheStockAndTheQuantityDialogSetsOrRemoves() {
		AppTests.login(server, AppTests.BUYER);
		// Goods 5 is seeded at 3, its stock, so plus is refused with a toast and the stored number
		// stays 3.
		kept(true, AppTests.BUYER, 5, 3);
		ListView list = tab(1, 1);
		row(list, 0, R.id.shopping_jia_btn).performClick();
		assertEquals("库存不足", toast());
		assertEquals(3, tianxia_cg_handleSqlite.selectShoppingNum("5", "1"));

		// Tapping the row opens the quantity dialog; 2 at 24.00 each gives 48.00.
		row(list, 0, R.id.shopping_cart_Lin).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.goods_num)).setText("2");
		dialog.findViewById(R.id.positiveButton).performClick();
		assertEquals(2, tianxia_cg_handleSqlite.selectShoppingNum("5", "1"));
		assertEquals("合计:￥48.00", text(R.id.shooping_cart_Allprice));

		// Entering 0 removes the row, and with the cart empty the badge is hidden.
		row(list, 0, R.id.shopping_cart_Lin).performClick();
		dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.goods_num)).setText("0");
		dialog.findViewById(R.id.positiveButton).performClick();
		assertEquals(0, tianxia_cg_handleSqlite.queryShopping("1").size());
		assertEquals(View.GONE, main.findViewById(R.id.main_menu_1_num).getVisibility());
	}

	@Test
	public void deletingCheckedCartRowsRemovesThemHereAndOnTheServer() {
		AppTests.login(server, AppTests.BUYER);
		final LinkedHashMap<String, Integer> cart = kept(true, AppTests.BUYER, 1, 2, 4, 1);
		ListView list = tab(1, 2);
		// Edit mode relabels the top button and turns checkout into delete; here row 1 holds goods
		// 1, which leaves both the server and the phone.
		main.findViewById(R.id.bt_cart_edit).performClick();
		assertEquals("完成", text(R.id.tv_top_edit));
		row(list, 1, R.id.shopping_car_info_choice).performClick();
		assertEquals("删除", text(R.id.shopping_cart_buy_or_del));
		main.findViewById(R.id.shopping_cart_buy_or_del).performClick();
		confirm();
		await(() -> !cart.containsKey("1"));
		assertEquals("[4]", cart.keySet().toString());
		assertEquals("4", tianxia_cg_handleSqlite.queryShopping("1").get(0).getGoods_id());

		// Leaving edit mode shows checkout with a count of 0 for the remaining goods 4.
		main.findViewById(R.id.bt_cart_edit).performClick();
		assertEquals("去结算(0)", text(R.id.shopping_cart_buy_or_del));
	}

	@Test
	public void checkoutOpensLoginForAnAnonymousUserAndTheOrderFormForABuyer() {
		String anonymous = AppTests.anonymous(server).get("uid").getAsString();
		kept(true, anonymous, 1, 2);
		tab(1, 1);
		main.findViewById(R.id.shopping_cart_buy_or_del).performClick();
		// An anonymous user can fill a cart, but checkout opens login instead of the order form.
		assertEquals(Person_LoginActivity.class.getName(), started(shadowOf(main).getNextStartedActivity()));

		AppTests.login(server, AppTests.BUYER);
		// After the buyer logs in, switching to tab 0 and back reloads the cart; judgeSC is
		// cleared so the test can see checkout set it to 1.
		tianxia_cg_Data.judgeSC = 0;
		main.findViewById(R.id.main_layout0).performClick();
		main.findViewById(R.id.main_layout1).performClick();
		AppTests.settle();
		// Select-all starts checked, so the first click clears every row and checkout is refused.
		// The second click checks all rows, and the form receives the items as JSON of goods_id
		// and number.
		main.findViewById(R.id.cb_cart_all).performClick();
		main.findViewById(R.id.shopping_cart_buy_or_del).performClick();
		assertEquals("请选择商品", toast());
		assertNull(shadowOf(main).getNextStartedActivity());
		main.findViewById(R.id.cb_cart_all).performClick();
		main.findViewById(R.id.shopping_cart_buy_or_del).performClick();
		Intent form = shadowOf(main).getNextStartedActivity();
		assertEquals(tianxia_cg_WriteDingDanActivity.class.getName(), started(form));
		assertEquals("[{\"goods_id\":\"1\",\"number\":\"2\"}]", form.getStringExtra("items"));
		assertEquals(1, tianxia_cg_Data.judgeSC);
	}

	@Test
	public void shelfSyncsAndSelectingAndQuantitiesChangeTotals() {
		AppTests.login(server, AppTests.BUYER);
		// Goods 4 is seeded with number 0, and the shelf still lists it as a row.
		final LinkedHashMap<String, Integer> shelf = kept(false, AppTests.BUYER, 2, 3, 4, 0);
		ListView list = tab(3, 2);
		// Row 0 is goods 2: 3 at 86.00 is 258.00; nothing is selected yet, so the button counts 0.
		assertEquals("258.00", ((TextView) row(list, 0, R.id.tv_totalmoney)).getText().toString());
		assertEquals("去结算(0)", text(R.id.tv_goodshelf_account));

		// Select-all counts 3 + 0 = 3. Plus on goods 4 adds 28.00 for 286.00, and two minuses take
		// it back to 0, not below.
		main.findViewById(R.id.ll_allcheck).performClick();
		assertEquals("合计:￥258.00", text(R.id.tv_zongji));
		assertEquals("去结算(3)", text(R.id.tv_goodshelf_account));
		row(list, 1, R.id.shelf_commodity_jar).performClick();
		assertEquals("合计:￥286.00", text(R.id.tv_zongji));
		row(list, 1, R.id.shelf_commodity_jian).performClick();
		row(list, 1, R.id.shelf_commodity_jian).performClick();
		assertEquals("0", ((TextView) row(list, 1, R.id.shelf_commodity_number)).getText().toString());
		// Unselecting goods 2 leaves only the zero-number row selected, so the total is 0.00 and
		// select-all is off.
		row(list, 0, R.id.goodshelf_check).performClick();
		assertEquals("合计:￥0.00", text(R.id.tv_zongji));
		assertFalse(((CheckBox) main.findViewById(R.id.cb_goodsshelf_all)).isChecked());

		// the quantity dialog keeps within the stock (8)
		row(list, 0, R.id.shelf_number_ll).performClick();
		// 9 is over the stock of 8 and is refused with a toast; the same dialog then accepts 2,
		// giving 2 × 86.00 = 172.00 for the row.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.goods_num)).setText("9");
		dialog.findViewById(R.id.positiveButton).performClick();
		assertEquals("超出库存数量", toast());
		((EditText) dialog.findViewById(R.id.goods_num)).setText("2");
		dialog.findViewById(R.id.positiveButton).performClick();
		assertEquals("172.00", ((TextView) row(list, 0, R.id.tv_totalmoney)).getText().toString());

		// what changed here goes up with the next sync
		main.findViewById(R.id.main_layout0).performClick();
		// Leaving and reopening the shelf tab sends the changed number up, so the server map ends
		// with 2 for goods 2.
		main.findViewById(R.id.main_layout3).performClick();
		await(() -> shelf.get("2") == 2);
	}

	@Test
	public void deletingSelectedShelfRowsRemovesThemHereAndOnTheServer() {
		AppTests.login(server, AppTests.BUYER);
		final LinkedHashMap<String, Integer> shelf = kept(false, AppTests.BUYER, 2, 3, 4, 1);
		ListView list = tab(3, 2);
		// Edit mode turns checkout into delete; selecting row 0 (goods 2) and confirming removes
		// it on the server and on the phone.
		main.findViewById(R.id.ll_goodshelf_edit).performClick();
		assertEquals("删除", text(R.id.tv_goodshelf_account));
		row(list, 0, R.id.ll_checkbox).performClick();
		main.findViewById(R.id.tv_goodshelf_account).performClick();
		confirm();
		await(() -> !shelf.containsKey("2"));
		assertEquals("[4]", shelf.keySet().toString());
		assertEquals("4", new tianxia_cg_handleSqlite(main).qGoodShelf("1").get(0).getGoods_id());
	}

	@Test
	public void shelfCheckoutNeedsQuantitiesAndABuyer() {
		String anonymous = AppTests.anonymous(server).get("uid").getAsString();
		kept(false, anonymous, 2, 3);
		tab(3, 1);
		main.findViewById(R.id.ll_allcheck).performClick();
		main.findViewById(R.id.tv_goodshelf_account).performClick();
		// As with the cart, an anonymous shelf checkout opens login.
		assertEquals(Person_LoginActivity.class.getName(), started(shadowOf(main).getNextStartedActivity()));

		AppTests.login(server, AppTests.BUYER);
		kept(false, AppTests.BUYER, 2, 3, 4, 0);
		// The buyer's shelf is seeded after login, and the tab switch resyncs until both rows are
		// on the phone.
		main.findViewById(R.id.main_layout0).performClick();
		main.findViewById(R.id.main_layout3).performClick();
		await(() -> tianxia_cg_handleSqlite.selectcart("1").size() == 2);
		main.findViewById(R.id.ll_allcheck).performClick();
		main.findViewById(R.id.tv_goodshelf_account).performClick();
		// With the zero-number goods 4 among the selected rows, checkout is refused.
		assertEquals("结算商品数量不能为0", toast());
		assertNull(shadowOf(main).getNextStartedActivity());

		main.findViewById(R.id.ll_allcheck).performClick();
		ListView list = (ListView) main.findViewById(R.id.listView_goodshelf);
		row(list, 0, R.id.goodshelf_check).performClick();
		// Only row 0 (goods 2 at 3) is selected now. judgeSC is set to 1 first to show that shelf
		// checkout sets it to 0.
		tianxia_cg_Data.judgeSC = 1;
		main.findViewById(R.id.tv_goodshelf_account).performClick();
		Intent form = shadowOf(main).getNextStartedActivity();
		assertEquals(tianxia_cg_WriteDingDanActivity.class.getName(), started(form));
		assertEquals("[{\"goods_id\":\"2\",\"number\":\"3\"}]", form.getStringExtra("items"));
		assertEquals(0, tianxia_cg_Data.judgeSC);
	}

	@Test
	public void aReusedCartRowShowsItsGoodsSaving() {
		AppTests.login(server, AppTests.BUYER);
		// Goods 1 gets no price difference, so its row hides the saving. Rebinding that same view
		// for goods 3 must show it again rather than keep the hidden state.
		server.state.find("goods", "goods_id", "1").addProperty("price_difference", "0");
		kept(true, AppTests.BUYER, 1, 1, 3, 1);
		ListView list = tab(1, 2);
		View none = list.getAdapter().getView(0, null, list);
		assertEquals(View.GONE, none.findViewById(R.id.shopping_difference).getVisibility());
		View reused = list.getAdapter().getView(1, none, list);
		assertEquals(View.VISIBLE, reused.findViewById(R.id.shopping_difference).getVisibility());
	}

	@Test
	public void aVersionOneDatabaseGetsTheColumnsOfBothLaterVersions() {
		// the tables as version 1 created them: no isselect (version 2), no stock (version 3)
		SQLiteDatabase old = RuntimeEnvironment.getApplication().openOrCreateDatabase("tianxia_Sqlite.db", 0, null);
		// The tables are created in the helper's database file without the later columns, so
		// constructing the helper must upgrade them before the empty queries run.
		old.execSQL("create table history_JL(_id integer primary key autoincrement,hisname text)");
		old.execSQL("create table shopping_car(_id integer primary key autoincrement,goods_id text,carcheck text,"
				+ "carname text,carunit text,carprice text,carimg text,carnum text,carxj text,economize text,song text,"
				+ "zeng text,province_id text,city_id text,zone_id text,county_id text)");
		old.execSQL("create table caigou_qd(_id integer primary key autoincrement,goods_id text,category_id text,"
				+ "qdimg text,qdname text,qdprice text,province_id text,city_id text,zone_id text,county_id text,"
				+ "price_difference text,unit_num text,buy_give text,buy_present text,shop_number text,total_money Double)");
		// Setting version 1 after creating the tables makes the helper treat the file as an old
		// database rather than a new one.
		old.setVersion(1);
		old.close();
		new tianxia_cg_handleSqlite(RuntimeEnvironment.getApplication());
		assertEquals(0, tianxia_cg_handleSqlite.selectGoods("1").size());
		assertEquals(0, tianxia_cg_handleSqlite.queryShopping("1").size());
	}

	@Test
	public void anEmptyShelfGoesShopping() {
		AppTests.login(server, AppTests.BUYER);
		tab(3, 0);
		// An empty shelf shows its placeholder, and its go-shopping button switches to tab 0,
		// whose label turns #e65252.
		assertEquals(View.VISIBLE, main.findViewById(R.id.shelf_null).getVisibility());
		main.findViewById(R.id.shelf_goShop).performClick();
		assertEquals(Color.parseColor("#e65252"), ((TextView) main.findViewById(R.id.main_text_0)).getCurrentTextColor());
	}

	@Test
	public void cartErrorsCloseTheDialogAndKeepTheRows() {
		AppTests.login(server, AppTests.BUYER);
		kept(true, AppTests.BUYER, 1, 2, 4, 1);
		tianxia_cg_handleSqlite.insert("3", "金龙鱼花生油 5L", "1桶", "120.00", "", 1, "120.00", "15", "", "赠小瓶装", "1", "1", "1", "1", "15");
		// the sync fails: the cart on this phone shows
		server.down.add("/shop/add");
		// With /shop/add down, the cart sync fails: a toast, no loading dialog, and only the goods
		// 3 row stored on this phone.
		main = Robolectric.buildActivity(tianxia_cg_MainActivity.class).setup().get();
		main.findViewById(R.id.main_layout1).performClick();
		await(() -> toast() != null);
		assertEquals("网络不给力", toast());
		assertFalse(spinning());
		final ListView list = (ListView) main.findViewById(R.id.listView_cart);
		assertEquals(1, list.getAdapter().getCount());

		// synced; a delete that fails on the network or that the server refuses keeps its rows
		server.down.clear();
		// freshCar is set again and the tab is re-entered so the sync reruns, now reaching 3 rows.
		tianxia_cg_Data.freshCar = true;
		main.findViewById(R.id.main_layout0).performClick();
		main.findViewById(R.id.main_layout1).performClick();
		await(() -> tianxia_cg_handleSqlite.queryShopping("1").size() == 3);
		AppTests.settle();
		final ListView synced = (ListView) main.findViewById(R.id.listView_cart);
		main.findViewById(R.id.bt_cart_edit).performClick();
		row(synced, 1, R.id.shopping_car_info_choice).performClick();
		// With /shop/del down the delete fails. Toasts are reset before confirming so the await
		// sees a new one, and the rows and delete mode stay.
		server.down.add("/shop/del");
		main.findViewById(R.id.shopping_cart_buy_or_del).performClick();
		ShadowToast.reset();
		confirm();
		await(() -> toast() != null);
		assertEquals("网络不给力", toast());
		assertFalse(spinning());
		assertEquals(3, ((ListView) main.findViewById(R.id.listView_cart)).getAdapter().getCount());
		assertEquals("删除", text(R.id.shopping_cart_buy_or_del));

		server.down.clear();
		// A new sign on the server makes the stored one stale, so the server answers with a login
		// prompt and nothing is removed.
		State.newSign(AppTests.user(server, AppTests.BUYER));
		main.findViewById(R.id.shopping_cart_buy_or_del).performClick();
		confirm();
		await(() -> "请先登录".equals(toast()));
		assertEquals(3, ((ListView) main.findViewById(R.id.listView_cart)).getAdapter().getCount());
		assertEquals("删除", text(R.id.shopping_cart_buy_or_del));
	}

	@Test
	public void anEmptyCartsSelectAllChangesNothing() {
		AppTests.login(server, AppTests.BUYER);
		tab(1, 0);
		// On an empty cart, neither the checkbox nor its surrounding layout changes the count.
		main.findViewById(R.id.cb_cart_all).performClick();
		main.findViewById(R.id.ll_allcheck_car).performClick();
		assertEquals("去结算(0)", text(R.id.shopping_cart_buy_or_del));
	}

	@Test
	public void shelfErrorsCloseTheDialogAndShowTheShelfOnThisPhone() {
		AppTests.login(server, AppTests.BUYER);
		kept(false, AppTests.BUYER, 2, 3, 4, 1);
		// This first call puts both shelf rows on the phone before the sync is made to fail.
		tab(3, 2);
		// a new main screen whose sync fails shows the shelf kept here
		server.down.add("/cart/add");
		// A new main screen with /cart/add down falls back to the 2 rows stored on this phone.
		main = Robolectric.buildActivity(tianxia_cg_MainActivity.class).setup().get();
		ShadowToast.reset();
		main.findViewById(R.id.main_layout3).performClick();
		await(() -> toast() != null);
		assertEquals("网络不给力", toast());
		assertFalse(spinning());
		ListView list = (ListView) main.findViewById(R.id.listView_goodshelf);
		assertEquals(2, list.getAdapter().getCount());

		// With /cart/del down, the delete fails and the phone keeps both rows.
		server.down.add("/cart/del");
		main.findViewById(R.id.ll_goodshelf_edit).performClick();
		row(list, 0, R.id.ll_checkbox).performClick();
		main.findViewById(R.id.tv_goodshelf_account).performClick();
		ShadowToast.reset();
		confirm();
		await(() -> toast() != null);
		assertEquals("网络不给力", toast());
		assertFalse(spinning());
		assertEquals(2, new tianxia_cg_handleSqlite(main).qGoodShelf("1").size());
	}
}
