package com.galriria.sdk;

import org.apache.commons.codec.digest.HmacAlgorithms;
import org.apache.commons.codec.digest.HmacUtils;

/**
 * HMAC签名工具类
 */
public class SignUtils {

    /**
     * HmacMD5签名
     *
     * @param source 待签名字符串
     * @param key    商户hmac密钥
     * @return 小写16进制签名
     */
    public static String signMd5(String source, String key) {
        // Key and message are both UTF-8 encoded. HMAC-MD5 gives 16 bytes, returned as 32
        // lower-case hex characters.
        return new HmacUtils(HmacAlgorithms.HMAC_MD5, key.getBytes(java.nio.charset.StandardCharsets.UTF_8)).hmacHex(source.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
}
