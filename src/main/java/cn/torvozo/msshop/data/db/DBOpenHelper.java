/*
 * SQLiteOpenHelper runs onCreate once, when the database file does not exist yet, and it builds
 * five tables.
 */
package cn.torvozo.msshop.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库的表: 店铺, 购物车商品 (未登录时), 收藏的店铺和商品 (未登录时), 搜索历史.
 * DbHelper reads some columns by position, so the column order of each table is part of it.
 */
public class DBOpenHelper extends SQLiteOpenHelper {

	public DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The shop column list carries its own parentheses, so both shop tables append it straight
		// after the table name.
		String shop = "(_id INTEGER PRIMARY KEY AUTOINCREMENT, shopid INTEGER, shop_name TEXT, shop_url TEXT,"
				+ " shop_address TEXT, timestamp INTEGER, shop_fuwu TEXT)";
		// The product list has no parentheses; each product table wraps it and adds its own
		// trailing columns, so the cart table puts product_sku_id after product_sku, while the
		// collect table puts it last.
		String product = "_id INTEGER PRIMARY KEY AUTOINCREMENT, productid INTEGER, product_name TEXT, product_url TEXT,"
				+ " product_salenum REAL, product_price REAL, product_mallprice REAL, product_discountprice REAL";
		db.execSQL("CREATE TABLE SHOPTABLE" + shop);
		db.execSQL("CREATE TABLE COLLECTSHOPTABLE" + shop);
		db.execSQL("CREATE TABLE SHOPPINGCARTPRODUCT(" + product + ", product_num INTEGER, product_sku TEXT,"
				+ " product_sku_id INTEGER, product_shop_id INTEGER, product_hasnum INTEGER, timestamp INTEGER,"
				+ " product_statu INTEGER)");
		db.execSQL("CREATE TABLE COLLECTPRODCUTTABLE(" + product + ", product_shop_id INTEGER, product_hasnum INTEGER,"
				+ " timestamp INTEGER, product_sku_id INTEGER)");
		db.execSQL("CREATE TABLE SEARCHHISTORY(_id INTEGER PRIMARY KEY AUTOINCREMENT, keyword TEXT, author_id TEXT,"
				+ " timestamp INTEGER)");
	}

	/**
	 * Empty, so raising the version number leaves existing tables unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// the database has only ever had version 1
	}
}
