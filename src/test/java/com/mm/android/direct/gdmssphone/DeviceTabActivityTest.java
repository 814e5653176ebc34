/*
 * Robolectric tests for the device tab screen opened from the CCTV hub. It has two pages: stored
 * devices and DDNS sign-in. Each test opens the DeviceDatabase singleton before it runs and closes
 * it afterwards. AsyncTask background work runs on the calling thread, so lists are loaded by the
 * time the views are read. The helpers reach into the page currently shown in the view pager and
 * read its list adapter, whose items are maps keyed by column names.
 */
package com.mm.android.direct.gdmssphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;

import com.mm.Component.NameSolution.INameSolution;
import com.mm.android.direct.HonViewTouch.R;
import com.mm.android.direct.cctv.devicemanager.DDNSManagerActivity;
import com.mm.android.direct.cctv.devicemanager.DeviceManagerFragment;
import com.mm.device.Device;
import com.mm.device.DeviceDao;
import com.mm.device.DeviceDatabase;
import com.mm.device.DeviceExtended;
import com.mm.net.device.DeviceLoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DeviceTabActivityTest {

    @Before
    public void openStore() {
        DeviceDatabase.getInstance().setContext(RuntimeEnvironment.getApplication());
        DeviceDatabase.getInstance().openDatabase();
        DeviceDatabase.getInstance().createTables(RuntimeEnvironment.getApplication(), DeviceDatabase.DeviceType.PHONE);
        // Runs each AsyncTask's background part right on the calling thread instead of on a pool.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void closeStore() {
        // Closes the singleton's database so the next test's setup can open it again.
        DeviceDatabase.getInstance().closeDatabase();
    }

    /**
     * Fills the fields the insert needs, with a fixed port and login, and fails the test if the
     * insert is refused.
     */
    private static void addDevice(Device d, int type, String name, String ip, int channels) {
        d.setType(type);
        d.setDeviceName(name);
        d.setIp(ip);
        d.setPort("37777");
        d.setUName("admin");
        d.setPwd("pw");
        d.setChannelCount(channels);
        assertTrue(DeviceDao.getInstance().addDeviceAndDeviceDetailInfo(d));
    }

    /** The device entry of the CCTV hub opens the device tabs. */
    private static DeviceTabActivity openTabs() {
        CCTVMainActivity hub = Robolectric.setupActivity(CCTVMainActivity.class);
        hub.findViewById(R.id.cctv_tab_device).performClick();
        Intent opened = shadowOf(hub).getNextStartedActivity();
        assertEquals(DeviceTabActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(DeviceTabActivity.class, opened).setup().get();
    }

    /** A view of the page shown in the tab container (a page's views are its own namespace). */
    private static View shown(Activity tabs, int id) {
        // Child 0 of the pager is the page on screen. Searching only that page means ids of a
        // hidden page return null.
        return ((ViewGroup) tabs.findViewById(R.id.viewpager)).getChildAt(0).findViewById(id);
    }

    private static Adapter rows(Activity tabs, int listId) {
        return ((ListView) shown(tabs, listId)).getAdapter();
    }

    private static String row(Adapter rows, int i, String key) {
        // Adapter items are maps. The key names a column such as "name", "info" or "sn".
        return ((Map<?, ?>) rows.getItem(i)).get(key).toString();
    }

    private static int background(DeviceTabActivity tabs, int id) {
        // Gives the drawable resource the background was made from, which tells a pressed tab from
        // a normal one.
        return shadowOf(tabs.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void storedDevicesPageListsCctvDevices() {
        // No device: an empty list.
        DeviceTabActivity empty = openTabs();
        // The stored-device page's views run under a DeviceManagerFragment context.
        assertTrue(shown(empty, R.id.device_list).getContext() instanceof DeviceManagerFragment);
        assertEquals(0, rows(empty, R.id.device_list).getCount());

        addDevice(new Device(), 0, "Nvr", "10.1.1.2", 8);
        addDevice(new Device(), 0, "Ipc", "10.1.1.3", 1);
        // Only type 0 devices are listed, so this type 1 entry does not make a third row.
        addDevice(new DeviceExtended(), 1, "Door", "10.1.1.4", 1);
        Adapter rows = rows(openTabs(), R.id.device_list);
        assertEquals(2, rows.getCount());
        assertEquals("Nvr", row(rows, 0, "name"));
        // The info column reads "ip:port, channels: n".
        assertEquals("10.1.1.2:37777, channels: 8", row(rows, 0, "info"));
        assertEquals("Ipc", row(rows, 1, "name"));
    }

    @Test
    public void tabButtonsShowTheSelectedPage() {
        DeviceTabActivity tabs = openTabs();
        // The stored-device tab starts pressed.
        assertEquals(R.drawable.tab_left_pressed, background(tabs, R.id.device_add));
        assertEquals(R.drawable.tab_right_normal, background(tabs, R.id.device_ddns));

        View stored = shown(tabs, R.id.device_list);
        tabs.findViewById(R.id.device_ddns).performClick();
        assertNull(shown(tabs, R.id.device_list));
        assertTrue(shown(tabs, R.id.ddns_login).getContext() instanceof DDNSManagerActivity);
        assertEquals(R.drawable.tab_left_normal, background(tabs, R.id.device_add));
        assertEquals(R.drawable.tab_right_pressed, background(tabs, R.id.device_ddns));

        tabs.findViewById(R.id.device_add).performClick();
        // Going back shows the very same view instance, so the page is kept rather than rebuilt.
        assertSame(stored, shown(tabs, R.id.device_list));
        assertNull(shown(tabs, R.id.ddns_login));
        assertEquals(R.drawable.tab_left_pressed, background(tabs, R.id.device_add));
        assertEquals(R.drawable.tab_right_normal, background(tabs, R.id.device_ddns));
    }

    private static void signIn(Activity ddns, String user, String password) {
        ((EditText) ddns.findViewById(R.id.ddns_user_edit)).setText(user);
        ((EditText) ddns.findViewById(R.id.ddns_password_edit)).setText(password);
        ddns.findViewById(R.id.ddns_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean logined(Context c) {
        // The signed-in state is the ddnsLogined flag in dss_config, false when absent.
        return c.getSharedPreferences("dss_config", Context.MODE_PRIVATE).getBoolean("ddnsLogined", false);
    }

    @Test
    public void ddnsSignInListsTheAccountsDevices() {
        String domain = DeviceLoginManager.ddnsDomainMain;
        // Registers three entries through AddDevsequence: two under "anna" with one password and
        // one under "ben" with another.
        INameSolution.instance().AddDevsequence(domain, "anna", "secret1", "Shop", "SN-A1");
        INameSolution.instance().AddDevsequence(domain, "anna", "secret1", "Home", "SN-A2");
        INameSolution.instance().AddDevsequence(domain, "ben", "other22", "Office", "SN-B1");
        DeviceTabActivity tabs = openTabs();
        tabs.findViewById(R.id.device_ddns).performClick();
        Activity ddns = (Activity) shown(tabs, R.id.ddns_login).getContext();

        // An empty password is caught before any sign-in, with the input-empty toast.
        signIn(ddns, "anna", "");
        assertEquals(ddns.getString(R.string.ddns_input_empty), ShadowToast.getTextOfLatestToast());
        signIn(ddns, "anna", "wrong");
        assertEquals(ddns.getString(R.string.ddns_login_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(logined(ddns));

        signIn(ddns, "anna", "secret1");
        Adapter rows = rows(tabs, R.id.ddns_device_list);
        // Only anna's two entries are listed, in the order they were registered.
        assertEquals(2, rows.getCount());
        assertEquals("Shop", row(rows, 0, "name"));
        assertEquals("SN-A2", row(rows, 1, "sn"));
        assertTrue(logined(ddns));

        signIn(ddns, "ben", "secret1");
        // A failed sign-in empties the same adapter and clears the signed-in flag.
        assertEquals(0, rows.getCount());
        assertFalse(logined(ddns));
    }
}
