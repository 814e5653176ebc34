/*
 * Starts a background thread that initialises a transmitter with a context and then sends the
 * given network values repeatedly until stop is called, then releases the transmitter. If init
 * fails, the handler receives an empty message with what 12346 and the transmitter is released.
 * With a null handler, the thread ends without doing anything.
 */
package com.mm.android.lc.smartConfig;

import android.content.Context;
import android.os.Handler;

public class SmartConfigSender
{
  /**
   * Volatile so the sending loop sees a stop made from another thread.
   */
  private volatile Boolean running = true;
  private SmartConfigTransmitter configurer = null;

  public SmartConfigSender()
  {
    this.configurer = new SmartConfigTransmitter();
  }

  public void stop() {
    this.running = false;
  }

  public void start(final String ssid, final String password, final String encryption, final String key, final Context context, final Handler handler)
  {
    // Reset so the sender can be started again after a stop.
    this.running = true;
    new Thread(new Runnable()
    {
      @Override
      public void run()
      {
        // A null handler skips both init and sending.
        if (handler != null) {
          if (!SmartConfigSender.this.configurer.init(context)) {
            handler.sendEmptyMessage(12346);
            SmartConfigSender.this.configurer.release();
          }
          else
          {
            // keep sending until stop() is called
            while (SmartConfigSender.this.running)
            {
              // One send per pass, with no pause between passes.
              SmartConfigSender.this.configurer.send(ssid, password, encryption, key);
            }
            SmartConfigSender.this.configurer.release();
          }
        }
      }
    }).start();
  }
}
