/*
 * Clears an alarm on a logged-in device by sending two INetSDK control commands, one with a
 * clear-alarm structure and one with an alarm-bell structure. It then reports 0, or the SDK's last
 * error code, to the optional callback.
 */
package com.mm.control.task;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CTRL_ALARMBELL;
import com.company.NetSDK.NET_CTRL_CLEAR_ALARM;
import com.mm.Component.Login.LoginHandle;
import com.mm.control.core.base.BackgroundTask;
import com.mm.device.Device;

/**
 * 描述：硬件清除告警任务
 */
public class AlarmClearTask extends BackgroundTask {

    public  AlarmClearTask(Device device, AlarmClearCallback callback) {
        this.device = device;
        this.listener = callback;
    }

    private AlarmClearCallback listener;

    public interface AlarmClearCallback {
        public void onResult(int result);
    }

    @Override
    protected Integer doInBackground(LoginHandle handle, String... params) {
        NET_CTRL_CLEAR_ALARM stuClearAlarm = new NET_CTRL_CLEAR_ALARM();
        stuClearAlarm.bEventType = true;
        stuClearAlarm.nEventType = 12679;
        stuClearAlarm.nChannelID = -1;
        boolean bRet = INetSDK.ControlDevice(handle.handle, 236, stuClearAlarm, 5000);

        NET_CTRL_ALARMBELL stuAlarmBell = new NET_CTRL_ALARMBELL();
        stuAlarmBell.nChannelID = 0;
        // The bell command is sent even if the clear command failed, and &= makes the result 0
        // only when both calls succeed.
        bRet &= INetSDK.ControlDevice(handle.handle, 253, stuAlarmBell, 5000);
        return bRet? 0 :INetSDK.GetLastError();
    }

    /**
     * Does nothing when no callback was given.
     */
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
