/*
 * Lists the stored alarm boxes in a single-choice list and sends taps to the box editor. loadBoxes
 * is the only place the list is built; onResume and the in-app change broadcast both call it, so
 * the list follows edits made on other screens. The boxes field and the adapter rows share
 * positions, and the item click relies on that to find the tapped box.
 */
package com.mm.android.direct.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.HonViewTouch.R;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxDetailActivity;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxHelper;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.device.Device;
import com.mm.device.DeviceDao;

import java.util.ArrayList;
import java.util.List;

/**
 * The alarm module's hub: the alarm boxes. The "box_id" extra picks that box in the list; a box
 * opens AlarmBoxDetailActivity to edit it, the add button opens it to add one by the form. The list
 * reloads whenever a box changes.
 */
public class AlarmActivity extends BaseActivity {
	private ListView boxList;
	/**
	 * Replaced on each load; a row's position in the list is its index here.
	 */
	private List<Device> boxes = new ArrayList<Device>();
	/**
	 * Registered in onCreate and unregistered in onDestroy, so reloads arrive for as long as the
	 * activity exists, even while it is paused.
	 */
	private final BroadcastReceiver changeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadBoxes();
		}
	};

	private void loadBoxes() {
		// Type 2 selects the alarm boxes, and the query result replaces the whole list.
		boxes = DeviceDao.getInstance().queryDevicesByType(2);
		List<String> names = new ArrayList<String>();
		// Stays -1 when no box matches, as with no "box_id" extra (default -1) or a removed box;
		// nothing is then checked.
		int current = -1;
		int boxId = getIntent().getIntExtra("box_id", -1);
		for (int i = 0; i < boxes.size(); i++) {
			names.add(boxes.get(i).getDeviceName());
			if (boxes.get(i).getId() == boxId) {
				current = i;
			}
		}
		// A new adapter drops the previous check, so the check is set again below.
		boxList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, names));
		if (current != -1) {
			boxList.setItemChecked(current, true);
			boxList.setSelection(current);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_layout);
		((TextView) findViewById(R.id.title_center)).setText(R.string.alarm_title);
		ImageView back = (ImageView) findViewById(R.id.title_left_image);
		back.setBackgroundResource(R.drawable.title_btn_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		boxList = (ListView) findViewById(R.id.alarm_box_list);
		boxList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		boxList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Device box = boxes.get(position);
				Intent intent = new Intent(AlarmActivity.this, AlarmBoxDetailActivity.class);
				// Action 0 means edit. The extras carry the box's stored values, with its serial
				// in the ip field.
				intent.putExtra("action", 0);
				intent.putExtra("id", box.getId());
				intent.putExtra("name", box.getDeviceName());
				intent.putExtra("sn", box.getIp());
				intent.putExtra("type", box.getDeviceType());
				startActivity(intent);
			}
		});
		findViewById(R.id.alarm_box_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AlarmActivity.this, AlarmBoxDetailActivity.class);
				// Action 1 means add; type 0 is passed because no box exists yet.
				intent.putExtra("action", 1);
				intent.putExtra("type", 0);
				startActivity(intent);
			}
		});
		// The receiver is not exported, so only broadcasts from this app reach it, such as the
		// package-bound one from notifyDeviceChanged.
		registerReceiver(changeReceiver, new IntentFilter(AlarmBoxHelper.ACTION_DEVICE_CHANGED), RECEIVER_NOT_EXPORTED);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(changeReceiver);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadBoxes();
	}
}
