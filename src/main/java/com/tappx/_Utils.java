/*
 * Static helpers: Base64 conversion to and from UTF-8 text, screen diagonal in inches from display
 * metrics, random strings from a chosen alphabet, and an MD5 hex digest. Several failure paths
 * fall back to a default instead of throwing: an empty string for charset errors, 4.0 inches when
 * metrics cannot be read.
 */
package com.tappx;

import android.content.Context;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class _Utils {
    public enum EnumGenerateStringMode {ALPHA, ALPHANUMERIC, NUMERIC}

    /**
     * Decodes with Base64.DEFAULT. Only the charset error is caught, so malformed Base64 throws
     * from decode. On a charset error the result is "" whether or not modeDebug is set; the flag
     * only adds a stack trace.
     */
    public static String Base64ToString(String base64, boolean modeDebug){
        String result="";
        byte[] base64_byte= Base64.decode(base64, Base64.DEFAULT);
        try {
            result=new String(base64_byte, "UTF-8");
        }catch(UnsupportedEncodingException e){
            if(modeDebug){
                e.printStackTrace();
                return "";
            }
        }
        return result;
    }

    /**
     * Computes the diagonal with Pythagoras over physical width and height, each being pixels
     * divided by dpi. For example, 1080 px and 1920 px at 400 dpi give 2.7 and 4.8 inches, so
     * sqrt(7.29 + 23.04) ≈ 5.51. A null context or any exception yields 4.0.
     */
    public static double DeviceInches(Context context){
        if(context==null){
            return 4.00d;
        }

        try {
            DisplayMetrics dm = DisplayInfo(context);
            return Math.sqrt(
                    Math.pow((dm.widthPixels / dm.xdpi), 2)+
                            Math.pow((dm.heightPixels / dm.ydpi), 2));
        }catch(Exception e){
            return 4.00d;
        }
    }

    /**
     * Fills a new DisplayMetrics from the default display. If the window service lookup fails, the
     * object comes back with its default field values rather than null.
     */
    public static DisplayMetrics DisplayInfo(Context context){
        DisplayMetrics displaymetrics;
        try {
            displaymetrics=new DisplayMetrics();
        }catch (Exception e) {
            return null;
        }
        try {
            ((WindowManager) context.getSystemService(
                    Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displaymetrics);
        }catch(Exception e){
            // metrics are returned as far as they could be filled
        }
        return displaymetrics;
    }

    public static String GetString(CharSequence s, String defaultValue){
        return (s!=null)?s.toString():defaultValue;
    }

    /**
     * Base64.DEFAULT wraps long output and ends it with a newline. A null str throws
     * NullPointerException, because only the charset error is caught.
     */
    public static String StringToBase64(String str, boolean modeDebug){
        String result="";
        try {
            result=Base64.encodeToString(str.getBytes("UTF-8"), Base64.DEFAULT);
        }catch(UnsupportedEncodingException e){
            if(modeDebug){
                e.printStackTrace();
                return "";
            }
        }
        return result;
    }

    /**
     * ALPHANUMERIC and any other non-null mode use the 62-character set. Each index is (int)(size
     * * random), which stays below size because Math.random is under 1. For example, NUMERIC with
     * random 0.73 gives index 7, which is '8'. A length of 0 or less returns "".
     */
    public static String generateRandomString(int length, EnumGenerateStringMode mode){
        StringBuffer randomText = new StringBuffer();
        String numbers = "1234567890";
        String alphabets = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        String alphanumeric = alphabets + numbers;
        String valueChars="";
        switch(mode){
            case ALPHA:
                valueChars=alphabets;
                break;
            case NUMERIC:
                valueChars=numbers;
                break;
            default:
                valueChars=alphanumeric;
                break;
        }
        int numberLength = valueChars.length();
        int randomInt;
        for (int i = 0; i < length; i++) {
            randomInt = (int)(numberLength * Math.random());
            randomText.append(valueChars.charAt(randomInt));
        }
        return randomText.toString();
    }

    /**
     * Hashes s.getBytes(), which uses the platform default charset, and prints each of the 16
     * digest bytes as two lowercase hex digits. Masking with 0xFF stops negative bytes from
     * sign-extending, so byte -1 becomes "ff". Returns "" only when MD5 is unavailable.
     */
    public static String md5(String s){
		MessageDigest digest;
		try{
			digest = MessageDigest.getInstance("MD5");
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();
			StringBuffer hexString = new StringBuffer();
			for (int i=0;i<messageDigest.length;i++) hexString.append(String.format("%02x", 0xFF & messageDigest[i]));
			return hexString.toString();
		}catch (NoSuchAlgorithmException exc){
			exc.printStackTrace();
		}
		return "";
	}
}
