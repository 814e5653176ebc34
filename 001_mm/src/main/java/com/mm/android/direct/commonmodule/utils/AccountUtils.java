package com.mm.android.direct.commonmodule.utils;

import android.content.Context;

import com.mm.android.direct.HonViewTouch.R;

/**
 * Checks on the passwords the user sets.
 */
public class AccountUtils
{
  public static final int PASSWORD_OK = 0;
  public static final int PASSWORD_DIFFERENT = 60001;
  public static final int PASSWORD_TOO_SHORT = 60003;
  public static final int PASSWORD_TOO_LONG = 60004;
  private static final int MIN_LENGTH = 6;
  private static final int MAX_LENGTH = 16;

  /**
   * Checks a new password and its repetition: they must be equal and 6 to 16 characters long.
   */
  public static int validatePassword(String password, String confirm)
  {
    if (!password.equals(confirm))
      return PASSWORD_DIFFERENT;
    if (password.length() < MIN_LENGTH)
      return PASSWORD_TOO_SHORT;
    if (password.length() > MAX_LENGTH)
      return PASSWORD_TOO_LONG;
    return PASSWORD_OK;
  }

  private static final String[] ALARM_TYPES = {"VideoMotion", "FaceDetection", "VideoLoss", "VideoBlind", "AlarmLocal",
      "CallNoAnswered", "StorageNotExist", "StorageLowSpace", "StorageFailure"};
  private static final int[] ALARM_TYPE_NAMES = {R.string.push_type_motion, R.string.push_type_face, R.string.push_type_loss,
      R.string.push_type_blind, R.string.push_type_local, R.string.push_type_call, R.string.push_type_storage_none,
      R.string.push_type_storage_low, R.string.push_type_storage_failure};

  /**
   * The name shown for an alarm type of a push message; a type without one shows as it is.
   */
  public static String getAlarmTypeName(Context context, String alarmType)
  {
    for (int i = 0; i < ALARM_TYPES.length; i++)
    {
      if (ALARM_TYPES[i].equals(alarmType))
        return context.getString(ALARM_TYPE_NAMES[i]);
    }
    return alarmType;
  }
}
