package cn.torvozo.msshop.ui.purchase;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.TestSupport;
import cn.torvozo.msshop.ui.main.MainActivity;
import cn.torvozo.msshop.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import shopserver.OneBuyApi;
import shopserver.ShopServer;
import shopserver.Users;

/** What the one-buy tests share: a won round, a goods of the one-buy tab, a screen's pull-to-refresh list, the texts of a list's rows. */
public final class OneBuyFixture {

    private OneBuyFixture() {
    }

    /** Server setup: the user buys every share of goods 6's open round (50 shares), so wins it, revealed at once. */
    public static OneBuyApi.Round win(ShopServer server, Users.User user) throws ShopServer.ApiError {
        OneBuyApi oneBuy = server.part(OneBuyApi.class);
        oneBuy.revealDelayMs = 0;
        OneBuyApi.Round round = oneBuy.goods.get("6").current;
        oneBuy.join(round, user.authorid, user.mobile, user.logo, round.goods.totalnum - round.buynum());
        return round;
    }

    /** The app started, its 一元购 tab opened and the 参与 button of a goods tapped: the share chooser it opens. */
    public static Intent joinFromTab(String goodsName) {
        goodsFromTab(goodsName).findViewById(R.id.tv_join).performClick();
        return TestSupport.started(PurchaseSizeChooseActivity.class);
    }

    /** The app started, its 一元购 tab opened: the cell of a goods in its list. */
    public static View goodsFromTab(String goodsName) {
        MainActivity main = TestSupport.openOneBuyTab();
        ListView list = (ListView) main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":0").getView().findViewById(R.id.lv_common);
        TestSupport.waitFor("the goods", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        ListAdapter rows = ((WrapperListAdapter) list.getAdapter()).getWrappedAdapter();
        for (int row = 0; row < rows.getCount(); row++) {
            ViewGroup cells = (ViewGroup) rows.getView(row, null, list);
            for (int i = 0; i < cells.getChildCount(); i++) {
                View cell = cells.getChildAt(i);
                if (goodsName.equals(((TextView) cell.findViewById(R.id.tv_name)).getText().toString())) {
                    return cell;
                }
            }
        }
        throw new AssertionError("no goods " + goodsName);
    }

    /** The list of the screen's pull-to-refresh list. */
    public static ListView list(Activity screen) {
        return ((PullToRefreshListView) screen.findViewById(R.id.rlv_common)).getRefreshableView();
    }

    /** The texts of one view of each row of a list. */
    static List<String> texts(AbsListView list, int viewId) {
        List<String> texts = new ArrayList<String>();
        ListAdapter rows = list.getAdapter();
        if (rows instanceof WrapperListAdapter) {
            rows = ((WrapperListAdapter) rows).getWrappedAdapter();
        }
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            texts.add(((TextView) rows.getView(i, null, list).findViewById(viewId)).getText().toString());
        }
        return texts;
    }
}
