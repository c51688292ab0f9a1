/*
 * Lets the user pick product SKU attributes and a quantity, then add the item to the cart, buy it
 * at once, or close and report the choice. Arguments carry the product id, the product detail
 * object, an earlier selection event and the buy mode. Creating the view fires a SKU request, and
 * its success builds one MultiLineRadioGroup per attribute. ProductSizeChooseHelper does the
 * checking, counting and selection work on the shared fields mProductSkuBody, mGroupList,
 * mProductDetailData and mEtNum, and onSuccess is what populates those fields. Closing posts the
 * current choice on EventBus as a ProductSkuStateEvent before popping the back stack.
 */
package cn.torvozo.msshop.ui.product;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.ProductDetailData;
import cn.torvozo.msshop.data.bean.ProductSkuAttrEnitity;
import cn.torvozo.msshop.data.bean.ProductSkuBody;
import cn.torvozo.msshop.data.bean.ProductSkuEnitity;
import cn.torvozo.msshop.data.bean.ProductSkuStateEvent;
import cn.torvozo.msshop.data.db.DbHelper;
import cn.torvozo.msshop.logic.business.ApiHelper;
import cn.torvozo.msshop.logic.business.DisplayImageOptionsFactory;
import cn.torvozo.msshop.logic.business.HttpResultParserHelper;
import cn.torvozo.msshop.logic.business.ProductSizeChooseHelper;
import cn.torvozo.msshop.logic.listener.ITipsLayoutListener;
import cn.torvozo.msshop.logic.listener.ResponseListener;
import cn.torvozo.msshop.ui.app.MsShopApplication;
import cn.torvozo.msshop.util.NumberFormatUtil;
import cn.torvozo.msshop.view.widget.MultiLineRadioGroup;
import cn.torvozo.msshop.view.widget.TipsLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 选尺码的Fragment
 * */
public class ProductSizeChooseFragment extends Fragment implements
		View.OnClickListener, ResponseListener, View.OnKeyListener {
	private DbHelper mHelper;
	private EditText mEtNum;
	private ImageView mIvLogo;
	private List<MultiLineRadioGroup> mGroupList;
	private ProductSkuBody mProductSkuBody;
	private DisplayImageOptions mOption;
	private TextView mTvNum;
	private TextView mTvPrice;
	private Button mBtnPlus;
	private Button mBtnMin;
	private Button mBtnSure;
	private TipsLayout mTipsLayout;
	private ScrollView mScrollView;
	private LinearLayout mLlAttr;
	
	private ProductSkuStateEvent mProductSkuStateEvent;
	// 购买模式 加入购物车，立即购买
	private String mMode;
	/**
	 * Upper bound for the quantity. It starts at 100 and is replaced by the chosen SKU's stock
	 * each time setSelectAttr finds a SKU.
	 */
	private int mBuyMax = 100;
	private ProductDetailData mProductDetailData;
	// 商品id
	private String mGoodid;
	/**
	 * Shared instance from getInstance; every button, the quantity steppers and close() go through
	 * it.
	 */
	private ProductSizeChooseHelper sProductSizeChooseHelper;
	private LinearLayout mLlBottom;

	/**
	 * Arguments read in onCreateView: "cardbuymode", "data" (product id), "entity"
	 * (ProductDetailData) and "sku" (previous ProductSkuStateEvent).
	 */
	public static ProductSizeChooseFragment getInstance(Bundle b) {
		ProductSizeChooseFragment mProductSizeChooseFragment = new ProductSizeChooseFragment();
		mProductSizeChooseFragment.setArguments(b);
		return mProductSizeChooseFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_sizechoose, container,
				false);
		// 拦截触摸事件，不传递到下层界面
		v.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		sProductSizeChooseHelper = ProductSizeChooseHelper.getInstance();
		mOption = DisplayImageOptionsFactory.build(R.drawable.ic_defaulf);
		mTvPrice = (TextView) v.findViewById(R.id.tv_price);
		mTvNum = (TextView) v.findViewById(R.id.tv_stock_num);
		mEtNum = (EditText) v.findViewById(R.id.et_num);
		mIvLogo = (ImageView) v.findViewById(R.id.iv_product);
		mTipsLayout = (TipsLayout) v.findViewById(R.id.tl_tipslayout);
		mScrollView = (ScrollView) v.findViewById(R.id.sv_content);
		// 设置监听
		v.findViewById(R.id.btn_min).setOnClickListener(this);
		v.findViewById(R.id.btn_plus).setOnClickListener(this);
		v.findViewById(R.id.btn_cart).setOnClickListener(this);
		v.findViewById(R.id.btn_go).setOnClickListener(this);
		v.findViewById(R.id.btn_close).setOnClickListener(this);
		v.findViewById(R.id.top).setOnClickListener(this);
		mBtnMin = (Button) v.findViewById(R.id.btn_min);
		mBtnPlus = (Button) v.findViewById(R.id.btn_plus);
		mLlAttr = (LinearLayout) v.findViewById(R.id.ll_attr);
		mBtnSure = (Button) v.findViewById(R.id.btn_sure);
		mLlBottom = (LinearLayout) v.findViewById(R.id.ll_bottom);
		mBtnSure.setOnClickListener(this);
		mTipsLayout.setITipsLayoutListener(new ITipsLayoutListener() {
			@Override
			public void onTipLayoutClick(int btnId) {
				switch (btnId) {
				case R.id.layout_load_faile:
					// Retry from the load-failure view repeats the same request under the same tag
					// that onDestroy cancels.
					mTipsLayout.show(1);
					// 进行网络请求
					ApiHelper.getInstance().readProductSku(
							"ProductSizeChooseFragment", mGoodid, "",
							ProductSizeChooseFragment.this);
					break;
				default:
					break;
				}
			}
		});
		// 初始化购买模式
		Bundle bun = getArguments();
		// With no arguments nothing is requested, so the SKU fields stay null and the attribute
		// list stays empty.
		if (bun != null) {
			mMode = bun.getString("cardbuymode");
			// In "cart" or "buy" mode the two-button bottom bar is hidden and the single confirm
			// button takes its place; any other mode, including null, keeps both buttons.
			if ("cart".equals(mMode)|| "buy".equals(mMode)) {
				mLlBottom.setVisibility(View.GONE);
				mBtnSure.setVisibility(View.VISIBLE);
			}
			// 加载SKU数据
			mScrollView.setVisibility(View.GONE);
			mGoodid = bun.getString("data");
			mProductDetailData = (ProductDetailData) bun
					.getSerializable("entity");
			mProductSkuStateEvent =  (ProductSkuStateEvent) bun
					.getSerializable("sku");
			// The content stays hidden and tips state 1 is shown until the SKU response arrives.
			// onSuccess reveals the scroll view, while onFail and onError switch to state 2.
			mTipsLayout.show(1);
			ApiHelper.getInstance().readProductSku(
					"ProductSizeChooseFragment", mGoodid, "", this);
		}
		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			// 检查输入的合法性
			if (sProductSizeChooseHelper.checkInput(mProductDetailData,
					mProductSkuBody, mGroupList, mEtNum)) {
				// Only after the helper accepts the input is the detail object replaced by one
				// carrying the chosen attributes and typed quantity; a rejected check leaves it
				// unchanged.
				mProductDetailData = sProductSizeChooseHelper.getSelectAttr(
						mProductDetailData, mProductSkuBody, mGroupList,
						mEtNum.getText().toString());
				// The confirm mode decides the action: "buy" goes to immediate purchase, and
				// anything else goes to the cart.
				if ("buy".equals(mMode)) {
					// 立即购买
					sProductSizeChooseHelper.addBuyNow(this.getActivity(), mProductDetailData);
				} else {
					// 加入购物车
					sProductSizeChooseHelper.addToBuyCar(this.getActivity(), this,
							mProductDetailData);
				}
			}
			break;
		case R.id.btn_min:
			sProductSizeChooseHelper.minus(mProductSkuBody, mGroupList,
					mProductDetailData, mEtNum, mBtnPlus, mBtnMin);
			break;
		case R.id.btn_plus:
			sProductSizeChooseHelper.plus(mProductSkuBody, mGroupList,
					mProductDetailData, mEtNum, mBtnPlus, mBtnMin);
			break;
		// The cart and buy-now buttons repeat the same check-then-select steps, each with a fixed
		// action.
		case R.id.btn_cart:
			// 检查输入的合法性
			if (sProductSizeChooseHelper.checkInput(mProductDetailData,
					mProductSkuBody, mGroupList, mEtNum)) {
				mProductDetailData = sProductSizeChooseHelper.getSelectAttr(
						mProductDetailData, mProductSkuBody, mGroupList,
						mEtNum.getText().toString());
				// 加入购物车
				sProductSizeChooseHelper.addToBuyCar(this.getActivity(), this,
						mProductDetailData);
			}
			break;
		case R.id.btn_go:
			// 检查输入的合法性
			if (sProductSizeChooseHelper.checkInput(mProductDetailData,
					mProductSkuBody, mGroupList, mEtNum)) {
				mProductDetailData = sProductSizeChooseHelper.getSelectAttr(
						mProductDetailData, mProductSkuBody, mGroupList,
						mEtNum.getText().toString());
				// 立即购买
				sProductSizeChooseHelper.addBuyNow(this.getActivity(),
						mProductDetailData);
			}
			break;
		case R.id.top:
		case R.id.btn_close:
			// 点击关闭按钮
			close();
			break;
		default:
			break;
		}
	}

	/**
	 * 关闭操作
	 */
	public void close() {
		// Before any attributes are shown there is nothing to report, so the fragment just pops
		// without posting an event.
		if (mGroupList == null || mGroupList.size() == 0) {
			getFragmentManager().popBackStack();
			return;
		}
		// Expects the quantity field to hold an integer; empty text (or no number) is posted as 0.
		int selectNum = NumberFormatUtil.parseInt("" + mEtNum.getText());
		// The selected attribute text and ids are read from the radio groups as they stand, so
		// they reflect what is checked at the moment of closing.
		String selectAttr = sProductSizeChooseHelper.getHaveSelectAttr(mProductSkuBody,mGroupList);
		String selectIds = sProductSizeChooseHelper.getHaveSelectId(mProductSkuBody, mGroupList);

		// The event has the shape onSuccess reads from the "sku" argument to restore checked
		// options and quantity.
		ProductSkuStateEvent sku = new ProductSkuStateEvent();
		sku.setSelectAttr(selectAttr);
		sku.setSelectNum(selectNum);
		sku.setSelectIds(selectIds);
		// 进行事件传递
		EventBus.getDefault().post(sku);
		getFragmentManager().popBackStack();
	}

	@Override
	public void onFail(String message) {
		mTipsLayout.show(2);
	}

	@Override
	public void onError() {
		mTipsLayout.show(2);
	}

	/**
	 * 根据选择的属性，以及当前项目的库存地，更新数据
	 */
	private void setSelectAttr() {
		// The helper resolves the checked options to a SKU. When it returns null, the price,
		// stock, picture and purchase limit are left unchanged.
		ProductSkuEnitity sku = sProductSizeChooseHelper.setSelectAttr(
				mProductSkuBody, mGroupList, mEtNum, mBtnPlus, mBtnMin);
		if (sku != null) {
			// The SKU price string is parsed and shown with two decimals; for example, "12.5"
			// becomes "￥12.50".
			mTvPrice.setText("￥" + String.format("%.2f", Double.valueOf(sku.getMskuprice())));
			mTvNum.setText("库存:" + sku.getMskustocknum());
			ImageLoader.getInstance().displayImage(sku.getMskupic(), mIvLogo,
					mOption);

			mBuyMax = sku.getMskustocknum();
			// 当前选择数量是否大于库存数量
			String num = mEtNum.getText().toString();
			// The typed quantity is clamped to the new stock: with 5 in stock, 8 becomes 5. An
			// empty field is left alone.
			if (!TextUtils.isEmpty(num)) {
				if (Integer.parseInt(num) > mBuyMax) {
					mEtNum.setText(mBuyMax + "");
				}
			}
		}
	}

	/**
	 * 请求成功
	 * */
	@Override
	public void onSuccess(String response) {
		// 解析sku数据 填充界面
		mProductSkuBody = HttpResultParserHelper.getInstance().parserResponse(
				response, ProductSkuBody.class);
		// A response that fails to parse shows tips state 5 and leaves the attributes unbuilt.
		if (mProductSkuBody == null) {
			mTipsLayout.show(5);
		} else {
			mGroupList = new ArrayList<MultiLineRadioGroup>();
			mTipsLayout.hide();
			mScrollView.setVisibility(View.VISIBLE);
			// 设置之前的状态
			if (mProductSkuStateEvent != null) {
				// Restores the quantity from the previous selection before the groups are built,
				// so the clamping in setSelectAttr applies to it.
				mEtNum.setText(mProductSkuStateEvent.getSelectNum() + "");
			}
			// The views are inflated from the activity, so a detached fragment skips building them
			// entirely.
			if (getActivity() != null) {
				for (int i = 0; i < mProductSkuBody.getMsgskuattr().size(); i++) {
					View view = LayoutInflater.from(this.getActivity()).inflate(
							R.layout.layout_product_attr, null);
					final MultiLineRadioGroup ml_attr = (MultiLineRadioGroup) view
							.findViewById(R.id.ml_attr);
					TextView tv_attr = (TextView) view.findViewById(R.id.tv_attr);
					// Each check change re-resolves the SKU across all groups, not just this one.
					ml_attr.setOnCheckChangedListener(new MultiLineRadioGroup.OnCheckedChangedListener() {

								@Override
								public void onItemChecked(
										MultiLineRadioGroup group,
										int position, boolean isChecked) {
									setSelectAttr();	
								}
							});
					// 填入分类名称
					tv_attr.setText(mProductSkuBody.getMsgskuattr().get(i)
							.getText());
					// 添加所有的单选
					for (int j = 0; j < mProductSkuBody.getMsgskuattr().get(i)
							.getChildren().size(); j++) {
						ProductSkuAttrEnitity.ProductSkuAttrChildEnitity child = mProductSkuBody
								.getMsgskuattr().get(i).getChildren().get(j);
						ml_attr.append(child.getText());
						// 恢复之前已选中的项目
						if (mProductSkuStateEvent != null
								&& mProductSkuStateEvent.getSelectIds()!= null) {
							// Prefixing "=" lets the first id match the same "=id=" pattern as the
							// rest: with selectIds "3=7=", the string "=3=7=" matches ids 3 and 7
							// but not 37. performClick also fires the check listener, so each
							// restored option triggers setSelectAttr.
							if(("=" + mProductSkuStateEvent.getSelectIds()).contains("=" + child.getId() + "=")) {
								((CheckBox) ml_attr.getChildAt(j)).performClick();
							}
						}
					}
					mGroupList.add(ml_attr);
					mLlAttr.addView(view);
				}
				//显示图片
				ImageLoader.getInstance().displayImage(mProductDetailData.msgpropiclist.get(0).mpropicurl, mIvLogo,mOption);
				mTvPrice.setText("￥" + mProductDetailData.mpromallprice);
				// 当前商品价格
				if(mProductDetailData.mpromaxmallprice.equals(mProductDetailData.mpromallprice)){
					mTvPrice.setText("￥" + mProductDetailData.mpromallprice);
				}
				// 最大值与最小值不同
				else{
					mTvPrice.setText("￥" + mProductDetailData.mpromallprice+ "-" + mProductDetailData.mpromaxmallprice);
				}
				// 设置当前的库存
				mTvNum.setText("库存:" + mProductSkuBody.getMsgstocknum());
				// A quantity of 0, as after restoring an event with no count, is raised to 1
				// before the first SKU lookup.
				int num = Integer.parseInt(mEtNum.getText().toString());
				if(num == 0){
					mEtNum.setText("1");
				}
				setSelectAttr();
			}
		}
	}

	@Override
	public void onDestroy() {
		// 关闭数据库操作
		if (mHelper != null) {
			mHelper.closeDB();
			mHelper = null;
		}
		// 进行网络请求的取消
		MsShopApplication.cancleRequest("ProductSizeChooseFragment");
		super.onDestroy();
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean isCtrl = false;
		// Only the back key's down event is consumed and turned into close(); its up event and all
		// other keys return false.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				isCtrl = true;
				close();
				break;
			default:
				break;
			}
		}
		return isCtrl;
	}

}
