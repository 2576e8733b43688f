/*
 * Wraps and unwraps request and response envelopes with hybrid encryption: a fresh 16-character
 * key encrypts the JSON body, and an asymmetric key encrypts that short key. Every entry point
 * resolves keys by one rule, preferring partnerMerchant and falling back to ehkingMerchant when it
 * is blank, and gets its cipher implementation from a static CipherAdapter cache filled by
 * getCipherAdapter. encryptWrap and decryptWrap take the public key from ConfigurationUtils.
 * bothEncryptWrap signs the hmac field with the adapter's private key and encrypts with its public
 * key, while bothDecryptWrap decrypts with the private key and, for implementations other than
 * SmAlgorithmSupportImpl, retries with an old private key. digest, verify and signAndVerify expose
 * the same adapter's hashing and signature checks.
 */
package com.galriria.sdk;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson15.JSONObject;
import com.galriria.sdk.core.CipherAdapter;
import com.galriria.sdk.core.Environment;
import com.galriria.sdk.crypto.SdkEncryptDecryptSupport;
import com.galriria.sdk.crypto.sm.spi.SmAlgorithmSupportImpl;
import com.galriria.sdk.exception.EncryptDecryptNotSupportException;
import com.galriria.sdk.exception.RequestException;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.reader.PathCertificateReader;

import java.io.IOException;
import java.security.cert.CertificateException;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  加解密过程
 * 1. 加密一个请求：
 *
 * 	 1.1 先产生一个16位随机数aesKey，用aesKey对请求报文对称加密，生成字符串data
 * 	 1.2 再用公钥非对称加密aesKey字符串，生成字符串encryptKey
 *
 * 2. 解密一个响应：
 *
 * 	 2.1 对报文里的encryptKey字段非对称解密，得到aesKey
 * 	 2.2 使用aesKey对data解密，得到原始报文
 */

public class CipherWrapper {
	
	final static Logger LOGGER = LoggerFactory.getLogger(CipherWrapper.class);
	
	/**
	 * 请求数据加密后字段名称
	 */
	private static final String DATA = "data";
	/**
	 * 对称密钥加密后字段名称
	 */
	private static final String ENCRYPT_KEY = "encryptKey";
	/**
	 * merchantId
	 */
	private static final String MERCHANT_ID = "merchantId";
	/**
	 * requestId
	 */
	private static final String REQUEST_ID = "requestId";
	
	/**
	 * Envelope field for the partner identifier. It is written only when a non-blank partner is
	 * given, and on decryption it takes priority over merchantId for key lookup.
	 */
	private static final String PARTNER_ID = "partnerId";
	
	/**
	 * Shared by all threads and keyed by the resolved identifier, so each merchant or partner
	 * normally builds its CipherAdapter once; the shown code never removes entries.
	 */
	private static final ConcurrentHashMap<String, CipherAdapter> CIPHERADAPTER_CACHE = new ConcurrentHashMap<String, CipherAdapter>();

	/**
	 * 获取密码适配器，优先按partnerMerchant缓存，为空时按ehkingMerchant
	 * @param ehkingMerchant 商户号
	 * @param partnerMerchant 平台或渠道编号，清算账户是商户时可为空
	 * @return 密码适配器
	 * @throws EncryptDecryptNotSupportException 不支持的加密方式异常
	 * @throws CertificateException
	 * @throws IOException
	 */
	public static CipherAdapter getCipherAdapter(String ehkingMerchant,String partnerMerchant) throws EncryptDecryptNotSupportException, CertificateException, IOException {
		// A blank or null partnerMerchant falls back to the merchant: ("M1", " ") gives key M1,
		// while ("M1", "P1") gives P1.
		String key = StringUtils.defaultIfBlank(partnerMerchant, ehkingMerchant);
		CipherAdapter cipherAdapter = CIPHERADAPTER_CACHE.get(key);
		// Two threads can both miss the cache and each build an adapter; putIfAbsent keeps only
		// the first one stored.
		if(cipherAdapter == null) {
			cipherAdapter = new CipherAdapter(key);
			CIPHERADAPTER_CACHE.putIfAbsent(key, cipherAdapter);
		}

		return cipherAdapter;
	}

	/**
	 * 获取密码实现类
	 * 
	 * @param ehkingMerchant
	 *            商户编号
	 * @param partnerMerchant
	 *            平台或渠道编号
	 * @return 密码实现类
	 * @throws EncryptDecryptNotSupportException
	 * @throws CertificateException
	 * @throws IOException
	 */
	public static SdkEncryptDecryptSupport getSdkEncryptDecryptSupport(String ehkingMerchant,String partnerMerchant) throws EncryptDecryptNotSupportException, CertificateException, IOException {
		CipherAdapter cipherAdapter = getCipherAdapter(ehkingMerchant,partnerMerchant);
		return cipherAdapter.getSdkEncryptDecryptSupport();
	}


	/**
	 * 方法为加密包装明文报文为密文报文
	 * <p> 1.先产生一个16位随机数aesKey，用aesKey对报文加密，生成字段data
	 * <p> 2.再用配置的公钥加密aesKey字段，生成字段encryptKey
	 * @param ehkingMerchant	商户号（也是清算账户）
	 * @param jsonObject	商户请求访问的报文，明文json
	 * @return 加密组装后的密文报文
	 * @throws UnknownException 未知异常
	 */
	public static JSONObject encryptWrap(String ehkingMerchant,String jsonObject) throws UnknownException { 
		return encryptWrap(ehkingMerchant,JSONObject.parseObject(jsonObject));
	} 
	
	/**
	 * 方法为加密包装明文报文为密文报文
	 * <p> 1.先产生一个16位随机数aesKey，用aesKey对报文加密，生成字符串data
	 * <p> 2.再用配置的公钥加密aesKey字符串，生成字符串encryptKey
	 * @param ehkingMerchant	商户号（也是清算账户）
	 * @param jsonObject	商户请求访问的报文，明文json
	 * @return 加密组装后的密文报文
	 * @throws UnknownException 未知异常
	 */
	public static JSONObject encryptWrap(String ehkingMerchant,com.alibaba.fastjson.JSONObject jsonObject) throws UnknownException { 
		return encryptWrap(ehkingMerchant,null,jsonObject);
	} 

	/**
	 * 方法为加密包装明文报文为密文报文
	 * <p> 1.先产生一个16位随机数aesKey，用aesKey对报文加密，生成字符串data
	 * <p> 2.再用配置的公钥加密aesKey字符串，生成字符串encryptKey
	 * @param ehkingMerchant	商户号（也是清算账户）
	 * @param partnerMerchant	平台或渠道编号,用于查找公私钥
	 * @param jsonObject	商户请求访问的报文，明文json
	 * @return 加密组装后的密文报文
	 * @throws UnknownException 未知异常
	 */
	public static JSONObject encryptWrap(String ehkingMerchant,String partnerMerchant,com.alibaba.fastjson.JSONObject jsonObject) throws UnknownException { 
		// A new symmetric key is generated on every call, so two wraps of the same body give
		// different data values.
		String merchantAESKey = com.galriria.sdk.core.CipherWrapper.generateAlphaAndDigit(16);
		//requestuuid
		String requestId = jsonObject.getString(REQUEST_ID);
		String jsonStr = jsonObject.toJSONString();
		// Resolves the public key with the same partner-else-merchant rule as the cache key. A
		// blank result throws IllegalArgumentException before any crypto work, outside the try, so
		// it is not turned into a RequestException.
		String publicKey = ConfigurationUtils.getPublicKey(StringUtils.isNotBlank(partnerMerchant) ? partnerMerchant : ehkingMerchant);
		if(StringUtils.isBlank(publicKey)) {
			throw new IllegalArgumentException("no publicKey configuration");
		}
		String data;
		String encryptKey;
		// The adapter lookup sits inside the try, so certificate, I/O and unsupported-algorithm
		// errors all surface as the same RequestException, carrying status ERROR and a fixed
		// message.
		try {
			SdkEncryptDecryptSupport sdkEncryptDecryptSupport = getSdkEncryptDecryptSupport(ehkingMerchant, partnerMerchant);
			data = sdkEncryptDecryptSupport.symmetricEncrypt(jsonStr, merchantAESKey);
			// Only the short key is encrypted asymmetrically; the body itself is protected by the
			// symmetric step above.
			encryptKey = sdkEncryptDecryptSupport.asymmetricEncrypt(merchantAESKey, publicKey);
		} catch(Exception e) {
            JSONObject json = new JSONObject();
            json.put(Constants.STATUS, Constants.ERROR);
            json.put(Constants.ERROR_MSG, "RSA encrypt error");
            throw new RequestException(json);
        }
		// For merchant M1 and partner P1, the envelope holds data, encryptKey, merchantId M1,
		// requestId and partnerId P1; with a blank partner, the partnerId field is left out.
		JSONObject json = new JSONObject();
		json.put(DATA, data);
		json.put(ENCRYPT_KEY, encryptKey);
		json.put(MERCHANT_ID, ehkingMerchant);
		json.put(REQUEST_ID, requestId);
		if(StringUtils.isNotBlank(partnerMerchant)) {
			json.put(PARTNER_ID, partnerMerchant);
		}
		return json;
	} 
	
	/**
	 * 方法为解密包装密文报文为明文报文
	 * <p> 1.先使用配置的公钥解密，得到加密报文中的aesKey字段
	 * <p> 2.再使用aesKey解密，得到明文json
	 * @param jsonObject		返回的密文报文
	 * @return 解密后的明文json
	 * @throws UnknownException 未知异常
	 */
	public static JSONObject decryptWrap(String jsonObject) throws UnknownException {
		// Parses with the base fastjson JSON so that the result matches the overload below, which
		// takes a base JSONObject.
		return decryptWrap(JSON.parseObject(jsonObject));
	}
	   
	/**
	 * 方法为解密包装密文报文为明文报文
	 * <p> 1.先使用配置的公钥解密，得到加密报文中的aesKey字段
	 * <p> 2.再使用aesKey解密，得到明文json
	 * @param jsonObject		返回的密文报文
	 * @return 解密后的明文json
	 * @throws UnknownException 未知异常
	 */
	public static JSONObject decryptWrap(com.alibaba.fastjson.JSONObject jsonObject) throws UnknownException { 
		if(null == jsonObject) {
			return null;
		}
		// String.valueOf lets non-string values through, so a numeric merchantId 1001 becomes
		// "1001" before key lookup.
		String data = jsonObject.get(DATA) == null ? null : String.valueOf(jsonObject.get(DATA));
		String encryptKey = jsonObject.get(ENCRYPT_KEY) == null ? null : String.valueOf(jsonObject.get(ENCRYPT_KEY));
		String merchantId = jsonObject.get(MERCHANT_ID) == null ? null : String.valueOf(jsonObject.get(MERCHANT_ID));
		String partnerId = jsonObject.get(PARTNER_ID) == null ? null : String.valueOf(jsonObject.get(PARTNER_ID));
		
		// partnerId is optional, but if any of the other three is missing, an
		// IllegalArgumentException naming their values is thrown; bothDecryptWrap returns null in
		// the same case instead.
		if(data == null || encryptKey == null || merchantId == null) {
			throw new IllegalArgumentException(String.format("data:[%s],encryptKey:[%s],merchantId:[%s]", data, encryptKey, merchantId));
		}

		String publicKey = ConfigurationUtils.getPublicKey(StringUtils.isNotBlank(partnerId)?partnerId:merchantId);
		if(StringUtils.isBlank(publicKey)) {
			throw new IllegalArgumentException("no publicKey configuration");
		}

		// Any failure here, including adapter creation, is wrapped in UnknownException with its
		// cause. A blank plaintext yields null rather than an empty object.
		try {
			SdkEncryptDecryptSupport sdkEncryptDecryptSupport = getSdkEncryptDecryptSupport(merchantId, partnerId);
			String aesKey = sdkEncryptDecryptSupport.asymmetricDecrypt(encryptKey, publicKey);
			String realData = sdkEncryptDecryptSupport.symmetricDecrypt(data, aesKey);
			return StringUtils.isBlank(realData)?null:com.alibaba.fastjson15.JSON.parseObject(realData);
		} catch (Exception e) {
			throw new UnknownException(e);
		}
	} 
	
	/**
	 * 双向加密
	 * <p> 1.对报文hmac字段做摘要，并用私钥签名，签名结果写回hmac字段
	 * <p> 2.产生一个16位随机数aesKey，用aesKey对报文加密，生成字符串data
	 * <p> 3.再用公钥加密aesKey字符串，生成字符串encryptKey
	 * @param ehkingMerchant	商户号
	 * @param jsonObject		商户请求访问的报文，明文json
	 * @return 加密组装后的密文报文
	 * @throws UnknownException 未知异常
	 */
	public static JSONObject bothEncryptWrap(String ehkingMerchant,com.alibaba.fastjson.JSONObject jsonObject) throws UnknownException { 
		return bothEncryptWrap(ehkingMerchant, null, jsonObject);
	}

	/**
	 * 双向加密
	 * @param ehkingMerchant	商户号
	 * @param partnerMerchant	平台或渠道编号,用于查找公私钥
	 * @param jsonObject	商户请求访问的报文，明文json
	 * @return 加密组装后的密文报文
	 * @throws UnknownException 未知异常
	 */
	public static JSONObject bothEncryptWrap(String ehkingMerchant,String partnerMerchant,com.alibaba.fastjson.JSONObject jsonObject) throws UnknownException {
		String data;
		String encryptKey ;
		try {
			// Unlike in encryptWrap, both keys come from the adapter: its private key signs the
			// hmac value and its public key encrypts the symmetric key.
			CipherAdapter cipherAdapter = getCipherAdapter(ehkingMerchant,partnerMerchant);
			SdkEncryptDecryptSupport sdkEncryptDecryptSupport = cipherAdapter.getSdkEncryptDecryptSupport();
			// A null or single-byte hmac is rejected; the IllegalArgumentException is caught below
			// and rethrown as UnknownException.
			byte[] sourceHMAC = jsonObject.getBytes(Constants.HMAC);
			if(sourceHMAC==null || sourceHMAC.length==1){
				throw new IllegalArgumentException("hmac is empty!");
			}

			// The hmac bytes are hashed first and the digest is then signed. The signature
			// replaces hmac in the caller's own jsonObject, which stays modified after this method
			// returns.
			byte[] hamcData = sdkEncryptDecryptSupport.digest(sourceHMAC);
			String hmac = sdkEncryptDecryptSupport.sign(hamcData, cipherAdapter.getPrivateKey());

			jsonObject.put(Constants.HMAC, hmac);

			String randomKey = com.galriria.sdk.core.CipherWrapper.generateAlphaAndDigit(16);
			LOGGER.info("bothEncryptWrap requestId:{}",jsonObject.getString(REQUEST_ID));
			// Serialized after the hmac replacement, so the encrypted body carries the signature
			// rather than the original hmac.
			data = sdkEncryptDecryptSupport.symmetricEncrypt(jsonObject.toJSONString(), randomKey);

			encryptKey = sdkEncryptDecryptSupport.asymmetricEncrypt(randomKey, cipherAdapter.getPublicKey());
		} catch(Exception e) {
			throw new UnknownException(e);
        }
		JSONObject json = new JSONObject();
		json.put(DATA, data);
		json.put(ENCRYPT_KEY, encryptKey);
		json.put(MERCHANT_ID, ehkingMerchant);
		// requestId is read again from the modified object; the signing step leaves it unchanged.
		json.put(REQUEST_ID, jsonObject.getString(REQUEST_ID));
		if(StringUtils.isNotBlank(partnerMerchant)) {
			json.put(PARTNER_ID, partnerMerchant);
		}
		return json;
	} 
	
	/**
	 * Uses the same partner-else-merchant key as getCipherAdapter; note that partnerMerchant comes
	 * first in the parameter order.
	 */
	private static String getOldPrivateKey(String partnerMerchant,String ehkingMerchant) throws Exception {
		String key = StringUtils.defaultIfBlank(partnerMerchant, ehkingMerchant);
		return PathCertificateReader.getInstance().readOldPrivateKey(key);
	}
	
	/**
	 * 双向解密
	 * <p> 与发送方双向加密对应的，反推解密如下：
	 * 1.用私钥解密encryptKey，得到aesKey；失败时尝试旧私钥
	 * 2.再使用aesKey解密data字段，得到明文json
	 * @param jsonObject		返回的密文报文
	 * @return 解密后的明文json，字段不全时返回null
	 * @throws UnknownException 未知异常
	 */
	public static JSONObject bothDecryptWrap(com.alibaba.fastjson.JSONObject jsonObject) throws UnknownException { 
		String data = jsonObject.get(DATA) == null ? null : String.valueOf(jsonObject.get(DATA));
		String encryptKey = jsonObject.get(ENCRYPT_KEY) == null ? null : String.valueOf(jsonObject.get(ENCRYPT_KEY));
		String merchantId = jsonObject.get(MERCHANT_ID) == null ? null : String.valueOf(jsonObject.get(MERCHANT_ID));
		String partnerId = jsonObject.get(PARTNER_ID) == null ? null : String.valueOf(jsonObject.get(PARTNER_ID));
		LOGGER.info("bothDecryptWrap merchantId:[{}],partnerId[{}]",merchantId,partnerId);
		// When data, encryptKey or merchantId is missing, this method returns null instead of
		// throwing.
		if(data == null || encryptKey == null || merchantId == null) {
			return null;
		}
		// Declared outside the try so the catch can tell how far the work got: a null
		// sdkEncryptDecryptSupport means the adapter itself failed, and no retry is possible.
		String realEncryptKey=null;
		SdkEncryptDecryptSupport sdkEncryptDecryptSupport=null;

		try {
			CipherAdapter cipherAdapter = getCipherAdapter(merchantId, partnerId);
			sdkEncryptDecryptSupport = cipherAdapter.getSdkEncryptDecryptSupport();
			realEncryptKey = sdkEncryptDecryptSupport.asymmetricDecrypt(encryptKey, cipherAdapter.getPrivateKey());
		} catch(Exception e)  {
			//私钥更换后，非国密算法尝试用旧私钥解密
			if(sdkEncryptDecryptSupport == null || sdkEncryptDecryptSupport instanceof SmAlgorithmSupportImpl) {
				throw new UnknownException(e);
			}
			// attempt becomes true only when the old-key decryption returns. If reading or using
			// the old key fails, a warning is logged and the first exception is rethrown, not the
			// retry's.
			boolean attempt = false;
            try {
                LOGGER.info("[decrypt] attempt old privateKey  ...");
                realEncryptKey = sdkEncryptDecryptSupport.asymmetricDecrypt(encryptKey, getOldPrivateKey(partnerId,merchantId));
                attempt = true;
            } catch(Exception e1) {
                LOGGER.warn("[decrypt] attempt old privateKey fail! \n{}", e1.getMessage());
            }
            
            if(!attempt) {
                throw new UnknownException(e);
            }
		}

		String realData;
		try {
			// Uses whichever private key, current or old, recovered the symmetric key.
			realData = sdkEncryptDecryptSupport.symmetricDecrypt(data, realEncryptKey);
		} catch(Exception e)  {
			throw new UnknownException(e);
		}
		// A blank plaintext gives null; otherwise the result is this package's JSONObject.
		return StringUtils.isBlank(realData)?null:com.alibaba.fastjson15.JSON.parseObject(realData);
	} 
	/**
	 * 获取摘要
	 * @param ehkingMerchant 商户号
	 * @param partnerMerchant 平台或渠道编号，可为空
	 * @param data 原始数据
	 * @return 摘要
	 * @throws EncryptDecryptNotSupportException 不支持的加密方式异常
	 * @throws CertificateException
	 * @throws IOException
	 */
	public static byte[] digest(String ehkingMerchant,String partnerMerchant,byte[] data) throws EncryptDecryptNotSupportException, CertificateException, IOException {
		SdkEncryptDecryptSupport sdkEncryptDecryptSupport = getSdkEncryptDecryptSupport(ehkingMerchant, partnerMerchant);
		return sdkEncryptDecryptSupport.digest(data);
	}
	/**
	 * <p>验签</p>
	 * @param ehkingMerchant 商户号
	 * @param partnerMerchant 如果是商户可为空
	 * @param data 数据摘要
	 * @param sign 签名
	 * @return 如果成功返回true,如果失败返回false
	 * @throws Exception
	 */
	public static boolean verify(String ehkingMerchant,String partnerMerchant,byte[] data,String sign) throws Exception {
		// data is checked as given, with no hashing here; signAndVerify is the variant that hashes
		// raw text first.
		CipherAdapter cipherAdapter = getCipherAdapter(ehkingMerchant, partnerMerchant);
		SdkEncryptDecryptSupport sdkEncryptDecryptSupport = cipherAdapter.getSdkEncryptDecryptSupport();
		return sdkEncryptDecryptSupport.verify(data, cipherAdapter.getPublicKey(), sign);
	}

	/**
	 * 对数据做摘要并验证签名
	 *
	 * @param ehkingMerchant 商户号
	 * @param partnerMerchant 平台或渠道编号，可为空
	 * @param jsonNeedToSign 待验签数据
	 * @param hmac 签名
	 * @return false 验签不通过
	 * @throws Exception
	 */
	public static boolean signAndVerify(String ehkingMerchant,String partnerMerchant,String jsonNeedToSign,String hmac) throws Exception {
		CipherAdapter cipherAdapter = getCipherAdapter(ehkingMerchant, partnerMerchant);
		SdkEncryptDecryptSupport sdkEncryptDecryptSupport = cipherAdapter.getSdkEncryptDecryptSupport();

		// The text is encoded with Environment.DEFAULT_CHARSET and hashed before verification, so
		// the check passes only if the signer hashed the same bytes.
		byte[] signData = sdkEncryptDecryptSupport.digest(jsonNeedToSign.getBytes(Environment.DEFAULT_CHARSET));
		return sdkEncryptDecryptSupport.verify(signData, cipherAdapter.getPublicKey(), hmac);
	}




}
