/*
 * Turns strings into lowercase hexadecimal MD5 digests of their UTF-8 bytes, and also gives the
 * current time. Both hash methods produce 32 characters, two per digest byte. On failure they
 * differ: MD5_64 returns an empty string when MD5 is unavailable, while Md5_32 returns null.
 */
package com.cynelin.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

public class MD5Util {
	public static final Boolean DEBUG = true;
	static public String MD5_64(String inStr)
	{
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
			md5.reset();
			md5.update(inStr.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// converting byte array to Hexadecimal String 
		if ( null != md5 ) {
			byte[] byteData = md5.digest();
			
	        StringBuffer sb = new StringBuffer(); 
	        for (int i = 0; i < byteData.length; i++) { 
	        	// Masking with 0xFF maps a signed byte to 0 to 255, e.g. -1 becomes 255, written
	        	// "ff". A single-digit result such as 5 gets a leading zero, "05", so every byte
	        	// takes two characters.
	        	if (Integer.toHexString(0xFF & byteData[i]).length() == 1)  
	                sb.append("0").append(Integer.toHexString(0xFF & byteData[i]));  
	            else  
	                sb.append(Integer.toHexString(0xFF & byteData[i]));  
	        }
	        return sb.toString();
		}
		return "";
	}
	
	public static String Md5_32(String input) {  
        //拿到一个MD5转换器（如果想要SHA1参数换成"SHA1"）  
        try {  
            MessageDigest messageDigest =MessageDigest.getInstance("MD5");  
              
            //输入的字符串转换成字节数组  
            byte[] inputByteArray = input.getBytes("utf-8");
              
            //inputByteArray是输入字符串转换得到的字节数组  
            messageDigest.update(inputByteArray);  
            
            //转换并返回结果，也是字节数组，包含16个元素  
            byte[] resultByteArray = messageDigest.digest();  
            
            //字符数组转换成字符串返回  
            StringBuffer sb = new StringBuffer("");
            for ( int i = 0 ; i < resultByteArray.length ; ++ i ) {
            	int v = resultByteArray[i];
            	// Adding 256 undoes Java's signed byte, e.g. -16 becomes 240, written "f0". Values
            	// below 16 get a leading zero in the same way.
            	if ( v < 0 ) {
            		v = 256 + v;
            	}
            	if ( v < 16 ) {
            		sb.append("0");
            	}
            	sb.append(Integer.toHexString(v));
            }
            return sb.toString();  
              
        } catch (NoSuchAlgorithmException e) {  
            e.printStackTrace();  
            return null;  
        }
        catch (UnsupportedEncodingException e) {  
            e.printStackTrace();  
            return null;  
        }
    }  
	
	public static Long getCurrentTime() {
		// Milliseconds since the Unix epoch, boxed as a Long.
		return new Date().getTime();
	}
}
