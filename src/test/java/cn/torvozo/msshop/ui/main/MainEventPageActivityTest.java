/*
 * Exercises MainEventPageActivity, which hosts MainSecondKillPageFragment in func_container, and
 * MainMarketActivity. The sale tests build sale data themselves and pass it to the fragment's
 * onSuccess without going through the server, so the status, countdown and hint depend only on
 * times placed around the current clock. ShadowLooper advances the main looper to check a
 * countdown tick. A pull down on the market frame checks that its refresh ends at once, and a
 * recreate checks that the fragment is not added a second time.
 */
package cn.torvozo.msshop.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.TestSupport;
import cn.torvozo.msshop.data.bean.SecondKillDataItem;
import cn.torvozo.msshop.data.bean.SecondKillDetailData;
import cn.torvozo.msshop.ui.product.ProductActivity;
import cn.torvozo.msshop.view.ptr.PtrClassicFrameLayout;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import shopserver.ShopServer;

/** The event market and the flash sale show what they are opened with; the sale counts down while it runs. */
@RunWith(RobolectricTestRunner.class)
public class MainEventPageActivityTest {

    /**
     * Only started and stopped here; the sale tests bypass it by handing data straight to the
     * fragment.
     */
    private ShopServer server;

    @Before
    public void setUp() throws IOException {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    /** A sale from start to end seconds around now, with one product. */
    private static ArrayList<SecondKillDetailData> sale(long start, long end) {
        // cur_time is the current time in whole seconds, while timestart and timeend are formatted
        // dates; both come from the same now, so the offsets are exact. For example, sale(-60,
        // 3723) started a minute ago and ends in 3723 s, which is 1 h 2 min 3 s.
        long now = System.currentTimeMillis() / 1000;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SecondKillDetailData data = new SecondKillDetailData();
        data.cur_time = String.valueOf(now);
        data.timestart = format.format(new Date((now + start) * 1000));
        data.timeend = format.format(new Date((now + end) * 1000));
        data.desc = "每人限购一件";
        SecondKillDataItem item = new SecondKillDataItem();
        item.mproid = "1001";
        item.mproname = "华星 X1 智能手机";
        item.mprosalepic = "1599";
        item.mproprice = "1999";
        data.list.add(item);
        // Wrapped in a one-element list, the shape that onSuccess takes.
        ArrayList<SecondKillDetailData> list = new ArrayList<SecondKillDetailData>();
        list.add(data);
        return list;
    }

    private static MainEventPageActivity open(ArrayList<SecondKillDetailData> data) {
        // setup takes the activity through create, start and resume, so the fragment in
        // func_container exists before its onSuccess is called with the data and a null second
        // argument.
        MainEventPageActivity screen = Robolectric.buildActivity(MainEventPageActivity.class).setup().get();
        ((MainSecondKillPageFragment) screen.getSupportFragmentManager().findFragmentById(R.id.func_container))
                .onSuccess(data, null);
        return screen;
    }

    @Test
    public void runningSaleCountsDownAndOpensItsProduct() {
        // sale(-60, 3723) leaves 3723 s, or 1 h 2 min 3 s, which is read back from the units digit
        // of each countdown field.
        MainEventPageActivity screen = open(sale(-60, 3723));
        assertEquals("限时秒杀", TestSupport.text(screen, R.id.title_name));
        assertEquals("活动进行中", TestSupport.text(screen, R.id.tv_status));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.countdownview).getVisibility());
        assertEquals("1", TestSupport.text(screen, R.id.tv_hour_unit));
        assertEquals("2", TestSupport.text(screen, R.id.tv_min_unit));
        assertEquals("3", TestSupport.text(screen, R.id.tv_sec_unit));
        // Advancing the main looper by one second runs what the countdown scheduled for that
        // second, so the seconds digit drops from 3 to 2.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("2", TestSupport.text(screen, R.id.tv_sec_unit));

        ListView list = (ListView) screen.findViewById(R.id.lv_product);
        // Position 0 is the sale's only item, so its mproid 1001 becomes the data extra.
        list.performItemClick(null, 0, 0);
        Intent product = TestSupport.started(ProductActivity.class);
        assertEquals("1001", product.getStringExtra("data"));
    }

    @Test
    public void saleNotStartedOrEndedShowsAHint() {
        // sale(3600, 7200) starts in an hour: the status reads not started, the countdown is
        // hidden, and the hint ends with the start-time wording.
        MainEventPageActivity early = open(sale(3600, 7200));
        assertEquals("活动未开始", TestSupport.text(early, R.id.tv_status));
        assertEquals(View.GONE, early.findViewById(R.id.countdownview).getVisibility());
        assertEquals(true, TestSupport.text(early, R.id.tv_hint).endsWith("分准时开始"));

        // sale(-7200, -1) ended one second ago, which is enough to show the ended status and its
        // fixed hint.
        MainEventPageActivity late = open(sale(-7200, -1));
        assertEquals("活动已结束", TestSupport.text(late, R.id.tv_status));
        assertEquals("本期秒杀结束，下次活动敬请期待", TestSupport.text(late, R.id.tv_hint));
    }

    @Test
    public void marketOpensWithItsEvent() {
        // as the home page's event block opens it
        Intent event = new Intent(RuntimeEnvironment.getApplication(), MainMarketActivity.class).putExtra("data", "2");
        MainMarketActivity screen = Robolectric.buildActivity(MainMarketActivity.class, event).setup().get();
        assertEquals("特卖市集", ((TextView) screen.findViewById(R.id.title_name)).getText().toString());
        assertEquals("2", screen.getSupportFragmentManager().findFragmentById(R.id.func_container)
                .getArguments().getString("data"));

        // the market has nothing to load: a pull down ends at once
        PtrClassicFrameLayout frame = (PtrClassicFrameLayout) screen.findViewById(R.id.rotate_header_web_view_frame);
        TestSupport.pullDown(frame);
        TestSupport.idle();
        assertFalse(frame.isRefreshing());
    }

    @Test
    public void rotatedSaleKeepsOnePage() {
        // the user turns the phone on the flash sale: the screen is made again with one page in it
        ActivityController<MainEventPageActivity> screen = Robolectric.buildActivity(MainEventPageActivity.class).setup();
        // recreate destroys and rebuilds the activity from its saved state; func_container holding
        // exactly one child shows that the restored fragment is not joined by a second one.
        screen.recreate();
        assertEquals(1, ((ViewGroup) screen.get().findViewById(R.id.func_container)).getChildCount());
    }
}
