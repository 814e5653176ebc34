package com.mm.android.direct.commonmodule.utils;

import android.content.Context;

/**
 * Where the app keeps its files.
 */
public class FilePathUtils
{
  /**
   * The directory of the face pictures of push events, ending in "/".
   */
  public static String getFaceImagePath(Context context)
  {
    return context.getExternalFilesDir(null).getPath() + "/faceImage/";
  }
}
