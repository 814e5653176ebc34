package com.mm.android.direct.gdmssphone.baseclass;

import android.app.Fragment;
import android.os.Message;

/**
 * Base of the app's fragments, hosted by a BaseActivity: its toasts and progress dialog are the
 * host's.
 */
public class BaseFragment extends Fragment
{
  private BaseActivity host()
  {
    return (BaseActivity)getActivity();
  }

  public void showToast(int resId)
  {
    host().showToast(resId);
  }

  public void showToastMessage(String message)
  {
    host().showToastMessage(message);
  }

  public void showProgressDialog(int resId, boolean cancelable)
  {
    host().showProgressDialog(resId, cancelable);
  }

  public void dismissProgressDialog()
  {
    host().dismissProgressDialog();
  }

  /**
   * For subclasses that handle messages; the base handles none.
   */
  public void handleMessage(Message message)
  {
  }
}
