/*
 * Shows a weekly detection schedule and leads the user into editing it. On creation it reads a
 * flat list of time strings from the launching intent. It groups them into seven per-day lists of
 * up to six parsed slots, keyed by the short weekday names, and hands that map to the DetectView.
 * The modify button opens DetectSettingActivity with the same list, sometimes only after a local
 * password stored in the "dss_password" preferences is checked or set. The edited list comes back
 * through onActivityResult and is parsed the same way. Back and the title back image both return
 * the list currently held to the caller.
 */
package com.mm.android.direct.gdmssphone;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.HonViewTouch.R;
import com.mm.android.direct.cctv.remoteconfig.model.TimePoint;
import com.mm.android.direct.cctv.remoteconfig.model.TimeSlot;
import com.mm.android.direct.commonmodule.utils.AccountUtils;
import com.mm.android.direct.commonmodule.utils.CommonUtils2;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.config.crypto.ComponentManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class DetectShowActivity
  extends BaseActivity
{
  private DetectView detectView;
  /**
   * Taken from the incoming intent; when true, the modify button checks the local password
   * settings before opening the editor.
   */
  private boolean isFromAlarmLocal = false;
  /**
   * Set once the password gate is active, and forwarded to the settings screen as its
   * "isFromAlarmLocal" extra.
   */
  private boolean passwordRequested = false;
  /**
   * Flat schedule: entry j*6+i is slot i of day j, so a full week needs at least 42 entries.
   */
  private ArrayList<String> timeList;
  /**
   * Insertion-ordered, so the view receives the days in the same order as the week_short array.
   */
  private LinkedHashMap<String, List<TimeSlot>> timesByDay;
  
  /**
   * Hands back the list as last loaded, which after an edit is the list the settings screen
   * returned; it is null if no list was ever received.
   */
  private void returnResult()
  {
    Intent intent = new Intent();
    intent.putStringArrayListExtra("time", this.timeList);
    setResult(RESULT_OK, intent);
    finish();
    overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
  }
  
  private void loadTimesFromIntent(Intent intent)
  {
    // The current value is the default, so a result intent without this extra keeps the earlier
    // setting.
    isFromAlarmLocal = intent.getBooleanExtra("isFromAlarmLocal", isFromAlarmLocal);
    timeList = intent.getStringArrayListExtra("time");
    // Without a list, neither the map nor the view is touched.
    if (timeList != null)
    {
      String[] weekNames = getResources().getStringArray(R.array.week_short);
      timesByDay = new LinkedHashMap<String, List<TimeSlot>>();
      // seven days, six time slots per day
      int j = 0;
      while (j < 7)
      {
        List<TimeSlot> slots = new ArrayList<TimeSlot>();
        int i = 0;
        while (i < 6)
        {
          // Example: the fourth slot (i=3) of the third day (j=2) is read from index 2*6+3 = 15.
          TimeSlot slot = parseTimeSlot(timeList.get(j * 6 + i));
          // Disabled entries parse to null and are dropped, so a day may hold fewer than six
          // slots.
          if (slot != null) {
            slots.add(slot);
          }
          i += 1;
        }
        timesByDay.put(weekNames[j], slots);
        j += 1;
      }
      detectView.setTimes(timesByDay);
    }
  }
  
  /**
   * Compares the encrypted form of the typed password with the stored value. On a match it opens
   * the editor and closes the dialog; on a mismatch it shows an error and leaves the dialog open
   * for another try.
   */
  private void verifyLocalPassword(final String storedPassword)
  {
    final PasswordDialog dialog = new PasswordDialog(this);
    dialog.setVerifyMode();
    dialog.setCanceledOnTouchOutside(false);
    dialog.setOnConfirmListener(new PasswordDialog.OnConfirmListener()
    {
      @Override
      public void onConfirm()
      {
        String password = dialog.getCurrentPassword();
        String encrypted = "";
        try
        {
          // The caller passes only a non-empty stored value, so a failed encryption leaves "" and
          // cannot match.
          encrypted = ComponentManager.encrypt("YOUR_ENCRYPTION_KEY", password);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        if (storedPassword.equals(encrypted))
        {
          openDetectSettings();
          dialog.dismiss();
        }
        else
        {
          showMessage(getResources().getString(R.string.login_psw_error));
        }
      }
      
      @Override
      public void onCancel() {}
    });
    dialog.show();
  }
  
  private void initTitleBar()
  {
    ((TextView)findViewById(R.id.title_center)).setText(R.string.remote_detect_time);
    ImageView titleImage = (ImageView)findViewById(R.id.title_left_image);
    titleImage.setBackgroundResource(R.drawable.title_btn_back);
    titleImage.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        returnResult();
      }
    });
    titleImage = (ImageView)findViewById(R.id.title_right_image);
    titleImage.setBackgroundResource(R.drawable.title_btn_modify);
    titleImage.setVisibility(View.VISIBLE);
    titleImage.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // The password gate applies only when the screen came from the alarm-local path and the
        // "isOpen" preference is 1.
        if (isFromAlarmLocal)
        {
          SharedPreferences preferences = getSharedPreferences("dss_password", MODE_PRIVATE);
          if (preferences.getInt("isOpen", 0) == 1)
          {
            // Set before either dialog, so the settings screen receives true whichever dialog
            // leads to it.
            passwordRequested = true;
            String storedPassword = preferences.getString("LocalPwd", null);
            if ((storedPassword != null) && (!storedPassword.isEmpty())) {
              verifyLocalPassword(storedPassword);
            } else {
              // No password stored yet, so the user must create one before editing.
              showSetPasswordDialog();
            }
          }
          else
          {
            openDetectSettings();
          }
        }
        else
        {
          openDetectSettings();
        }
      }
    });
    // loadTimesFromIntent writes to this view, so onCreate must call initTitleBar first.
    detectView = ((DetectView)findViewById(R.id.detect_view));
  }
  
  private void openDetectSettings()
  {
    Intent intent = new Intent();
    intent.setClass(this, DetectSettingActivity.class);
    intent.putStringArrayListExtra("time", timeList);
    // Sends whether the password gate was used, not the incoming alarm-local flag.
    intent.putExtra("isFromAlarmLocal", passwordRequested);
    // The request code is not checked on return; any OK result with data reloads the schedule.
    startActivityForResult(intent, 0);
    overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
  }
  
  // parses "1 hh:mm:ss-hh:mm:ss"; anything not starting with "1" yields null
  private TimeSlot parseTimeSlot(String entry)
  {
    String[] parts = entry.split(" ");
    TimeSlot slot = null;
    if (parts[0].equals("1"))
    {
      String[] range = parts[1].split("-");
      String[] start = range[0].split(":");
      String[] end = range[1].split(":");
      // Example: "1 08:30:00-17:45:00" gives start (8, 30, 0) and end (17, 45, 0); an enabled
      // entry missing any of these parts throws while parsing.
      TimePoint startPoint = new TimePoint(Integer.parseInt(start[0]), Integer.parseInt(start[1]), Integer.parseInt(start[2]));
      TimePoint endPoint = new TimePoint(Integer.parseInt(end[0]), Integer.parseInt(end[1]), Integer.parseInt(end[2]));
      slot = new TimeSlot(startPoint, endPoint);
    }
    return slot;
  }
  
  private void showSetPasswordDialog()
  {
    final PasswordDialog dialog = new PasswordDialog(this);
    dialog.setSetPasswordMode();
    dialog.setCanceledOnTouchOutside(false);
    dialog.setOnConfirmListener(new PasswordDialog.OnConfirmListener()
    {
      @Override
      public void onConfirm()
      {
        String newPassword = dialog.getNewPassword();
        // Both length errors show the same message, and any failed check keeps the dialog open.
        int result = AccountUtils.validatePassword(newPassword, dialog.getConfirmPassword());
        if (result == AccountUtils.PASSWORD_DIFFERENT)
        {
          showMessage(getResources().getString(R.string.common_msg_pwd_modify_dif_pwd));
        }
        else if (result == AccountUtils.PASSWORD_TOO_SHORT)
        {
          showMessage(getResources().getString(R.string.password_protect_rule_length));
        }
        else if (result == AccountUtils.PASSWORD_TOO_LONG)
        {
          showMessage(getResources().getString(R.string.password_protect_rule_length));
        }
        else
        {
          String encrypted;
          try
          {
            encrypted = ComponentManager.encrypt("YOUR_ENCRYPTION_KEY", newPassword);
          }
          catch (Exception e)
          {
            e.printStackTrace();
            encrypted = "";
          }
          if (encrypted != null)
          {
            // The new encrypted password is committed before the editor opens, so later visits use
            // verifyLocalPassword.
            SharedPreferences.Editor editor = getSharedPreferences("dss_password", MODE_PRIVATE).edit();
            editor.putString("LocalPwd", encrypted);
            editor.commit();
            openDetectSettings();
          }
          dialog.dismiss();
        }
      }
      
      @Override
      public void onCancel() {}
    });
    dialog.show();
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled edit, or one with no data, leaves the current schedule and view as they are.
    if ((resultCode != RESULT_OK) || (data == null)) {
      return;
    }
    loadTimesFromIntent(data);
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    CommonUtils2.initActivityWindow(this);
    setContentView(R.layout.detect_show);
    initTitleBar();
    // Runs after initTitleBar because it needs detectView.
    loadTimesFromIntent(getIntent());
  }
  
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Back returns the current list and finishes the screen before the event reaches the default
    // handling.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      returnResult();
    }
    return super.onKeyDown(keyCode, event);
  }
}
