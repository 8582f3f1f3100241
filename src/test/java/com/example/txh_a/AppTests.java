package com.example.txh_a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cg.tianxia_Utils.CustomProgressDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import shopserver.ShopServer;
import shopserver.State;

/** What the tests share: the server replacement, waiting for answers, the stored session. */
final class AppTests {

	static final String BUYER = "1001";
	static final String SELLER = "2001";

	private AppTests() {
	}

	/** The server replacement, back at its seed data. */
	static ShopServer server() {
		try {
			return ShopServer.start().reset();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Idles the main looper until the condition holds (what OkHttp and Volley post runs then). */
	static void await(Callable<Boolean> condition) {
		try {
			for (int i = 0; i < 250; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				Thread.sleep(20);
			}
			assertTrue("condition not met in time", condition.call());
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Lets pending answers arrive when nothing visible is awaited. */
	static void settle() {
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	static SharedPreferences person() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("person", 0);
	}

	/** The server's account with this uid, or null. */
	static JsonObject user(ShopServer server, String uid) {
		for (JsonObject u : server.state.users) {
			if (State.s(u, "uid").equals(uid)) {
				return u;
			}
		}
		return null;
	}

	/** The session a login leaves behind, in county 1 (浦东新区 张江镇), past the guide. */
	static JsonObject login(ShopServer server, String uid) {
		JsonObject user = user(server, uid);
		State.newSign(user);
		person().edit().putBoolean("guiindex", true).putString("uid", uid).putString("sign", State.s(user, "sign"))
				.putString("role_id", State.s(user, "role_id")).putString("province_id", "1").putString("city_id", "1")
				.putString("zone_id", "1").putString("county_id", "1").putString("cityname", "上海市")
				.putString("zonename", "浦东新区").putString("countyname", "张江镇").commit();
		return user;
	}

	/** An anonymous session in county 1, as the guide and the location picker leave it. */
	static JsonObject anonymous(ShopServer server) {
		JsonObject user = server.state.anonymous();
		login(server, State.s(user, "uid"));
		return user;
	}

	/** An order of the buyer as State models it, each goods bought twice; cart_id "1", "2"... */
	static JsonObject order(ShopServer server, String status, String payType, String payStatus, String... goods) {
		JsonObject o = new JsonObject();
		int n = server.state.orders.size() + 1;
		o.addProperty("cart_id", String.valueOf(n));
		o.addProperty("uid", AppTests.BUYER);
		o.addProperty("seller_uid", AppTests.SELLER);
		o.addProperty("status", status);
		o.addProperty("pay_type", payType);
		o.addProperty("pay_status", payStatus);
		o.addProperty("tn", "tn" + n);
		o.addProperty("pay_price", "90.00");
		o.addProperty("add_time", String.format("2024-05-01 10:00:%02d", n));
		JsonArray list = new JsonArray();
		for (String id : goods) {
			JsonObject item = new JsonObject();
			item.addProperty("goods_id", id);
			item.addProperty("name", State.s(server.state.find("goods", "goods_id", id), "name"));
			item.addProperty("number", "2");
			list.add(item);
		}
		o.add("list", list);
		server.state.orders.add(o);
		return o;
	}

	static String started(Intent intent) {
		return intent == null ? null : intent.getComponent().getClassName();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The text of the latest toast, which must be the app's own (custom_toast); null when none was shown. */
	static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		View view = toast == null ? null : toast.getView();
		return view == null ? null : ((TextView) view.findViewById(R.id.textView1)).getText().toString();
	}

	/** Whether a loading dialog (CustomProgressDialog) is still showing. */
	static boolean spinning() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof CustomProgressDialog && d.isShowing()) {
				return true;
			}
		}
		return false;
	}

	/** Runs what fails for want of network, then waits until no loading dialog is left and a new toast says so. */
	static void failsWithNoNetwork(Runnable action) {
		final int toasts = ShadowToast.shownToastCount();
		action.run();
		await(() -> !spinning() && ShadowToast.shownToastCount() > toasts);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.noNetWork), toast());
	}

	/** A finger drag on the view from y to y. */
	static void drag(View v, float from, float to) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, from + (to - from) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, to, 0));
	}

	/** Presses the OK button of the dialog shown last. */
	static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
	}
}
