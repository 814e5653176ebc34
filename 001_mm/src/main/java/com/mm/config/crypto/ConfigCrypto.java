package com.mm.config.crypto;

/**
 * Decrypter of the push gateway's hidden secret. By this project's rule nothing hidden is
 * decoded: it returns "".
 */
public class ConfigCrypto {
	public static String decrypt(String encrypted) {
		return "";
	}
}
