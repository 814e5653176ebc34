/*
 * Gives PlayWindow fixed policy answers: windows swap only at move end, swap detection is a
 * centre-point test, and page animation is on. The move strategy and the toolbar position come
 * from the window's custom resource.
 */
package com.mm.uc;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * 窗口数量/交换策略/工具栏位置/窗口移动策略等接口实现管理
 * 
 */
public class WindowPolicy implements IWindowPolicy {
	PlayWindow mPlayWin;

	@Override
	public void initWindowPolicy(PlayWindow win) {
		mPlayWin = win;
	}

	@Override
	public boolean isWindowSwapInMoving() {
		return false;
	}

	@Override
	public boolean isWindowSwapInMoveEnd() {
		return true;
	}

	// 窗口交换时，判断两个窗口是否有交集，如果有，则两个窗口交换位置,只要移动的窗口的中心点在第二个窗口范围内，都算
	// 交换，没必要求两个矩形的交集
	@Override
	public boolean isWindowSwapEventHappen(CellWindow orgWin, CellWindow moveWin) {
		// With moveWin at left 100 and width 200, the centre x is 200. A target spanning 150 to
		// 350 contains it, so the windows swap. Rect.contains includes the left and top edges but
		// excludes the right and bottom.
		Point movePoint = new Point(moveWin.getLeft() + moveWin.getWidth() / 2, moveWin.getTop() + moveWin.getHeight() / 2);
		Rect rect = new Rect(orgWin.getLeft(), orgWin.getTop(), orgWin.getLeft() + orgWin.getWidth(), orgWin.getTop() + orgWin.getHeight());
		return rect.contains(movePoint.x, movePoint.y);
	}

	@Override
	public boolean isPageCountWithLastUse() {
		return false;
	}

	@Override
	public boolean isSupportWindowPageAnimate() {
		return true;
	}

	@Override
	public IWindowMove createMoveWindowPolicy() {
		// Flag 1 yields WindowMoveByOne; 0 or any other value yields WindowMoveDefault.
		int type = mPlayWin.getCustomResource().getWindowMoveFlag();
		switch (type) {
			case 0:
				return new WindowMoveDefault();
			case 1:
				return new WindowMoveByOne();
			default:
				return new WindowMoveDefault();
		}
	}
	
	
	@Override
	public boolean isToolbarOnTop() {
		return mPlayWin.getCustomResource().getToolbarPosFlag();
	}
	
	
	@Override
	public boolean isRemoveAllReset() {
		return true;
	}

	@Override
	public boolean isShowSwapWindowColor() {
		return false;
	}
	
	
}
