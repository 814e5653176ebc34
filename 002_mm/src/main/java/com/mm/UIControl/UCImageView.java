/*
 * Shows one of two stored bitmaps by focus state. Each setter keeps its bitmap but displays it
 * only when it matches the current mFocus, and the two state methods flip mFocus and display the
 * matching bitmap.
 */
package com.mm.UIControl;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An image button with a normal and a focus bitmap; it shows the one of its state.
 */
public class UCImageView extends ImageView
{
	Bitmap mNormalSrc;
	Bitmap mFocusSrc;
	boolean mFocus = false;
	boolean mTouchEnable = true;

	public UCImageView(Context context)
	{
		super(context);
	}

	public void setNormalSrc(Bitmap bmp)
	{
		mNormalSrc = bmp;
		if (!mFocus)
		{
			setImageBitmap(bmp);
		}
	}

	public void setFocusSrc(Bitmap bmp)
	{
		mFocusSrc = bmp;
		if (mFocus)
		{
			setImageBitmap(bmp);
		}
	}

	public void setNormalState()
	{
		mFocus = false;
		setImageBitmap(mNormalSrc);
	}

	public void setFocusState()
	{
		mFocus = true;
		setImageBitmap(mFocusSrc);
	}

	public boolean isFocus()
	{
		return mFocus;
	}

	public void setTouchEnable(boolean bEnable)
	{
		mTouchEnable = bEnable;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// False leaves the event unconsumed, so the ImageView click and press handling never sees
		// it.
		if (!mTouchEnable)
		{
			return false;
		}
		return super.onTouchEvent(event);
	}
}
