/*
 * Lists the door stations as text rows, one per device of type 1, each built from the device name,
 * its event count and every alarm time recorded for it. onCreate only wires the title bar and
 * finds the list; loadDoors fills it on each onResume, so events that EventMessageManager stored
 * while the screen was away appear on return.
 */
package com.mm.android.direct.door;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.HonViewTouch.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.device.Device;
import com.mm.device.DeviceDao;
import com.mm.device.Message;
import com.mm.device.MessageDao;

import java.util.ArrayList;
import java.util.List;

/**
 * The door module's hub: the door stations, each with the push events recorded for it, newest
 * first.
 */
public class DoorActivity extends BaseActivity {
	private ListView doorList;

	private void loadDoors() {
		List<String> rows = new ArrayList<String>();
		// Type 1 marks a door station, the same test EventMessageManager applies before it stores
		// an event.
		for (Device device : DeviceDao.getInstance().queryDevicesByType(1)) {
			StringBuilder row = new StringBuilder(device.getDeviceName());
			// The door station's serial number is kept in its ip column.
			List<Message> messages = MessageDao.getInstance().getMessagesBySn(device.getIp());
			// door_event_count gets the number of messages as its format argument, so a station
			// with 3 events shows that string for 3 in parentheses after its name.
			row.append(" (").append(getString(R.string.door_event_count, messages.size())).append(")");
			for (Message message : messages) {
				// Each alarm time goes on its own line under the name, in the order
				// getMessagesBySn returns them.
				row.append("\n").append(message.getAlarmTime());
			}
			rows.add(row.toString());
		}
		doorList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.door_layout);
		((TextView) findViewById(R.id.title_center)).setText(R.string.door_title);
		ImageView back = (ImageView) findViewById(R.id.title_left_image);
		back.setBackgroundResource(R.drawable.title_btn_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Must be set here, because onResume, which always follows onCreate, uses it at once.
		doorList = (ListView) findViewById(R.id.door_list);
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadDoors();
	}
}
