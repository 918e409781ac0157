package com.tormetra.android.common.util;

public final class CodecUtils {

    protected final static char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * Converts the bytes to an uppercase hex string.
     */
    public static synchronized String toHex(byte[] bytes) {
        // Each byte becomes two characters, high nibble first. For example, byte -1 becomes "FF"
        // and byte 10 becomes "0A".
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            // Masking turns negative bytes into 0..255, so both table indexes stay within 0..15.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Instead of real encoding, this returns the same string.
     */
    public static synchronized String encodingHack(String s) {
        return s;
    }

}
