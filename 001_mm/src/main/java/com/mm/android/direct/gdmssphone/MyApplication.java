/*
 * Application singleton that loads the native libraries and brings up the process-wide services
 * and state. onCreate stores the instance and loads config, Firebase, device tables, name-solution
 * SSL and certificates, logging and NetSDK timeouts. It then resets the per-run password and DDNS
 * flags and registers a lifecycle callback. That callback counts started activities so it can show
 * the password dialog when the app returns from the background. As the P2P monitor, it saves
 * policies from onGetPolicy. On each onP2PFinish it fills per-channel P2PRecord maps keyed by
 * device IP on a worker thread and uploads the complete records. getInstance returns null until
 * onCreate has run.
 */
package com.mm.android.direct.gdmssphone;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.LOG_SET_PRINT_INFO;
import com.company.NetSDK.NET_PARAM;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.mm.Component.Log.Logger;
import com.mm.Component.NameSolution.IDHP2PMonitor;
import com.mm.Component.NameSolution.INameSolution;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.commonmodule.utils.CertificateUtils;
import com.mm.android.direct.commonmodule.utils.CommonUtils2;
import com.mm.android.direct.commonmodule.utils.FontUtils;
import com.mm.android.direct.commonmodule.utils.PageStateUtils;
import com.mm.android.module.ModuleRegistry;
import com.mm.config.crypto.NetworkUtils;
import com.mm.net.device.DeviceLoginManager;
import com.mm.device.Device;
import com.mm.device.DeviceDao;
import com.mm.device.DeviceDatabase;
import com.mm.device.DevicePolicy;
import com.mm.device.DeviceStrategyDao;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication extends Application implements IDHP2PMonitor {
	/**
	 * Filled by addActivity and finished as a group by finishAllActivities.
	 */
	private List<Activity> activityList = new ArrayList();
	/**
	 * Static, so there is one value per process. MainActivity sets it in onCreate and clears it in
	 * onDestroy.
	 */
	private static Activity currentActivity = null;
	private Map<String, Boolean> loginStateMap = new HashMap();
	private Map<String, Boolean> pushFlagMap = new HashMap();
	/**
	 * Number of activities currently between started and stopped. A value of 0 when an activity
	 * starts means the app is coming to the foreground.
	 */
	private int startedActivityCount = 0;
	private static MyApplication instance;
	/**
	 * True until the first activity start handled by the lifecycle callback, so the process's
	 * first start never shows the password dialog.
	 */
	private boolean firstLaunch = true;
	/**
	 * When non-null, it is finished each time any activity stops.
	 */
	public DialogActivity dialogActivity;
	/**
	 * Maps device IP to a map from channel index to P2PRecord. onP2PFinish fills it while holding
	 * this map's lock.
	 */
	private HashMap<String, HashMap<Integer, P2PRecord>> monitorTable = new HashMap();
	/**
	 * Holds the same per-device channel maps as monitorTable. Any channel listed here for a device
	 * makes later onP2PFinish calls skip that device.
	 */
	private Hashtable<String, HashMap<Integer, P2PRecord>> p2pInfoTable = new Hashtable();

	public static MyApplication getInstance() {
		return instance;
	}

	/**
	 * Firebase gets explicit options built from ServerConfig's app id and API key.
	 */
	private void initFirebase() {
		FirebaseOptions.Builder builder = new FirebaseOptions.Builder();
		builder.setApplicationId(ServerConfig.getInstance().getFirebaseAppId());
		builder.setApiKey(ServerConfig.getInstance().getFirebaseApiKey());
		FirebaseApp.initializeApp(this, builder.build());
	}

	/**
	 * File logging is set up only when external storage is mounted and writable. The folder is
	 * named after the last package segment; for example, package "a.b.gdmssphone" gives
	 * "gdmssphone_log/gdmss".
	 */
	private void initLogFile() {
		String phoneStatus = Environment.getExternalStorageState();
		if ((!Environment.MEDIA_MOUNTED.equals(phoneStatus)) || (Environment.MEDIA_MOUNTED_READ_ONLY.equals(phoneStatus)))
			return;
		String packageName = getPackageName();
		String logFileName = packageName.substring(packageName.lastIndexOf(".") + 1);
		Logger.setLogFile(Environment.getExternalStorageDirectory() + "/" + logFileName + "_log/gdmss", 4194304, 1);
	}

	static {
		// Runs once when the class initializes, before onCreate. The libraries load in this order,
		// starting with the shared C++ standard library.
		System.loadLibrary("gnustl_shared");
		System.loadLibrary("Log");
		System.loadLibrary("ConvertInterface");
		System.loadLibrary("NameSolution");
		System.loadLibrary("TUTKGlobalAPIs");
	}

	/**
	 * Replays every policy saved by onGetPolicy into INameSolution, so the policies persist across
	 * restarts.
	 */
	private void applyDevicePolicies() {
		List<DevicePolicy> policyList = DeviceStrategyDao.getInstance().loadStrategies();
		for (int i = 0; i < policyList.size(); ++i)
			INameSolution.instance().setDevicePolicy(policyList.get(i).getSerialNo(), policyList.get(i).getPolicy());
	}

	/**
	 * Returns "Unknow" when there is no connectivity service or no usable active network. "WIFI"
	 * is checked first and wins whenever Wi-Fi is connected or connecting. Otherwise the result is
	 * a mobile generation label. For example, a mobile LTE subtype gives "4G". If neither Wi-Fi
	 * nor mobile is connected or connecting, the result falls back to "Unknow".
	 */
	private String getNetworkType() {
		String[] networkTypeVal = { "Unknow", "WIFI", "2G", "3G", "4G", "MOBILE" };
		ConnectivityManager cm = (ConnectivityManager) getInstance().getSystemService(CONNECTIVITY_SERVICE);
		if (cm == null)
			return networkTypeVal[0];
		NetworkInfo activeInfo = cm.getActiveNetworkInfo();
		if ((activeInfo == null) || (!activeInfo.isAvailable()))
			return networkTypeVal[0];
		NetworkInfo nwInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (nwInfo != null) {
			NetworkInfo.State nwState = nwInfo.getState();
			if ((nwState != null) && ((nwState == NetworkInfo.State.CONNECTED) || (nwState == NetworkInfo.State.CONNECTING))) {
				return networkTypeVal[1];
			}
		}
		nwInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (nwInfo != null) {
			NetworkInfo.State nwState = nwInfo.getState();
			String sbName = nwInfo.getSubtypeName();
			if ((nwState != null) && ((nwState == NetworkInfo.State.CONNECTED) || (nwState == NetworkInfo.State.CONNECTING))) {
				// the generation is taken from the active network's subtype
				switch (activeInfo.getSubtype()) {
				case TelephonyManager.NETWORK_TYPE_GPRS:
					return networkTypeVal[2];
				case TelephonyManager.NETWORK_TYPE_EDGE:
					return networkTypeVal[2];
				case TelephonyManager.NETWORK_TYPE_CDMA:
					return networkTypeVal[2];
				case TelephonyManager.NETWORK_TYPE_1xRTT:
					return networkTypeVal[2];
				case TelephonyManager.NETWORK_TYPE_IDEN:
					return networkTypeVal[2];

				case TelephonyManager.NETWORK_TYPE_UMTS:
					return networkTypeVal[3];
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
					return networkTypeVal[3];
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
					return networkTypeVal[3];
				case TelephonyManager.NETWORK_TYPE_HSDPA:
					return networkTypeVal[3];
				case TelephonyManager.NETWORK_TYPE_HSUPA:
					return networkTypeVal[3];
				case TelephonyManager.NETWORK_TYPE_HSPA:
					return networkTypeVal[3];
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
					return networkTypeVal[3];
				case TelephonyManager.NETWORK_TYPE_EHRPD:
					return networkTypeVal[3];
				case TelephonyManager.NETWORK_TYPE_HSPAP:
					return networkTypeVal[3];

				case TelephonyManager.NETWORK_TYPE_LTE:
					return networkTypeVal[4];

				default:
					// Subtypes not listed above are matched by their subtype name,
					// case-insensitively. "WCDMA", for example, gives "3G", and any other name
					// gives "MOBILE".
					if ((sbName.equalsIgnoreCase("TD-SCDMA")) || (sbName.equalsIgnoreCase("WCDMA"))
							|| (sbName.equalsIgnoreCase("CDMA2000"))) {
						return networkTypeVal[3];
					}
					return networkTypeVal[5];
				}
			}
		}
		return networkTypeVal[0];
	}

	/**
	 * Returns CommonUtils2's prefix followed by the manifest versionName. If the package lookup
	 * fails, only the prefix remains.
	 */
	private String getAppVersionName() {
		String versionName = "";
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		versionName = CommonUtils2.getVersionPrefix(this) + versionName;
		return versionName;
	}

	private String getOsVersion() {
		// No separator is added; release "10" gives "Android10".
		return "Android" + Build.VERSION.RELEASE;
	}

	public void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}

	public Activity getCurrentActivity() {
		return currentActivity;
	}

	/**
	 * Null activities are ignored.
	 */
	public void addActivity(Activity activity) {
		if ((this.activityList != null) && (activity != null))
			this.activityList.add(activity);
	}

	/**
	 * Finishes every listed, non-null activity but leaves the list unchanged.
	 */
	public void finishAllActivities() {
		if (this.activityList != null)
			for (Activity ac : this.activityList) {
				if (ac != null)
					ac.finish();
			}
	}

	/**
	 * Returns the live tables rather than copies. onP2PFinish writes to them while holding
	 * monitorTable's lock.
	 */
	public Hashtable<String, HashMap<Integer, P2PRecord>> getP2pInfoTable() {
		return this.p2pInfoTable;
	}

	public HashMap<String, HashMap<Integer, P2PRecord>> getMonitorMap() {
		return this.monitorTable;
	}

	public Map<String, Boolean> getLoginStateMap() {
		return this.loginStateMap;
	}

	public Map<String, Boolean> getPushFlagMap() {
		return this.pushFlagMap;
	}

	/**
	 * Passes the service address and port 443 to Easy4IpComponentApi as a JSON string and turns on
	 * SSL in both that API and INameSolution. A JSONException is only printed, and in that case
	 * none of these settings are applied.
	 */
	public void configureEasy4Ip() {
		try {
			JSONObject dhsConfig = new JSONObject();
			dhsConfig.put("dhsAddr", "api.service.example");

			dhsConfig.put("dhsPort", 443);
			Easy4IpComponentApi.getInstance().setServiceConfig(dhsConfig.toString());
			INameSolution.instance().setUseSSL(true);
			Easy4IpComponentApi.getInstance().setUseSSL(true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		com.mm.config.crypto.ComponentManager.getInstance().init(this);
		com.mm.config.crypto.ConfigLoader.loadConfig(this);
		// getInstance returns null until this assignment. Everything below, including the listener
		// registration, can rely on it.
		instance = this;

		CommonUtils2.init(this);
		initFirebase();
		FontUtils.setDefaultFont(this, "fonts/HoneywellSans-Book.otf");

		// The database is opened only to create the phone device tables and is closed again right
		// after.
		DeviceDatabase.getInstance().setContext(MyApplication.this.getApplicationContext());
		DeviceDatabase.getInstance().openDatabase();
		DeviceDatabase.getInstance().createTables(MyApplication.this, DeviceDatabase.DeviceType.PHONE);
		DeviceDatabase.getInstance().closeDatabase();

		INameSolution.instance();
		configureEasy4Ip();

		// Registers this application with DeviceLoginManager as a listener.
		DeviceLoginManager.getInstance().addListener(instance);
		SharedPreferences configPreferences = getSharedPreferences("dss_config", MODE_PRIVATE);
		initLogFile();
		LogHelper.setLogSavePath(Environment.getExternalStorageDirectory().getPath() + "/log/");
		// With "openLog" true in "dss_config", Logger gets level 5 and LogHelper logs through a
		// tag filter containing "startRealPlay". Otherwise Logger gets level 0 and every LogHelper
		// output is switched off.
		if (configPreferences.getBoolean("openLog", false)) {
			Logger.setLogLevel(5, "");
			ArrayList<String> filterMethods = new ArrayList();
			filterMethods.add("startRealPlay");
			LogHelper.setFilterTagList(filterMethods);
			LogHelper.setLogMode(true, true, true);
		} else {
			Logger.setLogLevel(0, "");
			LogHelper.setLogMode(false, false, false);
		}
		LOG_SET_PRINT_INFO printInfo = new LOG_SET_PRINT_INFO();
		printInfo.bSetFilePath = true;
		printInfo.bSetPrintStrategy = true;
		printInfo.nPrintStrategy = 0;
		INetSDK.LogOpen(printInfo);
		INetSDK.SetOptimizeMode(1, null);
		// NetSDK network timing: wait, connect and connection-info times of 10000 each, and a
		// sub-connect spacing of 50.
		NET_PARAM netParam = new NET_PARAM();
		netParam.nWaittime = 10000;
		netParam.nConnectTime = 10000;
		netParam.nSubConnectSpaceTime = 50;
		netParam.nGetConnInfoTime = 10000;
		netParam.byNetType = 1;
		INetSDK.SetNetworkParam(netParam);

		// Every process start clears the verified-password flag and "ddnsLogined", so MainActivity
		// checks the password again after a restart. commit writes these values synchronously
		// before startup continues.
		PageStateUtils.setPasswordVerified(getApplicationContext(), false);
		SharedPreferences.Editor preEdit = configPreferences.edit();
		preEdit.putBoolean("ddnsLogined", false);
		preEdit.commit();

		// Relay info is passed to INameSolution with DeviceLoginManager's P2P strategy only when
		// PageStateUtils returns non-empty text.
		String tcpRelayInfo = PageStateUtils.getTcpRelayInfo(this);
		if (!"".equals(tcpRelayInfo)) {
			INameSolution.instance().setTcpRelayInfo(DeviceLoginManager.p2pStrategy, tcpRelayInfo);
		}

		applyDevicePolicies();
		// Pre-login starts only if a network is available at launch.
		if (NetworkUtils.isNetworkAvailable(getApplicationContext()))
			INameSolution.instance().startPreLoginService(5);

		// INameSolution reports policies and P2P results to onGetPolicy and onP2PFinish from here
		// on.
		INameSolution.instance().setP2PMonitor(this);

		ModuleRegistry.getInstance().register(this);
		String certificatePath = null;
		// Each certificate is copied from assets into the cache dir and registered as a CA for its
		// host only when the copy succeeds; a failed copy skips that host.
		if (CertificateUtils.copyAssetToDir(this, "easy4ip_certificate.pem", getCacheDir().getPath())) {
			certificatePath = getCacheDir().getPath() + "/easy4ip_certificate.pem";
			INameSolution.instance().setCaPath("cloud.service.example:12377", certificatePath, true);
		}
		if (CertificateUtils.copyAssetToDir(this, "honeywellDDNS.crt", getCacheDir().getPath())) {
			certificatePath = getCacheDir().getPath() + "/honeywellDDNS.crt";
			INameSolution.instance().setCaPath("ddns.service.example:443", certificatePath, true);
		}
		registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
				// returning from background: ask for the app password again
				if ((MyApplication.this.startedActivityCount == 0) && (!MyApplication.this.firstLaunch) && (!(activity instanceof SplashActivity))) {
					SharedPreferences sp = MyApplication.this.getSharedPreferences("dss_password", MODE_PRIVATE);
					String password = sp.getString("password", null);
					boolean isAes = sp.getBoolean("isAes", false);
					int isOpen = sp.getInt("isOpen", 0);
					// Only when "isOpen" is 1 is the dialog launched from the starting activity.
					// It carries type 1, the stored password, the isAes value and flag true.
					if (isOpen == 1) {
						Intent intent = new Intent();
						intent.putExtra("type", 1);
						intent.putExtra("password", password);
						intent.putExtra("isAes", isAes);
						intent.putExtra("flag", true);
						intent.setClass(MyApplication.this.getApplicationContext(), DialogActivity.class);

						activity.startActivity(intent);
					}
				} else {
					// Any start that doesn't take the first branch ends the first-launch state,
					// including a splash start at count 0.
					MyApplication.this.firstLaunch = false;
				}
				// Incremented after the check, so the check sees the count from before this start.
				// For example, coming back from the background, 0 shows the dialog and the count
				// then becomes 1.
				++MyApplication.this.startedActivityCount;
			}

			@Override
			public void onActivityStopped(Activity activity) {
				// Stopping any activity finishes a pending password dialog, so leaving the app
				// removes it and the next return shows a fresh one.
				if (MyApplication.this.dialogActivity != null) {
					MyApplication.this.dialogActivity.finish();
				}
				// Balances the increment in onActivityStarted; once every started activity has
				// stopped, the count is back to 0.
				--MyApplication.this.startedActivityCount;
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	@Override
	public void onGetPolicy(String serialNo, int p2pPolicy) {
		// The policy is saved before it is applied, so applyDevicePolicies restores it at the next
		// launch.
		DeviceStrategyDao.getInstance().saveStrategy(serialNo, p2pPolicy);
		INameSolution.instance().setDevicePolicy(serialNo, p2pPolicy);
	}

	@Override
	public void onP2PFinish(final String ip, final String serialNo, final int streamType, final String commandId, final int userType,
			final int order, final int isDong, final long st, final long et) {
		// Each callback gets its own thread, so the database lookup and upload never run on the
		// caller's thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Device device = DeviceDao.getInstance().getDeviceByIp(ip);
				// A device unknown by this IP is ignored, and nothing is recorded for it.
				if (null == device) {
					return;
				}
				HashMap<String, HashMap<Integer, P2PRecord>> monitorMap = MyApplication.this.getMonitorMap();
				// Callbacks run on threads of their own: one at a time reads and fills the maps, so a
				// device is recorded and uploaded once.
				synchronized (monitorMap) {
					HashMap<Integer, P2PRecord> channelRecordsDevice = monitorMap.get(device.getIp());
					int i;
					P2PRecord record;
					// Reuses this IP's channel map, or starts an empty one for a device not seen
					// before.
					if (null == channelRecordsDevice) {
						channelRecordsDevice = new HashMap();
					} else {
						channelRecordsDevice = monitorMap.get(device.getIp());
					}
					// skip if any channel of this device has already been recorded
					for (i = 0; i < device.getChannelCount(); ++i) {
						if ((MyApplication.this.p2pInfoTable.containsKey(device.getIp()))
								&& (MyApplication.this.p2pInfoTable.get(device.getIp()).containsKey(i)))
							return;
					}
					for (i = 0; i < device.getChannelCount(); ++i) {
						// Channels are numbered from 0, and reaching index 32 ends the callback. A
						// 64-channel device therefore records only channels 0 to 31.
						if (i > 31)
							return;
						record = channelRecordsDevice.get(i);
						if (null == record)
							record = new P2PRecord();
						else {
							record = channelRecordsDevice.get(i);
						}
						record.setPreviewType(device.getPreviewType());

						record.setCommandId(commandId);
						record.setUserType(userType);
						record.setAppVersion(MyApplication.this.getAppVersionName());
						record.setNetworkType(MyApplication.this.getNetworkType());
						record.setOsVersion(MyApplication.this.getOsVersion());
						record.setSerialNo(serialNo);
						record.setStreamType(streamType);
						record.setSdkVersion("5.0.3");
						record.setOrder(order);
						record.setIsDong(isDong);
						// P2P time is the callback's et minus st. Cost time is set only when the
						// record already holds nonzero start and end times.
						record.setP2PTime((long) (int) (et - st));
						if ((0L != record.getStartTime()) && (0L != record.getEndTime())) {
							record.setCostTime((long) (int) (record.getEndTime() - record.getStartTime()));
						}
						// The same channel map object goes into both tables, so an entry put here
						// is visible through either one.
						channelRecordsDevice.put(i, record);
						monitorMap.put(device.getIp(), channelRecordsDevice);
						MyApplication.this.p2pInfoTable.put(device.getIp(), channelRecordsDevice);
						// A record lacking a command id, start time or end time is stored but not
						// uploaded. Records that are uploaded are sent with the callback's IP, the
						// channel index and record.toString().
						if ((null == record.getCommandId()) || (0L == record.getStartTime()) || (0L == record.getEndTime())) {
							continue;
						}
						INameSolution.instance().uploadP2PInfo(ip, i, record.toString());
					}
				}
			}
		}).start();
	}
}
