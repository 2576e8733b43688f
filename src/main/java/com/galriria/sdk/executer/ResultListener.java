/*
 * Callback contract that receives the response JSON for each outcome state; redirect also gets the
 * target URL and may throw IOException.
 */
package com.galriria.sdk.executer;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

/**
 * 请求回调接口
 */

public interface ResultListener {

	/**
	 * 请求成功
	 */
	void success(JSONObject jsonObject);

	/**
	 * 请求失败
	 */
	void failure(JSONObject jsonObject);

	/**
	 * pending状态
	 */
	void pending(JSONObject jsonObject);

	void redirect(JSONObject jsonObject, String url) throws IOException;

	/**
	 * processing状态
	 */
	void processing(JSONObject jsonObject);
}
