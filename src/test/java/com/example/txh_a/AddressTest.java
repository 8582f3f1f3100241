/*
 * Robolectric tests for the address list and the add/edit form, run against ShopServer with the
 * buyer logged in by setUp. addresses is the server's live list for the buyer: tests change it
 * directly to set up data, and read it to check what the app sent. list opens the list screen and
 * lays out its rows so row can reach their views; form and fill drive the add/edit screen.
 * server.down fails chosen request paths so the error handling can be checked.
 */
package com.example.txh_a;

import static com.example.txh_a.AppTests.await;
import static com.example.txh_a.AppTests.confirm;
import static com.example.txh_a.AppTests.started;
import static com.example.txh_a.AppTests.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.cg.tianxia_Entity.Address;
import com.cg.tianxia_Entity.URL;
import com.cg.tianxia_Interaction.JsonTools;
import com.google.gson.JsonObject;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;

import shopserver.ShopServer;
import shopserver.State;

/** The address list and the add / edit form (D1-D2). */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

	private ShopServer server;
	private JsonObject buyer;
	private List<JsonObject> addresses;
	private ActivityController<Person_AddressListActivity> listScreen;

	@Before
	public void setUp() {
		server = AppTests.server();
		buyer = AppTests.login(server, AppTests.BUYER);
		addresses = server.state.addressesOf(AppTests.BUYER);
	}

	/** A second, not default, address of the buyer. */
	private void secondAddress() {
		// Copied from the first address so only the id, name and status differ. Status "0" marks
		// it as not the default; the first one is "1".
		JsonObject a = addresses.get(0).deepCopy();
		a.addProperty("address_id", "2");
		a.addProperty("name", "李四");
		a.addProperty("status", "0");
		addresses.add(a);
	}

	private Person_AddressListActivity list(String from) {
		Intent intent = new Intent().putExtra("url", from);
		// Kept in a field so a test can drive the list's lifecycle later, as the add test does to
		// make it reload.
		listScreen = Robolectric.buildActivity(Person_AddressListActivity.class, intent).setup();
		Person_AddressListActivity list = listScreen.get();
		final ListView rows = (ListView) list.findViewById(R.id.id_address_item);
		// The adapter is set only after the list reply arrives, so this wait comes before any row
		// is touched.
		await(() -> rows.getAdapter() != null);
		rows.measure(0, 0);
		// Robolectric does not lay views out, so the ListView is measured and laid out by hand,
		// tall enough for every row. Otherwise getChildAt returns null.
		rows.layout(0, 0, 720, 4000);
		return list;
	}

	private View row(Person_AddressListActivity list, int i, int id) {
		// i is a child position, which matches the item position only while all rows fit in the
		// 4000px layout.
		return ((ListView) list.findViewById(R.id.id_address_item)).getChildAt(i).findViewById(id);
	}

	private String status(int i) {
		return State.s(addresses.get(i), "status");
	}

	private Person_LocationActivity form(Intent intent) {
		return Robolectric.buildActivity(Person_LocationActivity.class, intent).setup().get();
	}

	private void fill(Person_LocationActivity form, String shop, String name, String phone, String detail) {
		((TextView) form.findViewById(R.id.et_shopname)).setText(shop);
		((TextView) form.findViewById(R.id.et_personname)).setText(name);
		((TextView) form.findViewById(R.id.et_phonenumer)).setText(phone);
		((TextView) form.findViewById(R.id.et_detailaddress)).setText(detail);
		// tx_right saves. Input checks toast synchronously; only a valid form sends a request.
		form.findViewById(R.id.tx_right).performClick();
	}

	@Test
	public void listShowsTheServersAddressesAndAnotherDefaultMovesThere() {
		secondAddress();
		Person_AddressListActivity list = list("personcenter");
		assertEquals(2, ((ListView) list.findViewById(R.id.id_address_item)).getAdapter().getCount());
		assertEquals("张记小卖", ((TextView) row(list, 0, R.id.tv_shopname)).getText().toString());
		// The list masks the phone's middle four digits.
		assertEquals("138****0001", ((TextView) row(list, 0, R.id.tv_phone)).getText().toString());
		// The address line joins the region names with no separator.
		assertEquals("上海上海市浦东新区张江镇", ((TextView) row(list, 0, R.id.tv_address)).getText().toString());
		assertTrue(((CheckBox) row(list, 0, R.id.cb_default_address)).isChecked());

		// Making the second address the default clears the first on the server. A second tap on it
		// clears its own default.
		row(list, 1, R.id.ll_checkbox).performClick();
		await(() -> status(1).equals("1"));
		assertEquals("0", status(0));
		// a tap on the default one clears it
		row(list, 1, R.id.ll_checkbox).performClick();
		await(() -> status(1).equals("0"));
	}

	@Test
	public void deleteOnlyAfterTheConfirm() {
		Person_AddressListActivity list = list("personcenter");
		row(list, 0, R.id.tv_delete).performClick();
		// The negative button closes the confirm without deleting, so after settle the server
		// still has the one address.
		ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
		AppTests.settle();
		assertEquals(1, addresses.size());

		row(list, 0, R.id.tv_delete).performClick();
		confirm();
		// Once confirmed, the server's list empties and the adapter follows.
		await(() -> addresses.isEmpty());
		assertEquals(0, ((ListView) list.findViewById(R.id.id_address_item)).getAdapter().getCount());
	}

	@Test
	public void fromTheOrderFormATapPicksTheAddressAndCloses() throws Exception {
		secondAddress();
		Person_AddressListActivity list = list("writeDD");
		// Opened from the order form with "writeDD", a row tap picks the address and finishes at
		// once; the default change reaches the server afterwards.
		row(list, 1, R.id.ll_right).performClick();
		assertTrue(list.isFinishing());
		await(() -> status(1).equals("1"));
		// what the order form reads next
		String answer = new OkHttpClient().newCall(new com.squareup.okhttp.Request.Builder().url(URL.url_address_default)
				.post(new FormEncodingBuilder().add("uid", AppTests.BUYER).add("sign", State.s(buyer, "sign")).build())
				.build()).execute().body().string();
		assertEquals("李四", JsonTools.getDefalutAdd(answer).getName());
		assertEquals("上海上海市浦东新区张江镇张江路100号", JsonTools.getDefalutAdd(answer).getAddress());
	}

	@Test
	public void addWithARegionFromThePickerReachesTheServerAndTheList() {
		Person_AddressListActivity list = list("personcenter");
		list.findViewById(R.id.tv_addgoodsaddress).performClick();
		Person_LocationActivity form = form(shadowOf(list).getNextStartedActivity());
		// A new form is already filled with a town before any pick.
		assertEquals("张江镇", ((TextView) form.findViewById(R.id.tv_selectaddress)).getText().toString());

		form.findViewById(R.id.et_select_address).performClick();
		Intent pick = shadowOf(form).getNextStartedActivity();
		assertEquals(tianxia_cg_LocationActivity.class.getName(), started(pick));
		final tianxia_cg_LocationActivity picker = Robolectric.buildActivity(tianxia_cg_LocationActivity.class, pick).setup().get();
		final ExpandableListView zones = (ExpandableListView) picker.findViewById(R.id.expand_content_list);
		await(() -> zones.getExpandableListAdapter() != null);
		// 徐汇区 > 漕河泾街道
		picker.onChildClick(zones, null, 1, 0, 0);
		await(() -> picker.isFinishing());
		shadowOf(form).receiveResult(pick, shadowOf(picker).getResultCode(), null);
		assertEquals("漕河泾街道", ((TextView) form.findViewById(R.id.tv_selectaddress)).getText().toString());

		// switched on: the new one becomes the default
		form.findViewById(R.id.img_setaddress).performClick();
		fill(form, "老王超市", "王五", "13700000003", "漕宝路1号");
		await(() -> form.isFinishing());
		assertEquals(2, addresses.size());
		JsonObject added = addresses.get(1);
		assertEquals("王五", State.s(added, "name"));
		assertEquals("漕河泾街道", State.s(added, "county_name"));
		assertEquals("1", State.s(added, "status"));
		assertEquals("0", status(0));

		// back from the form: the list reloads
		listScreen.pause().stop().restart().start().resume();
		final ListView rows = (ListView) list.findViewById(R.id.id_address_item);
		await(() -> rows.getAdapter().getCount() == 2);
	}

	@Test
	public void editWithTheSwitchUntouchedKeepsEachAddresssOwnDefaultState() {
		secondAddress();
		Person_AddressListActivity list = list("personcenter");
		row(list, 1, R.id.tv_edit).performClick();
		Person_LocationActivity form = form(shadowOf(list).getNextStartedActivity());
		assertEquals("李四", ((TextView) form.findViewById(R.id.et_personname)).getText().toString());
		assertEquals("张江镇", ((TextView) form.findViewById(R.id.tv_selectaddress)).getText().toString());

		fill(form, "张记小卖部", "李四四", "13800000009", "张江路200号");
		await(() -> form.isFinishing());
		assertEquals("李四四", State.s(addresses.get(1), "name"));
		assertEquals("张江路200号", State.s(addresses.get(1), "address"));
		// Saving an edit without touching the switch keeps the second address non-default and the
		// first default.
		assertEquals("0", status(1));
		assertEquals("1", status(0));

		// the default one, only its phone changed: it stays the default
		row(list, 0, R.id.tv_edit).performClick();
		Person_LocationActivity defaultForm = form(shadowOf(list).getNextStartedActivity());
		((TextView) defaultForm.findViewById(R.id.et_phonenumer)).setText("13800000008");
		defaultForm.findViewById(R.id.tx_right).performClick();
		await(() -> defaultForm.isFinishing());
		assertEquals("13800000008", State.s(addresses.get(0), "phone"));
		// Changing only the default address's phone leaves it the default.
		assertEquals("1", status(0));
	}

	@Test
	public void aBadPhoneOrAnEmptyFieldIsRefusedAndSoIsWhatTheServerRefuses() {
		Person_LocationActivity form = form(new Intent().putExtra("url", "addaddress"));
		// Seven digits fail the phone check before any request is made; the empty shop and detail
		// fields are refused in the same way.
		fill(form, "老王超市", "王五", "1370000", "漕宝路1号");
		assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
		fill(form, "", "王五", "13700000003", "漕宝路1号");
		assertEquals("请输入店铺名称", ShadowToast.getTextOfLatestToast());
		fill(form, "老王超市", "王五", "13700000003", "");
		assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
		AppTests.settle();
		assertEquals(1, addresses.size());

		// the server refuses a user without a region; its msg is shown and the form stays
		buyer.addProperty("county_id", "");
		fill(form, "老王超市", "王五", "13700000003", "漕宝路1号");
		await(() -> "请先选择地区".equals(toast()));
		assertTrue(!form.isFinishing());
		assertEquals(1, addresses.size());
	}

	@Test
	public void aListDefaultOrDeleteThatFailsClosesTheDialogSaysSoAndShowsTheServersList() {
		secondAddress();
		String noNetWork = RuntimeEnvironment.getApplication().getString(R.string.noNetWork);
		// First case: the list's own first load fails.
		server.down.add("/address/mylist");
		Robolectric.buildActivity(Person_AddressListActivity.class, new Intent().putExtra("url", "personcenter")).setup();
		await(() -> !AppTests.spinning());
		assertEquals(noNetWork, toast());

		// a new default the network drops, the list with it: the rows show the server's defaults again
		server.down.clear();
		Person_AddressListActivity dropped = list("personcenter");
		// Both the default change and the reload fail, so the rows must still show the defaults
		// the server holds: the first "1", the second "0".
		server.down.add("/address/save");
		server.down.add("/address/mylist");
		row(dropped, 1, R.id.ll_checkbox).performClick();
		await(() -> !AppTests.spinning());
		assertEquals(noNetWork, toast());
		ListView rows = (ListView) dropped.findViewById(R.id.id_address_item);
		assertEquals("1", ((Address) rows.getAdapter().getItem(0)).getStatus());
		assertEquals("0", ((Address) rows.getAdapter().getItem(1)).getStatus());

		// one the server refuses, the address gone meanwhile
		server.down.clear();
		Person_AddressListActivity refused = list("personcenter");
		// The second address is removed on the server behind the list's back. The default change
		// is then refused with the server's msg, and the refreshed list shows one row.
		addresses.remove(1);
		row(refused, 1, R.id.ll_checkbox).performClick();
		await(() -> !AppTests.spinning());
		assertEquals("地址不存在", toast());
		ListView left = (ListView) refused.findViewById(R.id.id_address_item);
		assertEquals(1, left.getAdapter().getCount());

		// a delete the network drops: the row comes back
		left.layout(0, 0, 720, 4000);
		server.down.add("/address/del");
		row(refused, 0, R.id.tv_delete).performClick();
		confirm();
		// The count being 1 again with no spinner means the failed delete was undone on screen.
		// The server still has the address.
		await(() -> left.getAdapter().getCount() == 1 && !AppTests.spinning());
		assertEquals(noNetWork, toast());
		assertEquals(1, addresses.size());
	}

	@Test
	public void anAddOrEditTheNetworkDropsClosesTheDialogSaysSoAndStays() {
		String noNetWork = RuntimeEnvironment.getApplication().getString(R.string.noNetWork);
		Person_LocationActivity add = form(new Intent().putExtra("url", "addaddress"));
		// A failed add toasts the no-network string and the form stays open.
		server.down.add("/address/add");
		fill(add, "老王超市", "王五", "13700000003", "漕宝路1号");
		await(() -> !AppTests.spinning());
		assertEquals(noNetWork, toast());
		assertTrue(!add.isFinishing());

		Person_AddressListActivity list = list("personcenter");
		row(list, 0, R.id.tv_edit).performClick();
		Person_LocationActivity edit = form(shadowOf(list).getNextStartedActivity());
		// A failed edit behaves the same, and the server keeps its single unchanged address.
		server.down.add("/address/save");
		((TextView) edit.findViewById(R.id.et_personname)).setText("张三三");
		edit.findViewById(R.id.tx_right).performClick();
		await(() -> !AppTests.spinning());
		assertEquals(noNetWork, toast());
		assertTrue(!edit.isFinishing());
		assertEquals(1, addresses.size());
	}
}
