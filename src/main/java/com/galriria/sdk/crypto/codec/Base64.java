/*
 * Base64 helpers that delegate to commons-codec; the String decode first turns the text into bytes
 * with the SDK default charset.
 */
package com.galriria.sdk.crypto.codec;

import com.galriria.sdk.core.Environment;

/**
 * Base64编解码
 */
public class Base64 {

    public static boolean isBase64(byte[] data) {
        return org.apache.commons.codec.binary.Base64.isBase64(data);
    }

    public static boolean isBase64(String data) {
        return org.apache.commons.codec.binary.Base64.isBase64(data);
    }

    public static String encode(byte[] data) {
        return org.apache.commons.codec.binary.Base64.encodeBase64String(data);
    }

    /**
     * commons-codec decoding skips characters outside the Base64 alphabet instead of failing on
     * them.
     */
    public static byte[] decode(byte[] data) {
        return org.apache.commons.codec.binary.Base64.decodeBase64(data);
    }

    public static byte[] decode(String data) {
        return decode(data.getBytes(Environment.DEFAULT_CHARSET));
    }
}
