package com.company.NetSDK;

/** Stand-in for the device SDK struct of this name (see INetSDK): only the fields the app uses. */
public class NET_CTRL_LOWRATEWPAN_REMOVE {
    public byte[] szSerialNumber = new byte[32];
}
