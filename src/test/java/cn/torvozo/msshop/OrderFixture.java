package cn.torvozo.msshop;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import cn.torvozo.msshop.ui.adapter.ViewPagerAdapter;
import cn.torvozo.msshop.ui.mine.MineOrderActivity;
import cn.torvozo.msshop.ui.order.OrderActivity;
import cn.torvozo.msshop.ui.pay.PayOrderTFBActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.Robolectric;

import shopserver.ShopServer;

/** What the order and pay tests share: a user's orders made by calling the server as a client, and the way to them from the app's tab host. */
public final class OrderFixture {

    private OrderFixture() {
    }

    /** One call to the server for the user (api "ApiName.func"); returns the reply's msgbody, failing on a refusal. */
    public static JsonObject call(ShopServer server, String authorid, String api, String body) throws IOException {
        String[] name = api.split("\\.");
        String request = "{\"operation_request\":{\"msgheader\":{\"channelinfo\":{\"api_name\":\"" + name[0]
                + "\",\"api_name_func\":\"" + name[1] + "\",\"authorid\":\"" + authorid + "\"}},\"msgbody\":" + body + "}}";
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl()).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(request.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            JsonObject reply = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("operation_response");
            assertEquals(api, 0, reply.getAsJsonObject("msgheader").getAsJsonObject("retinfo").get("retcode").getAsInt());
            return reply.getAsJsonObject("msgbody");
        }
    }

    /** Places an unpaid order of SKUs ("mproid/mskuid", one each) to the user's first address (added if none); returns its payorderid. */
    public static String placeOrder(ShopServer server, String authorid, String... skus) throws IOException {
        String shaddressid = call(server, authorid, "ApiAuthorInfo.addShaddress", "{\"shman\":\"张三\",\"shphone\":\"13800000000\","
                + "\"shprovince\":\"广东省\",\"shcity\":\"深圳市\",\"shcounty\":\"南山区\",\"shaddress\":\"科技园1号\"}")
                .get("shaddressid").getAsString();
        StringBuilder items = new StringBuilder();
        for (String sku : skus) {
            String[] ids = sku.split("/");
            items.append(items.length() == 0 ? "" : ",").append("{\"mproid\":\"").append(ids[0])
                    .append("\",\"mskuid\":\"").append(ids[1]).append("\",\"cartnum\":\"1\"}");
        }
        return call(server, authorid, "ApiOrderInfo.addMallOrder", "{\"isquickorder\":\"1\",\"shinfo\":{\"shaddressid\":\""
                + shaddressid + "\"},\"mshopkdid\":\"1\",\"msgcartlist\":[{\"mshopid\":\"1\",\"shopcartlist\":[" + items + "]}]}")
                .get("payorderid").getAsString();
    }

    /** My orders as the logged-in user opens them: the tab host, the me tab, one of its order links (R.id.tv_wait_pay, ...). */
    public static MineOrderActivity myOrders(int link) {
        return Robolectric.buildActivity(MineOrderActivity.class, TestSupport.fromMeTab(link, MineOrderActivity.class)).setup().get();
    }

    /** The page of a tab of my orders, once its list has loaded. */
    public static View tab(MineOrderActivity activity, int index) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_order);
        View page = ((ViewPagerAdapter) pager.getAdapter()).getFragments().get(index).getView();
        TestSupport.waitFor("tab " + index, () -> !TestSupport.texts(page).contains("正在加载"));
        return page;
    }

    /** The rows of the list under a view (none while the list stands aside for a tip). */
    public static int rows(View page) {
        ListView list = (ListView) page.findViewById(R.id.lv_list);
        return list == null || list.getParent() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /** A tap on a button of the first row of the list under a view. */
    public static void tapRow(View page, int button) {
        ListView list = (ListView) page.findViewById(R.id.lv_list);
        list.getAdapter().getView(0, null, list).findViewById(button).performClick();
    }

    /** The order form of the user's unpaid order, as its row's 去支付 opens it. */
    public static OrderActivity payForm() {
        MineOrderActivity orders = myOrders(R.id.tv_wait_pay);
        tapRow(tab(orders, 0), R.id.btn_three);
        OrderActivity form = TestSupport.next(OrderActivity.class);
        TestSupport.waitFor("the order", () -> TestSupport.texts(form.getWindow().getDecorView()).contains("件商品"));
        return form;
    }

    /** The TFB pay screen the order form opens when submitted with TFB, once it has read the user's cards. */
    public static PayOrderTFBActivity tfbPay(OrderActivity form, String payWay) {
        form.findViewById(R.id.rl_one).performClick();
        form.findViewById(R.id.btn_submit).performClick();
        PayOrderTFBActivity pay = TestSupport.next(PayOrderTFBActivity.class);
        TestSupport.waitFor("the pay way " + payWay, () -> payWay.equals(TestSupport.text(pay, R.id.tv_payway)));
        return pay;
    }

}
