/*
 * Acts as the home screen with CCTV, door, alarm and "more" tiles, each opening its own activity.
 * A launch or new intent can carry an alarm push (boolean "type" plus "msg") or a "Position"
 * string. A push is first handed to EventMessageManager. It is then routed by the integer "source"
 * extra, but only after the app password has been checked when the lock is on. Module launches
 * copy this activity's extras into the new intent and then strip the push keys, so one push is
 * routed once. Back asks for confirmation, then logs out all devices, cleans up the SDK and kills
 * the process.
 */
package com.mm.android.direct.gdmssphone;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.company.NetSDK.INetSDK;
import com.mm.Component.NameSolution.INameSolution;
import com.mm.android.direct.HonViewTouch.R;
import com.mm.android.direct.alarm.AlarmActivity;
import com.mm.android.direct.commonmodule.utils.CommonUtils2;
import com.mm.android.direct.commonmodule.utils.PageStateUtils;
import com.mm.android.direct.door.DoorActivity;
import com.mm.android.direct.door.eventmassage.EventMessageManager;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.direct.gdmssphone.baseclass.BaseClickListener;
import com.mm.android.direct.more.MoreActivity;
import com.mm.net.device.DeviceLoginManager;

public class MainActivity extends BaseActivity {
	private View cctvModuleView, doorModuleView, alarmModuleView;
	private TextView moreView;

	/**
	 * BaseClickListener's own onClick runs first. Each tile then opens only when
	 * CommonUtils2.isFastDoubleClick reports that the tap is not a rapid repeat.
	 */
	private BaseClickListener clickListener = new BaseClickListener() {
		@Override
		public void onClick(View v) {
			super.onClick(v);
			switch (v.getId()) {
			case R.id.cctv_module_area:
				if (!CommonUtils2.isFastDoubleClick()) {
					openCctv();
				}
				break;
			case R.id.door_module_area:
				if (!CommonUtils2.isFastDoubleClick()) {
					openDoor();
				}
				break;
			case R.id.alarm_module_area:
				if (!CommonUtils2.isFastDoubleClick()) {
					openAlarm();
				}
				break;
			case R.id.main_more:
				if (!CommonUtils2.isFastDoubleClick()) {
					openMore();
				}
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 0 is the password dialog started by checkPasswordThenRoute. OK marks the password
		// verified for this process run and routes; MyApplication.onCreate clears that flag at the
		// next start. Any other result, back or cancel included, ends the whole process. Code 3
		// routes without touching the flag.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				PageStateUtils.setPasswordVerified(getApplicationContext(), true);
				routeBySource();
			} else {
				finish();
				System.exit(0);
			}
		} else if (requestCode == 3) {
			routeBySource();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void routeBySource() {
		// A missing "source" reads as 0 and opens nothing. The mapping is 7 to CCTV, 8 or 9 to
		// door, and 10 to alarm. Each open then removes "source", so calling this again does
		// nothing.
		int source = getIntent().getIntExtra("source", 0);
		if (source == 7) {
			openCctv();
		} else if ((source == 8) || (source == 9)) {
			openDoor();
		} else if (source == 10) {
			openAlarm();
		}
	}

	/**
	 * The dialog is needed only when "isOpen" is 1 and the password has not been verified in this
	 * run. For example, isOpen 0, or isOpen 1 with the flag already true, routes at once.
	 * Otherwise DialogActivity receives type 1, the stored password (null if none is stored) and
	 * the push text, and its answer comes back to onActivityResult as request code 0.
	 */
	private void checkPasswordThenRoute(String pushMsg) {
		SharedPreferences sp = getSharedPreferences("dss_password", MODE_PRIVATE);
		String password = sp.getString("password", null);
		int isOpen = sp.getInt("isOpen", 0);
		boolean passwordVerified = PageStateUtils.isPasswordVerified(getApplicationContext());
		if ((isOpen != 1) || (passwordVerified)) {
			routeBySource();
			return;
		} else {
			Intent intent = new Intent();
			intent.putExtra("type", 1);
			intent.putExtra("password", password);
			intent.putExtra("pushMsg", pushMsg);
			intent.setClass(getApplicationContext(), DialogActivity.class);
			startActivityForResult(intent, 0);
		}
	}

	private void openAlarm() {
		Intent alarmIntent = new Intent();
		alarmIntent.setClass(MainActivity.this, AlarmActivity.class);
		// Forwards every launch extra, push data included, to the module before clearLaunchExtras
		// strips them here.
		if (getIntent().getExtras() != null) {
			alarmIntent.putExtras(getIntent().getExtras());
		}
		startActivity(alarmIntent);
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		clearLaunchExtras();
	}

	private void openCctv() {
		Intent cctvIntent = new Intent();
		cctvIntent.setClass(MainActivity.this, CCTVMainActivity.class);
		if (getIntent().getExtras() != null) {
			cctvIntent.putExtras(getIntent().getExtras());
		}
		startActivity(cctvIntent);
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		clearLaunchExtras();
	}

	private void openDoor() {
		Intent doorIntent = new Intent();
		doorIntent.setClass(MainActivity.this, DoorActivity.class);
		if (getIntent().getExtras() != null) {
			doorIntent.putExtras(getIntent().getExtras());
		}
		startActivity(doorIntent);
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		clearLaunchExtras();
	}

	private void openMore() {
		Intent moreIntent = new Intent();
		moreIntent.setClass(MainActivity.this, MoreActivity.class);
		startActivity(moreIntent);
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}

	/**
	 * Removes the push and routing keys from the held intent so a later routeBySource call finds
	 * no "source" and the same event isn't opened twice. Other extras such as "Position" stay.
	 */
	private void clearLaunchExtras() {
		getIntent().removeExtra("type");
		getIntent().removeExtra("msg");
		getIntent().removeExtra("pushType");
		getIntent().removeExtra("source");
		getIntent().removeExtra("NoAnswerCall");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		// 注册当前的Activity到应用程序中
		MyApplication.getInstance().setCurrentActivity(this);
		cctvModuleView = findViewById(R.id.cctv_module_area);
		doorModuleView = findViewById(R.id.door_module_area);
		alarmModuleView = findViewById(R.id.alarm_module_area);
		moreView = (TextView) findViewById(R.id.main_more);

		cctvModuleView.setOnClickListener(clickListener);
		doorModuleView.setOnClickListener(clickListener);
		alarmModuleView.setOnClickListener(clickListener);
		moreView.setOnClickListener(clickListener);
		// Only a true boolean "type" together with a non-null "msg" counts as an alarm push.
		boolean isAlarmPush = getIntent().getBooleanExtra("type", false);
		String pushMsg = getIntent().getStringExtra("msg");
		if ((isAlarmPush) && (pushMsg != null)) {
			// The text before the first "::" is taken as the device serial. A message with no "::"
			// passes the whole string.
			String deviceSn = pushMsg.split("::")[0];
			EventMessageManager.getInstance().handlePushEvent(getApplicationContext(), deviceSn);
			checkPasswordThenRoute(pushMsg);
		} else {
			// Without a push, "Position" opens a module directly, with no password check. "MAIN"
			// or any other value stays on this screen.
			String position = getIntent().getStringExtra("Position");
			if (position != null) {
				if (position.equals("CCTV")) {
					openCctv();
				} else if (position.equals("DOOR")) {
					openDoor();
				} else if (position.equals("ALARM")) {
					openAlarm();
				} else if (position.equals("MAIN")) {
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// 去掉应用程序中注册的当前Activity
		MyApplication.getInstance().setCurrentActivity(null);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes Back so the default handling doesn't finish the activity.
		// Because the dialog is not cancelable, only its two buttons close it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 退出整个应用
			new AlertDialog.Builder(this).setMessage(R.string.common_msg_exit_app).setTitle(R.string.common_msg_title).setCancelable(false)
					.setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							exitApplication();
						}
					}).setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					}).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Devices are logged out and pre-login stopped before INetSDK.Cleanup. finish runs before
	 * System.exit ends the process.
	 */
	private void exitApplication() {
		// 登出所有设备
		DeviceLoginManager.getInstance().logoutAll();
		// 停止预拨任务
		INameSolution.instance().stopPreLoginService();
		INetSDK.Cleanup();
		// 退出程序
		finish();
		System.exit(0);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes every later getIntent call, including routing and clearLaunchExtras, see
		// the new push instead of the first launch intent. Unlike onCreate, "Position" is not read
		// here.
		setIntent(intent);
		boolean isAlarmPush = getIntent().getBooleanExtra("type", false);
		String pushMsg = getIntent().getStringExtra("msg");
		if ((isAlarmPush) && (pushMsg != null)) {
			String deviceSn = pushMsg.split("::")[0];
			EventMessageManager.getInstance().handlePushEvent(getApplicationContext(), deviceSn);
			checkPasswordThenRoute(pushMsg);
		}
	}

	@Override
	protected void onResume() {
		// Stores "MAIN" as the current page each time this screen comes to the foreground.
		PageStateUtils.setCurrentPage(getApplicationContext(), "MAIN");
		super.onResume();
	}
}
