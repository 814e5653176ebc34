/*
 * Lets the user pick a start and an end time of day on two 24-hour pickers, then returns them to
 * the caller as one range string. The caller passes a slot index and the current range as
 * HH:MM:SS-HH:MM:SS. onCreate builds the views first and then fills the pickers from that string.
 * On confirm, the picked times must have the end after the start. The range comes back with the
 * same index, so the caller knows which slot it belongs to.
 */
package com.mm.android.direct.gdmssphone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mm.android.direct.HonViewTouch.R;
import com.mm.android.direct.commonmodule.utils.CommonUtils2;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;

import java.util.Locale;

public class DateSettingActivity extends BaseActivity
{
    private TimePicker startPicker = null;
    private TimePicker endPicker = null;
    private int startHour = 0;
    private int startMinute = 0;
    private int endHour = 0;
    private int endMinute = 0;
    /**
     * Slot index supplied by the caller and echoed back unchanged in the result.
     */
    private int index = 0;
    
    private void setupWindow()
    {
        CommonUtils2.initActivityWindow(this);
    }
    
    private void initViews()
    {
        TextView title = (TextView) findViewById(R.id.title_center);
        title.setText(R.string.remote_detect_time);
        
        ImageView back = (ImageView) findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_btn_back);
        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                closeWithAnimation();
            }
        });

        startPicker = (TimePicker) findViewById(R.id.timePicker);
        startPicker.setIs24HourView(true);
        
        endPicker = (TimePicker) findViewById(R.id.timePicker2);
        endPicker.setIs24HourView(true);
        
        Button confirm = (Button) findViewById(R.id.date_ok);
        confirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clearing focus makes a picker commit any value still being typed into its field,
                // so the reads below see it.
                startPicker.clearFocus();
                endPicker.clearFocus();
                startPicker.invalidate();
                endPicker.invalidate();
                
                startHour = startPicker.getCurrentHour();
                startMinute = startPicker.getCurrentMinute();
                endHour = endPicker.getCurrentHour();
                endMinute = endPicker.getCurrentMinute();

                // A range that fails the check shows a message and keeps the screen open with the
                // pickers as they are.
                if (!isTimeRangeValid())
                {
                    showMessage(R.string.pb_time_restrict);
                }
                else
                {
                    Intent data = new Intent();
                    // Seconds are fixed to 00 and 59 so the range covers whole minutes: 8:05 to
                    // 17:30 becomes "08:05:00-17:30:59". Locale.US keeps the digits ASCII.
                    String time = String.format(Locale.US, "%02d:%02d:00-%02d:%02d:59", startHour,
                            startMinute, endHour, endMinute);
                    data.putExtra("index", index);
                    data.putExtra("time", time);
                    setResult(RESULT_OK, data);
                    closeWithAnimation();
                }
            }
        });
    }
    
    private void loadTimes()
    {
        try
        {
            // The index is read before parsing, so it survives a malformed time. The seconds part
            // of each side is split off and ignored.
            index = getIntent().getIntExtra("index", 0);
            String time = getIntent().getStringExtra("time");
            String[] times = time.split("-");
            String[] timeStart = times[0].split(":");
            String[] timeEnd = times[1].split(":");
            
            startHour = Integer.valueOf(timeStart[0]);
            startMinute = Integer.valueOf(timeStart[1]);
            endHour = Integer.valueOf(timeEnd[0]);
            endMinute = Integer.valueOf(timeEnd[1]);
            
            startPicker.setCurrentHour(startHour);
            startPicker.setCurrentMinute(startMinute);
            endPicker.setCurrentHour(endHour);
            endPicker.setCurrentMinute(endMinute);
        }
        catch (Exception e)
        {
            // A null or malformed time lands here. The pickers keep what they showed, and some of
            // the four fields may already have been set.
            e.printStackTrace();
        }
    }
    
    private boolean isTimeRangeValid()
    {
        int subtractHour = endHour - startHour;
        int subtractMinute = endMinute - startMinute;
        
        // && binds tighter than ||, so the end must be strictly later. 08:30 to 08:45 passes on
        // minutes, 09:00 to 08:59 fails on hours, and equal times fail.
        return subtractHour > 0 || subtractHour == 0 && subtractMinute > 0;
    }
    
    private void closeWithAnimation()
    {
        finish();
        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setupWindow();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.date_setting);
        initViews();
        // Must follow initViews, which looks up the pickers this method fills.
        loadTimes();
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
}
