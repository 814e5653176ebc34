/*
 * Shows a web page in an in-app WebView, with the page address taken from the "URL" extra and the
 * title from a string resource id in the "title_center" extra. When the "type" extra is "privacy",
 * a bottom bar with two buttons is shown: confirm stores privacy acceptance through PageStateUtils
 * and closes the screen, while cancel ends every task of the app. The back image and the back key
 * both set RESULT_OK and close with a slide-back animation. onDestroy hides and destroys the
 * WebView.
 */
package com.mm.android.direct.more;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.direct.HonViewTouch.R;
import com.mm.android.direct.commonmodule.utils.PageStateUtils;
import com.mm.android.direct.commonmodule.widget.ScreenMetrics;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;

import java.util.List;

/**
 * 这个类可以通过加载网页，来达到显示隐私声明页面。
 */
public class WebViewActivity extends BaseActivity {

    /**
     * Created in onCreate and destroyed in onDestroy.
     */
    private WebView webView = null;

    /**
     * Made visible only when the "type" extra equals "privacy".
     */
    private LinearLayout bottomLayout;
    private Button cancelButton;
    private Button confirmButton;

    /**
     * Ends every task of this app, not just this screen. getAppTasks and AppTask need API 21;
     * below it the screens of this task are finished instead.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void finishAllAppTasks() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            finishAffinity();
            return;
        }
        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> appTaskLists = activityManager.getAppTasks();
        // Finishing and removing each task closes the whole app, so declining cannot return to an
        // earlier screen.
        for(ActivityManager.AppTask item : appTaskLists) {
            item.finishAndRemoveTask();
        }
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.mywebview);
        ScreenMetrics.init(this);
		/* 初始化标题栏 */
		ImageView backView = (ImageView) findViewById(R.id.title_left_image);
		backView.setBackgroundResource(R.drawable.title_btn_back);
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returns RESULT_OK with no data, the same result the back key gives.
				setResult(RESULT_OK, null);
				finish();
				overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
			}
		});

		// The caller must pass a string resource id here, because setText below treats this int as
		// a resource id.
		int titleCenter = getIntent().getIntExtra("title_center", 0);
		TextView txtTitleCenter = (TextView) findViewById(R.id.title_center);
		txtTitleCenter.setText(titleCenter);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        /**  定义 ‘取消’按钮 的点击事件 **/
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining stores nothing and closes every task of the app.
                finishAllAppTasks();
            }
        });

        /**  定义 ‘确认’按钮 的点击事件 **/
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acceptance is stored before the screen closes, and no result is set on this
                // path.
                PageStateUtils.setPrivacyAccepted(WebViewActivity.this, true);
                WebViewActivity.this.finish();
            }
        });

		webView = (WebView) findViewById(R.id.myWebView);
		// Every link is loaded in this same WebView instead of being handed to another app;
		// returning true tells the WebView the navigation was handled.
		webView.setWebViewClient(new WebViewClient() {

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

		});
		// The initial scale is a percentage scaled by screen density, e.g. a density of 2.0 gives
		// 190. ScreenMetrics.init above runs first so that the density has been read from this
		// screen.
		webView.setInitialScale((int) (95 * ScreenMetrics.density));
		WebSettings webSettings = webView.getSettings();
		webSettings.setBuiltInZoomControls(false);
		webSettings.setJavaScriptEnabled(true);
		// Allows file URLs to load; on API 16 and above, the next two calls stop pages loaded from
		// file URLs from reading other files or other origins.
		webSettings.setAllowFileAccess(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			webSettings.setAllowFileAccessFromFileURLs(false);
			webSettings.setAllowUniversalAccessFromFileURLs(false);
		}

		String url = getIntent().getStringExtra("URL");
		String type = getIntent().getStringExtra("type");
		/**隐私协议”按钮的显示控制（按钮显示在网页的底部）**/
		if (!TextUtils.isEmpty(type)) {
			if(type.equals("privacy")){
				bottomLayout.setVisibility(View.VISIBLE);
			}

		}
		
		// Loaded last so the client and settings above already apply to the first page.
		webView.loadUrl(url);

	}
	
	@Override
	protected void onDestroy() {
		// Hidden before destroy so the view is not drawn while it is being torn down.
		webView.setVisibility(View.GONE);
		webView.destroy();
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Consumes the back key and returns the same RESULT_OK as the back image.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK, null);
			finish();
			overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}
	
}
