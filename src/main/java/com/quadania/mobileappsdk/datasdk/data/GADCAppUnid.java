/*
 * Produces device and install identifiers: the Android ID, a generated "AppUnid", a random id
 * returned by getGAID, the IMEI and a MAC address. Each persisted value is read from
 * GADCPreferences first and is computed and saved only when the stored value is empty, so it stays
 * the same across launches. The IMEI and the MAC-read flag are also held in static fields for the
 * life of the process. When user info "config.gadc.is_gplay" is "1", getAndroidID, imei and getMac
 * return "" without reading the device, so getNewAppunid then builds its id from its default
 * prefix.
 */
package com.quadania.mobileappsdk.datasdk.data;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.quadania.mobileappsdk.datasdk.internal.GADCHashMapX;
import com.quadania.mobileappsdk.datasdk.internal.GADCPreferences;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/*
 * 处理AppUnid
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class GADCAppUnid 
{
	/**
	 * mCachedImei for permission READ_PHONE_STATE
	 */
	public static String  m_gloableImei          = "";
	// Stays true until the first hardware MAC read in this process, so getMac(Context) scans the
	// interfaces at most once per process.
	private static boolean m_doFirst = true;
	
	/**
	 * get android id
	 * @param context	The Context
	 * @return the android id
	 */
	public static String getAndroidID(Context context) 
	{
		String androidId = "";
		try
		{
		            // When the flag is "1", the Android ID is neither read nor cached.
		            String sConfigGplay  = GADCPreferences.getUserInfo("config.gadc.is_gplay")  ;
		            if ( !TextUtils.isEmpty(sConfigGplay) && "1".equals(sConfigGplay ))
		            {
		            	return  ""   ; 
		        	}
		            else 
		            {
			             // A stored copy takes priority; the system setting is read only when
			             // nothing is stored.
			             java.lang.String  android_ID = GADCPreferences.getGADCSharedPrefs(context,  "_giantdcconfigandroid_id_");
				          if (TextUtils.isEmpty(android_ID))
				          {  
				              android_ID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);				              
				              // cache the value as soon as it is read
				              GADCPreferences.setGADCSharedPrefs(context,  "_giantdcconfigandroid_id_", android_ID); 
				          }				          
				          // Any exception leaves androidId as "".
				          androidId  = android_ID;
		               }
			   
		}
		catch(Exception ex)
		{
			
			
		}
		

		return androidId ;
	}
	
	
	/**
	 *  生成新的AppUnid
	 * @param context
	 * @return AppUnid
	 */
	private static String getNewAppunid(Context context)
	{
		// These defaults are kept when there is neither a MAC nor a usable IMEI, as happens when
		// the is_gplay flag makes both empty.
		String prefix = "27abb1499522e";
		String macHex = "7abb1499522e";
		String mac  = getMac(context);
		String deviceimei =  imei (context);
		// SSSSS pads milliseconds to five digits, giving 19 digits in all. The string is read as
		// one decimal BigInteger and written in base 32.
		String time = new SimpleDateFormat("yyyyMMddHHmmssSSSSS").format(Calendar.getInstance().getTime());
		BigInteger timeNumber = new BigInteger(time);
		String timeBase32 = baseString(timeNumber,32);	
		try
		{
			String unid  ;
	       // Prefix choice: a MAC of "A1:B2:C3:D4:E5:F6" gives "2A1B2C3D4E5F6"; with no MAC, a
	       // non-empty IMEI other than the all-zero literal gives "3" plus the IMEI; otherwise the
	       // default prefix stays.
	       if(TextUtils.isEmpty(mac))
      		 {
				 // no mac: use the imei if there is one, otherwise keep the default prefix
				 if (!TextUtils.isEmpty(deviceimei) && !"000000000000000".equals(deviceimei) )
				 {
					 // only imei, so imei + time
					 prefix = "3" + deviceimei; 
				 }				 
	      	  } 
	  		 else
	  		 {   
                macHex = mac.replaceAll(":","");
	  			prefix = "2" + macHex;
	  		 }
  		
	        unid = prefix + timeBase32 ;
		    // reverseString fully reverses the string.
		    unid = reverseString(unid);	    
		    if  (unid.length() > 15 ) // 中间4位放到前面
		    {	
		     	// Rotates the first 15 characters left by four and leaves the tail as is. For
		     	// example, "ABCDEFGHIJKLMNOPQ" becomes "EFGHIJKLMNO" + "ABCD" + "PQ".
		     	unid =  unid.substring(4,15) + unid.substring(0, 4) + unid.substring(15);		    		 
		    }
	
			return  unid ; 

		}
		catch (Exception ex)
		{
			// On an exception, the id is rebuilt from "2", macHex (either the default or the MAC
			// with colons removed) and the time part, with the same reversal and rotation.
			String unid = "2" + macHex + timeBase32;
			unid = reverseString(unid) ; 
			
			if  (unid.length() > 15 ) // 中间4位放到前面
		     {	
		     	unid =  unid.substring(4,15) + unid.substring(0, 4) + unid.substring(15);		    		 
		     }
			
			return  unid ;
		}
	}
	
	/**
	 * get the 'AppUnid'
	 * @param context	The Context
	 * @return the AppUnid
	 */
	public static String getAppunid(Context context) 
	{
		 // Returns the stored AppUnid, or creates and stores one first.
		 return handleStorageAppUnid(context) ; 
	}
	
	/**
	 * 读取保存的AppUnid，没有则生成并保存
	 * @return the AppUnid
	 */
	public static   String handleStorageAppUnid(Context context)
	{
		 
		            // The stored value wins. A new id is generated and saved only when none is
		            // stored.
		            String appunid =   GADCPreferences.getAppUnidInternal(context);

                    if (TextUtils.isEmpty(appunid))
                    {
		
				       	appunid =  getNewAppunid(context) ; 
				         
				        // 有数据的马上就缓存
				        GADCPreferences.saveAppUnidInternal(context, appunid);
                	
                    }
			    	return  appunid  ;
	 
	}
	
	 
	/**
	 * 获取GAID
	 * @return
	 */
	 
	public static String getGAID(Context context) 
	{	 
		    // 首先从sp里取，有内容就返回
            String configGAID = GADCPreferences.getConfigGAIDInternal(context);
            // A stored value longer than 64 characters is discarded and replaced as if it were
            // absent.
            if (!TextUtils.isEmpty(configGAID) && configGAID.length()>64){
            	configGAID = "";
			}
            if (TextUtils.isEmpty(configGAID))            
            {
                 // The replacement is a random 36-character UUID, saved so later calls return the
                 // same value.
                 configGAID = UUID.randomUUID().toString();	 
                 GADCPreferences.saveConfigGAIDInternal(context, configGAID);
            }
           
            return configGAID ;
	}
	
	/**
	 * "fromBase10" perform
	 * @param value		The value
	 * @param radix		The target mode
	 * @return the String in target mode.
	 */
	private static String baseString(int value, int radix)
	{
		// Returns "" for 0 and expects non-negative value. For example, 40 in base 32 is "18".
		return (value==0 ? "" : baseString(value/radix, radix) + "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(value % radix));
	}

	/**
	 * "fromBase10" perform
	 * @param value		The value
	 * @param radix		The target mode
	 * @return the String in the target mode
	 */
	private static String baseString(BigInteger value, int radix)
	{
		// Returns "" for zero, so 0 maps to "" rather than "0". Higher digits come from the
		// recursion on the quotient; for example, 1023 = 31×32 + 31 gives "VV".
		if(value.signum() == 0)
		{
			return "";
		}
		BigInteger bigRadix = BigInteger.valueOf(radix);
		// The remainder is below radix, so shortValue is a valid index into the 36-character digit
		// string for any radix up to 36.
		return baseString(value.divide(bigRadix), radix) + "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(value.mod(bigRadix).shortValue());
	}
	
	  private static String reverseString(String text)
	  {
	      // Reverses by splitting into halves, reversing each half and swapping them. For example,
	      // "abcd" becomes reverse("cd") + reverse("ab") = "dc" + "ba" = "dcba". Recursion depth
	      // grows with log2 of the length.
	      int len=text.length();
	      if(len>1) 
	     {
	          return reverseString(text.substring(len/2, len)) + reverseString(text.substring(0,len/2));
	      } else 
	      {
	          return text;
	      }
	  }
	
	/**
	 * Reads the hardware address of the network interfaces, preferring wlan0 when it exists.
	 * @return the mac address of the device, or "" if none is found
	 */
	private static String getMac()
	{
		String address = "";
		try 
		{
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			Map<String, byte[]> macs = new GADCHashMapX<>();
			boolean hasWlan0 = false;
			for (NetworkInterface networkInterface : interfaces) 
			{

				String networkName = networkInterface.getName();
				if(networkName.equalsIgnoreCase("wlan0"))
				{
					hasWlan0 = true;
				}
				// Interfaces without a hardware address are stored with a null value and skipped
				// below.
				macs.put(networkName, networkInterface.getHardwareAddress());
			}

			for (Map.Entry<String, byte[]> kv: macs.entrySet()) 
			{
				String key = kv.getKey();
				byte[] mac = kv.getValue();
				// When wlan0 exists, every other interface is skipped. Otherwise the first entry
				// with a non-null address wins, in the iteration order of GADCHashMapX.
				if(hasWlan0 && !key.equalsIgnoreCase("wlan0"))
				{
					continue;
				}
				if (mac == null)
				{
					continue;
				}

				StringBuilder buf = new StringBuilder();
				for (byte aMac : mac) 
				{
					// Each byte becomes two uppercase hex digits and a colon; a negative byte such
					// as -1 prints as "FF".
					buf.append(String.format("%02X:", aMac));
				}
				if (buf.length() > 0)
				{
					buf.deleteCharAt(buf.length() - 1);
				}
				// A zero-length address still ends the search, and the result is "".
				address = buf.toString();
				break;
			}
		}
		catch (Throwable ex)
		{
			// do nothing
		}
		return address;
	}

	/**
	 * 获取IMEI，结果缓存在m_gloableImei
	 */
    public static String  imei (Context context) 
	{ 
		try 
		{		
			   // config.gadc.is_gplay=1 在G平台 flag
			   java.lang.String  sConfigGplay  = GADCPreferences.getUserInfo("config.gadc.is_gplay")  ;
	           if ( !TextUtils.isEmpty(sConfigGplay) && "1".equals(sConfigGplay ))
	            {
	            	return  ""; 
	        	}
	           
	           // On API levels above P, the device is never queried, and the cached value is
	           // returned as is, "" unless it has been set.
	           if ( !TextUtils.isEmpty(m_gloableImei)  ||  Build.VERSION.SDK_INT > Build.VERSION_CODES.P)
	           {
					Log.d("gadc", "m_gloableImei=" + m_gloableImei);
					return m_gloableImei;
	           }
	           else 
	           {
                 // Below M nothing is read, so the result stays "".
                 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                 {
                     int result = ActivityCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE");
                     if (result == PackageManager.PERMISSION_GRANTED)
                     {
                    	 TelephonyManager tmPhone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);                         
                         Method getDeviceIdMethod;
                         // getImei is looked up by name on the TelephonyManager's runtime class
                         // and called through reflection.
                         getDeviceIdMethod = tmPhone.getClass().getMethod("getImei");
                         getDeviceIdMethod.setAccessible(true);
                         // Stored in the static cache, so later calls return it without querying
                         // again.
                         m_gloableImei = (String) getDeviceIdMethod.invoke(tmPhone);
                         
                     }
                 }
                 
	             if (!TextUtils.isEmpty(m_gloableImei))
	             {
	            	 return m_gloableImei;
	             }
	           }
	           
		}
		catch (Throwable throwable)
		{
			
		}
        // After an exception, or when the read gave nothing, the cached value, possibly "", is
        // returned.
        return  m_gloableImei ;
	}

	/**
	 *  mac地址，读取一次后保存
	 */
	public  static String  getMac(Context context)
	{	 
		    // config.gadc.is_gplay=1 在G平台 flag
	 java.lang.String  sConfigGplay  = GADCPreferences.getUserInfo("config.gadc.is_gplay")  ;
	 
	 if ( !TextUtils.isEmpty(sConfigGplay) && "1".equals(sConfigGplay ))
      {
      	return   "" ; 
  	  }
	 
  	 java.lang.String  mac = "";
	     mac = GADCPreferences.getConfigMacInternal(context);	  
	     // 本次启动尚未读取且没有保存的值时才读取
	     if (m_doFirst && TextUtils.isEmpty(mac) )	
	     {
	    	     // The read result is saved even when empty, and m_doFirst is cleared. An empty
	    	     // read is therefore not retried in this process, but the next process, finding
	    	     // the stored value empty, reads once again.
	    	     mac = getMac()  ;      	      
	    	     GADCPreferences.saveConfigMacInternal(context, mac);  
	    	     m_doFirst = false; 
	     }
	    return  mac ;	    
	}
	
}
