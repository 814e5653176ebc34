package com.company.NetSDK;

/** Stand-in for the device SDK struct of this name (see INetSDK): only the fields the app uses. */
public class NET_WIRELESS_DEVICE_INFO {
    public byte[] szSerialNumber = new byte[32];
}
