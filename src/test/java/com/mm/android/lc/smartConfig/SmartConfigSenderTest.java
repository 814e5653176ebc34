/*
 * Tests SmartConfigSender against a UDP socket bound on loopback. The "smartconfig.port" system
 * property points the sender at that socket. The test checks that the datagram is JSON carrying
 * the four values passed to start, that stop ends the stream, and that a null handler sends
 * nothing. It also checks that a port value that cannot be used makes the sender report what code
 * 12346 to the handler. The handler runs on the main looper, so messages only arrive while the
 * test idles that looper.
 */
package com.mm.android.lc.smartConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmartConfigSenderTest {
    /**
     * Records message what codes in arrival order; the final assert expects exactly one.
     */
    private final List<Integer> messages = new ArrayList<Integer>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            messages.add(msg.what);
        }
    };

    @After
    public void clearSettings() {
        // Removing the property keeps a port from this test from leaking into other tests in the
        // same JVM.
        System.clearProperty("smartconfig.port");
    }

    @Test
    public void sendsCredentialsToLoopbackPort() throws Exception {
        // Port 0 asks the system for a free port, which is then handed to the sender through the
        // property.
        DatagramSocket receiver = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        System.setProperty("smartconfig.port", String.valueOf(receiver.getLocalPort()));
        SmartConfigSender sender = new SmartConfigSender();
        sender.start("home", "s3cret", "WPA2", "k1", RuntimeEnvironment.getApplication(), handler);
        DatagramPacket packet = new DatagramPacket(new byte[512], 512);
        receiver.setSoTimeout(5000);
        receiver.receive(packet);
        sender.stop();
        JSONObject sent = new JSONObject(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
        assertEquals("home", sent.getString("ssid"));
        assertEquals("s3cret", sent.getString("password"));
        assertEquals("WPA2", sent.getString("encryption"));
        assertEquals("k1", sent.getString("key"));
        // Drains everything the first sender had queued until 400 ms pass with no datagram, so the
        // null-handler check below cannot see a leftover packet.
        receiver.setSoTimeout(400);
        try {
            while (true) {
                receiver.receive(packet);
            }
        } catch (SocketTimeoutException stopped) {
        }

        // a null handler sends nothing
        new SmartConfigSender().start("home", "s3cret", "WPA2", "k1", RuntimeEnvironment.getApplication(), null);
        // The 400 ms timeout is still in force, so any datagram within it means the sender
        // transmitted without a handler.
        try {
            receiver.receive(packet);
            fail("sent without a handler");
        } catch (SocketTimeoutException expected) {
        }
        receiver.close();

        // a transmitter that cannot start reports 12346
        System.setProperty("smartconfig.port", "none");
        new SmartConfigSender().start("home", "s3cret", "WPA2", "k1", RuntimeEnvironment.getApplication(), handler);
        // Polls for up to 300 × 10 ms, idling the main looper so the posted failure message is
        // handled.
        for (int i = 0; i < 300 && messages.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[12346]", messages.toString());
    }
}
