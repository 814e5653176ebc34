package com.mm.Common;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps each bitmap loaded by name once, for CommonUtils.loadBitmap when the pool is in use.
 */
public class ImagePool {

	private static ImagePool sInstance = new ImagePool();

	Map<String, Bitmap> mImages = new HashMap<String, Bitmap>();

	public static ImagePool getInstance() {
		return sInstance;
	}

	public synchronized Bitmap loadBitmap(Context context, String name) {
		Bitmap bmp = mImages.get(name);
		if (bmp == null) {
			bmp = CommonUtils.tryLoadBitmap(context, name);
			if (bmp != null) {
				mImages.put(name, bmp);
			}
		}
		return bmp;
	}
}
