/*
 * Turns a request body stream into a fastjson15 JSONObject by reading it fully as text in the SDK
 * default charset and parsing that text.
 */
package com.galriria.sdk;

import com.alibaba.fastjson15.JSON;
import com.alibaba.fastjson15.JSONObject;
import com.galriria.sdk.core.Environment;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

/**
 * fastjson工具类
 */
public class FastJsonUtils {

    /**
     * 读取请求体并转换为JSON
     */
    public static JSONObject convert(InputStream inputStream) throws IOException {
        // IOUtils.toString reads to the end of the stream but does not close it, so closing stays
        // with the caller.
        return JSON.parseObject(IOUtils.toString(inputStream, Environment.DEFAULT_CHARSET));
    }
}
