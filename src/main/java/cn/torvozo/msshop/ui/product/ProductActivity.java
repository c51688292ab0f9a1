/*
 * Hosts the product detail fragment, passing on the product id it receives as the "data" extra as
 * the fragment's "productid" argument.
 */
package cn.torvozo.msshop.ui.product;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.logic.business.PromptHelper;
import cn.torvozo.msshop.ui.base.BaseUiActivity;

/**
 * Desc 商品界面
 * */
public class ProductActivity extends BaseUiActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.common_activity_container);
		// Blurred color status bar
		setStatusBarTint(this);
		
		// 取得传递的商品id
		String goodid = getIntent().getStringExtra("data");
		
		Bundle args = new Bundle();
		args.putString("productid",goodid);
		
		FragmentManager fm = getSupportFragmentManager();
		// After recreation the fragment manager restores the existing fragment, so adding only on
		// a fresh start keeps a second copy from stacking in the container.
		if (savedInstanceState == null)
			fm.beginTransaction()
				.add(R.id.func_container, ProductDetailFragment.getInstance(args)).commit();
	}
	
	@Override
	protected void onDestroy() {
		// 销毁Loading Dialog
		PromptHelper.destoryLoadingDialog();
		super.onDestroy();
	}
}
