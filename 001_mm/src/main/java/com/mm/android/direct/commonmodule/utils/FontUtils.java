package com.mm.android.direct.commonmodule.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Method;

/**
 * The app's font.
 */
public class FontUtils
{
  /**
   * Makes the font in the assets the default typeface, which views without a typeface of their
   * own draw with. A font that cannot be loaded leaves the system default.
   */
  public static void setDefaultFont(Context context, String assetPath)
  {
    try
    {
      Typeface typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
      Method setDefault = Typeface.class.getDeclaredMethod("setDefault", Typeface.class);
      setDefault.setAccessible(true);
      setDefault.invoke(null, typeface);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
