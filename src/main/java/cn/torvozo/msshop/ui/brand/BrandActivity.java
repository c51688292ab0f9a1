/*
 * Hosts one brand screen in a shared container layout and picks the fragment from the intent's
 * "type" extra. A type of 0, or no extra, shows the products of the brand id in "data"; any other
 * value shows the full brand list.
 */
package cn.torvozo.msshop.ui.brand;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.ui.base.BaseUiActivity;

public class BrandActivity extends BaseUiActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_container);
        setStatusBarTint(this);
        String brandid = getIntent().getStringExtra("data");
        int type=getIntent().getIntExtra("type",0);
        FragmentManager fm = getSupportFragmentManager();
        // On recreation the fragment manager restores the fragment it already holds, so adding one
        // here would stack a second copy in the container.
        if (savedInstanceState != null) {
            return;
        }
        if(type==0) {
            Bundle bundle = new Bundle();
            bundle.putString("data", brandid);
            fm.beginTransaction().add(R.id.func_container, BrandProductListFragment.getInstance(bundle)).commit();
        }else{
            fm.beginTransaction().add(R.id.func_container, BrandListFragment.getInstance(null)).commit();
        }
    }

}
