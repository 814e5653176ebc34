/*
 * Defines what callers can do with a play-window control, all of it addressed by window index,
 * cell index or position. This covers page and split layout, cameras bound to windows, playback,
 * audio, recording and snapshots, zoom, translation and PTZ, toolbar buttons and their flashing,
 * per-window flags and strategies. The core playback controls come in pairs: a form that returns
 * an int result and an Async form that returns nothing.
 */
package com.mm.uc;

import com.mm.Api.Camera;
import com.mm.Api.Time;

import java.util.Map;

/**
 * The play-window control as its callers see it; PlayWindow implements it.
 */
public interface IWindowComponent {

	/**
	 * Normal holds a toolbar button in its focus state; Flash blinks it every 500 ms.
	 */
	enum FlashMode {
		Normal, Flash
	}

	int getPageCellNumber();
	int getSplitNumber();
	/**
	 * The other layout calls (split mode, pages, maximize) act on the state that init sets up.
	 */
	void init(int nMaxVideoCount, int defaultWinCount, int nSplitMode);
	void setWindowListener(IWindowListener l);
	void insertCellWindow(int winIndex);
	void removeCellWindow(int winIndex);
	IWindow getWindow(int winIndex);
	void notifyPTZEvent(int index, IWindowListener.Direction direction);
	void setToolbarImageVisible(int index, int nBtnIndex, int visible);
	void setToolbarImage(String strKey, int imageID);
	void showToolbarImage(int index, int nBtnIndex, String strKey);
	void setToolbarText(int index, String text);
	void cleanToolbarText(int index);
	void setFreezeMode(boolean bEnable);
	void setUIControlMode(int key, int code);
	int getUIControlMode(int key);
	void enablePTZ(int nCellWin);
	void disablePTZ(int nCellWin);
	void enableEZoom(int nCellWin);
	void disableEZoom(int nCellWin);
	void maximizeWindow(int index);
	void resumeWindow(int index);
	boolean setSplitMode(int nMode);
	/**
	 * Toolbar buttons are addressed by window index and button index. Starting and stopping a
	 * flash both take a FlashMode and report a boolean.
	 */
	boolean startToolbarBtnFlash(int index, int nBtnIndex, FlashMode mode);
	boolean stopToolbarBtnFlash(int index, int nBtnIndex, FlashMode mode);
	boolean setCellSelected(int index);
	void switchToPage(int index);
	int getPageCount();
	int getCurrentPage();
	int getWinPosition(int winIndex);
	int getWinIndex(int position);
	boolean isWindowMaximized();
	void showPlayRander(int windowIndex);
	void hidePlayRander(int windowIndex);
	void setNetworkParameter(int nWaitSeconds);
	void addCamera(int winIndex, Camera camera);
	Camera getCamera(int winIndex);
	void removeCamera(int winIndex);
	/**
	 * Cameras form a map keyed by window index. setCameras takes the whole map, and getAllCameras
	 * hands one back.
	 */
	void setCameras(Map<Integer, Camera> cameras);
	Map<Integer, Camera> getAllCameras();
	/**
	 * This is the only camera call here that reports success, with a boolean. It takes two window
	 * indexes, while getBrotherCamera and removeBrotherCamera take one.
	 */
	boolean addBrotherCamera(int baseWinIndex, int relaWinIndex, Camera camera);
	Camera getBrotherCamera(int winIndex);
	void removeBrotherCamera(int winIndex);
	void clearCameras();
	boolean switchPlayer(int index, boolean isPlay);
	/**
	 * play, stop, pause, resume and seek each return an int result. Each has an Async twin with
	 * the same arguments that returns nothing.
	 */
	int play(int index);
	void playAsync(int index);
	int stop(int index);
	void stopAsync(int index);
	int pause(int index);
	void pauseAsync(int index);
	int resume(int index);
	void resumeAsync(int index);
	int seek(int nIndex, Time time);
	void seekAsync(int nIndex, Time time);
	/**
	 * The current-page variants take no index and exist only in async form.
	 */
	void playCurPageAsync();
	void stopCurPageAsync();
	void pauseCurPageAsync();
	void resumeCurPageAsync();
	void closeAllAudio();
	int playAudio(int index);
	int stopAudio(int index);
	void setPlaySpeed(int index, float fValue);
	float getPlaySpeed(int index);
	int getPlayerStatus(int index);
	int snapShot(int index, String filePath);
	int startRecord(int index, String filePath, int recorderType);
	int stopRecord(int index);
	void translate(int index, float x, float y);
	float getTranslateX(int index);
	float getTranslateY(int index);
	void scale(int index, int nScale);
	float getScale(int index);
	void setIdentity(int index);
	long getCurTime(int index);
	boolean isStreamPlayed(int index);
	boolean isRecording(int index);
	/**
	 * Flags are arbitrary key-value objects attached to one window. addFlag reports success, and
	 * getFlag reads the value back by key.
	 */
	boolean addFlag(int index, Object key, Object value);
	Object getFlag(int index, Object key);
	void addStrategy(int condition, int subCondition, int value);
	void cleanStrategy();
	void clearCellWindow();
	int getSelectedWindowIndex();
}
