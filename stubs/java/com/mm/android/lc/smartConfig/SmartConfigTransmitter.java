package com.mm.android.lc.smartConfig;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the smart-config library that hands Wi-Fi credentials to a camera. Each send is
 * one round: a UDP datagram with the credentials as JSON ({"ssid","password","encryption","key"})
 * to the address and port that the system properties "smartconfig.address" and
 * "smartconfig.port" give (this machine, port 5001, by default), then a pause of 100 ms.
 */
public class SmartConfigTransmitter {
    private DatagramSocket socket;
    private InetAddress address;
    private int port;

    public boolean init(Context context) {
        try {
            address = InetAddress.getByName(System.getProperty("smartconfig.address", "127.0.0.1"));
            port = Integer.parseInt(System.getProperty("smartconfig.port", "5001"));
            socket = new DatagramSocket();
            return true;
        } catch (IOException | NumberFormatException e) {
            return false;
        }
    }

    public void send(String ssid, String password, String encryption, String key) {
        try {
            byte[] data = new JSONObject().put("ssid", ssid).put("password", password).put("encryption", encryption)
                    .put("key", key).toString().getBytes(StandardCharsets.UTF_8);
            socket.send(new DatagramPacket(data, data.length, address, port));
            Thread.sleep(100);
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void release() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }
}
