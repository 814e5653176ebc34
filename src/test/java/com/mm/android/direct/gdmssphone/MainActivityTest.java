/*
 * Robolectric tests for the main screen's routing. launch builds MainActivity from an intent whose
 * extras come as name/value pairs, and assertOpened checks that exactly one given hub was started.
 * pressBack sends a full Back key press, and assertExits turns System.exit into an exception by
 * installing a SecurityManager for the length of the action. The first test covers the four tiles,
 * the exit confirmation and the logout on exit. The second covers push and Position launches, and
 * the app password that a push launch must pass first. MyApplicationTest reuses pressBack and
 * assertExits.
 */
package com.mm.android.direct.gdmssphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.mm.Component.Login.LoginManager;
import com.mm.android.direct.HonViewTouch.R;
import com.mm.android.direct.alarm.AlarmActivity;
import com.mm.android.direct.door.DoorActivity;
import com.mm.android.direct.more.MoreActivity;
import com.mm.android.direct.more.MoreFragment;
import com.mm.config.crypto.ComponentManager;
import com.mm.device.Device;
import com.mm.device.DeviceDao;
import com.mm.device.DeviceExtended;
import com.mm.device.MessageDao;
import com.mm.net.device.DeviceLoginManager;
import com.mm.net.device.DeviceLoginManagerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Takes extras as name/value pairs. "type" is stored as boolean true whatever value follows
     * it, "source" is parsed to an int, and any other name is stored as a string. For example,
     * launch("type", "", "msg", "BOX01::Alarm", "source", "10") gives type=true,
     * msg="BOX01::Alarm" and source=10. With no arguments the intent carries no extras.
     */
    static MainActivity launch(String... extras) {
        Intent intent = new Intent();
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i].equals("type")) {
                intent.putExtra("type", true);
            } else if (extras[i].equals("source")) {
                intent.putExtra("source", Integer.parseInt(extras[i + 1]));
            } else {
                intent.putExtra(extras[i], extras[i + 1]);
            }
        }
        // setup() drives the activity through create, start and resume, so any hub it starts on
        // launch is already queued when this returns.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Passes only when exactly one activity was started and it is the given hub.
     */
    static void assertOpened(Activity from, Class<?> hub) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A missing start is compared as null, so the failure names the expected hub instead of
        // throwing a NullPointerException.
        assertEquals(hub.getName(), intent == null ? null : intent.getComponent().getClassName());
        // A second queued start, such as one from a double click, fails here.
        assertNull(shadowOf(from).getNextStartedActivity());
    }

    /** Back as the user presses it: the key goes down and up. */
    static void pressBack(Activity screen) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Runs the action and checks that it ends the process. */
    static void assertExits(Runnable action) {
        // checkPermission allows everything, so the test can still run and later remove this
        // manager. Only checkExit throws, which turns System.exit into an exception that stops the
        // action.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit");
            }
        });
        try {
            action.run();
            // Runs work posted to the main thread, for the case where the exit happens in a posted
            // task rather than in the click itself.
            shadowOf(Looper.getMainLooper()).idle();
            // fail throws AssertionError, which the catch below does not take, so a run that never
            // exits fails the test.
            fail("the app did not exit");
        } catch (SecurityException e) {
            // Tells an exit apart from any other SecurityException.
            assertEquals("exit", e.getMessage());
        } finally {
            // Removed in every case, so later tests in the same JVM can exit or install their own
            // manager.
            System.setSecurityManager(null);
        }
    }

    @Test
    public void tilesOpenTheHubsAndBackAsksBeforeExiting() throws Exception {
        MainActivity main = launch();
        int[] tiles = {R.id.cctv_module_area, R.id.door_module_area, R.id.alarm_module_area, R.id.main_more};
        Class<?>[] hubs = {CCTVMainActivity.class, DoorActivity.class, AlarmActivity.class, MoreActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            // Each tile is clicked twice, and assertOpened allows only one start, so the second
            // click must be ignored. The pause keeps one tile's clicks from suppressing the next
            // tile's.
            Thread.sleep(600);
            main.findViewById(tiles[i]).performClick();
            main.findViewById(tiles[i]).performClick();
            assertOpened(main, hubs[i]);
        }
        // The CCTV hub, built on its own, must show MoreFragment in its content area with the help
        // entry present.
        CCTVMainActivity cctv = Robolectric.buildActivity(CCTVMainActivity.class).setup().get();
        assertTrue(cctv.getFragmentManager().findFragmentById(R.id.cctv_content) instanceof MoreFragment);
        assertNotNull(cctv.findViewById(R.id.more_help));

        // Logs in a device with id 1 so the exit below has a session to end; the last assertion
        // checks that the login manager no longer holds it under "1".
        DeviceLoginManager.getInstance().login(DeviceLoginManagerTest.device(1, 37777, "admin123"));
        pressBack(main);
        // Back does not finish at once; it shows a confirmation with the exit message.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.common_msg_exit_app), shadowOf(ask).getMessage().toString());
        // The negative button keeps the app running: the dialog closes and the activity is not
        // finishing.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ask.isShowing() || main.isFinishing());

        // A second Back shows a new dialog, and confirming it must both finish the activity and
        // call System.exit.
        pressBack(main);
        assertExits(new Runnable() {
            @Override
            public void run() {
                ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
        });
        assertTrue(main.isFinishing());
        assertNull(LoginManager.instance().get("1"));
    }

    @Test
    public void pushAndPositionLaunchesReachTheirHubBehindTheAppPassword() throws Exception {
        // Stores a door station of type 1 whose uid matches the serial that opens the broadcast
        // message.
        Device door = new DeviceExtended();
        door.setType(1);
        door.setDeviceName("Front door");
        door.setIp("VTO01");
        door.setPort("37777");
        door.setPwd("x");
        door.setUid("uid-VTO01");
        DeviceDao.getInstance().addDeviceAndDeviceDetailInfo(door);
        // the push service's delivery for the station is its event; a CCTV push records none
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("message", "uid-VTO01::0::CallNoAnswered::2024-05-01 09:00:00::21::1"));
        // Lets the broadcast receiver run before the launches below.
        shadowOf(Looper.getMainLooper()).idle();

        // The source extra picks the hub: 7 opens CCTV, 10 opens Alarm and 8 opens Door, each from
        // a msg of serial and event joined by "::".
        assertOpened(launch("type", "", "msg", "CAM01::VideoMotion", "source", "7"), CCTVMainActivity.class);
        assertTrue(MessageDao.getInstance().getMessagesBySn("CAM01").isEmpty());
        assertOpened(launch("type", "", "msg", "BOX01::Alarm", "source", "10"), AlarmActivity.class);
        MainActivity main = launch("type", "", "msg", "VTO01::Call", "source", "8");
        // The intent is taken directly because its extras are checked; the door hub receives the
        // msg unchanged.
        Intent toDoor = shadowOf(main).getNextStartedActivity();
        assertEquals("VTO01::Call", toDoor.getStringExtra("msg"));
        // the push extras are used once
        assertNull(main.getIntent().getStringExtra("msg"));
        // The door hub built from that intent must list the station by name with an event count of
        // 2 on its first row.
        DoorActivity doors = Robolectric.buildActivity(DoorActivity.class, toDoor).setup().get();
        String row = (String) ((ListView) doors.findViewById(R.id.door_list)).getItemAtPosition(0);
        assertTrue(row, row.startsWith("Front door (2 events)\n"));

        // Position names the hub by word; MAIN starts nothing and stays on the main screen.
        assertOpened(launch("Position", "CCTV"), CCTVMainActivity.class);
        assertOpened(launch("Position", "DOOR"), DoorActivity.class);
        assertOpened(launch("Position", "ALARM"), AlarmActivity.class);
        assertNull(shadowOf(launch("Position", "MAIN")).getNextStartedActivity());

        // Turns on the app password by storing the encrypted password plus isOpen=1 in the
        // dss_password preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("dss_password", Context.MODE_PRIVATE).edit()
                .putString("password", ComponentManager.encrypt("YOUR_AES_KEY", "246810")).putInt("isOpen", 1).commit();
        main = launch("type", "", "msg", "BOX01::Alarm", "source", "10");
        // With the password on, a push launch first starts DialogActivity for a result.
        // assertOpened then finds only the dialog in the plain start queue, with no hub started
        // yet.
        Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;
        assertOpened(main, DialogActivity.class);
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, ask).setup().get();
        EditText password = dialog.findViewById(R.id.enter_password_edit);
        password.setText("123456");
        dialog.findViewById(R.id.group_confirm).performClick();
        // A wrong password leaves the dialog open; the stored one, 246810, closes it.
        assertFalse(dialog.isFinishing());
        password.setText("246810");
        dialog.findViewById(R.id.group_confirm).performClick();
        assertTrue(dialog.isFinishing());
        // Delivers the dialog's result code and data to the main screen, as Android would on
        // return. Only then does it open the alarm hub that the push asked for.
        shadowOf(main).receiveResult(ask, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        assertOpened(main, AlarmActivity.class);
        // verified once: the next push goes straight through
        assertOpened(launch("type", "", "msg", "CAM01::VideoMotion", "source", "7"), CCTVMainActivity.class);
    }
}
