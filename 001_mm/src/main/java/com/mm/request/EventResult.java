package com.mm.request;

/**
 * The config struct that ConfigSdk.getConfig fills.
 */
public class EventResult {
    public Object config;
}
