/*
 * Offers the same menu as MoreActivity, hosted as a fragment inside another activity. onCreateView
 * inflates the shared layout and wires six rows plus the back button to onClick, which dispatches
 * on view ID. Help here builds a local asset page from the device language and opens it in a web
 * view, and back closes the fragment through CommonUtils2 instead of finishing an activity. The
 * password reset keeps the same chain: a scan with request code 124, then onActivityResult,
 * handleCaptureResult, ResetPasswordTask and finally onResetResult.
 */
package com.mm.android.direct.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.Component.NameSolution.INameSolution;
import com.mm.android.direct.HonViewTouch.R;
import com.mm.android.direct.cctv.devicemanager.CaptureActivity;
import com.mm.android.direct.commonmodule.utils.CommonUtils2;
import com.mm.android.direct.commonmodule.widget.tableItem.TableItem;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.cloud.account.reset.ResetPasswordTask;
import com.mm.device.DevicePolicy;
import com.mm.device.DeviceStrategyDao;

import java.util.List;
import java.util.Locale;

public class MoreFragment extends BaseFragment
  implements View.OnClickListener, ResetPasswordTask.OnResetResultListener
{
  private TableItem aboutItem;
  private TableItem clearCountryItem;
  private TableItem feedbackItem;
  private TableItem helpItem;
  private TableItem passwordConfigItem;
  private TableItem resetPwdItem;

  /**
   * Shows the progress dialog before launching the task, so onResetResult, which this fragment
   * receives as the task's listener, has a dialog to dismiss.
   */
  private void handleCaptureResult(Intent intent)
  {
    showProgressDialog(R.string.common_msg_wait, false);
    String result = intent.getStringExtra("result");
    new ResetPasswordTask(this, result.toString(), "EasyViewerPlus").execute(new String[0]);
  }

  /**
   * Lookups go through the freshly inflated root passed in, because the fragment's own view is not
   * yet set while onCreateView is still running.
   */
  private void initViews(View view)
  {
    ((TextView)view.findViewById(R.id.title_center)).setText(R.string.fun_more);
    ((ImageView)view.findViewById(R.id.title_left_image)).setOnClickListener(this);
    this.passwordConfigItem = ((TableItem)view.findViewById(R.id.more_password_config));
    this.helpItem = ((TableItem)view.findViewById(R.id.more_help));
    this.aboutItem = ((TableItem)view.findViewById(R.id.more_about));
    this.feedbackItem = ((TableItem)view.findViewById(R.id.more_feedback));
    this.resetPwdItem = ((TableItem)view.findViewById(R.id.more_reset_pwd));
    this.clearCountryItem = ((TableItem)view.findViewById(R.id.more_clear_country));
    this.resetPwdItem.setIconBackgroundRes(R.drawable.more_body_password_reset_n);
    this.passwordConfigItem.setIconBackgroundRes(R.drawable.more_body_password_n);
    this.helpItem.setIconBackgroundRes(R.drawable.more_body_help_n);
    this.aboutItem.setIconBackgroundRes(R.drawable.more_body_about_n);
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
   * Sets each stored device strategy to the value 2 by its ID; with no strategies, no update is
   * made.
   */
  private void resetAllDevices()
  {
    List<DevicePolicy> strategies = DeviceStrategyDao.getInstance().loadStrategies();
    for (int i = 0; i < strategies.size(); i++)
    {
      DeviceStrategyDao.getInstance().updateStrategy(strategies.get(i).getId(), 2);
    }
  }

  /**
   * Ignores every message passed to it.
   */
  @Override
  public void handleMessage(Message message)
  {
  }

  /**
   * The scan in onClick is started with the fragment's own startActivityForResult, so its result
   * arrives here with code 124; the result code itself is not checked.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // 124: QR scan started for the password reset
    if ((requestCode == 124) && (data != null))
      handleCaptureResult(data);
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.title_left_image:
      // Removes this fragment rather than finishing the host activity.
      CommonUtils2.closeFragment(this);
      break;
    case R.id.more_password_config:
    {
      Intent intent = new Intent();
      intent.setClass(getActivity(), PasswordSettingActivity.class);
      startActivityForResult(intent, 1);
      // The transition is applied to the host activity, since a fragment has no
      // overridePendingTransition of its own.
      getActivity().overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
      break;
    }
    case R.id.more_reset_pwd:
    {
      Intent intent = new Intent();
      intent.setClass(getActivity(), CaptureActivity.class);
      // The "type" extra marks the scan as a password reset; code 124 links it to
      // onActivityResult.
      intent.putExtra("type", "resetPwd");
      startActivityForResult(intent, 124);
      break;
    }
    case R.id.more_help:
    {
      // Builds an asset URL for the help page that matches the two-letter language code. The
      // checks are separate ifs, but one language string can equal at most one code, so at most
      // one file name is appended; matched records whether any was.
      boolean matched = false;
      StringBuilder builder = new StringBuilder("file:///android_asset/help_easyview/");
      // Only the language is compared, so regional variants such as pt-BR and pt-PT both get the
      // _pt page.
      String language = Locale.getDefault().getLanguage();
      // For example, "fr" appends the page ending in _fr.html, while "zh" or "en" match no check
      // and fall through to the _en page below.
      if (language.equals("ar"))
      {
        builder.append("help_Honview_ar.html");
        matched = true;
      }
      if (language.equals("cs"))
      {
        builder.append("help_Honview_cs.html");
        matched = true;
      }
      if (language.equals("de"))
      {
        builder.append("help_Honview_de.html");
        matched = true;
      }
      if (language.equals("es"))
      {
        builder.append("help_Honview_es.html");
        matched = true;
      }
      if (language.equals("fr"))
      {
        builder.append("help_Honview_fr.html");
        matched = true;
      }
      if (language.equals("it"))
      {
        builder.append("help_Honview_it.html");
        matched = true;
      }
      if (language.equals("ja"))
      {
        builder.append("help_Honview_ja.html");
        matched = true;
      }
      if (language.equals("ko"))
      {
        builder.append("help_Honview_ko.html");
        matched = true;
      }
      if (language.equals("nl"))
      {
        builder.append("help_Honview_nl.html");
        matched = true;
      }
      if (language.equals("pl"))
      {
        builder.append("help_Honview_pl.html");
        matched = true;
      }
      if (language.equals("pt"))
      {
        builder.append("help_Honview_pt.html");
        matched = true;
      }
      if (language.equals("ru"))
      {
        builder.append("help_Honview_ru.html");
        matched = true;
      }
      if (language.equals("tr"))
      {
        builder.append("help_Honview_tr.html");
        matched = true;
      }
      // Fall back to the English help page when no localized one exists
      if (!matched)
        builder.append("help_Honview_en.html");
      Intent intent = new Intent();
      intent.putExtra("URL", builder.toString());
      intent.putExtra("title_center", R.string.fun_help);
      intent.setClass(getContext(), WebViewActivity.class);
      // Started without a request code, since the help page returns nothing to this screen.
      startActivity(intent);
      break;
    }
    case R.id.more_about:
    {
      Intent intent = new Intent();
      intent.setClass(getActivity(), AboutActivity.class);
      startActivityForResult(intent, 3);
      getActivity().overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
      break;
    }
    case R.id.more_feedback:
    {
      // A "CN" country picks the page with the lang=cn query; any other country gets the one
      // without a query.
      String url = Locale.getDefault().getCountry().equals("CN") ? "https://mobile.feedback.example/feedback/feedback.jsp?lang=cn" : "https://mobile.feedback.example/feedback/feedback.jsp";
      Intent intent = new Intent();
      intent.putExtra("URL", url);
      intent.putExtra("title_center", R.string.fun_feedback);
      intent.setClass(getActivity(), CommonWebViewActivity.class);
      startActivityForResult(intent, 1);
      break;
    }
    case R.id.more_clear_country:
      // Non-cancelable, so the user must pick confirm or cancel to close it.
      new AlertDialog.Builder(getActivity()).setMessage(R.string.more_clear_country_confirm).setCancelable(false).setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener()
      {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
          // Name-solution policies are reset before the device strategies, both on the UI thread.
          INameSolution.instance().resetAllPolicy();
          MoreFragment.this.resetAllDevices();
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

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    View view = inflater.inflate(R.layout.cctv_more_layout, container, false);
    initViews(view);
    return view;
  }

  @Override
  public void onResetResult(int result, String message)
  {
    dismissProgressDialog();
    // Result 1 counts as success; other values show the failure text with the message in
    // parentheses, and a null message appears as "(null)".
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
