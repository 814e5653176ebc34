package com.mm.request;

/**
 * A config command on one channel (-1 for the whole device), read by ConfigSdk.getConfig.
 */
public class EventRequest {
    public int channel;
    public String command;
}
