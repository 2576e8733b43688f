package com.galriria.sdk.crypto.symmetric;

import java.nio.charset.Charset;

/**
 * 对称加密接口<br>
 * 
 */
public interface SymmetricEncryptor {
	/**
	 * 加密
	 *
	 * @param data 数据
	 * @return 加密后的bytes
	 */
	byte[] encrypt(byte[] data);
	
	/**
	 * 加密为16进制表示
	 *
	 * @param data 数据
	 * @return 加密后的16进制字符串
	 */
	String encryptHex(byte[] data);
	
	/**
	 * 加密为Base64字符串
	 *
	 * @param data 数据
	 * @return 加密后的Base64字符串
	 */
	String encryptBase64(byte[] data);
	
	/**
	 * 加密
	 *
	 * @param data 被加密的字符串
	 * @param charset 编码
	 * @return 加密后的bytes
	 */
	byte[] encrypt(String data, String charset);
	
	/**
	 * 加密
	 * 
	 * @param data 被加密的字符串
	 * @param charset 编码
	 * @return 加密后的bytes
	 */
	byte[] encrypt(String data, Charset charset);
	
	/**
	 * 加密为16进制表示
	 * 
	 * @param data 被加密的字符串
	 * @param charset 编码
	 * @return Hex
	 */
	String encryptHex(String data, String charset);
	
	/**
	 * 加密为16进制表示
	 * 
	 * @param data 被加密的字符串
	 * @param charset 编码
	 * @return Hex
	 */
	String encryptHex(String data, Charset charset);
	
	/**
	 * 加密为Base64字符串
	 * 
	 * @param data 被加密的字符串
	 * @param charset 编码
	 * @return 加密后的Base64字符串
	 */
	String encryptBase64(String data, String charset);
	
	/**
	 * 加密为Base64字符串
	 * 
	 * @param data 被加密的字符串
	 * @param charset 编码
	 * @return 加密后的Base64字符串
	 */
	String encryptBase64(String data, Charset charset);
	
	/**
	 * 加密
	 *
	 * @param data 被加密的字符串
	 * @return 加密后的bytes
	 */
	byte[] encrypt(String data);
	
	/**
	 * 加密为16进制表示
	 *
	 * @param data 被加密的字符串
	 * @return Hex
	 */
	String encryptHex(String data);
	
	/**
	 * 加密为Base64表示
	 *
	 * @param data 被加密的字符串
	 * @return Base64
	 */
	String encryptBase64(String data);
}
