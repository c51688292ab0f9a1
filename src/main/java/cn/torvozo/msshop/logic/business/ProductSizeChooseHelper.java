/*
 * Drives the SKU choice popup of a product page from a list of MultiLineRadioGroup views, where
 * group i shows the options of getMsgskuattr().get(i) and option j is child j of that group.
 * getSelectSku joins the checked option ids with "|" and looks the result up in each SKU's
 * mskuattr. setSelectAttr uses the same ids to grey out options that no in-stock SKU allows. plus,
 * minus and setBtnEnable keep the quantity field and its buttons within that SKU's stock, and
 * checkInput validates selection and quantity. addToBuyCar and addBuyNow send the choice on, or
 * open the login screen when no user is logged in. The helper keeps no selection state; all of it
 * lives in the views and data objects passed in.
 */
package cn.torvozo.msshop.logic.business;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;

import cn.torvozo.msshop.data.bean.BuyCartItem;
import cn.torvozo.msshop.data.bean.DelBuyCartItem;
import cn.torvozo.msshop.data.bean.ImageItem;
import cn.torvozo.msshop.data.bean.ProductDetailData;
import cn.torvozo.msshop.data.bean.ProductSkuAttrEnitity;
import cn.torvozo.msshop.data.bean.ProductSkuBody;
import cn.torvozo.msshop.data.bean.ProductSkuEnitity;
import cn.torvozo.msshop.logic.listener.ResponseListener;
import cn.torvozo.msshop.ui.app.MsShopApplication;
import cn.torvozo.msshop.ui.order.OrderActivity;
import cn.torvozo.msshop.ui.product.ProductSizeChooseFragment;
import cn.torvozo.msshop.ui.user.UserLoginActivity;
import cn.torvozo.msshop.util.NumberFormatUtil;
import cn.torvozo.msshop.util.StringUtil;
import cn.torvozo.msshop.view.widget.MultiLineRadioGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 规格选择弹框辅助类
 *  
 */
public class ProductSizeChooseHelper {

	private static ProductSizeChooseHelper sIntance = null;
	/**
	 * One shared instance, created on first call; synchronized, so concurrent first calls cannot
	 * create two.
	 */
	public static synchronized ProductSizeChooseHelper getInstance() {
		if (sIntance == null) {
			sIntance = new ProductSizeChooseHelper();
		}
		return sIntance;
	};
	
	
	// 加入购物车
	public void addToBuyCar(final Activity activity, final ProductSizeChooseFragment productSizeChooseFragment,ProductDetailData mProductDetailData) {
		// 如果登录,直接添加到购物车
		if (LoginUtil.isLoginCurrent(activity)) {
			// The request carries one item built from the product id, SKU id and quantity as
			// strings, so mskuid and num must already hold the popup's choice, for example as
			// filled by getSelectAttr.
			BuyCartItem item = new BuyCartItem();
			item.setMproid(mProductDetailData.mproid);
			item.setMskuid(mProductDetailData.mskuid + "");
			item.setBuynum(mProductDetailData.num + "");
			ArrayList<BuyCartItem> items = new ArrayList<BuyCartItem>();
			items.add(item);
			ApiHelper.getInstance().addBuyCart("ProductSizeChooseFragment", items, new ResponseListener() {
				@Override
				public void onSuccess(String response) {
					// Only success broadcasts the cart update and closes the popup; on failure or
					// error the popup stays open for another try.
					PromptHelper.showToast(activity, "成功加入购物车");
					activity.sendBroadcast(new Intent("update.shop.cart.action"));
					// 关闭
					productSizeChooseFragment.close();
				}
				@Override
				public void onFail(String message) {
					PromptHelper.showToast(activity, "添加到购物车失败,请稍后重试!");
				}
				@Override
				public void onError() {
					PromptHelper.showToast(activity, "添加到购物车失败,请稍后重试!");
				}
			});
		} else {
			// Nothing is added when no user is logged in; the user is sent to login and must tap
			// again afterwards.
			Intent intent = new Intent(activity, UserLoginActivity.class);
			activity.startActivity(intent);
		}
	}


	// 立刻购买
	public void addBuyNow(final Activity activity, ProductDetailData mProductDetailData) {
		if (LoginUtil.isLoginCurrent(activity)) {
			// 写入购物车LIST
			ArrayList<DelBuyCartItem> items = new ArrayList<DelBuyCartItem>();
			// No server call is made here; the chosen SKU and quantity go to OrderActivity as a
			// one-item list in the intent.
			DelBuyCartItem item = new DelBuyCartItem();
			item.setMproid(mProductDetailData.mproid);
			item.setMskuid(mProductDetailData.mskuid + "");
			item.setCartnum(mProductDetailData.num + "");
			items.add(item);
			Intent intent = new Intent();
			intent.putExtra("data", items);
			intent.putExtra("entity", "quickbuy");
			intent.setClass(activity, OrderActivity.class);
			activity.startActivity(intent);
		} else {
			Intent intent = new Intent(activity, UserLoginActivity.class);
			activity.startActivity(intent);
		}
	}

	// 设置所有范围选择
	public ProductSkuEnitity setSelectAttr(ProductSkuBody productSkuBody,List<MultiLineRadioGroup> groupList, EditText mEtNum,Button mBtnPlus, Button mBtnMinus) {
		// Returns the SKU matched by a full selection, or null while any group has nothing
		// checked; along the way it re-enables or greys out every option and updates the quantity
		// buttons.
		ProductSkuEnitity skuData = null;
		Log.e("cjlcjl", "selectAllAttr");
		// 选择了所有的属性
		boolean selectAllAttr = true;
		// 选中属性ID。未选中为一个空“”
		List<String> allIdList = new ArrayList<String>();
		// 遍历去查看是否全部选择属性
		for (int i = 0; i < groupList.size(); i++) {
			// 说明未选中属性
			if (groupList.get(i).getCheckedItems() == null || groupList.get(i).getCheckedItems().length == 0) {
				// An empty entry is still added, so index p of allIdList stays aligned with group
				// p in the loop below.
				selectAllAttr = false;
				// 选中属性ID
				allIdList.add("");
			} else {
				// 选中属性ID
				allIdList.add(productSkuBody.getMsgskuattr().get(i).getChildren().get(groupList.get(i).getCheckedItems()[0]).getId());
			}
		}
		// Every option is enabled first, so options greyed out by an earlier selection can come
		// back before the check below decides.
		for (int i = 0; i < groupList.size(); i++) {
			MultiLineRadioGroup group = groupList.get(i);
			for (int j = 0; j < group.getChildCount(); j++) {
				group.getChildAt(j).setEnabled(true);
			}
		}

		if (selectAllAttr) {
			skuData = getSelectSku(productSkuBody,groupList);
		}
		// 属性ID|属性ID
		List<String> attrList = new ArrayList<String>();
		// Only SKUs with stock above zero count, so an option whose every combination is sold out
		// ends up disabled.
		for (int i = 0; i < productSkuBody.getMsgskulist().size(); i++) {
			if (productSkuBody.getMsgskulist().get(i).getMskustocknum() > 0) {
				attrList.add(productSkuBody.getMsgskulist().get(i).getMskuattr());
			}
		}
		List<String> otherIdList = new ArrayList<String>();
		for (int i = 0; i < groupList.size(); i++) {
			MultiLineRadioGroup group = groupList.get(i);
			// For group i only the choices made in other groups constrain its options; its own
			// current choice is left out so the user can still switch to a sibling option.
			otherIdList.clear();

			for (int p = 0; p < allIdList.size(); p++) {
				if (p != i && !StringUtil.isEmpty(allIdList.get(p))) {
					otherIdList.add(allIdList.get(p));
				}
			}

			for (int j = 0; j < group.getChildCount(); j++) {
				// 选中属性ID
				boolean enable = false;
				String id = productSkuBody.getMsgskuattr().get(i).getChildren().get(j).getId();
				// The candidate id is appended for the test; the option is enabled if some
				// in-stock SKU string holds every id in the list. Example: id 3 is checked in the
				// first group and option 7 is tested with [3, 7]; an in-stock "3|7" enables it,
				// while only "3|8" in stock disables it.
				otherIdList.add(id);
				for (int k = 0; k < attrList.size(); k++) {
					String attr = attrList.get(k);
					boolean contain = true;
					for (int y = 0; y < otherIdList.size(); y++) {
						// Both sides are wrapped in "|" so that only whole ids match, not parts of ids.
						if (!("|" + attr + "|").contains("|" + otherIdList.get(y) + "|")) {
							contain = false;
							break;
						}
					}
					if (contain) {
						enable = true;
						break;
					}
				}
				// Removing the candidate restores the list to the other groups' ids before the
				// next option is tested.
				otherIdList.remove(otherIdList.size() - 1);
				group.getChildAt(j).setEnabled(enable);
			}
		}
		setBtnEnable(skuData, mEtNum, mBtnPlus, mBtnMinus);
		return skuData;
	}

	/**
	 * 根据选中的SKU填充商品的规格、价格、图片、库存和数量
	 * 
	 * @return
	 */
	public ProductDetailData getSelectAttr(ProductDetailData mProductDetailData,ProductSkuBody productSkuBody,
			List<MultiLineRadioGroup> groupList,String num) {
			// Callers must have a full selection that matches a SKU, since the SKU returned here
			// is used directly, and num must be an integer string for Integer.parseInt.
			ProductSkuEnitity skuData = getSelectSku(productSkuBody,groupList);
		mProductDetailData.mprosku = skuData.getMskutitle();
		mProductDetailData.mskuid = Integer.parseInt(skuData.getMskuid());
		mProductDetailData.num = Integer.parseInt(num);
		mProductDetailData.mpromallprice = new StringBuilder(String.valueOf(skuData.getMpromallprice())).toString();
		mProductDetailData.mproprice = new StringBuilder(String.valueOf(skuData.getMskuprice())).toString();
		// The picture list is replaced by a single image, the chosen SKU's picture.
		ArrayList<ImageItem> list = new ArrayList<ImageItem>();
		ImageItem item = new ImageItem();
		item.mpropicurl = skuData.getMskupic();
		list.add(item);
		mProductDetailData.msgpropiclist = list;
		mProductDetailData.mprostocknum = skuData.getMskustocknum() + "";
		return mProductDetailData;
	}

	/**
	 * 选取已经选择好的规格
	 * 
	 * @return
	 */
	public String getHaveSelectAttr(ProductSkuBody productSkuBody,List<MultiLineRadioGroup> groupList) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < groupList.size(); i++) {
			if (groupList.get(i).getCheckedItems() != null && groupList.get(i).getCheckedItems().length > 0) {
				// Groups without a choice are skipped, and each chosen option text is followed by
				// two spaces, e.g. "Red  M  ".
				sb.append(productSkuBody.getMsgskuattr().get(i).getChildren().get(groupList.get(i).getCheckedItems()[0]).getText() + "  ");
			}
		}
		return sb.toString();
	}

	public String getHaveSelectId(ProductSkuBody productSkuBody,List<MultiLineRadioGroup> groupList) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < groupList.size(); i++) {
			if (groupList.get(i).getCheckedItems() != null && groupList.get(i).getCheckedItems().length > 0) {
				// Same walk as getHaveSelectAttr but with ids, each followed by "=", e.g. "3=7=";
				// skipped groups leave no placeholder.
				sb.append(productSkuBody.getMsgskuattr().get(i).getChildren().get(groupList.get(i).getCheckedItems()[0]).getId() + "=");
			}
		}

		return sb.toString();
	}

	/**
	 * 检查输入的信息是否已经填写完整
	 * 
	 * @return
	 */
	public boolean checkInput(ProductDetailData mProductDetailData,ProductSkuBody productSkuBody,List<MultiLineRadioGroup> groupList,EditText mEtNum) {

		if (groupList != null) {
			boolean selectAllAttr = true;
			for (int i = 0; i < groupList.size(); i++) {
				// 说明商品规格未选择完整
				if (groupList.get(i).getCheckedItems() == null || groupList.get(i).getCheckedItems().length == 0) {
					selectAllAttr = false;
					break;
				}
			}
			// The field must hold an integer; empty text (or no number) counts as 0.
			int curr = NumberFormatUtil.parseInt("" + mEtNum.getText());
			// On a partial selection this returns null and the stock checks are skipped, leaving
			// only the start-quantity and selection checks.
			ProductSkuEnitity skuData = getSelectSku(productSkuBody,groupList);
			if (skuData != null) {
				int max = skuData.getMskustocknum();
				// Checks stop at the first failure, in this order: no or too little stock, zero
				// quantity, below startsalenum, incomplete selection. Example: stock 5 and
				// quantity 6 gives the stock message; stock 5, quantity 2 and startsalenum 3 gives
				// the start-quantity message.
				if (curr > max || max == 0) {
					// Toasts use the application context because no Activity is passed in.
					PromptHelper.showToast(MsShopApplication.getInstance(), "库存不足");
					return false;
				} else if (curr == 0) {
					PromptHelper.showToast(MsShopApplication.getInstance(), "请选择数量");
					return false;
				}
			}

			// 最小起订量大于当前输入的量
			if (curr < mProductDetailData.startsalenum) {
				PromptHelper.showToast(MsShopApplication.getInstance(),"该商品起售数量为" + mProductDetailData.startsalenum);
				return false;
			}
			if (!selectAllAttr) {
				PromptHelper.showToast(MsShopApplication.getInstance(),"请选择商品规格");
				return selectAllAttr;
			}
			return selectAllAttr;
		}
		// A null group list fails without any toast.
		return false;
	}

	public ProductSkuEnitity getSelectSku(ProductSkuBody productSkuBody,List<MultiLineRadioGroup> groupList) {
		// 遍历去查看是否全部选择属性
		ProductSkuEnitity skuData = null;
		for (int i = 0; i < groupList.size(); i++) {
			// 说明未选中属性
			if (groupList.get(i).getCheckedItems() == null || groupList.get(i).getCheckedItems().length == 0) {
				return skuData;
			}
		}
		// 拼接选中的属性ID: 属性ID|属性ID
		StringBuilder sb = new StringBuilder();
		// Ids are joined in group order with "|" between them and none at the end, e.g. "3|7". The
		// match below is exact string equality, so mskuattr must list ids in the same order; the
		// first equal SKU is returned.
		for (int i = 0; i < groupList.size(); i++) {
			MultiLineRadioGroup group = groupList.get(i);
			// 选中属性
			ProductSkuAttrEnitity.ProductSkuAttrChildEnitity child = productSkuBody.getMsgskuattr().get(i).getChildren().get(group.getCheckedItems()[0]);
			if (i == groupList.size() - 1) {
				sb.append(child.getId());
			} else {
				sb.append(child.getId() + "|");
			}
		}

		// 遍历找出如若属性ID相匹配则找出有效的SKU
		for (int i = 0; i < productSkuBody.getMsgskulist().size(); i++) {
			if (sb.toString().equals(productSkuBody.getMsgskulist().get(i).getMskuattr())) {
				skuData = productSkuBody.getMsgskulist().get(i);
				break;
			}
		}
		return skuData;
	}

	// 点击加号
	public ProductDetailData plus(ProductSkuBody productSkuBody,List<MultiLineRadioGroup> groupList,ProductDetailData productDetailData,EditText mEtNum,Button mBtnPlus, Button mBtnMinus) {
		int curr = NumberFormatUtil.parseInt("" + mEtNum.getText());
		// Minus is re-enabled once the count is above one, even when the stock check below returns
		// early.
		if (curr > 1) {
			mBtnMinus.setEnabled(true);
		}
		// 选择SKU
		ProductSkuEnitity skuData = getSelectSku(productSkuBody,groupList);
		int max = 0;
		// Without a matched SKU, max stays 0 and the count rises with no stock cap.
		if (skuData != null) {
			// 库存
			max = skuData.getMskustocknum();
			// 如果比库存大则不再加
			if (curr >= max) {
				mBtnPlus.setEnabled(false);
				return productDetailData;
			}
		}
		mEtNum.setText(new StringBuilder(String.valueOf(curr + 1)).toString());
		productDetailData.num = curr + 1;
		if ((curr + 1) > 1) {
			mBtnMinus.setEnabled(true);
		}
		// Reaching the stock exactly disables plus, e.g. stock 3 and count 2 becomes 3 with plus
		// off.
		if ((curr + 1) == max) {
			mBtnPlus.setEnabled(false);
		}
		return productDetailData;
	}
	// 点击减号
	public ProductDetailData minus(ProductSkuBody productSkuBody,List<MultiLineRadioGroup> groupList,ProductDetailData productDetailData,EditText mEtNum,Button mBtnPlus, Button mBtnMinus) {
		int curr = NumberFormatUtil.parseInt("" + mEtNum.getText());
		// 不能小于1
		if (curr <= 1) {
			mBtnMinus.setEnabled(false);
		} else {
			ProductSkuEnitity skuData = getSelectSku(productSkuBody,groupList);
			if (skuData != null) {
				int max = skuData.getMskustocknum();
				// 禁用加号
				if (curr - 1 >= max) {
					mBtnPlus.setEnabled(false);
				} else {
					mBtnPlus.setEnabled(true);
				}
			}
			if ((curr - 1) <= 1) {
				mBtnMinus.setEnabled(false);
			}
			mEtNum.setText(new StringBuilder(String.valueOf(curr - 1)).toString());
			productDetailData.num = curr - 1;
		}
		return productDetailData;
	}

	/**
	 * 设置加减号是否有效
	 * 
	 * @param skuData
	 * @param mEtNum
	 * @param mBtnPlus
	 * @param mBtnMinus
	 */
	private void setBtnEnable(ProductSkuEnitity skuData, EditText mEtNum,Button mBtnPlus, Button mBtnMinus) {
		int num = NumberFormatUtil.parseInt("" + mEtNum.getText());
		if (skuData == null) {
			mBtnPlus.setEnabled(true);
		} else {
			int max = skuData.getMskustocknum();
			// A sold-out SKU resets the field to "0" and disables both buttons.
			if (max == 0) {
				mBtnPlus.setEnabled(false);
				mBtnMinus.setEnabled(false);
				mEtNum.setText("0");
			} else if (max <= num) {
				mBtnPlus.setEnabled(false);
				mBtnMinus.setEnabled(true);
			} else {
				mBtnPlus.setEnabled(true);
				mBtnMinus.setEnabled(true);
			}
		}
		// The field is read again because it may just have been set to "0", so minus ends up
		// disabled for any count of 1 or less.
		int newNum = NumberFormatUtil.parseInt("" + mEtNum.getText());
		if (newNum <= 1) {
			mBtnMinus.setEnabled(false);
		} else {
			mBtnMinus.setEnabled(true);
		}
	}
}
