/*
 * Drags the current page and both neighbour pages side by side, then settles them when the finger
 * lifts. onCellDown removes any leftover neighbours and resets the per-gesture fields.
 * onCellMoving fetches the neighbours lazily through getWin and shifts all three windows by the
 * same step. onCellMoveEnd picks one of four outcomes: commit to the previous page, commit to the
 * next page, or snap back from either side. removePrePage then drops the neighbour on the side not
 * chosen. bHead records which neighbour mPrepareWin is and steers both the fling choice and the
 * removal.
 */
package com.mm.uc;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.mm.Common.CommonAnimation;
import com.mm.uc.IWindowListener.Direction;

import java.util.ArrayList;

/**
 * 平移滑动，两个窗同时移动
 * 
 */
public class WindowMoveLiner implements IWindowMove {
	float lastRawX = -1;
	int nWidth = -1;
	int nLastdelta = 0;
	boolean bCellMove = false;
	PlayWindow mBeforeWin = null;
	PlayWindow mNextWin = null;
	PlayWindow mPlayWin;
	PlayWindow mPrepareWin = null;
	boolean bHead = false;
	CommonAnimation animatior;

	@Override
	public void initWindowMove(PlayWindow win) {
		mPlayWin = win;
		animatior = new CommonAnimation();
	}

	/**
	 * Children are gathered first and removed afterwards, because removing while indexing would
	 * shift later children down and skip some. Every child except the page window goes.
	 */
	public void removeUnusePage() {
		ArrayList<View> array = new ArrayList<View>();
		PlayWindow pageWin = mPlayWin.getPageWin();
		for (int i = 0; i < mPlayWin.getChildCount(); i++) {
			if (pageWin == mPlayWin.getChildAt(i)) {
				continue;
			}
			array.add(mPlayWin.getChildAt(i));
		}
		for (int i = 0; i < array.size(); i++) {
			mPlayWin.removeView(array.get(i));
		}
	}

	@Override
	public boolean onCellDown(CellWindow win, MotionEvent e1) {
		// Neighbours from an earlier gesture may still be animating, so their animation is cleared
		// before removal.
		if (mNextWin != null) {
			mNextWin.clearAnimation();
			mPlayWin.removeView(mNextWin);
			mNextWin = null;
		}
		if (mBeforeWin != null) {
			mBeforeWin.clearAnimation();
			mPlayWin.removeView(mBeforeWin);
			mBeforeWin = null;
		}
		mPrepareWin = null;
		bCellMove = false;
		lastRawX = -1;
		nWidth = -1;
		nLastdelta = 0;
		bHead = false;
		removeUnusePage();
		Log.d("apptest", "onCellDown");
		return false;
	}

	boolean bInit = false;

	@Override
	public boolean onCellMoving(CellWindow win, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY, Direction dir) {
		bCellMove = true;
		// The first moving event only records the start X.
		if (lastRawX == -1) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) win.getLayoutParams();
			nWidth = lp.rightMargin - lp.leftMargin;
			lastRawX = e2.getRawX();
			return true;
		} else {
			int x = (int) e2.getRawX();
			int delta = (int) (x - lastRawX);
			// On the first step ever, the neighbours are fetched and attached but nothing moves
			// yet.
			if (!bInit) {
				mPrepareWin = getWin(delta);
				bInit = true;
				return true;
			} else {
				mPrepareWin = getWin(delta);
				// The step is measured from the previous event, so with lastRawX 200 and e2 at 215
				// the page and both neighbours move 15 px right.
				WindowMoveHelper.setWinPostion((PlayWindow) win.getParent(), delta);
				// Must run after mPrepareWin is updated, so bHead follows the direction of the
				// latest step.
				setHead();
				WindowMoveHelper.setPreWinPostion(mBeforeWin, delta, mPlayWin);
				WindowMoveHelper.setPreWinPostion(mNextWin, delta, mPlayWin);
				lastRawX = (int) e2.getRawX();
				return true;
			}
		}
	}

	@Override
	public boolean onCellMoveEnd(CellWindow win, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY, Direction dir, boolean bMustTans) {
		// Without a real drag there is nothing to animate.
		if (!bCellMove || lastRawX == -1) {
			return false;
		}
		bCellMove = false;
		Log.d("apptest", "onCellMoveEnd");
		boolean bMustTrans = (Math.abs(velocityX) > 1000.0F);
		PlayWindow pageWin = (PlayWindow) win.getParent();
		float x = pageWin.getX();
		float width = mPlayWin.getWidth();
		animatior = new CommonAnimation();
		// Past half the width commits to the neighbour on that side, whatever the last step's
		// direction. Otherwise a fling commits toward bHead, and otherwise the page snaps back.
		// With width 1000, x=-600 goes next and x=-300 without a fling returns.
		if (x < 0 && x < (-width / 2)) {
			Log.d("apptest", "path 1");
			mPrepareWin = getWin(-1);
			setHead();
			doMoveToNextPage(pageWin, mPrepareWin);
		} else if (x > 0 && x > (width / 2)) {
			Log.d("apptest", "path 2");
			mPrepareWin = getWin(1);
			setHead();
			doMoveToBeforePage(pageWin, mPrepareWin);
		} else if (bMustTrans) {
			if (bHead) {
				doMoveToBeforePage(pageWin, mPrepareWin);
			} else {
				doMoveToNextPage(pageWin, mPrepareWin);
			}
		} else if (x < 0) {
			Log.d("apptest", "path 3");
			doMoveToCurPageByNextPage(pageWin, mPrepareWin);
		} else if (x >= 0) {
			Log.d("apptest", "path 4");
			doMoveToCurPageByBeforePage(pageWin, mPrepareWin);
		}
		// The kept neighbour stays a child of the play window; the next onCellDown removes it
		// through removeUnusePage.
		mNextWin = null;
		mBeforeWin = null;
		return true;
	}

	private void setHead() {
		if (mBeforeWin == mPrepareWin) {
			bHead = true;
		} else {
			bHead = false;
		}
	}

	/**
	 * Neighbours are fetched once per gesture. A positive step (finger moving right) selects the
	 * previous window; zero or a negative step selects the next window.
	 */
	private PlayWindow getWin(int delta) {
		if (mBeforeWin == null) {
			mBeforeWin = mPlayWin.getPreCellMovingWin(true);
		}
		if (mNextWin == null) {
			mNextWin = mPlayWin.getPreCellMovingWin(false);
		}
		if (delta > 0) {
			return mBeforeWin;
		} else {
			return mNextWin;
		}
	}

	/**
	 * With no neighbour to bring in, the page snaps back and both neighbours are removed.
	 */
	public void doMoveToBeforePage(PlayWindow curWin, PlayWindow beforeWin) {
		if (mPrepareWin != null) {
			animatior.moveWindow(curWin, mPlayWin.getWidth(), 0, true);
			animatior.moveWindow(mPrepareWin, 0, 0, false);
			mPlayWin.getPageHandle().doPrePageTask();
			removePrePage(mPrepareWin);
		} else {
			animatior.moveWindow(curWin, 0, 0, false);
			removePrePage(null);
		}
	}

	/**
	 * Pushes the previous window back a full width to the left while the current page returns to
	 * 0.
	 */
	public void doMoveToCurPageByBeforePage(PlayWindow curWin, PlayWindow beforeWin) {
		animatior.moveWindow(curWin, 0, 0, false);
		if (mPrepareWin != null) {
			animatior.moveWindow(beforeWin, -mPlayWin.getWidth(), 0, true);
		}
		removePrePage(beforeWin);
	}

	public void doMoveToCurPageByNextPage(PlayWindow curWin, PlayWindow nextWin) {
		animatior.moveWindow(curWin, 0, 0, false);
		if (mPrepareWin != null) {
			animatior.moveWindow(nextWin, mPlayWin.getWidth(), 0, true);
		}
		removePrePage(nextWin);
	}

	public void doMoveToNextPage(PlayWindow curWin, PlayWindow nextWin) {
		if (mPrepareWin != null) {
			animatior.moveWindow(curWin, -mPlayWin.getWidth(), 0, true);
			animatior.moveWindow(nextWin, 0, 0, false);
			mPlayWin.getPageHandle().doNextPageTask();
			removePrePage(nextWin);
		} else {
			animatior.moveWindow(curWin, 0, 0, false);
			removePrePage(null);
		}
	}

	/**
	 * Null removes both neighbours. Otherwise the one on the bHead side is kept and the other
	 * removed.
	 */
	public void removePrePage(PlayWindow page) {
		if (page == null) {
			mPlayWin.removeView(mNextWin);
			mPlayWin.removeView(mBeforeWin);
			mNextWin = null;
			mBeforeWin = null;
		} else {
			if (bHead) {
				mPlayWin.removeView(mNextWin);
				mNextWin = null;
			} else {
				mPlayWin.removeView(mBeforeWin);
				mBeforeWin = null;
			}
		}
	}

	@Override
	public boolean isMoving() {
		return bCellMove;
	}

	@Override
	public void releaseRefToPlayWindow() {
	}
}
