/*
 * Hosts a single fragment in the func_container layout and picks it from the launching intent.
 * When the int extra "type" is 0, or missing, it shows the products of the shop whose id came in
 * the "data" extra; any other value shows the list of shops. On recreation the restored fragment
 * is kept and nothing new is added.
 */
package cn.torvozo.msshop.ui.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.ui.base.BaseUiActivity;

public class ShopActivity extends BaseUiActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_container);
        setStatusBarTint(this);
        FragmentManager fm = getSupportFragmentManager();
        Intent intent = getIntent();
        String shopid = intent.getStringExtra("data");
        // Defaults to 0, so callers that only put "data" get the product list; ShopListFragment's
        // item taps launch this activity that way.
        int type = intent.getIntExtra("type", 0);
        if (savedInstanceState != null) {
            // The fragment restored with the activity already fills the container.
        } else if (type == 0) {
            // The shop id is forwarded under the same "data" key that ShopProductListFragment
            // reads from its arguments.
            Bundle b = new Bundle();
            b.putString("data", shopid);
            fm.beginTransaction()
                    .add(R.id.func_container,
                            ShopProductListFragment.getInstance(b)).commit();
        } else {
            fm.beginTransaction()
                    .add(R.id.func_container,
                            ShopListFragment.getInstance(null)).commit();


        }

    }
}
