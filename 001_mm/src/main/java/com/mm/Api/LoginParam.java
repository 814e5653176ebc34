package com.mm.Api;

import java.util.Arrays;

/**
 * Plain holder of login settings. Fields are public, so callers may skip the setters.
 */
public class LoginParam {
	public int loginType;
	
	public String deviceSequence;
	
	public String deviceID;
	
	public String domain;
	
	public String user;
	
	public String passWord;
	
	public int port;
	
	/**
	 * Stored by reference, not copied, so later edits to the passed array show through
	 * getP2pServer.
	 */
	public String [] p2pServer;
	
	/**
	 * Has no getter or setter and is read or written as a field, like strTutkAuthKey.
	 */
	public String strTutkPskKey;
	
	public String strTutkAuthKey;
	
	public int iP2PMode;
	
	public int localPort;
	
	public int isNetSDKOpt;
	
	public int getLoginType() {
		return loginType;
	}
	
	public String getDeviceSequence() {
		return deviceSequence;
	}
	
	public String getDeviceID() {
		return deviceID;
	}
	
	public String getDomain() {
		return domain;
	}
	
	public String getUser() {
		return user;
	}
	
	public String getPassWord() {
		return passWord;
	}
	
	public int getPort() {
		return port;
	}
	
	public String[] getP2pServer() {
		return p2pServer;
	}
	
	public int getiP2PMode() {
		return iP2PMode;
	}
	
	public int getLocalPort() {
		return localPort;
	}
	
	public int getIsNetSDKOpt() {
		return isNetSDKOpt;
	}
	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}
	
	public void setDeviceSequence(String deviceSequence) {
		this.deviceSequence = deviceSequence;
	}
	
	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}
	
	public void setDomain(String domain) {
		this.domain = domain;
	}
	
	public void setUser(String user) {
		this.user = user;
	}
	
	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}
	
	public void setPort(int port) {
		this.port = port;
	}
	
	public void setP2pServer(String[] p2pServer) {
		this.p2pServer = p2pServer;
	}
	
	public void setiP2PMode(int iP2PMode) {
		this.iP2PMode = iP2PMode;
	}
	
	public void setLocalPort(int localPort) {
		this.localPort = localPort;
	}
	
	public void setIsNetSDKOpt(int isNetSDKOpt) {
		this.isNetSDKOpt = isNetSDKOpt;
	}
	@Override
	public String toString() {
		return "LoginParam [loginType=" + loginType + ", deviceSequence=" + deviceSequence + ", deviceID=" + deviceID
				+ ", domain=" + domain + ", user=" + user + ", passWord=" + passWord + ", port=" + port
				+ ", p2pServer=" + Arrays.toString(p2pServer)+"]";
	}
	
	
}
