/*
 * Drives the alarm box detail screen through Robolectric against a freshly opened device database.
 * The tests cover adding a box from the form, adding by smart config, editing with a scanned
 * serial, connecting with login and config sync, and switching push on and off. Helpers start the
 * screen from an intent, fill its fields and click a view. They then poll the main looper until
 * any progress dialog or finish has happened. The helpers share the current screen in a field, so
 * start must run before the field helpers are used.
 */
package com.mm.android.direct.alarm.boxmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.company.NetSDK.CFG_NTP_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginManager;
import com.mm.android.direct.HonViewTouch.R;
import com.mm.android.direct.alarm.AlarmActivity;
import com.mm.android.direct.cctv.devicemanager.CaptureActivity;
import com.mm.core.manager.config.ConfigSdk;
import com.mm.device.AlarmBox;
import com.mm.device.AlarmChannelDao;
import com.mm.device.AlarmPartDao;
import com.mm.device.Device;
import com.mm.device.DeviceDao;
import com.mm.device.DeviceDatabase;
import com.mm.device.PushStore;
import com.mm.net.device.DeviceLoginManager;
import com.mm.request.EventRequest;
import com.mm.request.EventResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AlarmBoxDetailActivityTest {
    private static final String SN = "AB0001PAZ";
    private final Context app = RuntimeEnvironment.getApplication();
    private final DeviceDao dao = DeviceDao.getInstance();
    private AlarmBoxDetailActivity screen;

    @Before
    public void open() {
        // Logged-in devices and library state from an earlier test are dropped before the tables
        // are recreated.
        DeviceLoginManager.getInstance().logoutAll();
        INetSDK.Cleanup();
        DeviceDatabase.getInstance().setContext(app);
        DeviceDatabase.getInstance().openDatabase();
        DeviceDatabase.getInstance().createTables(app, DeviceDatabase.DeviceType.PHONE);
    }

    @After
    public void close() {
        // A null default makes TimeZone fall back to the JVM's own zone, undoing the change made
        // by the connect test.
        TimeZone.setDefault(null);
        DeviceDatabase.getInstance().closeDatabase();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls up to 500 times with 10 ms sleeps, about 5 s in all. It idles the main looper each
        // round so posted callbacks and results get delivered.
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more after the loop, so a timeout fails the test.
        assertTrue(done.call());
    }

    private AlarmBoxDetailActivity start(Intent intent) {
        intent.setClass(app, AlarmBoxDetailActivity.class);
        // setup() runs the activity through create, start and resume. The activity is kept in
        // screen for the edit, fill and error helpers.
        return screen = Robolectric.buildActivity(AlarmBoxDetailActivity.class, intent).setup().get();
    }

    private EditText edit(int id) {
        return (EditText) screen.findViewById(id);
    }

    private void fill(String name, String sn, String pwd) {
        edit(R.id.alarmbox_edit_name).setText(name);
        edit(R.id.alarmbox_edit_serial).setText(sn);
        edit(R.id.alarmbox_edit_password).setText(pwd);
    }

    /** Clicks the view and waits until the progress dialog that the click showed (if any) is gone. */
    private void click(int id) throws Exception {
        // The latest dialog is captured before the click. If it is still the same object
        // afterwards, the click showed no dialog and nothing is awaited.
        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(id).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> progress == before || !progress.isShowing());
    }

    private String error(int id) {
        CharSequence error = edit(id).getError();
        return error == null ? null : error.toString();
    }

    /**
     * Stores a type-2 box whose IP field holds SN. Its uid is derived from the name, so each
     * stored box has a distinct uid.
     */
    private int store(String name, boolean alarm) {
        AlarmBox box = new AlarmBox();
        box.setType(2);
        box.setDeviceName(name);
        box.setIp(SN);
        box.setPort("37777");
        box.setUName("admin");
        box.setPwd("box12345");
        box.setUid("uid-" + name);
        box.setAlarm(alarm);
        dao.addDeviceAndDeviceDetailInfo(box);
        // The database sequence for "devices" gives the id assigned to the row just inserted.
        return DeviceDatabase.getInstance().getSequence("devices");
    }

    /**
     * Action 0 opens an existing box by id; the add flows use action 1.
     */
    private Intent edit(int id, String name) {
        return new Intent().putExtra("action", 0).putExtra("id", id).putExtra("name", name)
                .putExtra("sn", SN).putExtra("type", 0);
    }

    /**
     * The add flow checks its rules in order: empty name, a name with "/", empty serial, then a
     * 34-character password. Each failure sets the error on its own field and keeps the screen
     * open.
     */
    @Test
    public void addByFormFromTheHub() throws Exception {
        AlarmActivity hub = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        hub.findViewById(R.id.alarm_box_add).performClick();
        Intent add = shadowOf(hub).getNextStartedActivity();
        assertEquals(1, add.getIntExtra("action", -1));
        start(add);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.title_right_image).getVisibility());
        assertEquals("admin", edit(R.id.alarmbox_edit_user_name).getText().toString());

        click(R.id.title_right_image);
        assertEquals(app.getString(R.string.dev_msg_name_null), error(R.id.alarmbox_edit_name));
        fill("Hall/1", "", "box12345");
        click(R.id.title_right_image);
        assertEquals(app.getString(R.string.common_name_invalid), error(R.id.alarmbox_edit_name));
        fill("Hall", "", "box12345");
        click(R.id.title_right_image);
        assertEquals(app.getString(R.string.dev_msg_sn_null), error(R.id.alarmbox_edit_serial));
        fill("Hall", "ab0001paz", "0123456789012345678901234567890123");
        click(R.id.title_right_image);
        assertEquals(app.getString(R.string.dev_msg_password_invalid), error(R.id.alarmbox_edit_password));

        // a box with this serial is stored: refused
        int other = store("Other", false);
        fill("Hall", "ab0001paz", "box12345");
        click(R.id.title_right_image);
        assertEquals(app.getString(R.string.dev_msg_dev_exsit), error(R.id.alarmbox_edit_serial));
        dao.deleteDevice(other);

        // With the clashing box removed the same form saves. The new box keeps port 37777, has
        // alarm on and gets 20 push entries. No login is left open for it.
        click(R.id.title_right_image);
        waitFor(() -> screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Device box = dao.getDeviceByIp(SN);
        assertEquals("Hall", box.getDeviceName());
        assertEquals("37777", box.getPort());
        assertTrue(box.isAlarm());
        assertEquals(20, PushStore.getInstance().listByDevice(box.getId()).size());
        assertNull(LoginManager.instance().get(String.valueOf(box.getId())));
        // Idling lets the hub, which is still alive, refresh its list with the new box.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) hub.findViewById(R.id.alarm_box_list);
        assertEquals("Hall", list.getAdapter().getItem(0));
    }

    @Test
    public void addBySmartConfig() throws Exception {
        // Type 5 with a devSN extra hides the serial row and the title save button, so only
        // next_btn saves.
        start(new Intent().putExtra("action", 1).putExtra("type", 5).putExtra("devSN", SN));
        assertEquals(View.GONE, screen.findViewById(R.id.alarmbox_serial_row).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.title_right_image).getVisibility());
        fill("Hall", SN, "box12345");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is reported as disconnected, so the save is refused with a toast and nothing is
        // stored.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, false));
        click(R.id.next_btn);
        assertEquals(app.getString(R.string.smartconfig_msg_no_wifi), ShadowToast.getTextOfLatestToast());
        assertNull(dao.getDeviceByIp(SN));

        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        screen.findViewById(R.id.next_btn).performClick();
        waitFor(() -> screen.isFinishing());
        Device box = dao.getDeviceByIp(SN);
        // The smart config path finishes with result code 101 and the new deviceId extra, rather
        // than RESULT_OK. It also stores 20 channels and 3 parts.
        assertEquals(101, shadowOf(screen).getResultCode());
        assertEquals(box.getId(), shadowOf(screen).getResultIntent().getIntExtra("deviceId", -1));
        assertEquals(20, AlarmChannelDao.getInstance().getChannels(box.getId()).size());
        assertEquals(3, AlarmPartDao.getInstance().getPartsByBox(SN).size());
        assertTrue(dao.getDeviceById(box.getId()).isAlarm());
    }

    @Test
    public void editSaveAndScanSerial() throws Exception {
        int id = store("Hall", false);
        store("Garage", false);
        AlarmActivity hub = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        ListView list = (ListView) hub.findViewById(R.id.alarm_box_list);
        // Row 0 is the first stored box, Hall, whose id the hub must pass on.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = shadowOf(hub).getNextStartedActivity();
        assertEquals(id, open.getIntExtra("id", -1));
        start(open);
        assertEquals("box12345", edit(R.id.alarmbox_edit_password).getText().toString());
        assertFalse(screen.findViewById(R.id.alarmbox_check).isSelected());

        screen.findViewById(R.id.pic_scan).performClick();
        Intent scan = shadowOf(screen).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The scan result is fed back as if CaptureActivity had returned it. The serial field gets
        // only the SN part of the text, in the case it was scanned.
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "{SN:ab0002xyz,DT:box}"));
        assertEquals("ab0002xyz", edit(R.id.alarmbox_edit_serial).getText().toString());

        edit(R.id.alarmbox_edit_name).setText("Garage");
        click(R.id.title_right_image);
        // The name clash with the other stored box is reported on the name field, not the serial
        // field.
        assertEquals(app.getString(R.string.dev_msg_dev_exsit), error(R.id.alarmbox_edit_name));
        edit(R.id.alarmbox_edit_name).setText("Hall 2");
        click(R.id.title_right_image);
        waitFor(() -> screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Device box = dao.getDeviceById(id);
        assertEquals("Hall 2", box.getDeviceName());
        // The scanned serial is stored upper-cased.
        assertEquals("AB0002XYZ", box.getIp());
    }

    @Test
    public void connectLogsInSyncsAndOpensTheAlarmScreen() throws Exception {
        // Fixing the default zone keeps the zone type checked after the sync from depending on the
        // machine running the test.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        start(new Intent().putExtra("action", 1).putExtra("type", 0));
        fill("Hall", SN, "wrong");
        screen.findViewById(R.id.preview_btn).performClick();
        // The wait ends once the latest alert is no longer the progress dialog, meaning the login
        // result dialog has replaced it.
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        // Both format arguments are 4, matching the login error message the screen is expected to
        // show after the failed login.
        assertEquals(String.format(app.getString(R.string.device_add_login_error_count), 4, 4),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A failed login stores nothing.
        assertNull(dao.getDeviceByIp(SN));

        fill("Hall", SN, "box12345");
        screen.findViewById(R.id.preview_btn).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent alarm = shadowOf(screen).getNextStartedActivity();
        Device box = dao.getDeviceByIp(SN);
        assertEquals(AlarmActivity.class.getName(), alarm.getComponent().getClassName());
        assertEquals(box.getId(), alarm.getIntExtra("box_id", -1));
        assertEquals(3, AlarmPartDao.getInstance().getPartsByBox(SN).size());
        assertTrue(box.isAlarm());

        EventRequest request = new EventRequest();
        request.channel = -1;
        request.command = "NTP";
        EventResult result = new EventResult();
        CFG_NTP_INFO ntp = new CFG_NTP_INFO();
        result.config = ntp;
        // A fresh login handle is used to read back the NTP config that the connect wrote to the
        // device.
        long handle = DeviceLoginManager.getInstance().login(box).handle;
        assertTrue(ConfigSdk.getInstance().getConfig(handle, request, result));
        assertTrue(ntp.bEnable);
        assertEquals(13, ntp.emTimeZoneType);

        // the stored password is out of date: the one typed for the preview is kept
        box.setPwd("old");
        // The stored password is made stale before the box is reopened in edit mode (action 0).
        dao.updateDevice(box);
        start(edit(box.getId(), "Hall"));
        fill("Hall", SN, "box12345");
        screen.findViewById(R.id.preview_btn).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // The password typed for the preview overwrites the stored one.
        assertEquals("box12345", dao.getDeviceById(box.getId()).getPwd());
    }

    @Test
    public void pushOnAndOffForASavedBox() throws Exception {
        int id = store("Hall", false);
        start(edit(id, "Hall"));
        View check = screen.findViewById(R.id.alarmbox_check);
        // Each click on the check toggles push. Its selected state changes only after the
        // subscribe or unsubscribe work finishes, hence the wait.
        click(R.id.alarmbox_check);
        waitFor(() -> check.isSelected());
        assertTrue(dao.getDeviceById(id).isAlarm());
        assertEquals(20, PushStore.getInstance().listByDevice(id).size());

        click(R.id.alarmbox_check);
        waitFor(() -> !check.isSelected());
        assertFalse(dao.getDeviceById(id).isAlarm());
        assertEquals(0, PushStore.getInstance().listByDevice(id).size());

        // without a push token nothing changes
        app.getSharedPreferences("demoDevice", Context.MODE_PRIVATE).edit().clear().commit();
        click(R.id.alarmbox_check);
        waitFor(() -> app.getString(R.string.push_subscribe_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(check.isSelected());
    }
}
