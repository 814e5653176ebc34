package com.mm.control.core.base;

import android.os.Handler;
import android.os.Looper;

import com.mm.Component.Login.LoginHandle;
import com.mm.device.Device;
import com.mm.net.device.DeviceLoginManager;

/**
 * Base of the device control tasks. execute logs the device in, runs doInBackground on a worker
 * thread, releases the login and hands the result to onPostExecute on the UI thread. When the
 * login fails, doInBackground is skipped and the result is the login's error code.
 */
public abstract class BackgroundTask {
    protected Device device;

    protected abstract Object doInBackground(LoginHandle handle, String... params);

    protected void onPostExecute(Object result) {
    }

    public void execute(final String... params) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                LoginHandle handle = DeviceLoginManager.getInstance().login(device);
                Object result = handle.errorCode;
                if (handle.handle != 0) {
                    result = doInBackground(handle, params);
                    DeviceLoginManager.getInstance().logout(device.getId());
                }
                final Object postResult = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(postResult);
                    }
                });
            }
        }.start();
    }
}
