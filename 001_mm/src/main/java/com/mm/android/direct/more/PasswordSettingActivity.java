/*
 * Controls local password protection with an on/off switch and a modify row, keeping state in the
 * "dss_password" preferences: the "password" value, and "isOpen" as 0 for off or 1 for on. A
 * switch tap with no stored password opens PasswordConfirmActivity (request 140). With a stored
 * password, it asks DialogActivity to verify the entry (request 142) before enabling, disabling or
 * changing. onActivityResult applies each outcome through switchState, which also persists isOpen.
 */
package com.mm.android.direct.more;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.direct.HonViewTouch.R;
import com.mm.Common.CommonUtils;
import com.mm.android.direct.commonmodule.widget.tableItem.TableItem;
import com.mm.android.direct.gdmssphone.DialogActivity;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;

public class PasswordSettingActivity extends BaseActivity
  implements View.OnClickListener
{
  private ImageView arrowView;
  private TableItem enableItem;
  private TableItem modifyItem;
  /**
   * Null when no password is stored, which sends the next switch tap to setup rather than
   * verification.
   */
  private String password;
  /**
   * 0 means protection is off; any other value means on.
   */
  private int openState = 0;

  private void initViews()
  {
    ImageView backView = (ImageView)findViewById(R.id.title_left_image);
    backView.setBackgroundResource(R.drawable.title_back_btn_s);
    backView.setOnClickListener(this);
    ((TextView)findViewById(R.id.title_center)).setText(R.string.local_cfg_pwd_protect);
    this.enableItem = ((TableItem)findViewById(R.id.pwd_enable_layout));
    this.modifyItem = ((TableItem)findViewById(R.id.pwd_modify_layout));
    this.enableItem.setTitleText(R.string.local_cfg_pwd_protect);
    this.modifyItem.setTitleText(R.string.remote_type_account_pwd_modify);
    this.enableItem.setContentBackgroundRes(R.drawable.table_first_item);
    this.modifyItem.setContentBackgroundRes(R.drawable.table_last_item);
    this.enableItem.setIconVisibility(View.GONE);
    this.modifyItem.setIconVisibility(View.GONE);
    this.enableItem.setArrowBackgroundRes(R.drawable.common_body_switch);
    // Resizes the row's arrow into a 46 by 29 dp switch with a 12 dp right margin, each converted
    // to pixels for this screen's density.
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.enableItem.getArrow().getLayoutParams();
    layoutParams.width = CommonUtils.dp2Px(getApplicationContext(), 46.0F);
    layoutParams.height = CommonUtils.dp2Px(getApplicationContext(), 29.0F);
    layoutParams.setMargins(0, 0, CommonUtils.dp2Px(getApplicationContext(), 12.0F), 0);
    this.enableItem.getArrow().setLayoutParams(layoutParams);
    this.arrowView = this.enableItem.getArrow();
    this.arrowView.setOnClickListener(this);
    // Draws the loaded state, so onCreate must call loadPasswordSettings first; otherwise
    // openState would still be 0, and switchState would write isOpen 0 and empty LocalPwd.
    switchState(this.openState);
    this.modifyItem.setOnClickListener(this);
  }

  private void loadPasswordSettings()
  {
    SharedPreferences sharedPreferences = getSharedPreferences("dss_password", MODE_PRIVATE);
    this.password = sharedPreferences.getString("password", null);
    this.openState = sharedPreferences.getInt("isOpen", 0);
  }

  private void goBack()
  {
    finish();
    overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
  }

  private void onArrowClicked()
  {
    // Reloads from preferences, so a password saved or removed by other screens is seen. With a
    // stored password and openState 0, verification runs with 101 (enable); with openState 1, it
    // runs with 102 (disable).
    loadPasswordSettings();
    if (this.password == null)
    {
      startPasswordSetup();
    }
    else
    {
      verifyPassword(this.openState == 0 ? 101 : 102);
    }
  }

  /**
   * Deletes only the stored password; isOpen and LocalPwd are left to switchState.
   */
  private void removePassword()
  {
    SharedPreferences.Editor editor = getSharedPreferences("dss_password", MODE_PRIVATE).edit();
    editor.remove("password");
    editor.commit();
  }

  private void saveOpenState(int state)
  {
    SharedPreferences.Editor editor = getSharedPreferences("dss_password", MODE_PRIVATE).edit();
    editor.putInt("isOpen", state);
    editor.commit();
  }

  private void startPasswordSetup()
  {
    Intent intent = new Intent();
    intent.setClass(this, PasswordConfirmActivity.class);
    startActivityForResult(intent, 140);
    overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
  }

  /**
   * This is the single place that syncs the switch, the modify row and the stored isOpen. Turning
   * protection off also empties "LocalPwd" and hides the modify row.
   */
  private void switchState(int state)
  {
    this.openState = state;
    this.arrowView.setSelected(this.openState != 0);
    if (this.openState == 0)
    {
      SharedPreferences.Editor editor = getSharedPreferences("dss_password", MODE_PRIVATE).edit();
      editor.putString("LocalPwd", "");
      editor.commit();
      this.enableItem.setContentBackgroundRes(R.color.colour_title_background_n);
      this.modifyItem.setVisibility(View.GONE);
    }
    else
    {
      this.enableItem.setContentBackgroundRes(R.color.colour_title_background_n);
      this.modifyItem.setVisibility(View.VISIBLE);
    }
    saveOpenState(this.openState);
  }

  // method 101: enable protection, 102: disable it, 103: change the password
  private void verifyPassword(int method)
  {
    Intent intent = new Intent();
    intent.putExtra("password", this.password);
    intent.putExtra("type", 1);
    intent.putExtra("method", method);
    // DialogActivity receives the stored password and the isAes flag, and the chosen method has to
    // come back in the result's "method" extra.
    intent.putExtra("isAes", true);
    intent.setClass(this, DialogActivity.class);
    startActivityForResult(intent, 142);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Request 140 is the password setup. On RESULT_OK, protection turns on and the password is
    // reloaded, so the next tap verifies instead of setting up. On any other code, the current
    // state is redrawn, putting the switch back where it was.
    if (requestCode == 140)
    {
      if (resultCode == RESULT_OK)
      {
        this.openState = 1;
        switchState(this.openState);
        saveOpenState(this.openState);
        loadPasswordSettings();
      }
      else
      {
        switchState(this.openState);
      }
    }
    else if ((requestCode == 142) && (resultCode == RESULT_OK))
    {
      // A missing "method" extra reads as 0 and matches no case, so nothing changes.
      switch (data.getIntExtra("method", 0))
      {
      case 101:
        switchState(1);
        break;
      case 102:
        switchState(0);
        // Switching off and then removing the password means the next tap finds no password and
        // goes straight to setup.
        removePassword();
        break;
      case 103:
        // For a change, verification is followed by the setup screen for the new password, whose
        // RESULT_OK turns protection on through request 140.
        startPasswordSetup();
        break;
      default:
        break;
      }
    }
  }

  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.device_arrow:
      onArrowClicked();
      break;
    case R.id.title_left_image:
      goBack();
      break;
    case R.id.pwd_modify_layout:
      verifyPassword(103);
      break;
    default:
      break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.pwd_setting_step1);
    loadPasswordSettings();
    initViews();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      goBack();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
}
