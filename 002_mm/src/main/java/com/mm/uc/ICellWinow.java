/*
 * Gives a cell window's gesture handling capability checks (the isEnable… methods and isScaled)
 * and begin, progress and end callbacks for each gesture kind. CellWindowZoomDeal drives the three
 * zoom callbacks.
 */
package com.mm.uc;

import android.view.MotionEvent;

import com.mm.uc.IWindowListener.Direction;

public interface ICellWinow {
	
	boolean isEnablePTZ();
	
	
	boolean isEnableEPTZ();
	
	
	boolean isEnableFishEye();
	
	
	boolean isEnableSlideTime();
	
	boolean onCellMoveDown(MotionEvent ev);
	boolean onCellMoving(MotionEvent e1,MotionEvent e2,float distanceX, float distanceY, Direction dir);
	boolean onCellMoveEnd(MotionEvent e1,MotionEvent e2,float velocityX,float velocityY, Direction dir, boolean bMustTans);
	
	void onLongClick(float x, float y);
	
	
	void onDoubleClick();
	
	
	
	boolean onFlingBegin(Direction dir);
	boolean onFlinging(Direction dir);
	boolean onFlingEnd(Direction dir);
	
	
	void onZoomBegin();
	/**
	 * scale is the factor since the previous call, not since the zoom began.
	 */
	void onDoingZoom(float scale);
	/**
	 * CellWindowZoomDeal passes 2 when the pinch ended wider than it started, and 0 otherwise or
	 * when it ends early.
	 */
	void onZoomEnd(int zoomType);
	
	boolean onTranslateBegin();
	boolean onTranslate(float x,float y);
	boolean onTranslateEnd(Direction dir);
	
	boolean onFishEyeBegin(float x,float y);
	void onFishEyeDoing(float x,float y);
	boolean onFishEyeEnd();
	
	
	boolean isScaled();
	
	
	void onHideRecordbar();
	
	
	void onSlideTimeing(float distance);
	
}
