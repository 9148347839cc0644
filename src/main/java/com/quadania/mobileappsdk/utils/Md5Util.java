/*
 * Static helpers for MD5 hex digests and hex/string conversion. encode and encryptionMD5 both turn
 * the 16-byte MD5 digest into 32 lowercase hex characters, zero-padding byte values below 16.
 * getSignMd5Str feeds the first signing certificate of the current activity's package into
 * encryptionMD5. str2HexStr, hexStr2Str and parseHexStr2Byte convert between bytes and hex pairs,
 * two characters per byte.
 */
package com.quadania.mobileappsdk.utils;

import android.content.pm.PackageManager;

import com.quadania.mobileappsdk.common.IZTLibBase;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
	
	/**
	 * 计算字符串的MD5十六进制值
	 */
	public static String encode(String in) {  
	      String  md5Hex   =   null;   
	      try {   
	        MessageDigest md =  MessageDigest.getInstance("MD5");   
	        // getBytes uses the platform default charset. A null input throws
	        // NullPointerException, which is not caught here.
	        byte [] digest = md.digest( in.getBytes() );   
	        StringBuffer buf =   new  StringBuffer();   
	        for  (  int  offset =  0 ;offset < digest.length;offset++) {   
	        int   i = ( int  )digest[offset];   
	        // Turns the signed byte into 0..255: -23 becomes 233, which prints as "e9", and 10
	        // takes the padding branch to become "0a".
	        if (i <  0 )    i +=  256 ;  
	        if (i <  16 )   
	          buf.append("0" + Integer.toHexString(i));   
	        else   
	          buf.append( Integer.toHexString(i));   
	       }     
	       md5Hex = buf.toString();   
	      }   
	      catch (NoSuchAlgorithmException e)    {   
	        // Returns null when MD5 is not available.
	        e.printStackTrace();   
	      }   
	      return  md5Hex;      	
	}
	
	/***
	 * 计算字节数组的MD5十六进制值
	 */
	public static String encryptionMD5(byte[] data)	{  
		StringBuffer sb=new StringBuffer();
		try {
			java.security.MessageDigest md5 =  java.security.MessageDigest.getInstance("MD5");  
		    md5.reset();
		    md5.update(data);   
		    byte[] digest=md5.digest();
		    for  (  int  i= 0; i < digest.length; ++i) {
		    	// 0xFF & widens the byte without sign extension, so -1 becomes 255 and then "ff".
		    	// One-digit results get a leading zero.
		    	if(Integer.toHexString(0xFF &digest[i]).length()==1)
		    	{
		    		sb.append("0").append(Integer.toHexString(0xFF &digest[i]));
		    	}
		    	else
		    	{
		    		sb.append(Integer.toHexString(0xFF &digest[i])); 
		    	}
		    }		 
		} catch (Throwable e) {
			// On any failure, including null data, returns whatever was appended so far, which is
			// usually empty.
			e.printStackTrace();
		}		
		return  sb.toString();
	}
	
	/***
	 * 获取应用签名MD5值
	 */
	public static String getSignMd5Str() {
        String sign = "";
        try {
            // Needs IZTLibBase to hold a current activity. Only signatures[0] is hashed, and any
            // failure returns the empty string.
            sign = encryptionMD5(IZTLibBase.getInstance().getActivity()
                    .getPackageManager()
                    .getPackageInfo(IZTLibBase.getInstance().getActivity().getPackageName(),
                            PackageManager.GET_SIGNATURES).signatures[0]
                    .toByteArray());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return sign;
    }
	
	// 从十六进制字符串到字节数组转换 
	public static byte[] parseHexStr2Byte(String hexStr) {
		// Empty input returns null. An odd length drops the last character, so "ABC" gives the
		// single byte 0xAB.
		if (hexStr.length() < 1)
		return null;
		byte[] result = new byte[hexStr.length()/2];
		for (int i = 0;i< hexStr.length()/2; i++) {
			int high = Integer.parseInt(hexStr.substring(i*2, i*2+1), 16);
			int low = Integer.parseInt(hexStr.substring(i*2+1, i*2+2), 16);
			result[i] = (byte) (high * 16 + low); 			
		} 
		return result;
}
	
	/**
	 * Any exception is swallowed and the empty string returned, for example for null input.
	 */
	public static String getConvertStr(String signMd5) {
		String convConfigStr = "";
		try {
			convConfigStr = str2HexStr(signMd5);
		} catch (Throwable t) {
		}
		return convConfigStr;
	}
	
	public static String hexStr2Str(String hexStr) {
		// Expects uppercase hex, as str2HexStr produces, because digits are found by position in
		// this string.
		String digits = "0123456789ABCDEF";
		char[] hexs = hexStr.toCharArray();
		byte[] bytes = new byte[hexStr.length() / 2];
		int n;
		for (int i = 0; i < bytes.length; i++) {
			n = digits.indexOf(hexs[2 * i]) * 16;
			n += digits.indexOf(hexs[2 * i + 1]);
			bytes[i] = (byte) (n & 0xff);
		}
		// Decodes with the platform default charset, the same one str2HexStr encodes with, so the
		// two round-trip.
		return new String(bytes);
	}
	
	/**
	 * 字符串转换成十六进制字符串
	 * 
	 */
	public static String str2HexStr(String text) {
		char[] chars = "0123456789ABCDEF".toCharArray();
		StringBuilder sb = new StringBuilder("");
		byte[] bs = text.getBytes();
		int bit;
		for (int i = 0; i < bs.length; i++) {
			// Writes the high nibble and then the low one, so 'A' (0x41) becomes "41".
			bit = (bs[i] & 0xf0) >> 4;
			sb.append(chars[bit]);
			bit = bs[i] & 0xf;
			sb.append(chars[bit]);
		}
		return sb.toString().trim();
	}
	
}
