package com.mm.android.direct.cctv.devicemanager;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.mm.android.direct.HonViewTouch.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.device.Device;
import com.mm.device.DeviceDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stored CCTV devices page of the device tabs (an activity, started by its intent): each
 * device with its address and channel count. The list is read again each time the page shows.
 */
public class DeviceManagerFragment extends BaseActivity
{
  private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
  private SimpleAdapter adapter;

  private void loadDevices()
  {
    this.rows.clear();
    for (Device device : DeviceDao.getInstance().getDevicesByType(0))
    {
      Map<String, String> row = new HashMap<String, String>();
      row.put("name", device.getDeviceName());
      row.put("info", getString(R.string.device_manager_info, device.getIp(), device.getPort(), device.getChannelCount()));
      this.rows.add(row);
    }
    this.adapter.notifyDataSetChanged();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.device_manager_page);
    this.adapter = new SimpleAdapter(this, this.rows, android.R.layout.simple_list_item_2,
        new String[] {"name", "info"}, new int[] {android.R.id.text1, android.R.id.text2});
    ((ListView)findViewById(R.id.device_list)).setAdapter(this.adapter);
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    loadDevices();
  }
}
