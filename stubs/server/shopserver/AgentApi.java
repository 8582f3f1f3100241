/*
 * Shop server stand-in: the seller's endpoints (its orders by tab, an order, ship, cancel, sales
 * income per day, the ranking of goods sold, its goods with stock), all from State.orders (the
 * orders whose seller_uid is the seller's uid) and the seed goods. Lists are paged 10 a page,
 * newest first. The sales figures count the orders not cancelled and not waiting for online
 * payment, with pay_type 1 online and 2 on delivery (cash or POS).
 */
package shopserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import shopserver.ShopServer.Endpoint;
import shopserver.ShopServer.Req;

class AgentApi {

	private static final int PAGE = 10;

	static void register(ShopServer server) {
		server.route("/agent/list", new Endpoint() {
			public Object handle(Req req) {
				JsonObject u = req.user();
				if (u == null) {
					return ShopServer.fail("请先登录");
				}
				JsonArray rows = new JsonArray();
				for (JsonObject o : orders(req, u)) {
					if (State.inTab(o, req.get("type"))) {
						JsonObject row = new JsonObject();
						State.copy(row, o, "cart_id", "pay_type", "add_time");
						row.addProperty("brand", brands(req.state, o));
						rows.add(row);
					}
				}
				return list(page(rows, req));
			}
		});
		server.route("/agent/item", new Endpoint() {
			public Object handle(Req req) {
				JsonObject o = CartApi.order(req, "seller_uid");
				return o == null ? ShopServer.fail("订单不存在") : ShopServer.ok(o);
			}
		});
		// waiting to ship (paid if online) -> shipped
		server.route("/agent/send", new Endpoint() {
			public Object handle(Req req) {
				JsonObject o = CartApi.order(req, "seller_uid");
				if (o == null) {
					return ShopServer.fail("订单不存在");
				}
				if (!State.inTab(o, "3")) {
					return ShopServer.fail(State.inTab(o, "1") ? "买家尚未付款" : "该订单不能发货");
				}
				o.addProperty("status", "3");
				return ShopServer.ok(null);
			}
		});
		// waiting to ship -> cancelled
		server.route("/agent/cancel", new Endpoint() {
			public Object handle(Req req) {
				JsonObject o = CartApi.order(req, "seller_uid");
				if (o == null) {
					return ShopServer.fail("订单不存在");
				}
				if (!State.s(o, "status").equals("0")) {
					return ShopServer.fail("该订单不能取消");
				}
				o.addProperty("status", "2");
				return ShopServer.ok(null);
			}
		});
		// each order sold in the range with its amount, grouped by day: [{add_time: day, list: [order]}]
		server.route("/agent/order", new Endpoint() {
			public Object handle(Req req) {
				JsonObject u = req.user();
				if (u == null) {
					return ShopServer.fail("请先登录");
				}
				JsonArray rows = new JsonArray();
				for (JsonObject o : sales(req, u)) {
					JsonObject row = new JsonObject();
					row.addProperty("cart_id", State.s(o, "cart_id"));
					row.addProperty("pay_type", payClass(o));
					row.addProperty("pay_price", State.s(o, "pay_price"));
					row.addProperty("add_time", State.s(o, "add_time").substring(0, 10));
					rows.add(row);
				}
				JsonArray days = new JsonArray();
				JsonObject day = null;
				for (JsonElement e : page(rows, req)) {
					String date = State.s(e.getAsJsonObject(), "add_time");
					if (day == null || !State.s(day, "add_time").equals(date)) {
						day = new JsonObject();
						day.addProperty("add_time", date);
						day.add("list", new JsonArray());
						days.add(day);
					}
					day.getAsJsonArray("list").add(e);
				}
				return list(days);
			}
		});
		// the goods sold in the range, by amount (most first), in one group named by the range
		server.route("/agent/money", new Endpoint() {
			public Object handle(Req req) {
				JsonObject u = req.user();
				if (u == null) {
					return ShopServer.fail("请先登录");
				}
				Map<String, JsonObject> goods = new LinkedHashMap<String, JsonObject>();
				for (JsonObject o : sales(req, u)) {
					for (JsonElement e : o.getAsJsonArray("list")) {
						JsonObject item = e.getAsJsonObject();
						JsonObject g = goods.get(State.s(item, "goods_id"));
						if (g == null) {
							g = new JsonObject();
							g.addProperty("goods_id", State.s(item, "goods_id"));
							g.addProperty("name", State.s(item, "name"));
							g.addProperty("number", "0");
							g.addProperty("pay_price", "0.00");
							g.addProperty("pay_type", req.get("pay_type"));
							goods.put(State.s(item, "goods_id"), g);
						}
						g.addProperty("number", String.valueOf(Integer.parseInt(State.s(g, "number"))
								+ Integer.parseInt(State.s(item, "number"))));
						g.addProperty("pay_price", new BigDecimal(State.s(g, "pay_price"))
								.add(new BigDecimal(State.s(item, "total_price"))).toPlainString());
					}
				}
				List<JsonObject> ranked = new ArrayList<JsonObject>(goods.values());
				Collections.sort(ranked, new Comparator<JsonObject>() {
					public int compare(JsonObject a, JsonObject b) {
						return new BigDecimal(State.s(b, "pay_price")).compareTo(new BigDecimal(State.s(a, "pay_price")));
					}
				});
				JsonArray rows = new JsonArray();
				for (JsonObject g : ranked) {
					rows.add(g);
				}
				JsonArray groups = new JsonArray();
				JsonArray page = page(rows, req);
				if (page.size() > 0) {
					String start = req.get("day_start"), end = req.get("day_end");
					JsonObject group = new JsonObject();
					group.addProperty("add_time", start.equals(end) ? start : start + " 至 " + end);
					group.add("list", page);
					groups.add(group);
				}
				return list(groups);
			}
		});
		// the seller's goods (the seed goods are all sold by CartApi.SELLER) with their stock
		server.route("/agent/goods", new Endpoint() {
			public Object handle(Req req) {
				JsonObject u = req.user();
				if (u == null) {
					return ShopServer.fail("请先登录");
				}
				JsonArray rows = new JsonArray();
				if (State.s(u, "uid").equals(CartApi.SELLER)) {
					for (JsonElement e : req.state.list("goods")) {
						JsonObject g = e.getAsJsonObject(), row = new JsonObject();
						State.copy(row, g, "goods_id", "name", "stock");
						row.addProperty("img_thumb", ShopServer.img("goods_" + State.s(g, "goods_id")));
						rows.add(row);
					}
				}
				return list(rows);
			}
		});
	}

	/** The seller's orders, newest first, added in day_start..day_end (yyyy-MM-dd, empty: open). */
	private static List<JsonObject> orders(Req req, JsonObject seller) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		String start = req.get("day_start"), end = req.get("day_end");
		for (JsonObject o : req.state.orders) {
			String day = State.s(o, "add_time").substring(0, 10);
			if (State.s(o, "seller_uid").equals(State.s(seller, "uid")) && (start.isEmpty() || day.compareTo(start) >= 0)
					&& (end.isEmpty() || day.compareTo(end) <= 0)) {
				list.add(0, o);
			}
		}
		return list;
	}

	/** The seller's orders in the range that count as sold, of the pay_type asked (0 all). */
	private static List<JsonObject> sales(Req req, JsonObject seller) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		String payType = req.get("pay_type");
		for (JsonObject o : orders(req, seller)) {
			if (!State.s(o, "status").equals("2") && !State.inTab(o, "1")
					&& (payType.isEmpty() || payType.equals("0") || payType.equals(payClass(o)))) {
				list.add(o);
			}
		}
		return list;
	}

	/** "1" paid online, "2" paid on delivery (cash or POS). */
	private static String payClass(JsonObject order) {
		return State.s(order, "pay_type").equals("1") ? "1" : "2";
	}

	/** The brands of the order's goods, each once. */
	private static String brands(State state, JsonObject order) {
		List<String> names = new ArrayList<String>();
		for (JsonElement e : order.getAsJsonArray("list")) {
			JsonObject g = state.find("goods", "goods_id", State.s(e.getAsJsonObject(), "goods_id"));
			JsonObject b = g == null ? null : state.find("brands", "brand_id", State.s(g, "brand_id"));
			if (b != null && !names.contains(State.s(b, "name"))) {
				names.add(State.s(b, "name"));
			}
		}
		return String.join(" ", names);
	}

	/** The rows of the page asked (from 1). */
	private static JsonArray page(JsonArray rows, Req req) {
		JsonArray page = new JsonArray();
		for (JsonElement e : req.page(rows.asList(), PAGE)) {
			page.add(e);
		}
		return page;
	}

	private static Object list(JsonArray list) {
		JsonObject data = new JsonObject();
		data.add("list", list);
		return ShopServer.ok(data);
	}
}
