package com.mm.config.crypto;

import android.content.Context;

/**
 * Decoder of the app's hidden configuration (raw/test_encrypt). By this project's rule nothing
 * hidden is decoded: it returns "", so ConfigLoader applies no entry and the defaults stay.
 */
public class ConfigDecoder {
	public static String decode(Context context, String encrypted) {
		return "";
	}
}
