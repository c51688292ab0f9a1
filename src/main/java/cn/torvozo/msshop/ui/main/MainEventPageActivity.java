/*
 * Hosts MainSecondKillPageFragment in the shared container layout and tints the status bar.
 */
package cn.torvozo.msshop.ui.main;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.ui.base.BaseManageActivity;

public class MainEventPageActivity extends BaseManageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_activity_container);

        setStatusBarTint(this);

        FragmentManager fm = getSupportFragmentManager();
        // The fragment is added only on first creation. After recreation the FragmentManager
        // restores the existing fragment, and adding it again would stack a duplicate.
        if (savedInstanceState == null)
            fm.beginTransaction().add(R.id.func_container, MainSecondKillPageFragment.getInstance(null)).commit();
    }
}
