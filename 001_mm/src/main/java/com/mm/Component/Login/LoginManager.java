package com.mm.Component.Login;

import com.company.NetSDK.INetSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the logins in use, one per key (the device id as a string), so that the screens and tasks
 * working on one device share it. release logs the kept login out.
 */
public class LoginManager {
    private static LoginManager s_LoginManager = null;
    private final Map<String, LoginHandle> handles = new HashMap<String, LoginHandle>();

    public static synchronized LoginManager instance() {
        if (null == s_LoginManager) {
            s_LoginManager = new LoginManager();
        }
        return s_LoginManager;
    }

    public synchronized LoginHandle get(String key) {
        return handles.get(key);
    }

    public synchronized void put(String key, LoginHandle handle) {
        handles.put(key, handle);
    }

    public synchronized void release(String key) {
        LoginHandle handle = handles.remove(key);
        if (handle != null) {
            INetSDK.Logout(handle.handle);
        }
    }

    public synchronized void releaseAll() {
        for (LoginHandle handle : handles.values()) {
            INetSDK.Logout(handle.handle);
        }
        handles.clear();
    }
}
