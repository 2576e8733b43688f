/*
 * Unchecked exception that carries either the JSON response that reported an error status or a
 * plain message; toString prints the carried JSON pretty-formatted instead of a message.
 */
package com.galriria.sdk.exception;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

public class RequestException extends RuntimeException{

    private JSONObject responseData;

    public RequestException(JSONObject responseData){
        this.responseData = responseData;
    }

    /**
     * This form leaves responseData unset, so getResponseData returns null.
     */
    public RequestException(String message){
        super(message);
    }

    public JSONObject getResponseData(){
        return this.responseData;
    }

    public String toString() {
        return JSONObject.toJSONString(responseData,
                SerializerFeature.PrettyFormat);
    }
}
