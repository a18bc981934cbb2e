/*
 * Returns the MD5 digest of a string as 32 lowercase hex characters, or an empty string if hashing
 * throws.
 */
package com.almevia.platform.utils;

import java.security.MessageDigest;

public class JediMD5 {
    public static String encode(String string)
    {
        try {
            MessageDigest messageDigest=MessageDigest.getInstance("MD5");
            messageDigest.update(string.getBytes());
            byte byteData[]=messageDigest.digest();
            StringBuffer stringBuffer=new StringBuffer("");
            for(int i=0;i<byteData.length;i++)
            {
                // Adding 256 maps a signed byte into 0..255, e.g. -1 becomes 255, giving "ff".
                // Values under 16 get a leading zero so every byte yields two characters, e.g. 10
                // gives "0a".
                int temp=byteData[i];
                if(temp<0)
                    temp+=256;
                if(temp<16)
                    stringBuffer.append("0");
                stringBuffer.append(Integer.toHexString(temp));
            }
            return stringBuffer.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }
}
