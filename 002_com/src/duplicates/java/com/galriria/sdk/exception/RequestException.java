/*
 * Unchecked exception holding either a plain message or a fastjson15 JSON response body; its
 * string form is that body pretty-printed, not the message.
 */
package com.galriria.sdk.exception;

import com.alibaba.fastjson15.JSONObject;
import com.alibaba.fastjson15.serializer.SerializerFeature;

/**请求异常*/
public class RequestException extends RuntimeException {

	private JSONObject responseData;
	
	public RequestException(String message){
		super(message);
	}

	public RequestException(JSONObject responseData) {
		this.responseData = responseData;
	}
	
	public JSONObject getResponseData() {
		return responseData;
	}

	@Override
	public String toString() {
		return JSONObject.toJSONString(responseData, SerializerFeature.PrettyFormat);
	}
}
