/*
 * Turns GestureDetector callbacks for one cell window into calls on its ICellWinow: double clicks,
 * plain cell moves, slide-time updates, PTZ flings, EPTZ or scaled fish-eye translation, and
 * fish-eye drags. onDown resets the per-gesture flags and detects double clicks from down
 * timestamps. onScroll picks a mode from the window's enable flags and feeds the matching do*
 * helper, and onFling runs doEndTask to close whichever mode began. The first direction
 * getDirection finds during a scroll is latched in mDirction until the gesture ends. The
 * begin/deal flag pairs remember whether the window accepted a fling or a translate.
 */
package com.mm.uc;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.mm.uc.IWindowListener.Direction;

public class CellWindowGestureListener implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

	CellWindowGestureListener(ICellWinow cellWindow) {
		mCellWindow = cellWindow;
	}
	
	/**
	 * Both limits are in pixels: the start-to-end offset must exceed 35, and the per-scroll
	 * distance passed by onScroll must exceed 15.
	 */
	private final static int FLING_MIN_DISTANCE = 35;
	private final static int FLING_MIN_VELOCITY = 15;
	
	private ICellWinow mCellWindow;

	boolean bDealFlag = false;
	boolean bFlingBegin = false;
	boolean bFlingDealFlag = false;
	
	boolean bTranslateBegin = false;
	boolean bTranslateDealFlag = false;
	
	/**
	 * onDown does not reset this; only doEndTask clears it after a fish-eye drag ends.
	 */
	boolean bFishEyeBegin = false;
	Direction mDirction = null;

	
	/**
	 * Time of the last unpaired single down, or 0 when none is pending; onScroll zeroes it, so a
	 * drag between taps breaks a double click.
	 */
	long mLastTime = 0;
	@Override
	public boolean onDown(MotionEvent event) {
		// Fling and translate state is per gesture, so it is cleared on every down.
		bFlingBegin = false;
		bTranslateBegin = false;
		
		bFlingDealFlag = false;
		bTranslateDealFlag = false;
		
		mCellWindow.onCellMoveDown(event);
		
		if (mLastTime == 0)
		{		
			mLastTime = System.currentTimeMillis();
		}
		else {
			
			long curTime = System.currentTimeMillis();
			// two single-pointer downs within 300ms count as a double click
			if (curTime - mLastTime < 300 && (event.getPointerCount() == 1)) {
				mCellWindow.onDoubleClick();
				mLastTime = 0;
				mDirction = null;
				return true;
			}
			// Downs at 1000 and 1400 ms differ by 400, so there is no double click; 1400 becomes
			// the reference, and a down at 1600 would then count.
			mLastTime = curTime;
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent event) {
		
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	public void doTranslateEnd(MotionEvent e1, MotionEvent e2,
			       float velocityX, float velocityY, Direction dir) {
		if (bTranslateBegin && bTranslateDealFlag) {
		
			Log.d("apptest", "onTranslateEnd");
			// If the window does not consume the translate end, it is treated as the end of a
			// normal cell move with the latched direction.
			if (!mCellWindow.onTranslateEnd(dir))
				mCellWindow.onCellMoveEnd(e1, e2, velocityX, velocityY, mDirction, true);
			bTranslateDealFlag = false;	
			bTranslateBegin = false;
		}
	}
	
	public boolean doTranslating(final Direction dir,
			final MotionEvent e1, final MotionEvent e2,
			final float distanceX, final float distanceY) {
		if (!bTranslateBegin) {

			// The window decides on the first scroll whether to translate; while it refuses,
			// bTranslateBegin stays false, so every scroll asks again and falls back to a plain
			// cell move.
			bTranslateDealFlag = mCellWindow.onTranslateBegin();
			if (bTranslateDealFlag) {
				Log.d("apptest", "translate:onTranslateBegin");
				bTranslateBegin = true;
			} else {
				mCellWindow.onCellMoving(e1, e2, distanceX, distanceY,
						mDirction);
			}

		} else if (bTranslateBegin && bTranslateDealFlag) {
			
			// Raw screen coordinates are passed, not view-relative ones.
			mCellWindow.onTranslate(e2.getRawX(), e2.getRawY());
		}
		
		return bTranslateDealFlag;
	}
	
	public boolean doFlinging(final Direction dir,
			final MotionEvent e1, final MotionEvent e2,
			final float distanceX, final float distanceY) {
		// No fling starts until a direction is latched, since onFlingBegin takes one.
		if(dir == null) return false;
		if (!bFlingBegin) {

			// ptz,
			bFlingDealFlag = mCellWindow.onFlingBegin(dir);
			if (bFlingDealFlag) {
				Log.d("apptest", "translate:onFlingBegin:" + dir);
				bFlingBegin = true;
			} else {
				mCellWindow.onCellMoving(e1, e2, distanceX, distanceY,
						mDirction);
			}

		} else if (bFlingBegin && bFlingDealFlag) {
			Log.i("apptest", "onFlinging:" + dir);
			// ptz handle
			mCellWindow.onFlinging(dir);
		}
		return bFlingDealFlag;
	}
	
	public void doFlingEnd(MotionEvent e1, MotionEvent e2,
			       float velocityX, float velocityY, Direction dir) {
		
		if (bFlingBegin && bFlingDealFlag) {
			
			Log.d("apptest", "translate:onFlingEnd");
			// An unconsumed fling end falls back to ending a normal cell move in the fling
			// direction.
			if (!mCellWindow.onFlingEnd(dir))
				mCellWindow.onCellMoveEnd(e1, e2, velocityX, velocityY, dir, true);
			bFlingBegin = false;
			bFlingDealFlag = false;
		}
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		
		if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1) { // 多种手势
																	// 屏蔽
			return false;
		}
		
		mLastTime = 0;
		Direction dir = getDirection(e1, e2, distanceX, distanceY);
		// Only the first non-null direction of a gesture is kept, so a drag that curves later
		// still acts in its opening direction.
		if(mDirction == null && dir != null)
			mDirction = dir;
		
		// slide time
		if (mCellWindow.isEnableSlideTime()) {
			// The offset is the total horizontal travel from the down point, not this step's
			// distance.
			mCellWindow.onSlideTimeing(e2.getX() - e1.getX());
		} 
		
		// Mode priority: with none of PTZ, EPTZ or fish-eye enabled the scroll is a plain move;
		// fish-eye wins over PTZ, and PTZ wins over EPTZ.
		if (!mCellWindow.isEnableEPTZ() && !mCellWindow.isEnablePTZ() && !mCellWindow.isEnableFishEye()) {
			mCellWindow.onCellMoving(e1, e2, distanceX, distanceY, mDirction);
		}
		else if(mCellWindow.isEnableFishEye()) {
			// A scaled fish-eye view pans through the translate path; an unscaled one drives the
			// fish-eye drag, which begins once per gesture.
			if(mCellWindow.isScaled()) {
				doTranslating(mDirction, e1, e2, distanceX, distanceY);
			} else {
				if(!bFishEyeBegin) {
					mCellWindow.onFishEyeBegin(e2.getX(), e2.getY());
					bFishEyeBegin = true;
				} else {
					mCellWindow.onFishEyeDoing(e2.getX(), e2.getY());
				}
			}
		}
		else {
			if (mCellWindow.isEnablePTZ()) {
				doFlinging(mDirction, e1, e2, distanceX, distanceY);				
			}
			else if (mCellWindow.isEnableEPTZ()) {
				doTranslating(mDirction, e1, e2, distanceX, distanceY);
			}		
		}
				
		// Always returns false, so the scroll is never reported as consumed.
		return false;
	}
	
	public boolean doEndTask(MotionEvent e1, MotionEvent e2,
		       float velocityX, float velocityY) {//UP
		
		if (!mCellWindow.isEnableEPTZ() && !mCellWindow.isEnablePTZ() && !mCellWindow.isEnableFishEye()) {
			// Plain mode reports the move end with the latched direction, then resets it.
			mCellWindow.onCellMoveEnd(e1, e2, velocityX, velocityY, mDirction, false);
			//手势结束重置mDirction
			mDirction = null;
			return true;
		}
		
		if (mDirction == null && !bTranslateDealFlag && !mCellWindow.isEnableFishEye()) {
			
			// Nothing started in a special mode and no direction was found, so the gesture ends as
			// a plain move with a null direction.
			mCellWindow.onCellMoveEnd(e1, e2, velocityX, velocityY, mDirction, false);
			return false;
		}
		
		Log.d("apptest", "doEndTask:" + mDirction);

		bDealFlag = false;
		
		// Fish-eye end takes priority over fling and translate end. A scaled fish-eye view panned
		// through translate, so it ends its translate below.
		if(mCellWindow.isEnableFishEye() && !mCellWindow.isScaled()) {
			mCellWindow.onFishEyeEnd();
			bFishEyeBegin = false;
		}
		else
		// handle fling
		if (bFlingDealFlag) {
			
			if (mDirction != null) {
				doFlingEnd(e1, e2, velocityX, velocityY, mDirction);
				bFlingDealFlag = false;	
			}
		}
		else if (bTranslateDealFlag) {
			
			// A translate is ended even when the pan never went far enough to set a direction.
			doTranslateEnd(e1, e2, velocityX, velocityY, mDirction);
			bTranslateDealFlag = false;
		} 
		else {
			
			if (mDirction != null)
				mCellWindow.onCellMoveEnd(e1, e2, velocityX, velocityY,
						mDirction, false);
		}
		
		//手势结束重置mDirction
		mDirction = null;
		
		// bDealFlag was set false above, so this path returns false.
		return bDealFlag;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2,
		       float velocityX, float velocityY) {//UP
		
		if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1) { // 多种手势 屏蔽
			return false;
		}
		
		Log.d("apptest", "onFling:" + mDirction);
		// A fling is the only end signal handled here; its result is ignored, and the fling is
		// reported unconsumed.
		doEndTask(e1, e2, velocityX, velocityY);
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	/**
	 * 获取手势方向
	 * @param start	开始点
	 * @param end	结束点
	 * @param distanceX
	 * @param distanceY
	 * @return
	 */
	protected Direction getDirection(MotionEvent start, MotionEvent end, float distanceX, float distanceY) {
		// Diagonals are tested first and need both axes past 35 px; straight directions need the
		// main axis past 35 and the cross axis under 70. Example: start (100,100) and end (40,90)
		// with distanceX 20 move X by 60 and Y by only 10, giving Left; end (40,40) with both
		// distances 20 gives Left_up. Null means no direction yet.
		Direction dir = null;
		if ((start.getX() - end.getX()) > FLING_MIN_DISTANCE
				&& Math.abs(distanceX) > FLING_MIN_VELOCITY
				&& (start.getY() - end.getY()) > FLING_MIN_DISTANCE
				&& Math.abs(distanceY) > FLING_MIN_VELOCITY) {
			// Left Up
			dir = Direction.Left_up;
		} else if ((end.getX() - start.getX()) > FLING_MIN_DISTANCE
				&& Math.abs(distanceX) > FLING_MIN_VELOCITY
				&& (start.getY() - end.getY()) > FLING_MIN_DISTANCE
				&& Math.abs(distanceY) > FLING_MIN_VELOCITY) {
			// Right Up
			dir = Direction.Right_up;
		} else if ((start.getX() - end.getX()) > FLING_MIN_DISTANCE
				&& Math.abs(distanceX) > FLING_MIN_VELOCITY
				&& (end.getY() - start.getY()) > FLING_MIN_DISTANCE
				&& Math.abs(distanceY) > FLING_MIN_VELOCITY) {
			// Left down
			dir = Direction.Left_down;
		} else if ((end.getX() - start.getX()) > FLING_MIN_DISTANCE
				&& Math.abs(distanceX) > FLING_MIN_VELOCITY
				&& (end.getY() - start.getY()) > FLING_MIN_DISTANCE
				&& Math.abs(distanceY) > FLING_MIN_VELOCITY) {
			// Right down
			dir = Direction.Right_down;
		} else if ((start.getX() - end.getX()) > FLING_MIN_DISTANCE
				&& Math.abs(distanceX) > FLING_MIN_VELOCITY
				&& Math.abs(start.getY() - end.getY()) < FLING_MIN_DISTANCE * 2) {// left
			dir = Direction.Left;

		} else if ((end.getX() - start.getX()) > FLING_MIN_DISTANCE
				&& Math.abs(distanceX) > FLING_MIN_VELOCITY
				&& Math.abs(start.getY() - end.getY()) < FLING_MIN_DISTANCE * 2) {// Right
			dir = Direction.Right;

		} else if ((start.getY() - end.getY()) > FLING_MIN_DISTANCE
				&& Math.abs(distanceY) > FLING_MIN_VELOCITY
				&& Math.abs(start.getX() - end.getX()) < FLING_MIN_DISTANCE * 2) {// Up
			dir = Direction.Up;

		} else if ((end.getY() - start.getY()) > FLING_MIN_DISTANCE
				&& Math.abs(distanceY) > FLING_MIN_VELOCITY
				&& Math.abs(start.getX() - end.getX()) < FLING_MIN_DISTANCE * 2) {// Down
			dir = Direction.Down;
		}
		return dir;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

}
