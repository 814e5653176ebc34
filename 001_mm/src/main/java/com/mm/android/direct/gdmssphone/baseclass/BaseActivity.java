/*
 * Registers each screen with MyApplication in onCreate and gives it toast and progress-dialog
 * helpers that move their work to the UI thread through runOnUiThread. The show and toast
 * overloads all end in showToastMessage or in showProgressDialog(String, boolean). Each screen has
 * at most one ProgressDialog, created on first use, reused by later calls and dismissed in
 * onDestroy.
 */
package com.mm.android.direct.gdmssphone.baseclass;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Toast;

import com.mm.android.direct.gdmssphone.MyApplication;

/**
 * Base of the app's screens: toasts and a progress dialog. Callers may be worker threads, so each
 * helper runs its work on the UI thread.
 */
public class BaseActivity extends Activity
{
  /**
   * Reused across calls, so a second show updates the message of the same dialog instead of
   * opening another.
   */
  private ProgressDialog progressDialog;

  /**
   * Every screen is registered with the application, which finishes them all on exit.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    MyApplication.getInstance().addActivity(this);
  }

  public void showToastMessage(final String message)
  {
    // runOnUiThread runs the task at once when called on the UI thread and posts it otherwise.
    runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        Toast.makeText(BaseActivity.this, message, Toast.LENGTH_SHORT).show();
      }
    });
  }

  public void showToast(String message)
  {
    showToastMessage(message);
  }

  /**
   * The string is resolved on the calling thread, before the work moves to the UI thread.
   */
  public void showToast(int resId)
  {
    showToastMessage(getString(resId));
  }

  public void showToastById(int resId)
  {
    showToast(resId);
  }

  public void showMessage(String message)
  {
    showToastMessage(message);
  }

  public void showMessage(int resId)
  {
    showToast(resId);
  }

  public void showMessageText(String message)
  {
    showToastMessage(message);
  }

  public void showProgressDialog(final String message, final boolean cancelable)
  {
    runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        // Checked inside the posted task, because the screen may start finishing between the call
        // and the run.
        if (isFinishing())
          return;
        if (progressDialog == null)
          progressDialog = new ProgressDialog(BaseActivity.this);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
      }
    });
  }

  public void showProgressDialog(int resId, boolean cancelable)
  {
    showProgressDialog(getString(resId), cancelable);
  }

  public void showProgressDialogById(int resId, boolean cancelable)
  {
    showProgressDialog(resId, cancelable);
  }

  public void dismissProgressDialog()
  {
    runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        if (progressDialog != null && progressDialog.isShowing())
          progressDialog.dismiss();
      }
    });
  }

  @Override
  protected void onDestroy()
  {
    // Dismissed directly here, not posted, so the dialog is gone before the window is destroyed; a
    // dialog still showing after onDestroy leaks its window.
    if (progressDialog != null && progressDialog.isShowing())
      progressDialog.dismiss();
    super.onDestroy();
  }
}
