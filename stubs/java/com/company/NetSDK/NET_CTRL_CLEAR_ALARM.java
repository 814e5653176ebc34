package com.company.NetSDK;

/** Stand-in for the device SDK struct of this name (see INetSDK): only the fields the app uses. */
public class NET_CTRL_CLEAR_ALARM {
    public boolean bEventType;
    public int nEventType;
    public int nChannelID;
}
