/*
 * Checks how INameSolution reports device policies to its P2P monitor. A listener registered on
 * DeviceLoginManager records each reported serial and policy. It also sets that policy again from
 * inside the callback. The expected list shows a report only when a serial gets a new value. It
 * also shows that resetAllPolicy forgets known values, and that nothing is reported once the
 * monitor is null.
 */
package com.mm.Component.NameSolution;

import static org.junit.Assert.assertEquals;

import com.mm.net.device.DeviceLoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class INameSolutionTest {

    @Test
    public void policyRoundTrip() {
        final List<String> policies = new ArrayList<String>();
        final INameSolution nameSolution = INameSolution.instance();
        // applies the policy it gets, as MyApplication.onGetPolicy does
        DeviceLoginManager.getInstance().addListener(new IDHP2PMonitor() {
            @Override
            public void onGetPolicy(String serialNo, int p2pPolicy) {
                policies.add(serialNo + "=" + p2pPolicy);
                // The same value is set again from within the callback. If repeats were reported,
                // every entry would appear twice, or the call would recurse.
                nameSolution.setDevicePolicy(serialNo, p2pPolicy);
            }

            @Override
            public void onP2PFinish(String ip, String serialNo, int streamType, String commandId, int userType, int order, int isDong, long st, long et) {
            }
        });
        // Resetting first keeps policies from earlier runs from counting as already known.
        nameSolution.resetAllPolicy();
        nameSolution.setP2PMonitor(DeviceLoginManager.getInstance());
        nameSolution.setDevicePolicy("SN1", 2);
        nameSolution.setDevicePolicy("SN2", 1);
        // Setting the same value again must not produce a second SN1=2.
        nameSolution.setDevicePolicy("SN1", 2);
        nameSolution.setDevicePolicy("SN1", 3);
        nameSolution.resetAllPolicy();
        // After the reset, SN2=1 counts as new and is expected a second time.
        nameSolution.setDevicePolicy("SN2", 1);
        nameSolution.setP2PMonitor(null);
        // No monitor is set at this point, so SN2=4 must not appear in the list.
        nameSolution.setDevicePolicy("SN2", 4);
        assertEquals("[SN1=2, SN2=1, SN1=3, SN2=1]", policies.toString());
    }
}
