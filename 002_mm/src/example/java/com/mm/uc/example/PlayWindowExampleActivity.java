package com.mm.uc.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.mm.Api.CloudCamera;
import com.mm.Api.PicFormat;
import com.mm.Api.RTSPCamera;
import com.mm.android.direct.HonViewTouch.R;
import com.mm.uc.PlayWindow;

import java.io.File;

/**
 * Example of the play-window control: the layout declares a PlayWindow with its attributes; this
 * screen splits it into 4, binds two cameras and plays them, and its buttons go to the next page,
 * maximise or resume the selected window and take a snapshot of it.
 */
public class PlayWindowExampleActivity extends Activity implements View.OnClickListener {

	PlayWindow mPlayWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_window_example);
		mPlayWindow = findViewById(R.id.pw_play_window);
		mPlayWindow.init(16, 4, 0);

		RTSPCamera rtsp = new RTSPCamera();
		rtsp.setRtspURL("rtsp://127.0.0.1:554/live");
		rtsp.setChannelNum(1);
		mPlayWindow.addCamera(0, rtsp);
		mPlayWindow.setToolbarText(0, "RTSP");
		mPlayWindow.addCamera(1, new CloudCamera("http://127.0.0.1/record.m3u8", "http://127.0.0.1/slice/", "", false));
		mPlayWindow.setToolbarText(1, "Cloud");
		mPlayWindow.playAsync(0);
		mPlayWindow.playAsync(1);

		findViewById(R.id.pw_next_page).setOnClickListener(this);
		findViewById(R.id.pw_max_resume).setOnClickListener(this);
		findViewById(R.id.pw_snapshot).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int selected = mPlayWindow.getSelectedWindowIndex();
		switch (v.getId()) {
		case R.id.pw_next_page:
			int next = (mPlayWindow.getCurrentPage() + 1) % mPlayWindow.getPageCount();
			mPlayWindow.switchToPage(mPlayWindow.getWinIndex(next * mPlayWindow.getPageCellNumber()));
			break;
		case R.id.pw_max_resume:
			if (mPlayWindow.isWindowMaximized()) {
				mPlayWindow.resumeWindow(selected);
			} else {
				mPlayWindow.maximizeWindow(selected);
			}
			break;
		case R.id.pw_snapshot:
			mPlayWindow.snapShotEx(selected, new File(getFilesDir(), "snapshot.bmp").getPath(), PicFormat.PICFORMAT_BMP);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		mPlayWindow.uninit();
		super.onDestroy();
	}
}
