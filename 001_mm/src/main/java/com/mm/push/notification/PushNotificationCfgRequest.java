/*
 * Serializes one MobilePushNotificationCfg entry into a UTF-8 JSON configManager.setConfig
 * request. The caller fills the public fields and then calls toBytes. The entry sits in
 * params.table under configKey. It carries server addresses, account, device identity, registerId
 * and appId, plus one Subscribes element per map entry.
 */
package com.mm.push.notification;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationCfgRequest {
	public String configKey;
	public long periodOfValidity;
	public String user;
	public String password;
	public String authServerAddr;
	public int authServerPort;
	public String pushServerAddr;
	public String pushServerMainAddr;
	public int pushServerPort;
	public int pushServerMainPort;
	/**
	 * Keys are Code or Code&SubCode. Each value lists channel numbers or is null.
	 */
	public HashMap<String, ArrayList<Integer>> subscribes = new HashMap<String, ArrayList<Integer>>();
	public String devName;
	public String devId;
	public String registerId;
	public String appId;
	public String callNoAnsweredNumber;
	
	public byte[] toBytes(){
		byte[] buffer = null;
		JSONObject jsonConfig = new JSONObject();
		try {
			jsonConfig.put("ServerType", "Android");
			jsonConfig.put("PeriodOfValidity", periodOfValidity);
			jsonConfig.put("AuthServerAddr", authServerAddr);
			jsonConfig.put("AuthServerPort", authServerPort);
			jsonConfig.put("PushServerAddr", pushServerAddr);
			jsonConfig.put("PushServerPort", pushServerPort);
			JSONObject mainServer = new JSONObject();
			mainServer.put("Address", pushServerMainAddr);
			mainServer.put("Port", pushServerMainPort);
			jsonConfig.put("PushServerMain", mainServer);
			jsonConfig.put("User", user);
			jsonConfig.put("Password", password);
			jsonConfig.put("Certificate", "");
			jsonConfig.put("SecretKey", "");
			jsonConfig.put("DevName", this.devName);
			jsonConfig.put("DevID", this.devId);
			jsonConfig.put("RegisterID", registerId);
			jsonConfig.put("AppID", appId);
			JSONArray jsonSubscribes = new JSONArray();
			for (Map.Entry<String, ArrayList<Integer>> entry : subscribes.entrySet()) {
				JSONObject subscribe = new JSONObject();
				String[] keys = entry.getKey().split("&");
				subscribe.put("Code", keys[0]);
				if (keys.length > 1) {
					subscribe.put("SubCode", keys[1]);
				}else{
					// An entry without a sub code sends SubCode as JSON null.
					subscribe.put("SubCode", JSONObject.NULL);
				}
				if (entry.getValue() == null) {
					// In org.json, putting a null value removes the key. A null channel list
					// therefore sends no Indexs field at all.
					subscribe.put("Indexs", null);
				}else{
					JSONArray array = new JSONArray(entry.getValue());
					subscribe.put("Indexs", array);
				}
				// Only CallNoAnswered entries get the nested Number object taken from
				// callNoAnsweredNumber.
				if (keys[0].equals("CallNoAnswered")) {
					JSONObject callNoAnswered = new JSONObject();
					callNoAnswered.put("Number", callNoAnsweredNumber);
					subscribe.put("CallNoAnswered", callNoAnswered);
				}
				jsonSubscribes.put(subscribe);
			}
			jsonConfig.put("Subscribes", jsonSubscribes);
			JSONObject jsonTable = new JSONObject();
			jsonTable.put(configKey, jsonConfig);
			JSONObject params = new JSONObject();
			params.put("table", jsonTable);
			params.put("name", "MobilePushNotificationCfg");
			params.put("channel", -1);
			JSONObject jsonReq = new JSONObject();
			jsonReq.put("method", "configManager.setConfig");
			jsonReq.put("params", params);
			// Every occurrence of channel":0 in the serialized text is rewritten to channel":-1
			// before encoding.
			buffer =  jsonReq.toString().replaceAll("channel\":0", "channel\":-1").getBytes("utf-8");
		} catch (JSONException e) {
			e.printStackTrace();
			// A JSON failure returns null. An encoding failure returns the still-null buffer, so
			// both failures give null.
			return null;
        } catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return buffer;
	}
}
