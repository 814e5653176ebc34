package com.mm.android.direct.commonmodule.widget;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The screen's metrics, read once from an activity.
 */
public class ScreenMetrics
{
  public static float density = 1.0F;

  public static void init(Activity activity)
  {
    DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
    density = metrics.density;
  }
}
