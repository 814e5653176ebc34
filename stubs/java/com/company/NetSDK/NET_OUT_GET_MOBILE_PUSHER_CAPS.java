package com.company.NetSDK;

/** Stand-in for the device SDK struct of this name (see INetSDK): only the fields the app uses. */
public class NET_OUT_GET_MOBILE_PUSHER_CAPS {
    public boolean bEnablePush;
    public boolean bAddNotification;
    public boolean bDelNotification;
    public boolean bSupportPriority;
    public boolean bPushEventSchedule;
    public NET_CHANNEL_SUBSCRIBE_EVENT stuChannelSubscribeEvent = new NET_CHANNEL_SUBSCRIBE_EVENT();

    public static class NET_CHANNEL_SUBSCRIBE_EVENT {
        public boolean bIsSupportProfileAlarmTransmit;
        public boolean bIsSupportCallNoAnswered;
    }
}
