/*
 * Maps device SDK error codes to the text shown: four codes have their own string, and any other
 * code shows the unknown-error text with its low 16 bits.
 */
package com.mm.android.direct.commonmodule.utils;

import android.content.Context;

import com.mm.android.direct.HonViewTouch.R;

/**
 * The text shown for an error code of the device SDK.
 */
public class ErrorMessages
{
  /**
   * Each code is the high bit 0x80000000 ORed with a small number, so as an int it is negative.
   */
  private static final int NET_NETWORK_ERROR = 0x80000000 | 2;
  private static final int NET_LOGIN_ERROR_PASSWORD = 0x80000000 | 100;
  private static final int NET_LOGIN_ERROR_USER = 0x80000000 | 101;
  private static final int NET_LOGIN_ERROR_LOCKED = 0x80000000 | 104;

  public static String getErrorMessage(int error, Context context)
  {
    switch (error)
    {
      case NET_NETWORK_ERROR:
        return context.getString(R.string.error_network);
      case NET_LOGIN_ERROR_PASSWORD:
        return context.getString(R.string.error_login_password);
      case NET_LOGIN_ERROR_USER:
        return context.getString(R.string.error_login_user);
      case NET_LOGIN_ERROR_LOCKED:
        return context.getString(R.string.error_login_locked);
      default:
        // Masking with 0xffff drops the high bit, so 0x80000003 shows as 3.
        return context.getString(R.string.error_unknown, error & 0xffff);
    }
  }
}
