/*
 * Computes a lowercase hex MD5 of a UTF-8 string; md5EncryptL16 keeps the middle 16 of its 32
 * characters.
 */
package com.solvorio.autocrush.upgrade;

import java.security.MessageDigest;

public class MD5Util {

    public static String md5EncryptL16(String text){
        String result = null;
        String result32 = md5Encrypt(text);
        if(result32 != null){
            // Characters 8 through 23 of the 32-character digest are kept, dropping eight from
            // each end.
            result = result32.substring(8, 24);
        }

        return result;
    }

    public static String md5Encrypt(String text){
        // Null or empty input is returned unchanged rather than hashed.
        if(text == null || "".equals(text)){
            return text;
        }

        StringBuilder sBuilder = new StringBuilder();
        byte[] b = null;
        try {
            b = text.getBytes("UTF-8");
            MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(b);
            b = mDigest.digest();
            for (byte c : b) {
                // The mask maps a negative byte into 0..255, so -1 gives "ff". A single digit gets
                // a leading zero, so 10 gives "0a".
                String s = Integer.toHexString(c & 0xff);
                if (s.length() < 2) {
                    sBuilder.append("0");
                }
                sBuilder.append(s);
            }
        } catch (Exception e) {
            // On failure the method still returns whatever hex was built so far, which may be
            // empty.
            e.printStackTrace();
        }

        return sBuilder.toString();
    }

}
