package com.mm.android.direct.gdmssphone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mm.android.direct.commonmodule.utils.PageStateUtils;
import com.mm.android.direct.more.PrivacyWebViewActivity;
import com.mm.android.direct.more.guide.GuideActivity;

/**
 * The launcher. Until the privacy policy is accepted it shows the policy first; then the first-run
 * guide, which goes on to MainActivity itself, until the guide has been seen; later starts go
 * straight to MainActivity.
 */
public class SplashActivity extends Activity {
	private static final int REQUEST_PRIVACY = 1;

	private void goOn() {
		Intent intent = new Intent();
		if (getSharedPreferences("start_guide", MODE_PRIVATE).getBoolean("isFirstIn", true)) {
			intent.setClass(this, GuideActivity.class);
			intent.putExtra("isCanCanle", false);
		} else {
			intent.setClass(this, MainActivity.class);
		}
		startActivity(intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Goes on only once the policy was accepted; a decline (RESULT_OK) or Back ends the app.
		if (requestCode == REQUEST_PRIVACY) {
			if (!PageStateUtils.isPrivacyAccepted(this)) {
				finish();
			} else {
				goOn();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (PageStateUtils.isPrivacyAccepted(this)) {
			goOn();
		} else {
			startActivityForResult(new Intent(this, PrivacyWebViewActivity.class), REQUEST_PRIVACY);
		}
	}
}
