/*
 * RSA helpers over Base64 strings: keys arrive Base64-encoded, PKCS#8 for private and X.509 for
 * public, and are rebuilt through KeyFactory on every call. Signatures use SHA1withRSA and are
 * returned or expected as Base64; encryption uses RSA with PKCS#1 v1.5 padding on text encoded in
 * the SDK default charset and yields Base64 ciphertext. decryptByPrivateKey accepts either kind of
 * key, and decreptData is a second name for it.
 */
package com.galriria.sdk;

import com.galriria.sdk.core.Environment;
import com.galriria.sdk.crypto.codec.Base64;

import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA加解密、签名工具类, 密钥均为Base64编码
 */
public class RSAUtils {

    private static final String KEY_ALGORITHM = "RSA";

    private static final String CIPHER_ALGORITHM = "RSA/ECB/PKCS1Padding";

    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    /**
     * SHA摘要
     */
    public static byte[] encryptSHA(byte[] data) throws Exception {
        // The JCA name SHA is an alias of SHA-1, so the result is always 20 bytes.
        MessageDigest sha = MessageDigest.getInstance("SHA");
        sha.update(data);
        return sha.digest();
    }

    /**
     * 私钥签名
     *
     * @return Base64编码的签名
     */
    public static String sign(byte[] data, String base64PrivateKey) throws Exception {
        Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        // getPrivateKey throws InvalidKeySpecException when the Base64 text is not a PKCS#8 RSA
        // key, and it propagates to the caller.
        signature.initSign(getPrivateKey(base64PrivateKey));
        signature.update(data);
        return Base64.encode(signature.sign());
    }

    /**
     * 公钥验签
     */
    public static boolean verify(byte[] data, String base64PublicKey, String sign) throws Exception {
        Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        signature.initVerify(getPublicKey(base64PublicKey));
        signature.update(data);
        // The sign argument is Base64 text; a signature made over other bytes or with a
        // non-matching key gives false.
        return signature.verify(Base64.decode(sign));
    }

    /**
     * 公钥加密
     *
     * @return Base64编码的密文
     */
    public static String encryptByPublicKey(String data, String base64PublicKey) throws Exception {
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, getPublicKey(base64PublicKey));
        // PKCS#1 padding takes 11 bytes, so the encoded text may be at most the key length minus
        // 11, e.g. 245 bytes for a 2048-bit key; longer input makes doFinal throw.
        return Base64.encode(cipher.doFinal(data.getBytes(Environment.DEFAULT_CHARSET)));
    }

    /**
     * 私钥解密; 单证书加密的响应(CipherWrapper.decryptWrap)由网关私钥加密, 以配置的公钥解密
     *
     * @param cipherData Base64编码的密文
     * @param base64PrivateKey 私钥, 或单证书加密的公钥
     */
    public static String decryptByPrivateKey(String cipherData, String base64PrivateKey) throws Exception {
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
        Key key;
        try {
            // PKCS#8 is tried first; an InvalidKeySpecException switches to reading the same bytes
            // as an X.509 public key, so data encrypted with the matching private key can be
            // decrypted too. Any other exception propagates untouched.
            key = getPrivateKey(base64PrivateKey);
        } catch (InvalidKeySpecException e) {
            key = getPublicKey(base64PrivateKey);
        }
        cipher.init(Cipher.DECRYPT_MODE, key);
        return new String(cipher.doFinal(Base64.decode(cipherData)), Environment.DEFAULT_CHARSET);
    }

    /**
     * 私钥解密数据
     */
    public static String decreptData(String cipherData, String base64PrivateKey) throws Exception {
        // Same result as decryptByPrivateKey, including its public-key fallback.
        return decryptByPrivateKey(cipherData, base64PrivateKey);
    }

    private static PrivateKey getPrivateKey(String base64PrivateKey) throws Exception {
        // A new KeyFactory and key are built on each call; nothing is cached between calls.
        return KeyFactory.getInstance(KEY_ALGORITHM).generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(base64PrivateKey)));
    }

    private static PublicKey getPublicKey(String base64PublicKey) throws Exception {
        return KeyFactory.getInstance(KEY_ALGORITHM).generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey)));
    }
}
