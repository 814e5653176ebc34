/*
 * Holds the request fields for adding a mobile push registration; the constructor fills
 * pstuSubscribes with nSubscribeCount fresh entries, each with its own buffers.
 */
package com.company.NetSDK;

/** Stand-in for the device SDK struct of this name (see INetSDK): only the fields the app uses. */
public class NET_IN_ADD_MOBILE_PUSHER_NOTIFICATION {
    public int emServerType;
    public int emPushGatewayType;
    public int nPeriodOfValidity;
    public byte[] szRegisterID = new byte[256];
    public byte[] szAppID = new byte[256];
    public byte[] szAuthServerAddr = new byte[256];
    public int nAuthServerPort;
    public NET_PUSH_SERVER_INFO stuPushServerMain = new NET_PUSH_SERVER_INFO();
    public byte[] szPushServerAddr = new byte[256];
    public int nPushServerPort;
    public byte[] szUser = new byte[64];
    public boolean bUserEx;
    public byte[] szUserEx = new byte[256];
    public byte[] szDevName = new byte[64];
    public byte[] szDevID = new byte[128];
    public NET_PUSH_SUBSCRIBE[] pstuSubscribes;
    public boolean bIsTimeEnable;
    public NET_TSECT[][] stuAllEventPushTime;

    public NET_IN_ADD_MOBILE_PUSHER_NOTIFICATION(int nSubscribeCount) {
        pstuSubscribes = new NET_PUSH_SUBSCRIBE[nSubscribeCount];
        for (int i = 0; i < nSubscribeCount; i++) {
            pstuSubscribes[i] = new NET_PUSH_SUBSCRIBE();
        }
    }

    public static class NET_PUSH_SERVER_INFO {
        public byte[] szAddress = new byte[256];
        public int nPort;
    }

    public static class NET_PUSH_SUBSCRIBE {
        public byte[] szCode = new byte[64];
        public byte[] szSubCode = new byte[64];
        public int nChnNum;
        public int[] nIndexs = new int[64];
    }
}
