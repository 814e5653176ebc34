/*
 * Exercises the push screens end to end through Robolectric. It covers per-device push settings
 * and re-push from the device list, then receiving, filtering, reading and deleting pushed
 * messages, then the full-screen face picture. Devices are stored through DeviceDao with passwords
 * that make their logins succeed or fail. Messages arrive as broadcast intents. Screens are
 * reached by taking each started intent from the previous activity and building it by hand, since
 * Robolectric starts no activity by itself. Results are handed back the same way with
 * receiveResult.
 */
package com.mm.android.direct.cctv.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.company.NetSDK.INetSDK;
import com.mm.android.direct.HonViewTouch.R;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.device.ChannelDao;
import com.mm.device.Device;
import com.mm.device.DeviceDao;
import com.mm.device.DeviceDatabase;
import com.mm.model.PushParams;
import com.mm.net.device.DeviceLoginManager;
import com.mm.net.device.DeviceLoginManagerTest;
import com.mm.push.notification.MobilePusherManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PushScreensTest {
    private Context app;

    /** The store is the one the app opened at its start; the devices are the SDK stand-in's. */
    @Before
    public void reset() {
        // Logged-in devices and library state from an earlier test are dropped; the device store
        // itself is kept.
        app = RuntimeEnvironment.getApplication();
        DeviceLoginManager.getInstance().logoutAll();
        INetSDK.Cleanup();
    }

    /**
     * Each device gets a uid built from its name, which push messages use to find it. It has two
     * channels, which is why later channel lists read [0, 1].
     */
    private static int addDevice(String name, int port, String pwd) {
        Device d = DeviceLoginManagerTest.device(0, port, pwd);
        d.setDeviceName(name);
        d.setUid("uid-" + name);
        d.setChannelCount(2);
        DeviceDao.getInstance().addDeviceAndDeviceDetailInfo(d);
        return DeviceDatabase.getInstance().getSequence("devices");
    }

    /**
     * Unlike a plain poll, this idles the looper once more after the loop. Work posted by the last
     * round therefore runs before the final check, and fail gives a clear timeout message.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!done.call()) {
            fail("timed out");
        }
    }

    private static View row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row from its current data. This works
        // even though the list was never laid out.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static <T extends Activity> ActivityController<T> start(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The class is checked first, so a test fails at the hop where the wrong screen was
        // started.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        return start(from, type).get();
    }

    /** The CCTV hub and the screen behind one of its entries. */
    private static <T extends Activity> ActivityController<T> entry(int id, Class<T> type) {
        // External storage is reported as mounted before the hub is created.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CCTVMainActivity hub = Robolectric.setupActivity(CCTVMainActivity.class);
        hub.findViewById(id).performClick();
        return start(hub, type);
    }

    private void push(String message) {
        // The message travels as an extra on the C2DM receive action. Idling runs the receiver and
        // any screen updates it posts.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", message));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Toggles rows by child index, saves, and waits for the screen to finish. In these tests, 129
     * follows a save that leaves some type on, and 130 one that turns every type off.
     */
    private PushConfigActivity saveConfig(PushConfigActivity config, int resultCode, int... toggles) throws Exception {
        android.view.ViewGroup types = config.findViewById(R.id.push_config_types);
        for (int i : toggles) {
            types.getChildAt(i).performClick();
        }
        config.findViewById(R.id.push_config_save).performClick();
        await(config::isFinishing);
        assertEquals(resultCode, shadowOf(config).getResultCode());
        return config;
    }

    private PushConfigActivity openConfig(DevicePushActivity list, ListView devices, int position) throws Exception {
        devices.performItemClick(row(devices, position), position, position);
        // A one-element array holds the intent because the lambda can only capture effectively
        // final variables.
        final Intent[] config = new Intent[1];
        await(() -> {
            // Each call takes the next recorded for-result start, so starts with other request
            // codes are passed over while polling.
            ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
            if (started != null && started.requestCode == 0) {
                config[0] = started.intent;
            }
            return config[0] != null;
        });
        assertEquals(PushConfigActivity.class.getName(), config[0].getComponent().getClassName());
        return Robolectric.buildActivity(PushConfigActivity.class, config[0]).setup().get();
    }

    @Test
    public void subscribeDevicesAndRepush() throws Exception {
        int cam = addDevice("Cam", 37777, "admin123");
        addDevice("Vto", 37778, "wrong");
        Intent intent = new Intent(app, PushConfigActivity.class).putExtra("deviceId", cam).putExtra("name", "Cam");
        PushConfigActivity config = Robolectric.buildActivity(PushConfigActivity.class, intent).setup().get();
        android.view.ViewGroup types = config.findViewById(R.id.push_config_types);
        // Four event types are listed before any device-specific ones.
        assertEquals(4, types.getChildCount());
        assertEquals("Face detection", text(types.getChildAt(1), R.id.push_config_type_name));
        // The schedule stays hidden when the screen is built directly. It shows when the screen is
        // opened from the device list.
        assertEquals(View.GONE, config.findViewById(R.id.push_config_schedule).getVisibility());
        saveConfig(config, 129, 0, 1);

        // first open: the subscribed device waits to be pushed again
        DevicePushActivity list = entry(R.id.cctv_tab_push_config, DevicePushActivity.class).get();
        ListView devices = list.findViewById(R.id.device_listview);
        assertEquals("Push needs renewing: tap the re-push button.", text(row(devices, 0), R.id.device_push_prompt));
        assertEquals(View.VISIBLE, row(devices, 0).findViewById(R.id.device_push_prompt).getVisibility());
        assertEquals("Off", text(row(devices, 1), R.id.device_push_state));
        assertEquals(View.VISIBLE, list.findViewById(R.id.title_right_image).getVisibility());

        // a wrong password: the error, no settings screen
        devices.performItemClick(row(devices, 1), 1, 1);
        await(() -> "Wrong password.".equals(ShadowToast.getTextOfLatestToast()));
        // A failed login opens no settings screen.
        assertEquals(null, shadowOf(list).getNextStartedActivity());

        // every type off switches push off; then motion on again
        config = openConfig(list, devices, 0);
        assertEquals(cam, config.getIntent().getIntExtra("deviceId", -1));
        assertEquals(View.VISIBLE, config.findViewById(R.id.push_config_schedule).getVisibility());
        types = config.findViewById(R.id.push_config_types);
        assertTrue(types.getChildAt(0).findViewById(R.id.push_config_type_check).isSelected());
        saveConfig(config, 130, 0, 1);
        // The result is handed back by hand so the list applies it. After that the row reads "Off"
        // and the device has no channel map.
        shadowOf(list).receiveResult(config.getIntent(), 130, shadowOf(config).getResultIntent());
        assertEquals("Off", text(row(devices, 0), R.id.device_push_state));
        assertTrue(PushManager.getInstance().getChannelMap(cam).isEmpty());

        // the device's two alarm inputs are offered after the video types
        config = openConfig(list, devices, 0);
        types = config.findViewById(R.id.push_config_types);
        // Index 4, the first row after the four video types, is the alarm input row.
        assertEquals("Alarm input", text(types.getChildAt(4), R.id.push_config_type_name));
        saveConfig(config, 129, 0, 4);
        shadowOf(list).receiveResult(config.getIntent(), 129, new Intent().putExtra("deviceId", cam));
        assertEquals(View.GONE, row(devices, 0).findViewById(R.id.device_push_state).getVisibility());
        // Motion and the alarm input both cover both of the device's channels, 0 and 1.
        assertEquals(new ArrayList<Integer>(Arrays.asList(0, 1)), PushManager.getInstance().getChannelMap(cam).get("VideoMotion"));
        assertEquals(new ArrayList<Integer>(Arrays.asList(0, 1)), PushManager.getInstance().getChannelMap(cam).get("AlarmLocal"));

        // The title button re-pushes pending devices. Afterwards the row reads "Push on" and no
        // ids are left pending.
        list.findViewById(R.id.title_right_image).performClick();
        final ListView shown = devices;
        await(() -> "Push on".equals(text(row(shown, 0), R.id.device_push_prompt)));
        assertTrue(PushManager.getInstance().getPendingIds(app).isEmpty());
        // the device holds the alarm inputs and the event schedule (all day, every day) with the phone's registration
        JSONObject kept = subscription();
        assertTrue(kept.getJSONArray("Subscribes").toString(), kept.getJSONArray("Subscribes").toString().contains("\"Code\":\"AlarmLocal\""));
        assertTrue(kept.getBoolean("TimeEnable"));
        // Index 6 is the seventh day's first time section.
        assertEquals("1 00:00:00-23:59:59", kept.getJSONArray("TimeSection").getJSONArray(6).getString(0));
        assertTrue(registered());
    }

    /** The subscription that the first simulated device keeps. */
    private static JSONObject subscription() throws Exception {
        // The device table is a private static JSON array, read by reflection. The subscription is
        // the first entry under the first device's MobilePushNotification key.
        Field devices = INetSDK.class.getDeclaredField("devices");
        devices.setAccessible(true);
        JSONObject table = ((JSONArray) devices.get(null)).getJSONObject(0).getJSONObject("config").getJSONObject("MobilePushNotification");
        return table.getJSONObject(table.keys().next());
    }

    private boolean registered() {
        PushParams params = new PushParams();
        params.registerId = PushManager.getInstance().getDeviceToken(app);
        params.appId = "com_mm_android_direct_HonViewTouch";
        Device device = DeviceDao.getInstance().getDeviceByUid("uid-Cam");
        // Deleting the notification succeeds only if the device holds a registration with this
        // token and app id.
        return MobilePusherManager.getInstance().deleteNotification(
                DeviceLoginManager.getInstance().login(device).handle, params);
    }

    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void filter(Activity messages, int position) {
        messages.findViewById(R.id.title_center_parent).performClick();
        // The filter choices are the content of the latest popup. In the test, 0 lists all types,
        // 2 only motion detection and 3 only video loss.
        ListView types = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        types.performItemClick(null, position, position);
    }

    @Test
    public void receiveFilterOpenAndDeleteMessages() throws Exception {
        addDevice("Cam", 37777, "admin123");
        int gone = addDevice("Gone", 37778, "vto2468");
        push("uid-Cam::0::VideoMotion::2024-05-01 09:00:00::11::1");
        push("uid-Cam::1::FaceDetection::2024-05-01 10:00:00::12::1");
        push("uid-Cam::0::VideoLoss::2024-05-01 11:00:00::13::0");
        push("uid-Nobody::0::VideoMotion::2024-05-01 11:30:00::14::1");
        push("uid-Gone::0::VideoMotion::2024-05-01 11:40:00::15::1");
        DeviceDao.getInstance().deleteDevice(gone);

        ActivityController<PushMessageActivity> screen = entry(R.id.cctv_tab_push_message, PushMessageActivity.class);
        PushMessageActivity messages = screen.get();
        ListView list = messages.findViewById(R.id.device_listview);
        // Messages for an unknown uid and for the deleted device are not listed, so three of the
        // five remain.
        assertEquals(3, list.getAdapter().getCount());
        push("uid-Cam::1::VideoMotion::2024-05-01 12:00:00::16::1");
        // A push that arrives while the screen is open is added to the list at once.
        assertEquals(4, list.getAdapter().getCount());
        String[] newestFirst = {"Motion detection", "Video loss", "Face detection", "Motion detection"};
        for (int i = 0; i < 4; i++) {
            assertEquals(newestFirst[i], text(row(list, i), R.id.push_type_name));
        }
        // Channel index 1 is shown as "Channel 2", and the time is shown without the year.
        assertEquals("Cam - Channel 2", text(row(list, 0), R.id.push_device));
        assertEquals("05-01 12:00:00", text(row(list, 0), R.id.push_time));

        filter(messages, 2);
        assertEquals("Motion detection", ((TextView) messages.findViewById(R.id.title_center)).getText().toString());
        assertEquals(2, list.getAdapter().getCount());
        filter(messages, 3);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Video loss", text(row(list, 0), R.id.push_type_name));

        // push type 0 needs 30 MB free: none here
        list.performItemClick(row(list, 0), 0, 0);
        assertEquals("Not enough free storage.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(messages).getNextStartedActivity());

        filter(messages, 0);
        // Unread rows are black. Opening the message and cycling pause and resume redraws that row
        // in grey.
        assertEquals(Color.BLACK, ((TextView) row(list, 0).findViewById(R.id.push_device)).getCurrentTextColor());
        list.performItemClick(row(list, 0), 0, 0);
        PushEventsTabActivity event = next(messages, PushEventsTabActivity.class);
        assertEquals("Cam - Channel 2", text(event.getWindow().getDecorView(), R.id.push_event_device));
        screen.pause().resume();
        assertEquals(Color.rgb(127, 127, 127), ((TextView) row(list, 0).findViewById(R.id.push_device)).getCurrentTextColor());

        // Long-pressing row 1 and confirming removes the second newest message; the face detection
        // message moves up into its place.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), 1, 1);
        confirm();
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Face detection", text(row(list, 1), R.id.push_type_name));

        messages.findViewById(R.id.title_right_image).performClick();
        confirm();
        final ListAdapter adapter = list.getAdapter();
        await(() -> adapter.getCount() == 0);
        // Pressing delete-all with nothing left shows a toast instead of a dialog.
        messages.findViewById(R.id.title_right_image).performClick();
        assertEquals("No messages.", ShadowToast.getTextOfLatestToast());
        assertTrue(PushManager.getInstance(app).getMessages("all").isEmpty());

        // opened while no CCTV hub exists, the filter still opens and closes
        CCTVMainActivity.instance = null;
        filter(Robolectric.setupActivity(PushMessageActivity.class), 2);
    }

    @Test
    public void facePictureFullScreen() throws Exception {
        // the pictures load in turn on the main thread: the list's row first, so the event shows the kept one
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ChannelDao.getInstance().createChannelNames(addDevice("Cam", 37777, "admin123"), 2, "Cam");
        push("uid-Cam::0::FaceDetection::2024-05-01 10:00:00::12::1");
        // the notification's launch, forwarded by the main screen to the hub
        Intent launch = new Intent(app, CCTVMainActivity.class).putExtra("type", true).putExtra("pushType", 1)
                .putExtra("msg", PushManager.getInstance(app).getMessages("all").get(0));
        // The hub started with this launch intent forwards to the message list, which opens the
        // event.
        CCTVMainActivity hub = Robolectric.buildActivity(CCTVMainActivity.class, launch).setup().get();
        PushMessageActivity messages = next(hub, PushMessageActivity.class);
        PushEventsTabActivity event = next(messages, PushEventsTabActivity.class);
        final ImageView picture = event.findViewById(R.id.push_event_picture);
        // the device's picture (120x160) in place of the placeholder, kept with its thumbnail
        final File kept = new File(app.getExternalFilesDir(null), "faceImage/12/20240501100000.jpg");
        // The wait needs both the loaded picture at its 120 px width and the thumbnail written
        // next to the saved file.
        await(() -> ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 120
                && new File(kept.getParent(), "20240501100000thumb.jpg").exists());

        picture.performClick();
        FacePictureActivity full = next(event, FacePictureActivity.class);
        assertEquals(kept.getPath(), full.getIntent().getStringExtra("PicPath"));
        View gesture = full.findViewById(R.id.gesture);
        assertNotNull(((ImageView) gesture).getDrawable());
        // A tap on the parent leaves the full screen open; a tap on the image itself closes it.
        full.findViewById(R.id.gesture_parent).performClick();
        assertFalse(full.isFinishing());
        gesture.performClick();
        assertTrue(full.isFinishing());
    }
}
