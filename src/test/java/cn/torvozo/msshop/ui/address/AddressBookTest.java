/*
 * Drives the address book from screen to ShopServer and back, reading the server's live list for
 * the logged-in user to check what was saved. pickRegion walks the three-level region picker by
 * building each picker screen from the intent the previous one started. It then hands the results
 * back up the chain from the deepest screen to the form's host. The top and row helpers find the
 * form or list in whichever fragment is currently shown in func_container. The tests add two
 * addresses, edit one, move the default between them and delete one, and check that an empty name
 * and a short phone number are refused.
 */
package cn.torvozo.msshop.ui.address;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.TestSupport;
import cn.torvozo.msshop.data.bean.AddressEnitity;
import cn.torvozo.msshop.ui.main.MainSelectAreaActivity;
import cn.torvozo.msshop.ui.main.MainSelectCityActivity;
import cn.torvozo.msshop.ui.main.MainSelectProvActivity;
import cn.torvozo.msshop.view.ptr.PtrClassicFrameLayout;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.AddressApi;
import shopserver.ShopServer;
import shopserver.Users;

/** The address book, from the me tab: add with the region picker, edit, set default, delete; refusals. */
@RunWith(RobolectricTestRunner.class)
public class AddressBookTest {

    private ShopServer server;
    /**
     * This is the server's own list for the user, not a copy, so the assertions see each change as
     * soon as the server applies it.
     */
    private List<AddressApi.Address> book;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Users.User user = TestSupport.login(server, "13800000011", "secret1");
        book = server.part(AddressApi.class).of(user.authorid);
    }

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    /** Picks province, city and district through the picker screens the form opened; returns the form's text. */
    static String pickRegion(FragmentActivity host, View form, String... names) {
        // Tapping the region field starts the province picker for a result; nothing here fills the
        // field until that result comes back.
        form.findViewById(R.id.tv_address_select).performClick();
        // the picker opens once the region table is copied out
        ShadowActivity.IntentForResult started = TestSupport.startedForResult(MainSelectProvActivity.class);
        // Both arrays are indexed by picker level: the screen built at level i, and the intent
        // that started it.
        Activity[] screens = new Activity[names.length];
        Intent[] intents = new Intent[names.length];
        intents[0] = started.intent;
        // Only three picker levels exist, so names must hold at most three entries, in province,
        // city, district order.
        Class<?>[] kinds = {MainSelectProvActivity.class, MainSelectCityActivity.class, MainSelectAreaActivity.class};
        for (int i = 0; i < names.length; i++) {
            screens[i] = (Activity) Robolectric.buildActivity(kinds[i].asSubclass(Activity.class), intents[i]).setup().get();
            ListView list = (ListView) screens[i].findViewById(R.id.lv_common);
            ListAdapter adapter = list.getAdapter();
            // If two rows share a name, the last one wins; if no row matches, at stays -1 and
            // getView fails.
            int at = -1;
            for (int p = 0; p < adapter.getCount(); p++) {
                if (((AddressEnitity) adapter.getItem(p)).getAreaName().equals(names[i])) {
                    at = p;
                }
            }
            list.performItemClick(adapter.getView(at, null, list), at, at);
            if (i + 1 < names.length) {
                // The next level's intent is taken only after this level's click, because the
                // click is what starts the next picker.
                intents[i + 1] = TestSupport.started(kinds[i + 1].asSubclass(Activity.class));
            }
        }
        // Results are passed up from the deepest screen first, so each picker has its child's
        // result before its own result is handed to its parent and finally to the host. With three
        // names: the area result goes to the city screen, then the city result goes to the
        // province screen.
        for (int i = names.length - 1; i > 0; i--) {
            shadowOf(screens[i - 1]).receiveResult(intents[i], shadowOf(screens[i]).getResultCode(),
                    shadowOf(screens[i]).getResultIntent());
        }
        shadowOf(host).receiveResult(intents[0], shadowOf(screens[0]).getResultCode(), shadowOf(screens[0]).getResultIntent());
        // The form shows each chosen name followed by two spaces, for example "广东省  广州市  天河区  ".
        return ((TextView) form.findViewById(R.id.tv_address_select)).getText().toString();
    }

    static void fill(View form, String name, String phone, String street) {
        ((EditText) form.findViewById(R.id.et_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) form.findViewById(R.id.et_address)).setText(street);
    }

    /** The view of the screen's topmost fragment. */
    public static View top(FragmentActivity screen) {
        android.support.v4.app.Fragment shown = screen.getSupportFragmentManager().findFragmentById(R.id.func_container);
        // Returns null while no fragment is in the container, which is why the waits check for
        // null first.
        return shown == null ? null : shown.getView();
    }

    private static View row(FragmentActivity screen, int position) {
        // The list sits inside the pull-to-refresh frame, and each call draws a fresh row view
        // from the adapter, so it reflects the data as it is now.
        ListView list = (ListView) ((PtrClassicFrameLayout) top(screen).findViewById(R.id.rotate_header_list_view_frame))
                .getContentView();
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void addEditDefaultAndDelete() {
        // from the app's start: the me tab's address row
        FragmentActivity screen = Robolectric.buildActivity(AddressActivity.class,
                TestSupport.fromMeTab(R.id.rl_address, AddressActivity.class)).setup().get();
        // an empty book opens the add form at once
        TestSupport.waitFor("the add form", () -> top(screen) != null && top(screen).findViewById(R.id.et_name) != null);
        // The add form shown for an empty book is the form that pickRegion and fill work on.
        View form = top(screen);
        assertEquals("广东省  广州市  天河区  ", pickRegion(screen, form, "广东省", "广州市", "天河区"));
        fill(form, "张三", "13912345678", "天河路1号");
        form.findViewById(R.id.btn_ok).performClick();
        // Waits both for the server to hold the address and for the form to close, so that the
        // next tap lands on the list.
        TestSupport.waitFor("the first address", () -> book.size() == 1 && top(screen).findViewById(R.id.et_name) == null);
        AddressApi.Address first = book.get(0);
        // The first address in an empty book is saved as the default, which is the trailing 1.
        assertEquals("张三 13912345678 广东省 广州市 天河区 天河路1号 1", first.shman + " " + first.shphone + " "
                + first.shprovince + " " + first.shcity + " " + first.shcounty + " " + first.shaddress + " " + first.shisdefault);

        // a second one in a municipality: its city rows are named 市辖区, the district stays the district
        screen.findViewById(R.id.btn_add).performClick();
        TestSupport.idle();
        View second = top(screen);
        // In a municipality the city level still has to be picked, through its 市辖区 row.
        pickRegion(screen, second, "北京市", "市辖区", "东城区");
        fill(second, "李四", "13787654321", "东长安街2号");
        second.findViewById(R.id.btn_ok).performClick();
        TestSupport.waitFor("the second address", () -> book.size() == 2 && top(screen).findViewById(R.id.et_name) == null);
        AddressApi.Address other = book.get(1);
        // The 市辖区 city is saved as an empty city. The newly added address becomes the default (1),
        // and the first address loses it (0).
        assertEquals("北京市||东城区|1|0", other.shprovince + "|" + other.shcity + "|" + other.shcounty + "|"
                + other.shisdefault + "|" + first.shisdefault);
        // row 1 is the list's footer until the second address has loaded
        TestSupport.waitFor("the list of two", () -> row(screen, 1).findViewById(R.id.tv_name) != null);

        // edit the first: a new receiver
        row(screen, 0).findViewById(R.id.tv_edit).performClick();
        // Lets the edit form come up before it is read.
        TestSupport.idle();
        View edit = top(screen);
        assertEquals("张三", ((EditText) edit.findViewById(R.id.et_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_name)).setText("张三丰");
        edit.findViewById(R.id.btn_ok).performClick();
        // The edit changes the existing first entry in place rather than adding a third.
        TestSupport.waitFor("the edit", () -> "张三丰".equals(book.get(0).shman) && top(screen).findViewById(R.id.et_name) == null);

        // the first becomes the default again
        TestSupport.waitFor("the list", () -> ((TextView) row(screen, 0).findViewById(R.id.tv_name)).getText().toString().equals("张三丰"));
        ((android.widget.CheckBox) row(screen, 0).findViewById(R.id.cb_default)).setChecked(true);
        // Checking the box on row 0 moves the default back, and the server clears it on the other
        // address.
        TestSupport.waitFor("the default", () -> "1".equals(book.get(0).shisdefault) && "0".equals(book.get(1).shisdefault));

        // delete the other after confirming
        row(screen, 1).findViewById(R.id.tv_delete).performClick();
        // Deleting asks for confirmation first; the delete happens only through the dialog's sure
        // button.
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_btn_sure).performClick();
        TestSupport.waitFor("the delete", () -> book.size() == 1);
        assertEquals("张三丰", book.get(0).shman);
    }

    @Test
    public void missingNameAndBadPhoneAreRefused() {
        // The "add" type extra opens the add form directly, without going through the list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressActivity.class).putExtra("type", "add");
        AddressActivity screen = Robolectric.buildActivity(AddressActivity.class, intent).setup().get();
        View form = top(screen);
        pickRegion(screen, form, "浙江省", "杭州市", "西湖区");
        fill(form, "", "13912345678", "文三路3号");
        form.findViewById(R.id.btn_ok).performClick();
        // The empty-name hint shows as soon as the button is tapped, with no server reply
        // involved.
        assertEquals(screen.getString(R.string.hint_name_input), ShadowToast.getTextOfLatestToast());
        fill(form, "王五", "1391234", "文三路3号");
        form.findViewById(R.id.btn_ok).performClick();
        // The phone refusal is waited for rather than read straight away.
        TestSupport.waitForToast("手机号码格式不正确");
        // Neither refused form reaches the server's list.
        assertEquals(0, book.size());
    }
}
