package com.mm.android.direct.gdmssphone.baseclass;

import android.view.View;

/**
 * Click listener that subclasses extend; the base does nothing on a click.
 */
public class BaseClickListener implements View.OnClickListener
{
  @Override
  public void onClick(View v)
  {
  }
}
