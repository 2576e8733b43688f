/*
 * Unchecked exception that wraps a response JSON the executer rejects, such as a reply with HTTP
 * status 406; toString shows that JSON pretty-printed.
 */
package com.galriria.sdk.exception;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

public class ResponseException extends RuntimeException{

    private JSONObject responseData;

    public ResponseException(JSONObject responseData){
        this.responseData = responseData;
    }

    public String toString() {
        return JSONObject.toJSONString(responseData,
                SerializerFeature.PrettyFormat);
    }

    public JSONObject getResponseData(){
        return this.responseData;
    }
}
