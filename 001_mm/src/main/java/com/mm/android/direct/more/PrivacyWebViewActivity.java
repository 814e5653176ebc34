/*
 * Displays the bundled privacy policy in a WebView with JavaScript and file access enabled. Accept
 * and decline buttons both end the activity: accept stores the acceptance through PageStateUtils,
 * while decline only sets a result.
 */
package com.mm.android.direct.more;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mm.android.direct.HonViewTouch.R;
import com.mm.android.direct.commonmodule.utils.PageStateUtils;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;

public class PrivacyWebViewActivity extends BaseActivity implements View.OnClickListener {

	private static String privacyUrl = "file:///android_asset/privacy/Privacy_Policy_Data_Protection_Guideline.htm";
	private View bottomLayout;

	private WebView webView;

	@Override
	public void onClick(View view) {
		// Accept records the "privacy" page state and leaves the default result. Decline returns
		// RESULT_OK. The caller tells them apart only by this code.
		switch (view.getId()) {
		default:
			return;
		case R.id.confirm:
			PageStateUtils.setPrivacyAccepted(this, true);
			finish();
			return;
		case R.id.cancel:
			setResult(RESULT_OK);
			finish();
			return;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacywebview);
		this.webView = ((WebView) findViewById(R.id.wbview));
		this.webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					String url) {
				// Loads each clicked link in this same WebView and returns true, so no other app
				// is asked to open it.
				view.loadUrl(url);
				return true;
			}
		});
		WebSettings settings = this.webView.getSettings();
		settings.setBuiltInZoomControls(false);
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		this.webView.loadUrl(privacyUrl);
		this.bottomLayout = findViewById(R.id.bottom_layout);
		findViewById(R.id.confirm).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.webView.setVisibility(View.GONE);
		// The WebView is hidden and released here, after the base class teardown, and is not used
		// again.
		this.webView.destroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes without setting a result or storing acceptance. The caller therefore gets
		// the default result code, the same one it gets after accept.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
