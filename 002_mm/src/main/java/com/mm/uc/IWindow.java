/*
 * Controls what a single cell window shows: show/hide pairs for overlays, buttons and the wait
 * indicator, access to the display surface, and play/stop.
 */
package com.mm.uc;

import android.view.SurfaceView;
import android.widget.RelativeLayout;

public interface IWindow {
	void setViewType(int type);
	int getViewType();
	SurfaceView getDispalyView();
	/**
	 * The getter returns a CellWindowBar while the setter accepts any RelativeLayout.
	 */
	CellWindowBar getToolBar();
	void setToolBar(RelativeLayout bar);
	void showPlayRander();
	void hidePlayRander();
	void showRefreshBtn();
	void hideRefreshBtn();
	void showLockBtn();
	void hideLockBtn();
	boolean isLockShow();
	void showHelpBack();
	void hideHelpBack();
	void showOpenBtn();
	void hideOpenBtn();
	void showWaitProgress();
	void hideWaitProgress();
	void showReplayBtn();
	void hideReplayBtn();
	boolean isReplayShow();
	void playVideo();
	void stopVideo();
	boolean isWaitProgressVisibility();
	void showOfflineView();
	void hideOfflineView();
}
