/*
 * Builds UTF-8 JSON configManager.setConfig requests for the MobilePushNotification entry named by
 * configKey. Callers assign the public fields first, then call toBytes or toGatewayBytes. Both
 * methods emit the same server, account, device and Subscribes layout. toBytes adds a standalone
 * SceneChange subscription next to any entry whose sub code is SceneChange. toGatewayBytes instead
 * adds a PushGatewayType and fills SecretKey through ConfigCrypto rather than sending it empty.
 */
package com.mm.push.notification;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.mm.config.crypto.ConfigCrypto;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationRequest {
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
	
	/**
	 * Each map entry yields one Subscribes element, plus one more for a SceneChange sub code.
	 * Example: VideoAbnormalDetection&SceneChange with [0, 2] yields two elements. One has Code
	 * VideoAbnormalDetection and SubCode SceneChange; the other has Code SceneChange and SubCode
	 * null. Both carry Indexs [0, 2].
	 */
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
			JSONArray jsonSubscribes = new JSONArray();
			for (Map.Entry<String, ArrayList<Integer>> entry : subscribes.entrySet()) {
				JSONObject subscribe = new JSONObject();
				String[] keys = entry.getKey().split("&");
				subscribe.put("Code", keys[0]);
				// a scene change sub code is also subscribed as its own code
				JSONObject sceneChangeSubscribe = null;
				if (keys.length > 1) {
					subscribe.put("SubCode", keys[1]);
					if ("SceneChange".equals(keys[1])) {
						sceneChangeSubscribe = new JSONObject();
						sceneChangeSubscribe.put("Code", "SceneChange");
						sceneChangeSubscribe.put("SubCode", JSONObject.NULL);
					}
				}else{
					subscribe.put("SubCode", JSONObject.NULL);
				}
				if (entry.getValue() == null) {
					// Putting null removes the key in org.json, so neither object gets an Indexs
					// field for a null channel list.
					subscribe.put("Indexs", null);
					if (sceneChangeSubscribe != null) {
						sceneChangeSubscribe.put("Indexs", null);
					}
				}else{
					JSONArray array = new JSONArray(entry.getValue());
					subscribe.put("Indexs", array);
					if (sceneChangeSubscribe != null) {
						// The same JSONArray instance goes into both objects, and serialization
						// writes it once for each.
						sceneChangeSubscribe.put("Indexs", array);
					}
				}
				jsonSubscribes.put(subscribe);
				// The extra element is appended right after its source entry.
				if (sceneChangeSubscribe != null) {
					jsonSubscribes.put(sceneChangeSubscribe);
				}
			}
			jsonConfig.put("Subscribes", jsonSubscribes);
			JSONObject jsonTable = new JSONObject();
			// The whole configuration is nested under configKey inside params.table.
			jsonTable.put(configKey, jsonConfig);
			JSONObject params = new JSONObject();
			params.put("table", jsonTable);
			params.put("name", "MobilePushNotification");
			params.put("channel", -1);
			JSONObject jsonReq = new JSONObject();
			jsonReq.put("method", "configManager.setConfig");
			jsonReq.put("params", params);
			buffer =  jsonReq.toString().getBytes("utf-8");
		} catch (JSONException e) {
			e.printStackTrace();
			// A JSON failure returns null. An encoding failure leaves the buffer null, so both
			// failures return null.
			return null;
        } catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return buffer;
	}
	
	/**
	 * Same layout as toBytes but with no extra SceneChange element. Each map entry becomes exactly
	 * one Subscribes element.
	 */
	public byte[] toGatewayBytes(){
		byte[] buffer = null;
		JSONObject jsonConfig = new JSONObject();
		try {
			jsonConfig.put("ServerType", "Android");
			jsonConfig.put("PeriodOfValidity", periodOfValidity);
			jsonConfig.put("AuthServerAddr", authServerAddr);
			jsonConfig.put("AuthServerPort", authServerPort);
			jsonConfig.put("PushServerAddr", pushServerAddr);
			jsonConfig.put("PushServerPort", pushServerPort);
			jsonConfig.put("PushGatewayType", "AndroidJPush");
			JSONObject mainServer = new JSONObject();
			mainServer.put("Address", pushServerMainAddr);
			mainServer.put("Port", pushServerMainPort);
			jsonConfig.put("PushServerMain", mainServer);
			jsonConfig.put("User", user);
			jsonConfig.put("Password", password);
			jsonConfig.put("Certificate", "");
			// SecretKey comes from ConfigCrypto.decrypt of a fixed argument, where toBytes sends
			// an empty string.
			jsonConfig.put("SecretKey", ConfigCrypto.decrypt("8cbf979b209044f0482c848e:9e361f39dcc2ee6d7f581908"));
			jsonConfig.put("DevName", this.devName);
			jsonConfig.put("DevID", this.devId);
			JSONArray jsonSubscribes = new JSONArray();
			for (Map.Entry<String, ArrayList<Integer>> entry : subscribes.entrySet()) {
				JSONObject subscribe = new JSONObject();
				String[] keys = entry.getKey().split("&");
				subscribe.put("Code", keys[0]);
				if (keys.length > 1) {
					subscribe.put("SubCode", keys[1]);
				}else{
					subscribe.put("SubCode", JSONObject.NULL);
				}
				if (entry.getValue() == null) {
					subscribe.put("Indexs", null);
				}else{
					JSONArray array = new JSONArray(entry.getValue());
					subscribe.put("Indexs", array);
				}
				jsonSubscribes.put(subscribe);
			}
			jsonConfig.put("Subscribes", jsonSubscribes);
			JSONObject jsonTable = new JSONObject();
			jsonTable.put(configKey, jsonConfig);
			JSONObject params = new JSONObject();
			params.put("table", jsonTable);
			params.put("name", "MobilePushNotification");
			params.put("channel", -1);
			JSONObject jsonReq = new JSONObject();
			jsonReq.put("method", "configManager.setConfig");
			jsonReq.put("params", params);
			buffer =  jsonReq.toString().getBytes("utf-8");
		} catch (JSONException e) {
			e.printStackTrace();
			// Like toBytes, any JSON or encoding failure ends with a null result.
			return null;
        } catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return buffer;
	}
}
