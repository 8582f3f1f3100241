/*
 * The shop server stand-in's state: seeded from stubs/seed.json (regions, categories, brands,
 * goods, adverts, articles, coupons, advisers and accounts), then kept in memory; carts, shelves,
 * orders and SMS codes are added as the app calls.
 */
package shopserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class State {

	static final String SEED = "stubs/seed.json";
	private static final SecureRandom RANDOM = new SecureRandom();

	public final JsonObject seed;
	/** Accounts, anonymous ones included (uid starting with "N"). */
	public final List<JsonObject> users = new ArrayList<JsonObject>();
	/** SMS codes by phone and type ("13800000000/1"). */
	public final Map<String, String> codes = new HashMap<String, String>();
	/** Cart (/shop/*) and shelf (/cart/*) of each uid: goods_id -> number. */
	public final Map<String, LinkedHashMap<String, Integer>> carts = new HashMap<String, LinkedHashMap<String, Integer>>();
	public final Map<String, LinkedHashMap<String, Integer>> shelves = new HashMap<String, LinkedHashMap<String, Integer>>();
	/**
	 * Orders, newest last: {cart_id, uid, seller_uid, status, pay_status, pay_type, tn, add_time,
	 * pay_price, activity_price, cost_price, freight_price, online_price, offline_price, name, phone,
	 * address, shop_name, nickname, list: [{goods_id, name, price, number, img_thumb, total_price}]}.
	 * status "0" waiting to ship, "3" shipped, "1" finished, "2" cancelled; pay_status "1" paid;
	 * pay_type "1" online, "2" cash on delivery, "3" POS. deleted "1": the buyer deleted it (the seller keeps it).
	 */
	public final List<JsonObject> orders = new ArrayList<JsonObject>();
	/** Delivery addresses of each uid: {address_id, name, phone, address, status ("1" default), shop_name, province_id..county_name}. */
	public final Map<String, List<JsonObject>> addresses = new HashMap<String, List<JsonObject>>();
	/** Uploaded files (avatars) by name, served back by /upload/file?name=. */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private int nextAnonymous = 1;

	State() {
		try {
			seed = JsonParser.parseString(new String(Files.readAllBytes(new File(SEED).toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (IOException e) {
			throw new IllegalStateException("seed data " + SEED, e);
		}
		for (JsonElement u : seed.getAsJsonArray("users")) {
			users.add(u.getAsJsonObject().deepCopy());
		}
		for (JsonElement a : seed.getAsJsonArray("addresses")) {
			addressesOf(s(a.getAsJsonObject(), "uid")).add(a.getAsJsonObject().deepCopy());
		}
	}

	/** A seed list, e.g. "goods". */
	public JsonArray list(String name) {
		return seed.getAsJsonArray(name);
	}

	/** The item of a seed list whose key field has this value, or null. */
	public JsonObject find(String list, String key, String value) {
		for (JsonElement e : list(list)) {
			if (value.equals(s(e.getAsJsonObject(), key))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	public static String s(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/** Copies the keys' values, as text, from one object to another. */
	public static void copy(JsonObject to, JsonObject from, String... keys) {
		for (String k : keys) {
			to.addProperty(k, s(from, k));
		}
	}

	/** The province, city, zone and county names and then the object's own address, as one text. */
	public static String place(JsonObject o) {
		return s(o, "province_name") + s(o, "city_name") + s(o, "zone_name") + s(o, "county_name") + s(o, "address");
	}

	/** Puts the county (as {@link #county} gives it) on the user: its ids, and its names as the address. */
	public static void setRegion(JsonObject u, JsonObject county) {
		copy(u, county, "province_id", "city_id", "zone_id", "county_id");
		u.addProperty("address", place(county));
	}

	public static String random(int digits) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < digits; i++) {
			b.append(RANDOM.nextInt(10));
		}
		return b.toString();
	}

	/** The user uid and sign name together, or null. */
	public JsonObject user(String uid, String sign) {
		for (JsonObject u : users) {
			if (s(u, "uid").equals(uid) && !sign.isEmpty() && s(u, "sign").equals(sign)) {
				return u;
			}
		}
		return null;
	}

	public JsonObject userByPhone(String phone) {
		for (JsonObject u : users) {
			if (s(u, "phone").equals(phone)) {
				return u;
			}
		}
		return null;
	}

	/** A new anonymous account with its own sign. */
	public JsonObject anonymous() {
		JsonObject u = new JsonObject();
		u.addProperty("uid", "N" + (nextAnonymous++) + random(6));
		u.addProperty("role_id", "4");
		newSign(u);
		users.add(u);
		return u;
	}

	public static void newSign(JsonObject user) {
		user.addProperty("sign", Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong()));
	}

	/** A new SMS code for the phone and type; the tests read it here (the phone is a device we don't have). */
	public String sendCode(String phone, String type) {
		String code = random(6);
		codes.put(phone + "/" + type, code);
		return code;
	}

	public String code(String phone, String type) {
		return codes.get(phone + "/" + type);
	}

	/** Whether the code is the one sent to the phone for this type; a right one is used up. */
	public boolean useCode(String phone, String type, String code) {
		if (!code.equals(code(phone, type))) {
			return false;
		}
		codes.remove(phone + "/" + type);
		return true;
	}

	public List<JsonObject> addressesOf(String uid) {
		List<JsonObject> list = addresses.get(uid);
		if (list == null) {
			list = new ArrayList<JsonObject>();
			addresses.put(uid, list);
		}
		return list;
	}

	/**
	 * Whether an order belongs in an order-list tab: "0" all, "1" waiting for online payment,
	 * "3" waiting to ship, "4" shipped, "8" finished (buyer tabs 0/1/3/4, seller tabs 0/3/4/8).
	 */
	public static boolean inTab(JsonObject order, String type) {
		boolean unpaid = s(order, "pay_type").equals("1") && !s(order, "pay_status").equals("1");
		String status = s(order, "status");
		if (type.equals("1")) {
			return status.equals("0") && unpaid;
		} else if (type.equals("3")) {
			return status.equals("0") && !unpaid;
		} else if (type.equals("4")) {
			return status.equals("3");
		} else if (type.equals("8")) {
			return status.equals("1");
		}
		return true;
	}

	/** The county with its zone, city and province, as {province_id, ..., county_name}, or null. */
	public JsonObject county(String countyId) {
		for (JsonElement p : list("regions")) {
			for (JsonElement c : p.getAsJsonObject().getAsJsonArray("cities")) {
				for (JsonElement z : c.getAsJsonObject().getAsJsonArray("zones")) {
					for (JsonElement k : z.getAsJsonObject().getAsJsonArray("counties")) {
						if (s(k.getAsJsonObject(), "county_id").equals(countyId)) {
							JsonObject r = new JsonObject();
							r.addProperty("province_id", s(p.getAsJsonObject(), "province_id"));
							r.addProperty("province_name", s(p.getAsJsonObject(), "name"));
							r.addProperty("city_id", s(c.getAsJsonObject(), "city_id"));
							r.addProperty("city_name", s(c.getAsJsonObject(), "name"));
							r.addProperty("zone_id", s(z.getAsJsonObject(), "zone_id"));
							r.addProperty("zone_name", s(z.getAsJsonObject(), "name"));
							r.addProperty("county_id", countyId);
							r.addProperty("county_name", s(k.getAsJsonObject(), "name"));
							return r;
						}
					}
				}
			}
		}
		return null;
	}
}
