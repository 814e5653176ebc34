/*
 * Tests the DeviceLoginManager singleton against the simulated INetSDK devices. Wrong passwords
 * count down the tries left, and a repeat login of a logged-in device id returns the same handle.
 * logout and logoutAll end sessions. A handle counts as live when loggedIn can read its NTP config
 * through ConfigSdk. The device helper is also imported by other tests to build their logins.
 */
package com.mm.net.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.company.NetSDK.CFG_NTP_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.core.manager.config.ConfigSdk;
import com.mm.device.Device;
import com.mm.request.EventRequest;
import com.mm.request.EventResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceLoginManagerTest {

    /**
     * Builds a device at the loopback address with user "admin". The port chooses which simulated
     * device answers, since INetSDK matches devices on address and port.
     */
    public static Device device(int id, int port, String pwd) {
        Device device = new Device();
        device.setId(id);
        device.setIp("127.0.0.1");
        device.setPort(String.valueOf(port));
        device.setUName("admin");
        device.setPwd(pwd);
        return device;
    }

    /** Reads the NTP config, which works only while the handle is logged in. */
    static boolean loggedIn(LoginHandle handle) {
        EventRequest request = new EventRequest();
        // NTP is a device-wide config, so it is read on channel -1.
        request.channel = -1;
        request.command = "NTP";
        EventResult result = new EventResult();
        result.config = new CFG_NTP_INFO();
        return ConfigSdk.getInstance().getConfig(handle.handle, request, result);
    }

    @Before
    public void reset() {
        // Logging out first and then cleaning up the SDK drops every session and the loaded device
        // data. Used tries and handles from an earlier test therefore don't carry into the next
        // one.
        DeviceLoginManager.getInstance().logoutAll();
        INetSDK.Cleanup();
    }

    @Test
    public void loginWithRightAndWrongPasswordAndLogout() {
        DeviceLoginManager manager = DeviceLoginManager.getInstance();
        LoginHandle wrong = manager.login(device(1, 37777, "guess"));
        assertEquals(0, wrong.handle);
        // -2147483548 is 0x80000000 | 100, the wrong-password error code in INetSDK, and a failed
        // login gives handle 0.
        assertEquals(-2147483548, wrong.errorCode);
        assertEquals(4, wrong.byLeftLogTimes);
        // Each wrong password lowers the tries left by one, so the second guess reports one fewer
        // than the first.
        assertEquals(3, manager.login(device(1, 37777, "guess2")).byLeftLogTimes);

        LoginHandle first = manager.login(device(1, 37777, "admin123"));
        assertNotEquals(0, first.handle);
        // A second login of device id 1 while it is logged in hands back the same LoginHandle
        // object rather than a new session.
        assertSame(first, manager.login(device(1, 37777, "admin123")));
        LoginHandle second = manager.login(device(2, 37778, "vto2468"));
        assertTrue(loggedIn(first) && loggedIn(second));

        manager.logout(1);
        assertFalse(loggedIn(first));
        assertTrue(loggedIn(second));
        // a good login gave the tries back
        assertEquals(4, manager.login(device(1, 37777, "guess")).byLeftLogTimes);
        LoginHandle again = manager.login(device(1, 37777, "admin123"));
        // Logging in again after logout opens a new session with a different handle.
        assertNotEquals(first.handle, again.handle);

        manager.logoutAll();
        assertFalse(loggedIn(again) || loggedIn(second));
        assertNotEquals(0, manager.login(device(2, 37778, "vto2468")).handle);
    }
}
