/*
 * Builds one row per push alarm type from the launching intent and the device's current
 * subscription, keeps an editable schedule, and subscribes on a worker thread when the user saves.
 * The isDirectVTO and alarmInCount extras decide the type list. Each row's check is kept in
 * typeChecks in display order, and save reads those checks to build the map from type to channels.
 * The schedule field starts from the stored period or a default and is replaced by
 * DetectShowActivity's result.
 */
package com.mm.android.direct.cctv.push;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.android.direct.HonViewTouch.R;
import com.mm.android.direct.commonmodule.utils.AccountUtils;
import com.mm.android.direct.commonmodule.utils.CommonUtils2;
import com.mm.android.direct.commonmodule.utils.ErrorMessages;
import com.mm.android.direct.gdmssphone.DetectShowActivity;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.device.Device;
import com.mm.device.DeviceDao;
import com.mm.net.device.DeviceLoginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A device's push settings: its alarm types on or off and, where the device supports it, the
 * event schedule. Saving subscribes the device to the types that are on and answers 129 (push on)
 * or 130 (every type off) with the device id.
 */
public class PushConfigActivity extends BaseActivity {

    /**
     * The types offered to a device that is not a direct VTO; each one is subscribed on all of the
     * device's channels.
     */
    private static final String[] VIDEO_TYPES = {"VideoMotion", "FaceDetection", "VideoLoss", "VideoBlind"};

    private Device device;

    /**
     * The number of the device's alarm inputs; when it is 0, AlarmLocal is not offered.
     */
    private int alarmInCount;

    private boolean supportPushEventSchedule;

    private ArrayList<String> schedule;

    /**
     * Keyed by type name in insertion order, so save visits the types in the order shown; a
     * check's selected state is that type's on/off choice.
     */
    private LinkedHashMap<String, ImageView> typeChecks = new LinkedHashMap<String, ImageView>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonUtils2.initActivityWindow(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_config);

        Intent intent = getIntent();
        // The device is looked up by the "deviceId" extra, and every later step reads its id and
        // channels from it.
        device = DeviceDao.getInstance().getDeviceById(intent.getIntExtra("deviceId", -1));
        alarmInCount = intent.getIntExtra("alarmInCount", 0);
        supportPushEventSchedule = intent.getBooleanExtra("supportPushEventSchedule", false);
        ((TextView) findViewById(R.id.title_center)).setText(intent.getStringExtra("name"));
        findViewById(R.id.title_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
            }
        });
        findViewById(R.id.push_config_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        ArrayList<String> types = new ArrayList<String>();
        if (intent.getBooleanExtra("isDirectVTO", false)) {
            types.add("CallNoAnswered");
        } else {
            for (String type : VIDEO_TYPES) {
                types.add(type);
            }
        }
        if (alarmInCount > 0) {
            types.add("AlarmLocal");
        }
        // A type starts checked when the current subscription map has it as a key, whatever its
        // channels.
        HashMap<String, ArrayList<Integer>> subscribed = PushManager.getInstance().getChannelMap(device.getId());
        ViewGroup typeList = (ViewGroup) findViewById(R.id.push_config_types);
        for (String type : types) {
            View row = LayoutInflater.from(this).inflate(R.layout.push_config_item, typeList, false);
            ((TextView) row.findViewById(R.id.push_config_type_name)).setText(AccountUtils.getAlarmTypeName(this, type));
            final ImageView check = (ImageView) row.findViewById(R.id.push_config_type_check);
            check.setSelected(subscribed.containsKey(type));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap only flips the check; nothing is sent until save.
                    check.setSelected(!check.isSelected());
                }
            });
            typeChecks.put(type, check);
            typeList.addView(row);
        }

        String kept = DeviceDao.getInstance().getPushReceivePeriod(device.getId());
        schedule = new ArrayList<String>();
        if (TextUtils.isEmpty(kept)) {
            // All day on every day until a schedule is set.
            for (int i = 0; i < 42; i++) {
                // i % 6 == 0 turns on entries 0, 6, 12 … 36, so the 42 entries form seven groups
                // of six; the first entry of each group is on for the whole day and the other five
                // are off.
                schedule.add((i % 6 == 0 ? "1" : "0") + " 00:00:00-23:59:59");
            }
        } else {
            // Splits the stored string on the semicolon that save joins it with.
            for (String period : kept.split(";")) {
                schedule.add(period);
            }
        }
        View scheduleView = findViewById(R.id.push_config_schedule);
        // Only devices that support a schedule show this entry and make it clickable; save writes
        // the period only for them.
        if (supportPushEventSchedule) {
            scheduleView.setVisibility(View.VISIBLE);
            scheduleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent scheduleIntent = new Intent(PushConfigActivity.this, DetectShowActivity.class);
                    // Passes the current list; request code 1 is matched in onActivityResult.
                    scheduleIntent.putStringArrayListExtra("time", schedule);
                    startActivityForResult(scheduleIntent, 1);
                    overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            // Only an OK result with data replaces the schedule, so cancelling keeps the old one.
            schedule = data.getStringArrayListExtra("time");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private ArrayList<Integer> channels(int count) {
        ArrayList<Integer> channels = new ArrayList<Integer>();
        for (int i = 0; i < count; i++) {
            channels.add(i);
        }
        return channels;
    }

    /**
     * Logs in and subscribes on a worker thread; a failure is shown and the screen stays.
     */
    private void save() {
        final HashMap<String, ArrayList<Integer>> subscribes = new HashMap<String, ArrayList<Integer>>();
        for (Map.Entry<String, ImageView> entry : typeChecks.entrySet()) {
            if (entry.getValue().isSelected()) {
                String type = entry.getKey();
                // AlarmLocal uses the alarm inputs, CallNoAnswered uses one channel, and the other
                // types use the device's video channels; for example, alarmInCount 4 gives [0, 1,
                // 2, 3].
                subscribes.put(type, channels(type.equals("AlarmLocal") ? alarmInCount
                        : type.equals("CallNoAnswered") ? 1 : device.getChannelCount()));
            }
        }
        if (supportPushEventSchedule) {
            // Stored before the subscription runs, so it is kept even when subscribing later
            // fails.
            DeviceDao.getInstance().updatePushReceivePeriod(device.getId(), TextUtils.join(";", schedule));
        }
        showProgressDialog(R.string.common_msg_wait, false);
        new Thread() {
            @Override
            public void run() {
                // Off the main thread. The token is fetched first, and without one no login or
                // subscription is tried.
                String token = PushManager.getInstance().getDeviceToken(PushConfigActivity.this);
                if (token == null) {
                    dismissProgressDialog();
                    showToastById(R.string.push_subscribe_failed);
                    return;
                }
                LoginHandle login = DeviceLoginManager.getInstance().login(device);
                if (login.handle == 0) {
                    dismissProgressDialog();
                    showToast(ErrorMessages.getErrorMessage(login.errorCode, PushConfigActivity.this));
                    return;
                }
                // Converts the saved days to seconds, with long factors so the product stays in a
                // long; 30 days gives 2,592,000.
                long seconds = PushManager.getInstance().getSaveDays(PushConfigActivity.this, device.getId()) * 24L * 3600L;
                boolean subscribed = PushManager.getInstance().subscribe(login.handle, token, seconds, subscribes,
                        device.getUid(), device.getDeviceName());
                // Releases any login kept under this device id once subscribing returns, whether
                // or not it succeeded.
                LoginManager.instance().release(String.valueOf(device.getId()));
                dismissProgressDialog();
                if (!subscribed) {
                    showToastById(R.string.push_push_failed);
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty map is still subscribed and answers 130, meaning every type is
                        // off; any type on answers 129.
                        setResult(subscribes.isEmpty() ? 130 : 129, new Intent().putExtra("deviceId", device.getId()));
                        finish();
                        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
                    }
                });
            }
        }.start();
    }
}
