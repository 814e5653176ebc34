package com.company.NetSDK;

/** Stand-in for the device SDK struct of this name (see INetSDK): only the fields the app uses. Config of the "NTP" command. */
public class CFG_NTP_INFO {
    public boolean bEnable;
    public int emTimeZoneType;
}
