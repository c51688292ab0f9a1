/*
 * Keeps one shared helper for a local SQLite database named "note_db", at version 1, opened
 * through DBOpenHelper. It stores cached shops, shopping-cart products, favourite shops and
 * products, and search history. Every data method first calls openDb, which builds the helper or
 * opens a writable database again if needed, then runs its statements inside beginTransaction,
 * setTransactionSuccessful and endTransaction. The cart listing joins SHOPPINGCARTPRODUCT rows to
 * SHOPTABLE rows by shop id, and adding to the cart calls updateShop inside its own open
 * transaction. closeDB closes the database and clears both static fields, so the next getInstance
 * builds a new instance.
 */
package cn.torvozo.msshop.data.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.torvozo.msshop.data.bean.ProductDataItem;
import cn.torvozo.msshop.data.bean.ProductDetailData;
import cn.torvozo.msshop.data.bean.SearchData;
import cn.torvozo.msshop.data.bean.Shop;
import cn.torvozo.msshop.data.bean.ShopCartData;
import cn.torvozo.msshop.data.bean.ShopCartProductData;
import cn.torvozo.msshop.data.bean.ShopDataItem;
import cn.torvozo.msshop.data.bean.ShopDetailData;
import cn.torvozo.msshop.util.ListUtils;

import java.util.ArrayList;
import java.util.Date;

public class DbHelper{
	
	/**
	 * Static, so it is shared by every DbHelper instance; closeDB nulls it and openDb rebuilds it
	 * on demand.
	 */
	private static DBOpenHelper helper;
	/**
	 * Per-instance handle, set lazily by openDb and reopened whenever it was closed.
	 */
	private SQLiteDatabase db;
	/**
	 * The singleton returned by getInstance; cleared by closeDB.
	 */
	private static DbHelper mHelper;
	/**
	 * Holds the application context from getInstance, which openDb needs to rebuild the helper
	 * after closeDB.
	 */
	private Context context;
	
	/**
	 * Only the first call's application context is kept. Later calls return the same instance and ignore their
	 * context until closeDB clears it.
	 */
	public static DbHelper getInstance(Context context) {
		if (mHelper == null) {
			mHelper = new DbHelper(context.getApplicationContext());
		}
		return mHelper;
	}
	private DbHelper(Context context) {
		this.context = context;
		if (helper == null) {
			helper = new DBOpenHelper(context, "note_db", null, 1);
		}
	}
	
	/**
	 * Every public data method must call this before touching db, because db stays null until the
	 * first call and is closed after closeDB.
	 */
	private void openDb(){
		if (helper == null) {
			helper = new DBOpenHelper(context, "note_db", null, 1);
		}
		if (db == null || !db.isOpen()) {
			db = helper.getWritableDatabase();
		}
		
	}
	
	/**
	 * Replaces the whole SHOPTABLE cache: all rows are deleted and the list is inserted in one
	 * transaction, so an empty or null list simply leaves the table empty. Every row gets the same
	 * timestamp; mshopid must be numeric or Integer.parseInt throws NumberFormatException.
	 */
	public void insertShopList(ArrayList<ShopDataItem> adList){
		openDb();
		db.beginTransaction();
		db.execSQL("DELETE FROM SHOPTABLE");
		if(!ListUtils.isEmpty(adList)){
			long timestamp =  new Date().getTime();
			for (ShopDataItem shopDataItem : adList) {
				db.execSQL("INSERT INTO SHOPTABLE(shopid,shop_name,shop_url,timestamp)VALUES ("
						+Integer.parseInt(shopDataItem.mshopid)+","
						+"?,"
						+"?,"
						+timestamp								
						+")", new Object[]{String.valueOf(shopDataItem.mshopname), String.valueOf(shopDataItem.mshoplogo)});
			}
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	/**
	 * Returns the first row for shopid, or a Shop with nothing set when none matches. Columns are
	 * read by position: 0 id, 1 shopid, 2 name, 3 logo url and 5 timestamp, so this depends on
	 * SHOPTABLE's column order.
	 */
	public Shop queryShopList(int shopid){
		openDb();
		Shop shop = new Shop();
		db.beginTransaction();
		Cursor cursor = db.rawQuery("SELECT * FROM SHOPTABLE where shopid="+shopid+";", null);
		while (cursor.moveToNext()) {
			shop.setId(cursor.getInt(0));
			shop.setMshopid(cursor.getInt(1));
			shop.setMshopname(cursor.getString(2));
			shop.setMshoplogo(cursor.getString(3));
			shop.setTimestamp(cursor.getLong(5));  
			break;
		}
		cursor.close();
		db.setTransactionSuccessful();
		db.endTransaction();
		return shop;
	}
	
	/**
	 * Sets the timestamp of every SHOPTABLE row with this shopid; insertOrupdateShopcartProduct
	 * calls it with the time of the cart change.
	 */
	public void updateShop(int shopid,long timestamp){
		openDb();
		db.beginTransaction();
		db.execSQL("UPDATE SHOPTABLE SET timestamp= "+timestamp+" WHERE shopid ="+shopid+";");
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	/**
	 * Builds the cart grouped by shop. Example: shop 7 has products stamped 100 and 300 and shop 9
	 * has one stamped 200, so max(timestamp) orders the groups 7 then 9.
	 */
	public ArrayList<ShopCartData> queryShopcartList(){
		openDb();
		db.beginTransaction();
		ArrayList<ShopCartData> list = new ArrayList<ShopCartData>();
		Cursor cursor = db.rawQuery("SELECT product_shop_id FROM SHOPPINGCARTPRODUCT group by product_shop_id order by max(timestamp) desc", null);
    	while (cursor.moveToNext()) {
    		ShopCartData shopCartData = new ShopCartData();
    		int shopid = cursor.getInt(0);
    		
    		// If SHOPTABLE has no row for this shop, the ShopCartData keeps no id or name but
    		// still gets its products.
    		Cursor cur = db.rawQuery("SELECT * FROM SHOPTABLE where shopid ="+shopid, null);
    		
    		while (cur.moveToNext()) {
    			 
    			shopCartData.setMshopid(cur.getInt(1)+"");
    			shopCartData.setMshopname(cur.getString(2));
    			break;
    		}  
    		
    		
    		// Products within a shop are listed newest first. The first fields are read by column
    		// position and the last three by column name, so a change to the table's layout
    		// affects both styles.
    		Cursor cur2 = db.rawQuery("SELECT *  "+
    				"  FROM SHOPPINGCARTPRODUCT where product_shop_id="+shopid +" order by timestamp desc", null);
    		ArrayList<ShopCartProductData> productlist = new ArrayList<ShopCartProductData>();
    		while (cur2.moveToNext()) {
    			ShopCartProductData product = new ShopCartProductData();
    			product.setId(cur2.getLong(0));
    			product.setProductid(cur2.getInt(1)+"");
    			product.setProduct_name(cur2.getString(2)); 
    			product.setProduct_url(cur2.getString(3));
    			product.setCartnum(cur2.getInt(4)+"");
    			product.setMpromallprice(cur2.getDouble(6)+"");
    			product.setProduct_num(cur2.getInt(8)+"");
    			product.setProduct_sku(cur2.getString(9));
    			product.setProduct_sku_id(cur2.getInt(10)+"");
    			product.setTimestamp(cur2.getLong(cur2.getColumnIndex("timestamp")));
    			product.setHasnum(cur2.getInt(cur2.getColumnIndex("product_hasnum"))+"");
    			product.setProduct_statu(cur2.getInt(cur2.getColumnIndex("product_statu")));
    			productlist.add(product);
    		}
    		shopCartData.setProductList(productlist);
    		list.add(shopCartData);
    		cur.close();
    		cur2.close();
		}
		cursor.close();
		db.setTransactionSuccessful();
		db.endTransaction();
		return list;
	}
	
	/**
	 * Adds a product and SKU to the cart, or adds to its quantity when that pair is already there.
	 * Example: 2 stored plus num 3 gives product_num 5, and the row's timestamp is refreshed,
	 * which moves its shop to the top in queryShopcartList.
	 */
	public void insertOrupdateShopcartProduct(ProductDetailData productDetailData){
		openDb();
		if(productDetailData!=null){
			db.beginTransaction();
			long timestamp =  new Date().getTime();
			// A row is matched on the product id and SKU id together, so the same product with
			// another SKU becomes a separate cart row.
			Cursor cursor = db.rawQuery("SELECT * FROM SHOPPINGCARTPRODUCT where productid=? and product_sku_id=?;",
					new String[]{String.valueOf(productDetailData.mproid), String.valueOf(productDetailData.mskuid)});
			if(cursor.moveToNext()){
				//存在
				
				int dbnum = cursor.getInt(cursor.getColumnIndex("product_num"));
				
				dbnum = dbnum + productDetailData.num;
				
				db.execSQL("UPDATE SHOPPINGCARTPRODUCT SET product_num= "+dbnum+",timestamp="+timestamp+" WHERE productid =? and product_sku_id=?;",
						new Object[]{productDetailData.mproid, productDetailData.mskuid});
				
			}else{
				//不存在
				
				db.execSQL("INSERT INTO SHOPPINGCARTPRODUCT(product_discountprice,product_mallprice,product_name,product_num,product_price,product_salenum,product_shop_id,product_sku,product_sku_id,product_url,productid,product_hasnum,timestamp,product_statu)VALUES ("
						+"?,"//product_discountprice
						+"?,"//mallprice
						+"?,"//product_name
						+productDetailData.num+","//product_num
						+"?,"//product_price
						+"?,"//mprosalenum
						+"?,"//product_shop_id
						+"?,"//product_sku
						+"?,"//product_sku_id
						+"?,"//product_url
						+"?,"//productid
						+Integer.parseInt(productDetailData.mprostocknum)+","
						+timestamp								
						+",?)",
						new Object[]{productDetailData.mproprice, productDetailData.mskuprice,
								String.valueOf(productDetailData.proname),
								productDetailData.price, productDetailData.mprosalenum, productDetailData.mshopid,
								String.valueOf(productDetailData.mprosku),
								productDetailData.mskuid,
								String.valueOf(productDetailData.msgpropiclist.get(0).mpropicurl),
								productDetailData.mproid, productDetailData.mprostate});
			}
			// Runs in a nested transaction inside this one; mshopid must be numeric or
			// Integer.parseInt throws NumberFormatException.
			updateShop(Integer.parseInt(productDetailData.mshopid), timestamp);

			cursor.close();
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}
	/**
	 * Sets the quantity to the given value, replacing rather than adding to it, and refreshes the
	 * timestamp; a null argument does nothing.
	 */
	public void updateShoppingCart(ShopCartProductData data){
		openDb();
		if(data!=null){
			db.beginTransaction();
			long timestamp =  new Date().getTime();
			db.execSQL("UPDATE SHOPPINGCARTPRODUCT SET product_num= ?,timestamp="+timestamp+" WHERE productid =? and product_sku_id=?;",
					new Object[]{data.getProduct_num(), data.getProductid(), data.getProduct_sku_id()});
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}
	
	/**
	 * Like updateShoppingCart for many rows, but leaves the timestamps alone, so the order in
	 * queryShopcartList does not change.
	 */
	public void updateShoppingcartList(ArrayList<ShopCartProductData> list){
		openDb();
		if(!ListUtils.isEmpty(list)){
			db.beginTransaction();
			for (ShopCartProductData shopCartProductData : list) {
				
				db.execSQL("UPDATE SHOPPINGCARTPRODUCT SET product_num= ? WHERE productid =? and product_sku_id=?;",
						new Object[]{shopCartProductData.getProduct_num(), shopCartProductData.getProductid(), shopCartProductData.getProduct_sku_id()});
				
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}
	
	/**
	 * Deletes each product and SKU pair in one transaction; nothing runs when ListUtils.isEmpty
	 * reports the list empty.
	 */
	public void deleteShopcartList(ArrayList<ShopCartProductData> list){
		openDb();
		if(!ListUtils.isEmpty(list)){
			db.beginTransaction();
			for (ShopCartProductData shopCartProductData : list) {
				
				db.execSQL("DELETE  FROM SHOPPINGCARTPRODUCT WHERE productid =? and product_sku_id=?;",
						new Object[]{shopCartProductData.getProductid(), shopCartProductData.getProduct_sku_id()});
				
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}
	
	/**
	 * Clears the whole cart.
	 */
	public void deleteShopcartList(){
		openDb();
			db.beginTransaction();
			db.execSQL("DELETE  FROM SHOPPINGCARTPRODUCT;");
			db.setTransactionSuccessful();
			db.endTransaction();
	}
	/**
	 * Saves a favourite shop unless its id is already stored. Returns false for a duplicate and
	 * true after an insert, so a shop is kept at most once through this path.
	 */
	public Boolean insertCollectShop(ShopDetailData shopDetailData){
		openDb();
		boolean issuc = true;
		db.beginTransaction();
		Cursor cursor = db.rawQuery("SELECT * FROM COLLECTSHOPTABLE where shopid=?;", new String[]{String.valueOf(shopDetailData.mshopid)});
		if(cursor.moveToNext()){
			issuc = false;
		}else{
			long timestamp =  new Date().getTime();
			db.execSQL("INSERT INTO COLLECTSHOPTABLE(shopid,shop_name,shop_url,timestamp,shop_address,shop_fuwu)VALUES ("
					+"?,"
					+"?,"
					+"?,"
					+timestamp+",?,?);",
					new Object[]{shopDetailData.mshopid, String.valueOf(shopDetailData.mshopname), String.valueOf(shopDetailData.mshoplogo),
							String.valueOf(shopDetailData.mshoparea), String.valueOf(shopDetailData.mshopjingying)});
			}
		cursor.close();
		db.setTransactionSuccessful();
		db.endTransaction();
		return issuc;
	}
	/**
	 * Favourite shops come newest first. Id, shopid, name, logo and timestamp are read by column
	 * positions 0 to 3 and 5, and address and service text by column name.
	 */
	public ArrayList<Shop> queryAllColloectShop(){
		openDb();
		db.beginTransaction();
		ArrayList<Shop> shopList = new ArrayList<Shop>();
		Cursor cursor = db.rawQuery("SELECT * FROM COLLECTSHOPTABLE order by timestamp desc;", null);
		while (cursor.moveToNext()) {
			Shop shop = new Shop();
			shop.setId(cursor.getInt(0));
			shop.setMshopid(cursor.getInt(1));
			shop.setMshopname(cursor.getString(2));
			shop.setMshoplogo(cursor.getString(3));
			shop.setTimestamp(cursor.getLong(5));  
			shop.setMshoparea(cursor.getString(cursor.getColumnIndex("shop_address")));
			shop.setMshopjingying(cursor.getString(cursor.getColumnIndex("shop_fuwu")));
			shopList.add(shop);
		}
		cursor.close();
		db.setTransactionSuccessful();
		db.endTransaction();
		return shopList;
	}
	
	/**
	 * Tests for a favourite shop by id.
	 */
	public boolean existShopForid(String shopid){
		openDb();
		db.beginTransaction();
		Cursor cursor = db.rawQuery("SELECT * FROM COLLECTSHOPTABLE where shopid = ?;", new String[]{String.valueOf(shopid)});
		boolean isExist = false;
		if(cursor.moveToNext()){
			isExist = true;
		}
		cursor.close();
		db.setTransactionSuccessful();
		db.endTransaction();
		return isExist;
		
	}
	
	
	/**
	 * COUNT(*) returns one row, so the loop reads it once; 0 stays only if no row comes back.
	 */
	public  int getCollectShopCount(){
		openDb();
		int count = 0;
		db.beginTransaction();
		Cursor cursor = db.rawQuery("SELECT COUNT(*)  FROM COLLECTSHOPTABLE;",null);
		while(cursor.moveToNext()){
			count = cursor.getInt(0);
		}
		cursor.close();
		db.setTransactionSuccessful();
		db.endTransaction();
		return count;
	}
	
	public void deleteCollectShop(){
		openDb();
		db.beginTransaction();
		db.execSQL("DELETE  FROM COLLECTSHOPTABLE;");
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	/**
	 * Removes one favourite shop by id.
	 */
	public  void deleteCollectShopForId(String id) {
		openDb();
		db.beginTransaction();
		db.execSQL("DELETE  FROM COLLECTSHOPTABLE where shopid = ?;", new Object[]{id});
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	
	/**
	 * Saves a favourite product unless its product id is already stored; unlike the cart, the
	 * check ignores the SKU, so a second SKU of a stored product returns false.
	 */
	public boolean insertCollectProduct(ProductDetailData data){
		openDb();
		boolean issuc = true;
		db.beginTransaction();
		Cursor cursor = db.rawQuery("SELECT * FROM COLLECTPRODCUTTABLE where productid=?;", new String[]{String.valueOf(data.mproid)});
		if(cursor.moveToNext()){
			issuc = false;
		}else{
			long timestamp = new Date().getTime();
			// Placeholders take mproprice, mskuprice, proname, price, mprosalenum, mshopid, first
			// picture url and mproid, then mskuid at the end. Stock and timestamp are literals,
			// and mprostocknum must parse as an int.
			db.execSQL("INSERT INTO COLLECTPRODCUTTABLE(product_discountprice,product_mallprice,product_name,product_price,product_salenum,product_shop_id,product_url,productid,product_hasnum,timestamp,product_sku_id)VALUES ("
					+"?,"//product_discountprice
					+"?,"//mallprice
					+"?,"//product_name
					+"?,"//product_price
					+"?,"//mprosalenum
					+"?,"//product_shop_id
					+"?,"//product_url
					+"?,"//productid
					+Integer.parseInt(data.mprostocknum)+","
					+timestamp								
					+",?)",
					new Object[]{data.mproprice, data.mskuprice, String.valueOf(data.proname),
							data.price, data.mprosalenum, data.mshopid,
							String.valueOf(data.msgpropiclist.get(0).mpropicurl),
							data.mproid, data.mskuid});
		}
		cursor.close();
		db.setTransactionSuccessful();
		db.endTransaction();
		return issuc;
	}
	
	/**
	 * Rows come newest first and are read mostly by column position. Numeric columns pass through
	 * getDouble before becoming text, so a stored 12 appears as "12.0".
	 */
	public  ArrayList<ProductDataItem> queryAllCollectProduct() {
		openDb();
		db.beginTransaction();
		Cursor cursor = db.rawQuery("SELECT * FROM COLLECTPRODCUTTABLE order by timestamp desc;", null);
		ArrayList<ProductDataItem> list = new ArrayList<ProductDataItem>();
		while (cursor.moveToNext()) {
			ProductDataItem data = new ProductDataItem();
			// The product id is read as an int, so "12" comes back as "12".
			data.mproid = cursor.getInt(1)+"";
			data.mproname = cursor.getString(2);
			data.mpropic = cursor.getString(3);
			data.mprosalenum = cursor.getDouble(4)+"";
			data.mpromallprice = cursor.getDouble(6)+"";
			data.mproprice = cursor.getDouble(7)+"";
			data.skuid = cursor.getInt(cursor.getColumnIndex("product_sku_id"))+"";
			list.add(data);
		}
		cursor.close();
		db.setTransactionSuccessful();
		db.endTransaction();
		return list;
	}
	
	public  int getCollectProductCount() {
		openDb();
		int count = 0;
		db.beginTransaction();
		Cursor cursor = db.rawQuery("SELECT COUNT(*)  FROM COLLECTPRODCUTTABLE;",null);
		while(cursor.moveToNext()){
			count = cursor.getInt(0);
		}
		cursor.close();
		db.setTransactionSuccessful();
		db.endTransaction();
		return count;
	}
	
	/**
	 * Counts the matching rows with getCount and logs the query with the id filled in.
	 */
	public  boolean queryProductExist(String id){
		openDb();
		db.beginTransaction();
		Cursor cursor = db.rawQuery("SELECT *  FROM COLLECTPRODCUTTABLE where productid = ?;", new String[]{String.valueOf(id)});
		Log.i("shopdb","SELECT * FROM COLLECTPRODCUTTABLE where productid = "+id+";");
		boolean isExist  = false;
		if(cursor.getCount()>=1){
			isExist = true;
		}
		
		cursor.close();
		db.setTransactionSuccessful();
		db.endTransaction();
		return isExist;
	}
	
	
	public  void deleteCollectProduct() {
		openDb();
		db.beginTransaction();
		db.execSQL("DELETE  FROM COLLECTPRODCUTTABLE;");
		db.setTransactionSuccessful();
		db.endTransaction();
	} 
	
	public  void deleteCollectProductForId(String id) {
		openDb();
		db.beginTransaction();
		db.execSQL("DELETE  FROM COLLECTPRODCUTTABLE where productid = ?;", new Object[]{id});
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * 插入搜索历史,保持搜索历史最大值为10,否则，删除最早的搜索历史，添加新的搜索历史
	 * @param keyword
	 * @param authorid
	 * @return
	 */
	public  boolean insertSearchHistory(String keyword,String authorid) {
		// Rows are sorted newest first, so the last row is the oldest. With 10 rows stored, that
		// one row is deleted before the insert and the table holds 10 again. This never checks for
		// a duplicate keyword; existKeyword and updateKeywordTime cover that, and the method
		// always returns true.
		openDb();
		db.beginTransaction();
		Cursor cursor = db.rawQuery("SELECT *  FROM SEARCHHISTORY order by timestamp desc", null);
		//删除最早的搜索记录
		if(cursor.getCount()>=10){
			cursor.moveToLast();
			int id = cursor.getInt(cursor.getColumnIndex("_id"));
			db.execSQL("DELETE FROM SEARCHHISTORY where _id = "+id);
		}
		//添加新的搜索记录
		long timestamp = new Date().getTime();
		db.execSQL(" INSERT INTO SEARCHHISTORY(keyword,author_id,timestamp) VALUES" +
				" (?,?,"+timestamp+")", new Object[]{String.valueOf(keyword), String.valueOf(authorid)});
		cursor.close();
		db.setTransactionSuccessful();
		db.endTransaction();
		return true;
	}
	
	
	/**
	 * Exact keyword match.
	 */
	public  boolean existKeyword(String keyword) {
		openDb();
		db.beginTransaction();
		Cursor cursor = db.rawQuery("SELECT *  FROM SEARCHHISTORY where keyword = ?;", new String[]{String.valueOf(keyword)});
		boolean isExist  = false;
		if(cursor.moveToNext()){
			isExist = true;
		}
		cursor.close();
		db.setTransactionSuccessful();
		db.endTransaction();
		return isExist;
	}
	
	/**
	 * Restamps every row with this keyword, which moves it to the top of querySearchList.
	 */
	public  void updateKeywordTime(String keyword , long timestamp){
		openDb();
		db.beginTransaction();
		db.execSQL("UPDATE SEARCHHISTORY SET timestamp= "+timestamp+" WHERE keyword =?;", new Object[]{String.valueOf(keyword)});
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	/**
	 * Newest first; only the keyword at column position 1 is copied into each SearchData.
	 */
	public  ArrayList<SearchData> querySearchList(){
		openDb();
		db.beginTransaction();
		Cursor cursor = db.rawQuery("SELECT *  FROM SEARCHHISTORY order by timestamp desc", null);
		ArrayList<SearchData> list = new ArrayList<SearchData>();
		while(cursor.moveToNext()){
			SearchData searchData = new SearchData();
			searchData.setKeyword(cursor.getString(1));
			list.add(searchData);
		}
		cursor.close();
		db.setTransactionSuccessful();
		db.endTransaction();
		return list;
	}
	
	/**
	 * After this, getInstance creates a new DbHelper and helper. An instance a caller still holds
	 * keeps working, because openDb rebuilds the helper from that instance's context.
	 */
	public void closeDB(){
		if (db != null && db.isOpen()) {
			db.close();
		}
		helper=null;
		mHelper = null;
	}
	
}
