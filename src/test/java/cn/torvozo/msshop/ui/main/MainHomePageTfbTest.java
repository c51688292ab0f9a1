/*
 * Checks the home page's pay-app grid, gv_tfb, for a logged-in account. While the package is
 * missing, an item click shows a dialog whose confirm button starts an ACTION_VIEW intent for the
 * apk at the server's base address. After com.inter.trade is installed in the shadow package
 * manager, an item click starts that app's splash activity directly, passing the login name and
 * password given to TestSupport.login and boolean flags that choose which part opens.
 */
package cn.torvozo.msshop.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.TestSupport;
import shopserver.ShopServer;

/** The companion pay app's entries on the home page: the app is opened with the account, or offered for download. */
@RunWith(RobolectricTestRunner.class)
public class MainHomePageTfbTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    @Test
    public void companionAppIsOpenedOrOffered() throws Exception {
        // Logs in before MainActivity is built, so the account is known when an entry builds its
        // intent.
        TestSupport.login(server, "13800001301", "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor("the pay app entries", () -> main.findViewById(R.id.gv_tfb) != null);
        AdapterView<?> entries = (AdapterView<?>) main.findViewById(R.id.gv_tfb);

        // not installed: offered, downloaded from the server setting's host
        entries.performItemClick(null, 0, 0);
        // Item 0 is clicked while the package is absent, so the not-installed dialog is the latest
        // one.
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.common_text_not_install_tfb),
                ((TextView) offer.findViewById(R.id.tv_message)).getText().toString());
        offer.findViewById(R.id.dialog_btn_sure).performClick();
        // getNextStartedActivity removes the oldest started intent, so each check reads the intent
        // from the click just made.
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(server.baseUrl() + "/tfbapp/msmobilepay.apk", download.getDataString());

        // installed: started with the account and the part to open (信用卡赚钱)
        PackageInfo app = new PackageInfo();
        app.packageName = "com.inter.trade";
        shadowOf(main.getPackageManager()).installPackage(app);
        // Item 1 picks the card pay part.
        entries.performItemClick(null, 1, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals("com.inter.trade.ui.main.MainSplashActivity", open.getComponent().getClassName());
        assertEquals("13800001301", open.getStringExtra("loginname"));
        assertEquals("secret1", open.getStringExtra("loginpwd"));
        assertTrue(open.getBooleanExtra("cardpay", false));
        // trench and balance are read with true as the default, so the check passes only if both
        // extras are present and false.
        assertFalse(open.getBooleanExtra("trench", true) || open.getBooleanExtra("balance", true));
    }
}
