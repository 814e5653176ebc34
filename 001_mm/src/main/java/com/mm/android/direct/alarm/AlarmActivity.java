package com.mm.android.direct.alarm;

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

import java.util.ArrayList;
import java.util.List;

/**
 * The alarm module's hub: the alarm boxes. The "box_id" extra picks that box in the list.
 */
public class AlarmActivity extends BaseActivity {
	private ListView boxList;
	private List<Device> boxes = new ArrayList<Device>();

	private void loadBoxes() {
		boxes = DeviceDao.getInstance().queryDevicesByType(2);
		List<String> names = new ArrayList<String>();
		int current = -1;
		int boxId = getIntent().getIntExtra("box_id", -1);
		for (int i = 0; i < boxes.size(); i++) {
			names.add(boxes.get(i).getDeviceName());
			if (boxes.get(i).getId() == boxId) {
				current = i;
			}
		}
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
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadBoxes();
	}
}
