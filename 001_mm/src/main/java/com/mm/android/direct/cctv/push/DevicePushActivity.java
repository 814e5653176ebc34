/*
 * Lists every type-0 device with its push-subscription state and lets the user open per-device
 * push settings or re-subscribe devices still marked pending. loadDevices fills the shared
 * deviceList from DeviceDao and PushStore and sets pushDeviceIds from PushManager. initTitleBar
 * reads pushDeviceIds, so loadDevices must run first; it also wires the list, which DeviceAdapter
 * draws straight from deviceList. Tapping a row logs into the device on a worker thread, queries
 * its alarm inputs and pusher caps, and opens PushConfigActivity, whose result triggers a reload.
 * repush logs into every pending device in parallel, subscribes each one with the stored token,
 * and removes the ones that succeed from the pending set.
 */
package com.mm.android.direct.cctv.push;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.android.direct.HonViewTouch.R;
import com.mm.android.direct.commonmodule.utils.CommonUtils2;
import com.mm.android.direct.commonmodule.utils.ErrorMessages;
import com.mm.android.direct.commonmodule.widget.PullToRefreshListView;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.device.Device;
import com.mm.device.DeviceDao;
import com.mm.device.PushStore;
import com.mm.net.device.DeviceLoginManager;
import com.mm.push.notification.MobilePusherManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@SuppressLint("UseValueOf")
public class DevicePushActivity extends BaseActivity {

    /**
     * Rows drawn by DeviceAdapter; loadDevices clears and refills this same instance, so the
     * adapter never needs a new list reference.
     */
    private List<PushDeviceItem> deviceList;

    private DeviceAdapter adapter;

    /**
     * Created on the UI thread; progress dismissal and the delayed auto-repush are posted through
     * it.
     */
    private Handler handler = new Handler();

    /**
     * Forwarded to PushConfigActivity as the "uid" extra.
     */
    private String userId;

    /**
     * Shared by the row-tap flow and the repush flow; dismissProgress closes it and sets it back
     * to null.
     */
    private ProgressDialog progressDialog;

    /**
     * Incremented for every background thread so each thread name gets its own numeric suffix.
     */
    private int threadCounter = 0;

    /**
     * Devices waiting for re-subscription; loadDevices sets it, and repush removes each id that
     * subscribes successfully.
     */
    private ArrayList<Integer> pushDeviceIds;

    private ImageView rightImage = null;

    /**
     * Linear search over deviceList by device id; returns null when no row has that id.
     */
    private PushDeviceItem findDeviceById(int id) {
        for (int j = 0; j < deviceList.size(); j++) {
            if (deviceList.get(j).getId() == id) {
                return deviceList.get(j);
            }
        }
        return null;
    }
/**
 * 增加设备信息
 */
    private void loadDevices() {
        // Reuses the existing list when there is one, so the adapter's view of deviceList stays
        // the same object.
        if (deviceList == null) {
            deviceList = new ArrayList();
        } else {
            deviceList.clear();
        }

        // Collects the ids of devices that already have a stored push; this becomes the pending
        // set when none has been saved yet.
        ArrayList subscribeDevices = new ArrayList();
        long now = System.currentTimeMillis();
        // Entries older than the current time are deleted from PushStore before the per-device
        // check; the boolean result has no effect.
        if (PushStore.getInstance().deleteOlderThan(now)) {
        }
        List<Device> devices = DeviceDao.getInstance().getDevicesByType(0);
        Iterator<Device> iterator = devices.iterator();
        //判断是否已经订阅
        while (iterator.hasNext()) {
            Device device = iterator.next();
            PushDeviceItem deviceItem = new PushDeviceItem();
            if (PushStore.getInstance().hasPushForDevice(device.getId())) {
                subscribeDevices.add(device.getId());
               //设置已经订阅
                deviceItem.setPushEnabled(true);
            } else{
                //设置未订阅
                deviceItem.setPushEnabled(false);
            }
            deviceItem.setId(device.getId());
            deviceItem.setName(device.getDeviceName());
            deviceItem.setShowPrompt(false);
            deviceList.add(deviceItem);
        }

        // A saved pending list takes precedence. Only when PushManager returns null is the current
        // subscribed set saved and used. Example: devices 3 and 7 have stored pushes and nothing
        // is saved, so pending becomes [3, 7] and both rows get the refresh prompt.
        pushDeviceIds = PushManager.getInstance().getPendingIds(this);
        if (pushDeviceIds == null) {
            PushManager.getInstance().savePendingIds(this, subscribeDevices);
            pushDeviceIds = subscribeDevices;
        }

        // Sets the refresh prompt on each pending id's row; getView shows it only for rows whose
        // push is enabled.
        for (Integer pendingId : pushDeviceIds) {
            int deviceId = pendingId;
            findDeviceById(deviceId).setShowPrompt(true);
            findDeviceById(deviceId).setPrompt(
                    getResources().getString(R.string.push_refresh_prompt));
        }
    }

    /**
     * Opens PushConfigActivity with request code 0, so its result comes back through
     * onActivityResult.
     */
    private void startPushConfig(long handle, int alarmInCount, Device device,
                                 boolean supportPushEventSchedule) {
        Intent intent = new Intent();
        // The direct-VTO flag is looked up again from DeviceDao by id, not taken from the device
        // argument.
        intent.putExtra("isDirectVTO", isDirectVto(device.getId()));
        intent.putExtra("name", device.getDeviceName());
        intent.putExtra("deviceId", device.getId());
        intent.putExtra("uid", this.userId);
        intent.putExtra("alarmInCount", alarmInCount);
        intent.putExtra("supportPushEventSchedule", supportPushEventSchedule);
        intent.setClass(this,
                PushConfigActivity.class);
        startActivityForResult(intent, 0);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    /**
     * Besides the title bar, this also creates the adapter and the row-click handler for the
     * device list.
     */
    private void initTitleBar(View view) {
        ImageView leftImage = (ImageView) view
                .findViewById(R.id.title_left_image);
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setBackgroundResource(R.drawable.title_btn_back);
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DevicePushActivity.this.finish();
                DevicePushActivity.this.overridePendingTransition(
                        R.anim.activity_right_back,
                        R.anim.activity_left_back);
            }
        });
        rightImage = (ImageView) view
                .findViewById(R.id.title_right_image);
        rightImage.setBackgroundResource(R.drawable.title_btn_repush);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DevicePushActivity.this.repush();
            }
        });
        // The repush button is hidden when nothing is pending, which is why pushDeviceIds must
        // already be set by loadDevices.
        if (pushDeviceIds.isEmpty())
            rightImage.setVisibility(View.INVISIBLE);
        TextView centerTitle = (TextView) view
                .findViewById(R.id.title_center);
        centerTitle.setText(R.string.fun_push_config);
        // The adapter is built without items, since its getCount and getView read deviceList
        // directly.
        adapter = new DeviceAdapter(this, R.layout.device_push_item);
        PullToRefreshListView deviceList = (PullToRefreshListView) view
                .findViewById(R.id.device_listview);
        deviceList.setAdapter(adapter);
        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                // Reads the device id back from the hint that getView stores on the description
                // text.
                int deviceId = Integer.parseInt(((TextView) view
                        .findViewById(R.id.device_push_desc)).getHint()
                        .toString());
                Device device = DeviceDao.getInstance().getDeviceById(deviceId);
                // The dialog cannot be cancelled, so it blocks further taps until the worker posts
                // dismissProgress.
                progressDialog = ProgressDialog
                        .show(DevicePushActivity.this,
                                getString(R.string.common_msg_wait),
                                getString(R.string.common_msg_connecting));
                progressDialog.setCancelable(false);
                // Login, the IO-state query (5000 ms timeout argument) and the caps query run on a
                // worker thread, keeping them off the UI thread.
                new Thread() {
                    @Override
                    public void run() {
                        long handle = loginDevice(deviceId, false);
                        // A zero handle means login failed; loginDevice has already shown the
                        // error toast and closed the dialog.
                        if (handle != 0L) {
                            Integer alarmInCount = new Integer(0);
                            Integer reportedCount = alarmInCount;
                            // When the query returns false, reportedCount is set to 0 before it is
                            // passed on as the alarm input count.
                            if (!INetSDK.QueryIOControlState(handle, 1,
                                    null, alarmInCount, 5000)) {
                                reportedCount = Integer.valueOf(0);
                            }
                            boolean supportPushEventSchedule = supportsPushEventSchedule(handle);
                            startPushConfig(handle,
                                    reportedCount,
                                    device, supportPushEventSchedule);
                        }
                        // The login entry for this device id is released whether or not login
                        // succeeded.
                        LoginManager.instance().release(String.valueOf(deviceId));
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                            }
                        });
                    }
                }.start();
            }
        });
        // The search area of the shared device_manager layout is hidden on this screen.
        findViewById(R.id.alarm_device_search_layout)
                .setVisibility(View.INVISIBLE);
    }

    /**
     * Logs in through DeviceLoginManager and returns the handle, where 0 means failure. On failure
     * the error text is applied on the UI thread: for repush it goes into that device's row
     * prompt, otherwise it is shown as a toast and the dialog is closed.
     */
    private long loginDevice(final int id, final boolean isRepush) {
        final Device device = DeviceDao.getInstance().getDeviceById(id);
        LoginHandle loginHandle = DeviceLoginManager.getInstance().login(device);
        final long handle = loginHandle.handle;

        if (handle == 0L) {
            // The error code is copied into a final local so the Runnable can read it.
            final Integer errorCode = loginHandle.errorCode;

            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isRepush) {
                        DevicePushActivity.this.findDeviceById(id).setPrompt(ErrorMessages.getErrorMessage(
                                errorCode, DevicePushActivity.this));
                    } else {
                        String errorText = ErrorMessages.getErrorMessage(errorCode,
                                DevicePushActivity.this);
                        DevicePushActivity.this.showToast(errorText);
                        DevicePushActivity.this.dismissProgress();
                    }
                }
            });
        }
        return handle;
    }

    /**
     * Does nothing when no dialog is showing. Clearing the field lets the other flow create a new
     * dialog later.
     */
    private void dismissProgress() {
        if ((this.progressDialog != null) && (this.progressDialog.isShowing())) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }
/**
 * 是否为直连VTO设备
 * @param deviceId
 * @return
 */
    private boolean isDirectVto(int deviceId) {
        // True only when the device has a VTO and its device type is 1.
        Device device = DeviceDao.getInstance().getDeviceById(deviceId);
        return (device.isHasVto()) && (device.getDeviceType() == 1);
    }

    /**
     * Returns at once when nothing is pending. Otherwise a coordinator thread gets the push token,
     * starts one worker per pending id, waits for all of them, then updates the pending set and
     * redraws the list.
     */
    private void repush() {
        if ((this.pushDeviceIds == null) || (this.pushDeviceIds.isEmpty())) {
            return;
        }

        this.progressDialog = ProgressDialog.show(this,
                getString(R.string.common_msg_wait),
                getString(R.string.push_re_subscribe_wait));
        this.progressDialog.setCancelable(false);

        Thread thread = new Thread("DevicePushFragment_"
                + (++this.threadCounter)) {
            @Override
            public void run() {
                // Without a token no device can be subscribed, so the whole batch ends with a
                // failure toast.
                final String token = PushManager.getInstance().getDeviceToken(
                        DevicePushActivity.this);
                if (token == null) {
                    dismissProgress();
                    showToastById(R.string.push_subscribe_failed);
                    return;
                }

                // The worker count is fixed from the pending size at this point; each worker
                // captures its own id.
                int size = pushDeviceIds.size();
                // Every worker in the batch may add to this list, so additions are guarded by
                // synchronizing on the list.
                final ArrayList successIds = new ArrayList();
                Thread[] threads = new Thread[size];
                for (int i = 0; i < size; i++) {
                    final Integer deviceId = pushDeviceIds.get(i);
                    threads[i] = new Thread("DevicePushFragment_"
                            + (++DevicePushActivity.this.threadCounter)) {
                        @Override
                        public void run() {
                            final long handle = loginDevice(
                                    deviceId, true);
                            if (handle != 0L) {
                                Device device = DeviceDao.getInstance()
                                        .getDeviceById(deviceId);
                                long saveDays = PushManager.getInstance()
                                        .getSaveDays(DevicePushActivity.this,
                                                deviceId);
                                // 天数换算为秒
                                long effectiveInterval = saveDays * 24L * 3600L;

                                HashMap devIdAndChnIds = PushManager
                                        .getInstance().getChannelMap(
                                                deviceId);

                                // Subscribes using the handle, the push token, the interval in
                                // seconds, the device's channel map, and the device uid and name.
                                boolean subscribed = PushManager.getInstance().subscribe(
                                        handle, token,
                                        effectiveInterval, devIdAndChnIds,
                                        device.getUid(), device.getDeviceName());
                                // 设置推送状态
                                if (subscribed) {
                                    // The workers of the batch add to the list at once.
                                    synchronized (successIds) {
                                        successIds.add(deviceId);
                                    }
                                    // The success or failure prompt is set on the row; getView
                                    // shows it only when that row's push is enabled.
                                    findDeviceById(deviceId).setShowPrompt(true);
                                    findDeviceById(deviceId)
                                            .setPrompt(getResources()
                                                    .getString(
                                                            R.string.push_push_success));
                                } else {
                                    findDeviceById(deviceId).setShowPrompt(true);
                                    findDeviceById(deviceId)
                                            .setPrompt(getResources()
                                                    .getString(
                                                            R.string.push_push_failed));
                                }
                                // Release happens only inside the successful-login branch, because
                                // a failed login returned no handle.
                                LoginManager.instance().release(
                                        String.valueOf(deviceId));
                            }
                        }
                    };
                    threads[i].start();
                }
                // Joining every worker ensures successIds is complete before the pending set
                // changes. An interrupt is logged and the loop moves on to the next thread.
                for (int i = 0; i < threads.length; i++) {
                    if (threads[i] != null) {
                        try {
                            threads[i].join();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Only successful ids leave the pending set, both in memory and in PushManager
                // storage, so failures are retried on the next repush. Example: pending [3, 7]
                // with only 3 succeeding leaves [7].
                pushDeviceIds.removeAll(successIds);
                PushManager.getInstance().removePendingIds(DevicePushActivity.this,
                        successIds);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();

                        // Redraws the rows with their new prompts and asks the main activity's
                        // static instance to refresh its state.
                        CCTVMainActivity.instance.refreshState(1, 3);

                    }
                });
                dismissProgress();
            }
        };
        thread.start();
    }

    /**
     * Reads the event-schedule capability flag from the pusher caps of the logged-in handle.
     */
    public boolean supportsPushEventSchedule(long handle) {
        return MobilePusherManager.getInstance().getPusherCaps(
                handle).bPushEventSchedule;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.gc();
        // Only result codes 129 and 130 cause a refresh. A missing or -1 deviceId extra skips the
        // reload but still redraws the list.
        if ((resultCode == 130) || (resultCode == 129)) {
            int deviceId = data.getIntExtra("deviceId", -1);
            if (deviceId != -1) {
                loadDevices();
            }
            adapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        CommonUtils2.initActivityWindow(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_manager);

        Bundle extras = getIntent().getExtras();
        // With isAutoRePush set, repush is posted to run 50 ms later, after onCreate has run
        // loadDevices and initTitleBar, which repush depends on.
        if ((extras != null) && (extras.getBoolean("isAutoRePush", false))) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DevicePushActivity.this.repush();
                }
            }, 50L);
        }
        loadDevices();
        View view = CommonUtils2.getContentView(this);
        initTitleBar(view);
    }

    @Override
    public void onDestroy() {
        // Closes any open dialog so it does not stay attached to a destroyed activity.
        dismissProgress();
        super.onDestroy();
    }

    /**
     * Holds no items of its own; the count and every row come from the outer deviceList.
     */
    private class DeviceAdapter extends ArrayAdapter<Object> {
        private LayoutInflater inflater;

        private int layoutRes;

        public DeviceAdapter(Context context, int resId) {
            super(context, resId);
            this.inflater = LayoutInflater.from(context);
            this.layoutRes = resId;
        }

        @Override
        public int getCount() {
            if (DevicePushActivity.this.deviceList == null) {
                return 0;
            }
            return DevicePushActivity.this.deviceList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DevicePushActivity.DeviceAdapter.ViewHolder holder;
            // Inflates a row only when no recycled view is given, and caches its child views in a
            // ViewHolder stored as the tag.
            if (convertView == null) {
                holder = new DeviceAdapter.ViewHolder();
                convertView = this.inflater.inflate(this.layoutRes, null);

                holder.iconImage = ((ImageView) convertView
                        .findViewById(R.id.device_push_logo));
                holder.descText = ((TextView) convertView
                        .findViewById(R.id.device_push_desc));
                holder.descText.setGravity(Gravity.LEFT
                        | Gravity.CENTER_VERTICAL);
                holder.promptText = ((TextView) convertView
                        .findViewById(R.id.device_push_prompt));
                holder.stateText = ((TextView) convertView
                        .findViewById(R.id.device_push_state));
                holder.logoImage = ((ImageView) convertView
                        .findViewById(R.id.device_push_icon));
                holder.divider = convertView.findViewById(R.id.line);

                convertView.setTag(holder);
            } else {
                holder = (DeviceAdapter.ViewHolder) convertView.getTag();
            }
            // The divider line is hidden on the last row only.
            if (position == getCount() - 1)
                holder.divider.setVisibility(View.GONE);
            else {
                holder.divider.setVisibility(View.VISIBLE);
            }

            // Visibility is reset on every bind because a recycled row keeps whatever state the
            // previous device left on it.
            holder.promptText.setVisibility(View.GONE);
            holder.stateText.setVisibility(View.VISIBLE);
            holder.logoImage.setVisibility(View.VISIBLE);

            holder.logoImage
                    .setImageResource(R.drawable.devicemanager_arrow_select);
            PushDeviceItem deviceItem = DevicePushActivity.this.deviceList
                    .get(position);
            int deviceId = deviceItem.getId();
            String descStr = deviceItem.getName();
            // The device id is stored as the hint so the item-click handler can recover it.
            holder.descText.setHint(String.valueOf(deviceId));
            holder.descText.setText(descStr);
            // A disabled row shows the "closed" state text. An enabled row hides the state text
            // and shows the prompt only when showPrompt is set.
            if (!deviceItem.isPushEnabled()) {
                holder.stateText.setText(R.string.push_closed);
            } else {
                holder.stateText.setVisibility(View.GONE);
                if (deviceItem.isShowPrompt()) {
                    holder.promptText.setText(deviceItem.getPrompt());
                    holder.promptText.setVisibility(View.VISIBLE);
                } else
                    holder.promptText.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView iconImage;
            TextView descText;
            TextView promptText;
            TextView stateText;
            ImageView logoImage;
            View divider;
        }
    }
}
