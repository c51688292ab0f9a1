/*
 * Shows either the search entry page or a search result page in a single fragment container. The
 * choice depends on the "type" extra, which defaults to the entry page. A result page receives the
 * "data" extra's keyword as its "data" argument. A fragment is added only on first creation, so
 * recreation keeps the restored one and adds no duplicate.
 */
package cn.torvozo.msshop.ui.main;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.ui.base.BaseUiActivity;

public class MainSearchActivity extends BaseUiActivity {

    /**
     * These are the values read from the "type" extra in onCreate.
     */
    public static final int SEARCH_PAGE_CONTENT = 1;
    public static final int SEARCH_PAGE_RESULT = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pagetype=getIntent().getIntExtra("type", SEARCH_PAGE_CONTENT);
        setContentView(R.layout.common_activity_container);
        this.setStatusBarTint(this);
        FragmentManager fm = getSupportFragmentManager();
        if(savedInstanceState!=null){
            // The fragment restored with the activity already fills the container.
        }else if(SEARCH_PAGE_RESULT==pagetype){
            String keyword=getIntent().getStringExtra("data");
            Bundle b=new Bundle();
            b.putString("data", keyword);
            fm.beginTransaction().add(R.id.func_container, MainSearchResultFragment.getInstance(b)).commit();
        }else {
            fm.beginTransaction().add(R.id.func_container, MainSearchPageContentFragment.getInstance(null)).commit();
        }

    }

}
