/*
 * Opens the rules and protocol screens with the extras their callers pass. Each screen's content
 * and title are compared with the matching record in the server's apprules catalogue. The last
 * test checks the loading-error tip and empty content for index "5".
 */
package cn.torvozo.msshop.ui.user;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.TestSupport;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.Catalogue;
import shopserver.ShopServer;

/** The rules screens, opened as their callers open them, show what the stand-in server holds. */
@RunWith(RobolectricTestRunner.class)
public class UserAppRuleTest {

    private ShopServer server;

    @Before
    public void setUp() throws IOException {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    /**
     * Sets the intent's class to the screen, so a bare Intent carrying only extras can be used.
     */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen))
                .setup().get();
    }

    /**
     * Looks up the apprules record whose appruleid is the given id and returns one field as a
     * string.
     */
    private String rule(String id, String field) {
        return server.part(Catalogue.class).find("apprules", "appruleid", id).get(field).getAsString();
    }

    /** Waits for the reply and returns the content text once the tips layout has gone. */
    private static String shown(Activity screen) {
        View tips = screen.findViewById(R.id.tipslayout);
        // The tips layout is gone only once the reply has been handled, so the content read after
        // it is final.
        TestSupport.waitFor("the rule", () -> tips.getVisibility() == View.GONE);
        return ((TextView) screen.findViewById(R.id.tv_content)).getText().toString();
    }

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.title_name)).getText().toString();
    }

    @Test
    public void registerRuleShowsTheServersText() {
        // UserRegisterActivity opens it with index "1" (and "2")
        UserAppRuleActivity screen = open(UserAppRuleActivity.class, new Intent().putExtra("index", "1"));
        assertEquals(rule("1", "apprulecontent"), shown(screen));
        assertEquals(rule("1", "appruletitle"), title(screen));
    }

    @Test
    public void payProtocolShowsTheServersText() {
        // BankAddCreditCardFragment opens it with protocol 6
        UserAppProtocolActivity screen = open(UserAppProtocolActivity.class, new Intent().putExtra("protocol", 6));
        // The integer protocol 6 is expected to show the record with id "6".
        assertEquals(rule("6", "apprulecontent"), shown(screen));
        assertEquals(rule("6", "appruletitle"), title(screen));
    }

    @Test
    public void refusedCallShowsTheFailureTip() {
        // Index "5" gets a refusal, per the assertions: the loading-error text is shown and the
        // content stays empty.
        UserAppRuleActivity screen = open(UserAppRuleActivity.class, new Intent().putExtra("index", "5"));
        TextView failed = (TextView) screen.findViewById(R.id.tv_loading_wrong);
        TestSupport.waitFor("the refusal", () -> failed.isShown());
        assertEquals(screen.getString(R.string.common_loading_error), failed.getText().toString());
        assertEquals("", ((TextView) screen.findViewById(R.id.tv_content)).getText().toString());
    }
}
