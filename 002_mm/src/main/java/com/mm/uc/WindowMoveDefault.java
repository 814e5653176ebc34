/*
 * Tracks no drag at all; only the end of a swipe counts. Its direction becomes a previous page
 * task (any rightward direction) or a next page task (any leftward one). isFastDoubleClick
 * throttles these calls.
 */
package com.mm.uc;

import android.view.MotionEvent;

import com.mm.uc.IWindowListener.Direction;

/**
 * 普通滑动切换
 * 
 */
public class WindowMoveDefault implements IWindowMove {
	private static long mLastClickTime;	
	PlayWindow mPlayWin;
	@Override
	public void initWindowMove(PlayWindow win) {
		mPlayWin = win;
	}
	
	@Override
	public boolean onCellDown(CellWindow win, MotionEvent e1) {
		return false;
	}
	
	@Override
	public boolean isMoving() {
		return false;
	}

	@Override
	public boolean onCellMoving(CellWindow win, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY,Direction dir) {
		return false;
	}

	@Override
	public boolean onCellMoveEnd(CellWindow win, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY,Direction dir, boolean bMustTans) {
		// Swipes ending within 500 ms of the previous call are dropped.
		if(isFastDoubleClick()) {
			return false;
		}
		System.out.println("nxw++++++moveend++++default");
		if(dir == Direction.Right || dir == Direction.Right_up || dir == Direction.Right_down) {
			mPlayWin.getPageHandle().doPrePageTask();
		} else if(dir == Direction.Left || dir == Direction.Left_up || dir == Direction.Left_down) {
			mPlayWin.getPageHandle().doNextPageTask();
		}
		return false;
	}
	@Override
	public void releaseRefToPlayWindow() {
		mPlayWin = null;
	}
	
	/**
	 * The timestamp is static and shared by all instances. Every call refreshes it, so calls at 0,
	 * 400 and 800 ms reject both later ones, since each is under 500 ms after the one before.
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		if (time - mLastClickTime < 500) {
			mLastClickTime = time;
			return true;
		}
		mLastClickTime = time;
		return false;
	}
}
