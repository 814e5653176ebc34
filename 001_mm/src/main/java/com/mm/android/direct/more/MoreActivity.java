/*
 * Shows the "more" menu as a full activity. Six table rows and the title back button all report to
 * one onClick, which switches on the view ID. Depending on the row, it opens password protection,
 * help, about or feedback, starts a QR scan for a password reset, or clears stored country
 * policies after a confirmation dialog. The reset runs as a chain: onClick starts the scanner with
 * request code 124, onActivityResult hands the returned intent to handleCaptureResult, that method
 * shows a progress dialog and starts a ResetPasswordTask, and onResetResult later closes the
 * dialog and reports the outcome.
 */
package com.mm.android.direct.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.Component.NameSolution.INameSolution;
import com.mm.android.direct.HonViewTouch.R;
import com.mm.android.direct.cctv.devicemanager.CaptureActivity;
import com.mm.android.direct.commonmodule.widget.tableItem.TableItem;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.cloud.account.reset.ResetPasswordTask;
import com.mm.device.DevicePolicy;
import com.mm.device.DeviceStrategyDao;

import java.util.List;
import java.util.Locale;

public class MoreActivity extends BaseActivity implements View.OnClickListener, ResetPasswordTask.OnResetResultListener
{
  /**
   * Points to the most recently created instance; onCreate assigns it and nothing in this class
   * clears it.
   */
  public static MoreActivity instance = null;
  private TableItem aboutItem;
  private TableItem clearCountryItem;
  private TableItem feedbackItem;
  private TableItem helpItem;
  private TableItem passwordConfigItem;
  private TableItem resetPwdItem;

  /**
   * The progress dialog is shown before the task starts, so onResetResult, the task's callback on
   * this activity, has a dialog to dismiss when the request ends.
   */
  private void handleCaptureResult(Intent intent)
  {
    showProgressDialog(R.string.common_msg_wait, false);
    // The scanned text arrives in the "result" extra and is handed to the task as it is.
    String result = intent.getStringExtra("result");
    new ResetPasswordTask(this, result.toString(), "EasyViewerPlus").execute(new String[0]);
  }

  /**
   * Must run after setContentView, since every lookup here reads the inflated layout; each row
   * gets its icon, its title and this activity as click listener.
   */
  private void initViews()
  {
    ((TextView)findViewById(R.id.title_center)).setText(R.string.fun_more);
    ((ImageView)findViewById(R.id.title_left_image)).setOnClickListener(this);
    this.resetPwdItem = ((TableItem)findViewById(R.id.more_reset_pwd));
    this.passwordConfigItem = ((TableItem)findViewById(R.id.more_password_config));
    this.helpItem = ((TableItem)findViewById(R.id.more_help));
    this.aboutItem = ((TableItem)findViewById(R.id.more_about));
    this.feedbackItem = ((TableItem)findViewById(R.id.more_feedback));
    this.clearCountryItem = ((TableItem)findViewById(R.id.more_clear_country));
    this.resetPwdItem.setIconBackgroundRes(R.drawable.more_body_password_reset_n);
    this.passwordConfigItem.setIconBackgroundRes(R.drawable.more_body_password_select);
    this.helpItem.setIconBackgroundRes(R.drawable.more_body_help_select);
    this.aboutItem.setIconBackgroundRes(R.drawable.more_body_about_select);
    this.feedbackItem.setIconBackgroundRes(R.drawable.more_body_suggestion_select);
    this.clearCountryItem.setIconBackgroundRes(R.drawable.more_body_clear_n);
    this.resetPwdItem.setTitleText(R.string.more_reset_pwd);
    this.passwordConfigItem.setTitleText(R.string.local_cfg_pwd_protect);
    this.helpItem.setTitleText(R.string.fun_help);
    this.aboutItem.setTitleText(R.string.help_title_about);
    this.feedbackItem.setTitleText(R.string.fun_feedback);
    this.clearCountryItem.setTitleText(R.string.more_clear_country);
    this.resetPwdItem.setOnClickListener(this);
    this.passwordConfigItem.setOnClickListener(this);
    this.helpItem.setOnClickListener(this);
    this.aboutItem.setOnClickListener(this);
    this.feedbackItem.setOnClickListener(this);
    this.clearCountryItem.setOnClickListener(this);
  }

  /**
   * Sets every stored device strategy to the value 2 by its ID, one DAO update per entry; an empty
   * list makes no change.
   */
  private void resetAllDevices()
  {
    List<DevicePolicy> strategies = DeviceStrategyDao.getInstance().loadStrategies();
    for (int i = 0; i < strategies.size(); i++)
    {
      DeviceStrategyDao.getInstance().updateStrategy(strategies.get(i).getId(), 2);
    }
  }

  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
    // Back finishes the screen and then asks the runtime for a garbage collection.
    case R.id.title_left_image:
      finish();
      System.gc();
      break;
    case R.id.more_password_config:
    {
      Intent intent = new Intent();
      intent.setClass(this, PasswordSettingActivity.class);
      // Request codes 1, 2 and 3 are not handled in onActivityResult, so whatever those screens
      // return is ignored.
      startActivityForResult(intent, 1);
      overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
      break;
    }
    case R.id.more_reset_pwd:
    {
      Intent intent = new Intent();
      intent.setClass(this, CaptureActivity.class);
      // The "type" extra marks this scan as a password reset, and code 124 routes its result to
      // handleCaptureResult.
      intent.putExtra("type", "resetPwd");
      startActivityForResult(intent, 124);
      break;
    }
    case R.id.more_help:
    {
      Intent intent = new Intent();
      intent.setClass(this, HelpListActivity.class);
      startActivityForResult(intent, 2);
      overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
      break;
    }
    case R.id.more_about:
    {
      Intent intent = new Intent();
      intent.setClass(this, AboutActivity.class);
      startActivityForResult(intent, 3);
      overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
      break;
    }
    case R.id.more_feedback:
    {
      // Only the country code "CN" selects the feedback page with the lang=cn query; every other
      // country gets the page without a query.
      String url = Locale.getDefault().getCountry().equals("CN") ? "https://mobile.feedback.example/feedback/feedback.jsp?lang=cn" : "https://mobile.feedback.example/feedback/feedback.jsp";
      Intent intent = new Intent();
      intent.putExtra("URL", url);
      intent.putExtra("title_center", R.string.fun_feedback);
      intent.setClass(this, CommonWebViewActivity.class);
      startActivityForResult(intent, 1);
      break;
    }
    case R.id.more_clear_country:
      // The dialog cannot be dismissed by Back or an outside touch, so the user must pick confirm
      // or cancel.
      new AlertDialog.Builder(this).setMessage(R.string.more_clear_country_confirm).setCancelable(false).setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener()
      {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
          // Name-solution policies are reset first, then the local device strategies, both on the
          // UI thread before the dialog closes.
          INameSolution.instance().resetAllPolicy();
          MoreActivity.this.resetAllDevices();
          dialog.cancel();
        }
      }).setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener()
      {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
          dialog.cancel();
        }
      }).show();
      break;
    default:
      break;
    }
  }

  /**
   * The result code is not checked: any returned data for request 124 starts a reset request.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // 124: QR scan started for the password reset
    if ((requestCode == 124) && (data != null))
      handleCaptureResult(data);
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    instance = this;
    setContentView(R.layout.cctv_more_layout);
    initViews();
  }

  @Override
  public void onResetResult(int result, String message)
  {
    dismissProgressDialog();
    // Result 1 counts as success. Any other value shows the failure text followed by the message
    // in parentheses, so message "timeout" gives the text plus "(timeout)", and a null message
    // prints "(null)".
    if (result == 1)
    {
      showToast(R.string.more_reset_request_success);
    }
    else
    {
      showToastMessage(getString(R.string.more_reset_request_failed) + "(" + message + ")");
    }
  }
}
