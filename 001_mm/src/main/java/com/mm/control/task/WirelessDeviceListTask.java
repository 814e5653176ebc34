/*
 * Pages through the wireless device list of a logged-in device with INetSDK.QueryDevState and
 * collects the returned entries. It reports 0 with the list, or the SDK's last error with null, to
 * an optional callback along with the device's id.
 */
package com.mm.control.task;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_GET_WIRELESS_DEVICE_STATE;
import com.company.NetSDK.NET_WIRELESS_DEVICE_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.control.core.base.BackgroundTask;
import com.mm.device.Device;

import java.util.ArrayList;
import java.util.List;

public class WirelessDeviceListTask  extends BackgroundTask {
    private List<NET_WIRELESS_DEVICE_INFO> devices;
    private WirelessDeviceListCallback listener;
    public  WirelessDeviceListTask(Device device, WirelessDeviceListCallback callback) {
        this.device = device;
        this.listener = callback;
    }

    public interface WirelessDeviceListCallback {
        public void onResult(int result, int id,List<NET_WIRELESS_DEVICE_INFO> devices);
    }


    /**
     * Starts at index 0 and advances nStartIndex by nQueryNum after each successful query,
     * stopping once it reaches 40. For example, if every query reports nQueryNum 20, indexes 0 and
     * 20 are queried and the loop ends at 40. Returns null if the first query fails, and the
     * entries gathered so far if a later one fails.
     */
    public static List<NET_WIRELESS_DEVICE_INFO> queryDevices(LoginHandle handle,int nLength){
        int MAXCOUNT = 40;
        NET_GET_WIRELESS_DEVICE_STATE dev = new NET_GET_WIRELESS_DEVICE_STATE(MAXCOUNT);
        dev.nStartIndex = 0;
        List<NET_WIRELESS_DEVICE_INFO> devices = null;
        boolean bRet;
        do {
            bRet = INetSDK.QueryDevState(handle.handle, 5497, dev, 10000);
            if (!bRet) {
                break;
            }
            if (devices == null){
                devices = new ArrayList<NET_WIRELESS_DEVICE_INFO>();
            }
            for (int i = 0; i < dev.nRetQueryNum; ++i)
            {
                devices.add(dev.pstuDeviceInfo[i]);
            }
            dev.nStartIndex += dev.nQueryNum;
         } while (dev.nStartIndex < MAXCOUNT);
        return devices;
    }
    @Override
    protected Integer doInBackground(LoginHandle handle, String... params) {
        devices = queryDevices(handle,20);
        // A partial list left by a failed later page still counts as success here.
        return devices == null? INetSDK.GetLastError():0;
    }

    protected void notifyResult(Integer result) {
        if(listener != null) {
            listener.onResult(result,this.device.getId() ,devices);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        notifyResult((Integer)result);
    }
}
