package com.mm.android.direct.commonmodule.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.io.File;
import java.util.regex.Pattern;

/**
 * Small helpers shared by the screens.
 */
public class CommonUtils2
{
  /** Taps closer together than this count as one. */
  private static final long DOUBLE_CLICK_MS = 500;
  private static final Pattern SPECIAL_CHARS = Pattern.compile("[`~!@#$%^&*+=|{}':;,\\\\\"\\[\\]<>/?！￥…（）—【】‘；：”“’。，、？]");
  private static long lastClickTime;
  private static Context appContext;

  /**
   * Keeps the application context; the app calls this once at start.
   */
  public static void init(Context context)
  {
    appContext = context.getApplicationContext();
  }

  /**
   * What goes before the version name where the app reports its version: "V", as in "V1.0".
   */
  public static String getVersionPrefix(Context context)
  {
    return "V";
  }

  /**
   * True when this tap follows the previous one within half a second.
   */
  public static synchronized boolean isFastDoubleClick()
  {
    long now = System.currentTimeMillis();
    boolean fast = (now - lastClickTime) < DOUBLE_CLICK_MS;
    lastClickTime = now;
    return fast;
  }

  /**
   * The screens draw their own title bar: the window gets none. Call before setContentView.
   */
  public static void initActivityWindow(Activity activity)
  {
    activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
  }

  /**
   * The root view of the layout the activity set with setContentView.
   */
  public static View getContentView(Activity activity)
  {
    return ((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);
  }

  /**
   * A name is valid when it holds none of the special characters.
   */
  public static boolean isValidName(String name)
  {
    return !SPECIAL_CHARS.matcher(name).find();
  }

  /**
   * Removes the fragment from its screen; the host activity stays.
   */
  public static void closeFragment(Fragment fragment)
  {
    if (fragment.getFragmentManager() != null)
      fragment.getFragmentManager().beginTransaction().remove(fragment).commit();
  }

  /**
   * Deletes the directory with everything in it.
   */
  public static void deleteDirectory(String path)
  {
    if (path == null)
      return;
    File dir = new File(path);
    File[] files = dir.listFiles();
    if (files != null)
    {
      for (File file : files)
      {
        if (file.isDirectory())
          deleteDirectory(file.getPath());
        else
          file.delete();
      }
    }
    dir.delete();
  }

  public static void deleteFile(String path)
  {
    new File(path).delete();
  }
}
