/*
 * Implements SdkEncryptDecryptSupport for the SM family through the BC provider: SM3 digests,
 * SM3withSM2 signatures, SM4 symmetric and SM2 asymmetric encryption. Keys and ciphertexts travel
 * as Base64 strings and text as bytes in the SDK default charset; the EC KeyFactory rebuilds SM2
 * keys from PKCS#8 or X.509 encodings on every call. Provider failures are rethrown as
 * RuntimeException. When HttpClientUtils.sdkPost selects this support, getContentType supplies the
 * request Content-Type.
 */
package com.galriria.sdk.crypto.sm.spi;

import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.core.Environment;
import com.galriria.sdk.crypto.EncryptionAlgorithm;
import com.galriria.sdk.crypto.SdkEncryptDecryptSupport;
import com.galriria.sdk.crypto.codec.Base64;

import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 国密算法实现 SM2/SM3/SM4
 */
public class SmAlgorithmSupportImpl implements SdkEncryptDecryptSupport {

    static {
        // Runs before any Cipher, Signature or KeyFactory lookup below; those all name the
        // provider BC and throw if it is not registered.
        Environment.initBCProvider();
    }

    @Override
    public String getContentType() {
        return ConfigurationUtils.getHttpContentTypeV4();
    }

    @Override
    public boolean isSupport(EncryptionAlgorithm encryptionAlgorithm) {
        // Only EncryptionAlgorithm.SM matches; any other value, null included, gives false.
        return encryptionAlgorithm == EncryptionAlgorithm.SM;
    }

    @Override
    public byte[] digest(byte[] data) {
        try {
            // SM3 always yields a 32-byte digest, whatever the input length, empty input included.
            return MessageDigest.getInstance("SM3", "BC").digest(data);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String sign(byte[] data, String base64PrivateKey) {
        try {
            // The signature is Base64 of BC's SM3withSM2 output; verify below decodes the same
            // form.
            Signature signature = Signature.getInstance("SM3withSM2", "BC");
            signature.initSign(getPrivateKey(base64PrivateKey));
            signature.update(data);
            return Base64.encode(signature.sign());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean verify(byte[] data, String base64PublicKey, String sign) {
        try {
            Signature signature = Signature.getInstance("SM3withSM2", "BC");
            signature.initVerify(getPublicKey(base64PublicKey));
            signature.update(data);
            return signature.verify(Base64.decode(sign));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String symmetricEncrypt(String data, String key) {
        // The key string's encoded bytes form the SM4 key and must number 16. With PKCS#5 padding,
        // 20 bytes of text become 32 bytes of ciphertext, which is 44 Base64 characters.
        Key sm4Key = new SecretKeySpec(key.getBytes(Environment.DEFAULT_CHARSET), "SM4");
        return Base64.encode(doFinal("SM4/ECB/PKCS5Padding", Cipher.ENCRYPT_MODE, sm4Key, data.getBytes(Environment.DEFAULT_CHARSET)));
    }

    @Override
    public String symmetricDecrypt(String data, String key) {
        Key sm4Key = new SecretKeySpec(key.getBytes(Environment.DEFAULT_CHARSET), "SM4");
        return new String(doFinal("SM4/ECB/PKCS5Padding", Cipher.DECRYPT_MODE, sm4Key, Base64.decode(data)), Environment.DEFAULT_CHARSET);
    }

    @Override
    public String asymmetricEncrypt(String data, String base64PublicKey) {
        try {
            // SM2 output is longer than the input because it carries an ephemeral curve point and
            // an SM3 hash along with the encrypted bytes.
            return Base64.encode(doFinal("SM2", Cipher.ENCRYPT_MODE, getPublicKey(base64PublicKey), data.getBytes(Environment.DEFAULT_CHARSET)));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String asymmetricDecrypt(String cipherData, String base64PrivateKey) {
        try {
            return new String(doFinal("SM2", Cipher.DECRYPT_MODE, getPrivateKey(base64PrivateKey), Base64.decode(cipherData)), Environment.DEFAULT_CHARSET);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static byte[] doFinal(String algorithm, int mode, Key key, byte[] data) {
        try {
            // A new Cipher from provider BC is created per call, so calls share no cipher state.
            Cipher cipher = Cipher.getInstance(algorithm, "BC");
            cipher.init(mode, key);
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static PrivateKey getPrivateKey(String base64PrivateKey) throws Exception {
        return KeyFactory.getInstance("EC", "BC").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(base64PrivateKey)));
    }

    private static PublicKey getPublicKey(String base64PublicKey) throws Exception {
        return KeyFactory.getInstance("EC", "BC").generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey)));
    }
}
