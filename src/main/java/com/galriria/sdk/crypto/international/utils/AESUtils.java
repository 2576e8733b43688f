/*
 * AES in ECB mode with PKCS#5 padding: text is encoded in the SDK default charset, encrypted and
 * Base64-encoded, and decryption reverses those steps. Both directions share doFinal, which builds
 * a new Cipher per call and wraps any failure in RuntimeException.
 */
package com.galriria.sdk.crypto.international.utils;

import com.galriria.sdk.core.Environment;
import com.galriria.sdk.crypto.codec.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES对称加解密工具类, 密文为Base64编码
 */
public class AESUtils {

    private static final String KEY_ALGORITHM = "AES";

    private static final String CIPHER_ALGORITHM = "AES/ECB/PKCS5Padding";

    public static String encryptToBase64(String data, String key) {
        return Base64.encode(doFinal(Cipher.ENCRYPT_MODE, data.getBytes(Environment.DEFAULT_CHARSET), key));
    }

    public static String decryptFromBase64(String data, String key) {
        return new String(doFinal(Cipher.DECRYPT_MODE, Base64.decode(data), key), Environment.DEFAULT_CHARSET);
    }

    private static byte[] doFinal(int mode, byte[] data, String key) {
        try {
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            // The key string's bytes are the raw AES key, so they must be 16, 24 or 32 bytes long,
            // or init throws and the error is wrapped. Padding rounds up to whole 16-byte blocks:
            // 5 bytes of text give 16 bytes of ciphertext, which is 24 Base64 characters.
            cipher.init(mode, new SecretKeySpec(key.getBytes(Environment.DEFAULT_CHARSET), KEY_ALGORITHM));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
