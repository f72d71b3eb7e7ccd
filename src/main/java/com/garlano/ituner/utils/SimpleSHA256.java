/*
 * Hashes a string with SHA-256 and returns the digest as lowercase hex.
 */
package com.garlano.ituner.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SimpleSHA256 {

    /**
     * supported input encodings: iso-8859-1
     *
     * @param txt the string to convert
     * @return the SHA
     * @throws NoSuchAlgorithmException
     * @throws UnsupportedEncodingException
     */
    public static String SHA256 (String txt)
            throws NoSuchAlgorithmException, UnsupportedEncodingException {

        MessageDigest md ;
        md = MessageDigest.getInstance ( "SHA-256" ) ;
        String encoding = "iso-8859-1";
        byte[] sha256hash ;
        // ISO-8859-1 uses one byte per character, so txt.length() equals the byte count and the
        // whole text is hashed.
        md.update ( txt.getBytes(encoding), 0, txt.length () ) ;
        sha256hash = md.digest () ;
        return convertToHex ( sha256hash ) ;
    }

    private static String convertToHex ( byte[] data) {
        StringBuilder buf = new StringBuilder ();
        for (byte b : data) {
            // Masking after the shift drops the sign extension. For example, byte 0xA7 is promoted
            // to 0xFFFFFFA7, and >>> 4 followed by & 0x0F gives 10.
            int halfbyte = ( b >>> 4 ) & 0x0F, two_halfs = 0 ;
            do {
                // The loop runs twice, high nibble then low, so 0xA7 becomes "a7" and a 32-byte
                // digest gives 64 characters.
                buf.append ( (0 <= halfbyte && halfbyte <= 9) ? (char) ( '0' + halfbyte ) : (char) ( 'a' + ( halfbyte - 10 ) ) ) ;
                halfbyte = b & 0x0F ;
            } while (two_halfs++ < 1) ;
        }
        return buf.toString () ;
    }
}
