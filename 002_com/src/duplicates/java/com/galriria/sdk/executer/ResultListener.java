/*
 * Callback interface that receives a processed remote response as a fastjson15 JSONObject through
 * one method per outcome, redirect also getting an extra string.
 */
package com.galriria.sdk.executer;

import com.alibaba.fastjson15.JSONObject;

import java.io.IOException;

/**
 * 远程请求处理后的回调
 */
public interface ResultListener {

	/**
	 * 处理成功
	 * */
	void success(JSONObject jsonObject);
	
	/**
	 * 等待中
	 * */
	void pending(JSONObject jsonObject);
	
	/**
	 * 处理中
	 * */
	void processing(JSONObject jsonObject);
	
	/**
	 * 处理失败
	 * */
	void failure(JSONObject jsonObject);

    void redirect(JSONObject jsonObject, String repInfo) throws IOException;

}
