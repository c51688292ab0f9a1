package cn.torvozo.msshop.ui.purchase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.TestSupport;
import cn.torvozo.msshop.ui.main.MainActivity;

import org.robolectric.Robolectric;

import shopserver.OneBuyApi;
import shopserver.ShopServer;
import shopserver.Users;

/** What the one-buy account tests share: a won round, and the app's tabs as a user taps them. */
final class OneBuyFixture {

    private OneBuyFixture() {
    }

    /** Server setup: the user buys every share of goods 6's open round (50 shares), so wins it, revealed at once. */
    static OneBuyApi.Round win(ShopServer server, Users.User user) throws ShopServer.ApiError {
        OneBuyApi oneBuy = server.part(OneBuyApi.class);
        oneBuy.revealDelayMs = 0;
        OneBuyApi.Round round = oneBuy.goods.get("6").current;
        oneBuy.join(round, user.authorid, user.mobile, user.logo, round.goods.totalnum - round.buynum());
        return round;
    }

    /** The app started, its 我的 tab opened and one of its entries tapped: the screen it opens. */
    static Intent meTab(int entry) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_userinfo).performClick();
        View tab = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_main + ":4")
                .getView();
        tab.findViewById(entry).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** The app started, its 一元购 tab opened and the 参与 button of a goods tapped: the screen it opens. */
    static Intent joinFromTab(String goodsName) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_purchase).performClick();
        ListView list = (ListView) main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":0").getView().findViewById(R.id.lv_common);
        TestSupport.waitFor("the goods", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        ListAdapter rows = ((WrapperListAdapter) list.getAdapter()).getWrappedAdapter();
        for (int row = 0; row < rows.getCount(); row++) {
            ViewGroup cells = (ViewGroup) rows.getView(row, null, list);
            for (int i = 0; i < cells.getChildCount(); i++) {
                View cell = cells.getChildAt(i);
                if (goodsName.equals(((TextView) cell.findViewById(R.id.tv_name)).getText().toString())) {
                    cell.findViewById(R.id.tv_join).performClick();
                    return shadowOf(main).getNextStartedActivity();
                }
            }
        }
        throw new AssertionError("no goods " + goodsName);
    }

    static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }
}
