package com.mm.Component.Login;

/**
 * One device login: handle is 0 when the login failed, and errorCode and byLeftLogTimes then say
 * why and how many tries the device still allows.
 */
public class LoginHandle {
    public long handle;
    public int errorCode;
    public int byLeftLogTimes;
}
