/*
 * Handles the second step of local password protection: the user types a new password twice. On
 * confirm, AccountUtils checks the pair, and the password is then encrypted, stored in the
 * "dss_password" preferences, and the activity finishes with RESULT_OK. The title back button and
 * the Back key both end it with RESULT_CANCELED. PasswordSettingActivity reads that code to decide
 * whether to turn protection on.
 */
package com.mm.android.direct.more;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.HonViewTouch.R;
import com.mm.android.direct.commonmodule.utils.AccountUtils;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.config.crypto.ComponentManager;

public class PasswordConfirmActivity extends BaseActivity
  implements View.OnClickListener
{
  private Button confirmButton;
  private EditText confirmEdit;
  private EditText newPasswordEdit;

  /**
   * The back image doubles as the cancel control, and only the confirm button triggers saving.
   */
  private void initViews()
  {
    ImageView backView = (ImageView)findViewById(R.id.title_left_image);
    backView.setBackgroundResource(R.drawable.title_back_btn_s);
    backView.setOnClickListener(this);
    ((TextView)findViewById(R.id.title_center)).setText(R.string.local_cfg_pwd_protect);
    this.confirmButton = ((Button)findViewById(R.id.password_confirm));
    this.newPasswordEdit = ((EditText)findViewById(R.id.new_password_edit));
    this.confirmEdit = ((EditText)findViewById(R.id.password_confirm_edit));
    this.confirmButton.setOnClickListener(this);
  }

  /**
   * Validation works on trimmed text. A failing check shows a toast and leaves the screen open for
   * another try; too short and too long share one length-rule message.
   */
  private void savePassword()
  {
    int check = AccountUtils.validatePassword(this.newPasswordEdit.getText().toString().trim(), this.confirmEdit.getText().toString().trim());
    if (check == AccountUtils.PASSWORD_DIFFERENT)
    {
      showToastMessage(getResources().getString(R.string.common_msg_pwd_modify_dif_pwd));
    }
    else if (check == AccountUtils.PASSWORD_TOO_SHORT)
    {
      showToastMessage(getResources().getString(R.string.password_protect_rule_length));
    }
    else if (check == AccountUtils.PASSWORD_TOO_LONG)
    {
      showToastMessage(getResources().getString(R.string.password_protect_rule_length));
    }
    else
    {
      String encrypted;
      try
      {
        encrypted = ComponentManager.encrypt("YOUR_AES_KEY", this.confirmEdit.getText().toString());
      }
      catch (Exception e)
      {
        e.printStackTrace();
        encrypted = "";
      }
      if (encrypted != null)
      {
        // commit writes synchronously, so the setting screen, which reloads these preferences
        // while handling RESULT_OK, already sees the new value.
        SharedPreferences.Editor editor = getSharedPreferences("dss_password", MODE_PRIVATE).edit();
        editor.putString("password", encrypted);
        editor.putBoolean("isAes", true);
        editor.commit();
      }
      // Only this code makes PasswordSettingActivity switch protection on.
      setResult(RESULT_OK);
      finish();
      overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
    }
  }

  private void cancelAndFinish()
  {
    // The setting screen then reapplies its previous switch state.
    setResult(RESULT_CANCELED);
    finish();
    overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
  }

  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.title_left_image:
      cancelAndFinish();
      break;
    case R.id.password_confirm:
      savePassword();
      break;
    default:
      break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.pwd_setting_step2);
    initViews();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Back cancels in the same way as the title button.
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      cancelAndFinish();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
}
