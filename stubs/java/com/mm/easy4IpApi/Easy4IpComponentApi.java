package com.mm.easy4IpApi;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the native Easy4Ip cloud component (outside code, not available here).
 * encode/decode work on a caller's buffer: src holds srcLen bytes, dst receives the result, and
 * dstLen[0] gives dst's capacity on entry and the result's length on return. The cipher is
 * AES/ECB/PKCS5Padding keyed by the first 16 bytes of SHA-256(key), so decode(encode(x)) is x.
 * On failure (bad input, too small a buffer) dstLen[0] becomes 0 and -1 is returned.
 * setServiceConfig(String) keeps the cloud-service configuration (JSON) and setUseSSL(boolean) the
 * SSL switch.
 */
public class Easy4IpComponentApi {
    private static Easy4IpComponentApi instance;

    private String serviceConfig;

    private boolean useSsl;

    public static synchronized Easy4IpComponentApi getInstance() {
        if (instance == null) {
            instance = new Easy4IpComponentApi();
        }
        return instance;
    }

    public void setServiceConfig(String config) {
        serviceConfig = config;
    }

    public void setUseSSL(boolean ssl) {
        useSsl = ssl;
    }

    public int encode(String key, byte[] src, int srcLen, byte[] dst, int[] dstLen) {
        return run(Cipher.ENCRYPT_MODE, key, src, srcLen, dst, dstLen);
    }

    public int decode(String key, byte[] src, int srcLen, byte[] dst, int[] dstLen) {
        return run(Cipher.DECRYPT_MODE, key, src, srcLen, dst, dstLen);
    }

    private int run(int mode, String key, byte[] src, int srcLen, byte[] dst, int[] dstLen) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(hash, 0, 16, "AES"));
            byte[] out = cipher.doFinal(src, 0, srcLen);
            if (out.length > dstLen[0]) {
                dstLen[0] = 0;
                return -1;
            }
            System.arraycopy(out, 0, dst, 0, out.length);
            dstLen[0] = out.length;
            return 0;
        } catch (Exception e) {
            dstLen[0] = 0;
            return -1;
        }
    }
}
