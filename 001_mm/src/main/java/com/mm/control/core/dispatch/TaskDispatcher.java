package com.mm.control.core.dispatch;

import com.company.NetSDK.INetSDK;
import com.mm.model.EventRequest;
import com.mm.model.EventResult;

/**
 * Runs a task's config command on the device: the config in result.data is written for
 * request.name on request.channel; on failure result.error holds the SDK error.
 */
public class TaskDispatcher {
    private static TaskDispatcher instance;

    public static synchronized TaskDispatcher getInstance() {
        if (instance == null) {
            instance = new TaskDispatcher();
        }
        return instance;
    }

    public boolean execute(long loginHandle, EventRequest request, EventResult result) {
        boolean bRet = INetSDK.SetNewDevConfig(loginHandle, request.name, request.channel, result.data, 5000);
        if (!bRet) {
            result.error = INetSDK.GetLastError();
        }
        return bRet;
    }
}
