/*
 * Carries gesture callbacks like those of ICellWinow, each tagged with the CellWindow it came
 * from. It adds surface lifecycle, paging, selection, cell swap, stream speed and slide-time
 * notifications. It also exposes touch dispatch and a dragging query. Callers identify a window by
 * CellWindow for gestures and surfaces, but by int index or position for paging and selection.
 */
package com.mm.uc;

import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.mm.uc.IWindowListener.ControlType;
import com.mm.uc.IWindowListener.Direction;
import com.mm.uc.IWindowListener.EventType;

public interface IMessage {
	/**
	 * Same signature as IWindowListener.onEvent; EventType defines only Event_Remove_All_Camera.
	 */
	boolean onEvent(EventType eventType,String jsonData,String key);
	boolean onLongCLick(CellWindow cellWin,float x,float y);
	boolean onDBCLick(CellWindow cellWin);
	
	boolean onFlingBegin(CellWindow cellWin,Direction dir);
	
	void onFlinging(CellWindow cellWin,Direction dir);
	boolean onFlingEnd(CellWindow cellWin,Direction dir);
	
	boolean onTranslateBegin(CellWindow cellWin);
	
	boolean onTranslate(CellWindow cellWin,float x, float y);
	boolean onTranslateEnd(CellWindow cellWin);
	
	
	boolean onFishEyeBegin(CellWindow cellWin,float x, float y);
	void onFishEyeDoing(CellWindow cellWin,float x, float y);
	boolean onFishEyeEnd(CellWindow cellWin);
	
	void onZoomBegin(CellWindow cellWin);
	void onDoingZoom(CellWindow cellWin,float scale);
	/**
	 * zoomType is an int here, unlike the ZoomType enum that IWindowListener.onPTZZoomEnd takes.
	 */
	void onZoomEnd(CellWindow cellWin,int zoomType);
	void onControlClick(CellWindow cellWin,ControlType clickBtn);
	/**
	 * These three follow the SurfaceHolder.Callback stages with the cell added in front;
	 * onSurfaceChanged receives no pixel format.
	 */
	void onSurfaceCreated(CellWindow cellWin,SurfaceHolder holder);
	void onSurfaceChanged(CellWindow cellWin,SurfaceHolder holder, int width, int height);
	void onSurfaceDestroyed(CellWindow cellWin,SurfaceHolder holder);
	/**
	 * Unlike IWindowListener.onPageChange, this also carries a window index.
	 */
	void onPageChange(int newPage,int prePage,int winIndex,int type);
	/**
	 * The old index comes first here, while IWindowListener.onSelectWinIndexChange puts the
	 * current index first.
	 */
	void onCurrentSelecteChange(int oldIndex,int newIndex);
	void onWindowSelected(int pos);
	void onWindowUnSelected(int pos);
	boolean onDirectionEvent(Direction dir);
	void onNoMorePage(boolean isLast);
	void onSwapCell(int fromIndex,int toIndex);
	boolean onCellMoveDown(CellWindow cellWin, MotionEvent ev);
	boolean onCellMoving(CellWindow cellWin, MotionEvent e1,MotionEvent e2,float distanceX, float distanceY, Direction dir);
	boolean onCellMoveEnd(CellWindow cellWin,MotionEvent e1,MotionEvent e2,float velocityX,float velocityY, Direction dir, boolean bMustTans);
	/**
	 * Same name and parameter as View.dispatchTouchEvent.
	 */
	boolean dispatchTouchEvent(MotionEvent event);
	void notifyMaxResume();
	boolean isDraging();
	void onStreamSpeed(int channel,int bitrate);
	void onSlideTimeing(float distance);
	void onSlideTimeEnd();
	void onSlideTimeStart();
}
