package com.mm.android.direct.gdmssphone;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.mm.android.direct.HonViewTouch.R;
import com.mm.android.direct.commonmodule.utils.CommonUtils2;
import com.mm.config.crypto.ComponentManager;
import com.mm.device.AlarmChannelDao;
import com.mm.device.DeviceGroup;
import com.mm.device.GroupDao;
import com.mm.net.device.DeviceLoginManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class DialogActivity
  extends Activity
{
  private Handler handler = new Handler();
  private InputMethodManager inputMethod;
  private EditText nameEdit;
  
  // creates a new group; a channel id of -1 means no channel is attached
  private void saveDevice(String paramString, int paramInt)
  {
    DeviceGroup localDeviceGroup = new DeviceGroup();
    localDeviceGroup.setName(paramString);
    if (paramInt == -1)
    {
      GroupDao.getInstance().insert(localDeviceGroup);
    }
    else
    {
      List<Integer> localList = new ArrayList<Integer>();
      localList.add(Integer.valueOf(paramInt));
      GroupDao.getInstance().insertWithChannels(localDeviceGroup, localList);
    }
  }
  
  private boolean saveChannelName(int paramInt1, int paramInt2)
  {
    String str = nameEdit.getText().toString().trim();
    boolean bool;
    if (!checkChannelName(str, paramInt1, paramInt2))
    {
      bool = false;
    }
    else
    {
      AlarmChannelDao.getInstance().renameChannel(str, paramInt1, paramInt2);
      bool = true;
    }
    return bool;
  }
  
  private boolean checkChannelName(String paramString, int paramInt1, int paramInt2)
  {
    boolean bool = false;
    if ((paramString != null) && (paramString.length() != 0))
    {
      if (!CommonUtils2.isValidName(paramString)) {
        nameEdit.setError(getString(R.string.common_name_invalid));
      } else if (!AlarmChannelDao.getInstance().isChannelNameUnused(paramInt1, paramString)) {
        nameEdit.setError(getString(R.string.common_name_exist));
      } else {
        bool = true;
      }
    }
    else
    {
      nameEdit.setError(getString(R.string.common_name_null));
    }
    return bool;
  }
  
  private boolean checkGroupName(String paramString1, String paramString2)
  {
    boolean bool = false;
    if ((paramString2 != null) && (paramString2.length() != 0))
    {
      if (!CommonUtils2.isValidName(paramString2)) {
        nameEdit.setError(getString(R.string.common_name_invalid));
      } else if ((!paramString2.equals(paramString1)) && (!GroupDao.getInstance().isNameAvailable(paramString2))) {
        nameEdit.setError(getString(R.string.common_name_exist));
      } else {
        bool = true;
      }
    }
    else
    {
      nameEdit.setError(getString(R.string.common_name_null));
    }
    return bool;
  }
  
  private void renameGroup(String paramString1, String paramString2)
  {
    DeviceGroup localDeviceGroup = GroupDao.getInstance().findByName(paramString1);
    if (localDeviceGroup != null)
    {
      localDeviceGroup.setName(paramString2);
      GroupDao.getInstance().update(localDeviceGroup);
    }
  }
  
  private boolean isEmapNameUnused(String paramString)
  {
    SQLiteDatabase localDatabase = openOrCreateDatabase("devicechannel.db", MODE_PRIVATE, null);
    Cursor localCursor = localDatabase.query("emap", new String[] { "id" }, "name = ?", new String[] { paramString }, null, null, null);
    boolean bool = localCursor.getCount() <= 0;
    localCursor.close();
    if ((localDatabase != null) && (localDatabase.isOpen())) {
      localDatabase.close();
    }
    return bool;
  }
  
  private static String stripSpecialChars(String paramString)
    throws PatternSyntaxException
  {
    return Pattern.compile("[`~!@#$%^&*+=|{}':;',\\[\\]<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]").matcher(paramString).replaceAll("");
  }
  
  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.group_name);
    final int i = getIntent().getIntExtra("type", 0);
    nameEdit = ((EditText)findViewById(R.id.groupname_edit));
    inputMethod = ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE));
    Button localButton1 = (Button)findViewById(R.id.group_confirm);
    Button localButton2 = (Button)findViewById(R.id.group_cancel);
    if ((i == 5) || (i == 6))
    {
      // 5 creates a group, 6 renames an existing one
      setTitle(getString(R.string.common_name_input));
      final String localGroupName = getIntent().getStringExtra("groupName");
      final int j = getIntent().getIntExtra("channel_id", -1);
      nameEdit.setText(localGroupName);
      nameEdit.addTextChangedListener(new TextWatcher()
      {
        private int count = 0;
        private int position = 0;
        
        @Override
        public void afterTextChanged(Editable paramAnonymousEditable) {}
        
        @Override
        public void beforeTextChanged(CharSequence paramAnonymousCharSequence, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3) {}
        
        @Override
        public void onTextChanged(CharSequence paramAnonymousCharSequence, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3)
        {
          position = (paramAnonymousInt2 + paramAnonymousInt3);
          String localText = nameEdit.getText().toString();
          String str = DialogActivity.stripSpecialChars(localText);
          if (!localText.equals(str))
          {
            nameEdit.setText(str);
            Toast.makeText(DialogActivity.this, R.string.common_msg_illeagl_unicode, Toast.LENGTH_LONG).show();
            nameEdit.setSelection(nameEdit.length());
          }
          position = nameEdit.length();
        }
      });
      localButton1.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          final String str = nameEdit.getText().toString().trim();
          if (checkGroupName(localGroupName, str))
          {
            if (i == 5) {
              saveDevice(str, j);
            } else {
              renameGroup(localGroupName, str);
            }
            inputMethod.hideSoftInputFromWindow(paramAnonymousView.getWindowToken(), 0);
            handler.postDelayed(new Runnable()
            {
              @Override
              public void run()
              {
                Intent localIntent = new Intent();
                localIntent.putExtra("groupName", str);
                setResult(RESULT_OK, localIntent);
                finish();
              }
            }, 200L);
          }
        }
      });
      localButton2.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          inputMethod.hideSoftInputFromWindow(paramAnonymousView.getWindowToken(), 0);
          handler.postDelayed(new Runnable()
          {
            @Override
            public void run()
            {
              setResult(RESULT_CANCELED);
              finish();
            }
          }, 200L);
        }
      });
    }
    else if (i == 1)
    {
      setFinishOnTouchOutside(false);
      nameEdit.setVisibility(View.GONE);
      final EditText localEditText = (EditText)findViewById(R.id.enter_password_edit);
      localEditText.setVisibility(View.VISIBLE);
      setTitle(getString(R.string.RC_account_enter_password));
      final String localPassword = getIntent().getStringExtra("password");
      getIntent().getBooleanExtra("isAes", false);
      if (getIntent().getBooleanExtra("flag", false)) {
        MyApplication.getInstance().dialogActivity = this;
      }
      localButton1.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          String localInput = localEditText.getText().toString();
          if ((localInput != null) && (!localInput.isEmpty()))
          {
            String str1 = "";
            String str2 = "";
            try
            {
              str1 = ComponentManager.decrypt("YOUR_AES_KEY", localPassword);
            }
            catch (Exception localException1)
            {
              localException1.printStackTrace();
            }
            try
            {
              str2 = ComponentManager.decryptLegacy("YOUR_AES_KEY", localPassword);
            }
            catch (Exception localException2)
            {
              localException2.printStackTrace();
            }
            String str3 = localPassword;
            boolean bool = ((str1 == null) || (str1.isEmpty())) && ((str2 == null) || (str2.isEmpty()));
            // accept either decoded form, or the stored value as-is when it cannot be decoded
            if ((localInput != null) && ((localInput.equals(str1)) || (localInput.equals(str2)) || ((bool) && (localInput.equals(str3)))))
            {
              hideSoftKeyboard();
              setResult(RESULT_OK, getIntent());
              finish();
            }
            else
            {
              localEditText.setError(getString(R.string.login_psw_error));
            }
          }
          else
          {
            localEditText.setError(getString(R.string.login_psw_error));
            localEditText.requestFocus();
          }
        }
      });
      localButton2.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          inputMethod.hideSoftInputFromWindow(paramAnonymousView.getWindowToken(), 0);
          setResult(RESULT_CANCELED);
          finish();
          if (getIntent().getBooleanExtra("flag", false))
          {
            DeviceLoginManager.getInstance().logoutAll();
            MyApplication.getInstance().finishAllActivities();
            System.exit(0);
          }
        }
      });
    }
    else if (i == 2)
    {
      setTitle(R.string.common_name_input);
      final int j = getIntent().getIntExtra("deviceId", 0);
      final int m = getIntent().getIntExtra("channel_id", 0);
      localButton1.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          if (saveChannelName(j, m))
          {
            inputMethod.hideSoftInputFromWindow(paramAnonymousView.getWindowToken(), 0);
            handler.postDelayed(new Runnable()
            {
              @Override
              public void run()
              {
                setResult(RESULT_OK);
                finish();
              }
            }, 200L);
          }
        }
      });
      localButton2.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          inputMethod.hideSoftInputFromWindow(paramAnonymousView.getWindowToken(), 0);
          handler.postDelayed(new Runnable()
          {
            @Override
            public void run()
            {
              setResult(RESULT_CANCELED);
              finish();
            }
          }, 200L);
        }
      });
    }
    else if (i == 3)
    {
      setTitle(getString(R.string.common_name_input));
      final String localName = getIntent().getStringExtra("name");
      if (localName != null) {
        nameEdit.setText(localName);
      }
      nameEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
      nameEdit.addTextChangedListener(new TextWatcher()
      {
        private int count = 0;
        private int position = 0;
        
        @Override
        public void afterTextChanged(Editable paramAnonymousEditable) {}
        
        @Override
        public void beforeTextChanged(CharSequence paramAnonymousCharSequence, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3) {}
        
        @Override
        public void onTextChanged(CharSequence paramAnonymousCharSequence, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3)
        {
          position = (paramAnonymousInt2 + paramAnonymousInt3);
          String localText = nameEdit.getText().toString();
          String str = DialogActivity.stripSpecialChars(localText);
          if (!localText.equals(str))
          {
            nameEdit.setText(str);
            Toast.makeText(DialogActivity.this, R.string.common_msg_illeagl_unicode, Toast.LENGTH_LONG).show();
            nameEdit.setSelection(nameEdit.length());
          }
          position = nameEdit.length();
        }
      });
      localButton1.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          final String str = nameEdit.getText().toString().trim();
          if ((str != null) && (str.length() != 0))
          {
            if ((!str.equals(localName)) && (!isEmapNameUnused(str)))
            {
              nameEdit.setError(getString(R.string.common_name_exist));
            }
            else
            {
              inputMethod.hideSoftInputFromWindow(paramAnonymousView.getWindowToken(), 0);
              handler.postDelayed(new Runnable()
              {
                @Override
                public void run()
                {
                  Intent localIntent = new Intent();
                  localIntent.putExtra("emapName", str);
                  setResult(RESULT_OK, localIntent);
                  finish();
                }
              }, 200L);
            }
          }
          else
          {
            nameEdit.setError(getString(R.string.common_name_null));
          }
        }
      });
      localButton2.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          inputMethod.hideSoftInputFromWindow(paramAnonymousView.getWindowToken(), 0);
          handler.postDelayed(new Runnable()
          {
            @Override
            public void run()
            {
              setResult(RESULT_CANCELED);
              finish();
            }
          }, 200L);
        }
      });
    }
    else if (i == 4)
    {
      setTitle(getString(R.string.preview_preset_point_input));
      nameEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
      localButton1.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          int j;
          try
          {
            j = Integer.parseInt(nameEdit.getText().toString().trim());
          }
          catch (Exception localException)
          {
            nameEdit.setError(getString(R.string.preview_preset_point_range));
            return;
          }
          if ((j >= 1) && (j <= 127))
          {
            inputMethod.hideSoftInputFromWindow(paramAnonymousView.getWindowToken(), 0);
            Intent localIntent = new Intent();
            localIntent.putExtra("point", j);
            setResult(RESULT_OK, localIntent);
            finish();
          }
          else
          {
            nameEdit.setError(getString(R.string.preview_preset_point_range));
          }
        }
      });
      localButton2.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          inputMethod.hideSoftInputFromWindow(paramAnonymousView.getWindowToken(), 0);
          setResult(RESULT_CANCELED);
          finish();
        }
      });
    }
    String localText = nameEdit.getText().toString();
    nameEdit.setSelection(localText.length());
  }
  
  @Override
  public void onBackPressed()
  {
    // the password prompt takes Back as its Cancel
    if (getIntent().getIntExtra("type", 0) == 1) {
      findViewById(R.id.group_cancel).performClick();
    } else {
      super.onBackPressed();
    }
  }
  
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
  }
  
  public void hideSoftKeyboard()
  {
    InputMethodManager localInputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
    if ((localInputMethodManager.isActive()) || (getCurrentFocus() != null)) {
      localInputMethodManager.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);
    }
  }
}
