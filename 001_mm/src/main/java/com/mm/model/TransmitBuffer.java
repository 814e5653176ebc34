package com.mm.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * The JSON answer of a web-transmit call, read from the reply buffer up to its closing NUL.
 */
public class TransmitBuffer {
    public String content;
    public boolean result;

    public void parse(byte[] buffer) {
        int n = 0;
        while (n < buffer.length && buffer[n] != 0) {
            n++;
        }
        content = new String(buffer, 0, n, StandardCharsets.UTF_8);
        try {
            result = new JSONObject(content).optBoolean("result");
        } catch (JSONException e) {
            result = false;
        }
    }
}
