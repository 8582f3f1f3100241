/*
 * Stores and queries three local SQLite tables on top of the tianxia_cg_DBsqlite helper: search
 * history strings (history_JL), shopping cart rows (shopping_car) and purchase-list rows
 * (caigou_qd). Most cart and list operations are scoped by county_id, and the per-county totals
 * are sums over selected rows. A cart row counts as selected when carcheck holds the text 'true';
 * a list row counts as selected when isselect is 1. The helper sits in a static field, so the
 * static methods depend on at least one constructor call having happened first.
 */
package com.cg.tianxia_Sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cg.tianxia_Entity.GCgoodsList;
import com.cg.tianxia_Entity.Items;
import com.cg.tianxia_Entity.shoppingCar;
import com.cg.tianxia_Entity.tianxia_cg_Goods;

import java.util.ArrayList;
import java.util.List;

public class tianxia_cg_handleSqlite {
	/**
	 * Shared by every instance and by the static methods. It stays null until the constructor
	 * runs, and any static call made before that throws a NullPointerException.
	 */
	static tianxia_cg_DBsqlite dBsqlite;
	
	public tianxia_cg_handleSqlite(Context context) {
		// Every construction replaces the helper for all callers, including the static methods.
		dBsqlite = new tianxia_cg_DBsqlite(context, tianxia_cg_UserMetaData.DABASE_NAME, tianxia_cg_UserMetaData.DABASE_VERSION);
	}

	
	//添加用户历史记录
	public long  insertUser( String hisname ){
		SQLiteDatabase db = dBsqlite.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("hisname",hisname);
		return db.insert("history_JL", "_id", values);
	}
	
	//根据hisname 删除用户跨历史纪律
	public void deleteUserById(String hisname){
		SQLiteDatabase  db = dBsqlite.getWritableDatabase();//通过DBSQLiteHelper对象获取一个可写数据源
		// Matches by value rather than by _id, so every duplicate row with this hisname is removed
		// at once.
		db.execSQL("delete from history_JL where hisname = ?", new Object[]{hisname});
	}
	//删除所有用户历史记录
	public void deleteHistory(){
		SQLiteDatabase  db = dBsqlite.getWritableDatabase();//通过DBSQLiteHelper对象获取一个可写数据源
		db.execSQL("delete from history_JL");
	}
	//查找用户历史记录数量
	public int queryAllNum(){
        SQLiteDatabase db = dBsqlite.getReadableDatabase();
    	Cursor c=	db.query("history_JL", new String[]{"_id","hisname"}, null, null, null, null, null);
    	// Counts history rows, not distinct names, so duplicates are each counted.
    	return c.getCount();//获得结果集中的总记录的数量
	}
	//查找历史纪律
	public List<String> queryAllJL(){
		List<String> list = new ArrayList<String>();
        SQLiteDatabase db = dBsqlite.getReadableDatabase();
    	// Ordering by "_id desc" returns the rows with the higher _id first.
    	Cursor c=	db.query("history_JL", new String[]{"_id","hisname"}, null, null, null, null,"_id desc");
    	while(c.moveToNext()){
    		list.add(c.getString(c.getColumnIndex("hisname")));
    	}
    	c.close();
    	return  list;
	}
	
	/**
	 * Does not check for an existing row, so a goods_id inserted twice for one county gives two
	 * rows. New rows always start with carcheck 'true', which makes them count toward the selected
	 * totals right away. The arguments bind to the placeholders in order, so carnum lands in the
	 * carnum column, and so on.
	 */
	public static void insert(String goods_id, String carname, String carunit, String carprice,
			String carimg, int carnum,String carxj,String economize,String song,String zeng,
			String province_id, String city_id, String zone_id, String county_id, String stock) {

		SQLiteDatabase db = dBsqlite.getWritableDatabase();
		db.execSQL("insert into shopping_car(goods_id,carcheck,carname,carunit,carprice,carimg,carnum,carxj,economize,song,zeng,province_id,city_id,zone_id,county_id,stock) "
				+ "values(?,'true',?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
				new Object[]{goods_id,carname,carunit,carprice,carimg,carnum,carxj,economize,song,zeng,province_id,city_id,zone_id,county_id,stock});
		
		db.close();
	}

	public static List<tianxia_cg_Goods> queryShopping(String county_id) {

		List<tianxia_cg_Goods> list = new ArrayList<tianxia_cg_Goods>();
		SQLiteDatabase db = dBsqlite.getReadableDatabase();
		// Returns every cart row of one county with all columns. carnum and stock are read as
		// ints, and the other columns as strings.
		Cursor c = db
				.query("shopping_car", new String[] {"_id","goods_id","carcheck", "carname","carunit","carprice","carimg","carnum","carxj",
						"economize","song","zeng",	"province_id","city_id","zone_id","county_id","stock",}, "county_id = ?", new String[]{county_id}, null, null,null);
		while (c.moveToNext()) {

			tianxia_cg_Goods goods = new tianxia_cg_Goods();
			goods.setGoods_id(c.getString(c.getColumnIndex("goods_id")));
			// carcheck is handed over as its raw string, so callers compare it against "true".
			goods.setGoods_check(c.getString(c.getColumnIndex("carcheck")));
			goods.setGoods_name(c.getString(c.getColumnIndex("carname")));
			goods.setGoods_unit_num(c.getString(c.getColumnIndex("carunit")));
			goods.setGoods_price(c.getString(c.getColumnIndex("carprice")));
			goods.setGoods_imge(c.getString(c.getColumnIndex("carimg")));
			goods.setGoods_number(c.getInt(c.getColumnIndex("carnum")));
			goods.setGoods_xj(c.getString(c.getColumnIndex("carxj")));
			goods.setGoods_price_difference(c.getString(c.getColumnIndex("economize")));
			goods.setGoods_buy_give(c.getString(c.getColumnIndex("song")));
			goods.setGoods_buy_present(c.getString(c.getColumnIndex("zeng")));
			
			goods.setProvince_id(c.getString(c.getColumnIndex("province_id")));
			goods.setCity_id(c.getString(c.getColumnIndex("city_id")));
			goods.setZone_id(c.getString(c.getColumnIndex("zone_id")));
			goods.setCounty_id(c.getString(c.getColumnIndex("county_id")));
			goods.setGoods_stock(c.getInt(c.getColumnIndex("stock")));
			
			
			list.add(goods);
		}
		c.close();

		return list;

	}
	// 查询购物车有没有选中的商品
		public List<shoppingCar> queryCheckShopping(String county_id) {

			List<shoppingCar> list = new ArrayList<shoppingCar>();
			SQLiteDatabase db = dBsqlite.getReadableDatabase();
			// Only rows whose carcheck is exactly the text "true" match. Any other string written
			// by updateCarCheck leaves the row unselected.
			Cursor c = db
					.query("shopping_car", new String[] {"_id","goods_id", "carname","carprice","carimg","carnum"}, "carcheck = ? and county_id = ?", new String[]{"true",county_id},
							null, null, null);
			while (c.moveToNext()) {

				shoppingCar goods = new shoppingCar();
				goods.setCar_id((c.getString(c.getColumnIndex("goods_id"))));
				goods.setCar_name(c.getString(c.getColumnIndex("carname")));
				goods.setCar_price(c.getString(c.getColumnIndex("carprice")));
				goods.setCar_img(c.getString(c.getColumnIndex("carimg")));
				// In this entity carnum is read as a string, unlike queryShopping, which reads it
				// as an int.
				goods.setCar_number(c.getString(c.getColumnIndex("carnum")));
				
				list.add(goods);
			}
			c.close();

			return list;

		}

		// 查询是否有此数据
				public boolean queryYesShopping(String goods_id) {
					boolean flag = true;
					SQLiteDatabase db = dBsqlite.getReadableDatabase();
					Cursor c = db.query("shopping_car", new String[] { "_id" },
							"goods_id = ?", new String[]{ goods_id },
							null, null, null);
					int num = c.getCount();// 获得结果集中的总记录的数量
					if (num < 1) {
						flag = false;
					}
					c.close();
					return flag;

				}

	// 根据ID修改对应购物车数量
	public static void updateCarNum(String goods_id, String num ,String carxj,String county_id) {
		
		SQLiteDatabase db = dBsqlite.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("carnum",num);
		values.put("carxj",carxj);
		db.update("shopping_car", values, "goods_id = ? and county_id = ?", new String[]{goods_id,county_id});
	}

	// 改变选中状态
		public void updateCarCheck(String county_id,String goods_id, String check) {
			SQLiteDatabase db = dBsqlite.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("carcheck", check);
			db.update("shopping_car", values, "county_id = ? and goods_id = ?", new String[] {county_id, goods_id });
		}

		// 改变全选状态
		public void carAllCheck(String county_id,String check) {
			SQLiteDatabase db = dBsqlite.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("carcheck", check);
			db.update("shopping_car", values, "county_id = ?", new String[] {county_id });
		}

		// 根据ID查商品数量
		public static int selectShoppingNum(String goods_id,String county_id) {
			SQLiteDatabase db = dBsqlite.getReadableDatabase();
			int num = 0;
			Cursor cs = db.query("shopping_car",
					new String[] {"_id", "carnum" }, "goods_id = ? and county_id = ?",
					new String[] { goods_id,county_id }, null, null, null, null);
			try {
				// If several rows match, the loop keeps the last row's carnum. With no match it
				// returns 0, and a read error is logged while the value read so far is returned.
				while (cs.moveToNext()) {
					num = (cs.getInt(cs.getColumnIndex("carnum")));
				}

			} catch (Exception e) {
				Log.v("msg", e.toString());
			}
			cs.moveToFirst();
			cs.close();
			return num;

		}
		
		// 根据ID查小计
		public static double selectShoppingXj(String goods_id,String county_id) {
			SQLiteDatabase db = dBsqlite.getReadableDatabase();
			double num = 0;
			Cursor cs = db.query("shopping_car",
					new String[] {"_id", "carxj" }, "goods_id = ? and county_id = ?",
					new String[] { goods_id,county_id }, null, null, null, null);
			try {
				// Same pattern as selectShoppingNum, but for the stored subtotal read as a double.
				// The result is 0 when the row is absent.
				while (cs.moveToNext()) {
					num = (cs.getDouble(cs.getColumnIndex("carxj")));
				}

			} catch (Exception e) {
				Log.v("msg", e.toString());
			}
			cs.moveToFirst();
			cs.close();
			return num;

		}
		
		// 返回购物车选中商品数量
		public static int queryCarNum(String county_id) {

			int count = 0;
			SQLiteDatabase db = dBsqlite.getReadableDatabase();
			Cursor c = db
					.query("shopping_car", new String[] {"carnum"}, "county_id = ? and carcheck = ?", new String[]{county_id,"true"}, null, null,null);
			while (c.moveToNext()) {

				count+=(c.getInt(c.getColumnIndex("carnum")));
			}
			c.close();

			return count;

		}
		
		// 返回购物车选中商品总价
		public static double queryCarMoney(String county_id) {

			double count = 0.00;
			SQLiteDatabase db = dBsqlite.getReadableDatabase();
			Cursor c = db
					.query("shopping_car", new String[] {"carxj"}, "county_id = ? and carcheck = ?", new String[]{county_id,"true"}, null, null,null);
			while (c.moveToNext()) {

				count+=(c.getDouble(c.getColumnIndex("carxj")));
			}
			c.close();

			return count;

		}
		
		
		
		// 查商品数量
		public int selectShoppingCount() {
			SQLiteDatabase db = dBsqlite.getReadableDatabase();
			Cursor cs = db.query("shopping_car",
					new String[] { "_id" }, null,
					null, null, null, null);
			cs.moveToFirst();
			int num = cs.getCount();
			
			cs.close();
			return num;

		}
		// 根据ID查价格
			public String selectShoppingPrice(String goods_id) {
				SQLiteDatabase db = dBsqlite.getReadableDatabase();
				String price = null;
				Cursor cs = db.query("shopping_car", new String[] { "_id", "carprice" },
						"goods_id = ?", new String[] { String.valueOf(goods_id)}, null,
						null, null, null);
				try {
					while (cs.moveToNext()) {
						price = (cs.getString(cs.getColumnIndex("carprice")));
					}

				} catch (Exception e) {
					Log.v("msg", e.toString());
				}
				cs.moveToFirst();
				cs.close();
				return price;

			}
		
		/**
		 * Sums carnum over every cart row of the county, whether selected or not.
		 */
		public static int queryShoppingCarCount(String county_id) {
			SQLiteDatabase db = dBsqlite.getReadableDatabase();
			int num= 0;
			Cursor cs = db.query("shopping_car",
					new String[] {"_id", "carnum"}, "county_id = ?",new String[] {county_id},
					null, null, null, null);
			try {
				while (cs.moveToNext()) {
					num += (cs.getInt(cs.getColumnIndex("carnum")));
				}
			} catch (Exception e) {
				Log.v("msg", e.toString());
			}
			cs.moveToFirst();
			cs.close();
			return num;

		}

		// 返回主界面购物车商品数量
		public String queryCarCountMain(String county_id) {
			SQLiteDatabase db = dBsqlite.getReadableDatabase();
			int num= 0;
			Cursor cs = db.query("shopping_car",
					new String[] {"_id", "carnum"}, "county_id = ?",new String[] {county_id},
					null, null, null, null);
			try {
				while (cs.moveToNext()) {
					num += (cs.getInt(cs.getColumnIndex("carnum")));
				}
			} catch (Exception e) {
				Log.v("msg", e.toString());
			}
			cs.moveToFirst();
			cs.close();
			String numStr;
			if(num>99){
				numStr ="99+";
			}else{
				numStr =String.valueOf(num);
			}

			return numStr;

		}
		
		
		// 根据Goods_id删除购物车商品
		public void deleteShopping(String goods_id) {
			SQLiteDatabase db = dBsqlite.getWritableDatabase();
			db.execSQL("delete from shopping_car where goods_id= ?", new Object[]{goods_id});
		}
		
		// 根据县删除购物车选中商品
		public void deleteCar(String county_id) {
			SQLiteDatabase db = dBsqlite.getWritableDatabase();
			// Clears only the selected rows of one county, leaving its unselected rows in the
			// cart.
			db.execSQL("delete from shopping_car where county_id= ? and carcheck = 'true'", new Object[]{county_id});
		}
		
		// 根据carcheck删除购物车商品
		public void deleteShopping() {
			SQLiteDatabase db = dBsqlite.getWritableDatabase();
			// Removes selected rows across all counties.
			db.execSQL("delete from shopping_car where carcheck = 'true'");
		}		
		
		//删除所有数据
		public void deleteAllCar() {
			SQLiteDatabase db = dBsqlite.getWritableDatabase();
			db.execSQL("delete from shopping_car");
		}

		//删除这个县所有商品
		public void deleteZoneCar(String county_id) {
			SQLiteDatabase db = dBsqlite.getWritableDatabase();
			db.execSQL("delete from shopping_car where county_id = ?", new Object[]{county_id});
		}

		// 插入清单
		public static void insertQD(tianxia_cg_Goods good, Context context) {
			ContentValues cv = new ContentValues();
			
			cv.put("goods_id",good.getGoods_id());
			cv.put("qdimg",good.getGoods_imge());
			cv.put("qdname",good.getGoods_name());
			cv.put("qdprice",good.getGoods_price());
			//原价
			cv.put("price_difference",good.getGoods_price_difference());
			cv.put("unit_num",good.getGoods_unit_num());
			//赠送数量
			cv.put("buy_give",good.getGoods_buy_give());
			cv.put("buy_present",good.getGoods_buy_present());
			
			cv.put("stock",good.getGoods_stock());
			//购物数量
			cv.put("shop_number","0");
			cv.put("total_money","0.00");
			//是否选中
			cv.put("isselect",0);
			
			SharedPreferences prson = context.getSharedPreferences("person", Context.MODE_PRIVATE);	
			
			cv.put("province_id", prson.getString("province_id", ""));
			cv.put("city_id", prson.getString("city_id", ""));
			cv.put("zone_id", prson.getString("zone_id", ""));
			cv.put("county_id", prson.getString("county_id", ""));
			dBsqlite.getWritableDatabase().insert("caigou_qd", null, cv);
		}
		
		// 查询清单
		public List<tianxia_cg_Goods> qGoodShelf(String county_id) {
			List<tianxia_cg_Goods> list = new ArrayList<tianxia_cg_Goods>();
			SQLiteDatabase db = dBsqlite.getReadableDatabase();
			// Returns all list rows of one county, mapped onto the same goods entity the cart
			// uses.
			Cursor c = db
					.query("caigou_qd",
							new String[] { "_id", "goods_id", "qdimg",
							 "qdname","qdprice","stock","province_id","city_id","zone_id","county_id ","price_difference","unit_num","buy_give","buy_present","shop_number","total_money","isselect"},
							"county_id = ?", new String[]{county_id}, null,
							null, null);
			while (c.moveToNext()) {
				
				tianxia_cg_Goods cgs = new tianxia_cg_Goods();
				
				cgs.setGoods_id(c.getString(c.getColumnIndex("goods_id")));
				cgs.setGoods_imge(c.getString(c.getColumnIndex("qdimg")));
				cgs.setGoods_name(c.getString(c.getColumnIndex("qdname")));
				cgs.setGoods_price(c.getString(c.getColumnIndex("qdprice")));
				cgs.setGoods_price_difference(c.getString(c.getColumnIndex("price_difference")));
				
				cgs.setProvince_id(c.getString(c.getColumnIndex("province_id")));
				cgs.setCity_id(c.getString(c.getColumnIndex("city_id")));
				cgs.setZone_id(c.getString(c.getColumnIndex("zone_id")));
				cgs.setCounty_id(c.getString(c.getColumnIndex("county_id")));
				cgs.setGoods_unit_num(c.getString(c.getColumnIndex("unit_num")));
				cgs.setGoods_stock(c.getInt(c.getColumnIndex("stock")));
				cgs.setGoods_buy_give(c.getString(c.getColumnIndex("buy_give")));
				cgs.setGoods_buy_present(c.getString(c.getColumnIndex("buy_present")));
				cgs.setGoods_number(c.getInt(c.getColumnIndex("shop_number")));
				// total_money is read as a double and turned into text, so a stored "0.00" comes
				// back as "0.0".
				cgs.setGoods_total(c.getDouble(c.getColumnIndex("total_money"))+"");
				// isselect is 1 when the row is selected and 0 otherwise, as written by
				// updateCQisSelect.
				cgs.setIsselect(c.getInt(c.getColumnIndex("isselect")));
				list.add(cgs);
			}
			c.close();

			return list;

		}	

		// 删除所有清单
		public void deleteAllQD() {
			SQLiteDatabase db = dBsqlite.getWritableDatabase();
			db.execSQL("delete from caigou_qd");
		}
		
		//查询是否有这条数据
		public boolean queryCaigouQd(String goods_id) {

			// Matches the goods in any county.
			boolean flag = true;
			SQLiteDatabase db = dBsqlite.getReadableDatabase();
			Cursor c = db
					.query("caigou_qd", new String[] {"_id"}, "goods_id = ? ", new String[]{goods_id}, null, null,null);
			int num= c.getCount();//获得结果集中的总记录的数量
			if(num<1){
				flag=false;
			}
			c.close();

			return flag;	
		}
		
		//查询是否有这条数据
		public boolean queryCaigouQd(String goods_id,String county_id) {

			// County-scoped variant, which returns true only if the goods has a list row in that
			// county.
			boolean flag = true;
			SQLiteDatabase db = dBsqlite.getReadableDatabase();
			Cursor c = db
					.query("caigou_qd", new String[] {"_id"}, "goods_id = ? and county_id =? ", new String[]{goods_id,county_id}, null, null,null);
			int num= c.getCount();//获得结果集中的总记录的数量
			if(num<1){
				flag=false;
			}
			c.close();

			return flag;	
		}

		//查询所有清单商品数量
		public int queryCaigouQdCount() {

			// Counts list rows in all counties, not the quantities stored in them.
			SQLiteDatabase db = dBsqlite.getReadableDatabase();
			Cursor c = db
					.query("caigou_qd", new String[] {"_id"}, null, null, null, null,null);
			int num= c.getCount();//获得结果集中的总记录的数量
			c.close();

			return num;	
		}
		
		// 根据Goods_id删除清单商品
		public void deleteQd(String goods_id) {
			// Deletes the goods from the list in every county.
			SQLiteDatabase db = dBsqlite.getWritableDatabase();
			db.execSQL("delete from caigou_qd where goods_id= ?", new Object[]{goods_id});
		}
		// 删除选中的清单商品
		public static void deleteQdStatu() {
			SQLiteDatabase db = dBsqlite.getWritableDatabase();
			// Removes selected list rows across all counties.
			db.execSQL("delete from caigou_qd where isselect= '1' ");
		}


		// 修改清单商品数量,金额Caigou_QdnUM
				public void updateCaigouQdNum(String goods_id, int num,String total_money,String county_id) {
					SQLiteDatabase db = dBsqlite.getWritableDatabase();
					ContentValues values = new ContentValues();
					values.put("shop_number",String.valueOf(num));
					values.put("total_money",total_money);
					db.update("caigou_qd", values, "goods_id = ? and county_id = ?", new String[]{goods_id,county_id});
				}
		
		// 将数量，金额设为0
		public void updateCaigouQdNum(String county_id) {
			SQLiteDatabase db = dBsqlite.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("shop_number","0");
			values.put("total_money","0");
			// Resets only the county's selected rows that hold a positive quantity. isselect is
			// left unchanged, so these rows stay selected but now add 0 to both totals.
			db.update("caigou_qd", values, "county_id = ? and shop_number > 0 and isselect = 1", new String[]{county_id});
			}
		
		
								// 获得清单商品数量
					public static int queryCaigouQdNum(String county_id) {

						int count = 0;
						SQLiteDatabase db = dBsqlite.getReadableDatabase();
						Cursor c = db
								.query("caigou_qd", new String[] {"shop_number"}, "county_id = ? and isselect = ?", new String[]{county_id,"1"}, null, null,null);
						while (c.moveToNext()) {

							count+=(c.getInt(c.getColumnIndex("shop_number")));
						}
						c.close();

						return count;

					}

					// 获得清单商品总金额
					public static double queryCaigouQdMoney(String county_id) {

						double count = 0.00;
						SQLiteDatabase db = dBsqlite.getReadableDatabase();
						Cursor c = db
								.query("caigou_qd", new String[] {"total_money"}, "county_id = ? and isselect = ?", new String[]{county_id,"1"}, null, null,null);
						while (c.moveToNext()) {

							count+=(c.getDouble(c.getColumnIndex("total_money")));
						}
						c.close();

						return count;

					}
					
					// 查询是否有此数据
					public static boolean queryYesShopping(String goods_id,String county_id) {
						boolean flag = true;
						SQLiteDatabase db = dBsqlite.getReadableDatabase();
						Cursor c = db.query("shopping_car", new String[] { "_id" },
								"goods_id = ? and county_id =?", new String[]{goods_id,county_id},
								null, null, null);
						int num = c.getCount();// 获得结果集中的总记录的数量
						if (num < 1) {
							flag = false;
						}
						c.close();
						return flag;

					}
					// 修改清单商品选中状态
					public static void updateCQisSelect(String goods_id,String county_id,int isselect) {
						SQLiteDatabase db = dBsqlite.getWritableDatabase();
						ContentValues values = new ContentValues();
						values.put("isselect", isselect);
						db.update("caigou_qd", values, "goods_id = ? and county_id = ?", new String[]{goods_id,county_id});
					}
					
					// 查询本县清单商品
					public static List<Items> selectcart(String county_id) {
						List<Items> items =  new ArrayList<Items>();
						SQLiteDatabase db = dBsqlite.getReadableDatabase();
						Cursor c = db.query("caigou_qd",
								new String[] { "_id", "goods_id","shop_number"}, "county_id = ?", new String[]{county_id}, null, null,
								null);
						while (c.moveToNext()) {
							Items itms = new Items();
							itms.setGoods_id(c.getString(c.getColumnIndex("goods_id")));		
							itms.setNumber(c.getString(c.getColumnIndex("shop_number")));
							items.add(itms);
						}
						c.close();
						return items;

					}
					
					
					// 清空清单
					public static void delete() {
						SQLiteDatabase db = dBsqlite.getWritableDatabase();
						db.execSQL("delete from caigou_qd ");
					}
					// 插入清单
					public static void insertQD(GCgoodsList.GClist goods, Context context) {
						System.out.println(goods.toString());
							ContentValues cv = new ContentValues();
							
							cv.put("goods_id",goods.getGoods_id());
							cv.put("qdimg",goods.getImg_thumb());
							cv.put("qdname",goods.getName());
							cv.put("qdprice",goods.getPrice());
							//原价
							cv.put("price_difference",goods.getPrice_difference());
							cv.put("unit_num",goods.getUnit_num());
							//赠送数量
							cv.put("buy_give",goods.getBuy_give());
							cv.put("buy_present",goods.getBuy_present());
							//购物数量
							cv.put("shop_number",goods.getCart_number());
							cv.put("total_money",Integer.parseInt(goods.getCart_number())*Double.parseDouble(goods.getPrice()));
							//是否选中
							cv.put("isselect",0);
							cv.put("stock",Integer.parseInt(goods.getStock()));
							
							// Region ids come from the "person" preferences, so the row is filed
							// under the currently stored county.
							SharedPreferences prson = context.getSharedPreferences("person", Context.MODE_PRIVATE);	
							
							cv.put("province_id", prson.getString("province_id", ""));
							cv.put("city_id", prson.getString("city_id", ""));
							cv.put("zone_id", prson.getString("zone_id", ""));
							cv.put("county_id", prson.getString("county_id", ""));
							
							dBsqlite.getWritableDatabase().insert("caigou_qd", null, cv);
						}
					// 查询本县选中的清单商品
					public static List<Items> selectGoods(String county_id) {
						List<Items> items =  new ArrayList<Items>();
						Items itms=null;
						SQLiteDatabase db = dBsqlite.getReadableDatabase();
						Cursor c = db.query("caigou_qd",
								new String[] { "_id", "goods_id", "shop_number"}, "isselect = ?  and  county_id = ?", new String[]{ "1",county_id }, null, null,
								null);
						while (c.moveToNext()) {
							itms = new Items();
							itms.setGoods_id(c.getString(c.getColumnIndex("goods_id")));		
							itms.setNumber(c.getString(c.getColumnIndex("shop_number")));
							items.add(itms);
						}
						c.close();
						return items;

					}
			
}
