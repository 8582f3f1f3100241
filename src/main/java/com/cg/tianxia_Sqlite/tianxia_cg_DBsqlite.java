/*
 * Creates and migrates the app's SQLite schema through SQLiteOpenHelper: onCreate builds three
 * tables (search history, shopping cart, purchase list) for a new database, and onUpgrade adds
 * columns to existing ones. The helper calls onCreate only when no database file exists and
 * onUpgrade when the stored version is lower than the one given to the constructor, so any column
 * added in onUpgrade must also appear in onCreate. Table and column names come partly from
 * UserMetaTable constants and partly from string literals.
 */
package com.cg.tianxia_Sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cg.tianxia_Sqlite.tianxia_cg_UserMetaData.UserMetaTable;

/**
 * 创建表语句
 */
public class tianxia_cg_DBsqlite extends SQLiteOpenHelper {
    // 构造函数(上下文 Context,数据库名称dbname,工厂对象,整数类型版本号)
    public tianxia_cg_DBsqlite(Context context, String name, int version) {
        // Passing null as the factory makes SQLite use its default cursor factory; the version
        // given here is compared with the one stored in the file to decide whether onUpgrade runs.
        super(context, name, null, version);
    }

    // 创建数据库
    @Override
    public void onCreate(SQLiteDatabase db) {

        // 创建搜索历史记录
        String sqlHis = "create table " + UserMetaTable.HIS_TABLE + "(" + UserMetaTable._ID
                + " integer primary key autoincrement,"
                + UserMetaTable.HIS_NAME + " text" + ")";
        db.execSQL(sqlHis);

        // 创建购物车数据
        String sql = "create table " + UserMetaTable.SHOPPING_CAR_TABLE + "(" + UserMetaTable._ID
                + " integer primary key autoincrement,"
                + "goods_id text,"
                + "carcheck text,"
                + UserMetaTable.SHOPPING_CAR_NAME + " text,"
                + "carunit text,"
                + UserMetaTable.SHOPPING_CAR_PRICE + " text,"
                + UserMetaTable.SHOPPING_CAR_IMG + " text,"
                + UserMetaTable.SHOPPING_CAR_NUM + " text,"
                + "carxj text,"
                + "economize text,"
                + "song text,"
                + "zeng text,"
                //省份id
                + "province_id text,"
                //城市id
                + "city_id text,"
                //地区id
                + "zone_id text,"
                //县id
                + "county_id text,"
                + "stock text"
                + ")";
        // Every shopping-cart column, quantities and prices included, is stored as text, so
        // callers convert numbers themselves.
        db.execSQL(sql);

        //采购清单
        String qd = "create table " + "caigou_qd" + "(" + UserMetaTable._ID
                + " integer primary key autoincrement,"
                + "goods_id" + " text,"
                + "category_id" + " text ,"
                + "qdimg" + " text,"
                + "qdname" + " text,"
                + "qdprice" + " text," +
                //省份id
                "province_id" + " text," +
                //城市id
                "city_id" + " text," +
                //地区id
                "zone_id" + " text,"
                //县id
                + "county_id" + " text ,"
                //价格差
                + "price_difference" + " text ,"
                //整件数量
                + " unit_num" + " text ,"
                //购买赠送
                + "buy_give" + " text ,"
                //购买满赠
                + "buy_present" + " text ,"
                //赠送数量
                + "shop_number" + " text ,"
                //每种商品总价格
                + "total_money" + " Double ,"
                //是否被勾选
                + "isselect" + " int,"
                //库存
                + "stock" + " int "
                + ")";
        // Unlike the cart, total_money is a Double column and isselect and stock are int, so they
        // compare numerically.
        db.execSQL(qd);

    }

    // 更新 数据库
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every step after oldVersion runs in turn. For example, going from 1 to 3 runs the
        // version 2 step and then the version 3 step.
        if (oldVersion < 2) {
            // Databases created at version 1 lack isselect; existing rows get 0.
            db.execSQL("ALTER TABLE " + "caigou_qd"
                    + " ADD " + "isselect" + " int default '0'");
        }
        // Version 3 adds stock to both tables; upgrading from 2 skips the step above and runs only
        // this one.
        if (oldVersion < 3) {
            db.execSQL("ALTER TABLE " + UserMetaTable.SHOPPING_CAR_TABLE
                    + " ADD " + "stock" + " text default '0'");
            db.execSQL("ALTER TABLE " + "caigou_qd"
                    + " ADD " + "stock" + " int default 0 ");
        }
    }

}
