/*
 * Outward callbacks from the play window, addressed by window position or index rather than by
 * CellWindow. It also holds the enums used across the package; Direction also appears in
 * ICellWinow, IMessage and IWindowMove.
 */
package com.mm.uc;

public interface IWindowListener {

	
	/**
	 * Unkown_Value is the one constant beyond the eight compass directions.
	 */
	enum Direction {
		Up, Down, Left, Right, Left_up, Left_down, Right_up, Right_down, Unkown_Value
	}

	enum ZoomType {
		ZOOM_IN, ZOOM_OUT;
	}

	/**
	 * Event_Remove_All_Camera is the only event type.
	 */
	enum EventType {
		Event_Remove_All_Camera
	}

	enum ControlType {
		Control_Open, Control_Reflash, Control_Replay, Control_Help,Control_Lock
	}

	void onControlClick(int index, ControlType type);

	void onWindowSelected(int index);

	void onWindowUnSelected(int index);
	
	/**
	 * The current index comes before the previous one.
	 */
	void onSelectWinIndexChange(int currentIndex,int lastIndex);

	/**
	 * Maximizing and resuming both report the position, the page index and the split number.
	 */
	void onMaximineWindowSize(int pos, int pageIndex, int splitNumber);

	boolean onWindowDBClick(int pos, int maximized);
	
	void onResumeWindowSize(int pos, int pageIndex,int splitNumber);

	boolean onWindowLongPressed(int pos);

	void onPageChange(int newPage, int prePage, int type);

	void onNoMorePage(boolean isLast);
	
	boolean onWindowLongPressBegin(int pos,Direction dir);
	boolean onWindowLongPressing(int pos,Direction dir);
	boolean onWindowLongPressEnd(int pos,Direction dir);
	
	void onMoveWindowBegin(int pos);
	void onMovingWindow(int pos,float x,float y);
	boolean onMoveWindowEnd(int pos,float x,float y);
	
	void onSwapCell(int formCell,int toCell);
	
	void onSlippingBegin(Direction dir);
	void onSlippingEnd(Direction dir);
	
	/**
	 * There are two separate zoom families, EZoom and PTZZoom, each with begin, progress and end
	 * calls; only the PTZ end reports a ZoomType.
	 */
	void onEZoomBegin(int pos);
	void onEZooming(int pos,float scale);
	void onEZoomEnd(int pos);
	
	
	void onPTZZoomBegin(int pos);
	void onPTZZooming(int pos,float scale);
	void onPTZZoomEnd(int pos,ZoomType type);
	
	
	/**
	 * Current cell count and page come before the previous ones.
	 */
	void onSplitNumber(int curCellCount,int curPageIndex,int preCellCount, int prePageIndex);
	void onSurfaceCreated(CellWindow cell,int pos);
	void onSurfaceChanged(CellWindow cell, int type);
	
	boolean onTranslateBegin(int pos);
	void onTranslate(int pos,float x,float y);
	boolean onTranslateEnd(int pos);
	
	
	boolean onDirectionEvent(Direction dir);
	
	boolean onEvent(EventType eventType,String jsonData,String key);
	
	void onSlideTimeing(float distance);
	void onSlideTimeEnd();
	void onSlideTimeStart();
}
