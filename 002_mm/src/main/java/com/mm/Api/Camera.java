/*
 * Abstract base for a camera description: it holds a channel, a device id, a class name, a psk
 * string and two flags, and each subclass supplies toJsonString. The className value is what
 * CameraFactory reads back to decide which subclass to rebuild from JSON.
 */
package com.mm.Api;

public abstract class Camera
{
    public int channel; 
    //监控通道
    protected String className;//类属性
    public String deviceID;
    
    public String psk;
    public boolean isEncrypt;
    
    private boolean useMiniMemory  = false;
    
    public boolean isEncrypt()
    {
    	return isEncrypt;
    }
    public void setEncrypt(boolean isEncrypt)
    {
    	this.isEncrypt = isEncrypt;
    }
    
    public String getPsk()
    {
    	return psk;
    }
    public void setPsk(String psk)
    {
    	this.psk = psk;
    }
    
    public String getClassName()
    {
        return className;
    }

    public void setClassName(String className)
    {
        this.className = className;
    }
    
    public int getChannel()
    {
        return channel;
    }

    public void setChannel(int channel)
    {
        this.channel = channel;
    }
    
    public String getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

    public boolean isUseMiniMemory()
	{
		return useMiniMemory;
	}

	public void setUseMiniMemory(boolean useMiniMemory)
	{
		this.useMiniMemory = useMiniMemory;
	}
	
    public abstract String toJsonString();

}
