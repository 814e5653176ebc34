package com.mm.android.direct.commonmodule.c2dm;

import android.content.Context;

import com.mm.android.direct.cctv.push.PushManager;
import com.mm.android.direct.door.eventmassage.EventMessageManager;
import com.mm.device.Device;
import com.mm.device.DeviceDao;

/**
 * Takes the push messages the push service delivers to the app: each is stored through
 * PushManager, and the listener (the screen showing the messages, if any) is told; a door
 * station's is also kept as its event for the Door hub.
 */
public class C2dmManager
{
  private static C2dmManager instance;
  private C2dmListener listener;

  public static synchronized C2dmManager getInstance()
  {
    if (instance == null)
      instance = new C2dmManager();
    return instance;
  }

  public synchronized void setListener(C2dmListener listener)
  {
    this.listener = listener;
  }

  /**
   * A message of a device that is not stored is dropped and nobody is told. A door station's
   * message is also recorded as its event, under its serial (its ip column).
   */
  public synchronized void onMessage(Context context, String text)
  {
    Device device = DeviceDao.getInstance().getDeviceByUid(text.split("::")[0]);
    if (device != null && device.getType() == 1)
      EventMessageManager.getInstance().handlePushEvent(context, device.getIp());
    if (PushManager.getInstance(context).addMessage(text) && listener != null)
      listener.onPushMessageChanged();
  }
}
