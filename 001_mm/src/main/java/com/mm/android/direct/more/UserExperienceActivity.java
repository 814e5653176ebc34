/*
 * Shows one setting as a tappable image whose selected state mirrors a stored boolean. onCreate
 * loads the stored value first, then builds the title bar and the check box, so the box opens
 * showing it. Each tap on the box flips the in-memory field, writes the new value to the
 * "dss_config" preferences and reselects the box. The back key and the title's back image both
 * close the screen with the same slide-back animation.
 */
package com.mm.android.direct.more;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.HonViewTouch.R;
import com.mm.android.direct.commonmodule.utils.PageStateUtils;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;

/**
 * 用户体验计划
 */
public class UserExperienceActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Found in initCheckBox, so setFlurryEnabled must not run before onCreate has finished.
	 */
	private ImageView checkBox;

	/**
	 * In-memory copy of the setting; a tap toggles from this field, so it must always match what
	 * the box shows.
	 */
	private boolean flurryEnabled = false;

	private void closeActivity() {
		finish();
		// Called right after finish so the exit uses these slide-back transitions instead of the
		// default ones.
		overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
	}

	private void setFlurryEnabled(boolean enabled) {

		SharedPreferences.Editor editor = getSharedPreferences("dss_config",
				Context.MODE_PRIVATE).edit();
		editor.putBoolean("flurryEnable", enabled);
		// commit writes to disk before returning; its success result is ignored.
		editor.commit();

		checkBox.setSelected(enabled);

		flurryEnabled = enabled;
	}

	/**
	 * 读取当前设置
	 */
	private void loadFlurrySetting() {

		flurryEnabled = PageStateUtils.readFlurryEnabled(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_experience_layout);

		// Must come before initCheckBox, which reads flurryEnabled to set the box's initial state.
		loadFlurrySetting();

		initTitleBar();

		initCheckBox();
	}

	/**
	 * 页面标题栏
	 */
	private void initTitleBar() {

		ImageView backView = (ImageView) findViewById(R.id.title_left_image);
		backView.setBackgroundResource(R.drawable.title_btn_back);
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(this);

		TextView txtTitleCenter = (TextView) findViewById(R.id.title_center);
		txtTitleCenter.setText(R.string.user_experience);
	}

	/**
	 * 复选按钮初始化
	 */
	private void initCheckBox() {

		checkBox = (ImageView) findViewById(R.id.user_experience_checkbox);
		checkBox.setOnClickListener(this);
		checkBox.setSelected(flurryEnabled);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			closeActivity();
			break;
		case R.id.user_experience_checkbox:
			// For example, with the field false a tap stores true, selects the box and sets the
			// field to true.
			setFlurryEnabled(!flurryEnabled);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// The back key is consumed here so the base class does not handle it as well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeActivity();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

}
