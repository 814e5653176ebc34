/*
 * Takes a DDNS user and password, queries the name-solution library off the main thread, and shows
 * the account's devices as two-line rows. login checks the input and starts LoginTask. The task's
 * reply returns to showDevices on the main thread, which refills the rows the adapter holds and
 * records the outcome in preferences.
 */
package com.mm.android.direct.cctv.devicemanager;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.mm.Component.NameSolution.INameSolution;
import com.mm.android.direct.HonViewTouch.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.net.device.DeviceLoginManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The DDNS page of the device tabs (an activity, started by its intent): signs in to the DDNS
 * service with a user and password and lists that account's devices. dss_config/ddnsLogined
 * tells whether the sign-in succeeded.
 */
public class DDNSManagerActivity extends BaseActivity
{
  /**
   * The adapter reads this list directly, so the list is cleared and refilled in place and never
   * replaced.
   */
  private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
  private SimpleAdapter adapter;
  private EditText userEdit;
  private EditText passwordEdit;

  private void login()
  {
    String user = this.userEdit.getText().toString().trim();
    // Only the user is trimmed, so spaces in a password are kept.
    String password = this.passwordEdit.getText().toString();
    if (user.length() == 0 || password.length() == 0)
    {
      showToast(R.string.ddns_input_empty);
      return;
    }
    new LoginTask().execute(user, password);
  }

  private void showDevices(String answer)
  {
    this.rows.clear();
    // Null means the service refused the login; a reply that is not a JSON array also counts as a
    // failure below.
    boolean logined = answer != null;
    if (logined)
    {
      try
      {
        JSONArray devices = new JSONArray(answer);
        for (int i = 0; i < devices.length(); i++)
        {
          JSONObject device = devices.getJSONObject(i);
          Map<String, String> row = new HashMap<String, String>();
          // optString returns an empty string for a missing key, so a device without a name still
          // gets a row.
          row.put("name", device.optString("name"));
          row.put("sn", device.optString("sn"));
          this.rows.add(row);
        }
      }
      catch (JSONException e)
      {
        e.printStackTrace();
        // A parse error turns the result into a failure, so the stored flag and the toast both
        // report it.
        logined = false;
      }
    }
    this.adapter.notifyDataSetChanged();
    // Written after every attempt, successful or not, so the flag reflects the latest sign-in.
    getSharedPreferences("dss_config", Context.MODE_PRIVATE).edit().putBoolean("ddnsLogined", logined).commit();
    if (!logined)
      showToast(R.string.ddns_login_failed);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ddns_manager);
    this.userEdit = (EditText)findViewById(R.id.ddns_user_edit);
    this.passwordEdit = (EditText)findViewById(R.id.ddns_password_edit);
    this.adapter = new SimpleAdapter(this, this.rows, android.R.layout.simple_list_item_2,
        new String[] {"name", "sn"}, new int[] {android.R.id.text1, android.R.id.text2});
    ((ListView)findViewById(R.id.ddns_device_list)).setAdapter(this.adapter);
    findViewById(R.id.ddns_login).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        login();
      }
    });
  }

  /**
   * Asks the DDNS service for the account's devices: a JSON array of {name, sn}, or null when the
   * service refuses the user and password.
   */
  private class LoginTask extends AsyncTask<String, Void, String>
  {
    @Override
    protected String doInBackground(String... params)
    {
      // Runs on the worker thread; params hold the user, then the password, in the order login
      // passes them.
      return INameSolution.instance().GetDeviceList(DeviceLoginManager.ddnsDomainMain, params[0], params[1]);
    }

    @Override
    protected void onPostExecute(String answer)
    {
      showDevices(answer);
    }
  }
}
