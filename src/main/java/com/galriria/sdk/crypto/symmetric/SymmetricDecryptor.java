package com.galriria.sdk.crypto.symmetric;

import java.nio.charset.Charset;

/**
 * 对称解密接口<br>
 * 
 */
public interface SymmetricDecryptor {
	/**
	 * 解密
	 *
	 * @param bytes bytes
	 * @return 解密后的内容
	 */
	byte[] decrypt(byte[] bytes);
	
	/**
	 * 解密
	 *
	 * @param bytes bytes
	 * @return 解密后的字符串字符串
	 */
	String decryptStr(byte[] bytes, Charset charset);

	/**
	 * 解密
	 *
	 * @param bytes bytes
	 * @return 解密后的字符串字符串
	 */
	String decryptStr(byte[] bytes);
	
	/**
	 * 解密
	 * @param data data
	 * @return 解密后的内容
	 */
	byte[] decrypt(String data);

	/**
	 * 解密
	 *
	 * @param data    待解密字符串
	 * @param charset 加密的字符集
	 * @return 解密后的字符串字符串
	 */
	String decryptStr(String data, Charset charset);

	/**
	 * 解密
	 *
	 * @param data 待解密字符串
	 * @return 解密后的字符串字符串
	 */
	String decryptStr(String data);
}
