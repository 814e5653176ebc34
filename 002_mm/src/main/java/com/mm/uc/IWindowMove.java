/*
 * Handles dragging cells within a PlayWindow. initWindowMove binds the window, and onCellDown,
 * onCellMoving and onCellMoveEnd follow one drag in that order. releaseRefToPlayWindow is the
 * counterpart to initWindowMove, and isMoving reports whether a drag is in progress.
 */
package com.mm.uc;

import android.view.MotionEvent;

import com.mm.uc.IWindowListener.Direction;

public interface IWindowMove {

	void initWindowMove(PlayWindow play);

	boolean onCellDown(CellWindow cellWin, MotionEvent ev);

	boolean onCellMoving(CellWindow cellWin, MotionEvent e1,
			MotionEvent e2, float distanceX, float distanceY, Direction dir);

	boolean onCellMoveEnd(CellWindow cellWin, MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY, Direction dir, boolean isValidMove);

	void releaseRefToPlayWindow();
	
	boolean isMoving();

}
