/*
 * Hosts MainMarketDetailFragment and passes it the launching intent's "data" string extra under
 * the same key.
 */
package cn.torvozo.msshop.ui.main;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.ui.base.BaseUiActivity;

/**
 * 市集
 */
public class MainMarketActivity extends BaseUiActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_activity_container);

        setStatusBarTint(this);

        // The extra may be null. The bundle itself is still non-null, and that is what makes the
        // fragment build its adapter and start a refresh.
        String eventid = getIntent().getStringExtra("data");

        Bundle bunle = new Bundle();
        bunle.putString("data", eventid);

        FragmentManager fm = getSupportFragmentManager();
        // Adding only on first creation avoids a second fragment on top of the one the
        // FragmentManager restores.
        if (savedInstanceState == null) {
            fm.beginTransaction().add(R.id.func_container, MainMarketDetailFragment.getInstance(bunle)).commit();
        }
    }
}
