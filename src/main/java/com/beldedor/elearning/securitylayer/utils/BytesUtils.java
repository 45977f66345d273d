/*
 * Converts bytes to lowercase hexadecimal, two characters per byte with the high nibble first, so
 * an empty array gives an empty string.
 */
package com.beldedor.elearning.securitylayer.utils;

public class BytesUtils {
    private final static char[] hexArray = "0123456789abcdef".toCharArray();

    public static String toHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // The mask turns a signed byte such as -1 into 255, which becomes "ff".
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

}
