/*
 * Holds the settings of one RTSP-based camera: playback flag, stream URL, channel number and
 * stream type, plus the encryption settings and device ID inherited from Camera. The constructor
 * tags the instance with CLASS_NAME through the inherited className field. toJsonString turns the
 * whole object into JSON with Gson.
 */
package com.mm.Api;

import com.google.gson.Gson;

public class RTSPCamera extends Camera {
    public static final String CLASS_NAME = "RTSPCamera";
    // 是否回放
    private boolean isPlayBack;
    
    private String rtspURL;
    
    
    
    // 通道号
    private int channelID;
    
    // 码流类型
    private int streamType;
    
    public RTSPCamera() {
        super();
        this.className = CLASS_NAME;
    }
    
    // 是否回放
    public boolean isPlayBack() {
        return isPlayBack;
    }
    // 是否回放
    public void setPlayBack(boolean isPlayBack) {
        this.isPlayBack = isPlayBack;
    }
    public String getRtspURL() {
        return rtspURL;
    }
    public void setRtspURL(String rtspURL) {
        this.rtspURL = rtspURL;
    }
    @Override
    public boolean isEncrypt() {
        return isEncrypt;
    }
    @Override
    public void setEncrypt(boolean isEncrypt) {
        this.isEncrypt = isEncrypt;
    }
    @Override
    public String getPsk() {
        return psk;
    }
    @Override
    public void setPsk(String psk) {
        this.psk = psk;
    }

    /**
     * The serial number is stored in the inherited deviceID field, and getChannelNum and
     * setChannelNum use channelID, so the JSON shows deviceID and channelID rather than sn or
     * channelNum.
     */
    public String getSn() {
        return deviceID;
    }
    public void setSn(String sn) {
        this.deviceID = sn;
    }
    public int getChannelNum() {
        return channelID;
    }
    public void setChannelNum(int channelNum) {
        this.channelID = channelNum;
    }
    // 码流类型
    public int getStreamType() {
        return streamType;
    }
    // 码流类型
    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }
    
    @Override
    public String toString() {
        return "RTSPCamera [isPlayBack=" + isPlayBack + ", rtspURL="
                + rtspURL + ", isEncrypt=" + isEncrypt + ", psk=" + psk
                + ", deviceID=" + deviceID + ", channelID=" + channelID
                + ", streamType=" + streamType + "]";
    }
    @Override
    public String toJsonString() {
        Gson gson = new Gson();
        // Gson serialises the object using its runtime class, so fields inherited from Camera are
        // written as well as the ones declared here; static fields such as CLASS_NAME are skipped.
        return gson.toJson(this, this.getClass());
    }
    
}
