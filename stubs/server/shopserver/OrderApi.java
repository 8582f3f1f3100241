/*
 * Shop server stand-in: the buyer's order list and messages, derived from state.orders. A deleted
 * order is kept for the seller and marked "deleted"; the buyer no longer sees it. The logistics
 * messages are one per step an order has reached (placed, shipped, received or cancelled); a step
 * other than placing is dated when the server first sees it (the order's "msg_time"), since the
 * status changes record no time. The unread count is CenterApi's notice count (the bell).
 */
package shopserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import shopserver.ShopServer.Endpoint;
import shopserver.ShopServer.Req;

class OrderApi {

	/** Orders per page: the list stops loading once it holds fewer than a page (4 or less). */
	static final int ORDERS_PAGE = 5;
	static final int MESSAGES_PAGE = 10;

	static void register(ShopServer server) {
		// the user's orders of one tab, newest first, each with its goods
		server.route("/order/list", new Endpoint() {
			public Object handle(Req req) {
				JsonObject u = req.user();
				if (u == null) {
					return ShopServer.fail("请先登录");
				}
				List<JsonObject> all = new ArrayList<JsonObject>();
				for (JsonObject o : orders(req.state, State.s(u, "uid"))) {
					if (State.inTab(o, req.get("type"))) {
						all.add(0, o);
					}
				}
				JsonArray list = new JsonArray();
				for (JsonObject o : req.page(all, ORDERS_PAGE)) {
					JsonObject row = new JsonObject();
					State.copy(row, o, "cart_id", "status", "pay_status", "pay_type", "pay_price", "tn", "add_time");
					JsonArray goods = new JsonArray();
					for (JsonElement e : o.getAsJsonArray("list")) {
						JsonObject g = new JsonObject();
						State.copy(g, e.getAsJsonObject(), "goods_id", "name", "number", "price");
						g.addProperty("img_thumb", ShopServer.img("goods_" + State.s(g, "goods_id")));
						goods.add(g);
					}
					row.add("list", goods);
					list.add(row);
				}
				JsonObject data = new JsonObject();
				data.add("list", list);
				return ShopServer.ok(data);
			}
		});
		// finished or cancelled orders only
		server.route("/order/delete", new Endpoint() {
			public Object handle(Req req) {
				JsonObject order = CartApi.mine(req);
				if (order == null || State.s(order, "deleted").equals("1")) {
					return ShopServer.fail("订单不存在");
				}
				if (!State.s(order, "status").matches("[12]")) {
					return ShopServer.fail("该订单不能删除");
				}
				order.addProperty("deleted", "1");
				return ShopServer.ok(null);
			}
		});
		// one category, the logistics notices: the newest and the unread count
		server.route("/message/category", new Endpoint() {
			public Object handle(Req req) {
				JsonObject u = req.user();
				if (u == null) {
					return ShopServer.fail("请先登录");
				}
				List<JsonObject> messages = messages(req.state, State.s(u, "uid"));
				JsonObject category = new JsonObject();
				category.addProperty("name", "物流通知");
				category.addProperty("mesage_number", String.valueOf(CenterApi.messages(req.state, State.s(u, "uid"))));
				category.add("item", messages.isEmpty() ? new JsonObject() : messages.get(0));
				JsonArray list = new JsonArray();
				list.add(category);
				JsonObject data = new JsonObject();
				data.add("list", list);
				return ShopServer.ok(data);
			}
		});
		server.route("/message/list", new Endpoint() {
			public Object handle(Req req) {
				JsonObject u = req.user();
				if (u == null) {
					return ShopServer.fail("请先登录");
				}
				List<JsonObject> messages = messages(req.state, State.s(u, "uid"));
				JsonArray list = new JsonArray();
				for (JsonObject m : req.page(messages, MESSAGES_PAGE)) {
					list.add(m);
				}
				JsonObject data = new JsonObject();
				data.add("list", list);
				data.addProperty("lastPage", String.valueOf((messages.size() + MESSAGES_PAGE - 1) / MESSAGES_PAGE));
				return ShopServer.ok(data);
			}
		});
	}

	/** The orders the buyer has not deleted, oldest first. */
	static List<JsonObject> orders(State state, String uid) {
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (JsonObject o : state.orders) {
			if (State.s(o, "uid").equals(uid) && !State.s(o, "deleted").equals("1")) {
				mine.add(o);
			}
		}
		return mine;
	}

	/** The user's logistics messages {name, content, add_time, cart_id}, newest first. */
	static List<JsonObject> messages(State state, String uid) {
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonObject o : orders(state, uid)) {
			String status = State.s(o, "status");
			String id = State.s(o, "cart_id");
			if (!o.has("msg_time")) {
				o.add("msg_time", new JsonObject());
			}
			JsonObject times = o.getAsJsonObject("msg_time");
			times.addProperty("订单已提交", State.s(o, "add_time"));
			String[][] steps = { { "订单已提交", "您的订单" + id + "已提交，等待商家发货" },
					{ "订单已发货", status.matches("[13]") ? "您的订单" + id + "已由商家发货，请注意查收" : null },
					{ "订单已签收", status.equals("1") ? "您的订单" + id + "已确认收货，感谢您的购买" : null },
					{ "订单已取消", status.equals("2") ? "您的订单" + id + "已取消" : null } };
			for (String[] step : steps) {
				if (step[1] != null) {
					if (!times.has(step[0])) {
						times.addProperty(step[0], now);
					}
					JsonObject m = new JsonObject();
					m.addProperty("name", step[0]);
					m.addProperty("content", step[1]);
					m.addProperty("add_time", State.s(times, step[0]));
					m.addProperty("cart_id", id);
					all.add(0, m);
				}
			}
		}
		Collections.sort(all, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return State.s(b, "add_time").compareTo(State.s(a, "add_time"));
			}
		});
		return all;
	}
}
