/*
 * Sets the name for one user ID on a smart lock identified by serial number. It copies the name,
 * serial and user ID as UTF-8 bytes into an SDK request, calls INetSDK.SetSmartLockUsername, and
 * reports 1 or -1 to an optional callback.
 */
package com.mm.control.task;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_SET_SMART_LOCK_USERNAME;
import com.company.NetSDK.NET_OUT_SET_SMART_LOCK_USERNAME;
import com.mm.Component.Login.LoginHandle;
import com.mm.control.core.base.BackgroundTask;
import com.mm.device.Device;

import java.io.UnsupportedEncodingException;

public class SmartLockUsernameTask extends BackgroundTask {
    private UsernameCallback listener;

    private String serialNumber;
    private String name;
    private String userId;

    public  SmartLockUsernameTask(Device device, UsernameCallback callback,String serialNumber, String name, String userId) {
        this.device = device;
        this.listener = callback;
        this.serialNumber = serialNumber;
        this.name = name;
        this.userId = userId;
    }

    public interface UsernameCallback {
        public void onResult(int result, String name,String userId,String sn);
    }

    @Override
    protected Integer doInBackground(LoginHandle handle, String... params) {
        NET_IN_SET_SMART_LOCK_USERNAME stuReq = new NET_IN_SET_SMART_LOCK_USERNAME();
        try {
            // Each copy uses the full UTF-8 byte length, so any value longer than its target array
            // makes arraycopy throw IndexOutOfBoundsException.
            System.arraycopy(name.getBytes("UTF-8"), 0, stuReq.szName, 0, name.getBytes("UTF-8").length);
            System.arraycopy(serialNumber.getBytes("UTF-8"), 0, stuReq.szSerialNumber, 0, serialNumber.getBytes("UTF-8").length);
            stuReq.emType = 2;
            System.arraycopy(userId.getBytes("UTF-8"), 0, stuReq.szUserID , 0 ,userId.getBytes("UTF-8").length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
       NET_OUT_SET_SMART_LOCK_USERNAME stuOut = new NET_OUT_SET_SMART_LOCK_USERNAME();
       boolean bRes =  INetSDK.SetSmartLockUsername(handle.handle, stuReq, stuOut, 3000);
        // Returns 1 on success and -1 on failure rather than an SDK error code; the output
        // structure is not read.
        if (bRes){
            return 1;
        }else{
            return -1;
        }
    }

    protected void notifyResult(Integer result) {
        if(listener != null) {
            // Hands back the constructor's name, user ID and serial so the caller can tell which
            // request finished.
            listener.onResult(result, name,userId,serialNumber);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        notifyResult((Integer)result);
    }


}
