package com.mm.android.direct.commonmodule.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Certificates shipped in the assets.
 */
public class CertificateUtils
{
  /**
   * Copies the asset into the directory under its own name; false when it cannot be read or
   * written.
   */
  public static boolean copyAssetToDir(Context context, String asset, String dir)
  {
    InputStream in = null;
    OutputStream out = null;
    try
    {
      in = context.getAssets().open(asset);
      new File(dir).mkdirs();
      out = new FileOutputStream(new File(dir, asset));
      byte[] buffer = new byte[4096];
      int count;
      while ((count = in.read(buffer)) > 0)
        out.write(buffer, 0, count);
      return true;
    }
    catch (IOException e)
    {
      e.printStackTrace();
      return false;
    }
    finally
    {
      try
      {
        if (in != null)
          in.close();
        if (out != null)
          out.close();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
  }
}
