/*
 * Robolectric tests for the application object: the app password on return from the background,
 * P2P policy handling, and P2P timing records. Policies is set as the name solution's monitor so
 * the test can see which policies get applied. Sent keeps its serialized form so the test can tell
 * which records were uploaded. The device, strategy and monitor stores are shared singletons,
 * filled here before the app calls that read them.
 */
package com.mm.android.direct.gdmssphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.mm.Component.NameSolution.IDHP2PMonitor;
import com.mm.Component.NameSolution.INameSolution;
import com.mm.device.Device;
import com.mm.device.DeviceDao;
import com.mm.device.DevicePolicy;
import com.mm.device.DeviceStrategyDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    /** Takes the policies that the name solution hands back when they are set. */
    static class Policies implements IDHP2PMonitor {
        /**
         * Policies in the order they arrive, each written as serial=policy, for example "SN-P1=3".
         */
        final List<String> applied = new ArrayList<String>();

        @Override
        public void onGetPolicy(String serialNo, int p2pPolicy) {
            applied.add(serialNo + "=" + p2pPolicy);
        }

        @Override
        public void onP2PFinish(String ip, String serialNo, int streamType, String commandId, int userType, int order, int isDong, long st, long et) {
        }
    }

    /** A record that keeps what it gave as upload payload. */
    static class Sent extends P2PRecord {
        /**
         * Stays null until toString runs, so a null payload shows the record was never serialized
         * for upload.
         */
        String payload;

        @Override
        public String toString() {
            payload = super.toString();
            return payload;
        }
    }

    @Test
    public void returningFromBackgroundAsksForTheAppPassword() {
        MyApplication app = MyApplication.getInstance();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Without a stored password, a trip to the background and back starts nothing.
        main.pause().stop().restart().resume();
        assertNull(shadowOf(main.get()).getNextStartedActivity());

        // Stored password "pw" with isOpen=1 turns protection on. The next return from the
        // background must start DialogActivity with type 1, that password and flag true.
        app.getSharedPreferences("dss_password", Context.MODE_PRIVATE).edit().putString("password", "pw").putInt("isOpen", 1).commit();
        main.pause().stop().restart().resume();
        Intent ask = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals(1, ask.getIntExtra("type", 0));
        assertEquals("pw", ask.getStringExtra("password"));
        assertTrue(ask.getBooleanExtra("flag", false));

        // the prompt that shows is closed when the app goes to the background again
        ActivityController<DialogActivity> prompt = Robolectric.buildActivity(DialogActivity.class, ask).setup();
        prompt.pause().stop();
        assertTrue(prompt.get().isFinishing());
        // Back on the prompt is its Cancel: the app exits
        final DialogActivity next = Robolectric.buildActivity(DialogActivity.class, ask).setup().get();
        MainActivityTest.assertExits(new Runnable() {
            @Override
            public void run() {
                MainActivityTest.pressBack(next);
            }
        });
    }

    @Test
    public void policiesAreStoredAndAppliedAndCompleteP2PRecordsUploaded() throws Exception {
        MyApplication app = MyApplication.getInstance();
        Policies policies = new Policies();
        // The monitor is set before the call, because onGetPolicy both stores the policy and hands
        // it to the name solution, which reports it to the monitor.
        INameSolution.instance().setP2PMonitor(policies);
        app.onGetPolicy("SN-P1", 3);
        assertEquals("[SN-P1=3]", policies.applied.toString());
        DevicePolicy stored = DeviceStrategyDao.getInstance().loadStrategies().get(0);
        assertEquals("SN-P1", stored.getSerialNo());
        assertEquals(3, stored.getPolicy());

        // a new start applies what is stored
        DeviceStrategyDao.getInstance().updateStrategy("SN-P1", 5);
        INameSolution.instance().setP2PMonitor(policies);
        app.onCreate();
        assertEquals("[SN-P1=3, SN-P1=5]", policies.applied.toString());

        Device nvr = new Device();
        nvr.setIp("10.0.0.9");
        nvr.setPort("37777");
        nvr.setPwd("x");
        nvr.setChannelCount(2);
        DeviceDao.getInstance().addDeviceAndDeviceDetailInfo(nvr);
        // complete spans 1000 to 3500, which gives costTime 2500; open has no end time.
        Sent complete = new Sent();
        complete.setStartTime(1000);
        complete.setEndTime(3500);
        Sent open = new Sent();
        open.setStartTime(1000);
        HashMap<Integer, P2PRecord> channels = new HashMap<Integer, P2PRecord>();
        channels.put(0, complete);
        channels.put(1, open);
        // The monitor map goes from device ip to channel index to record.
        app.getMonitorMap().put("10.0.0.9", channels);
        // st=100 and et=400 give p2pTime 300. The work runs off the test thread, so the loop polls
        // every 50 ms, for up to 5 s, until the open record gets the command id.
        app.onP2PFinish("10.0.0.9", "SN-NVR", 1, "cmd-1", 0, 2, 0, 100, 400);
        for (int i = 0; i < 100 && open.getCommandId() == null; i++) {
            Thread.sleep(50);
        }
        // The channel records must now be found under the same ip in the P2P info table.
        assertEquals(channels, app.getP2pInfoTable().get("10.0.0.9"));
        assertEquals("cmd-1", open.getCommandId());
        // open received the command id but was never serialized. Only complete, which has an end
        // time, is uploaded, with commandId, serialNo, p2pTime and costTime.
        assertNull(open.payload);
        String payload = complete.payload;
        assertTrue(payload, payload.contains("\"commandId\":\"cmd-1\"") && payload.contains("\"serialNo\":\"SN-NVR\"")
                && payload.contains("\"p2pTime\":300") && payload.contains("\"costTime\":2500"));

        // a device whose channels are recorded is not recorded again
        app.onP2PFinish("10.0.0.9", "SN-NVR", 1, "cmd-2", 0, 2, 0, 100, 400);
        // A skipped second finish changes nothing observable, so the test waits a fixed 500 ms and
        // then checks that open still holds cmd-1.
        Thread.sleep(500);
        assertEquals("cmd-1", open.getCommandId());
    }
}
