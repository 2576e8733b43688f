/*
 * Wraps JSON payloads in hybrid-encrypted envelopes and unwraps them. A fresh 16-character random
 * key encrypts the JSON text symmetrically, and that key is itself encrypted asymmetrically. The
 * resulting envelope carries data, encryptKey, merchantId, requestId and, when present, partnerId.
 * encryptWrap and decryptWrap take their public key from ConfigurationUtils. bothEncryptWrap and
 * bothDecryptWrap instead use the cached CipherAdapter's key pair and also sign the hmac field.
 * Every path first resolves a per-party CipherAdapter, keyed by partnerId or else merchantId, and
 * uses its SdkEncryptDecryptSupport for the actual digest, sign, encrypt and verify work.
 */
package com.galriria.sdk.core;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.crypto.SdkEncryptDecryptSupport;
import com.galriria.sdk.crypto.exception.EncryptDecryptNotSupportException;
import com.galriria.sdk.exception.RequestException;
import com.galriria.sdk.exception.UnknownException;

import java.io.IOException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description: 加解密包装工具类
 */
public class CipherWrapper {

    final static Logger LOGGER = LoggerFactory.getLogger(CipherWrapper.class);

    private static final String DATA = "data";

    private static final String ENCRYPT_KEY = "encryptKey";

    private static final String MERCHANT_ID = "merchantId";

    private static final String REQUEST_ID = "requestId";

    private static final String PARTNER_ID = "partnerId";

    /**
     * One adapter per party key, created on first use and shared by all threads afterwards; the
     * key rule is the one in getCipherAdapter.
     */
    private static final ConcurrentHashMap<String, CipherAdapter> CIPHER_ADAPTER_CACHE = new ConcurrentHashMap<>();

    /***
     * 获取加解密适配器
     * @param merchantId 商户代码
     * @param partnerId 合作伙伴merchantId
     * @return com.galriria.sdk.core.CipherAdapter
     */
    public static CipherAdapter getCipherAdapter(String merchantId, String partnerId) throws EncryptDecryptNotSupportException, CertificateException, IOException {
        // A null, empty or whitespace-only partnerId falls back to merchantId, e.g. ("M1", " ")
        // gives "M1" and ("M1", "P9") gives "P9". If both are null the key is null, which
        // ConcurrentHashMap rejects with a NullPointerException.
        final String key = StringUtils.defaultIfBlank(partnerId, merchantId);
        return CIPHER_ADAPTER_CACHE.computeIfAbsent(key, k -> new CipherAdapter(key));
    }

    /**
     * 获取加解密工具支持
     *
     * @param merchantId 商户id
     * @param partnerId  合作伙伴id
     * @return sdk提供的加解密支持
     * @throws EncryptDecryptNotSupportException .
     * @throws CertificateException              .
     * @throws IOException                       .
     */
    public static SdkEncryptDecryptSupport getSdkEncryptDecryptSupport(String merchantId, String partnerId) throws EncryptDecryptNotSupportException, CertificateException, IOException {
        // Delegates to the cached adapter, so repeated calls for the same party reuse one support
        // instance.
        final CipherAdapter cipherAdapter = getCipherAdapter(merchantId, partnerId);
        return cipherAdapter.getSdkEncryptDecryptSupport();
    }

    /***
     * 加密
     * @param merchant
     * @param string
     * @return com.alibaba.fastjson.JSONObject
     */
    public static JSONObject encryptWrap(String merchant, String string) throws UnknownException {
        return encryptWrap(merchant, JSONObject.parseObject(string));
    }

    /***
     *  加密
     * @param merchant 商户代码
     * @param object jsonbean 必须包含请求id，合作伙伴id可为空
     * @return com.alibaba.fastjson.JSONObject
     */
    public static JSONObject encryptWrap(String merchant, JSONObject object) throws UnknownException {
        // A null partnerId makes both the public-key lookup and the adapter lookup fall back to
        // the merchant.
        return encryptWrap(merchant, null, object);
    }

    /***
     *  加密
     * @param merchant 商户代码
     * @param partnerId 合作伙伴id可为空
     * @param object jsonbean 必须包含请求id，合作伙伴id可为空
     * @return com.alibaba.fastjson.JSONObject
     * @throws UnknownException 未知异常
     */
    public static JSONObject encryptWrap(String merchant, String partnerId, JSONObject object) throws UnknownException {
        // A new random key is made per call, so encrypting the same payload twice gives different
        // data and encryptKey values.
        final String alpha = generateAlphaAndDigit(16);
        // The requestId is copied into the clear envelope so it can be read without decrypting; it
        // is null if the payload lacks it.
        final String requestId = object.getString(REQUEST_ID);
        final String jsonStr = object.toJSONString();
        // Same partner-over-merchant choice as the adapter key, so the configured public key and
        // the adapter belong to the same party.
        final String publicKey = ConfigurationUtils.getPublicKey(StringUtils.isNotBlank(partnerId) ? partnerId : merchant);
        if (StringUtils.isBlank(publicKey)) {
            throw new IllegalArgumentException("no publicKey configuration");
        }
        final String data, encryptKey;
        // Order matters: the payload is encrypted with the random key first, then that key is
        // encrypted with the public key so only its holder can recover it.
        try {
            final SdkEncryptDecryptSupport sdkEncryptDecryptSupport = getSdkEncryptDecryptSupport(merchant, partnerId);
            data = sdkEncryptDecryptSupport.symmetricEncrypt(jsonStr, alpha);
            encryptKey = sdkEncryptDecryptSupport.asymmetricEncrypt(alpha, publicKey);
        } catch (Exception e) {
            JSONObject json = new JSONObject();
            json.put(Constants.STATUS, Constants.ERROR);
            json.put(Constants.ERROR_MSG, "RSA encrypt error");
            throw new RequestException(json);
        }
        JSONObject json = new JSONObject();
        json.put(DATA, data);
        json.put(ENCRYPT_KEY, encryptKey);
        json.put(MERCHANT_ID, merchant);
        json.put(REQUEST_ID, requestId);
        // partnerId is only written when non-blank, which lets decryptWrap fall back to the
        // merchant's key on the way back.
        if (StringUtils.isNotBlank(partnerId)) {
            json.put(PARTNER_ID, partnerId);
        }
        return json;
    }

    /***
     * 解密
     * @param object
     * @return com.alibaba.fastjson.JSONObject
     */
    public static JSONObject decryptWrap(String object) throws UnknownException {
        return decryptWrap(JSON.parseObject(object));
    }

    /***
     *  解密
     * @param object
     * @return com.alibaba.fastjson.JSONObject
     */
    public static JSONObject decryptWrap(JSONObject object) throws UnknownException {
        // A null envelope yields null instead of an exception.
        if (object == null) {
            return null;
        }
        // String.valueOf lets non-string JSON values, such as a numeric merchantId, be used as
        // their text form.
        final String data = object.get(DATA) == null ? null : String.valueOf(object.get(DATA));
        final String encryptKey = object.get(ENCRYPT_KEY) == null ? null : String.valueOf(object.get(ENCRYPT_KEY));
        final String merchantId = object.get(MERCHANT_ID) == null ? null : String.valueOf(object.get(MERCHANT_ID));
        final String partnerId = object.get(PARTNER_ID) == null ? null : String.valueOf(object.get(PARTNER_ID));
        // partnerId is optional, but the other three are required; the message lists all three
        // values to show which is missing.
        if (data == null || encryptKey == null || merchantId == null) {
            throw new IllegalArgumentException(String.format("data:[%s],encryptKey:[%s],merchantId:[%s]", data, encryptKey, merchantId));
        }
        final String publicKey = ConfigurationUtils.getPublicKey(StringUtils.isNotBlank(partnerId) ? partnerId : merchantId);
        if (StringUtils.isBlank(publicKey)) {
            throw new IllegalArgumentException("no publicKey configuration");
        }
        //解密
        try {
            final SdkEncryptDecryptSupport sdkEncryptDecryptSupport = getSdkEncryptDecryptSupport(merchantId, partnerId);
            // The symmetric key is recovered with the configured public key, and only then can
            // data be decrypted with it.
            final String aesKey = sdkEncryptDecryptSupport.asymmetricDecrypt(encryptKey, publicKey);
            final String realData = sdkEncryptDecryptSupport.symmetricDecrypt(data, aesKey);

            // A blank plaintext gives null rather than a parse attempt.
            return StringUtils.isBlank(realData) ? null : JSON.parseObject(realData);
        } catch (Exception e) {
            // Lookup, key recovery and decryption failures all reach the caller as
            // UnknownException wrapping the cause.
            throw new UnknownException(e);
        }
    }

    /**
     * <p>双证书加解密</p>
     *
     * @param sourceObject 待加密的对象
     * @return 加密后的对象
     * @throws UnknownException 未知异常
     */
    public static JSONObject bothEncryptWrap(String merchant, JSONObject sourceObject) throws UnknownException {
        // Passes a null partnerId, so the merchant's adapter and keys are used.
        return bothEncryptWrap(merchant, null, sourceObject);
    }

    /**
     * <p>双证书加解密</p>
     *
     * @param merchant     商户id
     * @param partnerId    合作伙伴id
     * @param sourceObject 待加密的对象
     * @return 加密后的对象
     * @throws UnknownException 未知异常
     */
    public static JSONObject bothEncryptWrap(String merchant, String partnerId, JSONObject sourceObject) throws UnknownException {
        final String data, encryptKey;
        try {
            final CipherAdapter cipherAdapter = getCipherAdapter(merchant, partnerId);
            final SdkEncryptDecryptSupport sdkEncryptDecryptSupport = cipherAdapter.getSdkEncryptDecryptSupport();
            //进行hmac计算
            byte[] sourceHMAC = sourceObject.getBytes(Constants.HMAC);
            // Only a missing value or a one-byte array is rejected here.
            if (sourceHMAC == null || sourceHMAC.length == 1) {
                throw new IllegalArgumentException("hmac is empty!");
            }
            // The hmac bytes are digested and signed with the adapter's private key. The signature
            // then replaces the hmac field in the caller's own JSONObject, so the argument is
            // modified.
            byte[] hamcData = sdkEncryptDecryptSupport.digest(sourceHMAC);
            String hmac = sdkEncryptDecryptSupport.sign(hamcData, cipherAdapter.getPrivateKey());
            sourceObject.put(Constants.HMAC, hmac);
            //随机生成加密key
            final String randomKey = generateAlphaAndDigit(16);
            // From this point the signed object is encrypted under a fresh random key, and that
            // key under the adapter's public key.
            LOGGER.info("bothEncryptWrap requestId:[{}]", sourceObject.getString(REQUEST_ID));
            // 使用随机key对称加密请求报文内容
            data = sdkEncryptDecryptSupport.symmetricEncrypt(sourceObject.toJSONString(), randomKey);
            //使用公钥非对称加密key
            encryptKey = sdkEncryptDecryptSupport.asymmetricEncrypt(randomKey, cipherAdapter.getPublicKey());
        } catch (Exception e) {
            // Exceptions from every step, including the empty-hmac IllegalArgumentException, are
            // wrapped in UnknownException.
            throw new UnknownException(e);
        }
        //拼装新对象
        final JSONObject outJsonObject = new JSONObject();
        outJsonObject.put(DATA, data);
        outJsonObject.put(ENCRYPT_KEY, encryptKey);
        outJsonObject.put(MERCHANT_ID, merchant);
        // Read from the source object after signing; the hmac replacement does not touch
        // requestId.
        outJsonObject.put(REQUEST_ID, sourceObject.getString(REQUEST_ID));
        if (StringUtils.isNotBlank(partnerId)) {
            outJsonObject.put(PARTNER_ID, partnerId);
        }
        return outJsonObject;
    }

    /**
     * <p>双证书解密</p>
     *
     * @param sourceObject 请求对象
     * @return 返回对象
     * @throws UnknownException .
     */
    public static JSONObject bothDecryptWrap(JSONObject sourceObject) throws UnknownException {
        final String data = sourceObject.get(DATA) == null ? null : String.valueOf(sourceObject.get(DATA));
        final String encryptKey = sourceObject.get(ENCRYPT_KEY) == null ? null : String.valueOf(sourceObject.get(ENCRYPT_KEY));
        final String merchantId = sourceObject.get(MERCHANT_ID) == null ? null : String.valueOf(sourceObject.get(MERCHANT_ID));
        final String partnerId = sourceObject.get(PARTNER_ID) == null ? null : String.valueOf(sourceObject.get(PARTNER_ID));
        LOGGER.info("bothDecryptWrap merchantId:[{}],partnerId[{}]", merchantId, partnerId);
        // Unlike decryptWrap, a missing required field returns null instead of throwing.
        if (data == null || encryptKey == null || merchantId == null) {
            return null;
        }
        final String realEncryptKey;
        final SdkEncryptDecryptSupport sdkEncryptDecryptSupport;
        try {
            final CipherAdapter cipherAdapter = getCipherAdapter(merchantId, partnerId);
            sdkEncryptDecryptSupport = cipherAdapter.getSdkEncryptDecryptSupport();
            // The symmetric key is recovered with the adapter's private key, the counterpart of
            // the public-key encryption in bothEncryptWrap.
            realEncryptKey = sdkEncryptDecryptSupport.asymmetricDecrypt(encryptKey, cipherAdapter.getPrivateKey());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        //解密
        final String realData;
        try {
            // Handled in its own try so a bad key and bad ciphertext are wrapped separately,
            // though both surface as UnknownException.
            realData = sdkEncryptDecryptSupport.symmetricDecrypt(data, realEncryptKey);
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        // Blank plaintext yields null; otherwise the decrypted text is parsed as JSON.
        return StringUtils.isBlank(realData) ? null : JSON.parseObject(realData);
    }

    /**
     * 摘要算法 For Verify
     *
     * @param merchantId 商户id
     * @param partnerId  合作伙伴id
     * @return 摘要
     */
    public static byte[] digest(String merchantId, String partnerId, byte[] data) throws EncryptDecryptNotSupportException, CertificateException, IOException {
        final SdkEncryptDecryptSupport sdkEncryptDecryptSupport = getSdkEncryptDecryptSupport(merchantId, partnerId);
        return sdkEncryptDecryptSupport.digest(data);
    }

    /**
     * 验签
     *
     * @param merchantId 商户id
     * @param partnerId  合作伙伴id
     * @param signText   签名内容
     * @param sign       签名
     * @return 是否验签成功
     * @throws Exception 验签异常
     */
    public static boolean verify(String merchantId, String partnerId, byte[] signText, String sign) throws Exception {
        final CipherAdapter cipherAdapter = getCipherAdapter(merchantId, partnerId);
        final SdkEncryptDecryptSupport support = cipherAdapter.getSdkEncryptDecryptSupport();
        // The signText bytes are passed to the support's verify as given, together with the
        // adapter's public key.
        return support.verify(signText, cipherAdapter.getPublicKey(), sign);
    }


    /***
     * 验证签名
     * @param merchant 商户代码
     * @param partnerId 合作伙伴id
     * @param data 待验证的数据
     * @param sign 签名
     * @return boolean
     */
    public static boolean signAndVerify(String merchant, String partnerId, String data, String sign) throws Exception {
        final CipherAdapter cipherAdapter = getCipherAdapter(merchant, partnerId);
        final SdkEncryptDecryptSupport support = cipherAdapter.getSdkEncryptDecryptSupport();
        // Despite the name, nothing is signed: the string is UTF-8 encoded, digested, and the
        // digest is checked against sign with the adapter's public key.
        final byte[] signData = support.digest(data.getBytes(Environment.DEFAULT_CHARSET));
        return support.verify(signData, cipherAdapter.getPublicKey(), sign);
    }

    /**
     * @param val
     * @return String
     * @description 返回固定长度的随机字符串
     */
    public static String generateAlphaAndDigit(int val) {
        // Zero or negative lengths give an empty string.
        if (val < 1) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        SecureRandom rand = new SecureRandom();
        SecureRandom randdata = new SecureRandom();
        for (int i = 0; i < val; i++) {
            // Each character first picks a class uniformly: 0 is a digit, 1 an upper-case letter
            // from 65 ('A'), 2 a lower-case letter from 97 ('a'). For example, 25 + 65 gives 'Z'.
            // As a result each digit has chance 1/30 per position while each letter has 1/78.
            int index = rand.nextInt(3);
            switch (index) {
                case 0: {
                    int data = randdata.nextInt(10);
                    sb.append(data);
                    break;
                }
                case 1: {
                    int data = randdata.nextInt(26);
                    data += 65;
                    sb.append((char) data);
                    break;
                }
                case 2: {
                    int data = randdata.nextInt(26);
                    data += 97;
                    sb.append((char) data);
                    break;
                }
            }
        }
        return sb.toString();
    }


}
