/*
 * Runs six BackgroundTask subclasses end to end against devices from DeviceLoginManagerTest.device
 * and checks what each callback receives and what each leaves behind. The run method executes a
 * task and polls the main looper until exactly one result is recorded. Every callback calls got,
 * which checks that it runs on the main thread and stores the values it was given. Before each
 * test all logins are dropped and INetSDK is cleaned up. Within the test the order matters: the
 * removal changes the later list, and the rename changes the later register info.
 */
package com.mm.control.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static com.mm.net.device.DeviceLoginManagerTest.device;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_OUT_GET_SMART_LOCK_REGISTER_INFO;
import com.company.NetSDK.NET_WIRELESS_DEVICE_INFO;
import com.mm.control.core.base.BackgroundTask;
import com.mm.core.manager.config.ConfigSdk;
import com.mm.device.Device;
import com.mm.net.device.DeviceLoginManager;
import com.mm.request.EventRequest;
import com.mm.request.EventResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ControlTasksTest {
    /**
     * The list callback later reports 7 as its id for this device.
     */
    private final Device box = device(7, 37777, "admin123");
    /**
     * Holds one entry per finished task; run clears it before each execution.
     */
    private final List<Object> results = new ArrayList<Object>();

    /** Runs the task and returns what its callback got, called on the main thread. */
    private Object run(BackgroundTask task) throws InterruptedException {
        results.clear();
        task.execute();
        // Waits for up to 500 × 10 ms, idling the main looper so the task's result is delivered
        // there.
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one result is required, so a callback that fires twice, or never, fails the
        // test.
        assertEquals(1, results.size());
        return results.get(0);
    }

    private void got(Object... values) {
        assertSame(Looper.getMainLooper().getThread(), Thread.currentThread());
        // A lone value is stored as itself so callers can compare boxed ints directly; several
        // values are stored as their Object[] so asserts can index them.
        results.add(values.length == 1 ? values[0] : values);
    }

    private List<String> names(NET_OUT_GET_SMART_LOCK_REGISTER_INFO info) {
        List<String> names = new ArrayList<String>();
        for (NET_OUT_GET_SMART_LOCK_REGISTER_INFO.NET_SMART_LOCK_REGISTER_INFO user : info.stuRegisterInfo) {
            // trim drops the space and NUL padding around the name in its buffer.
            names.add(new String(user.szName).trim());
        }
        return names;
    }

    private final SmartLockRegisterInfoTask.RegisterInfoCallback infoCallback = new SmartLockRegisterInfoTask.RegisterInfoCallback() {
        @Override
        public void onResult(int result, NET_OUT_GET_SMART_LOCK_REGISTER_INFO registerInfo) {
            got(result, names(registerInfo));
        }
    };

    @Before
    public void reset() {
        // Logging out every device and cleaning up the SDK keeps a login or SDK state from one
        // test from carrying into the next.
        DeviceLoginManager.getInstance().logoutAll();
        INetSDK.Cleanup();
    }

    @Test
    public void sixTasksEndToEnd() throws Exception {
        AlarmClearTask.AlarmClearCallback clear = new AlarmClearTask.AlarmClearCallback() {
            @Override
            public void onResult(int result) {
                got(result);
            }
        };
        assertEquals(0, run(new AlarmClearTask(box, clear)));
        // a device without an alarm bell fails the second request
        assertNotEquals(0, run(new AlarmClearTask(device(8, 37778, "vto2468"), clear)));
        // a failed login hands on its error code
        assertEquals(-2147483548, run(new AlarmClearTask(device(9, 37778, "wrong"), clear)));

        AlarmTask.AlarmCallback alarm = new AlarmTask.AlarmCallback() {
            @Override
            public void onResult(int result, Object payload) {
                got(result, payload);
            }
        };
        CFG_ALARMIN_INFO input = new CFG_ALARMIN_INFO();
        input.bEnable = true;
        input.nAlarmType = 1;
        // The alarm callback gets {result, payload}; success is 0, and the payload equals the
        // config that was written.
        Object[] alarmResult = (Object[]) run(new AlarmTask(box, 2, input, alarm));
        assertArrayEquals(new Object[]{0, input}, alarmResult);
        EventRequest request = new EventRequest();
        request.channel = 2;
        request.command = "Alarm";
        EventResult read = new EventResult();
        CFG_ALARMIN_INFO stored = new CFG_ALARMIN_INFO();
        read.config = stored;
        // Reading the alarm config back through ConfigSdk with the login handle shows the write
        // reached the device, not just the callback.
        ConfigSdk.getInstance().getConfig(DeviceLoginManager.getInstance().login(box).handle, request, read);
        assertEquals(true, stored.bEnable);
        assertEquals(1, stored.nAlarmType);
        // Channel 9 gives a non-zero result where channel 2 succeeded.
        assertNotEquals(0, ((Object[]) run(new AlarmTask(box, 9, input, alarm)))[0]);

        WirelessDeviceListTask.WirelessDeviceListCallback list = new WirelessDeviceListTask.WirelessDeviceListCallback() {
            @Override
            public void onResult(int result, int id, List<NET_WIRELESS_DEVICE_INFO> devices) {
                List<String> serials = new ArrayList<String>();
                for (NET_WIRELESS_DEVICE_INFO info : devices) {
                    serials.add(new String(info.szSerialNumber).trim());
                }
                got(result, id, serials);
            }
        };
        // The result array is {result, id, serials}; this device lists 25 wireless devices, the
        // last being WS0025.
        Object[] listed = (Object[]) run(new WirelessDeviceListTask(box, list));
        assertEquals(0, listed[0]);
        assertEquals(7, listed[1]);
        assertEquals(25, ((List<?>) listed[2]).size());
        assertEquals("WS0025", ((List<?>) listed[2]).get(24));

        LowRateWpanRemoveTask.RemoveCallback remove = new LowRateWpanRemoveTask.RemoveCallback() {
            @Override
            public void onResult(int result) {
                got(result);
            }
        };
        // The first removal of WS0007 succeeds; the second fails because that serial is already
        // gone.
        assertEquals(0, run(new LowRateWpanRemoveTask(box, "WS0007", remove)));
        assertNotEquals(0, run(new LowRateWpanRemoveTask(box, "WS0007", remove)));
        List<?> left = (List<?>) ((Object[]) run(new WirelessDeviceListTask(box, list)))[2];
        // With WS0007 removed the list drops to 24, and index 6, which held WS0007, now holds
        // WS0008.
        assertEquals(24, left.size());
        assertEquals("WS0008", left.get(6));

        // This task reports 1 on success rather than 0, and lists the lock's users in order.
        Object[] users = (Object[]) run(new SmartLockRegisterInfoTask(box, infoCallback, "LOCK0001"));
        assertEquals(1, users[0]);
        assertEquals("[Alice, Bob, Carol]", users[1].toString());
        SmartLockUsernameTask.UsernameCallback rename = new SmartLockUsernameTask.UsernameCallback() {
            @Override
            public void onResult(int result, String name, String userId, String sn) {
                got(result, name, userId, sn);
            }
        };
        // Renaming user "2" changes the second name, Bob, to Dave; the callback echoes the result,
        // name, user id and serial.
        assertArrayEquals(new Object[]{1, "Dave", "2", "LOCK0001"}, (Object[]) run(new SmartLockUsernameTask(box, rename, "LOCK0001", "Dave", "2")));
        // An unknown user id gives -1.
        assertEquals(-1, ((Object[]) run(new SmartLockUsernameTask(box, rename, "LOCK0001", "Eve", "9")))[0]);
        assertEquals("[Alice, Dave, Carol]", ((Object[]) run(new SmartLockRegisterInfoTask(box, infoCallback, "LOCK0001")))[1].toString());
        // An unknown lock serial also gives -1.
        assertEquals(-1, ((Object[]) run(new SmartLockRegisterInfoTask(box, infoCallback, "LOCK0404")))[0]);
    }
}
