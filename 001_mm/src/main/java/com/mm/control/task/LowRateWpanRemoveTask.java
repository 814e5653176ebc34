/*
 * Removes a device identified by serial number: it writes the serial into an SDK structure, sends
 * one INetSDK control command, and passes 0 or the SDK's last error to an optional callback.
 */
package com.mm.control.task;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CTRL_LOWRATEWPAN_REMOVE;
import com.mm.Component.Login.LoginHandle;
import com.mm.control.core.base.BackgroundTask;
import com.mm.device.Device;

import java.io.UnsupportedEncodingException;

public class LowRateWpanRemoveTask  extends BackgroundTask {
    private String serialNumber;
    private RemoveCallback listener;

    public  LowRateWpanRemoveTask(Device device, String serialNumber, RemoveCallback callback) {
        this.device = device;
        this.serialNumber = serialNumber;
        this.listener = callback;
    }
    public interface RemoveCallback {
        public void onResult(int result );
    }

    @Override
    protected Integer doInBackground(LoginHandle handle, String... params) {
        NET_CTRL_LOWRATEWPAN_REMOVE stuLowRateWpanRemove = new NET_CTRL_LOWRATEWPAN_REMOVE();
        try {
            // The copy length is the string's char count, which equals its UTF-8 byte count only
            // for ASCII text. Java always supports UTF-8, so the catch does not run in practice.
            System.arraycopy(serialNumber.getBytes("UTF-8"), 0, stuLowRateWpanRemove.szSerialNumber , 0, serialNumber.length());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        boolean bRet = INetSDK.ControlDevice(handle.handle, 0x01A4, stuLowRateWpanRemove, 10000);
        // 0 means the control command succeeded; any other value is the SDK error code.
        return bRet ? 0 : INetSDK.GetLastError();
    }

    protected void notifyResult(Integer result) {
        if(listener != null) {
            listener.onResult(result);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        notifyResult((Integer)result);
    }
}
