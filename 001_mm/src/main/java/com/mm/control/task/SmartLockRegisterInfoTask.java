/*
 * Reads smart-lock register entries for one serial number through
 * INetSDK.GetSmartLockRegisterInfo, starting at offset 0. It keeps the output structure in a field
 * and hands it to an optional callback together with 1 for success or -1 for failure.
 */
package com.mm.control.task;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_GET_SMART_LOCK_REGISTER_INFO;
import com.company.NetSDK.NET_OUT_GET_SMART_LOCK_REGISTER_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.control.core.base.BackgroundTask;
import com.mm.device.Device;

import java.io.UnsupportedEncodingException;

public class SmartLockRegisterInfoTask extends BackgroundTask {
    /**
     * Written by doInBackground and read by notifyResult, so the callback receives the structure
     * from the most recent query.
     */
    private NET_OUT_GET_SMART_LOCK_REGISTER_INFO stuRegisterInfo;
    private RegisterInfoCallback listener;

    private String serialNumber;

    public  SmartLockRegisterInfoTask(Device device, RegisterInfoCallback callback, String sn) {
        this.device = device;
        this.listener = callback;
        this.serialNumber = sn;
    }

    public interface RegisterInfoCallback {
        public void onResult(int result, NET_OUT_GET_SMART_LOCK_REGISTER_INFO registerInfo);
    }

    @Override
    protected Integer doInBackground(LoginHandle handle, String... params) {
        NET_IN_GET_SMART_LOCK_REGISTER_INFO stuReq = new NET_IN_GET_SMART_LOCK_REGISTER_INFO();
        stuReq.nOffset = 0;
        try {
            // Copies the full UTF-8 byte length, so a serial whose bytes exceed szSerialNumber
            // makes arraycopy throw IndexOutOfBoundsException.
            System.arraycopy(serialNumber.getBytes("UTF-8"), 0, stuReq.szSerialNumber, 0, serialNumber.getBytes("UTF-8").length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        stuRegisterInfo = new NET_OUT_GET_SMART_LOCK_REGISTER_INFO();
        boolean bRet = INetSDK.GetSmartLockRegisterInfo(handle.handle, stuReq, stuRegisterInfo, 5000);
        if (bRet){
            String names = "";
            for (int i = 0; i < stuRegisterInfo.stuRegisterInfo.length; i++) {
                names = names + new String(stuRegisterInfo.stuRegisterInfo[i].szName) + "  ;";
            }
            String types = "";
            for (int i = 0; i < stuRegisterInfo.stuRegisterInfo.length; i++) {
                types = types + stuRegisterInfo.stuRegisterInfo[i].emType + "  ;";
            }
            // Unlike the other tasks here, which return 0 or an error code, this one returns 1 on
            // success and -1 on failure, with no SDK error code.
            return 1;
        }else{
            return -1;
        }
    }

    protected void notifyResult(Integer result) {
        if(listener != null) {
            // On failure the callback still receives the output structure created for this call.
            listener.onResult(result, stuRegisterInfo);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        notifyResult((Integer)result);
    }

}
