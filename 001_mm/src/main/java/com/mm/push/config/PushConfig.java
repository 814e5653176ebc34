/*
 * Holds one shared set of push settings: subscribed devices, default device groups, and text
 * options for register id, push and alarm enabling, gateway type and channel type. Callers get the
 * lazily created instance through getInstance and replace each value through its setter. Lists are
 * stored by reference, not copied. Of the list fields, only defaultGroups has a getter.
 */
package com.mm.push.config;

import com.mm.device.Device;
import com.mm.device.DeviceGroup;

import java.util.List;

public class PushConfig {
    private static PushConfig instance = null;
    private List<Device> subscribes = null;
    private List<DeviceGroup> defaultGroups = null;
    private String registerId = "none";
    /**
     * Flags are kept as text rather than booleans, with "true" as the starting value.
     */
    private String enablePush = "true";
    private String gatewayType = "DH";
    private String enableAlarm = "true";
    private String channelType = "Channel";

    /**
     * The instance is created on the first call and returned on every later call. Nothing resets
     * it, so a value set by one caller is seen by all others.
     */
    public static PushConfig getInstance() {
        if (instance == null) {
            instance = new PushConfig();
        }
        return instance;
    }

    public void setRegisterId(String registerId) {
        this.registerId = registerId;
    }

    public void setSubscribes(List<Device> subscribes) {
        this.subscribes = subscribes;
    }

    /**
     * Returns the stored list itself, not a copy, and returns null until setDefaultGroups is
     * called.
     */
    public List<DeviceGroup> getDefaultGroups() {
        return defaultGroups;
    }

    public void setEnablePush(String enablePush) {
        this.enablePush = enablePush;
    }

    public void setDefaultGroups(List<DeviceGroup> defaultGroups) {
        this.defaultGroups = defaultGroups;
    }

    public String getEnableAlarm() {
        return enableAlarm;
    }

    public void setEnableAlarm(String enableAlarm) {
        this.enableAlarm = enableAlarm;
    }

    public String getGatewayType() {
        return gatewayType;
    }

    public void setGatewayType(String gatewayType) {
        this.gatewayType = gatewayType;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }
}
