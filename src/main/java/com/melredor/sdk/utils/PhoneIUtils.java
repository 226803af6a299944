/*
 * Static helpers that read device identifiers: a composite default ID built from Build field
 * lengths and the advertising ID, the IMEI or MEID chosen by platform level, and the first
 * non-loopback IPv4 address. getIMEI dispatches to one of the three telephony lookups according to
 * Build.VERSION.SDK_INT. The methods share no state, and each catches its own lookup failures,
 * apart from getImeiOrMeid.
 */
package com.melredor.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.melredor.sdk.MLSDK;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.UUID;

public class PhoneIUtils {
	private static final String TAG = PhoneIUtils.class.getSimpleName();	
	public static String getDefaultId() {	
		// Each field contributes the last digit of its length, so a 7-character BOARD such as
		// "msm8998" gives 7; with the literal prefix the result is always 15 characters.
		String devIdShort = "35" + (Build.BOARD.length() % 10)
				+ (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10)
				+ (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10)
				+ (Build.HOST.length() % 10) + (Build.ID.length() % 10)
				+ (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10)
				+ (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10)
				+ (Build.TYPE.length() % 10) + (Build.USER.length() % 10); // 13
		// 位
		// 随机生成的UUID
		String randomId = UUID.randomUUID().toString().toUpperCase();
		String adsId ="";
		String result="";
        // 判断AdvertisingID是否可用，不可用则直接返回随机UUID
		try {
			// Any failure here, including an advertising ID shorter than 12 characters making
			// substring throw, falls through to the catch and yields the random UUID.
			String tempAdsId = MLSDK.getInstance().getAdVertisingID(MLSDK.getInstance().getContext());
            if (tempAdsId != null) {
            	if (tempAdsId.length() > 0) {
            		// An ID that both starts and ends with eight zeros is treated as unusable, so
            		// a fresh random UUID is returned and the result is not stable across calls.
            		if (tempAdsId.startsWith("00000000") && tempAdsId.endsWith("00000000"))
            			return randomId;
            		else
            			adsId = tempAdsId.substring(tempAdsId.length() - 12, tempAdsId.length());
            	} else {
            		return randomId;
            	}
            } else {
            	return randomId;
            }
        } catch (Exception e) {
        	return randomId;
        }
        // On success the ID is the 15 Build-derived characters followed by the last 12 characters
        // of the advertising ID, 27 characters in all.
        result = devIdShort + adsId;
        Log.d(TAG, result);
		return result;
	}

	public static String getIMEI(Context activity, int id) {
		String deviceId = "";
    	// Below M the slot index is ignored and the default IMEI or MEID is returned; from M up to
    	// but not including O, system properties are read by reflection; from O on, the per-slot
    	// TelephonyManager calls are used.
    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
		{
    		deviceId = getImeiOrMeid(activity);
		}
    	else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
    	{
    		deviceId = getImeiAndroidM(activity, id);
    	}
    	else
    	{
    		deviceId = getIMEIAndroidO(activity, id);
    	}
        return deviceId;
	}
	
	public static String getIMEIAndroidO(Context context, int id) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String deviceId = tm.getImei(id);
			// A null or empty IMEI for the slot falls back to the MEID; any exception, such as a
			// missing phone-state permission, makes the method return null.
			if (TextUtils.isEmpty(deviceId))
			{
				Log.e(TAG, "Meid：" + tm.getMeid());
				deviceId = tm.getMeid();
			}
			return deviceId;
		} catch (Exception e) {
		}
		return null;
	}

	public static String getIPAddress() { 
		try {
		// Interfaces and their addresses are scanned in enumeration order, so on a device with
		// several active interfaces the one returned depends on that order; with none found, or on
		// any exception, the result is "".
		for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
			NetworkInterface intf = en.nextElement();
			for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
			InetAddress inetAddress = enumIpAddr.nextElement();
			// 返回第一个非回环的IPv4地址
			if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
				return inetAddress.getHostAddress().toUpperCase();
				}
			}
		}
		} catch (Exception ex) {}
		return "";
	}
	
	/**
	 * android m 通过系统属性获取imei
	 */
	public static String getImeiAndroidM(Context context, int id){
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imei="";
		try {
			Class<?> clazz = Class.forName("android.os.SystemProperties");
			Method get = clazz.getMethod("get", String.class, String.class);
			imei = (String) get.invoke(clazz, "ril.gsm.imei", "");//imei
			String meid= (String) get.invoke(clazz, "ril.cdma.meid", "");//meid
			// The property may hold one IMEI or a comma-separated pair such as "imeiA,imeiB"; with
			// id 1 that pair yields "imeiB", while a single entry is returned for any id.
			if(!TextUtils.isEmpty(imei)){
				String[] imeis=imei.split(",");//imei_0,imei_1
				  if(imeis!=null&&imeis.length>0){
					  if(imeis.length>1){//双卡
						  // For two or more entries, id must be a valid index into the split list.
						  return  imeis[id];
					  }else{
						  return  imeis[0];
					  }
				  }else{
					 return  tm.getDeviceId(id);
				  }
			}else{
				 // With no IMEI property set, the lookup falls back to the per-slot
				 // TelephonyManager device ID.
				 return  tm.getDeviceId(id);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		// Reached only when reflection or the permission fails; callers get an empty string here
		// but null from the other lookups.
		return "";
	}

	public static String getImeiOrMeid(Context context) {
		// Returns null when no telephony service is available.
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = null;
		if (tm != null) {
			deviceId = tm.getDeviceId();// 获取IMEI号(GSM手机的 IMEI
									// 和 CDMA手机的 MEID)
		}
		return deviceId;
	}
}
