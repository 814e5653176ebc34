/*
 * Mutable set of login inputs for a device: login type, device sequence and id, domain, user,
 * password, port, a p2p server list, two mode ints, a local port and two key strings. All fields
 * are public, so the getters and setters are optional and do no validation. Int fields stay 0 and
 * the others null until set.
 */
package com.mm.Api;

import java.util.Arrays;

public class LoginParam
{
    public int loginType;
    public String deviceSequence;
    public String deviceID;
    public String domain;
    public String user;
    public String passWord;
    public int port;
    /**
     * setP2pServer stores the caller's array reference and getP2pServer returns it, so later
     * changes to that array show through here.
     */
    public String[] p2pServer;
    public int iP2PMode;
    /**
     * An int despite its is- prefix, so callers pass a number, not a boolean.
     */
    public int isNetSDKOpt;
    public int localPort;
    public String strTutkAuthKey;
    public String strTutkPskKey;
    
    public int getLocalPort()
    {
        return localPort;
    }
    
    public void setLocalPort(int iLocalPort)
    {
        localPort = iLocalPort;
    }
    
    public int getiP2PMode()
    {
        return iP2PMode;
    }

    public void setiP2PMode(int iP2PMode)
    {
        this.iP2PMode = iP2PMode;
    }

    public int getIsNetSDKOpt()
    {
        return isNetSDKOpt;
    }

    public void setIsNetSDKOpt(int isNetSDKOpt)
    {
        this.isNetSDKOpt = isNetSDKOpt;
    }

    public int getLoginType()
    {
        return loginType;
    }
    
    public void setLoginType(int loginType)
    {
        this.loginType = loginType;
    }

    public String getDeviceSequence()
    {
        return deviceSequence;
    }

    public void setDeviceSequence(String deviceSequence)
    {
        this.deviceSequence = deviceSequence;
    }

    public String getDeviceID()
    {
        return deviceID;
    }

    public void setDeviceID(String deviceID)
    {
        this.deviceID = deviceID;
    }

    public String getDomain()
    {
        return domain;
    }

    public void setDomain(String domain)
    {
        this.domain = domain;
    }

    public String getUser()
    {
        return user;
    }

    public void setUser(String user)
    {
        this.user = user;
    }

    public String getPassWord()
    {
        return passWord;
    }

    public void setPassWord(String passWord)
    {
        this.passWord = passWord;
    }

    public int getPort()
    {
        return port;
    }

    public void setPort(int port)
    {
        this.port = port;
    }
    
    public String[] getP2pServer()
    {
        return p2pServer;
    }

    public void setP2pServer(String[] p2pServer)
    {
        this.p2pServer = p2pServer;
    }

    @Override
    public String toString()
    {
        // Covers only the first eight fields; iP2PMode, isNetSDKOpt, localPort and the two key
        // strings are left out. Arrays.toString prints "null" for a missing server list and, for
        // example, "[a, b]" for two servers.
        return "LoginParam [loginType=" + loginType + ", deviceSequence=" + deviceSequence + ", deviceID=" + deviceID
                + ", domain=" + domain + ", user=" + user + ", passWord=" + passWord + ", port=" + port + ", p2pServer=" + Arrays.toString(p2pServer) + "]";
    }
    
}
