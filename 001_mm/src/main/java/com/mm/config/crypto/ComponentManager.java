package com.mm.config.crypto;

import android.content.Context;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The cipher of the stored device passwords. encrypt gives uppercase hex of a 16-byte IV
 * followed by AES/CBC/PKCS5Padding ciphertext, keyed by KeyCodec.deriveXorKey(key); decrypt
 * reverses it. decryptLegacy reads the older form: uppercase hex of AES/ECB/PKCS5Padding keyed by
 * the key's own UTF-8 bytes (KeyCodec.decrypt). The IV is taken from a SHA-256 of key and text,
 * so the same text gives the same hex: the password screens compare encrypt(typed) with the
 * stored value.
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
		byte[] iv = Arrays.copyOf(MessageDigest.getInstance("SHA-256")
				.digest((key + "\n" + plain).getBytes("UTF-8")), 16);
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
