package com.mm.net.device;

/**
 * Device login. The static fields are the service and P2P settings that ConfigLoader applies.
 */
public class DeviceLoginManager {
	public static String emptyPlaceholder;
	public static String p2pServerBackup;
	public static String p2pServerMain;
	public static String ddnsDomainMain;
	public static String ddnsDomainDefault;
	public static String p2pDomain;
	public static String appServiceHost;
	public static int appServicePort;
	public static String ddnsDomainQuick;
	public static String ddnsDomainVendor;
	public static String p2pPassword;
	public static int p2pLocalPort;
	public static String p2pPasswordDefault;
	public static String p2pSecret;
	public static String p2pKey;
	public static String p2pHost;
	public static String p2pHostBackup;
}
