/*
 * Gives Java a single entry point to native login and name-resolution code. The native libraries
 * are loaded when the class is first initialized. The class then declares native methods for
 * pre-login device lists, device handle lookup by login info, serial or domain, cloud account and
 * device-list calls, P2P and TUTK setup, and server, SSL and CA settings. Callers get the object
 * through instance() and call the native methods on it, while any state those methods share lives
 * on the native side.
 */
package com.mm.Component.NameSolution;

import com.mm.Component.Login.LoginHandle;

import java.util.List;

public class INameSolution {
    /**
     * Lazily created singleton returned by instance(); it is null until the first call.
     */
    private static INameSolution s_NameSolution = null;

    static {
        // Libraries load in the listed order. If one fails, the UnsatisfiedLinkError is caught,
        // the later loads in this block are skipped and class initialization still succeeds, so
        // native methods from libraries that were not loaded throw UnsatisfiedLinkError only when
        // they are called.
        try {
            System.loadLibrary("gnustl_shared");
            System.loadLibrary("DHMobileApi");
            System.loadLibrary("LoginComponent");
            System.loadLibrary("NameSolution");
        } catch (UnsatisfiedLinkError exception) {
        }
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static INameSolution instance() {
        if (null == s_NameSolution) {
            s_NameSolution = new INameSolution();
        }
        return s_NameSolution;
    }

    /**
     * The list goes to the native layer as given; updatePreLoginDevice and deletePreLoginDevice
     * also go through native code, with deletion keyed by deviceSequence.
     */
    public native void setPreLoginDevice(List<DeviceLoginInfo> list);

    public native void updatePreLoginDevice(DeviceLoginInfo info);

    public native void deletePreLoginDevice(String deviceSequence);

    public native void startPreLoginService(int channel);

    public native void stopPreLoginService();

    public native LoginHandle GetDeviceHandle(DeviceLoginInfo loginInfo, char[] arr);

    public native LoginHandle GetDeviceHandleBySeq(String devseq, String user, String pwd, String tutkAuthKey, String tutkPskKey, String pTutkServer);

    public native LoginHandle GetDeviceHandleByDomain(String domain, String user, boolean bUseSSL, String pwd, String p2pSev, int Mode);

    public native String GetDeviceList(String domain, String cloudUserName, String cloudPassword);

    public native String GetEmailByUserName(String cloudUserName, String cloudPassword);

    public native String AddDevsequence(String domain, String cloudUsername, String cloudPassword, String deviceName, String devseq);

    public native String DeleteDevsequence(String domain, String cloudUsername, String devseq);

    // 与P2P相关函数
    public native void AddP2PAuthServerInfo(String strAuth, int port);

    public native boolean AddP2PInfo(String devseq, String strauthkey, String strpskkey, int iPort);

    public native boolean getNetSDKHanlerByTUTK(String strSnCode, String strUser, String strPassword, int enumTransfertype, int port);

    public native boolean P2PShutdown();

    public native boolean P2PStartup(String devseq);

    public native boolean P2PDestroyTunnel();

    public native int getP2PPort(String p2pDeviceSN, String p2pDeviceUrl, int localPort, int iP2PTimeout, String certStr);

    public native int uploadP2PInfo(String url, int iP2PPort, String token);

    public native int initTUTKP2P(int iRandonPort, String strTutkLog);

    public native int uninitTUTKP2P();

    public native void setTUTKP2PLogPath(String path, int logLevel);

    public native int isDeviceOnline(String displayID, String strServerInfo);

    public native void setP2PMonitor(Object monitor);

    public native void resetAllPolicy();

    public native void setDevicePolicy(String deviceId, int policy);

    public native void setEasy4ipCloud(String server);

    public native void setCaPath(String caPath, String caName, boolean useCA);

    public native void setUseCA(boolean enable);

    public native void setUseSSL(boolean enable);

    public native void setTLSLogin(boolean enable);

    public native void setCountService(String host, int port);

    public native void setAppService(String host, int port);

    public native void setAppServiceSwitch(boolean enable);

    /** tcp relay **/
    public native void setTcpRelayInfo(String ip, String key);

    /** T2U **/
    public native void T2uInit(String ip, int port, String key);

    /** p2p **/
    public native void setP2PUserPass(String deviceSequence, String user, String pass);

}
