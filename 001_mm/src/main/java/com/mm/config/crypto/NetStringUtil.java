package com.mm.config.crypto;

import java.nio.charset.Charset;

/**
 * Fills the fixed byte fields of SDK structs.
 */
public class NetStringUtil {
    /**
     * Copies the encoded string into dst, at most dst.length - 1 bytes so that a closing NUL
     * stays. A null string copies nothing.
     */
    public static void copyToBytes(String src, String charset, byte[] dst) {
        if (src == null || dst.length == 0) {
            return;
        }
        byte[] bytes = src.getBytes(Charset.forName(charset));
        int n = Math.min(bytes.length, dst.length - 1);
        System.arraycopy(bytes, 0, dst, 0, n);
        dst[n] = 0;
    }
}
