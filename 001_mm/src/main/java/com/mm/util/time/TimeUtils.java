package com.mm.util.time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Time text conversions.
 */
public class TimeUtils
{
  /**
   * The time, read with the pattern, as the yyyyMMddHHmmss stamp that names files; the text as
   * given if it does not fit the pattern.
   */
  public static String formatForFileName(String time, String pattern)
  {
    try
    {
      return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new SimpleDateFormat(pattern, Locale.US).parse(time));
    }
    catch (ParseException e)
    {
      return time;
    }
  }
}
