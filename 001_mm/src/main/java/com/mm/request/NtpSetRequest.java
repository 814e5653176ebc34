package com.mm.request;

/**
 * The NTP config to write with ConfigSdk.setConfig.
 */
public class NtpSetRequest extends EventRequest {
    public Object config;
}
