/*
 * Raises an alarm on one device channel by passing an "Alarm" request and the caller's payload to
 * the shared TaskDispatcher. It then reports the outcome, with the same payload, to an optional
 * callback.
 */
package com.mm.control.task;

import com.mm.Component.Login.LoginHandle;
import com.mm.control.core.base.BackgroundTask;
import com.mm.control.core.dispatch.TaskDispatcher;
import com.mm.model.EventRequest;
import com.mm.model.EventResult;
import com.mm.device.Device;

/**
 * 描述：硬件告警任务
 */
public class AlarmTask extends BackgroundTask {

    private int channel;
    private Object payload;
    private AlarmCallback listener;
    public  AlarmTask(Device device,int channel, Object payload,AlarmCallback callback) {
        this.channel = channel;
        this.device = device;
        this.payload = payload;
        this.listener = callback;
    }

    @Override
    protected Integer doInBackground(LoginHandle handle, String... params) {
        EventRequest request = new EventRequest();
        request.channel = channel;
        request.name = "Alarm";
        EventResult result = new EventResult();
        result.data = this.payload;

        // Returns 0 when the dispatcher reports success; otherwise it returns the error code the
        // dispatcher left in result.error.
        return TaskDispatcher.getInstance().execute(handle.handle,request,result)? 0 :result.error;
    }

    protected void notifyResult(Integer result) {
        if(listener != null) {
            listener.onResult(result,payload);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        notifyResult((Integer)result);
    }

    public interface AlarmCallback {
        /**
         * The payload handed back is the one given to the constructor, so a caller can match each
         * result to its request.
         */
        public void onResult(int result,Object payload);
    }
}
