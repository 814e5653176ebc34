/*
 * Shows one stored push message, split from the "msg" extra on "::", as its alarm type name,
 * device with a one-based channel, type and time. For face types it also shows a picture. A file
 * already kept under the face directory is drawn at once through onResult. Otherwise ImageLoadTask
 * fetches the picture from the stored device and reports back to onResult. A tap on the picture
 * opens FacePictureActivity with its path.
 */
package com.mm.android.direct.cctv.push;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.HonViewTouch.R;
import com.mm.android.direct.commonmodule.utils.AccountUtils;
import com.mm.android.direct.commonmodule.utils.FilePathUtils;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.device.Device;
import com.mm.device.DeviceDao;
import com.mm.util.time.TimeUtils;

import java.io.File;

/**
 * One push message's event: device, channel, alarm type and time (extra "msg", in the stored
 * form). A face event also shows its picture, loaded from the device when it is not kept yet; a
 * tap on it opens the picture full screen.
 */
public class PushEventsTabActivity extends BaseActivity implements ImageLoadTask.Callback {

    /**
     * Set only for face types; both calls that reach onResult come after it is assigned.
     */
    private ImageView picture;

    /**
     * Face directory plus the alarm id folder, then the time stamp and ".jpg"; the tap handler
     * reads it.
     */
    private String picturePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_events_tab);

        // Fields follow PushManager's stored form: 0 name, 1 device id, 2 channel, 3 alarm type, 4
        // time, 5 alarm id, 7 storage key.
        String[] fields = getIntent().getStringExtra("msg").split("::");
        String typeName = AccountUtils.getAlarmTypeName(this, fields[3]);
        // The channel is stored zero-based and shown one-based, so "2" is shown as channel 3.
        int channel = Integer.parseInt(fields[2]);
        ((TextView) findViewById(R.id.title_center)).setText(typeName);
        ImageView back = (ImageView) findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
            }
        });
        ((TextView) findViewById(R.id.push_event_device)).setText(
                fields[0] + " - " + getString(R.string.remote_chn_num) + " " + (channel + 1));
        ((TextView) findViewById(R.id.push_event_type)).setText(typeName);
        ((TextView) findViewById(R.id.push_event_time)).setText(fields[4]);

        // Only the two face types have a picture; for the others the picture view stays as the
        // layout sets it.
        if (!fields[3].equals("FaceDetection") && !fields[3].equals("FaceOverHeating")) {
            return;
        }
        String dir = FilePathUtils.getFaceImagePath(this) + fields[5] + "/";
        // The time is turned into a file-name stamp that the picture and its thumbnail path share.
        String stamp = TimeUtils.formatForFileName(fields[4], "yyyy-MM-dd HH:mm:ss");
        picturePath = dir + stamp + ".jpg";
        picture = (ImageView) findViewById(R.id.push_event_picture);
        picture.setVisibility(View.VISIBLE);
        picture.setImageResource(R.drawable.eventlist_face);
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PushEventsTabActivity.this, FacePictureActivity.class);
                intent.putExtra("PicPath", picturePath);
                startActivity(intent);
            }
        });
        Device device = DeviceDao.getInstance().getDeviceById(Integer.parseInt(fields[1]));
        // A picture kept earlier is drawn by calling the callback directly with result 0. With no
        // file and no stored device, the placeholder stays.
        if (new File(picturePath).exists()) {
            onResult(0, fields[7], picturePath);
        } else if (device != null) {
            // The view's tag holds the message's storage key, the same key handed to the task.
            picture.setTag(fields[7]);
            new ImageLoadTask(10, picture, device, channel, fields[7], dir, picturePath,
                    dir + stamp + "thumb.jpg", fields[4], this).execute();
        }
    }

    @Override
    public void onResult(int result, String key, String file) {
        // Any result other than 0 leaves the placeholder set in onCreate.
        if (result == 0) {
            picture.setImageBitmap(BitmapFactory.decodeFile(file));
        }
    }
}
