package com.company.NetSDK;

/** Stand-in for the device SDK struct of this name (see INetSDK): only the fields the app uses. The device fills stuRegisterInfo with exactly the users it returns. */
public class NET_OUT_GET_SMART_LOCK_REGISTER_INFO {
    public NET_SMART_LOCK_REGISTER_INFO[] stuRegisterInfo = new NET_SMART_LOCK_REGISTER_INFO[0];

    public static class NET_SMART_LOCK_REGISTER_INFO {
        public byte[] szName = new byte[32];
        public int emType;
    }
}
