package com.company.NetSDK;

/** Stand-in for the device SDK struct of this name (see INetSDK): only the fields the app uses. Filled by LoginEx2. */
public class NET_DEVICEINFO_Ex {
    public int byLeftLogTimes;
}
