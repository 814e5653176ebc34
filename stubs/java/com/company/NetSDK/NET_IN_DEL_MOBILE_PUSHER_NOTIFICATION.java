package com.company.NetSDK;

/** Stand-in for the device SDK struct of this name (see INetSDK): only the fields the app uses. */
public class NET_IN_DEL_MOBILE_PUSHER_NOTIFICATION {
    public byte[] szRegisterID = new byte[256];
    public byte[] szAppID = new byte[256];
}
