/*
 * Shows the app's guide in one of two modes, chosen by the "isCanCanle" extra. Without it
 * (first-run mode), a single page with a button and a countdown text is shown. A Timer posts a
 * tick every second to a main-thread Handler, and when the tick shows 00 or the button is pressed,
 * the guide is marked as seen in the "start_guide" preferences, the timer is stopped, MainActivity
 * is opened and this screen finishes. In that mode the back key is swallowed. With the extra set,
 * three new-feature images are paged through ViewPagerNewAdapter with no timer, and the back key
 * closes the screen.
 */
package com.mm.android.direct.more.guide;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mm.android.direct.HonViewTouch.R;
import com.mm.android.direct.gdmssphone.MainActivity;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 应用程序引导页
 */
public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	
	/**
	 * Used only in first-run mode; newPageAdapter is used only in help mode.
	 */
	private ViewPagerAdapter pageAdapter;
	private ViewPager viewPager;
	private List<View> pageViews;
	/** 布局显示 **/
	private ViewPagerNewAdapter newPageAdapter;
	/**
	 * The three images of help mode, shown in this order.
	 */
	private int[] guideImages;

	/** 控制页面是否是引导页，还是帮助页 **/
	private boolean canCancel;

	private TextView timeText;

	/**
	 * Shared by the timer thread, which sends and then decrements it, and the main thread, which
	 * resets it.
	 */
	private int countdown;

	private Timer timer;

	/**
	 * Created as a field of an activity built on the main thread, so handleMessage runs there and
	 * may update views.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Prefixing "0" gives two digits for single-digit values, e.g. 3 shows as "03".
				timeText.setText("0"+msg.arg1);
				// The tick's own value decides, not the counter that the timer thread changes: the
				// guide closes on the tick that shows 00. Resetting the counter makes a tick still
				// to come count from 4 rather than below 0.
				if(msg.arg1==0){
					countdown = 4;
					markGuideShown();
					finishGuide();
				}
				break;

			default:
				break;
			}
		}

	};

	private void readIntentExtras() {
		// A missing extra defaults to false, which means first-run mode.
		canCancel = getIntent().getBooleanExtra("isCanCanle", false);
		// Start value, so the countdown shows 04, 03, 02, 01 and then 00.
		countdown = 4;
	}

	/**
	 * 初始化页面引导
	 */
	private void initFirstGuidePage() {
		LayoutInflater inflater = LayoutInflater.from(this);
		pageViews = new ArrayList<View>();
		View view = inflater.inflate(R.layout.guide_new, null);
		pageViews.add(view);
		view.findViewById(R.id.gudie_btn).setOnClickListener(
				new GuideButtonListener());
		timeText = (TextView) view.findViewById(R.id.guide_time);

		viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
		pageAdapter = new ViewPagerAdapter(pageViews, this);
		viewPager.setAdapter(pageAdapter);
		// Every page-change callback below is empty.
		viewPager.setOnPageChangeListener(this);

	}

	private void startCountdown() {
		timer = new Timer();
		// First tick after 100 ms, then every 1000 ms: it sends 4 at 0.1 s, 3 at 1.1 s and so on,
		// down to 0 at 4.1 s, which ends the guide.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				// Read before the decrement, so the first message carries 4.
				message.arg1 = countdown;
				messageHandler.sendMessage(message);
				countdown--;
			}
		}, 100, 1000);
	}

	/**
	 * 新功能帮助页面
	 */
	private void initNewGuidePages() {

		guideImages = new int[] { R.drawable.newfeatures1,
				R.drawable.newfeatures2, R.drawable.newfeatures3 };

		viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
		newPageAdapter = new ViewPagerNewAdapter(guideImages,
				this);

		viewPager.setAdapter(newPageAdapter);
		viewPager.setOnPageChangeListener(this);

	}

	/**
	 * 完成引导过程以后，执行跳转到主页面
	 */
	private void finishGuide() {
		// Stops further ticks. The timer exists only in first-run mode, which is the only mode
		// that reaches this method.
		timer.cancel();
		if (canCancel) {
			exitGuide();
		} else {
			// First-run mode moves on to the main screen with the forward animation.
			startActivity(new Intent(this, MainActivity.class));
			overridePendingTransition(R.anim.activity_right, R.anim.activity_left);

			finish();
		}
	}

	private void exitGuide() {

		finish();
		overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
	}

	/**
	 * 向本地保存已经浏览过应用引导信息
	 */
	private void markGuideShown() {
		// Setting isFirstIn to false records the guide as seen; both the button and the end of the
		// countdown do this before finishGuide.
		SharedPreferences preferences = getSharedPreferences("start_guide",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// 存入数据
		editor.putBoolean("isFirstIn", false);
		// 提交修改
		editor.commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_layout);
		readIntentExtras();
		// Help mode pages through images and starts no timer.
		if (canCancel) {
			initNewGuidePages();

		} else {
			initFirstGuidePage();

			startCountdown();
		}

	}

	@Override
	protected void onDestroy() {
		// The timer is null in help mode.
		if(timer != null){
			timer.cancel();
		}

		super.onDestroy();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int pageIndex) {
	}

	private class GuideButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (canCancel) {
				exitGuide();
			} else {
				// The guide is marked as seen before moving on, the same order the countdown uses.
				markGuideShown();
				finishGuide();
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// In help mode the screen closes and the key is still passed to the base class; in
		// first-run mode the key is consumed, so the guide cannot be skipped with back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (canCancel) {
				exitGuide();
			} else {

				return true;
			}

		}

		return super.onKeyDown(keyCode, event);
	}
}
