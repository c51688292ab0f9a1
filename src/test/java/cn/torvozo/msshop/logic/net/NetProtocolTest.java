/*
 * Checks the request and reply rules that every ApiHelper call depends on, with each test against
 * a ShopServer started fresh in setUp and stopped in tearDown. The call helper sends one
 * readAppruleList request and blocks until the listener has filled one of two slots. The tests
 * cover four things: the encrypted req_token, the au_token kept from the reply header, how
 * refusals and broken replies become failures, and how the msshop.api.host property rewrites URLs.
 * The last test feeds an encrypted XML reply straight into XmlResponse and reads the parsed header
 * and body.
 */
package cn.torvozo.msshop.logic.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.torvozo.msshop.TestSupport;
import cn.torvozo.msshop.data.bean.BrandData;
import cn.torvozo.msshop.data.bean.ReadAppruleListResponseBody;
import cn.torvozo.msshop.data.cache.AppDataCache;
import cn.torvozo.msshop.logic.business.ApiHelper;
import cn.torvozo.msshop.logic.business.BrandParserUtil;
import cn.torvozo.msshop.logic.business.HttpErrorHelper;
import cn.torvozo.msshop.logic.business.HttpResultParserHelper;
import cn.torvozo.msshop.logic.listener.ResponseListener;
import cn.torvozo.msshop.logic.net.protocol.ProtocolData;
import cn.torvozo.msshop.logic.net.protocol.ProtocolRsp;
import cn.torvozo.msshop.logic.net.util.EncryptUtil;

import com.android.volley.VolleyError;

import java.io.IOException;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.ShopServer;

/** The rules every call rests on: the token, the reply header, refusals and the server setting. */
@RunWith(RobolectricTestRunner.class)
public class NetProtocolTest {

    private ShopServer server;
    /**
     * Holds the JVM default time zone from before each test; the token test changes that default
     * for the whole process, so tearDown puts this value back.
     */
    private TimeZone zone;

    @Before
    public void setUp() throws IOException {
        zone = TimeZone.getDefault();
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stop(server);
        TimeZone.setDefault(zone);
    }

    /** One call through ApiHelper: {reply} on success, {null, message} on refusal, {null, "onError"}. */
    private static String[] call(String appruleid) {
        // Slot 0 gets the reply text on success; slot 1 gets the refusal message, or the literal
        // "onError" when the request itself fails.
        String[] got = new String[2];
        ApiHelper.getInstance().readAppruleList("NetProtocolTest", appruleid, new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                got[0] = response;
            }

            @Override
            public void onFail(String message) {
                got[1] = message;
            }

            @Override
            public void onError() {
                got[1] = "onError";
            }
        });
        // Returns once either slot is set, so a success leaves slot 1 null and a failure leaves
        // slot 0 null.
        TestSupport.waitFor("the reply", () -> got[0] != null || got[1] != null);
        return got;
    }

    @Test
    public void tokenGoesEncryptedAndTheReplyHeaderIsKept() {
        // a zone where it is afternoon now, where a 12-hour request time would show
        int offset = 15 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Picks the zone where local time is now around 15:00. For example, at 03 UTC the offset
        // is 12, giving GMT+12; at 00 UTC the offset would be 15, which is out of range, so it
        // becomes GMT-9 (15:00 on the previous day).
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset > 14 ? offset - 24 : offset)));
        AppDataCache cache = AppDataCache.getInstance(RuntimeEnvironment.getApplication());
        cache.setAu_token("AU-1");
        cache.setReqToken("");
        cache.setLoginname("13800000000");
        cache.setLoginpwd("secret");

        // Parsing the reply is the step that writes the header's tokens back into AppDataCache,
        // and the assertions below read them from there.
        HttpResultParserHelper.getInstance().parserResponse(call("1")[0], ReadAppruleListResponseBody.class);

        // the stand-in hands back the tokens it was sent: au_token as it was, req_token as sent
        assertEquals("AU-1", cache.getAu_token());
        String token = cache.getReqToken();
        // The first character is a digit that serves as the key, and the rest is ciphertext for
        // that key. The plain text splits on "@@", with the login name in field 2 and the password
        // in field 3.
        String[] plain = EncryptUtil.decrypt(token.substring(1), token.charAt(0) - '0').split("@@");
        assertEquals("13800000000", plain[2]);
        assertEquals("secret", plain[3]);
        // Characters 8 and 9 of field 1 are read as the hour. Local time is about 15:00, so a
        // 24-hour clock gives 15 and passes, while a 12-hour clock would give 03 and fail.
        assertTrue(plain[1], Integer.parseInt(plain[1].substring(8, 10)) >= 13);
    }

    @Test
    public void refusalsAndBrokenRepliesBecomeFailures() {
        // The server refuses appruleid 5, and its message reaches onFail unchanged.
        assertEquals("没有这条协议", call("5")[1]);
        // A null appruleid is refused with the server's missing-parameter message.
        assertEquals("缺少参数:appruleid", call(null)[1]);
        HttpErrorHelper errors = HttpErrorHelper.getInstance();
        // A reply with a body but no msgheader counts as a request error.
        assertTrue(errors.isRequestError(null, "{\"operation_response\":{\"msgbody\":{}}}"));
        // A reply with no reason in it gets the fixed busy message as its reason.
        assertEquals("网络繁忙，请稍后", errors.getErrorReason(null, "{}"));
        server.setDown(true);
        // With the server down, no reply arrives, and the call ends in onError rather than onFail.
        assertEquals("onError", call("1")[1]);
    }

    @Test
    public void serverSettingReplacesOnlySchemeAndHost() {
        System.clearProperty("msshop.api.host");
        // With no property set, the URL comes back unchanged.
        assertEquals("https://api.shop.example/getapi.php", ApiUtils.serverUrl("https://api.shop.example/getapi.php"));
        System.setProperty("msshop.api.host", "http://127.0.0.1:8080");
        // The property's scheme, host and port replace the original ones, and the /getapi.php path
        // is kept.
        assertEquals("http://127.0.0.1:8080/getapi.php", ApiUtils.serverUrl("https://api.shop.example/getapi.php"));
        // A URL with no path becomes just the configured host.
        assertEquals("http://127.0.0.1:8080", ApiUtils.serverUrl("http://upload.market.example"));
        // Leaves the property pointing at this server's base URL rather than the made-up host used
        // above.
        System.setProperty("msshop.api.host", server.baseUrl());
    }

    @Test
    public void xmlPathDecryptsAndParsesItsOwnFormat() {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><operation_response><msgheader>"
                + "<au_token>AU-X</au_token><retinfo><rettype>0</rettype><retcode>0</retcode><retmsg>ok</retmsg>"
                + "</retinfo></msgheader><msgbody><brand><result>1</result><msgchild><fd_brand_id>7</fd_brand_id>"
                + "<fd_brand_name>青木 &amp; 远山</fd_brand_name></msgchild></brand></msgbody></operation_response>";
        ProtocolRsp[] got = new ProtocolRsp[1];
        // The reply string is the key digit 3 followed by the XML encrypted with key 3, the same
        // shape as the req_token checked above.
        new XmlResponse(null, new ResponseStateLitener() {
            @Override
            public void onResponse(ProtocolRsp rsp) {
                got[0] = rsp;
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }).onResponse(3 + EncryptUtil.encrypt(xml, 3));

        // mActions holds the msgheader at index 0 and the msgbody at index 1; find takes a path
        // relative to the node it is called on.
        ProtocolData header = got[0].mActions.get(0);
        assertEquals("0", header.find("/retinfo/retcode").get(0).mValue);
        assertEquals("AU-X", header.find("/au_token").get(0).mValue);
        BrandData brand = BrandParserUtil.getAdData(got[0].mActions.get(1).find("/brand"));
        assertEquals("1", brand.result);
        // The escaped &amp; in the XML comes out as a plain &.
        assertEquals("青木 & 远山", brand.brandprolist.get(0).mbrandname);
    }
}
