/*
 * Robolectric tests of MainSearchActivity against a local ShopServer. They cover the top-search
 * buttons, results in a product grid that opens ProductActivity, and search history kept by
 * DbHelper. The helpers read a flow layout's button labels, wait for the result grid and unwrap
 * its ProductAdapter, and type a keyword and press the search button. An empty keyword, typed or
 * sent from the keyboard, must show a toast and neither start a search nor write history. A direct
 * DbHelper test checks that history keeps only the ten newest keywords.
 */
package cn.torvozo.msshop.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.TestSupport;
import cn.torvozo.msshop.data.bean.ProductDataItem;
import cn.torvozo.msshop.data.bean.SearchData;
import cn.torvozo.msshop.data.db.DbHelper;
import cn.torvozo.msshop.ui.adapter.ProductAdapter;
import cn.torvozo.msshop.ui.product.ProductActivity;
import shopserver.ShopServer;

/** Search: top searches, history kept in SQLite, results opening the product, an empty query refused. */
@RunWith(RobolectricTestRunner.class)
public class MainSearchActivityTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        // The database is closed first, then the server is stopped.
        DbHelper.getInstance(RuntimeEnvironment.getApplication()).closeDB();
        TestSupport.stop(server);
    }

    private static List<String> texts(MainSearchActivity screen, int flow) {
        ViewGroup group = (ViewGroup) screen.findViewById(flow);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < group.getChildCount(); i++) {
            // Each child of the flow layout is cast to Button and its label is read in child
            // order.
            texts.add(((Button) group.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    private static List<ProductDataItem> results(MainSearchActivity screen) {
        // while loading, the list stands aside for the loading view
        TestSupport.waitFor("results", () -> screen.findViewById(R.id.gv_productlist) != null);
        GridView grid = (GridView) screen.findViewById(R.id.gv_productlist);
        // The grid's adapter is a wrapper, and the inner ProductAdapter holds the parsed items.
        return ((ProductAdapter) ((WrapperListAdapter) grid.getAdapter()).getWrappedAdapter()).getData();
    }

    private static void search(MainSearchActivity screen, String keyword) {
        ((EditText) screen.findViewById(R.id.et_search)).setText(keyword);
        screen.findViewById(R.id.btn_search).performClick();
        // The result may still arrive later, so results() waits for the grid on its own.
        TestSupport.idle();
    }

    @Test
    public void searchesKeepHistoryAndOpenTheProduct() {
        Intent search = MainHomePageFragmentTest.fromHome(R.id.et_search, MainSearchActivity.class);
        MainSearchActivity screen = Robolectric.buildActivity(MainSearchActivity.class, search).setup().get();
        // Three top-search buttons come from the server; the first is asserted below.
        TestSupport.waitFor("top searches", () -> texts(screen, R.id.fl_hot).size() == 3);
        assertEquals("手机", texts(screen, R.id.fl_hot).get(0));
        // The history label stays hidden until something has been searched.
        assertEquals(android.view.View.GONE, screen.findViewById(R.id.tv_history).getVisibility());

        search(screen, "手机");
        List<ProductDataItem> found = results(screen);
        assertEquals(1, found.size());
        assertEquals("1001", found.get(0).mproid);
        GridView grid = (GridView) screen.findViewById(R.id.gv_productlist);
        // A click on the first cell; the view and id arguments are not used to pick the item.
        grid.performItemClick(null, 0, 0);
        Intent product = TestSupport.started(ProductActivity.class);
        // The product screen gets the product id in the "data" extra.
        assertEquals("1001", product.getStringExtra("data"));

        // each back press brings the search page's view back, which asks for the top searches
        // again; the reply is added to the view current when it comes, so it is awaited first
        screen.onBackPressed();
        TestSupport.waitForReplies();
        search(screen, "t恤");
        assertEquals("2001", results(screen).get(0).mproid);
        screen.onBackPressed();
        TestSupport.waitForReplies();
        search(screen, "手机");
        screen.onBackPressed();
        TestSupport.waitForReplies();
        // the last search first; a keyword searched again moves up rather than standing twice
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.tv_history).getVisibility());
        // Three searches leave two entries, newest first. The second search of 手机 brings it back
        // to the top, with no second entry.
        assertEquals(List.of("手机", "t恤"), texts(screen, R.id.fl_historuy));

        // a top search by its button
        TestSupport.waitFor("top searches", () -> texts(screen, R.id.fl_hot).size() == 3);
        ((ViewGroup) screen.findViewById(R.id.fl_hot)).getChildAt(2).performClick();
        TestSupport.idle();
        assertEquals("1003", results(screen).get(0).mproid);
    }

    @Test
    public void emptyQueryIsRefused() {
        MainSearchActivity screen = Robolectric.buildActivity(MainSearchActivity.class).setup().get();
        search(screen, "");
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        // A null grid means no search was started.
        assertTrue(screen.findViewById(R.id.gv_productlist) == null);
        // A refused query writes nothing to history.
        assertTrue(DbHelper.getInstance(screen).querySearchList().isEmpty());
    }

    @Test
    public void emptyQueryFromTheKeyboardIsRefused() {
        // the keyboard's search key on an empty field is refused as the search button is
        MainSearchActivity screen = Robolectric.buildActivity(MainSearchActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.idle();
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.findViewById(R.id.gv_productlist) == null);
        assertTrue(DbHelper.getInstance(screen).querySearchList().isEmpty());
    }

    @Test
    public void historyKeepsTheTenLatest() throws InterruptedException {
        DbHelper db = DbHelper.getInstance(RuntimeEnvironment.getApplication());
        // Eleven keywords go in, 词1 first, with a short pause between inserts so that their order
        // in time is clear.
        for (int i = 1; i <= 11; i++) {
            db.insertSearchHistory("词" + i, "");
            Thread.sleep(2);
        }
        List<SearchData> history = db.querySearchList();
        // Only ten are kept: 词11 is newest at index 0, 词2 is at index 9, and 词1, the oldest, is
        // gone.
        assertEquals(10, history.size());
        assertEquals("词11", history.get(0).getKeyword());
        assertEquals("词2", history.get(9).getKeyword());
    }
}
