package com.mm.android.direct.gdmssphone;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.direct.HonViewTouch.R;
import com.mm.android.direct.cctv.push.DevicePushActivity;
import com.mm.android.direct.cctv.push.PushMessageActivity;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.direct.more.MoreFragment;

/**
 * The CCTV module's hub: a bar with one entry per screen of the module, the chosen screen above
 * it. A tab is an entry's index in the bar. More is shown first.
 */
public class CCTVMainActivity extends BaseActivity implements View.OnClickListener {
	public static CCTVMainActivity instance;
	private ViewGroup tabBar;
	/** The state each screen last reported for its entry, by tab. */
	private int[] tabStates;

	private void showScreen(Fragment fragment) {
		getFragmentManager().beginTransaction().replace(R.id.cctv_content, fragment).commit();
	}

	@Override
	public void onClick(View v) {
		// The device tabs are a screen of their own, opened over the hub; the bar keeps its entry.
		if (v.getId() == R.id.cctv_tab_device) {
			startActivity(new Intent(this, DeviceTabActivity.class));
			return;
		}
		for (int i = 0; i < tabBar.getChildCount(); i++) {
			tabBar.getChildAt(i).setSelected(tabBar.getChildAt(i) == v);
		}
		switch (v.getId()) {
		case R.id.cctv_tab_more:
			showScreen(new MoreFragment());
			break;
		case R.id.cctv_tab_push_message:
			startActivity(new Intent(this, PushMessageActivity.class));
			break;
		case R.id.cctv_tab_push_config:
			startActivity(new Intent(this, DevicePushActivity.class));
			break;
		}
	}

	/**
	 * A screen of the module reports that it is shown: its entry is marked.
	 */
	public void setTabState(int tab, int state) {
		tabStates[tab] = state;
		for (int i = 0; i < tabBar.getChildCount(); i++) {
			tabBar.getChildAt(i).setSelected(i == tab);
		}
	}

	public void refreshState(int tab, int state) {
		tabStates[tab] = state;
	}

	/**
	 * While a screen shows a popup, the entries do not switch screens.
	 */
	public void onPopupShown() {
		for (int i = 0; i < tabBar.getChildCount(); i++) {
			tabBar.getChildAt(i).setEnabled(false);
		}
	}

	public void onPopupDismissed() {
		for (int i = 0; i < tabBar.getChildCount(); i++) {
			tabBar.getChildAt(i).setEnabled(true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cctv_main);
		instance = this;
		tabBar = (ViewGroup) findViewById(R.id.cctv_tabs);
		tabStates = new int[tabBar.getChildCount()];
		for (int i = 0; i < tabBar.getChildCount(); i++) {
			tabBar.getChildAt(i).setOnClickListener(this);
		}
		onClick(findViewById(R.id.cctv_tab_more));
		// A push launch that the main screen forwards opens the push messages at its event.
		if (getIntent().getBooleanExtra("type", false)) {
			Intent push = new Intent(this, PushMessageActivity.class).putExtras(getIntent());
			startActivity(push.putExtra("isPushEvent", true).putExtra("isGoToPushTab", true));
		}
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
