/*
 * Robolectric tests drive the me tab's secondary screens against the ShopServer that setUp obtains
 * from AppTests.server() before each test. A test logs a user in or out through AppTests, builds
 * the activity, waits with await for its load to finish, and then checks views, toasts, dialogs
 * and the intents the screen starts. Dialog buttons are pressed through tapDialog, which idles the
 * main looper so that work posted by the click runs before the asserts. The log-out tests also
 * seed the local SQLite tables through db() and tianxia_cg_handleSqlite, then count rows and read
 * server.state to see what was uploaded and what was cleared. Putting a path in server.down makes
 * the screen's call to that path fail, and the tests expect that failure to end in the noNetWork
 * toast.
 */
package com.example.txh_a;

import static com.example.txh_a.AppTests.await;
import static com.example.txh_a.AppTests.person;
import static com.example.txh_a.AppTests.started;
import static com.example.txh_a.AppTests.text;
import static com.example.txh_a.AppTests.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cg.tianxia_Entity.tianxia_cg_Data;
import com.cg.tianxia_Sqlite.tianxia_cg_DBsqlite;
import com.cg.tianxia_Sqlite.tianxia_cg_handleSqlite;

import net.tsz.afinal.FinalBitmap;

import shopserver.ShopServer;

/** The me tab's other screens: points and credit, coupons, balance, adviser, help, more (P7-P12). */
@RunWith(RobolectricTestRunner.class)
public class MeMoreTest {

	/**
	 * Server whose state (shelves, carts, users) and down list the tests read and change directly.
	 */
	private ShopServer server;

	@Before
	public void setUp() {
		server = AppTests.server();
	}

	/**
	 * Reads a TextView's text from a view that is not an activity, such as a row built by an
	 * adapter, which AppTests.text cannot be given.
	 */
	private static String viewText(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Taps a button of the dialog shown last. */
	private static void tapDialog(int button) {
		// Only the newest dialog is reachable this way, so each call must follow the click that
		// opened the dialog it means to press.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(button).performClick();
		// Without this idle, work that the button posts to the main looper, such as starting the
		// dial intent or the log-out chain, would not have run when the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Opens the app's own database file by name and version, so the rows seen here are the same
	 * ones the screens and tianxia_cg_handleSqlite write.
	 */
	private static SQLiteDatabase db() {
		return new tianxia_cg_DBsqlite(RuntimeEnvironment.getApplication(), "tianxia_Sqlite.db", 3)
				.getWritableDatabase();
	}

	/**
	 * Counts a table's rows by walking a select-all cursor. The table name is concatenated into
	 * the SQL, so it must be a literal table name.
	 */
	private static int rows(String table) {
		Cursor c = db().rawQuery("select * from " + table, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void pointsAreShownAndTheSwitchShowsTheCredit() {
		// The credit and points values arrive as intent extras rather than from the server, so no
		// login is needed. Here "url" set to "rl_integral" makes the screen open on points.
		Intent intent = new Intent().putExtra("url", "rl_integral").putExtra("credit", "5000").putExtra("integral", "120");
		Person_IntegralcreditAcitivity screen = Robolectric.buildActivity(Person_IntegralcreditAcitivity.class, intent)
				.setup().get();
		assertEquals("我的积分", text(screen, R.id.id_bt_personcenter));
		assertEquals("120", text(screen, R.id.tv_number));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_integral).getVisibility());

		// tx_right toggles between the two views: the first tap switches the title, number and
		// panel to credit, and the second tap, checked below, brings back the points value 120.
		screen.findViewById(R.id.tx_right).performClick();
		assertEquals("信用额度", text(screen, R.id.id_bt_personcenter));
		assertEquals("5000", text(screen, R.id.tv_number));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_credit).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.ll_integral).getVisibility());

		screen.findViewById(R.id.tx_right).performClick();
		assertEquals("120", text(screen, R.id.tv_number));
	}

	@Test
	public void theUsersCouponsAreListed() {
		AppTests.login(server, AppTests.BUYER);
		DiscountCouponActivity screen = Robolectric.buildActivity(DiscountCouponActivity.class).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.DiscountList);
		// The adapter is only set once the coupon request has answered, so the count cannot be
		// read before this wait.
		await(() -> list.getAdapter() != null);
		// The buyer's two coupons arrive in server order: row 0 is the coupon usable on
		// everything, and row 1 is limited to given goods.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("满100减10", ((TextView) row.findViewById(R.id.yhbhcontext)).getText().toString());
		assertEquals("10", ((TextView) row.findViewById(R.id.discountVal)).getText().toString());
		assertEquals("全场使用", ((TextView) row.findViewById(R.id.syfwcontext)).getText().toString());
		assertEquals("2027-12-31", ((TextView) row.findViewById(R.id.gqsjcontext)).getText().toString());
		View used = list.getAdapter().getView(1, null, list);
		assertEquals("指定商品", ((TextView) used.findViewById(R.id.syfwcontext)).getText().toString());
	}

	@Test
	public void noCouponsShowsTheEmptyText() {
		AppTests.anonymous(server);
		DiscountCouponActivity screen = Robolectric.buildActivity(DiscountCouponActivity.class).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.DiscountList);
		// With no logged-in user the list gets an empty view instead of rows, and waiting for it
		// to appear shows that the request has finished.
		await(() -> list.getEmptyView() != null);
		assertEquals("暂无优惠券", ((TextView) list.getEmptyView()).getText().toString());
		assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
	}

	@Test
	public void theBalancePassedInIsShown() {
		AccountBalanceActivity screen = Robolectric
				.buildActivity(AccountBalanceActivity.class, new Intent().putExtra("menoy", "88.50")).setup().get();
		// The screen prefixes the passed amount with the currency sign and adds nothing else.
		assertEquals("￥88.50", text(screen, R.id.walletiNum));
		// the profile not loaded yet: no extra
		screen = Robolectric.buildActivity(AccountBalanceActivity.class).setup().get();
		// Without the "menoy" extra the screen falls back to a zero amount rather than leaving the
		// field blank.
		assertEquals("￥0.00", text(screen, R.id.walletiNum));
	}

	@Test
	public void theAdviserIsShownAndATapAsksBeforeDialling() {
		AppTests.login(server, AppTests.BUYER);
		Person_CounselorActivity screen = Robolectric.buildActivity(Person_CounselorActivity.class).setup().get();
		// Waiting on the name shows that the adviser request has answered and filled all four
		// fields.
		await(() -> text(screen, R.id.tv_name).equals("李顾问"));
		assertEquals("A007", text(screen, R.id.tv_jobnumber));
		assertEquals("13700000007", text(screen, R.id.tv_phonenumber));
		assertEquals("021-50000007", text(screen, R.id.tv_telephonenumber));

		screen.findViewById(R.id.tv_telephonenumber).performClick();
		assertEquals("拨打客服电话:021-50000007",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
		// The click on its own starts nothing: dialling waits for the confirm dialog.
		assertNull(shadowOf(screen).getNextStartedActivity());
		tapDialog(R.id.positiveButton);
		Intent dial = shadowOf(screen).getNextStartedActivity();
		// ACTION_DIAL only opens the dialer with the number filled in, and the data is the
		// landline number with a tel: scheme.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:021-50000007", dial.getDataString());
	}

	@Test
	public void aUserWithoutAnAdviserIsToldSoAndATapAsksNothing() {
		AppTests.anonymous(server);
		Person_CounselorActivity screen = Robolectric.buildActivity(Person_CounselorActivity.class).setup().get();
		// With no adviser the screen shows a toast instead of filling the fields.
		await(() -> "暂无顾问".equals(toast()));
		// The dialog saved here is the last one the screen opened, which is its progress dialog.
		Dialog progress = ShadowDialog.getLatestDialog();
		screen.findViewById(R.id.tv_phonenumber).performClick();
		// Compared by identity: if the tap had opened a confirm dialog, the latest dialog would be
		// a different object.
		assertTrue(ShadowDialog.getLatestDialog() == progress);
	}

	@Test
	public void anUnknownSignGetsNoAdviser() {
		AppTests.login(server, AppTests.BUYER);
		// Overwriting the stored sign makes the server reject the session. This screen answers the
		// rejection with the noNetWork toast rather than the server's message, and it leaves the
		// name field empty.
		person().edit().putString("sign", "stale").commit();
		Person_CounselorActivity screen = Robolectric.buildActivity(Person_CounselorActivity.class).setup().get();
		await(() -> screen.getString(R.string.noNetWork).equals(toast()));
		assertEquals("", text(screen, R.id.tv_name));
	}

	@Test
	public void helpListsTheCategoriesAndATitleOpensItsArticle() {
		AppTests.login(server, AppTests.BUYER);
		More_Activity more = Robolectric.buildActivity(More_Activity.class).setup().get();
		// The help screen is reached from the more screen, and its intent is captured and replayed
		// so that any extras the more screen adds come along too.
		more.findViewById(R.id.tv_MygoldService).performClick();
		Intent help = shadowOf(more).getNextStartedActivity();
		MygoldService screen = Robolectric.buildActivity(MygoldService.class, help).setup().get();
		final ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.expandlist);
		// The group count is zero until the categories have loaded.
		await(() -> list.getExpandableListAdapter().getGroupCount() > 0);
		// the agreement has its own screen: not among the help categories
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		assertEquals("订单问题", viewText(list.getExpandableListAdapter().getGroupView(0, false, null, list), R.id.text));
		assertEquals("账户问题", viewText(list.getExpandableListAdapter().getGroupView(1, false, null, list), R.id.text));
		assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));

		// Expanding group 0 gives the flat positions 0 for the group, 1 for its first child and 2
		// for its second child, which is why the click below uses position 2.
		list.expandGroup(0);
		shadowOf(Looper.getMainLooper()).idle();
		View child = list.getExpandableListAdapter().getChildView(0, 1, true, null, list);
		assertEquals("多久能送达", viewText(child, R.id.text));
		// Position 2 is the second question of the first category, the same child whose view was
		// built just above.
		list.performItemClick(child, 2, list.getItemIdAtPosition(2));
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals(ServiceMessage.class.getName(), started(open));
		// The article is named by the "valid" extra, and the article screen loads its body by that
		// value.
		assertEquals("3", open.getStringExtra("valid"));

		ServiceMessage article = Robolectric.buildActivity(ServiceMessage.class, open).setup().get();
		// The title bar shows the question at once, before the article body has loaded.
		assertEquals("多久能送达", text(article, R.id.id_bt_personcenter));
		// The body container stays hidden until the article request answers.
		await(() -> article.findViewById(R.id.titlecontext).getVisibility() == View.VISIBLE);
		assertEquals("多久能送达", text(article, R.id.titlequestion));
		assertEquals("下单后一般次日送达。", text(article, R.id.context).trim());
	}

	@Test
	public void moreShowsTheVersionAndClearingEmptiesTheImageCache() {
		AppTests.login(server, AppTests.BUYER);
		final ImageView image = new ImageView(RuntimeEnvironment.getApplication());
		// Loading one image through FinalBitmap puts a file in its disk cache, so the more screen
		// has a non-zero size to report.
		FinalBitmap.create(RuntimeEnvironment.getApplication()).display(image, ShopServer.img("cached"), 0, 0);
		await(() -> image.getDrawable() != null);
		More_Activity screen = Robolectric.buildActivity(More_Activity.class).setup().get();
		// The version label is checked against a fixed string.
		assertEquals("V1.0", text(screen, R.id.vercode));
		// one small placeholder image (afinal caches under the external cache dir): some hundred bytes
		assertTrue(text(screen, R.id.more_cache), text(screen, R.id.more_cache).matches("[1-9][0-9]*\\.0B"));

		// The clear action runs on tap with no confirm dialog, and idling the looper lets its
		// toast and the new size appear.
		screen.findViewById(R.id.more_clear_cache).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(screen.getString(R.string.clearCache), toast());
		// After clearing, the size reads zero in the same format as before, so the number still
		// carries one decimal and a trailing B.
		assertEquals("0.0B", text(screen, R.id.more_cache));
	}

	@Test
	public void logOutUploadsShelfAndCartEmptiesThemAndStartsAnonymous() {
		AppTests.login(server, AppTests.BUYER);
		// Starts the static flag at false so that the final assertion proves the log-out set it.
		tianxia_cg_Data.freshCar = false;
		More_Activity screen = Robolectric.buildActivity(More_Activity.class).setup().get();
		// One shelf row for goods 1 with quantity 3, which the log-out must upload to
		// server.state.shelves.
		db().execSQL("insert into caigou_qd(goods_id, shop_number, county_id) values(?, ?, ?)", new Object[] {"1", "3", "1"});
		// One cart row for goods 2 with quantity 2 (the sixth argument), which the log-out must
		// upload to server.state.carts.
		tianxia_cg_handleSqlite.insert("2", "可乐", "箱", "30.00", "", 2, "60.00", "0", "0", "0", "1",
				"1", "1", "1", "10");

		screen.findViewById(R.id.exitlogin).performClick();
		assertEquals("您确定要退出吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
		tapDialog(R.id.positiveButton);
		// The log-out runs several requests in a chain and only starts the main screen at the end,
		// so this wait covers the whole chain.
		await(() -> shadowOf(screen).peekNextStartedActivity() != null);
		assertEquals(tianxia_cg_MainActivity.class.getName(), started(shadowOf(screen).getNextStartedActivity()));
		assertTrue(screen.isFinishing());
		// Both uploads land under the old buyer's uid, keyed by goods id, with the quantities
		// inserted above.
		assertEquals(Integer.valueOf(3), server.state.shelves.get(AppTests.BUYER).get("1"));
		assertEquals(Integer.valueOf(2), server.state.carts.get(AppTests.BUYER).get("2"));
		assertEquals(0, rows("caigou_qd"));
		assertEquals(0, rows("shopping_car"));
		String uid = person().getString("uid", "");
		// After the uploads the app takes a new anonymous identity: a uid starting with N that the
		// server recognises together with the new sign.
		assertTrue(uid.startsWith("N"));
		assertNotNull(server.state.user(uid, person().getString("sign", "")));
		// The role is cleared, so the me tab no longer shows a buyer or seller panel.
		assertEquals("", person().getString("role_id", ""));
		assertTrue(tianxia_cg_Data.freshCar);
	}

	@Test
	public void aRefusedUploadKeepsTheUserLoggedInAndTheRows() {
		AppTests.login(server, AppTests.BUYER);
		// With a stale sign the server refuses the first upload, and the chain stops there.
		person().edit().putString("sign", "stale").commit();
		More_Activity screen = Robolectric.buildActivity(More_Activity.class).setup().get();
		db().execSQL("insert into caigou_qd(goods_id, shop_number, county_id) values(?, ?, ?)", new Object[] {"1", "3", "1"});

		screen.findViewById(R.id.exitlogin).performClick();
		tapDialog(R.id.positiveButton);
		// The refusal shows the server's own message instead of the noNetWork text.
		await(() -> "请先登录".equals(toast()));
		assertNull(shadowOf(screen).getNextStartedActivity());
		// The shelf row survives, because rows are only deleted once their upload has succeeded.
		assertEquals(1, rows("caigou_qd"));
		assertEquals(AppTests.BUYER, person().getString("uid", ""));
		assertFalse(screen.isFinishing());
	}

	@Test
	public void theAdviserTheNetworkDropsClosesItsDialogAndSaysSo() {
		AppTests.login(server, AppTests.BUYER);
		// Only the adviser request fails. The login made above still works.
		server.down.add("/center/adviser");
		Person_CounselorActivity screen = Robolectric.buildActivity(Person_CounselorActivity.class).setup().get();
		// Waiting for the spinner to stop shows that the progress dialog was closed on the failure
		// path and not left open.
		await(() -> !AppTests.spinning());
		assertEquals(screen.getString(R.string.noNetWork), toast());
	}

	@Test
	public void aLogOutStoppedPartWayClosesItsDialogSaysWhyAndKeepsTheUser() {
		AppTests.login(server, AppTests.BUYER);
		More_Activity screen = Robolectric.buildActivity(More_Activity.class).setup().get();
		db().execSQL("insert into caigou_qd(goods_id, shop_number, county_id) values(?, ?, ?)", new Object[] {"1", "3", "1"});
		tianxia_cg_handleSqlite.insert("2", "可乐", "箱", "30.00", "", 2, "60.00", "0", "0", "0", "1",
				"1", "1", "1", "10");
		// each step of the chain dropped in turn; the steps before it stay done
		for (String step : new String[] { "/cart/add", "/shop/add", "/user/cryptonym" }) {
			// The down list is cleared first so that only the current step fails and the steps
			// before it go through on this attempt.
			server.down.clear();
			server.down.add(step);
			screen.findViewById(R.id.exitlogin).performClick();
			tapDialog(R.id.positiveButton);
			await(() -> !AppTests.spinning());
			assertEquals(screen.getString(R.string.noNetWork), toast());
			// Whichever step fails, the user stays the buyer and the screen stays open, because
			// the identity only changes once the whole chain has succeeded.
			assertEquals(AppTests.BUYER, person().getString("uid", ""));
			assertFalse(screen.isFinishing());
		}
		// Both tables are empty by the end: the later attempts in the loop got past the two
		// uploads, and those steps emptied the rows.
		assertEquals(0, rows("caigou_qd"));
		assertEquals(0, rows("shopping_car"));

		// the cart upload refused
		person().edit().putString("sign", "stale").commit();
		// A new screen with the stale sign shows that a refusal, as opposed to a dropped
		// connection, also closes the dialog and shows the server's message.
		More_Activity stale = Robolectric.buildActivity(More_Activity.class).setup().get();
		stale.findViewById(R.id.exitlogin).performClick();
		tapDialog(R.id.positiveButton);
		await(() -> !AppTests.spinning());
		assertEquals("请先登录", toast());
	}
}
