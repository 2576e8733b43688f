/*
 * Abstract base for ResultListener in which every callback is a no-op that logs a warning. A
 * subclass overrides only the outcomes it handles, and any outcome it doesn't handle shows up in
 * the log.
 */
package com.galriria.sdk.executer;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 请求回调接口的默认实现, 未覆盖的方法仅输出警告日志
 */

public abstract class ResultListenerAdpater implements ResultListener {
    /**
     * One static logger is shared by all subclasses and is named after this base class, not after
     * the subclass.
     */
    static final Logger LOGGER = LoggerFactory
            .getLogger(ResultListenerAdpater.class);

    /**
     * 请求成功默认实现
     */
    public void success(JSONObject jsonObject) {
        LOGGER.warn("public void success(com.alibaba.fastjson.JSONObject jsonObject) not Override");
    }

    /**
     * 失败默认实现
     */
    public void failure(JSONObject jsonObject) {
        LOGGER.warn("public void failure(com.alibaba.fastjson.JSONObject jsonObject) not Override");
    }

    /**
     * 请求是pending
     */
    public void pending(JSONObject jsonObject) {
        LOGGER.warn("public void pending(com.alibaba.fastjson.JSONObject jsonObject) not Override");
    }

    /**
     * processing状态
     */
    @Override
    public void processing(JSONObject jsonObject) {
        LOGGER.warn("public void processing(com.alibaba.fastjson.JSONObject jsonObject) not Override");
    }

    /**
     * 重定向
     */
    public void redirect(JSONObject jsonObject, String redirectUrl)
            throws IOException {
        // The redirect URL is ignored here; nothing is opened or followed.
        LOGGER.warn("public void redirect(com.alibaba.fastjson.JSONObject jsonObject) not Override");
    }
}
