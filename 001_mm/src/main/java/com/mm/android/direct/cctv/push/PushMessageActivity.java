/*
 * Shows the stored push alarm messages as a filterable list and routes a tapped message to
 * PushEventsTabActivity. Each message is a "::"-separated string from PushManager. refreshList
 * fetches the strings for currentPushType, loadAlarms parses them into maps in alarmList, and
 * PushMessageAdapter draws rows from that field. Row views carry the raw message and push type
 * back to the click handlers, which mark a message read or delete it in the "pushMessage"
 * preferences under its alarm key, then refresh. onCreate must load alarmList before initViews
 * builds the adapter, and the C2dm listener refreshes the list when stored messages change.
 */
package com.mm.android.direct.cctv.push;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.direct.HonViewTouch.R;
import com.mm.android.direct.commonmodule.c2dm.C2dmListener;
import com.mm.android.direct.commonmodule.c2dm.C2dmManager;
import com.mm.android.direct.commonmodule.utils.AccountUtils;
import com.mm.android.direct.commonmodule.utils.CommonUtils2;
import com.mm.android.direct.commonmodule.utils.FilePathUtils;
import com.mm.android.direct.commonmodule.widget.PullToRefreshListView;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.device.ChannelDao;
import com.mm.device.Device;
import com.mm.device.DeviceDao;
import com.mm.util.time.TimeUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Registers itself as the C2dmManager listener in onCreate and unregisters in onDestroy.
 */
public class PushMessageActivity extends BaseActivity implements C2dmListener {

    private BitmapFactory.Options decodeOptions;

    /**
     * Holds the last thumbnail decoded in getView. Each decode overwrites it, so onDestroy
     * recycles only the most recent one.
     */
    private Bitmap bitmap;

    /**
     * Filter passed to PushManager: "all", "FaceDetection", "VideoMotion" or "other", as set by
     * the popup. It starts as "all" in onCreate and also decides which image folders clear-all
     * deletes.
     */
    private String currentPushType;

    private PushMessageAdapter adapter;

    /**
     * loadAlarms replaces this with a new list on every call. The adapter reads this field
     * directly rather than the list it was built with, so it always shows the latest parse.
     */
    private List<Map<String, String>> alarmList;

    private AlarmTypePopup alarmTypePopup;

    /**
     * Base folder of face images, with one subfolder per alarm id. It is assigned only when
     * CCTVMainActivity.instance exists during onCreate.
     */
    private String imageDir;

    /**
     * Shown while clear-all runs; dismissProgressDialog sets it back to null.
     */
    private ProgressDialog progressDialog;

    /**
     * Handles a push that launched this screen. The extras must carry a msg whose device and
     * channel exist, and both flags must be true before it goes straight to the events tab.
     */
    private void showPushFromIntent() {
        Bundle extras = getIntent().getExtras();
        if (extras != null && isValidPush(extras)) {
            boolean isPushEvent = extras.getBoolean("isPushEvent", false);
            boolean isGoToPushTab = extras.getBoolean("isGoToPushTab", false);
            if (isPushEvent && isGoToPushTab) {
                openPushEventsTab(extras.getString("msg"), extras.getInt("pushType"));
            }
        }
    }

    /**
     * Routes an opened message by push type. Types 2 and 3 open without checks. Types 0 and 1 need
     * mounted external storage, and type 0 also needs more than 30 MB free; otherwise a toast
     * explains the refusal. Any other type does nothing when storage is mounted.
     */
    private void dispatchPush(String msg, int pushType) {
        if (pushType == 2 || pushType == 3) {
            openPushEventsTab(msg, pushType);
            return;
        }

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            switch (pushType) {
                case 0:
                    if (hasEnoughStorage()) {
                        openPushEventsTab(msg, pushType);
                    } else {
                        showToast(R.string.common_msg_sdcard_full);
                    }
                    break;
                case 1:
                    openPushEventsTab(msg, pushType);
                    break;
            }
        } else {
            showToast(R.string.pb_sdcard_not_exist);
        }
    }

    /**
     * Parses each message string into a map of display fields. Fields 0 to 5 are read outside the
     * try, so a message with fewer than six fields throws out of the whole load. Later fields fall
     * back to "0" when missing. Call alarms (NoAnswerCall, CallNoAnswered) are forced to push type
     * 3 and take their read flag from field 10 instead of field 8.
     */
    private void loadAlarms(ArrayList<String> arrayList) {
        alarmList = null;
        alarmList = new ArrayList<Map<String, String>>();

        for (int i = 0; i < arrayList.size(); i++) {
            String messageInfo = arrayList.get(i);
            String[] messageInfoArr = messageInfo.split("::");
            String alarmKeyType = messageInfoArr[3];
            String deviceName = messageInfoArr[0];
            // The stored channel is zero-based and is shown one-based, so "0" becomes "1". getView
            // subtracts the 1 again when it starts ImageLoadTask.
            int channelNumInt = Integer.parseInt(messageInfoArr[2]) + 1;
            String channelNo = String.valueOf(channelNumInt);

            String alarmTypeName = AccountUtils.getAlarmTypeName(getApplicationContext(), alarmKeyType);
            String alarmTime = messageInfoArr[4];
            String pushType = "0";
            String alarmKey = "0";
            String readStatus = "0";
            // The assignments run in order, so an index failure keeps the values already read.
            // With exactly eight fields, alarmKey and (for ordinary alarms) pushType are set,
            // while readStatus stays "0".
            try {
                alarmKey = messageInfoArr[7];
                if (alarmKeyType.equals("NoAnswerCall") || alarmKeyType.equals("CallNoAnswered")) {
                    pushType = String.valueOf(3);
                    readStatus = messageInfoArr[10];
                } else {
                    pushType = messageInfoArr[6];
                    readStatus = messageInfoArr[8];
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Map<String, String> map = new HashMap<String, String>();
            map.put("alarmKey", alarmKey);
            map.put("alarmType", alarmTypeName);
            map.put("alarmKeyType", alarmKeyType);
            // Storage alarms are shown with the device name only, without a channel number.
            if (messageInfoArr[3].equals("StorageNotExist") || messageInfoArr[3].equals("StorageLowSpace")
                    || messageInfoArr[3].equals("StorageFailure")) {
                map.put("alarmDevice", deviceName);
            } else {
                map.put("alarmDevice", deviceName + " - " + getString(R.string.remote_chn_num) + " " + channelNo);
            }
            map.put("channelNum", channelNo);
            map.put("deviceId", messageInfoArr[1]);
            map.put("alarmTime", alarmTime);
            map.put("alarmMsg", messageInfo);
            map.put("alarmPushType", pushType);
            map.put("alarmId", messageInfoArr[5]);
            map.put("alarmRead", readStatus);
            // A message is dropped when its device id no longer maps to a stored device, so only
            // alarms from known devices are listed.
            if (DeviceDao.getInstance().getDeviceById(Integer.valueOf(messageInfoArr[1])) != null) {
                alarmList.add(map);
            }
        }
        // The adapter shows rows in this sorted order.
        sortByAlarmKey(alarmList);
    }

    /**
     * Bubble sort in place, descending by numeric alarmKey; keys 3, 7, 5 end up as 7, 5, 3. An
     * alarmKey that is not an integer throws NumberFormatException.
     */
    private void sortByAlarmKey(List<Map<String, String>> list) {
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < list.size() - i - 1; j++) {
                int key = Integer.parseInt(list.get(j).get("alarmKey"));
                int nextKey = Integer.parseInt(list.get(j + 1).get("alarmKey"));
                // Swapping when the left key is smaller moves larger keys toward the front.
                if (key < nextKey) {
                    Map<String, String> temp = list.get(j);
                    list.set(j, list.get(j + 1));
                    list.set(j + 1, temp);
                }
            }
        }
    }

    /**
     * Returns true only when msg is present and its device id (field 1) and zero-based channel
     * (field 2) name a stored channel. A msg with fewer than three fields, or with non-numeric
     * ids, throws instead of returning false.
     */
    private boolean isValidPush(Bundle bundle) {
        String msg = bundle.getString("msg");
        boolean isValid = false;
        if (msg != null) {
            String[] msgs = msg.split("::");
            String deviceId = msgs[1];
            String channel = msgs[2];
            if (ChannelDao.getInstance().getChannel(Integer.parseInt(deviceId), Integer.parseInt(channel)) != null) {
                isValid = true;
            }
        }
        return isValid;
    }
    /**
     * Reuses this activity's own launch intent: it overwrites msg and pushType and retargets the
     * intent. Any other extras it carried, such as the isPushEvent flags, pass on to
     * PushEventsTabActivity.
     */
    private void openPushEventsTab(String msg, int pushType) {
        Intent intent = getIntent();
        intent.putExtra("msg", msg);
        intent.putExtra("pushType", pushType);
        intent.setClass(PushMessageActivity.this, PushEventsTabActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    /**
     * Free space is available blocks times block size, compared with 30 × 1024 × 1024 = 31,457,280
     * bytes. For example, 8,000 free blocks of 4,096 bytes give 32,768,000 bytes, which passes.
     */
    private boolean hasEnoughStorage() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = statFs.getBlockSize();
        long freeSize = statFs.getAvailableBlocks() * blockSize;
        return freeSize > (1024 * 1024 * 30);
    }

    /**
     * Wires the title bar (back, filter popup, clear-all), builds the popup and the adapter, and
     * sets the row click handlers. alarmList must already be loaded because the adapter's getCount
     * reads it.
     */
    private void initViews() {
        // set the title
        final RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.title);

        ImageView titleBack = (ImageView) titleLayout.findViewById(R.id.title_left_image);
        titleBack.setVisibility(View.VISIBLE);
        titleBack.setBackgroundResource(R.drawable.title_btn_back);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
            }
        });

        final TextView titleText = (TextView) titleLayout.findViewById(R.id.title_center);
        titleText.setText(R.string.push_all_alarm);
        final ImageView wrapperImage = (ImageView) findViewById(R.id.title_center_image);
        wrapperImage.setVisibility(View.VISIBLE);
        // Opening the popup marks the arrow selected and notifies the main activity; the popup's
        // onDismiss undoes both.
        findViewById(R.id.title_center_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wrapperImage.setSelected(true);
                alarmTypePopup.showAsDropDown(titleLayout, 0, 0);
                if (CCTVMainActivity.instance != null) {
                    CCTVMainActivity.instance.onPopupShown();
                }
            }
        });

        ImageView clear = (ImageView) findViewById(R.id.title_right_image);
        clear.setBackgroundResource(R.drawable.title_btn_clearall);
        clear.setVisibility(View.VISIBLE);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear-all is refused when the currently filtered list is empty.
                if (alarmList == null || alarmList.size() == 0) {
                    showToast(R.string.push_no_data);
                } else {
                    new AlertDialog.Builder(PushMessageActivity.this)
                            .setTitle(R.string.common_msg_title)
                            .setMessage(R.string.common_msg_del_allpush_confirm)
                            .setCancelable(false)
                            .setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    progressDialog = ProgressDialog.show(PushMessageActivity.this, getString(R.string.common_msg_wait),
                                            getString(R.string.common_msg_wait));
                                    progressDialog.setCancelable(false);
                                    // Clearing and folder deletion run off the UI thread. The list
                                    // refresh is posted back to the UI thread because the adapter
                                    // must be changed there.
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            // Clears only the messages of the current filter.
                                            PushManager.getInstance(PushMessageActivity.this).clearMessages(currentPushType);

                                            String packageName = getPackageName();
                                            // The substring keeps the leading dot: for "a.b.app"
                                            // it yields ".app", giving "sdcard/.app/pushImage/".
                                            // That folder holds the images of every type, so it
                                            // goes only when every message was cleared.
                                            String subPackageName = packageName.substring(packageName.lastIndexOf("."));
                                            if (currentPushType.equals("all")) {
                                                CommonUtils2.deleteDirectory("sdcard/" + subPackageName + "/pushImage/");
                                            }

                                            // The face image folder is removed for the face filter
                                            // as well as for "all".
                                            if (currentPushType.equals("FaceDetection") || currentPushType.equals("all")) {
                                                CommonUtils2.deleteDirectory(imageDir);
                                            }

                                            dismissProgressDialog();
                                            setResult(RESULT_CANCELED, null);
                                            runOnUiThread(new Runnable() {
                                                public void run() {
                                                    refreshList();
                                                }
                                            });
                                        }

                                    }.start();
                                }
                            }).setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            }).show();
                }
            }
        });

        // Filter entries in popup order. Each type string becomes currentPushType and is passed to
        // PushManager.
        ArrayList<AlarmTypeItem> list = new ArrayList<AlarmTypeItem>();

        AlarmTypeItem all = new AlarmTypeItem();
        all.setName(getString(R.string.push_all_alarm));
        all.setType("all");
        list.add(all);

        AlarmTypeItem face = new AlarmTypeItem();
        face.setName(AccountUtils.getAlarmTypeName(PushMessageActivity.this, "FaceDetection"));
        face.setType("FaceDetection");
        list.add(face);

        AlarmTypeItem motion = new AlarmTypeItem();
        motion.setName(AccountUtils.getAlarmTypeName(PushMessageActivity.this, "VideoMotion"));
        motion.setType("VideoMotion");
        list.add(motion);

        AlarmTypeItem other = new AlarmTypeItem();
        other.setName(getString(R.string.push_other_alarm));
        other.setType("other");
        list.add(other);

        alarmTypePopup = new AlarmTypePopup(PushMessageActivity.this, list, ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelOffset(R.dimen.alarmtype_list_height));
        alarmTypePopup.setOnAlarmTypeSelectListener(new AlarmTypePopup.OnAlarmTypeSelectListener() {
            @Override
            public void onDismiss() {
                wrapperImage.setSelected(false);
                if (CCTVMainActivity.instance != null) {
                    CCTVMainActivity.instance.onPopupDismissed();
                }

            }

            @Override
            public void onClick(AlarmTypeItem item) {
                // Choosing a filter updates the title and reloads only messages of that type.
                titleText.setText(item.getName());
                currentPushType = item.getType();
                refreshList();
            }

        });

        // The list passed here is the one current at construction. Later loads replace alarmList,
        // and getCount and getView read the field instead.
        adapter = new PushMessageAdapter(this, R.layout.push_message_item, alarmList);
        PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.device_listview);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Relies on the row layout having the push_id TextView as its first child. getView
                // stores the raw message in its hint and the push type in its text.
                TextView idText = (TextView) ((RelativeLayout) view).getChildAt(0);
                String msg = idText.getHint().toString();
                try {
                    SharedPreferences settings = getSharedPreferences("pushMessage", MODE_PRIVATE);
                    String[] items = msg.split("::");
                    String alarmKey = items[7];
                    // Marks the message read by replacing whatever follows the last "::" with 1
                    // and storing it back under its alarm key, so "...::0" becomes "...::1".
                    String readMsg = msg.substring(0, msg.lastIndexOf("::")) + "::" + "1";
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString(alarmKey, readMsg);
                    editor.commit();

                    // Storage alarms have nothing to open, so the tap only refreshes the list to
                    // show them as read.
                    String alarmKeyType = items[3];
                    if (alarmKeyType.equals("StorageNotExist") || alarmKeyType.equals("StorageLowSpace")
                            || alarmKeyType.equals("StorageFailure")) {
                        refreshList();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Falls back to push type 0 when the row text is not an integer; dispatchPush then
                // requires free storage.
                int pushType = 0;
                try {
                    pushType = Integer.parseInt(idText.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                dispatchPush(msg, pushType);
            }

        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, final long id) {
                // Uses the row id as an index into alarmList to find the alarm key.
                final String alarmKey = alarmList.get((int) id).get("alarmKey").toString();
                AlertDialog.Builder builder = new AlertDialog.Builder(PushMessageActivity.this);
                builder.setTitle(R.string.common_msg_title).setMessage(R.string.common_msg_del_confirm).setCancelable(false)
                        .setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SharedPreferences settings = getSharedPreferences("pushMessage", MODE_PRIVATE);
                                String alarmInfo = settings.getString(alarmKey, null);

                                // Images are deleted only when the stored message is found; the
                                // preference entry is removed either way.
                                if (alarmInfo != null) {
                                    String[] alarmInfoArr = alarmInfo.split("::");
                                    String time = alarmInfoArr[4];
                                    String alarmId = alarmInfoArr[5];
                                    String packageName = getPackageName();
                                    String subPackageName = packageName.substring(packageName.lastIndexOf("."));
                                    String pushDeviceId = getSharedPreferences("demoDevice", MODE_PRIVATE).getString("pushId", null);
                                    // Converts the message time into file-name form to locate the
                                    // image folder and the face files named after it.
                                    String timeStr = TimeUtils.formatForFileName(time, "yyyy-MM-dd HH:mm:ss");

                                    // Removes the per-alarm folder sdcard/<last package
                                    // segment>/pushImage/<push id>/<alarm id>/<time>/.
                                    CommonUtils2.deleteDirectory("sdcard/" + subPackageName + "/pushImage/" + pushDeviceId + "/" + alarmId
                                            + "/" + timeStr + "/");

                                    // Each face alarm can have three files under its alarm-id
                                    // folder: the full image, a "bp" image and a thumbnail.
                                    String path = imageDir + alarmId + "/";
                                    CommonUtils2.deleteFile(path + timeStr + ".jpg");
                                    CommonUtils2.deleteFile(path + timeStr + "bp.jpg");
                                    CommonUtils2.deleteFile(path + timeStr + "thumb.jpg");
                                }

                                SharedPreferences.Editor editor = settings.edit();
                                editor.remove(alarmKey);
                                editor.commit();

                                refreshList();

                            }
                        }).setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).create().show();
                return true;
            }

        });

    }

    /**
     * Sets the field to null after dismissing, so later calls, such as the one in onDestroy after
     * a clear-all, do nothing.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Called through C2dmListener when stored messages change. It does nothing while finishing or
     * before initViews has built the adapter, and it posts the refresh to the UI thread.
     */
    @Override
    public void onPushMessageChanged() {
        if (isFinishing() || adapter == null) {
            return;
        }

        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    refreshList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reloads messages for currentPushType and redraws; every edit path ends here.
     */
    private void refreshList() {
        ArrayList<String> alarms = PushManager.getInstance(this).getMessages(currentPushType);
        loadAlarms(alarms);

        adapter.notifyDataSetChanged();
    }

    /**
     * Draws rows directly from alarmList rather than from ArrayAdapter's own list. It starts
     * ImageLoadTask for face thumbnails that are not cached, and its onResult callback does
     * nothing.
     */
    private class PushMessageAdapter extends ArrayAdapter<Object> implements ImageLoadTask.Callback {

        private int layoutResId;

        private LayoutInflater inflater;

        public PushMessageAdapter(Context context, int textViewResourceId, @SuppressWarnings("rawtypes") List list) {
            super(context, textViewResourceId, list);
            inflater = LayoutInflater.from(context);
            layoutResId = textViewResourceId;
        }

        /**
         * Overridden so the count follows the alarmList field, which loadAlarms replaces; it
         * throws if alarmList is null.
         */
        @Override
        public int getCount() {
            return alarmList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            View view = convertView;

            // Inflates and caches child views only for new rows; recycled rows reuse the holder
            // kept in the tag.
            if (null == view) {
                holder = new ViewHolder();
                view = inflater.inflate(layoutResId, null);
                holder.idText = (TextView) view.findViewById(R.id.push_id);
                holder.deviceText = (TextView) view.findViewById(R.id.push_device);
                holder.timeText = (TextView) view.findViewById(R.id.push_time);
                holder.typeNameText = (TextView) view.findViewById(R.id.push_type_name);
                holder.typeImage = (ImageView) view.findViewById(R.id.push_type);
                holder.thumbImage = (ImageView) view.findViewById(R.id.push_img);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            String deviceId = alarmList.get(position).get("deviceId").toString();
            String channelNum = alarmList.get(position).get("channelNum").toString();
            String alarmId = alarmList.get(position).get("alarmId").toString();
            String alarmDevice = alarmList.get(position).get("alarmDevice").toString();
            String alarmTime = alarmList.get(position).get("alarmTime").toString();
            String alarmType = alarmList.get(position).get("alarmType").toString();
            String alarmKeyType = alarmList.get(position).get("alarmKeyType").toString();
            // A read flag of "1" gives grey text and the read icon; anything else gives black text
            // and the new-message icon.
            boolean hasViewed = alarmList.get(position).get("alarmRead").toString().equals("1");

            if (hasViewed) {
                holder.typeImage.setImageResource(R.drawable.push_message_s);
                holder.deviceText.setTextColor(Color.rgb(127, 127, 127));
                holder.timeText.setTextColor(Color.rgb(127, 127, 127));
                holder.typeNameText.setTextColor(Color.rgb(127, 127, 127));
            } else {
                holder.typeImage.setImageResource(R.drawable.push_newmessage_s);
                holder.deviceText.setTextColor(Color.rgb(0, 0, 0));
                holder.timeText.setTextColor(Color.rgb(0, 0, 0));
                holder.typeNameText.setTextColor(Color.rgb(0, 0, 0));
            }

            String alarmMsg = alarmList.get(position).get("alarmMsg").toString();
            // Drops everything up to the first dash, so a yyyy-MM-dd HH:mm:ss time shows as MM-dd
            // HH:mm:ss.
            String shortTime = alarmTime.substring(alarmTime.indexOf("-") + 1);
            String alarmPushType = alarmList.get(position).get("alarmPushType").toString();
            // The hint and text of the id view carry the raw message and the push type to the
            // click listener.
            holder.idText.setHint(alarmMsg);
            holder.idText.setText(alarmPushType);
            holder.deviceText.setText(alarmDevice);
            holder.timeText.setText(shortTime);
            holder.typeNameText.setText(alarmType);
            // Reset to hidden first because a recycled row may have shown a thumbnail.
            holder.thumbImage.setVisibility(View.GONE);
            if (!alarmKeyType.equals("FaceDetection") && !alarmKeyType.equals("FaceOverHeating")) {
                holder.thumbImage.setVisibility(View.GONE);
            } else {
                holder.thumbImage.setVisibility(View.VISIBLE);
                holder.thumbImage.setImageResource(R.drawable.eventlist_face);
                // The row position is set as the image's tag and passed to ImageLoadTask as its
                // key.
                String key = String.valueOf(position);
                holder.thumbImage.setTag(key);

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                Date date = null;
                try {
                    date = format.parse(alarmTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Calendar calendar = Calendar.getInstance();
                // If the time fails to parse, the calendar keeps the current time, so the file
                // names will not match the alarm's.
                if (date != null) {
                    calendar.setTime(date);
                }
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                int second = calendar.get(Calendar.SECOND);
                // Produces 14 zero-padded digits in year, month, day, hour, minute, second order,
                // the same form used in the face image file names.
                String timeStr = String.format("%04d%02d%02d%02d%02d%02d", year, month, day, hour, minute, second);
                String path = imageDir + alarmId + "/";
                String fileName = path + timeStr + ".jpg";
                String thumbFileName = path + timeStr + "thumb.jpg";
                File thumbFile = new File(thumbFileName);
                // A cached thumbnail is decoded and scaled to 64×64. Otherwise ImageLoadTask is
                // started with the full-size and thumbnail paths.
                if (thumbFile.exists()) {
                    bitmap = BitmapFactory.decodeFile(thumbFileName, null);
                    if (bitmap != null) {
                        bitmap = Bitmap.createScaledBitmap(bitmap, 64, 64, false);
                        holder.thumbImage.setImageBitmap(bitmap);
                    }
                } else {// 下载多图设置缩略图
                    Integer id = Integer.parseInt(deviceId);
                    Device device = DeviceDao.getInstance().getDeviceById(id);
                    // Converts the one-based channel back to the zero-based value the device uses.
                    new ImageLoadTask(10, holder.thumbImage, device, Integer.parseInt(channelNum) - 1,
                            key, path, fileName, thumbFileName, alarmTime, this).execute();
                }
            }
            return view;
        }

        class ViewHolder {
            TextView idText;

            TextView deviceText;

            TextView timeText;

            TextView typeNameText;

            ImageView typeImage;

            ImageView thumbImage;
        }

        @Override
        public void onResult(int result, String key, String file) {
        }
    }

    /**
     * Order matters: the filter is set before the first load, the load comes before initViews
     * because the adapter reads alarmList, the listener is registered after the adapter exists,
     * and the launch intent is handled last.
     */
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.device_manager);

        currentPushType = "all";

        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = 1;

        if (CCTVMainActivity.instance != null) {
            CCTVMainActivity.instance.setTabState(0, 6);
            // imageDir is assigned only here, so it stays null when the main activity is absent.
            imageDir = FilePathUtils.getFaceImagePath(this);
        }

        ArrayList<String> messages = PushManager.getInstance(this).getMessages(currentPushType);
        loadAlarms(messages);

        initViews();

        C2dmManager.getInstance().setListener(this);

        showPushFromIntent();
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops further push callbacks from refreshing this finishing screen.
        C2dmManager.getInstance().setListener(null);
        dismissProgressDialog();
        if (null != bitmap) {
            bitmap.recycle();
            bitmap = null;
        }
        super.onDestroy();
    }

    /**
     * Reloads on every return to the screen to pick up changes made while it was hidden. On first
     * start this repeats the load already done in onCreate.
     */
    @Override
    protected void onResume() {
        refreshList();
        super.onResume();
    }

}
