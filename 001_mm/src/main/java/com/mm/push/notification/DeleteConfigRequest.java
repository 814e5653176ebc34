/*
 * Builds the UTF-8 JSON request that calls configManager.deleteConfig to remove one push
 * configuration entry from a device.
 */
package com.mm.push.notification;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteConfigRequest {
	public int configType = 1;
	public String appId;
	public String registerId;
	public byte[] toBytes(){
		JSONObject jsonReq = new JSONObject();
		byte[] buffer = null;
		 try {
			JSONObject params = new JSONObject();
			// configType 1, the default, names the entry keyed only by registerId. Any other value
			// uses registerId+appId, e.g. "MobilePushNotificationCfg.r1+a1".
			if (configType == 1)
				params.put("name", "MobilePushNotification." + registerId);
			else
				params.put("name", "MobilePushNotificationCfg." + registerId + '+' + appId);
			params.put("options", new JSONArray());
			jsonReq.put("method", "configManager.deleteConfig");
			jsonReq.put("params", params);
		} catch (JSONException e) {
			e.printStackTrace();
			// A JSON failure returns null.
			return buffer;
		}
		
		 try {
			buffer = jsonReq.toString().getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}  
		return buffer;
	}
}
