/*
 * Edits one integer delay with a seek bar limited to a range given by the caller, and returns the
 * value when the user leaves. The extras supply min, max, the starting delay and the title. The
 * label and delay follow the bar as it moves. Both the title back button and the hardware back key
 * hand the current delay back through returnDelay.
 */
package com.mm.android.direct.gdmssphone;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mm.android.direct.HonViewTouch.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;

public class DelaySettingActivity extends BaseActivity {
	private int delay = 0;
	private int min = 0;
	private int max = 0;
	private String title = null;
	private SeekBar seekBar = null;
	private TextView progressText = null;

	/**
	 * Always reports RESULT_OK, so leaving the screen counts as accepting the shown value.
	 */
	private void returnDelay() {
		Intent data = new Intent();
		data.putExtra("delay", this.delay);
		setResult(RESULT_OK, data);
		finish();
		overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout_ptz);

		min = getIntent().getIntExtra("min", 0);
		max = getIntent().getIntExtra("max", 0);
		delay = getIntent().getIntExtra("delay", 0);
		title = getIntent().getStringExtra("configTitle");

		ImageView backBtn = (ImageView) findViewById(R.id.title_left_image);
		backBtn.setBackgroundResource(R.drawable.title_btn_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				returnDelay();
			}
		});
		TextView titleText = (TextView) findViewById(R.id.title_center);
		titleText.setText(title);

		progressText = (TextView) findViewById(R.id.progress);
		progressText.setText(String.valueOf(delay));

		seekBar = (SeekBar) findViewById(R.id.seek);
		// the seek bar runs from 0, so its progress is offset by the minimum
		seekBar.setMax(max - min);
		seekBar.setProgress(delay - min);
		// The listener is attached after setProgress, so the initial position does not fire it.
		// For min 5 and max 60 the bar spans 0 to 55, and progress 10 gives delay 15.
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				delay = progress + min;
				progressText.setText(String.valueOf(delay));
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			returnDelay();
			// Consumes the key, so only returnDelay handles leaving.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
