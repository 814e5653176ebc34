package com.mm.Api;

import com.google.gson.Gson;

/**
 * Describes a cloud recording played from an m3u8 playlist. Both constructors set className to
 * CLASS_NAME, so getClassName identifies this type.
 */
public class CloudCamera extends Camera {
	public static final String CLASS_NAME = "CloudCamera";
	
	private int timeout; // 访问超时
	
	private int startTime;//请求多少以前的数据，0代表从现在开始
	
	private int protoType;
	
	private String m_pcFAQIP;		//： FAQ 服务器的内网ip

	private String m_pcFAQPort;		//: FAQ 服务器的内网端口
	
	private String m_pcCryptType;		//: 加密类型，空串，或者 AES128
	
	private String m_pcUserName;	//：云存储用户名
	
	private String m_pcPasswd;		//： 云存储密码
	
	private String m_pcBucket;		//:  存储空间名称

	private String m_pcHost;		//:  cos 主机

	private String m_pcPath;		//: 文件路径

	private String m_pcVerifier;	//： 设备云端签名
	
	/**
	 * 播放m3u8的url
	 * */
	private String m3uUrl;
	
	/**
	 * url中ts文件切片的前缀，比如该文件：https://.../20250611_10/err41wI6wg_01_20250611_10.ts的前缀是err41wI6wg_01
	 * */
	private String slicePrefix;
	
	/**
	 * 解密的key，比如该文件：https://.../err41wI6wg_01_1749585353.key?token=...,
	 * 解密key是err41wI6wg_01_1749585353
	 * */
	private String decryptKey;
	
	private boolean needDecrypt;
	
	private String strToken;
	
	public CloudCamera(String m3uUrl,String slicePrefix,String strToken,String decryptKey,boolean needDecrypt)
	{
		this.m3uUrl = m3uUrl;
		this.slicePrefix = slicePrefix;
		this.decryptKey = decryptKey;
		this.needDecrypt = needDecrypt;
		this.strToken = strToken;
		this.className = CLASS_NAME;
	}
	
	/**
	 * Leaves strToken null. Use the five-argument constructor or setStrToken when a token is
	 * needed.
	 */
	public CloudCamera(String m3uUrl,String slicePrefix,String decryptKey,boolean needDecrypt)
	{
		this.m3uUrl = m3uUrl;
		this.slicePrefix = slicePrefix;
		this.decryptKey = decryptKey;
		this.needDecrypt = needDecrypt;
		this.className = CLASS_NAME;
	}
	
	public String getBucket() {
		return m_pcBucket;
	}
	public String getCryptType() {
		return m_pcCryptType;
	}
	
	public String getDecryptKey() {
		return decryptKey;
	}
	
	public String getFAQIP() {
		return m_pcFAQIP;
	}

	public String getFAQPort() {
		return m_pcFAQPort;
	}
	
	public String getHost() {
		return m_pcHost;
	}
	
	public String getM3u8Url() {
		return m3uUrl;
	}
	
	public boolean getNeedDecrypt() {
		return needDecrypt;
	}
	
	public String getPasswd() {
		return m_pcPasswd;
	}
	
	public String getPath() {
		return m_pcPath;
	}
	
	public int getProtoType() {
		return protoType;
	}
	
	public String getSlicePrefix() {
		return slicePrefix;
	}
	
	public int getStartTime() {
		return startTime;
	}
	
	public String getStrToken() {
		return strToken;
	}
	
	public int getTimeout() {
		return timeout;
	}
	
	public String getUserName() {
		return m_pcUserName;
	}
	
	public String getVerifier() {
		return m_pcVerifier;
	}
	
	public void setBucket(String bucket) {
		m_pcBucket = bucket;
	}
	
	public void setCryptType(String cryptType) {
		m_pcCryptType = cryptType;
	}
	
	public void setDecryptKey(String key) {
		decryptKey = key;
	}
	
	public void setFAQIP(String fAQIP) {
		m_pcFAQIP = fAQIP;
	}
	
	public void setFAQPort(String fAQPort) {
		m_pcFAQPort = fAQPort;
	}
	
	public void setHost(String host) {
		m_pcHost = host;
	}
	
	public void setM3u8Url(String m3uUrl) {
		this.m3uUrl = m3uUrl;
	}
	
	/**
	 * Setter for needDecrypt; getNeedDecrypt reads the same field.
	 */
	public void setNeedDecrypy(boolean need) {
		needDecrypt = need;
	}
	
	public void setPasswd(String passwd) {
		m_pcPasswd = passwd;
	}
	
	public void setPath(String path) {
		m_pcPath = path;
	}
	
	public void setProtoType(int protoType) {
		this.protoType = protoType;
	}
	
	public void setSlicePrefix(String slicePrefix) {
		this.slicePrefix = slicePrefix;
	}
	
	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}
	
	public void setStrToken(String token) {
		strToken = token;
	}
	
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
	
	public void setUserName(String userName) {
		m_pcUserName = userName;
	}
	
	public void setVerifier(String verifier) {
		m_pcVerifier = verifier;
	}
	

	
	@Override
	public String toJsonString() {
		// Gson serializes fields by name, including private and inherited Camera fields. Renaming
		// a field changes the JSON keys, and by default fields that are null are left out.
		Gson gson = new Gson();
		return gson.toJson(this, this.getClass());
	}
	@Override
	public String toString() {
		// Joins bucket, host and path, for example "b", "h", "p" gives "b.h/p". A null part shows
		// as "null".
		return "ClouldCamera [filePath=" + m_pcBucket + "." + m_pcHost
				+ "/" + m_pcPath  + "]";
	}
	
	
}
