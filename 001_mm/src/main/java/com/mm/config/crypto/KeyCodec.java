/*
 * Holds a routine that folds a string into a 16-byte key by XOR, and an AES/ECB/PKCS5Padding
 * decryptor keyed by a string's UTF-8 bytes.
 */
package com.mm.config.crypto;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class KeyCodec {

	/**
	 * XOR方式轮询生成16字节密钥
	 */
	public static byte[] deriveXorKey(String xorKeyMaterial) {
	    final int KEY_LENGTH = 16;
	    byte[] key = new byte[KEY_LENGTH];
	    try {
	        byte[] bytes = xorKeyMaterial.getBytes("UTF-8");
	        int index = 0;
	        for (byte b : bytes) {
	            // Byte i is XORed into slot i mod 16. With 20 input bytes, bytes 16..19 fold into
	            // slots 0..3; input shorter than 16 bytes leaves the remaining slots zero.
	            key[index % KEY_LENGTH] ^= b;
	            index++;
	        }
	    } catch (UnsupportedEncodingException e) {
	        e.printStackTrace();
	    }
	    return key;
	}

	/**
	 * 使用AES/ECB/PKCS5Padding解密
	 */
	public static byte[] decrypt(byte[] ciphertext, String secret)
			throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// The secret's UTF-8 bytes are used as the key directly, so they must be 16, 24 or 32
		// bytes long or init throws.
		cipher.init(Cipher.DECRYPT_MODE,
				new SecretKeySpec(secret.getBytes("UTF-8"), "AES"));
		return cipher.doFinal(ciphertext);
	}
}
