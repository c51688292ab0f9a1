package cn.torvozo.msshop;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;

/** Setup of the order and pay tests: a user's address and orders, made by calling the server as a client. */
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

    /** The texts of the shown text views under a view, one per line. */
    public static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                texts.append(((TextView) view).getText()).append('\n');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.append(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts.toString();
    }

    /** The dialog shown last, once it shows the text. */
    public static Dialog dialog(String text) {
        TestSupport.waitFor("a dialog saying " + text, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the sure button of the dialog that shows the text. */
    public static void sure(String text) {
        dialog(text).findViewById(R.id.dialog_btn_sure).performClick();
    }
}
