package com.mm.model;

import com.company.NetSDK.NET_TSECT;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * What MobilePusherManager sends to a device to register this phone for push. Keys of subscribes
 * are "Code" or "Code&SubCode", each with its channel list; requestType picks the JSON form of
 * sendConfig (1 table entry, 2 Cfg table entry, 3 gateway form).
 */
public class PushParams {
    public String registerId;
    public String appId;
    public String configKey;
    public String user;
    public String password;
    public String authServerAddr;
    public int authServerPort;
    public String pushServerAddr;
    public int pushServerPort;
    public String pushServerMainAddr;
    public int pushServerMainPort;
    public String devName;
    public String devId;
    public String callNoAnsweredNumber;
    public long periodOfValidity;
    public int requestType;
    public HashMap<String, ArrayList<Integer>> subscribes = new HashMap<String, ArrayList<Integer>>();
    public NET_TSECT[][] allEventPushTime;
}
