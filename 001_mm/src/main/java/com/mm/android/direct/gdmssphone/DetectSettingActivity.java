/*
 * Edits a weekly detection schedule of seven days with six periods each, showing one day at a time
 * and returning the whole schedule on save. The schedule arrives and leaves as a flat list of 42
 * "flag time" strings in day-major order. loadSettings fills the grid, and showDay copies one day
 * into the six rows. Picking a day, choosing days to copy to, and editing a period's time each
 * open another screen, which reports back through onActivityResult under request code 100, 101 or
 * 102. When the screen is opened from the local alarm flow, an extra row lets the user change the
 * locally stored password.
 */
package com.mm.android.direct.gdmssphone;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.direct.HonViewTouch.R;
import com.mm.android.direct.commonmodule.utils.AccountUtils;
import com.mm.android.direct.commonmodule.utils.CommonUtils2;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.config.crypto.ComponentManager;

import java.util.ArrayList;

public class DetectSettingActivity extends BaseActivity
{
    // one detection period: enabled flag ("1"/"0") and its time range
    private class DaySlot
    {
        public String enabled;
        public String time;
        
        /**
         * These defaults mark a slot off with no time. The slots actually held in schedule are
         * built by loadSettings, which overwrites both fields.
         */
        public DaySlot()
        {
            enabled = "0";
            time = null;
        }
    }
    
    /**
     * Indexed [day][period]. Day order matches weekNames and the flat list, where day i, period j
     * sits at i * 6 + j.
     */
    private DaySlot[][] schedule = new DaySlot[7][6];
    private String[] weekNames;
    /**
     * The day whose periods the six rows show. The rows hold its edits until saveSettings writes
     * them back.
     */
    private int selectedDay;
    /**
     * Days chosen through the copy chooser; saveSettings copies the shown day onto each of them.
     * Null means no copying.
     */
    private ArrayList<Integer> usefulDays;
    /**
     * Taken from the isFromAlarmLocal extra; it decides whether the password row is shown.
     */
    private boolean fromAlarm;
    
    private View dateLayout;
    private TextView dateText;
    
    private View copyLayout;
    private TextView copyText;
    
    /**
     * Row views for the six periods; index i in each array is period i.
     */
    private View[] layouts = new View[6];
    private TextView[] timeTexts = new TextView[6];
    private TextView[] labelTexts = new TextView[6];
    private ImageView[] switches = new ImageView[6];
    private RelativeLayout modifyLayout;
    
    private void closeWithAnimation()
    {
        finish();
        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
    }
    
    /**
     * Parallel id tables: entry i of each belongs to row i, and initViews looks all four up in one
     * loop.
     */
    private static final int[] detectLayoutIds = new int[] {
        R.id.detect_time1_layout, R.id.detect_time2_layout, R.id.detect_time3_layout,
        R.id.detect_time4_layout, R.id.detect_time5_layout, R.id.detect_time6_layout
    };
    
    private static final int[] detectTimeIds = new int[] {
        R.id.detect_time1, R.id.detect_time2, R.id.detect_time3, R.id.detect_time4, R.id.detect_time5, R.id.detect_time6
    };
    
    private static final int[] detectTextIds = new int[] {
        R.id.detect_time1_text, R.id.detect_time2_text, R.id.detect_time3_text, R.id.detect_time4_text, R.id.detect_time5_text, R.id.detect_time6_text
    };
    
    private static final int[] detectCheckIds = new int[] {
        R.id.detect_time1_check, R.id.detect_time2_check, R.id.detect_time3_check, R.id.detect_time4_check, R.id.detect_time5_check, R.id.detect_time6_check
    };
    
    /**
     * Only writes views. schedule changes only in saveSettings, so showing another day replaces
     * the rows' unsaved edits.
     */
    private void showDay(int week)
    {
        dateText.setText(weekNames[week]);
        DaySlot[] day = schedule[week];
        
        for (int i = 0; i < 6; i++)
        {
            setSwitchState(switches[i], day[i].enabled);
            timeTexts[i].setText(day[i].time);
        }
    }
    
    /**
     * Sends the current day as a one-item list with type 1. The chosen day comes back under
     * "channelNum" for request 100.
     */
    private void openWeekdayChooser(int selectedDay)
    {
        Intent intent = new Intent();
        intent.setClass(this, WeekdayChooseActivity.class);
        ArrayList<Integer> selectedDays = new ArrayList<Integer>();
        selectedDays.add(selectedDay);
        intent.putIntegerArrayListExtra("usefulDays", selectedDays);
        intent.putExtra("type", 1);
        startActivityForResult(intent, 100);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }
    
    /**
     * Sends type 3 with the current day as index. The days to copy to come back as "usefulDays"
     * for request 101.
     */
    private void openCopyChooser(int selectedDay)
    {
        Intent intent = new Intent();
        intent.setClass(this, WeekdayChooseActivity.class);
        intent.putExtra("index", selectedDay);
        intent.putExtra("type", 3);
        startActivityForResult(intent, 101);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    /**
     * DateSettingActivity echoes index back for request 102, so the edited time lands in the same
     * row.
     */
    private void openTimeSetting(int index, String time)
    {
        Intent intent = new Intent();
        intent.setClass(this, DateSettingActivity.class);
        intent.putExtra("index", index);
        intent.putExtra("time", time);
        startActivityForResult(intent, 102);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }
    
    /**
     * The tag string is the state that saveSettings reads; the selected flag only drives the drawn
     * look. showDay sets a tag before any click is possible.
     */
    private void toggleSwitch(ImageView sw)
    {
        if (sw.getTag().equals("off"))
        {
            sw.setTag("on");
            sw.setSelected(true);
        }
        else
        {
            sw.setTag("off");
            sw.setSelected(false);
        }
    }
    
    private void setSwitchState(ImageView sw, String state)
    {
        // Any value other than "1" counts as off.
        if (state.equals("1"))
        {
            sw.setTag("on");
            sw.setSelected(true);
        }
        else
        {
            sw.setTag("off");
            sw.setSelected(false);
        }
    }
    
    /**
     * storedPassword is the stored encrypted local password. The typed current password is
     * encrypted the same way and compared with it, and only on a match is the new password stored.
     */
    private void verifyPassword(final String storedPassword)
    {
        final PasswordDialog dialog = new PasswordDialog(this);
        dialog.setChangePasswordMode();
        // Touches outside the dialog do not cancel it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnConfirmListener(new PasswordDialog.OnConfirmListener()
        {
            @Override
            public void onConfirm()
            {
                String curPwd = dialog.getCurrentPassword();
                String newPwd = dialog.getNewPassword();
                String confirmPwd = dialog.getConfirmPassword();
                StringBuffer tip = new StringBuffer();

                // Checks only the new and confirm fields. Any result other than the three handled
                // below goes on to compare the current password.
                int ret = AccountUtils.validatePassword(newPwd, confirmPwd);

                if (ret == AccountUtils.PASSWORD_DIFFERENT)
                {
                    tip.append(getResources().getString(
                            R.string.common_msg_pwd_modify_dif_pwd));
                    showMessageText(tip.toString());
                }
                else if (ret == AccountUtils.PASSWORD_TOO_SHORT)
                {
                    tip.append(getResources().getString(
                            R.string.password_protect_rule_length));
                    showMessageText(tip.toString());
                }
                else if (ret == AccountUtils.PASSWORD_TOO_LONG)
                {
                    tip.append(getResources().getString(
                            R.string.password_protect_rule_length));
                    showMessageText(tip.toString());
                }
                else
                {
                    // The caller never passes an empty storedPassword, so if encryption throws,
                    // encryptedCurrent stays "" and the comparison fails.
                    String encryptedCurrent = "";
                    try
                    {
                        encryptedCurrent = ComponentManager.encrypt("YOUR_ENCRYPTION_KEY", curPwd);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    if (storedPassword.equals(encryptedCurrent))
                    {
                        String newKey = "";
                        try
                        {
                            newKey = ComponentManager.encrypt("YOUR_ENCRYPTION_KEY", newPwd);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        
                        if (newKey != null)
                        {
                            // Uses the same file and key that the modify row reads, so the next
                            // change must match this new value.
                            final SharedPreferences preferences = getSharedPreferences("dss_password", MODE_PRIVATE);
                            android.content.SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("LocalPwd", newKey);
                            editor.commit();
                        }
                        // Closes only after a match. On any error above, the dialog stays open
                        // with its message.
                        dialog.dismiss();
                    }
                    else
                    {
                        tip.append(getResources().getString(R.string.login_psw_error));
                        showMessageText(tip.toString());
                    }
                }
            }

            @Override
            public void onCancel()
            {
            }
        });
        dialog.show();
    }
    
    private void initViews()
    {
        Intent intent = getIntent();
        // Read here so the password row can be shown or hidden below.
        fromAlarm = intent.getBooleanExtra("isFromAlarmLocal", false);
        
        TextView title = (TextView) findViewById(R.id.title_center);
        title.setText(R.string.remote_detect_time);

        ImageView back = (ImageView) findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_btn_back);
        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                closeWithAnimation();
            }
        });
        
        ImageView confirm = (ImageView) findViewById(R.id.title_right_image);
        confirm.setBackgroundResource(R.drawable.title_save_btn);
        confirm.setVisibility(View.VISIBLE);
        confirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                saveSettings();
            }
        });
        
        dateText = (TextView) findViewById(R.id.detect_date);
        dateLayout = findViewById(R.id.detect_date_layout);
        dateLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The listener reads selectedDay at click time, so it follows later day choices.
                openWeekdayChooser(selectedDay);
            }
        });
        
        copyText = (TextView) findViewById(R.id.detect_copy);
        copyLayout = findViewById(R.id.detect_copy_layout);
        copyLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openCopyChooser(selectedDay);
            }
        });
        
        for (int i = 0; i < 6; i++)
        {
            layouts[i] = findViewById(detectLayoutIds[i]);
            timeTexts[i] = (TextView) findViewById(detectTimeIds[i]);
            labelTexts[i] = (TextView) findViewById(detectTextIds[i]);
            switches[i] = (ImageView) findViewById(detectCheckIds[i]);
            switches[i].setOnClickListener(new View.OnClickListener()
            {                
                @Override
                public void onClick(View v)
                {
                    toggleSwitch((ImageView) v);
                }
            });
            // Appends the 1-based row number to the label text from the layout, so row 0 reads as
            // that text plus " 1".
            labelTexts[i].setText(labelTexts[i].getText() + " " + (i+1));
            // Final copy of i for the listener, which runs after the loop has ended.
            final int position = i;
            layouts[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row's current text, possibly unsaved, seeds the time-picker screen.
                    String time = timeTexts[position].getText().toString();
                    openTimeSetting(position, time);
                }
            });
        }
        
        modifyLayout = (RelativeLayout) findViewById(R.id.modify_layout);
        if (fromAlarm) {
			modifyLayout.setVisibility(View.VISIBLE);
		} else {
			modifyLayout.setVisibility(View.GONE);
		}
		modifyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final SharedPreferences preferences = 
						getSharedPreferences("dss_password", MODE_PRIVATE);
				String storedPassword = preferences.getString("LocalPwd", null);
				// Without a stored password there is nothing to check, so the tap does nothing.
				if (null == storedPassword || storedPassword.isEmpty()) {
					return;
				}
				verifyPassword(storedPassword);
			}
		});
    }
    
    /**
     * Expects at least 42 entries in day-major order, each a flag and a time split on single
     * spaces. "1 08:00:00-17:59:59" gives enabled "1" and that time. A null list leaves schedule
     * unchanged.
     */
    private void loadSettings(ArrayList<String> settings)
    {
        if (settings != null)
        {
            for (int i = 0; i < 7; i++)
            {
                for (int j = 0; j < 6; j++)
                {
                    String setting = settings.get(i * 6 + j);

                    DaySlot slot = new DaySlot();
                    String[] data = setting.split(" ");
                    slot.enabled = data[0];
                    slot.time = data[1];
                    schedule[i][j] = slot;
                }
            }
        }
    }
    
    private void initData()
    {
        loadSettings(getIntent().getStringArrayListExtra("time"));

        // weekNames must be loaded before showDay, which reads it for the date label.
        weekNames = getResources().getStringArray(R.array.week_short);
        selectedDay = 0;
        showDay(selectedDay);
    }
    
    private void saveSettings()
    {
        // First copies the rows into the shown day, turning each switch tag into "1" or "0".
        DaySlot[] day = schedule[selectedDay];
        
        for (int i = 0; i < 6; i++)
        {
            if (switches[i].getTag().equals("on"))
                day[i].enabled = "1";
            else
                day[i].enabled = "0";
            day[i].time = timeTexts[i].getText().toString();
        }
        
        if (usefulDays != null)
        {
            for (Integer usefulDay : usefulDays)
            {
                // The shown day is skipped, since it already holds the rows' values.
                if (usefulDay != selectedDay)
                {
                    DaySlot[] daySetting = schedule[usefulDay];
                    for (int i = 0; i < 6; i++)
                    {
                        // Values are copied field by field, so the days share strings but not
                        // DaySlot objects.
                        daySetting[i].enabled = day[i].enabled;
                        daySetting[i].time = day[i].time;
                    }
                }
            }
        }
        
        // Flattened in the same order loadSettings reads, so day 2, period 3 lands at index 15.
        ArrayList<String> times = new ArrayList<String>();
        for (int i = 0; i < 7; i++)
        {
            for (int j = 0; j < 6; j++)
            {
                DaySlot slot = schedule[i][j];
                String time = slot.enabled + " " + slot.time;
                times.add(time);
            }
        }
        
        Intent data = new Intent();
        data.putStringArrayListExtra("time", times);
        // The caller gets the whole week, not only the changed days.
        setResult(RESULT_OK, data);
        closeWithAnimation();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null)
        {
            switch (requestCode)
            {
            case 100:
                // A new day drops the copy targets and their label, which were chosen while the
                // previous day was shown, and redraws the rows.
                selectedDay = data.getIntExtra("channelNum", 0);
                dateText.setText(weekNames[selectedDay]);
                copyText.setText("");
                usefulDays = null;
                showDay(selectedDay);
                break;
            case 101:
                // Replaces any earlier choice. The label lists the short day names, each followed
                // by a space.
                usefulDays = data.getIntegerArrayListExtra("usefulDays");
                StringBuffer buf = new StringBuffer();
                for (Integer usefulDay : usefulDays)
                    buf.append(weekNames[usefulDay] + " ");
                copyText.setText(buf.toString());
                break;
            case 102:
                int index = data.getIntExtra("index", 0);
                String time = data.getStringExtra("time");
                // Setting a time also switches that period on. The case falls through to default,
                // which only breaks.
                timeTexts[index].setText(time);
                setSwitchState(switches[index], "1");
            default:
                break;
            }
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setupWindow();
        setContentView(R.layout.detect_setting);
        
        // initViews must run first, since the showDay call in initData writes into the views it
        // finds.
        initViews();
        initData();
    }
    
    private void setupWindow() {
		CommonUtils2.initActivityWindow(this);
	}
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
        	// Leaves without setting a result, unlike the save button, so the caller receives no
        	// schedule.
        	closeWithAnimation();
		}
		return super.onKeyDown(keyCode, event);
	}
}
