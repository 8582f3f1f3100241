/*
 * Turns JSON reply strings into the app's entity objects. Each static method reads one reply
 * shape, usually the object under "data", and copies named fields into Person, Zone, City,
 * Address, tianxia_cg_Goods, Seek, Totalmonth or Goods. Parse errors are printed and swallowed, so
 * depending on the method a caller gets a partly filled object, an empty or partial list, or null.
 * Four lists are static and shared across calls. ListZone, ListCitys and jsonSORT clear theirs
 * before refilling, while list and IndentList only append, so their results grow with every call.
 */
package com.cg.tianxia_Interaction;

import com.cg.tianxia_Entity.Address;
import com.cg.tianxia_Entity.City;
import com.cg.tianxia_Entity.County;
import com.cg.tianxia_Entity.Goods;
import com.cg.tianxia_Entity.Person;
import com.cg.tianxia_Entity.Seek;
import com.cg.tianxia_Entity.Totalmonth;
import com.cg.tianxia_Entity.Zone;
import com.cg.tianxia_Entity.tianxia_cg_Goods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonTools {
	private static final String TAG = "JsonTools";
	/*
	 * 收货地址jason解析
	 */
	public static List<City> city_list = new ArrayList<City>();
	/**
	 * Filled by ListZone. That method returns true on every path, so callers must read the zones
	 * from this field after calling it.
	 */
	public static List<Zone> zonelist = new ArrayList<Zone>();
	/*
	 * 询单比价和二级页面解析
	 */
	public static List<tianxia_cg_Goods> listSORT = new ArrayList<tianxia_cg_Goods>();
	/**
	 * Fields are copied in order from the "data" object. If a key is missing, the exception stops
	 * the copy at that key, and the Person keeps only the fields set before it, with the rest at
	 * their defaults. Any Exception is caught, not only JSONException.
	 */
	public static Person getPerson(String jsonSring){
		Person person = new Person();
		try {
			JSONObject json1 = new JSONObject(jsonSring);
			JSONObject json = json1.getJSONObject("data");
			person.setUid(json.getString("uid"));
			person.setProvince_id(json.getString("province_id"));
			person.setCity_id(json.getString("city_id"));
			person.setZone_id(json.getString("zone_id"));
			person.setCounty_id(json.getString("county_id"));
			person.setSign(json.getString("sign"));
			person.setAddress(json.getString("address"));
			person.setHx_username(json.getString("hx_username"));
			person.setHx_password(json.getString("hx_password"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return person;
	}
	/*
	 * 收货地址请求二级数据解析
	 */
	public static boolean ListZone(String city_id,String jsonSring){
		// Cleared first so zones from a previously chosen city do not remain. If parsing fails,
		// the list keeps whatever was added before the failure.
		zonelist.clear();
		try {
			JSONObject json = new JSONObject(jsonSring);
			JSONObject data = json.getJSONObject("data");
			JSONArray list = data.getJSONArray("list");
			for (int i = 0; i < list.length(); i++) {
				JSONObject jsonObject = list.getJSONObject(i);
				// Only top-level entries whose city_id equals the argument contribute. With no
				// match, zonelist stays empty; with several matches, their zones are appended in
				// order.
				if (jsonObject.getString("city_id").equals(city_id)) {
					JSONArray children = jsonObject.getJSONArray("children");
					for (int j = 0; j < children.length(); j++) {
						JSONObject jsonObject2 = children.getJSONObject(j);
						Zone zone = new Zone();
						zone.setName(jsonObject2.getString("name"));
						zone.setZone_id(jsonObject2.getString("zone_id"));
						String children2 = jsonObject2.getString("children");
						// 没有下级区县时 children 为 "false"
						if (!children2.equals("false")) {
							List<County> countylist = new ArrayList<County>();
							JSONArray children3 = jsonObject2.getJSONArray("children");
							for (int x = 0; x < children3.length(); x++) {
								JSONObject jsoncount = children3.getJSONObject(x);
								County county = new County();
								county.setCounty_id(jsoncount.getString("county_id"));
								county.setName(jsoncount.getString("name"));
								countylist.add(county);
							}
							// Zones whose children value is "false" skip this block and get no
							// county list set, so their county list stays at the Zone default.
							zone.setCountylist(countylist);
						} 
						zonelist.add(zone);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached after a caught exception too, so the return value never signals failure. Check
		// zonelist for the result instead.
		return true;
	}
	
	
	
	
	
	
	/*
	 * 收货地址途中地区jason数据解析
	 */
	public static List<City> ListCitys(String jsonSring){
		// Same clear-then-fill pattern as ListZone. On a parse error the returned list holds the
		// cities read before the failure.
		city_list.clear();
		try {
			JSONObject json =new JSONObject(jsonSring);
			JSONObject data = json.getJSONObject("data");
			JSONArray list = data.getJSONArray("list");
			for (int i = 0; i < list.length(); i++) {
				City city = new City();
				JSONObject jsonObject = list.getJSONObject(i);
				city.setName(jsonObject.getString("name"));
				city.setCity_id(jsonObject.getString("city_id"));
				city_list.add(city);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return city_list;
	}
	
	
	
	
	
	/*
	 * 请求默认地址ruturn的地址信息详情
	 */
	public static Address getDefalutAdd(String jsonSring){
		// Reads only name, phone and address from data.item. Only JSONException is caught, and a
		// missing field leaves that field and the later ones at the Address defaults.
		Address address = new Address();
		try {
			JSONObject json = new JSONObject(jsonSring);
			JSONObject data = json.getJSONObject("data");
			JSONObject jsonObject = data.getJSONObject("item");
			address.setName(jsonObject.getString("name"));
			address.setPhone(jsonObject.getString("phone"));
			address.setAddress(jsonObject.getString("address"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return address;
	}
	
	
	
	/*
	 * 搜索数据的Json解析
	 */
	public static List<tianxia_cg_Goods> JsonSeek(String jsonStr){
		// A fresh list per call, unlike the shared static lists, so earlier search results are not
		// disturbed. If parsing fails part way, the goods parsed before the failure are still
		// returned.
		List<tianxia_cg_Goods> goodsInfo = new ArrayList<tianxia_cg_Goods>();
		try {
			JSONObject json_data = new JSONObject(jsonStr);
			JSONObject data = json_data.getJSONObject("data");
			JSONArray list = data.getJSONArray("list");
			for (int i = 0; i < list.length(); i++) {
				JSONObject jsonInfo = list.getJSONObject(i);
				tianxia_cg_Goods cg_Goods = new tianxia_cg_Goods();
				cg_Goods.setGoods_id(jsonInfo.getString("goods_id"));
				cg_Goods.setGoods_name(jsonInfo.getString("name"));
				cg_Goods.setGoods_price(jsonInfo.getString("price"));
				cg_Goods.setGoods_unit_num(jsonInfo.getString("unit_num"));
				cg_Goods.setGoods_price_difference(jsonInfo.getString("price_difference"));
				cg_Goods.setGoods_buy_give(jsonInfo.getString("buy_give"));
				cg_Goods.setGoods_buy_present(jsonInfo.getString("buy_present"));
				cg_Goods.setGoods_imge(jsonInfo.getString("img_thumb"));
				// stock arrives as text and is converted with Integer.valueOf. A non-numeric value
				// throws NumberFormatException, which the JSONException catch does not cover, so
				// it reaches the caller.
				cg_Goods.setGoods_stock(Integer.valueOf(jsonInfo.getString("stock")));
				cg_Goods.setGoods_total(jsonInfo.getString("total"));
				JSONArray attr = jsonInfo.getJSONArray("attr");
				// The array is sized to the attr list, so each attribute object's name fills one
				// slot. For example, two attr entries give a two-element array, and an empty attr
				// list gives an empty array.
				String[] attrs = new String[attr.length()];
				for (int j = 0; j < attrs.length; j++) {
					JSONObject jsonObject = attr.getJSONObject(j);
					attrs[j] = jsonObject.getString("name");
				}
				cg_Goods.setAttr(attrs);
				goodsInfo.add(cg_Goods);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return goodsInfo;
	}
	
	
	/*
	 * 搜索商品的时候筛选商品类别品牌和价格Json解析
	 */
	public static Seek JsonSeeks(String jsonStr){
		Seek seek = new Seek();
		try {
			List<Map<String, String>> category = new ArrayList<Map<String, String>>();
			List<Map<String, String>> brand = new ArrayList<Map<String, String>>();
			List<Map<String, String>> price = new ArrayList<Map<String, String>>();
			JSONObject object = new JSONObject(jsonStr);
			JSONObject goodsjsonObject = object.getJSONObject("data");
			// All three arrays are fetched before any loop runs. If category, brand or price is
			// missing, the Seek is returned with none of its lists set.
			JSONArray categoryArray = goodsjsonObject.getJSONArray("category");
			JSONArray brandArray = goodsjsonObject.getJSONArray("brand");
			JSONArray priceArray = goodsjsonObject.getJSONArray("price");
			for (int i = 0; i < categoryArray.length(); i++) {
				Map<String, String> map = new HashMap<String, String>();
				JSONObject jsonInfo = categoryArray.getJSONObject(i);
				map.put("category_id", jsonInfo.getString("category_id"));
				map.put("name", jsonInfo.getString("name"));
				category.add(map);
			}
			seek.setCategory(category);
			for (int i = 0; i < brandArray.length(); i++) {
				Map<String, String> map = new HashMap<String, String>();
				JSONObject jsonInfo = brandArray.getJSONObject(i);
				map.put("brand_id", jsonInfo.getString("brand_id"));
				map.put("name", jsonInfo.getString("name"));
				brand.add(map);
			}
			seek.setBrand(brand);
			for (int i = 0; i < priceArray.length(); i++) {
				Map<String, String> map = new HashMap<String, String>();
				JSONObject jsonInfo = priceArray.getJSONObject(i);
				// Each price range is kept as the two raw strings from the reply, one map per
				// range.
				map.put("price_min", jsonInfo.getString("price_min"));
				map.put("price_max", jsonInfo.getString("price_max"));
				price.add(map);
			}
			seek.setPrice(price);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return seek;
	}
	
	
	/*
	 * 月数据的Json解析
	 */
	public static List<Totalmonth> totalList = new ArrayList<Totalmonth>();
	/**
	 * Builds one Totalmonth from data.year, data.month and one map per day in data.list, then
	 * appends it to totalList. The append comes last, so a reply that fails to parse adds nothing.
	 * For example, two successful calls return totalList with two entries, the earlier reply
	 * first.
	 */
	public static List<Totalmonth> list(String jsonObj){
		try {
			Totalmonth totalmonth = new Totalmonth();
			List<Map<String, String>> indentMap = new ArrayList<Map<String, String>>();
			JSONObject json = new JSONObject(jsonObj);
			JSONObject jsonData = json.getJSONObject("data");
			JSONArray jsonList = jsonData.getJSONArray("list");
			totalmonth.setYear(jsonData.getString("year"));
			totalmonth.setMonth(jsonData.getString("month"));
			for (int i = 0; i < jsonList.length(); i++) {
				JSONObject listObj = jsonList.getJSONObject(i);
				Map<String, String> map = new HashMap<String, String>();
				map.put("day", listObj.getString("day"));
				map.put("order_count", listObj.getString("order_count"));
				map.put("order_send", listObj.getString("order_send"));
				indentMap.add(map);
			}
			totalmonth.setIndentMap(indentMap);
			totalList.add(totalmonth);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return totalList;
	}
	
	
	/*
	 * 获取list数据的Json解析
	 */
	public static List<Totalmonth> IndentList = new ArrayList<Totalmonth>();
	/**
	 * Appends one Totalmonth per row of data.list to the static list and returns it, so successive
	 * pages accumulate. For example, a 10-row reply after another 10-row reply returns 20 entries.
	 * A parse error part way through keeps the rows added before it.
	 */
	public static List<Totalmonth> IndentList(String jsonObj){
		try {
			JSONObject json = new JSONObject(jsonObj);
			JSONObject jsonData = json.getJSONObject("data");
			JSONArray jsonList = jsonData.getJSONArray("list");
			for (int i = 0; i < jsonList.length(); i++) {
				JSONObject listObj = jsonList.getJSONObject(i);
				Totalmonth totalmonth = new Totalmonth();
				totalmonth.setCart_id(listObj.getString("cart_id"));
				totalmonth.setBrand(listObj.getString("brand"));
				totalmonth.setTime(listObj.getString("add_time"));
				totalmonth.setPay_type(listObj.getString("pay_type"));
				IndentList.add(totalmonth);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return IndentList;
	}
	
	
	/*
	 * 订单详情Json解析
	 */
	public static Totalmonth IndentInfo(String jsonObj){
		// Header fields are read before the item list. A missing header key leaves the later
		// fields and all item maps unset.
		Totalmonth totalmonth = new Totalmonth();
		try {
			List<Map<String, String>> infoMap = new ArrayList<Map<String, String>>();
			JSONObject json = new JSONObject(jsonObj);
			JSONObject jsonData = json.getJSONObject("data");
			totalmonth.setStatus(jsonData.getString("status"));
			totalmonth.setCart_id(jsonData.getString("cart_id"));
			totalmonth.setTime(jsonData.getString("add_time"));
			totalmonth.setShop_name(jsonData.getString("shop_name"));
			totalmonth.setName(jsonData.getString("nickname"));
			totalmonth.setPhone(jsonData.getString("phone"));
			totalmonth.setAddress(jsonData.getString("address"));
			totalmonth.setPay_status(jsonData.getString("pay_status"));
			totalmonth.setPay_type(jsonData.getString("pay_type"));
			// pay_price feeds both total and type_total, so the two hold the same value.
			totalmonth.setTotal(jsonData.getString("pay_price"));
			totalmonth.setType_total(jsonData.getString("pay_price"));
			JSONArray jsonList = jsonData.getJSONArray("list");
			for (int i = 0; i < jsonList.length(); i++) {
				JSONObject listObj = jsonList.getJSONObject(i);
				Map<String, String> map = new HashMap<String, String>();
				map.put("number", listObj.getString("number"));
				map.put("name", listObj.getString("name"));
				map.put("total_price", listObj.getString("total_price"));
				infoMap.add(map);
			}
			totalmonth.setIndentMap(infoMap);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return totalmonth;
		
	}
	
	
	/*
	 * 确认发货结果解析
	 */
	public static String sendIndent(String jsonObj){
		// Stays empty when the reply is not valid JSON or lacks status, which lets callers tell
		// that case apart from the two fixed messages.
		String result = "";
		try {
			JSONObject json = new JSONObject(jsonObj);
			String jsonStatus = json.getString("status");
			// status is compared as text, so only exactly "200" counts as success.
			if ("200".equals(jsonStatus)) {
				result = "提交成功";
			} else {
				result = "提交失败";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
		
	}
	
	
	/*
	 * 商品统计Json解析
	 */
	public static Totalmonth Statistics(String jsonObj){
		// The chart points in data.total and the rows in data.list are stored only when both
		// arrays are non-empty; if either is empty, null is returned. For example, three total
		// points with an empty list give null. A JSONException instead returns the object as far
		// as it was filled, not null.
		Totalmonth td = new Totalmonth();
		List<Map<String, String>> tu = new ArrayList<Map<String, String>>();
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		try {
			JSONObject json = new JSONObject(jsonObj);
			JSONObject jsonData = json.getJSONObject("data");
			JSONArray jsonTotal = jsonData.getJSONArray("total");
			JSONArray jsonList = jsonData.getJSONArray("list");
			if (jsonTotal.length()>0&&jsonList.length()>0) {
				for (int i = 0; i < jsonTotal.length(); i++) {
					Map<String, String> map = new HashMap<String, String>();
					JSONObject totalObj = jsonTotal.getJSONObject(i);
					// Each chart point is kept as its raw x and y strings.
					map.put("x", totalObj.getString("x"));
					map.put("y", totalObj.getString("y"));
					tu.add(map);
				}
				td.setTus(tu);
				for (int i = 0; i < jsonList.length(); i++) {
					Map<String, String> map = new HashMap<String, String>();
					JSONObject listObj = jsonList.getJSONObject(i);
					map.put("name", listObj.getString("name"));
					map.put("number", listObj.getString("number"));
					map.put("price", listObj.getString("price"));
					data.add(map);
				}
				td.setDatas(data);
			} else {
				td = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return td;
		
	}
	
	/*
	 * 询价比价二级页面Json解析
	 */
	public static List<tianxia_cg_Goods> jsonSORT(String jsonStr){
		
		try {
			// Cleared first so a failed or non-200 reply returns an empty list rather than the
			// previous results.
			listSORT.clear();
			JSONObject object = new JSONObject(jsonStr);
			JSONObject jsonObject = object.getJSONObject("data");
			JSONObject jsonList = jsonObject.getJSONObject("list");
			// data.list is an object keyed by names, not an array. Its keys are collected here,
			// and each key is looked up to get one goods object.
			JSONArray arrayList = jsonList.names();
			// data.list is read before this status check, so a reply without it goes to the catch
			// whatever its status, leaving the list empty. An empty data.list object gives null
			// from names(), and that exception is also caught. The generic catch also covers
			// number errors from status, category_id or stock.
			if (Integer.valueOf(object.getString("status"))==200) {
				for (int i = 0; i < arrayList.length(); i++) {
					JSONObject jsonInfo = jsonList.getJSONObject(arrayList.getString(i));
					tianxia_cg_Goods cg_Goods = new tianxia_cg_Goods();
					cg_Goods.setGoods_id(jsonInfo.getString("goods_id"));
					cg_Goods.setGoodscategory_id(Integer.valueOf(jsonInfo.getString("category_id")));
					cg_Goods.setGoods_name(jsonInfo.getString("name"));
					cg_Goods.setGoods_price(jsonInfo.getString("price"));
					cg_Goods.setGoods_price_difference(jsonInfo.getString("price_difference"));
					cg_Goods.setGoods_imge(jsonInfo.getString("img_thumb"));
					cg_Goods.setGoods_stock(Integer.valueOf(jsonInfo.getString("stock")));
					cg_Goods.setGoods_total(jsonInfo.getString("total"));
					cg_Goods.setGoods_unit_num(jsonInfo.getString("unit_num"));
					cg_Goods.setGoods_buy_give(jsonInfo.getString("buy_give"));
					cg_Goods.setGoods_buy_present(jsonInfo.getString("buy_present"));
					listSORT.add(cg_Goods);
					
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listSORT;
	}
	
	
	
	/*
	 * 询单比价轮动图片和类别图片Json解析
	 */
	public static Goods timerP(String jsonStr,int index){
		// Returns null when status is not "200" or the reply cannot be parsed.
		Goods goods = new Goods();
		// Categories are filled only when index is 0. For any other index the Goods never has its
		// category list set, so it keeps its default.
		List<Map<String, String>> categories = new ArrayList<Map<String, String>>();
		List<Map<String, String>> banners = new ArrayList<Map<String, String>>();
		try {
			JSONObject object = new JSONObject(jsonStr);
			// data is fetched before the status check, so a reply without data lands in the catch
			// and returns null, the same as a non-200 status.
			JSONObject data = object.getJSONObject("data");
			if ("200".equals(object.getString("status"))) {
				// 类别只在首次请求(index为0)时解析
				if (index==0) {
					JSONArray category = data.getJSONArray("category");
					for (int i = 0; i < category.length(); i++) {
						JSONObject co = category.getJSONObject(i);
						Map<String, String> cm = new HashMap<String, String>();
						cm.put("category_id", co.getString("category_id"));
						cm.put("name", co.getString("name"));
						cm.put("tag", co.getString("tag"));
						categories.add(cm);
					}
					goods.setCategory(categories);
				}
				
				// Banner entries are parsed for every index, so later pages still carry
				// activity_id, activity_url and img_thumb.
				JSONArray list = data.getJSONArray("list");
				for (int i = 0; i < list.length(); i++) {
					JSONObject lo = list.getJSONObject(i);
					Map<String, String> lm = new HashMap<String, String>();
					lm.put("activity_id", lo.getString("activity_id"));
					lm.put("activity_url", lo.getString("activity_url"));
					lm.put("img_thumb", lo.getString("img_thumb"));
					banners.add(lm);
				}
				goods.setList(banners);
			} else {
				goods = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			goods = null;
		}
		return goods;
	}
}
