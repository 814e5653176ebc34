package com.company.NetSDK;

/** Stand-in for the device SDK struct of this name (see INetSDK): only the fields the app uses. Config of the "Alarm" command (one alarm input channel). */
public class CFG_ALARMIN_INFO {
    public boolean bEnable;
    public int nAlarmType;
}
