package com.mm.request;

/**
 * The answer of ConfigSdk.setConfig: the SDK error when it failed.
 */
public class NtpSetResult {
    public int error;
}
