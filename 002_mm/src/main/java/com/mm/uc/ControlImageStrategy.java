package com.mm.uc;

import com.mm.Api.PlayerComponentApi;

/**
 * A second-level view strategy that EventManager.videoStateChange applies to a cell when the
 * player state changes: type 0 for the control buttons, 1 for the surface, 2 for one toolbar
 * button.
 */
public class ControlImageStrategy {

	public enum ToolbarBtnType {
		Zoom, Talk, Recording
	}

	int mType;
	ToolbarBtnType mBtnType;
	IWindowComponent.FlashMode mFlashMode;

	public ControlImageStrategy(int type) {
		mType = type;
	}

	public ControlImageStrategy(ToolbarBtnType btnType, IWindowComponent.FlashMode mode) {
		mType = 2;
		mBtnType = btnType;
		mFlashMode = mode;
	}

	public int getStategyType() {
		return mType;
	}

	/**
	 * The surface shows the picture while playing; the control buttons offer refresh after a
	 * failure.
	 */
	public void showPlayViewImage(CellWindow cell, int state) {
		if (cell == null) {
			return;
		}
		if (mType == 1) {
			if (state == PlayerComponentApi.STATUS_PLAYING) {
				cell.showPlayRander();
			} else {
				cell.hidePlayRander();
			}
		} else if (mType == 0) {
			if (state == PlayerComponentApi.STATUS_FAILED) {
				cell.showRefreshBtn();
			} else {
				cell.hideRefreshBtn();
			}
		}
	}
}
