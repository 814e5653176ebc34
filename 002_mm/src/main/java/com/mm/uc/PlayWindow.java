/*
 * Lays out up to sixteen CellWindow views on an AbsoluteLayout and forwards camera, playback,
 * recording and view-transform calls to a PlayerComponentApi, while a WindowControlApi keeps the
 * split count, page, selection and per-position state; both report to one EventManager. Most
 * per-window methods turn a window index into a global position and then find the cell slot
 * showing it, so they reach only cells on the current page. Split changes, maximise and restore,
 * page switches and drag swaps rewrite slot positions and layout params, often deferring layout
 * through the handler. Touches select the hit cell at once and report a click after a delay.
 */
package com.mm.uc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.mm.Api.Camera;
import com.mm.Api.CameraFactory;
import com.mm.Api.PlayerComponentApi;
import com.mm.Api.Time;
import com.mm.Api.WindowControlApi;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The two handlers below are inner Handler subclasses that hold this view, which the HandlerLeak
 * suppression covers; UseSparseArrays covers the Integer-keyed HashMap flag store.
 */
@SuppressLint({ "UseSparseArrays", "HandlerLeak" })
public class PlayWindow extends AbsoluteLayout implements IWindowComponent {

	// Static, so one value is shared by every PlayWindow instance in the process.
	public static boolean isDoorMode = false;

	// Built in setAttribute before initVideoWindow runs, because initVideoWindow already uses it
	// to set this view's background.
	PlayWindowResource mResource;
	// Replaced by setWindowPolicy; each cell is handed the policy that is current at its
	// initCellWindow call.
	IWindowPolicy mPolicy;
	// Set only through setWindowListener and returned by getListener; it stays null until then.
	IWindowListener mListener;
	// Shared hub: the window-control component is built with it, the player reports to it, and
	// every single-pointer touch is offered to it first.
	EventManager mEventManager;

	// Length of the cell array; resetSplitMode refuses any split count above it.
	final int MAX_NUMBER = 16;
	// Set on the first onLayout so initAddCellView and its queued relayout run only once per
	// instance.
	boolean bAddCellView = false;
	boolean mForcusLayout = false;
	// False until the first setSplitMode builds the cell array; later split changes reuse that
	// array through resetSplitMode.
	private boolean isPageWinInit;

	WindowControlApi mWinComponent;
	PlayerComponentApi mPlayComponent;

	protected IMessage getEventHandle() {
		return mEventManager;
	}

	protected IResource getCustomResource() {
		return mResource;
	}

	protected IWindowPolicy getPolicy() {
		return mPolicy;
	}

	protected IWindowListener getListener() {
		return mListener;
	}

	public WindowControlApi getPageHandle() {
		return mWinComponent;
	}

	public PlayerComponentApi getPlayerComponent() {
		return mPlayComponent;
	}

	// Page index and cell count recorded by initPageWindow and resetSplitMode; mPrePageCellNumber
	// keeps the count from before the last reset.
	int mPageIndex;
	int mPageCellNumber;
	int mPrePageCellNumber;
	// Sixteen entries once built; the array index is the on-screen slot, and each cell's own
	// position field says which global position that slot shows.
	CellWindow[] mCellWindow;
	// Slot geometry for the current split count; it maps a slot index to a rectangle inside a
	// parent rectangle.
	CellWindowPosition mPosition;

	public PlayWindow getPageWin() {
		return this;
	}

	public void setChannelId(int index, int channelId) {
		IWindow cellWindow = getWindow(index);
		if (cellWindow != null) {
			CellWindow cell = (CellWindow) cellWindow;
			cell.setChannelId(channelId);
		}
	}

	// Returns 0 when the window has no cell on the current page, so a 0 result does not by itself
	// mean the cell holds channel 0.
	public int getChannelId(int index) {
		int channelId = 0;
		IWindow cellWindow = getWindow(index);
		if (cellWindow != null) {
			CellWindow cell = (CellWindow) cellWindow;
			channelId = cell.getChannelId();
		}
		return channelId;
	}

	// The display view's size is passed to the player only when both sides are non-zero, which
	// skips views not yet laid out; the native window argument is null.
	public void refreshSurfaceViewSize(int index) {
		if (getWindow(index) == null) {
			return;
		}
		int width = getWindow(index).getDispalyView().getWidth();
		int height = getWindow(index).getDispalyView().getHeight();
		if (width != 0 && height != 0) {
			mPlayComponent.onSurfaceViewNativeWindowChange(index, null, width,
					height);
		}
	}

	// Drops the flags of every window index at once.
	public void clearFlag() {
		mFlagStore.clear();
	}

	public boolean isLockShow(int index) {
		boolean bLockShow = false;
		IWindow cellWindow = getWindow(index);
		if (cellWindow != null) {
			CellWindow c = (CellWindow) cellWindow;
			bLockShow = c.isLockShow();
		}
		return bLockShow;
	}

	public boolean isReplayShow(int index) {
		boolean bReplayShow = false;
		IWindow cellWindow = getWindow(index);
		if (cellWindow != null) {
			CellWindow c = (CellWindow) cellWindow;
			bReplayShow = c.isReplayShow();
		}
		return bReplayShow;
	}

	// Each visible surface is set to INVISIBLE and back to VISIBLE within this call; slots without
	// a surface or with a hidden one are skipped. All sixteen slots are visited, so the array must
	// already exist.
	public void refreshAllSurfaceView() {
		for (int i = 0; i < MAX_NUMBER; ++i) {
			if (mCellWindow[i].getSurfaceView() != null && mCellWindow[i].getSurfaceView().getVisibility() == View.VISIBLE) {
				mCellWindow[i].getSurfaceView().setVisibility(INVISIBLE);
				mCellWindow[i].getSurfaceView().setVisibility(VISIBLE);
			}
		}
	}

	// One while a cell is maximised, otherwise the split count; getRealPageCellNumber computes the
	// same value.
	@Override
	public int getPageCellNumber() {
		int pageCellNumber = 0;
		if (!mWinComponent.isMaxingCell()) {
			pageCellNumber = getSplitNumber();
		} else {
			pageCellNumber = 1;
		}
		return pageCellNumber;
	}

	// Every constructor runs setAttribute before initVideoWindow because the latter reads
	// mResource.
	public PlayWindow(Context context) {
		super(context, null, 0);
		setAttribute(context, null);
		initVideoWindow(context);
	}

	public PlayWindow(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		setAttribute(context, attrs);
		initVideoWindow(context);
	}

	public PlayWindow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setAttribute(context, attrs);
		initVideoWindow(context);
	}

	@Override
	public int getSplitNumber() {
		return mWinComponent.getSplitNumber();
	}

	// Only defaultWinCount is used, as the cell count for setSplitMode; the other two arguments
	// have no effect.
	@Override
	public void init(int nMaxVideoCount, int defaultWinCount, int nSplitMode) {
		setSplitMode(defaultWinCount);
	}

	// A null policy falls back to a fresh WindowPolicy. The event manager refreshes its move
	// policy only after the new policy is bound to this window, so it reads the new one.
	public void setWindowPolicy(IWindowPolicy policy) {
		if (policy == null) {
			policy = new WindowPolicy();
		}
		this.mPolicy = policy;
		this.mPolicy.initWindowPolicy(this);
		mEventManager.refreshMovePolicy();
	}

	IPlayerEventListener mPlayerEventListener;

	public IPlayerEventListener getPlayerEventListener() {
		return mPlayerEventListener;
	}

	public void setPlayerEventListener(IPlayerEventListener mPlayerEventListener) {
		this.mPlayerEventListener = mPlayerEventListener;
	}

	@Override
	public void setWindowListener(IWindowListener l) {
		mListener = l;
	}

	// Only marks the slot in the window-control component; addCamera registers the camera with the
	// player before calling this.
	@Override
	public void insertCellWindow(int winIndex) {
		mWinComponent.addCamera(winIndex);
	}

	// A cell on this page is reset to its default view and redrawn first; the control component
	// drops the camera whether or not a cell was found.
	@Override
	public void removeCellWindow(int winIndex) {
		CellWindow c = (CellWindow)getWindow(winIndex);
		if (c != null) {
			c.showDefaultView();
			c.refreshCellWindow();
		}
		mWinComponent.removeCamera(winIndex);
	}

	// Two-step lookup: window index to global position in the control component, then the slot
	// showing that position. Windows not on the current page yield null, which most per-index
	// helpers below treat as a no-op.
	@Override
	public IWindow getWindow(int winIndex) {
		int pos = mWinComponent.getPositionByWinIndex(winIndex);
		return getWindowByPosition(pos);
	}

	// Only draws the direction indicator on the cell; no PTZ command is sent from here.
	@Override
	public void notifyPTZEvent(int index, IWindowListener.Direction direction) {
		IWindow cellWindow = getWindow(index);
		if (cellWindow != null) {
			CellWindow c = (CellWindow)cellWindow;
			c.showDictionPic(direction);
		}
	}

	public void showRecordbar(int index) {
		IWindow cellWindow = getWindow(index);
		if (cellWindow != null) {
			CellWindow c = (CellWindow)cellWindow;
			c.showCellWindowRecord();
		}
	}

	public void hideRecordbar(int index) {
		IWindow cellWindow = getWindow(index);
		if (cellWindow != null) {
			CellWindow c = (CellWindow)cellWindow;
			c.hideCellWindowRecord();
		}
	}

	public void recordbarGone(int index) {
		IWindow cellWindow = getWindow(index);
		if (cellWindow != null) {
			CellWindow c = (CellWindow)cellWindow;
			c.cellWindowRecordGone();
		}
	}

	// Tries window indices 0 to 15; indices without a cell on this page are skipped.
	public void hideAllRecordbar() {
		for (int i = 0; i < MAX_NUMBER; i++) {
			IWindow cellWindow = getWindow(i);
			if (cellWindow != null) {
				CellWindow c = (CellWindow)cellWindow;
				c.hideCellWindowRecord();
			}
		}
	}

	public void reLoadReocordResource(int index) {
		IWindow cellWindow = getWindow(index);
		if (cellWindow != null) {
			CellWindow c = (CellWindow)cellWindow;
			c.reLoadReocordResource();
		}
	}

	public void showToolbar(int index) {
		IWindow cellWindow = getWindow(index);
		if (cellWindow != null) {
			CellWindow c = (CellWindow)cellWindow;
			c.showCellWindowbar();
		}
	}

	// visibility is handed to the cell unchanged.
	public void hideToolbar(int index, int visibility) {
		IWindow cellWindow = getWindow(index);
		if (cellWindow != null) {
			CellWindow c = (CellWindow)cellWindow;
			c.hideCellWindowbar(visibility);
		}
	}

	// Returns -1 when the window has no cell on the current page.
	public int getToolbarVisiblity(int index) {
		int nVisible = -1;
		IWindow cellWindow = getWindow(index);
		if (cellWindow != null) {
			CellWindow c = (CellWindow)cellWindow;
			nVisible = c.getToolbarVisiblity();
		}
		return nVisible;
	}

	// The height is stored in the shared resource, then every active cell is redrawn so all of
	// them pick it up together.
	public void setToolbarHeight(int height) {
		mResource.setToolbarHeight(height);
		refreshAllCellWindow();
	}

	@Override
	public void setToolbarImageVisible(int index, int nBtnIndex, int visible) {
		IWindow cellWindow = getWindow(index);
		if (cellWindow != null) {
			CellWindow c = (CellWindow)cellWindow;
			c.setToolbarImageVisible(nBtnIndex, visible);
		}
	}

	// Registers the image under the key in the shared resource only; showToolbarImage later picks
	// an image by key for one button of one cell.
	@Override
	public void setToolbarImage(String strKey, int imageID) {
		mResource.setToolbarImage(strKey, imageID);
	}

	@Override
	public void showToolbarImage(int index, int nBtnIndex, String strKey) {
		IWindow cellWindow = getWindow(index);
		if (cellWindow != null) {
			CellWindow c = (CellWindow)cellWindow;
			c.setToolbarImage(nBtnIndex, strKey);
			c.refreshCellWindow();
		}
	}

	// The text is stored in the control component even when the window is off-page; only a cell on
	// this page has its toolbar refreshed.
	@Override
	public void setToolbarText(int index, String text) {
		mWinComponent.setToolbarText(index, text);
		IWindow cellWindow = getWindow(index);
		if (cellWindow != null) {
			CellWindow c = (CellWindow)cellWindow;
			c.getToolBar().refreshToolbar();
		}
	}

	@Override
	public void cleanToolbarText(int index) {
		// Clearing stores an empty string through the same path as setToolbarText.
		mWinComponent.setToolbarText(index, "");
		IWindow cellWindow = getWindow(index);
		if (cellWindow != null) {
			CellWindow c = (CellWindow)cellWindow;
			c.getToolBar().refreshToolbar();
		}
	}

	public void showToolbarBitRateText(int index) {
		IWindow cellWindow = getWindow(index);
		if (cellWindow != null) {
			CellWindow c = (CellWindow)cellWindow;
			c.getToolBar().showToolbarBitRateText();
		}
	}

	public void hideToolbarBitRateText(int index) {
		IWindow cellWindow = getWindow(index);
		if (cellWindow != null) {
			CellWindow c = (CellWindow)cellWindow;
			c.getToolBar().hideToolbarBitRateText();
		}
	}

	@Override
	public void setFreezeMode(boolean bEnable) {
		mWinComponent.setFreezeMode(bEnable);
	}

	@Override
	public void setUIControlMode(int key, int code) {
		mWinComponent.setUIControlMode(key, code);
	}

	@Override
	public int getUIControlMode(int key) {
		return mWinComponent.getUIControlMode(key);
	}

	// Electronic zoom is switched off before PTZ is switched on for the same window.
	@Override
	public void enablePTZ(int nCellWin) {
		disableEZoom(nCellWin);
		mWinComponent.setPTZMode(nCellWin, true);
	}

	@Override
	public void disablePTZ(int nCellWin) {
		mWinComponent.setPTZMode(nCellWin, false);
	}

	// The control component's fisheye flag is set only when the player accepts the request;
	// disableFishEye clears it whatever the player does.
	public boolean enableFishEye(int nCellWin) {
		boolean bSuccess = mPlayComponent.enableFishEye(nCellWin);
		if (bSuccess) {
			mWinComponent.setFishEyeMode(nCellWin, true);
		}
		return bSuccess;
	}

	public void disableFishEye(int nCellWin) {
		mPlayComponent.disableFishEye(nCellWin);
		mWinComponent.setFishEyeMode(nCellWin, false);
	}

	@Override
	public void enableEZoom(int nCellWin) {
		mWinComponent.setEPTZMode(nCellWin, true);
	}

	@Override
	public void disableEZoom(int nCellWin) {
		mWinComponent.setEPTZMode(nCellWin, false);
	}

	@Override
	public void maximizeWindow(int index) {
		// Ignored when already maximised. A window on another page has no cell, so its page is
		// shown first. doMaxResumeCellWin is the same call that resumeWindow uses.
		if (mWinComponent.isMaxingCell()) {
			return;
		}
		if (mWinComponent.getPageIndexByWinIndex(index) != getCurrentPage()) {
			switchToPage(index);
		}
		// The lookup runs after any page switch, so it finds the cell on the page now shown.
		CellWindow maxCell = (CellWindow) getWindow(index);
		mEventManager.doMaxResumeCellWin(maxCell);
	}

	// The same EventManager call as maximizeWindow, here made only while a cell is maximised and
	// the window has a cell on this page.
	@Override
	public void resumeWindow(int index) {
		IWindow window = getWindow(index);
		boolean bMaxMode = mWinComponent.isMaxingCell();
		if (!bMaxMode) {
			return;
		}
		if (window == null) {
			return;
		}
		CellWindow maxCell = (CellWindow) window;
		mEventManager.doMaxResumeCellWin(maxCell);
	}

	public void setCellMoveFlag(boolean bEnableMove) {
		mWinComponent.setMoveMode(bEnableMove);
	}
	
	// Captures the selected window's record time, asks the control component to accept the count,
	// builds or resets the cells, confirms with the control component, then redraws. The first
	// call, made from initVideoWindow with 4, builds the array through initPageWindow; later calls
	// reuse it through resetSplitMode.
	@Override
	public boolean setSplitMode(int nMode) {
		
		// Read before the reset so it can be handed to slot 0 afterwards; it stays 00:00:00 when
		// the selected window is not recording or has no cell.
		int selectWinIndex = getSelectedWindowIndex();
		String curTime = "00:00:00";
		if (mPlayComponent.isRecording(selectWinIndex)) {
			CellWindow c = (CellWindow) getWindow(selectWinIndex);
			if (c != null) {
				curTime = c.getCurrentRecordTime();
			}
		}

		boolean bSuccess = false;
		
		// A refusal here returns before any cell is touched.
		bSuccess = mWinComponent.onPreSetSpllitWindow(nMode);
		if (!bSuccess) {
			Log.d("apptest", "onPreSetSpllitWindow fail");
			return false;
		}
		if (isPageWinInit) {
			resetSplitMode(nMode, mWinComponent.getCurrentPageIndex());
			// Slot 0 receives the captured time after the reset, whichever window it now shows.
			mCellWindow[0].setRecordStartTime(curTime);
		}
		else {
			isPageWinInit = true;
			initPageWindow(mWinComponent.getCurrentPageIndex(), nMode);
		}
		// If this fails the cells are already rebuilt, and false is returned without the final
		// redraw.
		bSuccess = mWinComponent.onAfterSetSpllitWindow(nMode);
		if (!bSuccess) {
			Log.d("apptest", "onAfterSetSpllitWindow fail");
			return false;
		}

		refreshAllCellWindow();
		return true;
	}

	// False when the window has no cell on this page; otherwise the toolbar's own result.
	@Override
	public boolean startToolbarBtnFlash(int index, int nBtnIndex,
			FlashMode mode) {
		CellWindow c = (CellWindow) getWindow(index);
		if (c == null) {
			return false;
		}
		CellWindowBar bar = c.getToolBar();
		return bar.startShining(nBtnIndex, mode);
	}

	// Also returns false when the cell has no toolbar.
	@Override
	public boolean stopToolbarBtnFlash(int index, int nBtnIndex, FlashMode mode) {
		CellWindow c = (CellWindow) getWindow(index);
		if (c == null || c.getToolBar() == null) {
			return false;
		}
		CellWindowBar bar = c.getToolBar();
		return bar.stopShining(nBtnIndex, mode);
	}

	private void setAttribute(Context context, AttributeSet attrs) {
		mResource = new PlayWindowResource(context, attrs);
	}

	// Order matters: the policy and event manager exist before WindowControlApi, which is built
	// with the event manager, and the player is linked to the control component's page handle
	// before setSplitMode(4) first queries both.
	private void initVideoWindow(Context context) {
		mPolicy = new WindowPolicy();
		mPolicy.initWindowPolicy(this);
		mResource.setPlayWinBackground(this);
		mEventManager = new EventManager(this);

		mWinComponent = new WindowControlApi(mEventManager);
		mPlayComponent = new PlayerComponentApi();
		mPlayComponent.setWindowListener(mEventManager);
		mPlayComponent.setPageHandle(mWinComponent.getPageHandle());

		setSplitMode(4);
	}

	// Pending layout and click messages are removed first so no handler callback runs against
	// released components. Afterwards both component fields are null and onLayout returns early
	// through isComponentReleased, while most other methods still dereference the components.
	public void uninit() {
		handler.removeCallbacksAndMessages(null);
		mClickHandler.removeCallbacksAndMessages(null);
		
		for (int i = 0; i < MAX_NUMBER; i++) {
			if (mCellWindow[i] != null) {
				mCellWindow[i].removeAllMessageHandle();
				mCellWindow[i].removeAllViews();
			}
		}
		if (mWinComponent != null) {
			mWinComponent.destroy();
			mWinComponent = null;
		}
		if (mPlayComponent != null) {
			mPlayComponent.uninit();
			mPlayComponent.destroyObject();
			mPlayComponent = null;
		}
		isComponentReleased = true;
	}

	// Returns false without changing the selection when the window has no cell on this page;
	// otherwise the control component records the selection and focus moves to that cell.
	@Override
	public boolean setCellSelected(int index) {
		boolean bSuccess = false;
		IWindow desWindow = getWindow(index);
		if (desWindow == null) {
			return bSuccess;
		}
		bSuccess = true;
		mWinComponent.setSelectWinIndex(index);
		setCellSelected((CellWindow) desWindow, true);
		return bSuccess;
	}

	// The page is derived from the window index, so callers pass a window index, not a page
	// number; that window is then selected on the new page.
	@Override
	public void switchToPage(int index) {
		int pageIndex = mWinComponent.getPageIndexByWinIndex(index);
		mWinComponent.switchPage(pageIndex);
		setCellSelected(index);
	}

	// Wraps around: with 3 pages and current page 2, (2 + 1) % 3 gives page 0. index is the window
	// to select afterwards, which takes effect only if it has a cell on the new page.
	public void MoveToNextPage(int index) {
		int nextPageIndex = (getCurrentPage() + 1) % getPageCount();
		mWinComponent.switchPage(nextPageIndex);
		Log.i("nextPageIndex", "-----------" + nextPageIndex);
		setCellSelected(index);
	}

	// The player gets the new stream type even when the window has no cell on this page; only the
	// label change needs the cell.
	public void notifyStreamTypeChanged(int index, int nStreamType) {
		IWindow window = getWindow(index);
		if (window != null) {
			CellWindow cellWindow = (CellWindow) window;
			cellWindow.switchStreamTypeShow(nStreamType);
		}
		mPlayComponent.setStreamType(index, nStreamType);
	}

	@Override
	public int getPageCount() {
		return mWinComponent.getTotalPageNumber();
	}

	@Override
	public int getCurrentPage() {
		return mWinComponent.getCurrentPageIndex();
	}

	@Override
	public int getWinPosition(int winIndex) {
		return mWinComponent.getPositionByWinIndex(winIndex);
	}

	@Override
	public int getWinIndex(int position) {
		return mWinComponent.getWinIndexByPostion(position);
	}

	@Override
	public boolean isWindowMaximized() {
		return mWinComponent.isMaxingCell();
	}


	// Moves focus only; unlike setCellSelected(int) it leaves the control component's selected
	// index as it was.
	public void setCellSelected(CellWindow desWin) {
		setCellSelected(desWin, false);
	}

	// Uses the measured size, so it depends on a measure pass having run.
	protected void layoutAllCell() {
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		layoutAllCell(width, height);
	}
	
	public void setViewStrategyFlag(boolean bEnable) {
		mEventManager.setViewStrategyFlag(bEnable);
	}
	
	
	// Each strategy setter accepts only its own strategy type and logs and ignores any other: type
	// 0 here, 1 for the surface strategy and 2 for toolbar buttons.
	public void setControlBtnStrategy(ControlImageStrategy controlStategy) {
		if (controlStategy.getStategyType() != 0) {
			Log.d("apptest", "setControlBtnStategy stategy fail");
			return;
		}
		mEventManager.setControlBtnStategy(controlStategy);
	}
	
	public void setSurfaceStrategy(ControlImageStrategy surfaceStategy) {
		if (surfaceStategy.getStategyType() != 1) {
			Log.d("apptest", "setSurfaceStategy stategy fail");
			return;
		}
		mEventManager.setSurfaceStategy(surfaceStategy);
	}
	
	public void setToolbarBtnStrategy(int btnIndex, ControlImageStrategy toolbarBtnStategy) {
		if (toolbarBtnStategy.getStategyType() != 2) {
			Log.d("apptest", "setToolbarBtnStategy stategy fail");
			return;
		}
		mEventManager.setToolbarBtnStategy(btnIndex, toolbarBtnStategy);
	}

	@Override
	public void showPlayRander(int windowIndex) {
		if (getWindow(windowIndex) != null) {
			((CellWindow)getWindow(windowIndex)).showPlayRander();
		}
	}

	@Override
	public void hidePlayRander(int windowIndex) {
		if (getWindow(windowIndex) != null) {
			((CellWindow)getWindow(windowIndex)).hidePlayRander();
		}
	}

	protected PlayWindow getPreCellMovingWin(boolean bHead) {
		return null;
	}

	@Override
	public void setNetworkParameter(int nWaitSeconds) {
		mPlayComponent.setNetworkParameter(nWaitSeconds);
	}

	// The camera goes to the player as JSON first, then the cell slot is marked in the control
	// component.
	@Override
	public void addCamera(int winIndex, Camera camera) {
		mPlayComponent.addCamera(winIndex, camera.toJsonString());
		insertCellWindow(winIndex);
	}

	// Negative indices and a null or empty reply yield null; otherwise CameraFactory rebuilds the
	// camera from the player's JSON.
	@Override
	public Camera getCamera(int winIndex) {
		if (winIndex < 0) {
			return null;
		}
		Camera ret = null;
		String strResult = mPlayComponent.getCamera(winIndex);
		if (strResult == null || strResult.length() == 0) {
			return ret;
		}
		ret = CameraFactory.getCameraByJson(strResult);
		return ret;
	}

	// Fisheye is switched off before the player drops the camera, and the cell is reset last.
	@Override
	public void removeCamera(int winIndex) {
		disableFishEye(winIndex);
		mPlayComponent.removeCamera(winIndex);
		removeCellWindow(winIndex);
	}

	@Override
	public void setCameras(Map<Integer, Camera> cameras) {
		
	}

	// Reads an object with an indexs array from the player and fetches each camera separately;
	// {"indexs":[2,0]} gives entries 2 then 0 in that order, kept by the LinkedHashMap. A parse
	// error is printed and the entries gathered so far are returned, and an entry maps to null
	// when getCamera finds nothing.
	@Override
	public Map<Integer, Camera> getAllCameras() {
		String strJson = null;
		int index = 0;
		JSONObject jsonObject = null;
		JSONArray jsonArray = null;
		LinkedHashMap<Integer, Camera> camMap = new LinkedHashMap<Integer, Camera>();
		strJson = mPlayComponent.getAllCameraIndex();
		if (strJson == null || strJson.length() == 0) {
			return camMap;
		}

		try {
			jsonObject = new JSONObject(strJson);
			jsonArray = jsonObject.getJSONArray("indexs");
			for (int i = 0; i < jsonArray.length(); i++) {
				index = jsonArray.getInt(i);
				Camera camera = getCamera(index);
				camMap.put(index, camera);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return camMap;
	}

	public boolean isCameraMapEmpty() {
		return mPlayComponent.isCameraMapEmpty();
	}

	@Override
	public boolean addBrotherCamera(int baseWinIndex, int relaWinIndex,
			Camera camera) {
		// Handed to the player as JSON; no cell or control-component state changes here.
		return mPlayComponent.addBrotherCamera(baseWinIndex, relaWinIndex,
				camera.toJsonString());
	}

	@Override
	public Camera getBrotherCamera(int winIndex) {
		Camera ret = null;
		String strResult = mPlayComponent.getBrotherCamera(winIndex);
		if (strResult == null || strResult.length() == 0) {
			return ret;
		}
		ret = CameraFactory.getCameraByJson(strResult);
		return ret;
	}

	@Override
	public void removeBrotherCamera(int winIndex) {
		mPlayComponent.removeBrotherCamera(winIndex);
	}

	// The player is cleared first, then the control component and the active cells through
	// clearCellWindow.
	@Override
	public void clearCameras() {
		mPlayComponent.clearCameras();
		clearCellWindow();
	}

	@Override
	public boolean switchPlayer(int index, boolean isPlay) {
		return mPlayComponent.switchPlayer(index, isPlay);
	}

	// The playing flag is set and the render shown before the blocking player call; the cell's
	// record counter and bar are stopped and its stream-speed counter started.
	@Override
	public int play(int index) {
		getPageHandle().setPlayingFlag(index, true);
		showPlayRander(index);
		CellWindow c = (CellWindow) getWindow(index);
		if (c != null) {
			c.stopRecordCount();
			c.hideCellWindowRecord();
			c.startCalculateStreamSpeed();
		}
		return mPlayComponent.play(index);
	}

	// Same UI steps as play, but the player request is issued before the cell is updated and no
	// result is returned.
	@Override
	public void playAsync(int index) {
		getPageHandle().setPlayingFlag(index, true);
		showPlayRander(index);
		mPlayComponent.playAsync(index);
		CellWindow c = (CellWindow) getWindow(index);
		if (c != null) {
			c.stopRecordCount();
			c.hideCellWindowRecord();
			c.startCalculateStreamSpeed();
		}
	}

	// Reverse of play: flag cleared, fisheye switched off, render hidden and both counters stopped
	// before the player stops.
	@Override
	public int stop(int index) {
		getPageHandle().setPlayingFlag(index, false);
		disableFishEye(index);
		hidePlayRander(index);
		CellWindow c = (CellWindow) getWindow(index);
		if (c != null) {
			c.stopRecordCount();
			c.hideCellWindowRecord();
			c.stopCalculateStreamSpeed();
		}
		return mPlayComponent.stop(index);
	}

	@Override
	public void stopAsync(int index) {
		getPageHandle().setPlayingFlag(index, false);
		disableFishEye(index);
		hidePlayRander(index);
		CellWindow c = (CellWindow) getWindow(index);
		if (c != null) {
			c.stopRecordCount();
			c.hideCellWindowRecord();
			c.stopCalculateStreamSpeed();
		}
		mPlayComponent.stopAsync(index);
	}

	// Only the playing flag changes; render and counters are left as they are.
	@Override
	public int pause(int index) {
		getPageHandle().setPlayingFlag(index, false);
		return mPlayComponent.pause(index);
	}

	@Override
	public void pauseAsync(int index) {
		getPageHandle().setPlayingFlag(index, false);
		mPlayComponent.pauseAsync(index);
	}

	// The render is shown after the player call here, the reverse of the order in play.
	@Override
	public int resume(int index) {
		getPageHandle().setPlayingFlag(index, true);
		int ret = mPlayComponent.resume(index);
		showPlayRander(index);
		return ret;
	}

	@Override
	public void resumeAsync(int index) {
		getPageHandle().setPlayingFlag(index, true);
		mPlayComponent.resumeAsync(index);
		showPlayRander(index);
	}
	
	// The Time is converted to seconds; the int overload of seekAsync below passes its value
	// straight through in the same unit.
	@Override
	public int seek(int nIndex, Time time) {
		return mPlayComponent.seek(nIndex, time.toSeconds());
	}

	@Override
	public void seekAsync(int nIndex, Time time) {
		mPlayComponent.seekAsync(nIndex, time.toSeconds());
	}
	
	public int getWinIndexByPlayHandle(long lPlayHandle) {
		return mPlayComponent.getWinIndexByPlayHandle(lPlayHandle);
	}

	public void seekAsync(int nIndex, int nTime) {
		mPlayComponent.seekAsync(nIndex, nTime);
	}

	// Maps the page's positions back to window indices: with 4 cells per page on page 2, positions
	// 8 to 11 are checked and each existing camera's cell starts its stream-speed counter. When
	// maximised the span is one position, equal to the current page index.
	@Override
	public void playCurPageAsync() {
		mPlayComponent.playCurPageAsync();
		int windowCountPerPage = mWinComponent.isMaxingCell() ? 1
				: getSplitNumber();
		int startWinIndex = windowCountPerPage * getCurrentPage();
		int endWinIndex = startWinIndex + windowCountPerPage - 1;
		for (int position = startWinIndex; position <= endWinIndex; position++) {
			int newIndex = getWinIndex(position);
			if (isCameraExist(newIndex)) {
				CellWindow c = (CellWindow) getWindow(newIndex);
				if (c != null) {
					c.startCalculateStreamSpeed();
				}
			}
		}
	}

	// Same position span as playCurPageAsync; cells with cameras stop their record and
	// stream-speed counters.
	@Override
	public void stopCurPageAsync() {
		mPlayComponent.stopCurPageAsync();
		int windowCountPerPage = mWinComponent.isMaxingCell() ? 1
				: getSplitNumber();
		int startWinIndex = windowCountPerPage * getCurrentPage();
		int endWinIndex = startWinIndex + windowCountPerPage - 1;
		for (int position = startWinIndex; position <= endWinIndex; position++) {
			int newIndex = getWinIndex(position);
			if (isCameraExist(newIndex)) {
				CellWindow c = (CellWindow) getWindow(newIndex);
				if (c != null) {
					c.stopRecordCount();
					c.hideCellWindowRecord();
					c.stopCalculateStreamSpeed();
				}
			}
		}
	}

	@Override
	public void pauseCurPageAsync() {
		mPlayComponent.pauseCurPageAsync();
	}

	@Override
	public void resumeCurPageAsync() {
		mPlayComponent.resumeCurPageAsync();
	}

	@Override
	public void closeAllAudio() {
		mPlayComponent.closeAllAudio();
	}

	@Override
	public int playAudio(int index) {
		return mPlayComponent.playAudio(index);
	}

	@Override
	public int stopAudio(int index) {
		return mPlayComponent.stopAudio(index);
	}

	@Override
	public void setPlaySpeed(int index, float fValue) {
		mPlayComponent.setPlaySpeed(index, fValue);
	}

	@Override
	public float getPlaySpeed(int index) {
		return mPlayComponent.getPlaySpeed(index);
	}
	
	@Override
	public int getPlayerStatus(int index) {
		return mPlayComponent.getPlayerStatus(index);
	}

	@Override
	public int snapShot(int index, String filePath) {
		return mPlayComponent.snapShot(index, filePath);
	}
	
	public int snapShotEx(int index, String filePath, int pictureFormat) {
		return mPlayComponent.snapShotEx(index, filePath,pictureFormat);
	}

	// The record bar and timer start only when the player returns 1; any other value leaves the
	// cell unchanged and is returned as is.
	@Override
	public int startRecord(int index, String filePath, int recorderType) {
		int ret = mPlayComponent.startRecord(index, filePath, recorderType);
		if (ret == 1) {
			CellWindow c = (CellWindow) getWindow(index);
			if (c != null) {
				c.showCellWindowRecord();
				c.startRecordCount();
			}
		}
		return ret;
	}
	
	public int startRecordEx(int index, String filePath, int recorderType, long lSpaceLeft) {
		int ret = mPlayComponent.startRecordEx(index, filePath, recorderType, lSpaceLeft);
		if (ret == 1) {
			CellWindow c = (CellWindow) getWindow(index);
			if (c != null) {
				c.showCellWindowRecord();
				c.startRecordCount();
			}
		}
		return ret;
	}

	// The cell's bar and timer are stopped before the player call, whatever that call returns.
	@Override
	public int stopRecord(int index) {
		CellWindow c = (CellWindow) getWindow(index);
		if (c != null) {
			c.stopRecordCount();
			c.hideCellWindowRecord();
		}

		return mPlayComponent.stopRecord(index);
	}

	@Override
	public void translate(int index, float x, float y) {
		mPlayComponent.translate(index, x, y);
	}

	@Override
	public float getTranslateX(int index) {
		return mPlayComponent.getTranslateX(index);
	}

	@Override
	public float getTranslateY(int index) {
		return mPlayComponent.getTranslateY(index);
	}

	@Override
	public void scale(int index, int nScale) {
		mPlayComponent.scale(index, nScale);
	}

	@Override
	public float getScale(int index) {
		return mPlayComponent.getScale(index);
	}

	// Clears the cell's scaled flag alongside the player's transform reset.
	@Override
	public void setIdentity(int index) {
		CellWindow c = (CellWindow) getWindow(index);

		if (c != null) {
			c.setScaled(false);
		}
		mPlayComponent.setIdentity(index);
	}

	@Override
	public long getCurTime(int index) {
		return mPlayComponent.getCurTime(index);
	}

	@Override
	public boolean isStreamPlayed(int index) {
		return mPlayComponent.isStreamPlayed(index);
	}

	@Override
	public boolean isRecording(int index) {
		return mPlayComponent.isRecording(index);
	}

	public boolean isCameraExist(int index) {
		return mPlayComponent.isCameraExist(index);
	}
	
	public int playNextFrame(int index) {
		return mPlayComponent.playNextFrame(index);
	}
	
	public int playContinuousFrame(int index) {
		return mPlayComponent.playContinuousFrame(index);
	}

	// Per window index, a map of arbitrary key-value flags; entries stay until clearFlag, and an
	// index need not have a camera.
	Map<Integer, Map<Object, Object>> mFlagStore = new HashMap<Integer, Map<Object, Object>>();

	// Creates the inner map on first use and overwrites an existing key; the result is always
	// true.
	@Override
	public boolean addFlag(int index, Object key, Object value) {
		Map<Object, Object> flags = null;
		if (mFlagStore.containsKey(index)) {
			flags = mFlagStore.get(index);
			flags.put(key, value);
		} else {
			flags = new HashMap<Object, Object>();
			flags.put(key, value);
			mFlagStore.put(index, flags);
		}
		return true;
	}

	// Null both for an unknown index and for an unknown key.
	@Override
	public Object getFlag(int index, Object key) {
		Object flag = null;
		if (mFlagStore.containsKey(index)) {
			Map<Object, Object> flags = mFlagStore.get(index);
			flag = flags.get(key);
		}
		return flag;
	}

	@Override
	public void addStrategy(int condition, int subCondition, int value) {
		mPlayComponent.addStrategy(condition, subCondition, value);
	}

	@Override
	public void cleanStrategy() {
		mPlayComponent.cleanStrategy();
	}

	// A click is reported click_DelayTime (400 ms) after a down on the selected cell; while the
	// pointer is still down the message re-posts itself every 100 ms, and a down less than 300 ms
	// after the previous one queues nothing.
	private static final int clickMSG_ID = 5;
	private static final int click_DelayTime = 400;

	// Builds a fresh array of sixteen cells, attaches and initialises the first nCellNumer, and
	// leaves slot 0 focused.
	public boolean initPageWindow(int pageIndex, int nCellNumer) {
		mPageIndex = pageIndex;
		mPageCellNumber = nCellNumer;
		mCellWindow = getCellWindowArray(nCellNumer);
		mPosition = new CellWindowPosition(nCellNumer);

		// Each active cell is stopped, reloaded and shown; only slot 0 gets the focus frame.
		for (int i = 0; i < nCellNumer; i++) {
			mCellWindow[i].stopVideo();
			mCellWindow[i].reloadToolbarResource();
			mCellWindow[i].showCellWindow();
			if (i == 0) {
				mCellWindow[i].showFocus();
			} else {
				mCellWindow[i].lostFocus();
			}
		}
		// Cells from nCellNumer up to the manager's cell limit are hidden.
		for (int i = nCellNumer; i < CellWindowManager.getInstance().MAX_CELL_NUM; i++) {
			if (mCellWindow[i] != null) {
				mCellWindow[i].hideCellWindow();
			}
		}

		// Lays the visible cells out unless a cell is maximised.
		setSplitModeInside(true);
		return true;
	}

	public int getPageIndex() {
		return mPageIndex;
	}

	// Reuses the existing cells for a new count and returns false without change for counts above
	// 16. Positions are numbered per page, so 9 cells on page 1 gives positions 9 to 17 in slots 0
	// to 8.
	public boolean resetSplitMode(int nCellNumber, int pageIndex) {
		boolean bSuccess = false;
		if (nCellNumber > MAX_NUMBER) {
			return bSuccess;
		}
		mPrePageCellNumber = mPageCellNumber;
		int nPreCellNumber = mPageCellNumber;	// previous split count
		mPageCellNumber = nCellNumber;
		mPosition = new CellWindowPosition(nCellNumber);
		mPageIndex = pageIndex;
		bSuccess = true;
		int pos = nCellNumber*getCurrentPage();
		for (int i = 0; i < nCellNumber; i++) {
			// Slots that were not part of the previous split are attached if needed and fully
			// initialised before use.
			if (i >= nPreCellNumber) {
				if (mCellWindow[i].getParent() == null)
					addView(mCellWindow[i]);
				mCellWindow[i].initCellWindow(getCustomResource(), getEventHandle(), getPolicy());
				mCellWindow[i].reloadToolbarResource();
			}
			// A slot now showing a different position drops the old position's record bar and
			// restarts stream-speed counting.
			if (mCellWindow[i].getPosition() != pos) {
				mCellWindow[i].stopRecordCount();
				mCellWindow[i].hideCellWindowRecord();
				mCellWindow[i].startCalculateStreamSpeed();
				mCellWindow[i].setSendStreamSpeedFlag(true);
				mCellWindow[i].hideAllBtn();
			}
			mCellWindow[i].setPosition(pos++);
			if (i >= nPreCellNumber)
				mCellWindow[i].showCellWindow();
		}
		
		// Surplus slots stop their counters and leave the view tree; they stay in the array for a
		// later, larger split.
		for (int i = nCellNumber; i < CellWindowManager.getInstance().MAX_CELL_NUM; i++) {
			if (mCellWindow[i] != null) {
				mCellWindow[i].stopCalculateStreamSpeed();
				mCellWindow[i].setSendStreamSpeedFlag(false);
				mCellWindow[i].stopRecordCount();
				mCellWindow[i].hideCellWindowRecord();
				mCellWindow[i].hideCellWindow();
				removeView(mCellWindow[i]);
			}
		}
		for (int i = 0; i < nCellNumber; i++) {
			mCellWindow[i].refreshCellWindow();
		}

		// After layout, slot 0 has its contents removed by removeViewContain and is initialised
		// again, whatever state it was in.
		layoutScreenByDefault(0, 0, getWidth(), getHeight());
		mCellWindow[0].removeViewContain();
		mCellWindow[0].initCellWindow(getCustomResource(), getEventHandle(), getPolicy());
		return bSuccess;
	}

	// Hides every other slot in the split, shows the target and sizes it to the whole view. An
	// empty position gets the default view instead of the render, and keeps its focus frame if it
	// was showing.
	private void doMaxCellWindow(CellWindow cellWindow) {
		int pageCellNumber = getPageHandle().getSplitNumber();
		for (int i = 0; i < pageCellNumber; i++) {
			if (mCellWindow[i] != cellWindow) {
				mCellWindow[i].hideCellWindow();
			} else {
				mCellWindow[i].showCellWindow();
			}
		}
		Rect rect = new Rect(0, 0, getWidth(), getHeight());
		boolean isEmpty = mWinComponent.isCellEmpty(cellWindow.getPosition());
		if (isEmpty) {
			cellWindow.hidePlayRander();
			cellWindow.showDefaultView();
			if (cellWindow.isShowFocusState()) {
				cellWindow.showFocus();
			}
		}
		setRelativeParam(cellWindow, rect);
	}

	// Moved to the front of the child order before it is resized to the full view.
	protected void maxCellWin(CellWindow cellWindow) {
		bringChildToFront(cellWindow);
		doMaxCellWindow(cellWindow);
		Log.d("apptest", "VideoWindow max cell win");
	}

	// Shows every slot of the split and focuses the given cell; the handler's message 1 then runs
	// refreshView later with the measured size.
	protected void resumeCellWin(CellWindow cellWindow) {
		setSplitModeInside(false);
		for (int i = 0; i < getPageHandle().getSplitNumber(); i++) {
			mCellWindow[i].showCellWindow();
		}
		setCellSelected(cellWindow, false);
		handler.sendEmptyMessage(1);
		Log.d("apptest", "VideoWindow restore cell win");
	}

	// With bLayout false this does nothing; with true it lays out the grid unless a cell is
	// maximised.
	private boolean setSplitModeInside(boolean bLayout) {
		if (bLayout && !mWinComponent.isMaxingCell()) {
			layoutScreenByDefault(0, 0, getWidth(), getHeight());
		}
		return true;
	}

	// Clears the control component's cameras, re-initialises the active cells, renumbers slots to
	// positions 0 up to the split count, and reports Event_Remove_All_Camera through the event
	// manager.
	@Override
	public void clearCellWindow() {
		getPageHandle().clearCamera();
		int pageCellNumber = getRealPageCellNumber();
		for (int i = 0; i < pageCellNumber; i++) {
			mCellWindow[i].initCellWindow(getCustomResource(), getEventHandle(), getPolicy());
		}
		doResetCellPosition(0, getSplitNumber());
		getEventHandle().onEvent(
				IWindowListener.EventType.Event_Remove_All_Camera, "", "");
	}
	
	public void clearCameras(int channelSize) {
		mPlayComponent.clearCameras();
		clearCellWindow(channelSize);
	}

	// Keeps the first channelSize cells and re-initialises the rest: with 4 active cells and
	// channelSize 1, slots 1 to 3 are reset. When channelSize is at least the active count no cell
	// is re-initialised.
	public void clearCellWindow(int channelSize) {
		getPageHandle().clearCamera();
		int pageCellNumber = getRealPageCellNumber();
		if (channelSize < pageCellNumber) {
			for (int i = 0; i < pageCellNumber; i++) {
				if (i > (channelSize - 1)) {
					mCellWindow[i].initCellWindow(getCustomResource(), getEventHandle(), getPolicy());
				}
			}
		}
		doResetCellPosition(0, getSplitNumber());
		getEventHandle().onEvent(
				IWindowListener.EventType.Event_Remove_All_Camera, "", "");
	}

	// Covers only the active cells: one when maximised, otherwise the split count.
	protected void refreshAllCellWindow() {
		for (int i = 0; i < getRealPageCellNumber(); i++) {
			mCellWindow[i].refreshCellWindow();
		}
	}

	// Always makes sixteen new cells, each hidden and given its slot index as position, then
	// detaches every current child before attaching and initialising the first nCount. Cells from
	// an earlier array are no longer children after this call.
	public CellWindow[] getCellWindowArray(int nCount) {
		CellWindow[] cellArray = new CellWindow[MAX_NUMBER];
		for (int i = 0; i < MAX_NUMBER; ++i) {
			if (cellArray[i] == null) {
				cellArray[i] = new CellWindow(getContext());
				cellArray[i].setVisibility(View.GONE);
				cellArray[i].setPosition(i);
			}
		}
		detachAllViewsFromParent();
		for (int i = 0; i < nCount; i++) {
			cellArray[i].setPlayWindow(this);
			cellArray[i].initCellWindow(getCustomResource(), getEventHandle(), getPolicy());
			if (cellArray[i].getParent() == null) {
				addView(cellArray[i]);
			}
		}

		return cellArray;
	}

	protected CellWindowPosition getCellPosition() {
		return mPosition;
	}

	// When maximised, the new page's cell is re-maximised so it takes over the full view; the call
	// returns quietly when the window has no cell.
	protected void notifyPageChange(int newIndex) {
		int pos = mWinComponent.getPositionByWinIndex(newIndex);
		CellWindow cellWindow = (CellWindow) getWindowByPosition(pos);
		if (cellWindow == null) {
			return;
		}
		if (mWinComponent.isMaxingCell()) {
			cellWindow.bringToFront();
			doMaxCellWindow(cellWindow);
		}
		setCellSelected(cellWindow, false);
	}

	@Override
	public int getSelectedWindowIndex() {
		return mWinComponent.getSelectWinIndex();
	}

	protected CellWindow[] getCellWin() {
		return mCellWindow;
	}

	// Bounds loops over the active slots; same value as getPageCellNumber.
	protected int getRealPageCellNumber() {
		int pageCellNumber = 0;
		if (!mWinComponent.isMaxingCell()) {
			pageCellNumber = getSplitNumber();
		} else {
			pageCellNumber = 1;
		}
		return pageCellNumber;
	}
	
	
	// Stores the clicked cell's window index as the selection, moves focus, and tells the event
	// manager the old and new positions.
	protected void onWindowUserClick(CellWindow selectWin, int unSelectPos, boolean bForceNotify) {
		int selectPos  = selectWin.getPosition();
		int winIndex = mWinComponent.getWinIndexByPostion(selectPos);
		mWinComponent.setSelectWinIndex(winIndex);
		setCellSelected(selectWin, bForceNotify);
		getEventHandle().onCurrentSelecteChange(unSelectPos, selectPos);
	}

	// Outside maximise mode focus moves to win and leaves every other active slot; when maximised
	// only win is touched. Always returns 0.
	protected int setCellSelected(CellWindow win, boolean bForceNotify) {
		int unSelected = 0;

		if (!mWinComponent.isMaxingCell()) {
			int pageCellNumber = getRealPageCellNumber();
			for (int i = 0; i < pageCellNumber; i++) {
				if (mCellWindow[i] == win) {
					mCellWindow[i].setFocusCell();
				} else {
					mCellWindow[i].lostFocusCell();
				}
			}
		} else {
			win.setFocusCell();
		}
		return unSelected;
	}


	// Layout runs first so the redraw sees the new rectangles.
	private void refreshView(int width, int height) {
		refreshLayout(width, height);
		refreshAllCellWindow();
	}

	// In maximise mode only the cell showing the selected window's position is sized, to the full
	// rectangle.
	private void refreshLayout(int width, int height) {
		boolean bMaxMode = mWinComponent.isMaxingCell();

		if (!bMaxMode) {
			layoutScreenByDefault(0, 0, width, height);
		} else {
			Rect rect = new Rect(0, 0, width, height);
			int pos = mWinComponent.getPositionByWinIndex(getSelectedWindowIndex());
			setRelativeParam((CellWindow) getWindowByPosition(pos), rect);
		}
	}

	// Each of the first split-count slots gets the rectangle its slot index has in mPosition,
	// whatever position number it shows.
	private void layoutScreenByDefault(int l, int t, int r, int b) {
		Rect parentRect = new Rect(l, t, r, b);
		for (int i = 0; i < mWinComponent.getSplitNumber(); i++) {
			setRelativeParam(mCellWindow[i],
					mPosition.getCellWindowRect(i, parentRect));
		}
	}

	protected void swapWindowPosition(int desPosition, CellWindow moveWin) {
		// The lookup of desWin must follow doSwapCell but come before moveWin takes desPosition.
		// Otherwise two cells would report desPosition and getWindowByPosition could return
		// moveWin itself.
		mWinComponent.doSwapCell(moveWin.getPosition(), desPosition);
		CellWindow desWin = (CellWindow) getWindowByPosition(desPosition);
		// Slots are found by position modulo split count: with 4 cells, position 6 is slot 2.
		// moveWin still holds its old position here, so this offset is its old slot.
		int posOffset = moveWin.getPosition()%getSplitNumber();
		mCellWindow[posOffset] = desWin;
		desWin.setPosition(moveWin.getPosition());
		posOffset = desPosition%getSplitNumber();
		mCellWindow[posOffset] = moveWin;
		moveWin.setPosition(desPosition);
		
		// Message 0 recomputes layout params after the current event, applying the new slot order.
		handler.sendEmptyMessage(0);
	}

	// Only the page's cells are searched, so a window on another page has none. If no cell holds
	// the position, it logs and returns null. Callers that cast without a null check then fail.
	public IWindow getWindowByPosition(int pos) {
		for (int i = 0; i < mWinComponent.getSplitNumber(); i++) {
			if (mCellWindow[i].getPosition() == pos) {
				return mCellWindow[i];
			}
		}
		Log.d("apptest", "PageWindow getWindowByPosition Error!!!");
		return null;
	}

	// Converts a rectangle to absolute params: width and height from its edges, x and y from its
	// top-left corner.
	private LayoutParams getRelativeParam(CellWindow window, Rect rect) {
		return new AbsoluteLayout.LayoutParams(
				rect.right - rect.left, rect.bottom - rect.top, rect.left,
				rect.top);
	}

	// Reuses the cell's existing params, so the cell must already carry AbsoluteLayout params. The
	// height is one pixel short: a rectangle from 0 to 360 gives 359.
	private void setRelativeParam(CellWindow window, Rect rect) {
		AbsoluteLayout.LayoutParams st = (AbsoluteLayout.LayoutParams) window
				.getLayoutParams();
		st.x = rect.left;
		st.y = rect.top;
		st.width = rect.right - rect.left;
		st.height = rect.bottom - rect.top -1;
		window.setLayoutParams(st);
	}

	// For active slots whose position holds no camera, a visible cell shows its default view and
	// keeps its focus frame; a hidden one only refreshes its toolbar.
	public void showEmptyCellView() {
		boolean isEmpty = false;
		int pageCellNumber = getPageHandle().getSplitNumber();
		for (int i = 0; i < pageCellNumber; i++) {
			isEmpty = mWinComponent.isCellEmpty(mCellWindow[i].getPosition());
			if (isEmpty) {
				if (mCellWindow[i].getVisibility() == View.VISIBLE) {
					mCellWindow[i].hidePlayRander();
					mCellWindow[i].showDefaultView();
					if (mCellWindow[i].isShowFocusState()) {
						mCellWindow[i].showFocus();
					}
				}
				else {
					mCellWindow[i].getToolBar().refreshToolbar();
				}
			} 
		}
	}

	// Delivers the click only once bClickUp is set by an up or cancel; while the pointer is down
	// it re-posts itself every click_DelayTime/4 = 100 ms, so a long press is reported within
	// about 100 ms of release.
	final Handler mClickHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == clickMSG_ID) {
				if (bClickUp) {
					CellWindow cell = (CellWindow) msg.obj;
					int unSelectPos = msg.arg1;
					onWindowUserClick(cell, unSelectPos, true);
				}
				else {
					Message newMsg = new Message();
					newMsg.what = clickMSG_ID;
					newMsg.obj = msg.obj;
					newMsg.arg1 = msg.arg1;
					mClickHandler.sendMessageDelayed(newMsg, click_DelayTime/4);
				}
			}
		}
	};

	// False on down, true on up or cancel; read by mClickHandler to decide whether to deliver or
	// wait.
	boolean bClickUp = false;
	float mDownX;
	float mDownY;
	


	// Compares squared distance to skip a square root: 6 px right and 9 px down gives 36 + 81 =
	// 117 > 100, so it is moving; 6 and 8 gives exactly 100 and is not.
	boolean isMoving(MotionEvent ev) {
		boolean isMoving = false;
		float deltaX = ev.getRawX() - mDownX;
		float deltaY = ev.getRawY() - mDownY;

		float CROSS_DISTANCE = 10 * 10;
		float deta = deltaX * deltaX + deltaY * deltaY;

		if (deta > CROSS_DISTANCE) {
			isMoving = true;
		}

		return isMoving;
	}

	// Drops a pending click, as dispatchTouchEvent does when more than one pointer is down.
	public void cancelNotifyClick() {
		if(mClickHandler.hasMessages(clickMSG_ID)){
			mClickHandler.removeMessages(clickMSG_ID);
		}
	}
	
	private boolean isCanHandleTouchEvent=true;

	public void setIsCanHandleTouchEvent(boolean isCanHandleTouchEvent) {
		this.isCanHandleTouchEvent = isCanHandleTouchEvent;
	}

	// While touch handling is disabled every event is consumed and ignored. With one pointer, down
	// records the start and selects the hit cell, a move beyond 10 px cancels the pending click,
	// and up or cancel releases it; the event manager may then consume the event. Other
	// single-pointer events, and every multi-pointer event after the click is cancelled, go to the
	// children. True is always returned.
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (!isCanHandleTouchEvent) {
			return true;
		}
		if (ev.getPointerCount() == 1) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				mDownX = ev.getRawX();
				mDownY = ev.getRawY();
				bClickUp = false;
				dealSelecedEvent(ev);
			}
			else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
				if (isMoving(ev)) {
					if(mClickHandler.hasMessages(clickMSG_ID)){
						mClickHandler.removeMessages(clickMSG_ID);
					}
				}
			}
			else if(ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP){
				bClickUp = true;
			}
			if (getEventHandle().dispatchTouchEvent(ev)) {
				return true;
			}
		}
		else {
			cancelNotifyClick();
		}
		super.dispatchTouchEvent(ev);
		return true;
	}

	// Gives each active slot params from mPosition and hides the rest, then lays every visible
	// child out at a uniform size from the split count. A 1200x800 view in 4-split gives 600x400
	// cells from each params' origin; 6 and 9 both use a third of each side, and other counts
	// leave the size 0.
	public void initAddCellView() {
		int width = this.getMeasuredWidth();
		int height = this.getMeasuredHeight();
		Rect parentRect = new Rect(0, 0, width, height);
		for (int i = 0; i < MAX_NUMBER; i++) {
			if (i < getPageHandle().getSplitNumber()) {
				mCellWindow[i].setLayoutParams(getRelativeParam(
						mCellWindow[i],
						mPosition.getCellWindowRect(i, parentRect)));
				mCellWindow[i].setVisibility(View.VISIBLE);
			} else {
				mCellWindow[i].setVisibility(View.GONE);
			}
		}
		int cellWidth = 0;
		int cellHeight = 0;
		{
			switch (getPageHandle().getSplitNumber()) {
			case 1:
				cellWidth = width;
				cellHeight = height;
				break;
			case 4:
				cellWidth = width / 2;
				cellHeight = height / 2;
				break;
			case 6:
			case 9:
				cellWidth = width / 3;
				cellHeight = height / 3;
				break;
			case 16:
				cellWidth = width / 4;
				cellHeight = height / 4;
				break;
			}
		}
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				LayoutParams st = null;
				st = (LayoutParams) child.getLayoutParams();
				child.requestLayout();
				child.layout(st.x, st.y, (st.x + cellWidth), (st.y + cellHeight));
			}
		}
	}
	
	// Sets params through refreshLayout, then lays children out directly at the measured size.
	public void resetPostion() {
		int width = this.getMeasuredWidth();
		int height = this.getMeasuredHeight();
		refreshLayout(width, height);
		layoutAllCell(width, height);
	}
	
	// Set by uninit so later layout passes do nothing.
	private boolean isComponentReleased = false;

	// Skipped after uninit and while a drag is in progress, so a dragged cell keeps its place. The
	// first pass builds the initial cell layout and queues message 0 to lay out again after this
	// pass; every pass calls notifyMaxResume, and a real size change refreshes params and cells.
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (isComponentReleased || mEventManager.isDraging()) {
			return;
		}
		Log.d("apptest", "page win onLayout " + changed + " " + l + " " + t + " " + r + " " + b);
		super.onLayout(changed, l, t, r, b);
		if (!bAddCellView) {
			bAddCellView = true;
			this.initAddCellView();
			handler.sendEmptyMessage(0);
		}
		getEventHandle().notifyMaxResume();
		if (changed) {
			refreshView(r - l, b - t);
		}
	}
	
	// Finds the slot by identity; -1 when the cell is not in the array.
	public int getAbsolutePostion(CellWindow cell) {
		for (int i = 0; i < MAX_NUMBER; ++i) {
			if (mCellWindow[i] == cell) {
				return i;
			}
		}
		return -1;
	}
	
	// Lays children out directly from computed rectangles rather than their params; every non-gone
	// child is cast to CellWindow.
	public void layoutAllCell (int width, int height) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child != null && child.getVisibility()!=GONE) {
				CellWindow win = (CellWindow) child;
				Rect rect = getCellRect(win, width, height);
				win.layout(rect.left,  rect.top, rect.right, rect.bottom);
			}
		}
	}
	
	// The whole rectangle when maximised; otherwise the slot's rectangle in mPosition.
	public Rect getCellRect(CellWindow cell, int width, int height) {
		Rect parentRect = new Rect(0, 0, width, height);
		int nPos = getAbsolutePostion(cell);
		if (getPageHandle().isMaxingCell()) {
			return parentRect;
		}
		return mPosition.getCellWindowRect(nPos, parentRect);
	}

	// Deferred layout: 0 recomputes params at the measured size, 1 also redraws the cells, and 2
	// uses width and height extras of an Intent in msg.obj, each defaulting to 0.
	final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				refreshLayout(getMeasuredWidth(), getMeasuredHeight());
			} else if (msg.what == 1) {
				refreshView(PlayWindow.this.getMeasuredWidth(),
						PlayWindow.this.getMeasuredHeight());
			}
			else if (msg.what == 2) {
				Intent intent = (Intent) msg.obj;
				int width = intent.getIntExtra("width", 0);
				int height = intent.getIntExtra("height", 0);
				refreshLayout(width, height);
			}
		}
	};

	// Event time of the previous down, used to drop rapid repeat taps on the selected cell.
	long mLastDownTime = 0;

	// Hit-tests the active slots with the down point. Touching an unselected visible cell selects
	// it at once; touching the selected one restores its focus frame and queues a delayed click,
	// and every cell not taken loses focus. Downs at 1000 and 1250 ms are 250 ms apart, under
	// 400/4*3 = 300, so the second removes the first's pending click and queues none.
	private void dealSelecedEvent(MotionEvent ev) {
		long newDownTime = ev.getEventTime();
		// On the very first down the gap is 0, so a first tap on the selected cell queues no
		// click.
		if (mLastDownTime == 0) {
			mLastDownTime = newDownTime;
		}
		Rect outRect = null;

		boolean bSelected = false;
		for (int i = 0; i < getPageHandle().getSplitNumber(); i++) {
			outRect = new Rect();
			mCellWindow[i].getHitRect(outRect);
			if (outRect.contains((int) ev.getX(), (int) ev.getY())) {
				if (!bSelected && mCellWindow[i].getVisibility() == View.VISIBLE) {
					int selectWinIndex = mWinComponent.getSelectWinIndex();
					int selectPos = mWinComponent.getPositionByWinIndex(selectWinIndex);
					if (mCellWindow[i].getPosition() != selectPos) {
						onWindowUserClick(mCellWindow[i], selectPos, true);
					} else {
						if (!mCellWindow[i].isShowFocusState()) {
							mCellWindow[i].showFocus();
						}
						
						if(mClickHandler.hasMessages(clickMSG_ID)){
							mClickHandler.removeMessages(clickMSG_ID);
						}
						
						// This early return skips the final update and the remaining slots, so the
						// time is stored here instead.
						if (newDownTime - mLastDownTime < (click_DelayTime / 4 * 3)) {
							mLastDownTime = newDownTime;
							return;
						}
						Message msg = new Message();
						msg.what = clickMSG_ID;
						msg.obj = mCellWindow[i];
						msg.arg1 = selectPos;
						mClickHandler.sendMessageDelayed(msg, click_DelayTime);
					}
					bSelected = true;
				} else {
					mCellWindow[i].lostFocusCell();
				}
			} else {
				mCellWindow[i].lostFocusCell();
			}

		}
		mLastDownTime = newDownTime;
	}

	// Tests active visible slots other than win with the policy's swap check; the first match
	// swaps positions and reports both window indices to the event manager. Returns the target's
	// window index read before the swap, or -1 when nothing matched.
	protected int trySwapWindow(CellWindow win) {
		int desWinIndex = -1;
		CellWindow[] cellArray = getCellWin();
		for (int i = 0; i < getRealPageCellNumber(); i++) {
			if (cellArray[i] != win && cellArray[i].getVisibility() == View.VISIBLE) {
				if (getPolicy().isWindowSwapEventHappen(cellArray[i], win)) {
					desWinIndex = mWinComponent.getWinIndexByPostion(cellArray[i].getPosition());
					swapWindowPosition(cellArray[i].getPosition(), win);
					getEventHandle().onSwapCell(mWinComponent.getWinIndexByPostion(win.getPosition()), desWinIndex);
					return desWinIndex;
				}
			}
		}
		return desWinIndex;
	}
	
	// Same test as trySwapWindow without swapping; returns the first matching cell or null.
	protected CellWindow getDesSwapCell(CellWindow win) {
		int spliteNumber = getPageHandle().getSplitNumber();
		CellWindow des = null;
		CellWindow[] cellArray = getCellWin();
		for (int i = 0; i < spliteNumber; i++) {
			if (cellArray[i] != win && cellArray[i].getVisibility() == View.VISIBLE && getPolicy().isWindowSwapEventHappen(cellArray[i], win)) {
				des = cellArray[i];
				return des;
			}
		}
		return des;
	}

	// Focuses the target and clears the others, leaving the dragged cell's focus as it is.
	protected void showMovingFocus(CellWindow movWin, CellWindow desWin) {
		for (int i = 0; i < getRealPageCellNumber(); i++) {
			if (mCellWindow[i] == desWin) {
				mCellWindow[i].setFocusCell();
			} else if (mCellWindow[i] != movWin) {
				mCellWindow[i].lostFocusCell();
			}
		}
	}

	// Searches all sixteen slots, hidden ones included, unlike getWindowByPosition.
	public SurfaceView getPositionView(int position) {
		for (int i = 0; i < MAX_NUMBER; i++) {
			if (mCellWindow[i].getPosition() == position) {
				return mCellWindow[i].getDispalyView();
			}
		}
		return null;
	}

	// True only when an active slot currently shows the position.
	public boolean isPositionExist(int position) {
		int spliteNumber = mWinComponent.getSplitNumber();
		for (int i = 0; i < spliteNumber; i++) {
			if (mCellWindow[i].getPosition() == position) {
				return true;
			}
		}
		return false;
	}
	
	public boolean isWindowExist(int winIndex) {
		return false;
	}

	// The slot counter starts at 0 whatever beginPos is. (4, 8) assigns positions 4 to 7 to slots
	// 0 to 3 and shows each window's title and each existing camera's stream type.
	public boolean doResetCellPosition(int beginPos, int endPos) {
		int slot = 0;
		for (int i = beginPos; i < endPos; i++) {
			mCellWindow[slot].setPosition(i);
			mCellWindow[slot].getToolBar().refreshToolbar();
			int winIndex = mWinComponent.getWinIndexByPostion(i);
			// Stream-type labels change only where the player holds a camera; other slots keep the
			// label they had.
			if (mPlayComponent.isCameraExist(winIndex)) {
				int type = mPlayComponent.getStreamType(winIndex);
				mCellWindow[slot].switchStreamTypeShow(type);
			}
			slot++;
		}
		return true;
	}
	
	// The range is used as slot indices directly, so beginPos and endPos must lie within 0 to 16.
	public void stopPrePageResource(int beginPos, int endPos) {
		for (int i = beginPos; i < endPos; i++) {
			if (mCellWindow[i] != null) {
				mCellWindow[i].setSendStreamSpeedFlag(false);
			}
		}
	}

	public void resetDrag() {
		mEventManager.resetDrag();
	}

	// index is a slot in the array, not a window index.
	public void setCellSlideTimeMode(int index, boolean state)
	{
		mCellWindow[index].setIsSlideTime(state);
	}
}
