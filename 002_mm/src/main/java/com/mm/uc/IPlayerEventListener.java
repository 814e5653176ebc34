/*
 * Receives playback events, each naming the player by an int index, port or handle. Errors arrive
 * as int codes and times as com.mm.Api.Time values.
 */
package com.mm.uc;

import com.mm.Api.Time;

public interface IPlayerEventListener {
	void notifyStop(int index);
	void onPlayerResult(int index,int err,int nProID);
	void onLoginResult(int index, int error);
	void onResolutionChanged(int index,int width,int height,int type);
	void onFrameLost(int index);
	void onStreamPlayed(int nPlayerPort);
	void onRecordStop(int nPlayerPort,int errCode);
	void onStreamStartRequest(int nPlayerPort);
	void onReceiveData(int nPlayerPort, int nBufSize);
	void onPlayFinished(int nPlayerPort);
	/**
	 * Receives two Time values, one for the file's start and one for its end.
	 */
	void onFileTime(int nPlayerPort,Time time,Time timeEnd);
	void onPlayerTime(int nPlayerPort,Time time);
	void onNetworkDisconnected(int nPlayHandle);
	void onBadFile(int nPlayerPort);
	void onStreamSpeed(int nPlayerPort,int nStreamSpeed);
}
