package com.company.NetSDK;

/** Stand-in for the device SDK struct of this name (see INetSDK): only the fields the app uses. */
public class NET_PARAM {
    public int nWaittime;
    public int nConnectTime;
    public int nSubConnectSpaceTime;
    public int nGetConnInfoTime;
    public byte byNetType;
}
