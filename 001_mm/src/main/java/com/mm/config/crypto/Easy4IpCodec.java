/*
 * Wraps the Easy4IpComponentApi encode and decode calls. Each call gets a fresh 512-byte output
 * buffer and a two-int length array whose first element starts at 512 as the capacity.
 */
package com.mm.config.crypto;

import com.mm.easy4IpApi.Easy4IpComponentApi;

public class Easy4IpCodec {
    /**
     * encode string. The result is binary data returned as {@link ResultHolder}
     */
    public static ResultHolder encode(String key, String rawStr) {
        ResultHolder resultHolder = new ResultHolder();
        byte[] sourceBuffer = rawStr.getBytes();
        int sourceBufferLength = sourceBuffer.length;
        byte[] destBuffer = new byte[512];
        int[] destLengthArray = new int[2];
        destLengthArray[0] = 512;
        Easy4IpComponentApi.getInstance().encode(key,
                sourceBuffer, sourceBufferLength, destBuffer, destLengthArray);
        // The whole 512-byte buffer is kept. The length array travels with it so decode knows how
        // many bytes are valid.
        resultHolder.setBuffer(destBuffer);
        resultHolder.setLengths(destLengthArray);
        return resultHolder;
    }

    /**
     * decode data
     */
    public static String decode(String key, ResultHolder resultHolder) {
        byte[] sourceBuffer = resultHolder.getBuffer();
        int sourceBufferLength = resultHolder.getLengths()[0];
        byte[] destBuffer = new byte[512];
        int[] destLengthArray = new int[2];
        destLengthArray[0] = 512;
        Easy4IpComponentApi.getInstance().decode(key,
                sourceBuffer, sourceBufferLength, destBuffer, destLengthArray);
        // Element 0 after the call is taken as the decoded byte count. The bytes are read with the
        // platform default charset, the same one encode used for getBytes.
        return new String(destBuffer, 0, destLengthArray[0]);
    }
}
