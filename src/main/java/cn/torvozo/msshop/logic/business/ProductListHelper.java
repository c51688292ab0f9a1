/*
 * Computes static aggregates over a cart keyed by shop id: the product count, the product image
 * URLs and the total price. Each method visits every shop's product list. A null map or a null
 * ShopCartData value throws NullPointerException.
 */
package cn.torvozo.msshop.logic.business;

import cn.torvozo.msshop.data.bean.ShopCartData;
import cn.torvozo.msshop.data.bean.ShopCartProductData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class ProductListHelper {

	public static int getProductSize(HashMap<Integer, ShopCartData> mProductList) {
		int size = 0;
		Set<Integer> keys = mProductList.keySet();
		for (Integer shopid : keys) {
			ShopCartData shopCartData = mProductList.get(shopid);
			size += shopCartData.getProductList().size();
		}
		return size;
	}

	/**
	 * Collects every product's URL with no cap. The order follows HashMap iteration across shops,
	 * which is not sorted by shop id.
	 */
	public static ArrayList<String> getFirstThreeProduct(HashMap<Integer, ShopCartData> mProductList) {
		ArrayList<String> resultList = new ArrayList<String>();
		Set<Integer> keys = mProductList.keySet();
		for (Integer shopid : keys) {
			ShopCartData shopCartData = mProductList.get(shopid);
			List<ShopCartProductData> productList = shopCartData.getProductList();
			for (ShopCartProductData product : productList) {
				resultList.add(product.getProduct_url());
			}
		}
		return resultList;
	}

	public static double getTotalPrice(HashMap<Integer, ShopCartData> mProductList) {
		double totalprice = 0;
		Set<Integer> keys = mProductList.keySet();
		for (Integer shopid : keys) {
			ShopCartData shopCartData = mProductList.get(shopid);
			List<ShopCartProductData> productList = shopCartData.getProductList();
			for (ShopCartProductData product : productList) {
				// Quantity is parsed as an int and price as a double. For example, quantity "2" at
				// "9.90" adds 19.8. A non-numeric value throws NumberFormatException, and the
				// double sum can carry rounding error.
				totalprice += Integer.parseInt(product.getProduct_num())
						* Double.parseDouble(product.getMpromallprice());
			}
		}
		return totalprice;
	}
}
