/*
 * Unchecked exception that always carries a fastjson15 JSON response body, returned by
 * getResponseData and pretty-printed as its string form.
 */
package com.galriria.sdk.exception;

import com.alibaba.fastjson15.JSONObject;
import com.alibaba.fastjson15.serializer.SerializerFeature;

/**
 * upay服务器处理异常
 * <p/>
 * 当前操作失败，且返回相关错误信息。
 */
public class ResponseException extends RuntimeException {

	private JSONObject responseData;

	public ResponseException(JSONObject responseData) {
		this.responseData = responseData;
	}

	public String toString() {
		return JSONObject.toJSONString(responseData, SerializerFeature.PrettyFormat);
	}

	public JSONObject getResponseData() {
		return responseData;
	}
}
