/*
 * Hosts the category product list fragment in func_container and passes on the caller's "id" and
 * "name" extras as its arguments.
 */
package cn.torvozo.msshop.ui.cateloge;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.ui.base.BaseUiActivity;

/**
 * 一个分类的商品列表: "id" 为分类id, "name" 为标题
 */
public class CatelogeActivity extends BaseUiActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_container);
        setStatusBarTint(this);
        Bundle bundle = new Bundle();
        bundle.putString("id", getIntent().getStringExtra("id"));
        bundle.putString("name", getIntent().getStringExtra("name"));
        FragmentManager fm = getSupportFragmentManager();
        // After recreation the FragmentManager restores the fragment itself, so adding it only
        // when there is no saved state avoids a second copy.
        if (savedInstanceState == null)
            fm.beginTransaction().add(R.id.func_container, CatelogeProductListFragment.getInstance(bundle)).commit();
    }
}
