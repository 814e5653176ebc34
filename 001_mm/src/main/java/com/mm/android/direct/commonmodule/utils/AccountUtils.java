package com.mm.android.direct.commonmodule.utils;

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
}
