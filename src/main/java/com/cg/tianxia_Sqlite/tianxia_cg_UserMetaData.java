/*
 * Holds the database name, schema version, and table and column names shared by the open helper
 * and its callers. UserMetaTable inherits _ID from BaseColumns, which the helper uses as each
 * table's primary key. Raising DABASE_VERSION makes onUpgrade run on older databases when that
 * value is passed to the helper's constructor.
 */
package com.cg.tianxia_Sqlite;

import android.provider.BaseColumns;

/**
 * 保存用户数据的契约类
 */

/**
 * 1.存放数据库的版本号(不变的)
 * 2.存放数据库名称(不变的)
 * 3.存放数据库表名(不变的)
 * 4.存放修改某一张表的字段
 */
public class tianxia_cg_UserMetaData {
    /*
     * 1.存放数据库的版本号(不变的)
     */
    public static final int DABASE_VERSION = 3;

    /*
     * 2.存放数据库名称(不变的)
     */
    public static final String DABASE_NAME = "tianxia_Sqlite.db";

    /*
     * 4.存放修改某一张表的字段
     */
    public class UserMetaTable implements BaseColumns {

        /*
         * 3.存放数据库表名(不变的)
         */
        public static final String SHOPPING_CAR_TABLE = "shopping_car";

        /**
         * Column names of the shopping_car table; its other columns are written as literals in the
         * helper.
         */
        public static final String SHOPPING_CAR_NAME = "carname";
        public static final String SHOPPING_CAR_IMG = "carimg";
        public static final String SHOPPING_CAR_NUM = "carnum";
        public static final String SHOPPING_CAR_PRICE = "carprice";

        public static final String GOODS_TABLE = "goods_info";
        public static final String GOODS_CHECK = "goodscheck";
        public static final String GOODS_IMG = "goodsimg";
        public static final String GOODS_NAME = "goodsname";
        public static final String GOODS_PEOPLE = "goodspeople";
        public static final String GOODS_PRICE = "goodsprice";

        /*
         * 搜索历史
         */
        public static final String HIS_TABLE = "history_JL";
        public static final String HIS_NAME = "hisname";

    }
}
