package com.mm.net.device;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.Component.NameSolution.IDHP2PMonitor;
import com.mm.device.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * Device login. The static fields are the service and P2P settings that ConfigLoader applies.
 * A login is kept in LoginManager under the device id until logout; the P2P callbacks that reach
 * this object are handed on to the listeners.
 */
public class DeviceLoginManager implements IDHP2PMonitor {
	public static String p2pStrategy;
	public static String p2pServerChina;
	public static String p2pServerOverseas;
	public static String ddnsDomainMain;
	public static String ddnsDomainOverseas;
	public static String appService;
	public static String appServiceHost;
	public static int appServicePort;
	public static String ddnsDomainVendor;
	public static String ddnsDomainQuick;
	public static String p2pPassword;
	public static int p2pPort;
	public static String p2pAccessKey;
	public static String p2pSecret;
	public static String appId;
	public static String requestAccessKey;
	public static String requestSecretKey;

	private static DeviceLoginManager instance;
	private final List<IDHP2PMonitor> listeners = new ArrayList<IDHP2PMonitor>();

	public static synchronized DeviceLoginManager getInstance() {
		if (instance == null) {
			instance = new DeviceLoginManager();
		}
		return instance;
	}

	/**
	 * Logs the device in with its address, port, user and password, or gives the login kept for
	 * it. On failure the handle is 0 and errorCode and byLeftLogTimes come from the SDK.
	 */
	public synchronized LoginHandle login(Device device) {
		String key = String.valueOf(device.getId());
		LoginHandle loginHandle = LoginManager.instance().get(key);
		if (loginHandle != null) {
			return loginHandle;
		}
		INetSDK.Init(null);
		NET_DEVICEINFO_Ex deviceInfo = new NET_DEVICEINFO_Ex();
		loginHandle = new LoginHandle();
		loginHandle.handle = INetSDK.LoginEx2(device.getIp(), Integer.parseInt(device.getPort()), device.getUName(), device.getPwd(), deviceInfo);
		loginHandle.byLeftLogTimes = deviceInfo.byLeftLogTimes;
		if (loginHandle.handle == 0) {
			loginHandle.errorCode = INetSDK.GetLastError();
		} else {
			LoginManager.instance().put(key, loginHandle);
		}
		return loginHandle;
	}

	public synchronized void logout(int deviceId) {
		LoginManager.instance().release(String.valueOf(deviceId));
	}

	public synchronized void logoutAll() {
		LoginManager.instance().releaseAll();
	}

	public synchronized void addListener(IDHP2PMonitor listener) {
		listeners.add(listener);
	}

	@Override
	public void onGetPolicy(String serialNo, int p2pPolicy) {
		for (IDHP2PMonitor listener : listeners) {
			listener.onGetPolicy(serialNo, p2pPolicy);
		}
	}

	@Override
	public void onP2PFinish(String ip, String serialNo, int streamType, String commandId, int userType, int order, int isDong, long st, long et) {
		for (IDHP2PMonitor listener : listeners) {
			listener.onP2PFinish(ip, serialNo, streamType, commandId, userType, order, isDong, st, et);
		}
	}
}
