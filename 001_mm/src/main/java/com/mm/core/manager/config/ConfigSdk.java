/*
 * Wraps the SDK's config calls on a logged-in handle, each with a 5000 ms timeout. getConfig fills
 * result.config in place. setConfig writes request.config and, on failure, stores the SDK's last
 * error in result.error.
 */
package com.mm.core.manager.config;

import com.company.NetSDK.INetSDK;
import com.mm.request.EventRequest;
import com.mm.request.EventResult;
import com.mm.request.NtpSetRequest;
import com.mm.request.NtpSetResult;

/**
 * Reads and writes a device's config (a command on a channel) through the SDK.
 */
public class ConfigSdk {
    private static ConfigSdk instance;

    public static synchronized ConfigSdk getInstance() {
        if (instance == null) {
            instance = new ConfigSdk();
        }
        return instance;
    }

    /**
     * No error code is recorded here, so a false return is all the caller learns.
     */
    public boolean getConfig(long loginHandle, EventRequest request, EventResult result) {
        return INetSDK.GetNewDevConfig(loginHandle, request.command, request.channel, result.config, 5000);
    }

    public boolean setConfig(long loginHandle, NtpSetRequest request, NtpSetResult result) {
        boolean bRet = INetSDK.SetNewDevConfig(loginHandle, request.command, request.channel, request.config, 5000);
        if (!bRet) {
            result.error = INetSDK.GetLastError();
        }
        return bRet;
    }
}
