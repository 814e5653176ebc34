/*
 * Lets the user add or edit an alarm box in the local device database, check the form, log in to
 * the box and subscribe it to push alarms. The intent extras "action", "id", "type" and "name"
 * choose the mode and set up the screen during onCreate. After that, the save icon, the preview
 * button and the next button each start their own path. submitDevice saves and subscribes;
 * connectDevice logs in, syncs NTP and opens AlarmActivity; loginDevice logs in a freshly inserted
 * box and returns result 101. Network and database work runs on plain worker threads behind a
 * progress dialog, and the fields currentDeviceId, originalName and originalSn are state shared by
 * all three paths.
 */
package com.mm.android.direct.alarm.boxmanager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.NetSDK.CFG_NTP_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.android.direct.HonViewTouch.R;
import com.mm.android.direct.alarm.AlarmActivity;
import com.mm.android.direct.cctv.devicemanager.CaptureActivity;
import com.mm.android.direct.cctv.push.PushManager;
import com.mm.android.direct.commonmodule.utils.ErrorMessages;
import com.mm.android.direct.commonmodule.utils.CommonUtils2;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.core.manager.config.ConfigSdk;
import com.mm.net.device.DeviceLoginManager;
import com.mm.device.AlarmBox;
import com.mm.device.AlarmChannelDao;
import com.mm.device.AlarmPart;
import com.mm.device.AlarmPartDao;
import com.mm.device.ChannelDao;
import com.mm.device.Device;
import com.mm.device.DeviceDao;
import com.mm.device.DeviceDatabase;
import com.mm.request.EventRequest;
import com.mm.request.NtpSetRequest;
import com.mm.request.EventResult;
import com.mm.request.NtpSetResult;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class AlarmBoxDetailActivity extends BaseActivity implements View.OnClickListener {

	ImageView titleLeftImage;
	ImageView titleRightImage;
	ImageView scanImage;
	ImageView checkImage;
	TextView titleCenterText;
	EditText nameEdit;
	EditText serialEdit;
	EditText userNameEdit;
	EditText passwordEdit;
	RelativeLayout previewButton, nextButton,serialRow;
	/**
	 * Taken from the "type" extra (-1 when absent); it chooses the title and buttons in typeTitle
	 * and whether getSerialByType reads the serial field.
	 */
	int deviceType;
	/**
	 * From the "action" extra, default 0. Value 0 loads the stored row for editing and makes saves
	 * update it; 1 starts an empty form with "admin" and push checked.
	 */
	int action;
	int deviceId;
	AlarmBox deviceInfo;
	/**
	 * Baseline name and serial: duplicate checks skip a value equal to these, and the save and
	 * preview paths skip resubscribing when both are unchanged.
	 */
	String originalName;
	String originalSn;
	/**
	 * Id of the stored row the current operation works on, or -1 when none exists. saveDevice,
	 * connectDevice and onActivityResult overwrite it, and openAlarmActivity passes it on.
	 */
	int currentDeviceId;
	private String pushTag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarmbox_edit);
		initViews();
		// Dots in the package name become underscores and "_alarmbox" is appended, so a package
		// "a.b.c" gives the tag "a_b_c_alarmbox"; all subscription calls use this tag.
		this.pushTag = getPackageName().replace(".", "_") + "_alarmbox";
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back reports RESULT_CANCELED and closes, without passing the key on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED);
			finish();
			return false;
		} else
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * Writes the form into a device row and returns it. In edit mode the row loaded by deviceId is
	 * overwritten; otherwise a new object gets a random UUID. The port "37777" and type 2 are
	 * fixed, matching the values validateInput and the next button use in their duplicate queries.
	 */
	private Device saveDevice(boolean isEdit) {
		AlarmBox device;
		if (isEdit) {
			device = (AlarmBox) DeviceDao.getInstance().getDeviceById(deviceId);
		} else {
			device = new AlarmBox();
			device.setUid(UUID.randomUUID().toString().trim());
		}

		device.setPort("37777");
		device.setType(2);
		device.setDeviceName(nameEdit.getText().toString().trim());
		// The serial is stored upper-cased in Locale.US, so "ab12" is saved as "AB12", the same
		// form getSerialByType returns for later comparisons.
		device.setIp(serialEdit.getText().toString().trim().toUpperCase(Locale.US));
		device.setDeviceType(deviceType);
		device.setUName(userNameEdit.getText().toString().trim());
		device.setPwd(passwordEdit.getText().toString().trim());
		if (isEdit) {
			// 编辑设备
			DeviceDao.getInstance().updateDevice(device);
		} else {
			// 添加设备
			if (DeviceDao.getInstance().existsByIpPortType(device.getIp(), device.getPort(), device.getType())) {
				// A row with the same serial, port and type already exists, so its id is reused
				// and the row updated instead of inserting a second one.
				Device storedDevice = DeviceDao.getInstance().getDeviceByIp(device.getIp());
				if (storedDevice != null) {
					device.setId(storedDevice.getId());
					DeviceDao.getInstance().updateDevice(device);
					currentDeviceId = storedDevice.getId();
				}
			} else {
				DeviceDao.getInstance().addDeviceAndDeviceDetailInfo(device);

				// The new row's id is read from the "devices" sequence right after the insert, and
				// both currentDeviceId and the returned object take it.
				currentDeviceId = DeviceDatabase.getInstance().getSequence("devices");
				device.setId(currentDeviceId);
			}
			// After an add, the just-saved values become the baseline, so later unchanged-name or
			// unchanged-serial checks compare against them.
			originalName = device.getDeviceName();
			originalSn = device.getIp();
		}
		return device;

	}

	/**
	 * Sets button visibility and returns the title for a device type. Type 0 shows the preview
	 * button; type 5 shows the next button, hides the save icon and serial row, and fills the
	 * serial from the "devSN" extra. Other types get an empty title and the layout's default
	 * buttons.
	 */
	private String typeTitle(int type) {
		String strTitle = "";
		switch (type) {
		case 0:
			previewButton.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.GONE);
			strTitle = getString(R.string.dev_add_device);
			break;

		case 5:
			previewButton.setVisibility(View.GONE);
			nextButton.setVisibility(View.VISIBLE);
			titleRightImage.setVisibility(View.INVISIBLE);
			serialRow.setVisibility(View.GONE);
			strTitle = getString(R.string.dev_type_smart_cinfig);
			String serial = getIntent().getStringExtra("devSN");
			serialEdit.setText(serial);
			break;
		default:
			break;
		}

		return strTitle;
	}

	/**
	 * Views must be found before initTitleBar, because typeTitle changes the buttons and serial
	 * row. Fields must exist before loadDevice fills them, and initFocusListeners runs last so the
	 * first cursor position reflects the loaded name.
	 */
	private void initViews() {
		scanImage = (ImageView) findViewById(R.id.pic_scan);
		serialRow = (RelativeLayout) findViewById(R.id.alarmbox_serial_row);
		checkImage = (ImageView) findViewById(R.id.alarmbox_check);
		nameEdit = (EditText) findViewById(R.id.alarmbox_edit_name);
		serialEdit = (EditText) findViewById(R.id.alarmbox_edit_serial);
		userNameEdit = (EditText) findViewById(R.id.alarmbox_edit_user_name);
		passwordEdit = (EditText) findViewById(R.id.alarmbox_edit_password);
		previewButton = (RelativeLayout) findViewById(R.id.preview_btn);
		nextButton = (RelativeLayout) findViewById(R.id.next_btn);
		nextButton.setOnClickListener(this);
		previewButton.setOnClickListener(this);
		checkImage.setOnClickListener(this);
		initTitleBar();
		action = getIntent().getIntExtra("action", 0);
		deviceId = getIntent().getIntExtra("id", -1);
		// currentDeviceId starts equal to the intent id and is changed later by inserts, failed
		// logins and results from other screens.
		currentDeviceId = deviceId;
		loadDevice(action);
		initFocusListeners();
	}
	
	/**
	 * 
	 * 功能描述: 同步设备时间
	 * 
	 * @param loginHandle
	 * @return void
	 */
	private void syncNtp(LoginHandle loginHandle){
		// Reads the device's NTP config for channel -1 and writes it back with NTP enabled and the
		// phone's time-zone index. The write happens only when the read succeeded, so the other
		// fields keep the device's own values; the result of the write is not checked.
		CFG_NTP_INFO ntpInfo = new CFG_NTP_INFO();
		EventRequest request = new EventRequest();
		request.channel = -1;
		request.command = "NTP";
		EventResult result = new EventResult();
		result.config = ntpInfo;
		if(ConfigSdk.getInstance().getConfig(loginHandle.handle, request, result)){
			ntpInfo.bEnable = true;
			ntpInfo.emTimeZoneType = getTimeZoneIndex();
			NtpSetRequest ntpSetRequest = new NtpSetRequest();
			ntpSetRequest.channel = -1;
			ntpSetRequest.command = "NTP";
			ntpSetRequest.config = ntpInfo;
			NtpSetResult ntpSetResult = new NtpSetResult();
			ConfigSdk.getInstance().setConfig(loginHandle.handle, ntpSetRequest, ntpSetResult);
		}
	}
	
	/**
	 * 登录设备
	 * 
	 * @param device
	 *            : 设备
	 */
	private void loginDevice(final AlarmBox device) {
		// Runs on a worker thread. If login fails, the row is deleted again, the error is shown on
		// the UI thread and the progress dialog is dismissed. If login succeeds, alarm parts are
		// stored, the push setting is applied, and the activity finishes with result 101 and the
		// row's id under "deviceId".
		if (device != null) {
			showProgressDialog(getString(R.string.common_msg_wait), false);
			new Thread() {
				public void run() {
					final LoginHandle loginHandle = DeviceLoginManager.getInstance().login(device);
					if (loginHandle.handle == 0) {
						DeviceDao.getInstance().deleteDevice(device.getId());
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								switch (loginHandle.errorCode) {
								// These three error codes share one dialog. The remaining-attempts
								// text is used only when byLeftLogTimes is 1 to 5; for example, 3
								// gives the counted message, while 0 or 7 falls back to the
								// ErrorMessages text.
								case -2147483548:
								case -2147483547:
								case -2147483531: {
									if (loginHandle.byLeftLogTimes <= 0 || loginHandle.byLeftLogTimes > 5) {
										new AlertDialog.Builder(AlarmBoxDetailActivity.this)
												.setMessage(ErrorMessages.getErrorMessage(loginHandle.errorCode, AlarmBoxDetailActivity.this))
												.setNegativeButton(R.string.device_add_kown_tag, new DialogInterface.OnClickListener() {

													@Override
													public void onClick(DialogInterface dialog, int which) {
														dialog.dismiss();
													}
												}).setCancelable(false).show();
									} else {
										String log_count_error = getResources().getString(R.string.device_add_login_error_count);
										// The same remaining count is passed as both format
										// arguments.
										String msg = String.format(log_count_error, loginHandle.byLeftLogTimes,
												loginHandle.byLeftLogTimes);
										new AlertDialog.Builder(AlarmBoxDetailActivity.this).setMessage(msg)
												.setNegativeButton(R.string.device_add_kown_tag, new DialogInterface.OnClickListener() {

													@Override
													public void onClick(DialogInterface dialog, int which) {
														dialog.dismiss();
													}
												}).setCancelable(false).show();
									}
									break;
								}
								// This code gets a fixed lock message with a cancel button instead
								// of the ErrorMessages text.
								case -2147483544: {
									new AlertDialog.Builder(AlarmBoxDetailActivity.this).setMessage(R.string.device_add_lock_tag)
											.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
												}
											}).setCancelable(false).show();
									break;
								}
								default: {
									showToast(ErrorMessages.getErrorMessage(loginHandle.errorCode, AlarmBoxDetailActivity.this));
									break;
								}
								}
							}
						});
						dismissProgressDialog();
					} else {
						// Parts are fetched with the live login handle and stored only when the
						// list is non-empty, so a null or empty result leaves stored parts as they
						// were.
						ArrayList<AlarmPart> partList = AlarmBoxHelper.getAlarmParts(AlarmBoxDetailActivity.this, loginHandle,
								device);
						if (partList != null && partList.size() > 0) {
							AlarmPartDao.getInstance().updateParts(partList);
						}

						enablePush(device, loginHandle);

						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putInt("deviceId", device.getId());
						intent.putExtras(bundle);
						setResult(101, intent);
						finish();
					}
				};
			}.start();
		}
	}

	/**
	 * When the push box is checked, the call needs a device token and a live handle. It then
	 * subscribes with the helper's switch map and stores the alarm flag to match the result; on
	 * success it also releases the login entry keyed by the device id. When the box is unchecked,
	 * the flag is cleared and the call counts as success.
	 */
	private boolean enablePush(AlarmBox device, LoginHandle loginHandle) {
		boolean pushResult = false;
		String name = getPackageName();
		String tag = name.replace(".", "_") + "_" + "alarmbox";
		if (checkImage.isSelected()) {
			String devToken = PushManager.getInstance().getDeviceToken(this);
			if (devToken == null) {
				showToastById(R.string.push_subscribe_failed);
			} else if (loginHandle.handle == 0) {
				showToast(ErrorMessages.getErrorMessage(loginHandle.errorCode, this));
			} else {
				HashMap<String, ArrayList<Integer>> swicth = AlarmBoxHelper.createAlarmSwitchMap();
				pushResult = PushManager.getInstance().updateSubscription(loginHandle.handle, devToken, tag, 500654080L, swicth, device.getUid(),
						device.getDeviceName());
				if (pushResult) {
					device.setAlarm(true);
					DeviceDao.getInstance().updateDevice(device);
					LoginManager.instance().release(String.valueOf(device.getId()));
				} else {
					device.setAlarm(false);
					DeviceDao.getInstance().updateDevice(device);
					showToastById(R.string.push_push_failed);
				}
			}
		} else {
			device.setAlarm(false);
			DeviceDao.getInstance().updateDevice(device);
			pushResult = true;
		}
		return pushResult;
	}

	/**
	 * The left image cancels with RESULT_CANCELED; the right image is the save icon handled in
	 * onClick. typeTitle runs only when the intent has no "name", so type-specific buttons are set
	 * up only in that case.
	 */
	private void initTitleBar() {
		titleLeftImage = (ImageView) findViewById(R.id.title_left_image);
		titleLeftImage.setBackgroundResource(R.drawable.title_manage_back_btn);
		titleLeftImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		titleRightImage = (ImageView) findViewById(R.id.title_right_image);
		titleRightImage.setBackgroundResource(R.drawable.title_save_btn);
		titleRightImage.setVisibility(View.VISIBLE);
		titleRightImage.setOnClickListener(this);
		titleCenterText = (TextView) findViewById(R.id.title_center);
		String title = getIntent().getStringExtra("name");
		deviceType = getIntent().getIntExtra("type", -1);
		if (title == null) {
			String strTitle = typeTitle(deviceType);
			titleCenterText.setText(strTitle);
		} else {
			titleCenterText.setText(title);
		}

	}

	/**
	 * In edit mode (0), the form fields come from the stored row, but originalName and originalSn
	 * come from the "name" and "sn" extras, and the push box mirrors the stored alarm flag. Add
	 * mode (1) only presets the user name and checks push; any other action leaves the form empty.
	 */
	private void loadDevice(int action) {
		switch (action) {
		case 0:
			deviceInfo = getDevice(deviceId);
			nameEdit.setText(deviceInfo.getDeviceName());
			serialEdit.setText(deviceInfo.getIp());
			userNameEdit.setText(deviceInfo.getUName());
			passwordEdit.setText(deviceInfo.getPwd());

			originalName = getIntent().getStringExtra("name");
			originalSn = getIntent().getStringExtra("sn");
			checkImage.setSelected(deviceInfo.isAlarm());
			break;
		case 1:
			userNameEdit.setText("admin");
			checkImage.setSelected(true);
			break;
		default:
			break;
		}
	}

	/**
	 * Called on a worker thread by the save icon. It returns false only when the device token is
	 * missing, the login fails or the subscription fails; a false return means the caller keeps
	 * the screen open.
	 */
	private boolean submitDevice(boolean isAlarm) {

		boolean success = true;
		Device saveDevice = null;
		if (isAlarm) {
			// 已经订阅过了并且没有修改IP,Name 就不订阅了
			if (action == 0 && DeviceDao.getInstance().getDeviceById(currentDeviceId).isAlarm() &&
					originalSn.equals(getSerialByType(deviceType))
							&& nameEdit.getText().toString().trim().equals(originalName)) {

				saveDevice = saveDevice(action == 0);
				saveDevice.setAlarm(true);
				DeviceDao.getInstance().updateDevice(saveDevice);
			} else {
				// The token is checked before anything is saved, so a missing token leaves the
				// database untouched.
				String token = PushManager.getInstance().getDeviceToken(this);
				if (token == null) {
					showToastById(R.string.push_subscribe_failed);
					success = false;
				} else {
					boolean isEdit = action == 0;
					saveDevice = saveDevice(isEdit);
					LoginHandle loginHandle = DeviceLoginManager.getInstance().login(saveDevice);
					// 登录不成功 用户是添加的话就删除此设备
					if (loginHandle.handle == 0) {
						if (!isEdit) {
							// Only a row inserted by this call is removed; in edit mode the
							// updated row stays even though the login failed.
							DeviceDao.getInstance().deleteDevice(currentDeviceId);
							currentDeviceId = -1;
						}
						showToast(ErrorMessages.getErrorMessage(loginHandle.errorCode, this));
						success = false;
					} else {
						HashMap<String, ArrayList<Integer>> swicth = AlarmBoxHelper.createAlarmSwitchMap();
						success = PushManager.getInstance().updateSubscription(loginHandle.handle, token, pushTag, 500654080L, swicth, saveDevice.getUid(), saveDevice.getDeviceName());
						if (success) {
							saveDevice.setAlarm(true);
							DeviceDao.getInstance().updateDevice(saveDevice);
							// A successful subscription releases the login entry for this id; the
							// caller then logs out the same id.
							LoginManager.instance().release(String.valueOf(currentDeviceId));
						} else {
							saveDevice.setAlarm(false);
							DeviceDao.getInstance().updateDevice(saveDevice);
							showToastById(R.string.push_push_failed);
						}
					}
				}
			}
		} else {
			// With push unchecked, the row is saved with the flag cleared and the device is never
			// contacted.
			boolean isEdit = action == 0;
			saveDevice = saveDevice(isEdit);
			saveDevice.setAlarm(false);
			DeviceDao.getInstance().updateDevice(saveDevice);
		}
		return success;
	}

	/**
	 * 根据设备id，获取设备对象
	 * 
	 * @param deviceId
	 *            : 设备id
	 * @return 设备对象
	 */
	private AlarmBox getDevice(int deviceId) {
		return (AlarmBox) DeviceDao.getInstance().getDeviceById(deviceId);
	}

	/**
	 * Each field places its cursor at the length of its trimmed text when focused, so for "abc "
	 * the cursor lands at 3, before the trailing space.
	 */
	private void initFocusListeners() {
		nameEdit.setSelection(nameEdit.getText().toString().trim().length());
		nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					nameEdit.setSelection(nameEdit.getText().toString().trim().length());
				}
			}

		});
		serialEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					serialEdit.setSelection(serialEdit.getText().toString().trim().toUpperCase(Locale.US).length());
				}

			}
		});
		userNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					userNameEdit.setSelection(userNameEdit.getText().toString().trim().length());
				}
			}
		});
		passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					passwordEdit.setSelection(passwordEdit.getText().toString().trim().length());
				}
			}
		});
	}

	/**
	 * Types 0, 4 and 5 return the trimmed serial upper-cased in Locale.US; every other type
	 * returns null.
	 */
	private String getSerialByType(int type) {
		String text = null;
		switch (type) {
		case 0:
		case 4:
		case 5: {
			text = serialEdit.getText().toString().trim().toUpperCase(Locale.US);
			break;
		}
		default:
			break;
		}
		return text;
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, which marks its field (or shows a
	 * toast) and returns false. The name must be non-empty, valid, at most 80 characters and
	 * unused among type-2 devices unless it equals originalName. The serial must be non-empty and
	 * unused at port "37777" unless it equals originalSn. The user name must be non-empty and
	 * valid, and the password must pass checkPasswordLength.
	 */
	private boolean validateInput() {

		if (nameEdit.getText().toString().trim().length() == 0) {
			nameEdit.setError(getString(R.string.dev_msg_name_null));
			nameEdit.requestFocus();
		} else if (!CommonUtils2.isValidName(nameEdit.getText().toString().trim())) {
			nameEdit.setError(getString(R.string.common_name_invalid));
			nameEdit.requestFocus();
		} else if (nameEdit.getText().toString().trim().length() > 80) {
			nameEdit.setError(getString(R.string.remote_chn_chn_name_too_long));
			nameEdit.requestFocus();
		} else if (!nameEdit.getText().toString().trim().equals(originalName)
				&& DeviceDao.getInstance().existsByNameAndType(nameEdit.getText().toString().trim(),
						2)) {
			nameEdit.setError(getString(R.string.dev_msg_dev_exsit));
			nameEdit.requestFocus();
		} else if (getSerialByType(deviceType).length() == 0) {
			serialEdit.setError(getString(R.string.dev_msg_sn_null));
			serialEdit.requestFocus();
		} else if (!getSerialByType(deviceType).equals(originalSn)
				&& DeviceDao.getInstance().existsByIpPortType(getSerialByType(deviceType), "37777",
						2)) {
			// Type 5 hides the serial row, so the duplicate is reported in a toast instead of on
			// the hidden field.
			if (deviceType == 5) {
				showToast(getString(R.string.dev_msg_dev_exsit));
			} else {
				serialEdit.setError(getString(R.string.dev_msg_dev_exsit));
				serialEdit.requestFocus();
			}

		} else if (userNameEdit.getText().toString().trim().length() == 0) {
			userNameEdit.setError(getString(R.string.dev_msg_username_null));
			userNameEdit.requestFocus();
		} else if (!CommonUtils2.isValidName(userNameEdit.getText().toString().trim())) {
			userNameEdit.setError(getString(R.string.dev_msg_username_invalid));
			userNameEdit.requestFocus();
		} else if (!checkPasswordLength()) {
			passwordEdit.setError(getString(R.string.dev_msg_password_invalid));
			passwordEdit.requestFocus();
		} else {

			return true;
		}
		return false;
	}

	/**
	 * Returns true only when the Wi-Fi network state is CONNECTED; otherwise it shows a toast and
	 * returns false. Only the next button requires this.
	 */
	private boolean checkWifi() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo.State wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		if (wifi == NetworkInfo.State.CONNECTED) {
			return true;
		} else {
			showToastById(R.string.smartconfig_msg_no_wifi);
			return false;
		}
	}

	/**
	 * 
	 * 检查密码长度不能超过32个字节
	 */
	private boolean checkPasswordLength() {
		try {
			if (passwordEdit.getText().toString().trim().getBytes("utf-8").length <= 32)
				return true;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Builds an unsaved device from the form. Unlike saveDevice, it always sets device type 0 and
	 * takes the serial through getSerialByType.
	 */
	private AlarmBox buildDevice() {
		AlarmBox device = new AlarmBox();
		device.setUid(UUID.randomUUID().toString().trim());
		device.setType(2);
		device.setDeviceName(nameEdit.getText().toString().trim());
		device.setIp(getSerialByType(deviceType));
		device.setDeviceType(0);
		device.setUName(userNameEdit.getText().toString().trim());
		device.setPwd(passwordEdit.getText().toString().trim());
		device.setPort("37777");
		return device;
	}

	/**
	 * The old login is closed first. With no stored row (-1), one is inserted through saveDevice,
	 * which sets currentDeviceId, and then re-read. Otherwise the stored row is changed only in
	 * memory until the login succeeds, so a failed login on an edit leaves the database as it was.
	 */
	private void connectDevice() {

		showProgressDialog(getString(R.string.common_msg_wait), false);
		new Thread() {
			public void run() {
				AlarmBox device = null;
				int addFlag = -1;
				// logout old device
				DeviceLoginManager.getInstance().logout(currentDeviceId);

				if (currentDeviceId == -1) {
					// insert
					addFlag = 1;
					saveDevice(false);
					device = (AlarmBox) DeviceDao.getInstance().getDeviceById(currentDeviceId);
				} else {
					device = (AlarmBox) DeviceDao.getInstance().getDeviceById(currentDeviceId);
					device.setDeviceName(nameEdit.getText().toString().trim());
					device.setIp(getSerialByType(deviceType));
					device.setUName(userNameEdit.getText().toString().trim());
					device.setPwd(passwordEdit.getText().toString().trim());
					device.setDeviceType(deviceType);
					addFlag = 0;
				}

				// 用新的参数再登录 登录成功跳转界面
				final LoginHandle loginHandle = DeviceLoginManager.getInstance().login(device);
				if (loginHandle.handle == 0) {
					// addFlag is 1 only when this call inserted the row, so only such a row is
					// deleted after a failed login.
					if (addFlag != 0) {
						DeviceDao.getInstance().deleteDevice(currentDeviceId);
						currentDeviceId = -1;
					}

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							switch (loginHandle.errorCode) {
							case -2147483548:
							case -2147483547:
							case -2147483531: {
								if (loginHandle.byLeftLogTimes <= 0 || loginHandle.byLeftLogTimes > 5) {
									new AlertDialog.Builder(AlarmBoxDetailActivity.this)
											.setMessage(ErrorMessages.getErrorMessage(loginHandle.errorCode, AlarmBoxDetailActivity.this))
											.setNegativeButton(R.string.device_add_kown_tag,
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(DialogInterface dialog, int which) {
															dialog.dismiss();
														}
													})
											.setCancelable(false).show();
								} else {
									String log_count_error = getResources()
											.getString(R.string.device_add_login_error_count);
									String msg = String.format(log_count_error, loginHandle.byLeftLogTimes,
											loginHandle.byLeftLogTimes);
									new AlertDialog.Builder(AlarmBoxDetailActivity.this).setMessage(msg)
											.setNegativeButton(R.string.device_add_kown_tag,
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(DialogInterface dialog, int which) {
															dialog.dismiss();
														}
													})
											.setCancelable(false).show();
								}
								break;
							}
							case -2147483544: {

								new AlertDialog.Builder(AlarmBoxDetailActivity.this)
										.setMessage(R.string.device_add_lock_tag)
										.setNegativeButton(R.string.common_cancel,
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(DialogInterface dialog, int which) {
														dialog.dismiss();
													}
												})
										.setCancelable(false).show();
								break;
							}
							default: {
								showToast(ErrorMessages.getErrorMessage(loginHandle.errorCode, AlarmBoxDetailActivity.this));
								break;
							}
							}
						}
					});

					dismissProgressDialog();
				} else {
					ArrayList<AlarmPart> partList = AlarmBoxHelper.getAlarmParts(AlarmBoxDetailActivity.this, loginHandle,
							device);
					if (partList != null && partList.size() > 0) {
						AlarmPartDao.getInstance().updateParts(partList);
					}
					// On success the parts are stored, the device clock settings are synced and
					// other screens are notified before the push decision.
					syncNtp(loginHandle);
					AlarmBoxHelper.notifyDeviceChanged(getBaseContext());
					// Subscription is skipped when push is unchecked or already on, and the serial
					// and name are unchanged. For a row just inserted above, saveDevice has
					// already set originalName and originalSn to the form values, so only the
					// check box and the stored flag decide.
					if ((!checkImage.isSelected() || DeviceDao.getInstance().getDeviceById(currentDeviceId).isAlarm()) &&
							originalSn.equals(getSerialByType(deviceType))
									&& nameEdit.getText().toString().trim().equals(originalName)) {
						// startPush stores the device in the other branch; here it is stored as
						// logged in, so a changed user or password is kept.
						DeviceDao.getInstance().updateDevice(device);
						dismissProgressDialog();
						openAlarmActivity();
					} else {
						// The alarm page opens only if the subscription succeeded; on failure the
						// dialog closes and the user stays on this form.
						if (startPush(device, loginHandle.handle)) {
							dismissProgressDialog();
							openAlarmActivity();
						} else {
							dismissProgressDialog();
						}
					}
				}

			}
		}.start();

	}

	/**
	 * Subscribes the device with pushTag and the helper's switch map, then stores the alarm flag
	 * to match the outcome. A missing token shows a toast and returns false without touching the
	 * row.
	 */
	public boolean startPush(AlarmBox abDevice, long loginHandle) {
		String devToken = PushManager.getInstance().getDeviceToken(this);
		boolean pushResult = false;
		if (devToken == null) {
			showToastById(R.string.push_subscribe_failed);
		} else {

			HashMap<String, ArrayList<Integer>> swicth = AlarmBoxHelper.createAlarmSwitchMap();
			pushResult = PushManager.getInstance().updateSubscription(loginHandle, devToken, pushTag, 500654080L, swicth,
					abDevice.getUid(), abDevice.getDeviceName());
			if (pushResult) {
				abDevice.setAlarm(true);
				DeviceDao.getInstance().updateDevice(abDevice);
			} else {
				abDevice.setAlarm(false);
				DeviceDao.getInstance().updateDevice(abDevice);
				showToastById(R.string.push_push_failed);
			}
		}
		return pushResult;
	}

	/**
	 * Sends the subscription update with an empty switch map and releases the login entry whether
	 * or not the update succeeded. Only on success is the alarm flag cleared and stored; on
	 * failure the stored flag stays as it was.
	 */
	public boolean cancelPush(AlarmBox abDevice, long loginHandle) {

		String devToken = PushManager.getInstance().getDeviceToken(this);
		boolean pushResult = false;
		if (devToken == null) {
			showToastById(R.string.push_subscribe_failed);
		} else {
			HashMap<String, ArrayList<Integer>> swicth = new HashMap<String, ArrayList<Integer>>();
			pushResult = PushManager.getInstance().updateSubscription(loginHandle, devToken, pushTag, 1000L,
					swicth, abDevice.getUid(), abDevice.getDeviceName());
			LoginManager.instance().release(String.valueOf(abDevice.getId()));
			if (!pushResult) {
				showToastById(R.string.push_cancel_push_failed);

			} else {
				abDevice.setAlarm(false);
				DeviceDao.getInstance().updateDevice(abDevice);
				pushResult = true;
			}
		}
		return pushResult;
	}

	/**
	 * getRawOffset is in milliseconds and leaves out daylight saving, so the switch sees standard
	 * offsets in seconds. For example, UTC+8 gives 28800 and index 13, UTC-5 gives -18000 and
	 * index 25, UTC gives 0, and any offset not listed gives -1.
	 */
	private int getTimeZoneIndex() {
		TimeZone tz = TimeZone.getDefault();
		int iType = -1;
		switch (tz.getRawOffset() / 1000) {
		case -43200:
			iType = 32;
			break;
		case -39600:
			iType = 31;
			break;
		case -36000:
			iType = 30;
			break;
		case -32400:
			iType = 29;
			break;
		case -28800:
			iType = 28;
			break;
		case -25200:
			iType = 27;
			break;
		case -21600:
			iType = 26;
			break;
		case -18000:
			iType = 25;
			break;
		case -14400:
			iType = 24;
			break;
		case -12600:
			iType = 23;
			break;
		case -10800:
			iType = 22;
			break;
		case -7200:
			iType = 21;
			break;
		case -3600:
			iType = 20;
			break;
		case 0:
			iType = 0;
			break;
		case 3600:
			iType = 1;
			break;
		case 7200:
			iType = 2;
			break;
		case 10800:
			iType = 3;
			break;
		case 12600:
			iType = 4;
			break;
		case 14400:
			iType = 5;
			break;
		case 16200:
			iType = 6;
			break;
		case 18000:
			iType = 7;
			break;
		case 19800:
			iType = 8;
			break;
		case 20700:
			iType = 9;
			break;
		case 21600:
			iType = 10;
			break;
		case 23400:
			iType = 11;
			break;
		case 25200:
			iType = 12;
			break;
		case 28800:
			iType = 13;
			break;
		case 32400:
			iType = 14;
			break;
		case 34200:
			iType = 15;
			break;
		case 36000:
			iType = 16;
			break;
		case 39600:
			iType = 17;
			break;
		case 43200:
			iType = 18;
			break;
		case 46800:
			iType = 19;
			break;
		default:
			break;
		}
		return iType;
	}

	/**
	 * Passes currentDeviceId as "box_id"; it is called from the worker thread in connectDevice and
	 * from onActivityResult.
	 */
	private void openAlarmActivity() {
		// jump to alarm page
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle bundle = new Bundle();
		bundle.putInt("box_id", currentDeviceId);
		intent.putExtras(bundle);
		intent.setClass(AlarmBoxDetailActivity.this, AlarmActivity.class);
		startActivity(intent);
	}

	/**
	 * For request 126, result 101 takes the returned id, opens the alarm page and closes this
	 * form, while RESULT_OK with a "deviceId" extra only records the id. Request 124 is the
	 * scanner started by onTDCodeClick.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 126 && resultCode == 101) {
			currentDeviceId = data.getIntExtra("deviceId", -1);
			openAlarmActivity();
			finish();
		} else if (requestCode == 126 && resultCode == RESULT_OK
				&& data.getExtras().containsKey("deviceId")) {

			currentDeviceId = data.getIntExtra("deviceId", -1);

		}
		if (resultCode == RESULT_OK && requestCode == 124) {
			Bundle bundle = data.getExtras();
			String result = bundle.getString("result");
			// The parsed serial is written even when empty, but the field's error is cleared only
			// for a non-empty serial.
			String serial = AlarmBoxHelper.parseSerial(result);
			if (!TextUtils.isEmpty(serial)) {
				serialEdit.setError(null);
			}
			serialEdit.setText(serial);
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.title_right_image:
			// Saving runs on a worker thread after validation. On success the device is logged
			// out, listeners are notified and the form closes with RESULT_OK; on failure only the
			// dialog is dismissed.
			if (validateInput()) {
				showProgressDialog(getString(R.string.common_msg_wait), false);
				new Thread(new Runnable() {
					@Override
					public void run() {
						boolean success = submitDevice(checkImage.isSelected());
						if (success) {
							// 订阅成功先登出设备。
							DeviceLoginManager.getInstance().logout(currentDeviceId);
							AlarmBoxHelper.notifyDeviceChanged(getBaseContext());
							dismissProgressDialog();
							setResult(RESULT_OK);
							finish();
						} else {
							dismissProgressDialog();
						}
					}
				}).start();
			}
			break;
		case R.id.alarmbox_check: {
			// In edit mode, tapping changes the subscription on the device right away, using the
			// intent's deviceId; in add mode it only flips the local box that submitDevice reads
			// at save time.
			if (action == 0) {
				showProgressDialogById(R.string.common_msg_connecting, false);
				new Thread(new Runnable() {
					@Override
					public void run() {
						AlarmBox alarmBox = (AlarmBox) DeviceDao.getInstance().getDeviceById(deviceId);
						final LoginHandle loginHandle = DeviceLoginManager.getInstance().login(alarmBox);
						if (loginHandle.handle == 0) {
							showToast(ErrorMessages.getErrorMessage(loginHandle.errorCode, AlarmBoxDetailActivity.this));
							dismissProgressDialog();
							return;
						}
						boolean pushRet = false;
						// A selected box means push is currently on, so the tap cancels it;
						// otherwise it subscribes. The box flips only after the call succeeds.
						if (checkImage.isSelected())
							pushRet = cancelPush(alarmBox, loginHandle.handle);
						else
							pushRet = startPush(alarmBox, loginHandle.handle);
						if (pushRet) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									dismissProgressDialog();
									checkImage.setSelected(!checkImage.isSelected());
								}
							});
						} else
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									dismissProgressDialog();
								}
							});
					}
				}).start();

			} else {
				checkImage.setSelected(!checkImage.isSelected());
			}
			break;
		}
		case R.id.preview_btn:
			if (validateInput()) {
				connectDevice();
			}
			break;
		// Needs valid input and a connected Wi-Fi network. The row is inserted only when its
		// serial is not already stored; otherwise the tap does nothing further.
		case R.id.next_btn:
			if (validateInput() && checkWifi()) {
				final AlarmBox alarmBox = buildDevice();
				if (!DeviceDao.getInstance().existsByIpPortType(getSerialByType(deviceType), "37777",
						2)) {
					DeviceDao.getInstance().addDeviceAndDeviceDetailInfo(alarmBox);
					AlarmBoxHelper.notifyDeviceChanged(this);
					int deviceId = DeviceDatabase.getInstance().getSequence("devices");
					// Channel names and alarm channels are created only when the sequence gave a
					// real id (not -1). The row is then re-read by serial so loginDevice receives
					// it with its stored id.
					if(deviceId != -1){
						ChannelDao.getInstance().createChannelNames(deviceId, 1, this.getString(R.string.remote_chn_num));
						AlarmChannelDao.getInstance().createChannels(deviceId, AlarmBoxHelper.ALARM_CHANNELS, this.getString(R.string.fun_alarm_out));
					}
					loginDevice((AlarmBox) DeviceDao.getInstance().getDeviceByIp(alarmBox.getIp()));
				}
			}
			break;
		}

	}

	/**
	 * Opens the scanner with request code 124; the scanned text reaches the serial field through
	 * onActivityResult.
	 */
	public void onTDCodeClick(View v) {
		Intent intent = new Intent(this, CaptureActivity.class);
		startActivityForResult(intent, 124);
	}
}
