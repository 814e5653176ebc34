/*
 * Tests MobilePusherManager against two simulated devices, where "box" accepts push subscriptions
 * and "vto" refuses them. Subscriptions are added and deleted through SDK structs. They are also
 * sent as JSON config in three request-type forms and removed again by config entry. Push enabling
 * and capability reads are checked on both devices. The @Before step logs everything out and
 * cleans up the SDK, so each test starts with no sessions.
 */
package com.mm.push.notification;

import static com.mm.net.device.DeviceLoginManagerTest.device;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_OUT_GET_MOBILE_PUSHER_CAPS;
import com.mm.model.PushParams;
import com.mm.model.TransmitParams;
import com.mm.net.device.DeviceLoginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MobilePusherManagerTest {
    private final MobilePusherManager manager = MobilePusherManager.getInstance();

    private static long login(int id, int port, String pwd) {
        return DeviceLoginManager.getInstance().login(device(id, port, pwd)).handle;
    }

    /**
     * Builds a subscription for one register id under app "app", mapping three event codes to
     * channel lists; two of the codes carry a second part after '&'. Results of different calls
     * differ only in register id and request type.
     */
    private static PushParams params(String registerId, int requestType) {
        PushParams params = new PushParams();
        params.registerId = registerId;
        params.appId = "app";
        params.configKey = registerId + "+app";
        params.user = "phone";
        params.authServerAddr = "127.0.0.1";
        params.pushServerAddr = "127.0.0.1";
        params.devName = "box";
        params.devId = "SN1";
        params.periodOfValidity = 3600;
        params.requestType = requestType;
        params.subscribes.put("VideoMotion", new ArrayList<Integer>(Arrays.asList(0, 1)));
        params.subscribes.put("VideoAbnormalDetection&SceneChange", new ArrayList<Integer>(Arrays.asList(2)));
        params.subscribes.put("CrossLineDetection&Human", new ArrayList<Integer>(Arrays.asList(3)));
        return params;
    }

    /**
     * Names a config entry to delete by register id, app and config type.
     */
    private static TransmitParams entry(String registerId, int configType) {
        TransmitParams params = new TransmitParams();
        params.registerId = registerId;
        params.appId = "app";
        params.configType = configType;
        return params;
    }

    @Before
    public void reset() {
        DeviceLoginManager.getInstance().logoutAll();
        INetSDK.Cleanup();
    }

    @Test
    public void registerDeleteEnableAndReadCaps() {
        long box = login(1, 37777, "admin123");
        long vto = login(2, 37778, "vto2468");

        // struct path: a second sub-code key besides SceneChange
        assertTrue(manager.addNotification(box, params("reg-1", 0)));
        PushParams other = params("reg-1", 0);
        other.appId = "other";
        // Deleting needs the app id stored with the subscription, so the same register id under
        // app "other" is refused.
        assertFalse(manager.deleteNotification(box, other));
        assertTrue(manager.deleteNotification(box, params("reg-1", 0)));
        // The first delete removed the entry, so a second one finds nothing.
        assertFalse(manager.deleteNotification(box, params("reg-1", 0)));
        // Device "vto" takes no subscriptions, so the same add that worked on "box" fails there.
        assertFalse(manager.addNotification(vto, params("reg-1", 0)));
        PushParams noSceneChange = params("reg-5", 0);
        noSceneChange.subscribes.remove("VideoAbnormalDetection&SceneChange");
        assertTrue(manager.addNotification(box, noSceneChange));

        // JSON path: the three forms, each deleted by its config entry
        assertEquals(0, manager.sendConfig(box, params("reg-2", 1)));
        assertEquals(0, manager.sendConfig(box, params("reg-3", 2)));
        assertEquals(0, manager.sendConfig(box, params("reg-4", 3)));
        assertEquals(0, manager.transmitInfo(box, entry("reg-2", 1)));
        // reg-2's entry is already gone, so deleting it again gives a nonzero result.
        assertNotEquals(0, manager.transmitInfo(box, entry("reg-2", 1)));
        assertEquals(0, manager.transmitInfo(box, entry("reg-3", 2)));
        // reg-4 was sent in form 3 but is deleted here with config type 1.
        assertEquals(0, manager.transmitInfo(box, entry("reg-4", 1)));

        assertTrue(manager.enablePush(box, true));
        assertFalse(manager.enablePush(vto, true));
        // Four capability flags are read; for "vto" all four come back false.
        assertArrayEquals(new boolean[]{true, true, true, false}, manager.getPusherCapFlags(box));
        assertArrayEquals(new boolean[4], manager.getPusherCapFlags(vto));
        NET_OUT_GET_MOBILE_PUSHER_CAPS caps = manager.getPusherCaps(box);
        assertTrue(caps.bPushEventSchedule && caps.stuChannelSubscribeEvent.bIsSupportCallNoAnswered);
    }
}
