/*
 * Declares a MAC engine contract with incremental update calls, a final result, reset, a
 * whole-stream digest, and length and algorithm queries.
 */
package com.galriria.sdk.crypto.digest.mac;

import java.io.InputStream;

/**
 * 散列引擎包装接口<br>
 * 此接口实现包括：数字签名包装和数字摘要包装<br>
 * 如果子类实现(或封装)JDK自带数字摘要方法，则通过{@link MessageDigest}实现<br>
 * 如果子类实现(或封装)其它或自定义数字摘要方法(例如国产密码或第三方提供实现)，实现此接口<br>
 * 
 */
public interface MacEngine {
	/**默认缓存大小*/
	int DEFAULT_BUFFER_SIZE = 8192;

	void update(byte[] input);

	/**
	 * Takes len bytes of input starting at offset.
	 */
	void update(byte[] input, int offset, int len);

	byte[] doFinal();

	void reset();

	byte[] digest(InputStream in, int bufferLength);

	/**
	 * 获得散列长度
	 * @return 长度
	 */
	int getMacLength();

	String getAlgorithm();
}
