/*
 * Resolves a normal and a focus background spec once, in setColor, and applies them to views
 * later. Each spec yields a resource id and a colour. The id comes from a lookup of the name in
 * the app package, and it is 0 for null or a "#" value. The colour is the parsed value or
 * defaultColor. setBackground prefers a non-zero id. setColor must run first, because
 * setBackground reads mContext.
 */
package com.mm.uc;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * A normal and a focus background read from attribute strings: a resource name such as
 * "color/x" or "drawable/x", or a literal colour such as "#RRGGBB"; otherwise the default colour.
 */
public class ControlColor {

	int mNormalColor;
	int mFocusColor;
	int mNormalResID;
	int mFocusResID;
	Context mContext;

	public ControlColor() {
	}

	public void setColor(Context context, String normal, String focus, int defaultColor) {
		mContext = context;
		mNormalResID = getResID(normal);
		mFocusResID = getResID(focus);
		// For "#FF0000" the colour is opaque red and the id is 0. For "color/x" parsing fails, so
		// the colour becomes defaultColor and only the id carries the value.
		mNormalColor = (normal != null && isColorValue(normal)) ? getColorValue(normal) : defaultColor;
		mFocusColor = (focus != null && isColorValue(focus)) ? getColorValue(focus) : defaultColor;
	}

	private int getResID(String name) {
		if (name == null || mContext == null || name.startsWith("#")) {
			return 0;
		}
		return mContext.getResources().getIdentifier(name, null, mContext.getPackageName());
	}

	private void setBackground(View view, int resID, int color) {
		if (resID == 0) {
			view.setBackgroundColor(color);
		} else if ("color".equals(mContext.getResources().getResourceTypeName(resID))) {
			view.setBackgroundColor(mContext.getResources().getColor(resID));
		} else {
			view.setBackgroundResource(resID);
		}
	}

	public void setNormalBackground(View view) {
		setBackground(view, mNormalResID, mNormalColor);
	}

	public void setFocusBackground(View view) {
		setBackground(view, mFocusResID, mFocusColor);
	}

	public static boolean isColorValue(String value) {
		try {
			Color.parseColor(value);
			return true;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	public static int getColorValue(String value) {
		return Color.parseColor(value);
	}
}
