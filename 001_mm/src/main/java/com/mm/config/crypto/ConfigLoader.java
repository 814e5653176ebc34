/*
 * Reads an encrypted configuration text from a raw resource, passes it to ConfigDecoder.decode,
 * and copies the recognized KEY=VALUE entries into static fields of DeviceLoginManager. loadConfig
 * reads and decodes the text, turns CRLF line breaks into "::" so that applyConfig can split it
 * into entries, and returns the decoded text. md5 is not part of that path: it gives the lowercase
 * hex MD5 of a string.
 */
package com.mm.config.crypto;

import android.content.Context;

import com.mm.config.ResourceIds;
import com.mm.net.device.DeviceLoginManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

// 加载第一步: 读取 raw 资源中 加密配置串
// 加载第二步: 接受加密配置串 密文
//						1、调用 ConfigDecoder 对加密配置串解密
//						2、将第一步 解密后得到中的明文分割
//						3、将明文结果反映到 App 配置上 
public class ConfigLoader {
	/**
	 * Returns null if reading the resource throws an IOException. Returns "" if anything later
	 * throws, such as decoding, closing the reader or a bad entry in applyConfig. Otherwise it
	 * returns the decoded text. Fields set before a throw keep their new values.
	 */
	public static String loadConfig(Context context){
		InputStream is = context.getResources().openRawResource(ResourceIds.Raw.test_encrypt);
		String line = "";
		String cfgEnc = ""; //从文件读取的字符串
		String cfgDec = "";
		try {
			InputStreamReader inputStreamReader = new InputStreamReader(is, "utf-8");
			BufferedReader reader = new BufferedReader(inputStreamReader);
			StringBuilder result = new StringBuilder();
	        try {
				// readLine strips line terminators, so every line, including the last one, gets a
				// single '\n' here.
				while ((line = reader.readLine()) != null) {
	            result.append(line);
	            result.append('\n');
	        }
			} catch (IOException e) {
				return null;
			}finally{
				reader.close();
				inputStreamReader.close();
			}
			cfgEnc =result.toString();
			cfgDec = ConfigDecoder.decode(context, cfgEnc);
			// Only "\r\n" pairs in the decoded text become separators, e.g.
			// "P2P_PORT=80\r\nAPPID=a" becomes "P2P_PORT=80::APPID=a".
			String str = cfgDec.replace("\r\n", "::");
			applyConfig(str);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return cfgDec;
	}

	/**
	 * Each digest byte becomes two lowercase hex digits, zero-padded, so 0x0A gives "0a" and the
	 * 16-byte digest gives 32 characters. If MD5 or UTF-8 is unavailable, the result is "".
	 */
	public static String md5(String key) {
		byte[] b = null;
		try {
			MessageDigest algorithm = MessageDigest.getInstance("md5");
			b = new byte[] {};
			try {
	 
				b = algorithm.digest(key.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
	 
				e.printStackTrace();
			}
			StringBuffer hexString = new StringBuffer();
			for (byte aB : b) {
				String st = Integer.toHexString(0xFF & aB);
				if (st.length() == 1) {
					hexString.append("0");
				}
				hexString.append(st);
			}
			return hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	  }
	
	
	
	/**
	 * Keys must match exactly. Unknown keys are skipped, and a repeated key overwrites the earlier
	 * value. The value is only the text between the first and second "=". An entry like "KEY=" has
	 * no value element and throws, as does a non-numeric port.
	 */
	private static void applyConfig(String str){
		 String[] cfg = str.split("::");
		 for (int i =0 ; i < cfg.length; i ++){
			 String[] cfgITem = cfg[i].split("=");
			 if(cfgITem[0].equals("P2P_STRATEGY")){
				 DeviceLoginManager.p2pStrategy = cfgITem[1];
			 }else if (cfgITem[0].equals("P2P_SERVER_CHINA")){
				 DeviceLoginManager.p2pServerChina = cfgITem[1];
			 }else if(cfgITem[0].equals("P2P_SERVER_OVERSEAS")){
				 DeviceLoginManager.p2pServerOverseas= cfgITem[1];
			 }else if (cfgITem[0].equals("P2PURL")){
				 DeviceLoginManager.ddnsDomainMain= cfgITem[1];
			 }else if(cfgITem[0].equals("P2PURL_OVERSEAS")){
				 DeviceLoginManager.ddnsDomainOverseas= cfgITem[1];
			 }else if (cfgITem[0].equals("DH_APP_SERVICE")){
				 DeviceLoginManager.appService= cfgITem[1];
			 }else if(cfgITem[0].equals("DH_APP_SERVICE_ADDR")){
				 DeviceLoginManager.appServiceHost= cfgITem[1];
			 }else if (cfgITem[0].equals("DH_APP_SERVICE_PORT")){
				 DeviceLoginManager.appServicePort= Integer.valueOf( cfgITem[1]);
			 }else if(cfgITem[0].equals("DAHUAURL")){
				 DeviceLoginManager.ddnsDomainVendor= cfgITem[1];
			 }else if (cfgITem[0].equals("QUICKURL")){
				 DeviceLoginManager.ddnsDomainQuick= cfgITem[1];
			 }else if (cfgITem[0].equals("P2P_SERVER_PWD")){
				 DeviceLoginManager.p2pPassword= cfgITem[1];
			 }else if (cfgITem[0].equals("P2P_PORT")){
				 DeviceLoginManager.p2pPort=  Integer.valueOf(cfgITem[1]);
			 }else if (cfgITem[0].equals("P2P_AK")){
				 // The literal "None" sets the access key to an empty string.
				 DeviceLoginManager.p2pAccessKey= cfgITem[1].equals("None") ? "":cfgITem[1];
			 }else if (cfgITem[0].equals("P2P_SK")){
				 DeviceLoginManager.p2pSecret= cfgITem[1];
			 }else if (cfgITem[0].equals("APPID")){
				 DeviceLoginManager.appId= cfgITem[1];
			 }else if (cfgITem[0].equals("REQUEST_AK")){
				 DeviceLoginManager.requestAccessKey= cfgITem[1];
			 }else if (cfgITem[0].equals("REQUEST_SK")){
				 DeviceLoginManager.requestSecretKey= cfgITem[1];
			 }
		 }
	}	

}
