/*
 * Shows the app name and the installed versionName in the about layout. The title back image and
 * the Back key both leave through closeActivity, so either way the screen closes with the same
 * slide animation.
 */
package com.mm.android.direct.more;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.HonViewTouch.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;

/**
 * The app's name and version.
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener
{
  private void closeActivity()
  {
    finish();
    overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.about_layout);
    ImageView backView = (ImageView)findViewById(R.id.title_left_image);
    backView.setBackgroundResource(R.drawable.title_btn_back);
    backView.setOnClickListener(this);
    ((TextView)findViewById(R.id.title_center)).setText(R.string.help_title_about);
    ((TextView)findViewById(R.id.about_name)).setText(R.string.app_name);
    // Stays empty if the lookup fails, so the version line is still shown, with an empty value.
    String version = "";
    try
    {
      version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
    }
    catch (PackageManager.NameNotFoundException e)
    {
      e.printStackTrace();
    }
    ((TextView)findViewById(R.id.about_version)).setText(getString(R.string.about_version, version));
  }

  @Override
  public void onClick(View view)
  {
    // Only the back image registers this listener, so other ids never arrive here.
    if (view.getId() == R.id.title_left_image)
      closeActivity();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Back is consumed by returning true, so the default finish, which has no slide animation,
    // does not run.
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      closeActivity();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
}
