/*
 * Serves several small input prompts from one layout, chosen by the "type" extra. Type 5 creates a
 * device group, 6 renames one, 1 checks a stored password, 2 renames an alarm channel, 3 names an
 * e-map and 4 takes a preset point. Each branch wires the shared confirm and cancel buttons,
 * checks the input, writes through a DAO or the database where needed, and reports the outcome
 * with setResult. Several branches hide the keyboard and then finish 200 ms later through the
 * shared handler. Any other type shows the layout with no button actions.
 */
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
  /**
   * Posts the delayed result-and-finish steps for the name prompts.
   */
  private Handler handler = new Handler();
  private InputMethodManager inputMethod;
  /**
   * Shared name field; the password prompt hides it, but the end of onCreate still reads it.
   */
  private EditText nameEdit;
  
  // creates a new group; a channel id of -1 means no channel is attached
  private void createGroup(String name, int channelId)
  {
    DeviceGroup group = new DeviceGroup();
    group.setName(name);
    if (channelId == -1)
    {
      GroupDao.getInstance().insert(group);
    }
    else
    {
      List<Integer> channelIds = new ArrayList<Integer>();
      channelIds.add(channelId);
      // The new group is inserted together with this single channel.
      GroupDao.getInstance().insertWithChannels(group, channelIds);
    }
  }
  
  /**
   * Trims the field, then renames the channel only if checkChannelName passes; on false the error
   * is already shown on the field.
   */
  private boolean saveChannelName(int deviceId, int channelId)
  {
    String name = nameEdit.getText().toString().trim();
    boolean saved;
    if (!checkChannelName(name, deviceId, channelId))
    {
      saved = false;
    }
    else
    {
      AlarmChannelDao.getInstance().renameChannel(name, deviceId, channelId);
      saved = true;
    }
    return saved;
  }
  
  /**
   * Checks in order: empty, invalid characters, then a name already used on the same device. The
   * first failure sets its message and stops the remaining checks.
   */
  private boolean checkChannelName(String name, int deviceId, int channelId)
  {
    boolean valid = false;
    if ((name != null) && (name.length() != 0))
    {
      if (!CommonUtils2.isValidName(name)) {
        nameEdit.setError(getString(R.string.common_name_invalid));
      } else if (!AlarmChannelDao.getInstance().isChannelNameUnused(deviceId, name)) {
        nameEdit.setError(getString(R.string.common_name_exist));
      } else {
        valid = true;
      }
    }
    else
    {
      nameEdit.setError(getString(R.string.common_name_null));
    }
    return valid;
  }
  
  private boolean checkGroupName(String oldName, String newName)
  {
    boolean valid = false;
    if ((newName != null) && (newName.length() != 0))
    {
      if (!CommonUtils2.isValidName(newName)) {
        nameEdit.setError(getString(R.string.common_name_invalid));
      } else if ((!newName.equals(oldName)) && (!GroupDao.getInstance().isNameAvailable(newName))) {
        nameEdit.setError(getString(R.string.common_name_exist));
      } else {
        valid = true;
      }
    }
    else
    {
      nameEdit.setError(getString(R.string.common_name_null));
    }
    return valid;
  }
  
  private void renameGroup(String oldName, String newName)
  {
    // If no group has the old name, nothing is written.
    DeviceGroup group = GroupDao.getInstance().findByName(oldName);
    if (group != null)
    {
      group.setName(newName);
      GroupDao.getInstance().update(group);
    }
  }
  
  /**
   * Counts rows in the app-private "emap" table that have this name, binding the name as a query
   * argument; true means none.
   */
  private boolean isEmapNameUnused(String name)
  {
    SQLiteDatabase database = openOrCreateDatabase("devicechannel.db", MODE_PRIVATE, null);
    Cursor cursor = database.query("emap", new String[] { "id" }, "name = ?", new String[] { name }, null, null, null);
    boolean unused = cursor.getCount() <= 0;
    cursor.close();
    if ((database != null) && (database.isOpen())) {
      database.close();
    }
    return unused;
  }
  
  private static String stripSpecialChars(String text)
    throws PatternSyntaxException
  {
    // Removes every character in the class, covering ASCII and full-width punctuation. Example:
    // "cam#1!" becomes "cam1".
    return Pattern.compile("[`~!@#$%^&*+=|{}':;',\\[\\]<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]").matcher(text).replaceAll("");
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.group_name);
    // Defaults to 0, which matches no branch.
    final int type = getIntent().getIntExtra("type", 0);
    nameEdit = ((EditText)findViewById(R.id.groupname_edit));
    inputMethod = ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE));
    Button confirmButton = (Button)findViewById(R.id.group_confirm);
    Button cancelButton = (Button)findViewById(R.id.group_cancel);
    if ((type == 5) || (type == 6))
    {
      // 5 creates a group, 6 renames an existing one
      setTitle(getString(R.string.common_name_input));
      // Used to fill the field, as the old name when renaming, and as the name exempt from the
      // uniqueness check.
      final String groupName = getIntent().getStringExtra("groupName");
      // Missing extra gives -1, so createGroup inserts the group without a channel.
      final int channelId = getIntent().getIntExtra("channel_id", -1);
      nameEdit.setText(groupName);
      nameEdit.addTextChangedListener(new TextWatcher()
      {
        private int count = 0;
        private int position = 0;
        
        @Override
        public void afterTextChanged(Editable s) {}
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
          position = (before + count);
          String text = nameEdit.getText().toString();
          String stripped = DialogActivity.stripSpecialChars(text);
          // Rewrites only when something was removed; setText fires this watcher again, but the
          // second pass finds nothing to strip and stops.
          if (!text.equals(stripped))
          {
            nameEdit.setText(stripped);
            Toast.makeText(DialogActivity.this, R.string.common_msg_illeagl_unicode, Toast.LENGTH_LONG).show();
            // Rewriting the text moves the cursor, so it is put back at the end.
            nameEdit.setSelection(nameEdit.length());
          }
          position = nameEdit.length();
        }
      });
      confirmButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          final String name = nameEdit.getText().toString().trim();
          if (checkGroupName(groupName, name))
          {
            if (type == 5) {
              // Type 5 creates a group; type 6 renames the one called groupName.
              createGroup(name, channelId);
            } else {
              renameGroup(groupName, name);
            }
            inputMethod.hideSoftInputFromWindow(v.getWindowToken(), 0);
            handler.postDelayed(new Runnable()
            {
              @Override
              public void run()
              {
                Intent data = new Intent();
                // The caller receives the trimmed name that was saved.
                data.putExtra("groupName", name);
                setResult(RESULT_OK, data);
                finish();
              }
            }, 200L);
          }
        }
      });
      cancelButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          inputMethod.hideSoftInputFromWindow(v.getWindowToken(), 0);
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
    else if (type == 1)
    {
      // The password prompt does not close on an outside tap.
      setFinishOnTouchOutside(false);
      nameEdit.setVisibility(View.GONE);
      final EditText passwordEdit = (EditText)findViewById(R.id.enter_password_edit);
      passwordEdit.setVisibility(View.VISIBLE);
      setTitle(getString(R.string.RC_account_enter_password));
      final String storedPassword = getIntent().getStringExtra("password");
      getIntent().getBooleanExtra("isAes", false);
      // With "flag" set, the application keeps a reference to this dialog.
      if (getIntent().getBooleanExtra("flag", false)) {
        MyApplication.getInstance().dialogActivity = this;
      }
      confirmButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          String input = passwordEdit.getText().toString();
          if ((input != null) && (!input.isEmpty()))
          {
            String decrypted = "";
            String legacyDecrypted = "";
            try
            {
              // Both decoding forms are tried; each failure leaves its result as "".
              decrypted = ComponentManager.decrypt("YOUR_AES_KEY", storedPassword);
            }
            catch (Exception e)
            {
              e.printStackTrace();
            }
            try
            {
              legacyDecrypted = ComponentManager.decryptLegacy("YOUR_AES_KEY", storedPassword);
            }
            catch (Exception e)
            {
              e.printStackTrace();
            }
            // True only when neither form produced text; then the stored value itself is compared
            // with the input.
            boolean undecodable = ((decrypted == null) || (decrypted.isEmpty())) && ((legacyDecrypted == null) || (legacyDecrypted.isEmpty()));
            // accept either decoded form, or the stored value as-is when it cannot be decoded
            if ((input != null) && ((input.equals(decrypted)) || (input.equals(legacyDecrypted)) || ((undecodable) && (input.equals(storedPassword)))))
            {
              hideSoftKeyboard();
              // Returns the launching intent, so the caller gets its own extras back.
              setResult(RESULT_OK, getIntent());
              finish();
            }
            else
            {
              // A wrong password keeps the dialog open with an error on the field.
              passwordEdit.setError(getString(R.string.login_psw_error));
            }
          }
          else
          {
            passwordEdit.setError(getString(R.string.login_psw_error));
            passwordEdit.requestFocus();
          }
        }
      });
      cancelButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          inputMethod.hideSoftInputFromWindow(v.getWindowToken(), 0);
          setResult(RESULT_CANCELED);
          finish();
          // With "flag" set, cancelling also logs out every device, closes all activities and ends
          // the process.
          if (getIntent().getBooleanExtra("flag", false))
          {
            DeviceLoginManager.getInstance().logoutAll();
            MyApplication.getInstance().finishAllActivities();
            System.exit(0);
          }
        }
      });
    }
    else if (type == 2)
    {
      setTitle(R.string.common_name_input);
      // Both ids default to 0 when the extras are missing.
      final int deviceId = getIntent().getIntExtra("deviceId", 0);
      final int channelId = getIntent().getIntExtra("channel_id", 0);
      confirmButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          if (saveChannelName(deviceId, channelId))
          {
            inputMethod.hideSoftInputFromWindow(v.getWindowToken(), 0);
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
      cancelButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          inputMethod.hideSoftInputFromWindow(v.getWindowToken(), 0);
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
    else if (type == 3)
    {
      setTitle(getString(R.string.common_name_input));
      final String currentName = getIntent().getStringExtra("name");
      if (currentName != null) {
        nameEdit.setText(currentName);
      }
      // Caps the e-map name at 20 characters as it is typed.
      nameEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
      nameEdit.addTextChangedListener(new TextWatcher()
      {
        private int count = 0;
        private int position = 0;
        
        @Override
        public void afterTextChanged(Editable s) {}
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
          position = (before + count);
          String text = nameEdit.getText().toString();
          String stripped = DialogActivity.stripSpecialChars(text);
          if (!text.equals(stripped))
          {
            nameEdit.setText(stripped);
            Toast.makeText(DialogActivity.this, R.string.common_msg_illeagl_unicode, Toast.LENGTH_LONG).show();
            nameEdit.setSelection(nameEdit.length());
          }
          position = nameEdit.length();
        }
      });
      confirmButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          final String name = nameEdit.getText().toString().trim();
          if ((name != null) && (name.length() != 0))
          {
            // An unchanged name skips the database lookup, so it is accepted.
            if ((!name.equals(currentName)) && (!isEmapNameUnused(name)))
            {
              nameEdit.setError(getString(R.string.common_name_exist));
            }
            else
            {
              inputMethod.hideSoftInputFromWindow(v.getWindowToken(), 0);
              handler.postDelayed(new Runnable()
              {
                @Override
                public void run()
                {
                  Intent data = new Intent();
                  // The name goes back to the caller and is not stored here.
                  data.putExtra("emapName", name);
                  setResult(RESULT_OK, data);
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
      cancelButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          inputMethod.hideSoftInputFromWindow(v.getWindowToken(), 0);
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
    else if (type == 4)
    {
      setTitle(getString(R.string.preview_preset_point_input));
      // Shows a numeric keyboard.
      nameEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
      confirmButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          int point;
          try
          {
            // Empty or non-numeric text fails to parse and shows the same range error as an
            // out-of-range number.
            point = Integer.parseInt(nameEdit.getText().toString().trim());
          }
          catch (Exception e)
          {
            nameEdit.setError(getString(R.string.preview_preset_point_range));
            return;
          }
          // Only presets 1 to 127 pass; for example "0" or "128" parses but is rejected.
          if ((point >= 1) && (point <= 127))
          {
            inputMethod.hideSoftInputFromWindow(v.getWindowToken(), 0);
            Intent data = new Intent();
            data.putExtra("point", point);
            setResult(RESULT_OK, data);
            finish();
          }
          else
          {
            nameEdit.setError(getString(R.string.preview_preset_point_range));
          }
        }
      });
      cancelButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          inputMethod.hideSoftInputFromWindow(v.getWindowToken(), 0);
          setResult(RESULT_CANCELED);
          finish();
        }
      });
    }
    String text = nameEdit.getText().toString();
    // Runs for every type and puts the cursor after any pre-filled text.
    nameEdit.setSelection(text.length());
  }
  
  @Override
  public void onBackPressed()
  {
    // the password prompt takes Back as its Cancel
    if (getIntent().getIntExtra("type", 0) == 1) {
      // Runs the same cancel handler, including the logout and exit path when "flag" is set.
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
  
  /**
   * Hides the keyboard using the content view's window token, so no focused view is needed; it is
   * called after a correct password.
   */
  public void hideSoftKeyboard()
  {
    InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
    if ((inputMethodManager.isActive()) || (getCurrentFocus() != null)) {
      inputMethodManager.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);
    }
  }
}
