package com.mm.config.crypto;

import android.content.Context;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The cipher of the stored device passwords. encrypt gives uppercase hex of a random 16-byte IV
 * followed by AES/CBC/PKCS5Padding ciphertext, keyed by KeyCodec.deriveXorKey(key); decrypt
 * reverses it. decryptLegacy reads the older form: uppercase hex of AES/ECB/PKCS5Padding keyed by
 * the key's own UTF-8 bytes (KeyCodec.decrypt).
 */
public class ComponentManager {
	private static ComponentManager instance;

	private Context context;

	public static synchronized ComponentManager getInstance() {
		if (instance == null) {
			instance = new ComponentManager();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
	}

	public static String encrypt(String key, String plain) throws Exception {
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KeyCodec.deriveXorKey(key), "AES"),
				new IvParameterSpec(iv));
		byte[] body = cipher.doFinal(plain.getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder();
		for (byte b : iv) {
			hex.append(String.format("%02X", b));
		}
		for (byte b : body) {
			hex.append(String.format("%02X", b));
		}
		return hex.toString();
	}

	public static String decrypt(String key, String enc) throws Exception {
		byte[] data = HexUtil.hexToBytes(enc);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KeyCodec.deriveXorKey(key), "AES"),
				new IvParameterSpec(data, 0, 16));
		return new String(cipher.doFinal(data, 16, data.length - 16), "UTF-8");
	}

	public static String decryptLegacy(String key, String enc) throws Exception {
		return new String(KeyCodec.decrypt(HexUtil.hexToBytes(enc), key), "UTF-8");
	}
}
