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
  private boolean isFromAlarmLocal = false;
  private boolean passwordRequested = false;
  private ArrayList<String> timeList;
  private LinkedHashMap<String, List<TimeSlot>> timesByDay;
  
  private void returnResult()
  {
    Intent localIntent = new Intent();
    localIntent.putStringArrayListExtra("time", this.timeList);
    setResult(RESULT_OK, localIntent);
    finish();
    overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
  }
  
  private void loadTimesFromIntent(Intent paramIntent)
  {
    isFromAlarmLocal = paramIntent.getBooleanExtra("isFromAlarmLocal", isFromAlarmLocal);
    timeList = paramIntent.getStringArrayListExtra("time");
    if (timeList != null)
    {
      String[] arrayOfString = getResources().getStringArray(R.array.week_short);
      timesByDay = new LinkedHashMap<String, List<TimeSlot>>();
      // seven days, six time slots per day
      int j = 0;
      while (j < 7)
      {
        List<TimeSlot> localArrayList = new ArrayList<TimeSlot>();
        int i = 0;
        while (i < 6)
        {
          TimeSlot localTimeSlot = parseTimeSlot(timeList.get(j * 6 + i));
          if (localTimeSlot != null) {
            localArrayList.add(localTimeSlot);
          }
          i += 1;
        }
        timesByDay.put(arrayOfString[j], localArrayList);
        j += 1;
      }
      detectView.setTimes(timesByDay);
    }
  }
  
  private void verifyLocalPassword(final String paramString)
  {
    final PasswordDialog localPasswordDialog = new PasswordDialog(this);
    localPasswordDialog.setVerifyMode();
    localPasswordDialog.setCanceledOnTouchOutside(false);
    localPasswordDialog.setOnConfirmListener(new PasswordDialog.OnConfirmListener()
    {
      @Override
      public void onConfirm()
      {
        String str = localPasswordDialog.getCurrentPassword();
        String localEncrypted = "";
        try
        {
          localEncrypted = ComponentManager.encrypt("YOUR_ENCRYPTION_KEY", str);
        }
        catch (Exception localException)
        {
          localException.printStackTrace();
        }
        if (paramString.equals(localEncrypted))
        {
          openDetectSettings();
          localPasswordDialog.dismiss();
        }
        else
        {
          showMessage(getResources().getString(R.string.login_psw_error));
        }
      }
      
      @Override
      public void onCancel() {}
    });
    localPasswordDialog.show();
  }
  
  private void initTitleBar()
  {
    ((TextView)findViewById(R.id.title_center)).setText(R.string.remote_detect_time);
    ImageView localImageView = (ImageView)findViewById(R.id.title_left_image);
    localImageView.setBackgroundResource(R.drawable.title_btn_back);
    localImageView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View paramAnonymousView)
      {
        returnResult();
      }
    });
    localImageView = (ImageView)findViewById(R.id.title_right_image);
    localImageView.setBackgroundResource(R.drawable.title_btn_modify);
    localImageView.setVisibility(View.VISIBLE);
    localImageView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View paramAnonymousView)
      {
        if (isFromAlarmLocal)
        {
          SharedPreferences localSharedPreferences = getSharedPreferences("dss_password", MODE_PRIVATE);
          if (localSharedPreferences.getInt("isOpen", 0) == 1)
          {
            passwordRequested = true;
            String localPassword = localSharedPreferences.getString("LocalPwd", null);
            if ((localPassword != null) && (!localPassword.isEmpty())) {
              verifyLocalPassword(localPassword);
            } else {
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
    detectView = ((DetectView)findViewById(R.id.detect_view));
  }
  
  private void openDetectSettings()
  {
    Intent localIntent = new Intent();
    localIntent.setClass(this, DetectSettingActivity.class);
    localIntent.putStringArrayListExtra("time", timeList);
    localIntent.putExtra("isFromAlarmLocal", passwordRequested);
    startActivityForResult(localIntent, 0);
    overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
  }
  
  // parses "1 hh:mm:ss-hh:mm:ss"; anything not starting with "1" yields null
  private TimeSlot parseTimeSlot(String paramString)
  {
    String[] arrayOfParts = paramString.split(" ");
    TimeSlot localObject = null;
    if (arrayOfParts[0].equals("1"))
    {
      String[] arrayOfString = arrayOfParts[1].split("-");
      String[] arrayOfStart = arrayOfString[0].split(":");
      String[] arrayOfEnd = arrayOfString[1].split(":");
      TimePoint localStartPoint = new TimePoint(Integer.parseInt(arrayOfStart[0]), Integer.parseInt(arrayOfStart[1]), Integer.parseInt(arrayOfStart[2]));
      TimePoint localTimePoint = new TimePoint(Integer.parseInt(arrayOfEnd[0]), Integer.parseInt(arrayOfEnd[1]), Integer.parseInt(arrayOfEnd[2]));
      localObject = new TimeSlot(localStartPoint, localTimePoint);
    }
    return localObject;
  }
  
  private void showSetPasswordDialog()
  {
    final PasswordDialog localPasswordDialog = new PasswordDialog(this);
    localPasswordDialog.setSetPasswordMode();
    localPasswordDialog.setCanceledOnTouchOutside(false);
    localPasswordDialog.setOnConfirmListener(new PasswordDialog.OnConfirmListener()
    {
      @Override
      public void onConfirm()
      {
        String str2 = localPasswordDialog.getNewPassword();
        int i = AccountUtils.validatePassword(str2, localPasswordDialog.getConfirmPassword());
        if (i == AccountUtils.PASSWORD_DIFFERENT)
        {
          showMessage(getResources().getString(R.string.common_msg_pwd_modify_dif_pwd));
        }
        else if (i == AccountUtils.PASSWORD_TOO_SHORT)
        {
          showMessage(getResources().getString(R.string.password_protect_rule_length));
        }
        else if (i == AccountUtils.PASSWORD_TOO_LONG)
        {
          showMessage(getResources().getString(R.string.password_protect_rule_length));
        }
        else
        {
          String localObject;
          try
          {
            localObject = ComponentManager.encrypt("YOUR_ENCRYPTION_KEY", str2);
          }
          catch (Exception localException)
          {
            localException.printStackTrace();
            localObject = "";
          }
          if (localObject != null)
          {
            SharedPreferences.Editor localEditor = getSharedPreferences("dss_password", MODE_PRIVATE).edit();
            localEditor.putString("LocalPwd", localObject);
            localEditor.commit();
            openDetectSettings();
          }
          localPasswordDialog.dismiss();
        }
      }
      
      @Override
      public void onCancel() {}
    });
    localPasswordDialog.show();
  }
  
  @Override
  protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    super.onActivityResult(paramInt1, paramInt2, paramIntent);
    if ((paramInt2 != RESULT_OK) || (paramIntent == null)) {
      return;
    }
    loadTimesFromIntent(paramIntent);
  }
  
  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    CommonUtils2.initActivityWindow(this);
    setContentView(R.layout.detect_show);
    initTitleBar();
    loadTimesFromIntent(getIntent());
  }
  
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
  }
  
  @Override
  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    if (paramInt == KeyEvent.KEYCODE_BACK) {
      returnResult();
    }
    return super.onKeyDown(paramInt, paramKeyEvent);
  }
}
