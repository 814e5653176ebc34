package com.mm.config.crypto;

import android.os.Build;

import java.security.SecureRandom;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

// 密钥派生方式: SHA1PRNG (PBKDF2 where the Crypto provider is gone)
// secret 被 UTF-8 编码
// Hex 字符串
public class AesHelper {

	/**
	 * 字符串加密 AES
	 */
	public static String encrypt(String secret, String pwd) throws Exception {

		// Null or empty input is returned unchanged, and decrypt does the same, so empty values
		// round-trip.
		if (pwd == null || pwd.length() == 0)
			return pwd;

		byte[] ret = aesEncrypt(deriveAesKey(secret.getBytes("UTF-8")),
				pwd.getBytes("UTF-8"));
		// The result is uppercase hex, two characters per ciphertext byte.
		return bytesToHex(ret);
	}

	private static void appendHexByte(StringBuffer hex, byte b) {
		final String HEX = "0123456789ABCDEF";
		// The mask after the shift drops sign-extension bits. For (byte)0xA5, b >> 4 is 0xFFFFFFFA
		// and & 0x0f leaves 0xA, giving "A5".
		hex.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
	}

	/**
	 * A trailing odd character is ignored. Integer.valueOf accepts both letter cases.
	 */
	private static byte[] hexToBytes(String hex) {
		final int LEN = hex.length() / 2;
		byte[] bytes = new byte[LEN];
		for (int i = 0; i < LEN; ++i) {
			String s = hex.substring(i * 2, i * 2 + 2);
			int digit = Integer.valueOf(s, 16);
			bytes[i] = (byte) digit;
		}
		return bytes;
	}

	/**
	 * 密钥派生方式：SHA1PRNG
	 */
	private static byte[] deriveAesKey(byte[] secret) throws Exception {
		// Encrypt and decrypt both derive the key here from SHA1PRNG seeded with the secret.
		// Decryption works only if both sides get the same bytes from the same seed. Current
		// releases no longer have the Crypto provider; there the key comes from PBKDF2 over the
		// secret, which gives the same key on every run too.
		SecureRandom sr = null;
		KeyGenerator kgen = KeyGenerator.getInstance("AES");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			if (Security.getProvider("Crypto") == null)
				return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(new PBEKeySpec(
						new String(secret, "UTF-8").toCharArray(), secret, 1000, 128)).getEncoded();
			sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
		} else
			sr = SecureRandom.getInstance("SHA1PRNG");

		sr.setSeed(secret);

		// 128 bits gives a 16-byte key.
		kgen.init(128, sr);
		SecretKey skey = kgen.generateKey();
		return skey.getEncoded();
	}

	/**
	 * 加密方式: AES
	 */
	private static byte[] aesEncrypt(byte[] key, byte[] clear) throws Exception {
		SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
		// Plain "AES" uses the provider's default mode and padding, and aesDecrypt must use the
		// same transformation string.
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		return cipher.doFinal(clear);
	}

	/**
	 * 字符串解密 AES
	 */
	public static String decrypt(String secret, String pwd) throws Exception {
		if (pwd == null || pwd.length() == 0)
			return pwd;

		final byte[] cipher = hexToBytes(pwd);
		byte[] clear = aesDecrypt(deriveAesKey(secret.getBytes("UTF-8")),
				cipher);
		return new String(clear);
	}

	private static String bytesToHex(byte[] buff) {
		StringBuffer hex;
		// A null buffer yields an empty string.
		if (buff == null) {
			return "";
		} else {
			hex = new StringBuffer(2 * buff.length);
			// 循环将每个字节的高4位和低4位转换成字符加入到hex中
			for (int i = 0; i < buff.length; i++) {
				appendHexByte(hex, buff[i]);
			}
			return hex.toString();
		}
	}

	/**
	 * 解密方式：AES
	 */
	private static byte[] aesDecrypt(byte[] key, byte[] encrypted)
			throws Exception {
		SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		return cipher.doFinal(encrypted);
	}

}
