/*
 * Shared constants: 1 and 0 for calls that take integer true or false, two stream type codes, a
 * wait timeout for replies from the device, and string tags.
 */
package com.mm.Api;

public class Define
{
    /* macros */
    public final static int CPP_TRUE                                        = 1;
    public final static int CPP_FALSE                                       = 0;

    /**
     * SD has the larger code (3) and HD the smaller (2), so these values do not rise with quality.
     */
    public final static int STREAM_TYPE_SD                                  = 3;
    public final static int STREAM_TYPE_HD                                  = 2;

    public final static int NET_WAIT_TIME                                   = 10000;                    // 调用底层接口等待前端应答的超时时间

    public final static String  TAG_LOGIN_MANAGER                   = "login_manager";
    public final static String  TAG_PLAYBACK                        = "playback";   
    public final static String  TAG_LOGIN_MANAGER_REF                   = "login_manager_ref";
    public final static String  TAG_LOGIN_MANAGER_LOGOUT_LISTENER       = "login_manager_logout_listener";          // 退出应用
    public final static String  TAG_LOGIN_MANAGER_DISCONNECT_LISTENER   = "login_manager_disconnect_listener";      // 断线
    public final static String TAG_PC = "PC";
    
               
}
