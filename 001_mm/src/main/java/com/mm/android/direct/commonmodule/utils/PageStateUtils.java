package com.mm.android.direct.commonmodule.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's page and consent state, kept in the "page_state" preferences.
 */
public class PageStateUtils
{
  private static SharedPreferences prefs(Context context)
  {
    return context.getSharedPreferences("page_state", Context.MODE_PRIVATE);
  }

  public static void setPasswordVerified(Context context, boolean verified)
  {
    prefs(context).edit().putBoolean("passwordVerified", verified).commit();
  }

  public static boolean isPasswordVerified(Context context)
  {
    return prefs(context).getBoolean("passwordVerified", false);
  }

  public static void setCurrentPage(Context context, String page)
  {
    prefs(context).edit().putString("currentPage", page).commit();
  }

  /**
   * The TCP relay info to hand to the name solution; "" when none is set.
   */
  public static String getTcpRelayInfo(Context context)
  {
    return prefs(context).getString("tcpRelayInfo", "");
  }

  public static void setPrivacyAccepted(Context context, boolean accepted)
  {
    prefs(context).edit().putBoolean("privacy", accepted).commit();
  }

  public static boolean isPrivacyAccepted(Context context)
  {
    return prefs(context).getBoolean("privacy", false);
  }

  /**
   * Whether the user-experience program is on, as UserExperienceActivity stores it.
   */
  public static boolean readFlurryEnabled(Context context)
  {
    return context.getSharedPreferences("dss_config", Context.MODE_PRIVATE).getBoolean("flurryEnable", false);
  }
}
