package com.mm.uc;

/**
 * Window count, swap, toolbar position and window move policies of a PlayWindow; WindowPolicy is
 * the default.
 */
public interface IWindowPolicy {
	void initWindowPolicy(PlayWindow win);
	boolean isWindowSwapInMoving();
	boolean isWindowSwapInMoveEnd();
	boolean isWindowSwapEventHappen(CellWindow orgWin, CellWindow moveWin);
	boolean isPageCountWithLastUse();
	boolean isSupportWindowPageAnimate();
	IWindowMove createMoveWindowPolicy();
	boolean isToolbarOnTop();
	boolean isRemoveAllReset();
	boolean isShowSwapWindowColor();
}
