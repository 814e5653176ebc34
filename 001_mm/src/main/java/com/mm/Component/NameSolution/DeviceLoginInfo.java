/*
 * Plain holder of the credentials, identifiers, P2P keys, server list, ports and mode flags that
 * describe one device to log in to.
 */
package com.mm.Component.NameSolution;

public class DeviceLoginInfo {
    public String user;
    public String passWord;
    public String deviceID;
    public String deviceSequence;
    public String domain;
    public String[] p2pServer;
    public String strTutkAuthKey;
    public String strTutkPskKey;
    public int LoginDeviceType;

    public int iP2PMode = 0;
    public int iLocalPort = 0;

    public int port;
    public int isNetSDKOpt;
}
