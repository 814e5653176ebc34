/*
 * Describes playback from an m3u8 playlist. It carries the playlist URL, a slice prefix, a
 * decryption key with a needDecrypt flag and an optional token. It also holds host, bucket, path,
 * user, password, verifier, crypt-type and address strings, plus start time, timeout and
 * protocol-type numbers. Both constructors set className to CLASS_NAME, so JSON from toJsonString
 * can be read back by CameraFactory. Every other field is set and read through plain accessors
 * with no checks.
 */
package com.mm.Api;

import com.google.gson.Gson;

/**
 * 点播方式播放 
 */

public class CloudCamera extends Camera
{
    /**
     * CameraFactory compares the JSON "className" value against this string, so changing it stops
     * JSON written with the old value from being recognised.
     */
    public static final String CLASS_NAME = "CloudCamera";
    // m3uUrl地址
    private String m3uUrl;
    private String slicePrefix;
    // 密钥
    private String decryptKey;
    private boolean needDecrypt;
    /**
     * startTime and timeout stay 0 until their setters are called; no unit is attached to them
     * here.
     */
    private int startTime;
    private int timeout;
    private String strToken;
    private String m_pcUserName;
    private String m_pcPasswd;
    private String m_pcHost;
    private String m_pcBucket;
    private String m_pcPath;
    private String m_pcFAQIP;
    private String m_pcFAQPort;
    private String m_pcVerifier;
    private String m_pcCryptType;
    /**
     * Stays 0 unless setProtoType is called.
     */
    private int protoType;
    /**
     * 构造函数
     */
    public CloudCamera(String m3u8Url, String slicePrefix,String decryptKey,boolean needDecrypt)
    {
        this.m3uUrl = m3u8Url;
        this.slicePrefix = slicePrefix;
        this.decryptKey = decryptKey;
        this.needDecrypt = needDecrypt;
        className = CLASS_NAME;
    }
    
    /**
     * The token is the third argument, before decryptKey; both are Strings, so swapped arguments
     * still compile.
     */
    public CloudCamera(String m3u8Url, String slicePrefix,String str_Token,String decryptKey,boolean needDecrypt)
    {
        this.m3uUrl = m3u8Url;
        this.slicePrefix = slicePrefix;
        this.decryptKey = decryptKey;
        this.needDecrypt = needDecrypt;
        this.strToken = str_Token;
        className = CLASS_NAME;
    }
    
    public String getVerifier()
    {
        return m_pcVerifier;
    }
    
    public String getCryptType()
    {
        return m_pcCryptType;
    }
    
    public String getUserName()
    {
        return m_pcUserName;
    }  
       
    public String getPasswd()
    {
        return m_pcPasswd;
    }
    
    public String getHost()
    {
        return m_pcHost;
    }
    
    public String getBucket()
    {
        return m_pcBucket;
    }
    
    public String getPath()
    {
        return m_pcPath;
    }
    
    public String getFAQIP()
    {
        return m_pcFAQIP;
    }
    
    public String getFAQPort()
    {
        return m_pcFAQPort;
    }
    
    public String getM3u8Url()
    {

        return m3uUrl;

    }
        
    public void setVerifier(String verifier)
    {
        m_pcVerifier = verifier;
    }
    
    public void setCryptType(String cryptType)
    {
        m_pcCryptType = cryptType;
    }
    
    public void setUserName(String username)
    {
        m_pcUserName = username;
    }  
       
    public void setPasswd(String passwd)
    {
        m_pcPasswd = passwd;
    }
    
    public void setHost(String host)
    {
        m_pcHost = host;
    }
    
    public void setBucket(String bucket)
    {
        m_pcBucket = bucket;
    }
    
    public void setPath(String path)
    {
        m_pcPath = path;
    }
    
    public void setFAQIP(String IP)
    {
        m_pcFAQIP = IP;
    }
    
    public void setFAQPort(String port)
    {
        m_pcFAQPort = port;
    }
    
    public void setM3u8Url(String m3u8Url)
    {
        m3uUrl = m3u8Url;
    }
    
    public String getSlicePrefix()
    {
        return slicePrefix;
    }
    
    public void setSlicePrefix(String slicePrefix)
    {
        this.slicePrefix = slicePrefix;
    }
    
    public String getDecryptKey()
    {
        return decryptKey;
    }
    
    public void setDecryptKey(String decryptKey)
    {
        this.decryptKey = decryptKey;
    }
    
    public boolean getNeedDecrypt()
    {
        return needDecrypt;
    }
    
    public void setNeedDecrypy(boolean needDecrypt)
    {
        this.needDecrypt = needDecrypt;
    }
    
    public int getStartTime()
    {
        return startTime;
    }
    
    public int getTimeout()
    {
        return timeout;
    }
    
    public int getProtoType()
    {
        return protoType;
    }
    
    public String getStrToken()
    {
        return strToken;
    }
    
    public void setStartTime(int iStartTime)
    {
        startTime = iStartTime;
    }
    
    public void setTimeout(int iTimeout)
    {
        timeout = iTimeout;
    }
    
    public void setProtoType(int iProtoType)
    {
        protoType = iProtoType;
    }
    
    public void setStrToken(String sToken)
    {
        strToken = sToken;
    }
    
    @Override
    public String toString()
    {
        // Joins bucket, host and path; for example bucket "b", host "h" and path "p" give
        // "ClouldCamera [filePath=b.h/p]", and unset parts print as "null".
        return "ClouldCamera [filePath=" + m_pcBucket + "." + m_pcHost + "/" + m_pcPath + "]";
    }

    @Override
    public String toJsonString()
    {
        Gson gson = new Gson();
        // Gson serializes using the runtime class and includes inherited non-static fields. The
        // output therefore carries className, which CameraFactory needs, along with the key,
        // password and token fields.
        return gson.toJson(this, getClass());
        
    }

}
