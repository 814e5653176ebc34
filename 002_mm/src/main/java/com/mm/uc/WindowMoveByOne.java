/*
 * Makes the page window follow a horizontal drag and then animates it to one of three places when
 * the finger lifts. onCellMoving shifts the page window's left edge by the raw X change since the
 * previous event. onCellMoveEnd asks getMoveType whether to slide a full width right, a full width
 * left, or back to 0. A MovePolicy listener then resets the page to 0 and runs the previous or
 * next page task. lastRawX equal to -1 marks that no drag is in progress, and the first moving
 * event only records the start X.
 */
package com.mm.uc;

import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

import com.mm.Common.CommonAnimation;
import com.mm.uc.IWindowListener.Direction;

/**
 * 窗口滑动切换，移动一个窗口
 * 
 */
public class WindowMoveByOne implements IWindowMove {
	float lastRawX = -1;
	float dis;
	PlayWindow mPlayWin;
	boolean  mCellMoving;
	CommonAnimation animatior;
	

	
	
	@Override
	public void initWindowMove(PlayWindow win) {
		mPlayWin = win;	
		mCellMoving = false;
		animatior = new CommonAnimation();
	}

	@Override
	public boolean isMoving() {
		return mCellMoving;
	}
	
	@Override
	public boolean onCellDown(CellWindow win, MotionEvent e1) {
		return false;
	}
	
	@Override
	public boolean onCellMoving(CellWindow win, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY,Direction dir){
		mCellMoving = true;
		// The first event of a drag stores the gesture's start X and moves nothing.
		if (lastRawX == -1) {
			lastRawX = e1.getRawX();
			return true;
		} else {
			int x = (int) e2.getRawX();
			int delta = (int) (x - lastRawX);
			// The new left edge is the parent's current X plus the step since the last event, so
			// steps add up: parent at 40 and a finger going from 300 to 320 gives 60.
			int orgX = (int)((PlayWindow) win.getParent()).getX();
			WindowMoveHelper.setWinPostionWithX(mPlayWin.getPageWin(), orgX + delta);
			lastRawX = (int) e2.getRawX();
			return false;
		}
	}

	
	/**
	 * Speed is width/500 px per ms, so a full width always takes 500 ms. With width 1000, page at
	 * 300 and des 1000, the page has 700 px to go at 2 px/ms, which gives 350 ms.
	 */
	public long getTime(int des){
		float speed = (float)mPlayWin.getWidth()/500;
		float distance = Math.abs(des - mPlayWin.getPageWin().getX());
		return (long)(distance/speed);
	}
	
	/**
	 * Returns 1 to slide right (previous page), -1 to slide left (next page) and 0 to stay. A
	 * forced move with no left or right direction falls through to the third-of-width rule: with
	 * width 900 the level is 300, so x 350 gives 1 and x -200 gives 0.
	 */
	public int getMoveType(PlayWindow pageWindow,Direction dir,boolean bMustTrans) {
		if(bMustTrans) {
			if(dir == Direction.Right || dir == Direction.Right_up || dir == Direction.Right_down) {
				return 1;
			} else if(dir == Direction.Left || dir == Direction.Left_up || dir == Direction.Left_down) {
				return -1;
			}
		}
		int width = pageWindow.getWidth();
		float x = pageWindow.getX();
		float level = (float)width/3;
		if(x < level && x > -1*level) {
			return 0;
		} else if(x >= level) {
			return 1;
		} else if(x <= -1*level) {
			return -1;
		}
		return 0;
	} 
	
	/**
	 * mHead true means the page slid right and the previous page task runs.
	 */
	public class MovePolicy implements AnimationListener {
		boolean mHead;
		MovePolicy(boolean bHead) {
			mHead = bHead;
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			WindowMoveHelper.setWinPostionWithX(mPlayWin.getPageWin(),0);				
			if(mHead) {
				mPlayWin.getPageHandle().doPrePageTask();
			} else {
				mPlayWin.getPageHandle().doNextPageTask();
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}		
	}	
		
	@Override
	public boolean onCellMoveEnd(CellWindow win, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY, Direction dir, boolean bTans) {
		// An end with no recorded drag has nothing to settle.
		if(lastRawX == -1) {
			return false;
		}
		lastRawX = -1;
		mCellMoving = false;
		// A fling faster than 1000 in either direction forces a page change even below the
		// position threshold.
		boolean bMustTrans = (Math.abs(velocityX) > 1000.0F);
		int nType = getMoveType(mPlayWin.getPageWin(),dir,bTans||bMustTrans);
		if(nType == 1) {
			Log.d("apptest","onCellMoveEnd before");
			MovePolicy policy = new MovePolicy(true);
			long moveTime = getTime(mPlayWin.getWidth());
			animatior.moveWindowWithListener(mPlayWin.getPageWin(), mPlayWin.getWidth(), 0, policy,moveTime);
		} else  if(nType == -1){
			Log.d("apptest","onCellMoveEnd next");
			MovePolicy policy = new MovePolicy(false);
			long moveTime = getTime(-mPlayWin.getWidth());
			animatior.moveWindowWithListener(mPlayWin.getPageWin(), -mPlayWin.getWidth(), 0, policy,moveTime);
		} else {
			Log.d("apptest","onCellMoveEnd current");
			// Snaps back with no listener, so no page task runs.
			animatior.moveWindow(mPlayWin.getPageWin(), 0, 0, false);			
		}		
		return true;
	}
	
	@Override
	public void releaseRefToPlayWindow() {
	}
}
