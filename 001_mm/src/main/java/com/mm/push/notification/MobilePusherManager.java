/*
 * Wraps the INetSDK calls that register, remove, enable and query mobile push notifications on a
 * device reached through a login handle. The structured methods fill NET_IN/NET_OUT objects and
 * call a dedicated SDK function with a 5000 timeout. transmitInfo and sendConfig instead serialize
 * a DeleteConfigRequest, PushNotificationRequest or PushNotificationCfgRequest to JSON bytes and
 * send them through TransmitInfoForWeb. Those two return 0 on success and INetSDK.GetLastError()
 * on failure; the others return the SDK's boolean or output object. One lazily created instance is
 * shared through getInstance and keeps no other state.
 */
package com.mm.push.notification;

import android.annotation.SuppressLint;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_ADD_MOBILE_PUSHER_NOTIFICATION;
import com.company.NetSDK.NET_IN_DEL_MOBILE_PUSHER_NOTIFICATION;
import com.company.NetSDK.NET_IN_ENABLE_PUSH_MOBILE_PUSHER;
import com.company.NetSDK.NET_IN_GET_MOBILE_PUSHER_CAPS;
import com.company.NetSDK.NET_OUT_ADD_MOBILE_PUSHER_NOTIFICATION;
import com.company.NetSDK.NET_OUT_DEL_MOBILE_PUSHER_NOTIFICATION;
import com.company.NetSDK.NET_OUT_ENABLE_PUSH_MOBILE_PUSHER;
import com.company.NetSDK.NET_OUT_GET_MOBILE_PUSHER_CAPS;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.config.crypto.NetStringUtil;
import com.mm.model.PushParams;
import com.mm.model.TransmitBuffer;
import com.mm.model.TransmitParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The lint warning is silenced for new Integer(-1) in addNotification, where a boxed value is
 * needed to pick List.remove(Object).
 */
@SuppressLint("UseValueOf")
public class MobilePusherManager {
	private static MobilePusherManager instance;
	
	public static MobilePusherManager getInstance(){
		if (instance == null) {
			instance = new MobilePusherManager();
		}
		return instance;
	}

	/**
	 * Deletes a push configuration by sending a DeleteConfigRequest built from registerId, appId
	 * and configType. The reply buffer holds 10 KB and the timeout argument is 10000.
	 */
	public int transmitInfo(long lLoginId, TransmitParams params){
		int nRet = 0;
		TransmitBuffer reply = new TransmitBuffer();
		DeleteConfigRequest request = new DeleteConfigRequest();
		byte[] replyBuffer = new byte[1024 * 10];
		request.registerId = params.registerId;
		request.appId = params.appId;
		request.configType = params.configType;
		boolean bSuccess = INetSDK.TransmitInfoForWeb(lLoginId, request.toBytes(), replyBuffer, 1000 * 10);
		reply.parse(replyBuffer);
		// The SDK's boolean decides the result. The parsed reply does not affect the returned
		// code.
		if(!bSuccess){
			nRet = INetSDK.GetLastError();
		}
		return nRet;
	}
	
	/**
	 * Removes the structured registration that matches registerId and appId, which are copied into
	 * the SDK input as UTF-8 bytes.
	 */
	public boolean deleteNotification(long lLoginId, PushParams pushParams){
	    NET_IN_DEL_MOBILE_PUSHER_NOTIFICATION stIn = new NET_IN_DEL_MOBILE_PUSHER_NOTIFICATION();
		NetStringUtil.copyToBytes(pushParams.registerId, "utf-8", stIn.szRegisterID);
		NetStringUtil.copyToBytes(pushParams.appId, "utf-8", stIn.szAppID);
	    NET_OUT_DEL_MOBILE_PUSHER_NOTIFICATION outParams = new NET_OUT_DEL_MOBILE_PUSHER_NOTIFICATION();
		return INetSDK.DelMobilePusherNotification(lLoginId, stIn, outParams, 5000);
	}
	
	public boolean enablePush(long lLoginId, boolean enable){
		NET_IN_ENABLE_PUSH_MOBILE_PUSHER inParam = new NET_IN_ENABLE_PUSH_MOBILE_PUSHER();
		inParam.bEnablePush = enable;
	    NET_OUT_ENABLE_PUSH_MOBILE_PUSHER outParam = new NET_OUT_ENABLE_PUSH_MOBILE_PUSHER();
	    return INetSDK.EnablePushMobilePusher(lLoginId, inParam, outParam, 5000);
	}
	
	/**
	 * Returns four capability flags in this order: enable push, add notification, delete
	 * notification, priority support.
	 */
	public boolean[] getPusherCapFlags(long lLoginId){
		 NET_IN_GET_MOBILE_PUSHER_CAPS inParam = new NET_IN_GET_MOBILE_PUSHER_CAPS();
		 NET_OUT_GET_MOBILE_PUSHER_CAPS outParam = new NET_OUT_GET_MOBILE_PUSHER_CAPS();
		 // If the query fails, the array stays at four false values. A failure therefore looks the
		 // same as a device that reports no capabilities.
		 boolean[] ret = new boolean[4];
		 boolean success = INetSDK.GetMobilePusherCaps(lLoginId, inParam, outParam, 5000);
		 if (success) {
			 ret = new boolean[]{
				 outParam.bEnablePush,
				 outParam.bAddNotification,
				 outParam.bDelNotification,
				 outParam.bSupportPriority,
			 };
		}
		return ret;
	}
	
	/**
	 * Runs the same capability query as getPusherCapFlags but returns the whole output object. It
	 * logs the flags on success and the error code on failure. The object is returned either way,
	 * so callers cannot tell success from the return value alone.
	 */
	public NET_OUT_GET_MOBILE_PUSHER_CAPS getPusherCaps(long lLoginId){
		 NET_IN_GET_MOBILE_PUSHER_CAPS inParam = new NET_IN_GET_MOBILE_PUSHER_CAPS();
		 NET_OUT_GET_MOBILE_PUSHER_CAPS outParam = new NET_OUT_GET_MOBILE_PUSHER_CAPS();
		 boolean success = INetSDK.GetMobilePusherCaps(lLoginId, inParam, outParam, 5000);
		 if (success) {
			 LogHelper.d("blue", "INetSDK.GetMobilePusherCaps success", null);
			 LogHelper.d("blue", "bEnablePush =" + outParam.bEnablePush + ", bAddNotification = " + outParam.bAddNotification + 
		 			 ", bDelNotification = " + outParam.bDelNotification + ", bSupportPriority = " + outParam.bSupportPriority + 
		 			 ", bPushEventSchedule = " + outParam.bPushEventSchedule + ", bIsSupportProfileAlarmTransmit = " + outParam.stuChannelSubscribeEvent.bIsSupportProfileAlarmTransmit + 
		 			 ", bIsSupportCallNoAnswered = " + outParam.stuChannelSubscribeEvent.bIsSupportCallNoAnswered, null);
		}else{
			 LogHelper.d("blue", "INetSDK.GetMobilePusherCaps failed, errorCode = " + INetSDK.GetLastError(), null);
		}
		return outParam;
	}
	
	/**
	 * Registers push through the structured SDK call. It copies server, account and device strings
	 * into byte fields, turns each subscribe map entry into one subscription slot, and optionally
	 * attaches the event push schedule. It returns the SDK's success flag.
	 */
	public boolean addNotification(long lLoginId, PushParams inParams){
		NET_IN_ADD_MOBILE_PUSHER_NOTIFICATION stuIn = null;
		// the scene change sub code needs one extra subscription slot
		if (inParams.subscribes.containsKey("VideoAbnormalDetection&SceneChange")){
			// Example: three map entries that include VideoAbnormalDetection&SceneChange allocate
			// four slots. The fourth slot holds the standalone SceneChange written after the main
			// loop.
			stuIn = new NET_IN_ADD_MOBILE_PUSHER_NOTIFICATION(inParams.subscribes.size() + 1);
		}else{
			stuIn = new NET_IN_ADD_MOBILE_PUSHER_NOTIFICATION(inParams.subscribes.size());
		}
		stuIn.emServerType = 2;
		stuIn.emPushGatewayType = 4;
		// periodOfValidity is a long in PushParams and is narrowed to int for the SDK field.
		stuIn.nPeriodOfValidity = (int)inParams.periodOfValidity;
		NetStringUtil.copyToBytes(inParams.registerId, "utf-8", stuIn.szRegisterID);
		NetStringUtil.copyToBytes(inParams.appId, "utf-8", stuIn.szAppID);
		NetStringUtil.copyToBytes(inParams.authServerAddr, "utf-8", stuIn.szAuthServerAddr);
		stuIn.nAuthServerPort = inParams.authServerPort;
		NetStringUtil.copyToBytes(inParams.pushServerMainAddr, "utf-8", stuIn.stuPushServerMain.szAddress);
		stuIn.stuPushServerMain.nPort = inParams.pushServerMainPort;
		NetStringUtil.copyToBytes(inParams.pushServerAddr, "utf-8", stuIn.szPushServerAddr);
		stuIn.nPushServerPort = inParams.pushServerPort;
		try {
			// The length is measured in UTF-8 bytes, not characters. A 70-byte name sets bUserEx
			// and goes into szUserEx; a name of exactly 64 bytes stays in szUser.
			if (inParams.user.getBytes("utf-8").length > 64) {
				stuIn.bUserEx = true;
				NetStringUtil.copyToBytes(inParams.user, "utf-8", stuIn.szUserEx);
			}else{
				NetStringUtil.copyToBytes(inParams.user, "utf-8", stuIn.szUser);
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			// If the encoding is unavailable, the name goes into szUser without the length check.
			NetStringUtil.copyToBytes(inParams.user, "utf-8", stuIn.szUser);
		}
		
		NetStringUtil.copyToBytes(inParams.devName, "utf-8", stuIn.szDevName);
		NetStringUtil.copyToBytes(inParams.devId, "utf-8", stuIn.szDevID);
		// Maps a sub code that must be repeated as a main code to its channel list. Only
		// SceneChange is ever added.
		HashMap<String, ArrayList<Integer>> indexs = new HashMap<String, ArrayList<Integer>>();
		// i is the next free slot. It carries over from the first loop into the second, so extra
		// slots follow the map entries.
		int i = 0;
		boolean differAlarm = false;
		// Keys are either Code or Code&SubCode. Slot order follows HashMap iteration order, not
		// the order entries were added.
		for (Map.Entry<String, ArrayList<Integer>> entry : inParams.subscribes.entrySet()) {
			String[] keys = entry.getKey().split("&");
			// a -1 channel in a coaxial local alarm is sent as a plain local alarm
			if ("CoaxialAlarmLocal".equals(keys[0])) {
			    if (entry.getValue().contains(-1)) {
				    // The boxed -1 selects remove(Object); a plain int would call remove(int
				    // index). This changes the caller's list inside inParams.subscribes.
				    entry.getValue().remove(new Integer(-1));
			        differAlarm = true;
			    }
			}
			// Example: CoaxialAlarmLocal with channels [-1, 3] is written as code AlarmLocal.
			// nChnNum is set to 0 here, then replaced below by the remaining list size, 1. The
			// flag is cleared at once so the next entry is unaffected.
			if (differAlarm) {
				differAlarm = false;
			    NetStringUtil.copyToBytes("AlarmLocal", "utf-8", stuIn.pstuSubscribes[i].szCode);
			    stuIn.pstuSubscribes[i].nChnNum = 0;
			}else{
			    NetStringUtil.copyToBytes(keys[0], "utf-8", stuIn.pstuSubscribes[i].szCode);
			}
			// The sub code is written only when the key contains an & part.
			if (keys.length > 1) {
				NetStringUtil.copyToBytes(keys[1], "utf-8", stuIn.pstuSubscribes[i].szSubCode);
				// The scene change sub code is remembered with its channels so it can be written as
				// a code of its own after the main pass.
				if ("SceneChange".equals(keys[1]))
					indexs.put(keys[1], entry.getValue());
			}
			// With a null channel list, nChnNum keeps its earlier value. Otherwise each channel
			// number is copied in order into nIndexs.
			if (entry.getValue() != null) {
				stuIn.pstuSubscribes[i].nChnNum = entry.getValue().size();
				for (int j = 0; j < entry.getValue().size(); j++) {
					stuIn.pstuSubscribes[i].nIndexs[j] = entry.getValue().get(j);
				}
			}
			i++;
		}
		
		// Writes each remembered sub code, here SceneChange, as a main code in the next free slot,
		// using the same channel list as its source entry.
		for (Map.Entry<String, ArrayList<Integer>> entry : indexs.entrySet()) {
			NetStringUtil.copyToBytes(entry.getKey(), "utf-8", stuIn.pstuSubscribes[i].szCode);
			if (entry.getValue() != null) {
				stuIn.pstuSubscribes[i].nChnNum = entry.getValue().size();
				for (int j = 0; j < entry.getValue().size(); j++) {
					stuIn.pstuSubscribes[i].nIndexs[j] = entry.getValue().get(j);
				}
			}
			i++;
		}
		
		// A non-null schedule is logged slot by slot, then the array reference is given to the SDK
		// object and timed push is switched on. A null schedule switches timed push off.
		if (inParams.allEventPushTime != null) {
			for (int day = 0; day < inParams.allEventPushTime.length; day++) {
					
					for (int j = 0; j < inParams.allEventPushTime[day].length; j++) {
						LogHelper.d("blue", "stuAllEventPushTime[" + day + "][" + j + "].bEnable = " + inParams.allEventPushTime[day][j].bEnable, null);
						LogHelper.d("blue", "stuAllEventPushTime[" + day + "][" + j + "].iBeginHour = " + inParams.allEventPushTime[day][j].iBeginHour, null);
						LogHelper.d("blue", "stuAllEventPushTime[" + day + "][" + j + "].iBeginMinv" + inParams.allEventPushTime[day][j].iBeginMin, null);
						LogHelper.d("blue", "stuAllEventPushTime[" + day + "][" + j + "].iBeginSec = " + inParams.allEventPushTime[day][j].iBeginSec, null);
						LogHelper.d("blue", "stuAllEventPushTime[" + day + "][" + j + "].iEndHour = " + inParams.allEventPushTime[day][j].iEndHour, null);
						LogHelper.d("blue", "stuAllEventPushTime[" + day + "][" + j + "].iEndMin = " + inParams.allEventPushTime[day][j].iEndMin, null);
						LogHelper.d("blue", "stuAllEventPushTime[" + day + "][" + j + "].iEndSec = " + inParams.allEventPushTime[day][j].iEndSec, null);
					}
				}
			stuIn.stuAllEventPushTime = inParams.allEventPushTime;
			stuIn.bIsTimeEnable = true;
		}else{
			stuIn.bIsTimeEnable = false;
		}
		
		
		NET_OUT_ADD_MOBILE_PUSHER_NOTIFICATION stuOut = new NET_OUT_ADD_MOBILE_PUSHER_NOTIFICATION();
		return INetSDK.AddMobilePusherNotification(lLoginId, stuIn, stuOut, 5000);
	}
	
	/**
	 * Sends push configuration as JSON through TransmitInfoForWeb. params.requestType picks the
	 * request form and serializer.
	 */
	public int sendConfig(long lLoginId, PushParams params){
		int nRet = 0;
		boolean bSuccess = false;
		TransmitBuffer reply = new TransmitBuffer(); 
		byte[] replyBuffer = new byte[1024 * 10];
		// Type 1 writes the MobilePushNotification entry keyed by registerId.
		if (params.requestType == 1) {
			PushNotificationRequest request = new PushNotificationRequest();
			request.configKey = params.registerId;
			request.periodOfValidity = params.periodOfValidity;
			request.user = params.user;
			request.password = params.password;
			request.subscribes = params.subscribes;
			request.authServerAddr = params.authServerAddr;
			request.authServerPort = params.authServerPort;
			request.pushServerAddr = params.pushServerAddr;
			request.pushServerMainAddr = params.pushServerMainAddr;
			request.pushServerPort = params.pushServerPort;
			request.pushServerMainPort = params.pushServerMainPort;
			request.devName = params.devName;
			request.devId = params.devId;
			bSuccess = INetSDK.TransmitInfoForWeb(lLoginId, request.toBytes(), replyBuffer, 1000 * 10);
		}else if(params.requestType == 2){
			PushNotificationCfgRequest request = new PushNotificationCfgRequest();
			request.configKey = params.configKey;
			request.registerId = params.registerId;
			request.appId = params.appId;
			request.periodOfValidity = params.periodOfValidity;
			request.user = params.user;
			request.password = params.password;
			request.subscribes = params.subscribes;
			request.authServerAddr = params.authServerAddr;
			request.authServerPort = params.authServerPort;
			request.pushServerAddr = params.pushServerAddr;
			request.pushServerMainAddr = params.pushServerMainAddr;
			request.pushServerPort = params.pushServerPort;
			request.pushServerMainPort = params.pushServerMainPort;
			request.devName = params.devName;
			request.devId = params.devId;
			request.callNoAnsweredNumber = params.callNoAnsweredNumber;
			bSuccess = INetSDK.TransmitInfoForWeb(lLoginId, request.toBytes(), replyBuffer, 1000 * 10);
		}else if(params.requestType == 3){
			PushNotificationRequest request = new PushNotificationRequest();
			request.configKey = params.registerId;
			request.periodOfValidity = params.periodOfValidity;
			request.user = params.user;
			request.password = params.password;
			request.subscribes = params.subscribes;
			request.authServerAddr = params.authServerAddr;
			request.authServerPort = params.authServerPort;
			request.pushServerAddr = params.pushServerAddr;
			request.pushServerMainAddr = params.pushServerMainAddr;
			request.pushServerPort = params.pushServerPort;
			request.pushServerMainPort = params.pushServerMainPort;
			request.devName = params.devName;
			request.devId = params.devId;
			bSuccess = INetSDK.TransmitInfoForWeb(lLoginId, request.toGatewayBytes(), replyBuffer, 1000 * 10);
		}
		// For any other requestType nothing is sent and bSuccess stays false. The method then
		// still returns INetSDK.GetLastError().
		reply.parse(replyBuffer);
		if (!bSuccess) {
			nRet = INetSDK.GetLastError();
		}
		return nRet;
	}
}
