package com.mm.model;

/**
 * The push config entry that MobilePusherManager.transmitInfo deletes (configType 1: the
 * MobilePushNotification table, else the Cfg table).
 */
public class TransmitParams {
    public String registerId;
    public String appId;
    public int configType;
}
