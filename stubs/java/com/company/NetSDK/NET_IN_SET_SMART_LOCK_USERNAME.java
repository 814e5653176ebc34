package com.company.NetSDK;

/** Stand-in for the device SDK struct of this name (see INetSDK): only the fields the app uses. */
public class NET_IN_SET_SMART_LOCK_USERNAME {
    public int emType;
    public byte[] szName = new byte[32];
    public byte[] szSerialNumber = new byte[32];
    public byte[] szUserID = new byte[16];
}
