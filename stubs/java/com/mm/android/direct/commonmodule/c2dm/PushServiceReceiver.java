package com.mm.android.direct.commonmodule.c2dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the push service's delivery to the app (the real service is outside code that
 * receives a device's alarm from the push server). A broadcast of action
 * "com.google.android.c2dm.intent.RECEIVE" carries the message text in the extra "message", in the
 * form devId::channel::alarmType::time::alarmId::pushType; it is handed to C2dmManager as the
 * real service would.
 */
public class PushServiceReceiver extends BroadcastReceiver
{
  @Override
  public void onReceive(Context context, Intent intent)
  {
    String text = intent.getStringExtra("message");
    if (text != null)
      C2dmManager.getInstance().onMessage(context, text);
  }
}
