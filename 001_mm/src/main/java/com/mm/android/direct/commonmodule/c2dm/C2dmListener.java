package com.mm.android.direct.commonmodule.c2dm;

/**
 * Told when the stored push messages have changed.
 */
public interface C2dmListener
{
  void onPushMessageChanged();
}
