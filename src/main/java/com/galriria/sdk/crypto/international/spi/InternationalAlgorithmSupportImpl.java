/*
 * Implements the SDK's encrypt, decrypt, sign and digest contract for the international algorithm
 * by delegating to shared helpers. RSAUtils handles signatures and public- and private-key
 * encryption, AESUtils handles symmetric Base64 encryption, and MessageDigest handles hashing. A
 * static block makes sure the Bouncy Castle provider is registered before any instance method
 * runs. The class holds no state.
 */
package com.galriria.sdk.crypto.international.spi;

import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.crypto.EncryptionAlgorithm;
import com.galriria.sdk.crypto.SdkEncryptDecryptSupport;
import com.galriria.sdk.crypto.international.utils.AESUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class InternationalAlgorithmSupportImpl implements SdkEncryptDecryptSupport {

    static {
        // Checking by the provider name "BC" avoids adding a second instance when other code has
        // already registered it. addProvider places it last in provider priority.
        if (Security.getProvider("BC") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    @Override
    public String getContentType() {
        return ConfigurationUtils.getHttpContentTypeV3();
    }

    @Override
    public boolean isSupport(EncryptionAlgorithm encryptionAlgorithm) {
        // Identity comparison is enough because enum constants are singletons. Any other value,
        // including null, returns false.
        return encryptionAlgorithm == EncryptionAlgorithm.INTERNATIONAL_ALGORITHM;
    }

    @Override
    public byte[] digest(byte[] bytes) {
        try {
            // "SHA" is the standard JCA alias for SHA-1, so the result is 20 bytes. The catch only
            // fires if no installed provider offers it.
            MessageDigest sha = MessageDigest.getInstance("SHA");
            sha.update(bytes);
            return sha.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String sign(byte[] data, String base64PrivateKey) {
        try {
            return RSAUtils.sign(data, base64PrivateKey);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    //验签
    @Override
    public boolean verify(byte[] data, String base64PublicKey, String sign) {
        // Any exception RSAUtils throws is rethrown unchecked rather than turned into a false
        // result.
        try {
            return RSAUtils.verify(data, base64PublicKey, sign);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    @Override
    public String symmetricEncrypt(String data, String key) {
        // No catch here, so whatever AESUtils throws reaches the caller unchanged, unlike the RSA
        // methods, which wrap their exceptions.
        return AESUtils.encryptToBase64(data, key);
    }


    @Override
    public String symmetricDecrypt(String data, String key) {
        return AESUtils.decryptFromBase64(data, key);
    }


    @Override
    public String asymmetricEncrypt(String data, String base64PublicKeyStr) {
        try {
            // The public key arrives as Base64 text, and RSAUtils decodes and applies it.
            return RSAUtils.encryptByPublicKey(data, base64PublicKeyStr);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String asymmetricDecrypt(String cipherData, String base64PrivateKeyStr) {
        try {
            return RSAUtils.decryptByPrivateKey(cipherData, base64PrivateKeyStr);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
